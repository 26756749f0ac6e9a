/*
 * Shows an activity as a two-tab pane: the caller's activity viewer panel and a read-only table of
 * that activity's properties. The constructor hands the work to a background thread running
 * LoadPanel. LoadPanel uses invokeAndWait to run jbInit on the Swing event thread, and jbInit adds
 * both tabs, fills the diagnostics panel from _activityPanel.getActivity(), and selects the first
 * tab. Exceptions raised along this path are printed, and LoadPanel also stores them in its
 * exception field.
 */
package oracle.dmt.dm4j.diag;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityViewer;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

public class ActivityDiagViewer extends JTabbedPane {
    /**
     * Supplied by the caller, this panel becomes the "Activity" tab and is also the only source of
     * the activity whose properties fill the diagnostics table.
     */
    ActivityViewer _activityPanel;
    /**
     * Created empty at construction time, it stays empty until loadDiagPanel adds the scroll pane
     * holding the table.
     */
    GriddedPanel _diagPanel = new GriddedPanel();
    LeafNodeData _nd = null;

    /**
     * Creates the new instance
     */
    public ActivityDiagViewer(LeafNodeData nd, ActivityViewer avp) {
        try {
            _nd = nd;
            _activityPanel = avp;

            // The tabs are added later on the event thread, so the pane may still be empty when the
            // constructor returns.
            runTimePanelLoad(nd);
            // The minimum size is set at once, so it does not depend on when the background load
            // adds the tabs.
            this.setMinimumSize(BrowserFrame.m_prefRightPaneSize);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * It loads the panel in Thread so as the screen doesn't freeze on
     * traversing through the screen
     *
     * @param nd the node data
     * @throws Exception on error opening the panel
     */
    private void runTimePanelLoad(LeafNodeData nd) throws Exception {
        LoadPanel lp = new LoadPanel(nd);
        // The constructor does not wait for this thread, and the Thread and LoadPanel objects are
        // not kept once start returns.
        Thread thread = new Thread(lp);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();

    }

    public  String getHelpId() {
        // The help id is a fixed string that is the same for every node and activity.
        return "APPLY_RESULT";
    }

    /**
     * Initialize the screen
     *
     * @throws Exception on error while initialization
     */
    private void jbInit() throws Exception {
        // The order of the addTab calls sets the tab indexes: Activity is 0 and Diagnostics is 1,
        // so setSelectedIndex(0) below shows the Activity tab.
        this.addTab("Activity", null, _activityPanel, "Activity");
        this.addTab("Diagnostics", null, _diagPanel, "Diagnostics Information");

        // Create the UI for the Diagnostics page
        loadDiagPanel();

        // Select the first tab
        this.setSelectedIndex(0);
    }

    /**
     * It fills the diagnostics panel with the activity's properties.
     */
    private void loadDiagPanel() {

        class DiagTable extends JTable {
            /**
             * JTable normally asks its model, and DefaultTableModel reports every cell editable.
             * This override returns false for every cell, so the diagnostics rows can't be edited.
             */
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        }

        DiagTable table        = new DiagTable();
        Vector    data         = new Vector();
        Vector    header       = new Vector();
        Vector    row          = null;
        AbstractActivity aa = null;

        // If getActivity returns null, the first getter below throws NullPointerException outside
        // the inner try. The table is then never built, and LoadPanel catches the failure.
        aa = _activityPanel.getActivity();

        // Every row vector holds exactly two entries that follow this header order: the label
        // first, then the value.
        header.add("Name");
        header.add("Value");

        row = new Vector();
        row.add("Unique identifier"); row.add(aa.getUniqueIdentifier());
        data.add(row);

        row = new Vector();
        row.add("Sampled case table"); row.add(aa.getSampledCaseTable());
        data.add(row);

        row = new Vector();
        row.add("Case table"); row.add(aa.getCaseTable());
        data.add(row);

        row = new Vector();
        // Only the int and boolean getters are turned into Strings. Every other getter's result
        // goes into the row as returned, so a null is shown as an empty cell.
        row.add("Case count"); row.add(Integer.toString(aa.getCaseCount()));
        data.add(row);

        row = new Vector();
        row.add("Build cost matrix table"); row.add(aa.getCurBuildCostMatrix());
        data.add(row);

        row = new Vector();
        row.add("Test cost matrix table"); row.add(aa.getCurTestCostMatrix());
        data.add(row);

        row = new Vector();
        row.add("Persisted case table"); row.add(aa.getPersistedCaseTable());
        data.add(row);

        row = new Vector();
        row.add("Target column"); row.add(aa.getTargetColumn());
        data.add(row);

        row = new Vector();
        row.add("Target table"); row.add(aa.getTargetTable());
        data.add(row);

        row = new Vector();
        row.add("Target value"); row.add(aa.getTargetValue());
        data.add(row);

        row = new Vector();
        row.add("Text column"); row.add(aa.getTextColumn());
        data.add(row);

        row = new Vector();
        row.add("Text table"); row.add(aa.getTextTable());
        data.add(row);

        row = new Vector();
        row.add("Timestamp"); row.add(aa.getTimestamp());
        data.add(row);

        row = new Vector();
        row.add("2D Data source"); row.add(aa.getTwodDataSource());
        data.add(row);

        row = new Vector();
        row.add("Boolean: use build cost matrix"); row.add(Boolean.toString(aa.getUseBuildCostMatrix()));
        data.add(row);

        row = new Vector();
        row.add("Boolean: use test cost matrix"); row.add(Boolean.toString(aa.getUseTestCostMatrix()));
        data.add(row);

        row = new Vector();
        row.add("Version"); row.add(Integer.toString(aa.getVersion()));
        data.add(row);
        // The input-data-descriptor rows are guarded together, and getInputDataDescriptor is
        // called again for each row. If any call throws, the rows added before it stay, the rest
        // are skipped, and the table is still built from whatever rows data holds.
        try {
        row = new Vector();
        row.add("Input data descriptor: attribute name column"); row.add(aa.getInputDataDescriptor().getAttributeNameColumn());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: case id"); row.add(aa.getInputDataDescriptor().getCaseId());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: case id column"); row.add(aa.getInputDataDescriptor().getCaseIdColumn());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: case schema"); row.add(aa.getInputDataDescriptor().getCaseSchema());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: case table"); row.add(aa.getInputDataDescriptor().getCaseTable());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: case schema"); row.add(aa.getInputDataDescriptor().getCaseSchema());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: data location"); row.add(aa.getInputDataDescriptor().getDataLocation());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: name"); row.add(aa.getInputDataDescriptor().getName());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: SQL case query"); row.add(aa.getInputDataDescriptor().getSQLCaseQuery());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: sampled case table"); row.add(aa.getInputDataDescriptor().getSampledCaseTable());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: TXColumn"); row.add(aa.getInputDataDescriptor().getTXColumn());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: table name"); row.add(aa.getInputDataDescriptor().getTableName());
        data.add(row);

        row = new Vector();
        row.add("Input data descriptor: value column"); row.add(aa.getInputDataDescriptor().getValueColumn());
        data.add(row);

        } catch(Exception ex) {
          ex.printStackTrace();
        }
        DefaultTableModel model = new DefaultTableModel(data, header);
        // The DefaultTableModel is wrapped in TableSorter, so the JTable reads its rows through
        // the sorter rather than directly. Turning off column reordering keeps Name as the left
        // column and Value as the right one.
        table.setModel(new TableSorter(model));
        table.getTableHeader().setReorderingAllowed(false);

        JScrollPane listScrollPane = new JScrollPane();
        listScrollPane.getViewport().add(table);

        // Grid cell (0,1) with weights 1.0 and fill BOTH lets the scroll pane grow with the panel.
        // The insets are 0 top, 5 left, 9 bottom and 10 right. The 540 and 365 are internal
        // padding added to the scroll pane's minimum width and height.
        _diagPanel.add(listScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 9, 10), 540, 365));
}

    /**
 * Runnable to load screen in thread
     */
    class LoadPanel implements Runnable {
        GriddedPanel panel;
        /**
         * Holds the failure from either jbInit or invokeAndWait. It stays null when loading
         * succeeds.
         */
        Exception exception = null;
        LeafNodeData nd   = null;

        public LoadPanel(LeafNodeData nd) {
            this.nd = nd;
        }

        /**
         * Returns any exception stored
         *
         * @return the thread exception
         */
        public Exception getException() {
            return exception;
        }

        /**
         * Overridden method of runnable interface
         */
        public void run() {
            try {
                // jbInit runs on the event thread. Its failures are caught here and never reach
                // the constructor.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        try {
                            jbInit();
                        } catch (Exception ex) {
                            exception = ex;
                            ex.printStackTrace();
                        }
                    }
                });
            }catch(Exception ex) {
                this.exception = ex;
                ex.printStackTrace();
            }
        }

    }

}
