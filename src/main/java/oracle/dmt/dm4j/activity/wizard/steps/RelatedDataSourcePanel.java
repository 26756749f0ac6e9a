/*
 * Lets the user pick tables related to the case table. An available-tables tree sits on the left
 * of a split pane and a sortable selected-tables list on the right, with shuttle buttons or double
 * clicks moving tables between them. The list's RelatedSourceModel is shared with the
 * RelatedDataSourceState, so the state sees every add and remove. Adding first loads each new
 * table's column details over one database connection under a progress bar, and only then moves
 * the tables from the tree to the list; removing puts them back in the tree. Either move calls
 * invalidateDataUsageState and turns a validated step dirty, while init and reinit rebuild both
 * sides from scratch.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.RelatedDataSourceState;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

public class RelatedDataSourcePanel extends DM4JStep implements ComponentListener {
    private RelatedDataSourceState m_state;
    private String m_panelDescriptionResourceKey;

    private MultiLineLabel mlblStepDescription = new MultiLineLabel();

    /**
     * Created in jbInit and reloaded by loadDefaultValues on each init.
     */
    private DataSourceTree _dsTree = null;

    private JButton _select = new JButton();
    private JButton _deselect = new JButton();
    /**
     * _model is the unsorted model shared with m_state; _table shows it through a TableSorter, so
     * row numbers in _table are view rows that can differ from model rows.
     */
    private RelatedSourceTable _table;
    private RelatedSourceModel _model;
    private JScrollPane _tableScroller = new JScrollPane();
    private JSplitPane _splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    /**
     * _progress is created anew for each add; _detailsFailed is written by the details runnable
     * and read after the progress bar returns, and volatile makes that write visible to the
     * reading thread.
     */
    private ProgressBar _progress = null;
    private volatile boolean _detailsFailed = false;

    private JLabel lblFiller = new JLabel();

    /**
     * Creates a new <code>RelatedDataSourcePanel</code>
     *
     * @param state A RelatedDataSourceState object, contains the model object to
     * be used in this step
     * @param stepDescriptionResourceString The step description to be used for
     * the step.
     *
     * @throws Exception if there was a problem.
     */
    public RelatedDataSourcePanel(RelatedDataSourceState state, 
                                  String stepDescriptionResourceString) 
        throws Exception {
        super(state);
        try {
            // Both fields must be set before jbInit, which reads the description key and hands the
            // model to m_state.
            m_state = state;
            m_panelDescriptionResourceKey = stepDescriptionResourceString;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Creates the panel and sets values
     * for GUI controls for the related tables panel.
     */
    private void jbInit() throws Exception {

        // The current row of the next component to be added.
        int iCurrentRow = 0;

        // Initialize the table model and set in state object.
        _model = new RelatedSourceModel();
        // Wrap model in a sorter
        TableSorter sorter = new TableSorter(_model);
        // The table is built on the sorter, not the raw model; the parent wizard state is cast to
        // BuildActivityWizardState, which it must be.
        _table = new RelatedSourceTable(sorter, 
                                        (BuildActivityWizardState)getparentWizardState());
        sorter.setTableHeader(_table.getTableHeader());
        // The state gets the raw model, so the indexes it deals in are model rows;
        // btnDeselect_actionPerformed converts view rows before using them.
        m_state.setDataSource(_model);
        MouseAdapter maTree =
          new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // rowAtPoint gives -1 for a point below the last row, so double clicks on empty
                // space remove nothing.
                if (_table.rowAtPoint(e.getPoint()) != -1) {
                    // Double click on a row removes it from the selection
                    if (e.getClickCount() == 2) {
                        btnDeselect_actionPerformed();
                    }
                }
            }
          };
        _table.addMouseListener(maTree);

        mlblStepDescription.setText(DM4JResourceUtilities.getActivityUIString(m_panelDescriptionResourceKey));
        mlblStepDescription.setPreferredRows(2); 
        mlblStepDescription.setMinimumRows(2); 
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        addFilledComponent(mlblStepDescription, TOP_DESC, iCurrentRow++ , 0, 2, 1, GridBagConstraints.BOTH);

        GriddedPanel GP1 = new GriddedPanel();
        GriddedPanel GP2 = new GriddedPanel();

        _dsTree = new DataSourceTree();
        // Final so the anonymous listener below can use it.
        final JTree tree = _dsTree.getTreeComponent();
        tree.addMouseListener(new MouseAdapter() {
                              public void mousePressed(MouseEvent e) {
                                  // Determine if the user has double clicked on the tree.
                                  // If so, determine if the selected node is a table node.
                                  // If so, call method btnAdd_actionPeformed().
                                  int selectedRow = 
                                      tree.getRowForLocation(e.getX(), 
                                                             e.getY());
                                  TreePath selectedPath = 
                                      tree.getPathForLocation(e.getX(), 
                                                              e.getY());
                                  // getRowForLocation is -1 when the click misses every node, and
                                  // then selectedPath is null; this check keeps it from being
                                  // dereferenced. btnAdd_actionPerformed works on the tree's
                                  // selection, not the clicked path, so every selected table is
                                  // added.
                                  if (selectedRow != -1) {
                                      if (e.getClickCount() == 2) {
                                          DefaultMutableTreeNode selectedNode = 
                                              (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
                                          Object selectedObject = selectedNode.getUserObject();
                                          if (selectedObject instanceof DataSourceTree.TableNode) 
                                              btnAdd_actionPerformed();
                                      }
                                  }
                              }
                });

        JLabel lblTree = new JLabel();
        lblTree.setText("Available Tables:");
        // Left side: the label in row 0 and the tree below it in row 1, both in column 1 of GP2.
        GP2.addComponent(lblTree, GriddedPanel.MIDLABELITEMINSETS, 0, 1);
        GP2.addFilledComponent(_dsTree, new Insets(1, 1, 1, 1), 1, 1, 2, 2, GridBagConstraints.BOTH);
        _splitter.setLeftComponent(GP2);

        _select.setIcon(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/ShuttleRight.gif"));
        _select.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                      btnAdd_actionPerformed();
                                  }
        });

        _deselect.setIcon(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/ShuttleLeft.gif"));
        _deselect.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        btnDeselect_actionPerformed();
                                    }
        });

        // Column 0 of the right side holds the shuttle buttons at rows 9 and 10, with nine-row
        // vertical fillers above and below keeping them away from the top and bottom.
        GP1.addFilledComponent(new JLabel(), new Insets(0, 0, 0, 0), 0, 0, 1, 
                               9, GridBagConstraints.VERTICAL);
        GP1.addComponent(_select, new Insets(0, 5, 0, 5), 9, 0, 1, 1, 
                         GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
        GP1.addComponent(_deselect, new Insets(4, 5, 0, 5), 10, 0, 1, 1, 
                         GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
        GP1.addFilledComponent(new JLabel(), new Insets(0, 0, 0, 0), 11, 0, 1, 
                               9, GridBagConstraints.VERTICAL);

        _tableScroller.getViewport().add(_table);

        JLabel lblTableScroller = new JLabel();
        lblTableScroller.setText("Selected Tables:");
        GP1.addComponent(lblTableScroller, 
                         GriddedPanel.MIDLABELITEMINSETS, 0, 1);
        // The selected-tables list sits in column 1 beside the buttons, spanning 20 rows.
        GP1.addFilledComponent(_tableScroller, new Insets(1, 1, 1, 1), 1, 1, 2, 
                               20, GridBagConstraints.BOTH);
        _splitter.setRightComponent(GP1);

        addFilledComponent(_splitter, new Insets(0, 0, 0, 0), iCurrentRow++, 0, 
                           5, 5, GridBagConstraints.BOTH);
        // The panel listens to its own resizes so componentResized can reapply the divider ratio.
        addComponentListener(this);

    }

    // Resets the divider position on a resize
    public void componentResized(ComponentEvent ce) {
        // A proportional location needs a laid-out width, so it is set again on each resize; in a
        // split pane about 800 pixels wide the divider lands near 360 pixels, and any spot the
        // user dragged it to is lost on the next resize.
        _splitter.setDividerLocation(0.45);
    }

    public void componentMoved(ComponentEvent ce) {

    }

    public void componentShown(ComponentEvent ce) {
    }

    public void componentHidden(ComponentEvent ce) {
    }

    /**
     * Load the available tables and reset the selected tables.
     */
    public void init() throws Exception {
        loadDefaultValues();
    }

    /**
     * Load the available tables and reset the selected tables.
     */
    public void reinit() throws Exception {
        init();
    }

    /**
     * Populates the table tree, excluding the case table, and starts
     * with an empty list of selected tables.
     */
    private void loadDefaultValues() {
        // Precondition: the data step must already hold a case table, since its schema and name
        // are read without a null check.
        Table caseTable = ((DataSourceState)((BuildActivityWizardState)getparentWizardState()).getStep(ActivityStepType.DATA_STEP)).getCaseTable();
        // Tells the tree to leave out the case table, by schema and name, before it loads.
        _dsTree.setExcludeCaseTable(caseTable.getSchema(), 
                                    caseTable.getName());
        try {
            // A failure to load the tree is only printed; the selected list is still reset below.
            _dsTree.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh model and sorter replace the old ones, so after init or reinit no tables are
        // selected even if some were before, and the state is pointed at the new model too.
        _model = new RelatedSourceModel();
        // Wrap model in a sorter
        TableSorter sorter = new TableSorter(_model);
        _table.setModel(sorter);
        sorter.setTableHeader(_table.getTableHeader());
        m_state.setDataSource(_model);
    }


    /* These two actions are called by the listener in jbInit() */
    public void btnAdd_actionPerformed() {
        JTree tree = _dsTree.getTreeComponent();
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        RelatedSourceModel tableModel = m_state.getDataSource();
        TreePath selectionPath = tree.getSelectionPath();

        // No selection means nothing changes.
        if (selectionPath == null)
            return;

        DefaultMutableTreeNode selectedNode = 
            (DefaultMutableTreeNode)selectionPath.getLastPathComponent();

        DefaultMutableTreeNode selectedParent = 
            (DefaultMutableTreeNode)selectedNode.getParent();

        // Assert that we are dealing with a table node...
        Object selectedObject = selectedNode.getUserObject();
        // Only the lead selection is checked here; other selected paths that are not table nodes
        // are skipped in the loop below.
        if (!(selectedObject instanceof DataSourceTree.TableNode))
            return;

        // All selected paths are gathered, so a selection of three table nodes and one schema node
        // adds the three tables.
        TreePath paths[] = tree.getSelectionPaths();

        // Parallel vectors: the Table to load and add, and the tree node to remove once that table
        // is in the list.
        Vector tables = new Vector();
        Vector nodes = new Vector();
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode)path.getLastPathComponent();
            if (!(node.getUserObject() instanceof DataSourceTree.TableNode))
                continue;
            tables.add(((DataSourceTree.TableNode)node.getUserObject()).getTable());
            nodes.add(node);
        }

        // Runs under the progress bar and loads column details for the collected tables; it
        // reports failure only through _detailsFailed.
        Runnable tableDetailsRunnable = new Runnable() {
                                        public void run() {
                                            Table aTable = null;
                                            Connection conn = null;

                                            try {
                                                // A cancel before this point returns without opening
                                                // a connection.
                                                if (_progress.hasUserCancelled())
                                                    return;

                                                // One connection serves every table in the batch and
                                                // is closed in the finally block.
                                                conn = DM4JConnectionManager.getDbConnection();

                                                // The loop stops as soon as the user cancels; tables
                                                // already handled keep their loaded columns even
                                                // though none is added.
                                                for (int i = 0; 
                                                     i < tables.size() && 
                                                     !_progress.hasUserCancelled(); 
                                                     i++) {

                                                                      aTable = 
                                                                        (Table)tables.get(i);
                                                                      // For the third of five tables the detail line reads
                                                                      // "Table: " plus the full name and "(3 of 5)".
                                                                      _progress.updateProgress("Geting Table Details", 
                                                                                               "Table: " + 
                                                                                               aTable.getFullName() + 
                                                                                               " (" + 
                                                                                               (i + 
                                                                                               1) + 
                                                                                               " of " + 
                                                                                               tables.size() + 
                                                                                               ")");

                                                                      // Query the column details and set the
                                                                      // relationship for tables that have none yet.
                                                                      if (aTable.getColumns().size() == 
                                                                          0) 
                                                                          {
                                                                          // Get the case table
                                                                          Table caseTable = 
                                                                              ((DataSourceState)((BuildActivityWizardState)getparentWizardState()).getStep(ActivityStepType.DATA_STEP)).getCaseTable();

                                                                          // Only tables with no columns yet are queried, so a
                                                                          // table that was added, removed and added again
                                                                          // keeps its columns and whatever relationship it
                                                                          // had.
                                                                          TableColumnsDataSource tds = 
                                                                              new TableColumnsDataSource(conn, 
                                                                                                         aTable, 
                                                                                                         caseTable);
                                                                          // With autoclose turned off, closing the shared
                                                                          // connection is left to the finally block below.
                                                                          tds.setAutoclose(false);
                                                                          tds.run();
                                                                          // TableColumnsDataSource reports failure through
                                                                          // getException; rethrowing it stops the batch and
                                                                          // sends control to the catch.
                                                                          if (tds.getException() != null)
                                                                              throw tds.getException();

                                                                          // Default relationship
                                                                          aTable.setRelationship(RelationshipType.getRelationship(RelationshipType.ONE_TO_ONE));
                                                                      }

                                                    }

                                            } catch (Exception ex) {
                                                // Any failure, including failing to get a
                                                // connection, sets the flag so none of the batch is
                                                // added.
                                                _detailsFailed = true;
                                                ex.printStackTrace();
                                            } finally {
                                                if (conn != null)
                                                    try {
                                                        conn.close();
                                                    } catch (Exception e) {
                                                    }
                                            }

                                            // Reached when the loop ends, stops on cancel or
                                            // fails, after the connection has been closed.
                                            _progress.setDoneStatus();

                                        }
        };

     // Cleared before each run so a failure from an earlier add does not block this one.
     _detailsFailed = false;
     // The progress bar is anchored to the selected-tables list and runs the runnable; the cancel
     // state and the failure flag are read straight after start.
     _progress = new ProgressBar(_table, "Getting Table Details", tableDetailsRunnable, true);
     _progress.start("Getting Table Details", "");

     // If the user didn't cancel, add the tables to the table model.
     if (!_progress.hasUserCancelled() && !_detailsFailed) {
       // The tables are appended in selection order, after any already in the list.
       tableModel.addTables(tables);

       // Remove the nodes we just added to the table model from the tree model            
       for (DefaultMutableTreeNode node : (Vector<DefaultMutableTreeNode>)nodes) 
         treeModel.removeNodeFromParent(node);

       //Invalidate the state, since it will need to rebuild
       m_state.invalidateDataUsageState();
       
       // Reset state to dirty
       if (getState() == StepStateType.VALIDATED) {
           // Only a validated step goes back to dirty; other states are left as they are.
           m_state.setState(StepStateType.DIRTY);
       }
     }
    }

    public void btnDeselect_actionPerformed() {
        // These are view rows of the sorted table.
        Vector selected = _table.getSelectedIndexes();
        RelatedSourceModel model = m_state.getDataSource();

        // With no rows selected nothing changes.
        if (selected.isEmpty())
            return;

        // The indexes come from the table view; they are turned into model rows, in the ascending
        // order that removeTables expects.
        TableSorter sorter = (TableSorter)_table.getModel();
        // With the list sorted by name, view rows [2, 0] might map to model rows [3, 1], which
        // then sort to [1, 3].
        for (int i = 0; i < selected.size(); i++)
            selected.set(i, sorter.modelIndex((Integer)selected.get(i)));
        Collections.sort(selected);

        Vector tables = new Vector();

        // Tables are read before removal, while the model indexes still point at them.
        for (int i : (Vector<Integer>)selected)
            tables.add(model.getTable(i));

        try {
            // The tables go back into the tree; if that fails the error is printed and the rows
            // are still removed from the list.
            _dsTree.addItems(tables);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relies on the ascending order produced above.
        model.removeTables(selected);

        //Reset and erase the vectors for the next select
        tables.clear();
        selected.clear();

        //Invalidate the state, since it will need to rebuild
        m_state.invalidateDataUsageState();
        // Same rule as in adding: only a validated step becomes dirty.
        if (getState() == StepStateType.VALIDATED) {
            m_state.setState(StepStateType.DIRTY);
        }
    }
}
