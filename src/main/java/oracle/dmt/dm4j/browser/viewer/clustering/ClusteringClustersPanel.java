/*
 * Shows a clustering model's clusters in a hierarchical grid, along with counts of leaves, levels
 * and cases, and buttons for leaves-only, cluster details, expand all, collapse all, export and a
 * scale or unbin transformation toggle. The constructor builds the widgets in jbInit.
 * runTimePanelLoad then looks up transformation tables, sets the model's build transformation,
 * wires the listeners and starts a background worker through loadClusters. The worker reports back
 * through clustersLoaded with a ClustersTableModel as the event source. That method installs the
 * model, restores the selected cluster by the id that vetoableChange recorded, and enables the
 * controls and the parent's tabs. The handlers share m_tableModel, m_selectedClusterId,
 * m_isTransformed and m_xformTables, and the action buttons stay disabled until the first load
 * finishes.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.Hashtable;

import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.resource.Connection;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.hGrid.HCellHandler;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.grid.hGrid.HGridKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformFactory;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

/**
 * Receives worker results as a ClustersLoadedListener. As a VetoableChangeListener it is
 * registered on the grid's selection manager, so it sees every selection change.
 */
public class ClusteringClustersPanel extends GriddedPanel implements ClustersLoadedListener, VetoableChangeListener {

    /**
     * Handed to the clusters worker in loadClusters; runTimePanelLoad sets it to an empty string
     * right after the first load starts.
     */
    private JLabel m_leafCount = new JLabel();

    private JLabel m_levelsCount = new JLabel();

    /**
     * Filled from the table model's case count each time clustersLoaded runs.
     */
    private JLabel m_caseCount = new JLabel();

    /**
     * When checked, loadClusters asks for at most 2 levels and clustersLoaded drops the split-rule
     * column.
     */
    private JCheckBox m_leavesOnly = new JCheckBox();

    private JButton m_attributes = new JButton();

    private JButton m_expand = new JButton();

    private JButton m_collapse = new JButton();

    /**
     * Created in jbInit with a save icon, and enabled only once clusters have loaded.
     */
    private JButton m_exportButton = null;

    private JScrollPane m_clustersPanel = new JScrollPane();

    private ClusteringModel m_miningModel = null;

    /**
     * Null until the first clustersLoaded call, and replaced on every reload; the export, expand,
     * collapse and details paths all read it.
     */
    private ClustersTableModel m_tableModel = null;

    private DefaultDm4jSpreadTable m_clusterTable = null;

    /**
     * True only for O-Cluster settings; only then can the grid get a third split-rule column and a
     * third level.
     */
    private boolean m_displaySplitRules = false;

    private ClusteringModelViewer m_parent = null;

    private AlgorithmSettings m_algSetting;

    /**
     * Cluster id of the last selected row, recorded in vetoableChange; reloads and expand-all use
     * it to select the same cluster again.
     */
    private Integer m_selectedClusterId;

    /**
     * Its label text doubles as its state: m_transformButton_actionPerformed compares the current
     * label to decide which way to toggle.
     */
    JButton m_transformButton = new JButton();

    /**
     * True when the model should carry its build transformation; it is passed to
     * updateMiningModelBuildTransformation.
     */
    boolean m_isTransformed = false;

    // Hashtable containing name of tables used in transformation
    Hashtable m_xformTables = null;

    /**
     * The widgets must exist before runTimePanelLoad runs, because it sets labels and starts
     * loading into m_clusterTable. Any exception is printed, and the panel is left as far as it
     * got.
     */
    public ClusteringClustersPanel(ClusteringModelViewer parent, ClusteringModel mod) {

        m_miningModel = mod;
        m_parent = parent;

        // Assumes the model's build settings are ClusteringSettings; any other type throws
        // ClassCastException before the try block.
        ClusteringSettings cs = (ClusteringSettings) mod.getBuildSettings();

        m_algSetting = cs.getAlgorithmSettings();

        // The split-rule column depends only on the algorithm type, decided once here.
        m_displaySplitRules = (m_algSetting instanceof OraOClusterSettings);

        try {
            jbInit();
            runTimePanelLoad();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getHelpId() {
        // Any algorithm other than k-means maps to the O-Cluster help topic.
        if (m_algSetting instanceof KMeansSettings) {
            return "CLUSTERING_KMEANS_MODEL";
        }
        else {
            return "CLUSTERING_OCLUSTER_MODEL";
        }
    }

    /**
     * Grid layout rows: leaf count at row 0, level count at 1, case count at 2, the header strip
     * at 3, and the table from row 4, with the details, expand and collapse buttons stacked at
     * rows 4, 5 and 6 in column 4.
     */
    private void jbInit() throws Exception {

        int rowNum = 0;
        JLabel leafCount = new JLabel();
        JLabel levelsCount = new JLabel();

        leafCount.setText(DM4JResourceUtilities.getUIString("CLUST_LEAF_COUNT"));
        addComponent(leafCount, TOPLABELITEMINSETS, rowNum, 0);
        addComponent(m_leafCount, TOPVALUEITEMINSETS, rowNum, 1);

        rowNum++;
        levelsCount.setText(DM4JResourceUtilities.getUIString("CLUST_LEVELS_COUNT"));
        addComponent(levelsCount, MIDLABELITEMINSETS, rowNum, 0);
        addComponent(m_levelsCount, MIDVALUEITEMINSETS, rowNum, 1);

        JLabel caseCount = new JLabel();

        rowNum++;
        caseCount.setText(DM4JResourceUtilities.getUIString("CLUST_CASE_COUNT"));
        addComponent(caseCount, MIDLABELITEMINSETS, rowNum, 0);
        addComponent(m_caseCount, MIDVALUEITEMINSETS, rowNum, 1);

        JLabel mainLabel = new JLabel();

        mainLabel.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTERS"));
        mainLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTERS"));

        m_leavesOnly.setText(DM4JResourceUtilities.getUIString("CLUST_LEAVES_ONLY"));
        m_leavesOnly.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_LEAVES_ONLY"));
        m_leavesOnly.setSelected(false);
        // Kept disabled until clustersLoaded, so the level setting cannot change while the first
        // load runs.
        m_leavesOnly.setEnabled(false);

        //label the transform button depending if it is a KMeans or OClust Alg
        if (m_algSetting instanceof KMeansSettings) {
            m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
        }
        else {
            m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
            m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));
        }

        m_exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        // Enabled in clustersLoaded, so m_tableModel is set whenever this listener can fire.
        m_exportButton.setEnabled(false);
        m_exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    BrowserUtils.getBundleInstance();
                    final ExportDialog dialog = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities
                            .getUIString("EXPORT_TITLE"));

                    // Only export if the user didn't cancel the dialog.
                    if (false == dialog.isCancelled()) {

                        // Force the export of the data table instead of just
                        // a snapshot
                        // of the visible rows in the viewport
                        int numExpansions = m_tableModel.getExpandedRowCount();
                        // The bound is read once before the loop, so it covers exactly the
                        // expandable rows counted at that moment. Every row is expanded so the
                        // export holds the whole hierarchy, not just the rows currently open.
                        for (int i = 0; i < numExpansions; i++) {
                            m_tableModel.expandExpandedRow(i);
                        }

                        // Exports the table component itself, now fully expanded.
                        dialog.export(m_clusterTable);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        JPanel checkPanel = new JPanel(new BorderLayout());
        JPanel checkPanelL = new JPanel(new FlowLayout());

        // The FlowLayout given to the constructor is replaced here, so the GridBag constraints
        // below are what place the children.
        checkPanelL.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        // RELATIVE puts each added component to the right of the previous one on row 0, and
        // weightx 1 shares spare width among them.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JLabel dummyLabel = new JLabel();
        // Occupies the first cell ahead of the label and the checkbox.
        checkPanelL.add(dummyLabel, gbc);

        JPanel checkPanelR = new JPanel(new FlowLayout());

        checkPanelL.add(mainLabel, gbc);
        checkPanelL.add(m_leavesOnly, gbc);
        checkPanelR.add(m_transformButton);
        checkPanelR.add(m_exportButton);
        // The string constants "West" and "East" equal BorderLayout.WEST and BorderLayout.EAST.
        checkPanel.add("West", checkPanelL);
        checkPanel.add("East", checkPanelR);

        rowNum++;
        // rowNum is 3 here, and the post-increment leaves it at 4 for the table.
        this.addFilledComponent(checkPanel, MIDLABELITEMINSETS, rowNum++, 0, 4, 1, 1);

        m_clusterTable = createTable();
        // The table is placed in the scroll pane's viewport, so it scrolls when the hierarchy
        // grows.
        m_clustersPanel.getViewport().add(m_clusterTable);

        this.addFilledComponent(m_clustersPanel, MIDLABELITEMINSETS, rowNum, 0, 4, 5, 1);
        // The label's mnemonic moves focus to the cluster table.
        mainLabel.setLabelFor(m_clusterTable);

        m_attributes.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_DETAILS"));
        m_attributes.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_DETAILS"));
        m_attributes.setEnabled(false);
        // Row 4, column 4, beside the table; the following buttons go to rows 5 and 6.
        addComponent(m_attributes, TOPLABELITEMINSETS, rowNum++, 4, 1, 1, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL);

        m_expand.setText(DM4JResourceUtilities.getUIString("COMMON_EXPAND_ALL"));
        m_expand.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_EXPAND_ALL"));
        m_expand.setEnabled(false);
        addComponent(m_expand, TOPLABELITEMINSETS, rowNum++, 4, 1, 1, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL);

        m_collapse.setText(DM4JResourceUtilities.getUIString("COMMON_COLLAPSE_ALL"));
        m_collapse.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_COLLAPSE_ALL"));
        m_collapse.setEnabled(false);
        addComponent(m_collapse, TOPLABELITEMINSETS, rowNum++, 4, 1, 1, GridBagConstraints.SOUTHEAST,
                GridBagConstraints.HORIZONTAL);

        // For k-means the toggle is hidden entirely. runTimePanelLoad still sets its label and
        // enabled state, but setEnabled does not make it visible.
        if (m_algSetting instanceof KMeansSettings) {
            m_transformButton.setVisible(false);
            m_transformButton.setEnabled(false);
        }

    }

    /**
     * Sets the build-transformation for this model before the clusters are
     * loaded. The transformation is cleared first and only set again when
     * requested and transformation tables are present.
     * 
     * @param isTransformed
     *            flag to indicate whether to use the transformation
     */
    private void updateMiningModelBuildTransformation(boolean isTransformed) {

        // The transformation is cleared unconditionally first, so turning it off, having no
        // tables, or failing during lookup all leave the model without one.
        try {
            ((OraModel) m_miningModel).setBuildTransformation(null);
        }
        catch (Exception ex) {
        }

        // Turning the transformation off needs nothing beyond the reset above.
        if (isTransformed == false) {
            return;
        }
        // Null means runTimePanelLoad found no transparency tables, or its lookup failed, so there
        // is nothing to apply.
        if (m_xformTables != null) {

            Connection con = null;
            try {

                // A fresh connection is opened for each call and closed in the finally block; a
                // failure anywhere below leaves the model untransformed.
                con = DM4JConnectionManager.getConnection();

                if (m_algSetting instanceof KMeansSettings) {

                    // K-means models use a normalization transform built from the table recorded
                    // under the "XNORM" key.
                    String xnormTab = (String) m_xformTables.get("XNORM");

                    // The factory is looked up by its fully qualified type name and cast to the
                    // normalization factory.
                    OraNormalizeTransformFactory factory = (OraNormalizeTransformFactory) con
                            .getFactory("oracle.dmt.jdm.transform.normalize.OraNormalizeTransform");
                    OraNormalizeTransformImpl impl = (OraNormalizeTransformImpl) factory.create(null, null, false,
                            xnormTab);

                    ((OraModel) m_miningModel).setBuildTransformation(impl);

                }
                else {

                    // Other algorithms use a binning transform built from the two tables recorded
                    // under "XBINC" and "XBINN"; either may be null if the key is absent.
                    String binCatTab = (String) m_xformTables.get("XBINC");
                    String binNumTab = (String) m_xformTables.get("XBINN");

                    OraBinningTransformFactory factory = (OraBinningTransformFactory) con
                            .getFactory("oracle.dmt.jdm.transform.binning.OraBinningTransform");
                    OraBinningTransformImpl impl = (OraBinningTransformImpl) factory.create(null, null, false,
                            binCatTab, binNumTab);

                    ((OraModel) m_miningModel).setBuildTransformation(impl);
                }

            }
            catch (Exception ex) {

            }
            finally {
                // Runs whether or not the transform was built, so the connection is released on
                // every path.
                if (con != null) {
                    try {
                        con.close();
                    }
                    catch (Exception ex) {
                    }
                }
            }

        }
    }

    /**
     * Toggles the transform button between its two states, updates the build
     * transformation of the model accordingly and reloads the clusters.
     *
     * @param e
     *            the action event of the transform button
     */
    private void m_transformButton_actionPerformed(ActionEvent e) {

        // The current label is the only record of which way to toggle.
        String buttonLabel = m_transformButton.getText();

        try {

            // For KMeans case
            if (m_algSetting instanceof KMeansSettings) {
                // Example: a k-means button showing Scale is pressed, so m_isTransformed becomes
                // true and the label flips to Unscale for the next press.
                if (buttonLabel.equals(DM4JResourceUtilities.getUIString("COMMON_SCALE"))) {
                    m_isTransformed = true;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
                }
                else {
                    m_isTransformed = false;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
                }
            }
            // For OClust case (default the transform button is disabled if no
            // transformation tables are found)
            else {
                // Example: an O-Cluster button showing Unbin is pressed, so m_isTransformed
                // becomes true and the label flips to Bin; pressing Bin reverses both.
                if (buttonLabel.equals(DM4JResourceUtilities.getUIString("COMMON_UNBIN"))) {
                    m_isTransformed = true;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_BIN"));
                }
                else {
                    m_isTransformed = false;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));

                }
            }

            // Sets the transformation to null/specified table depending
            // on isTransformed value
            updateMiningModelBuildTransformation(m_isTransformed);

            // Reloads the clusters so the values reflect the transformation
            loadClusters();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Runs once, from the constructor. It sets the toggle's initial state from the presence of
     * transformation tables, applies that state to the model, wires the listeners and starts the
     * first load.
     */
    private void runTimePanelLoad() throws Exception {

        // Reset first so that a failed lookup below leaves null, which means no transformation.
        m_xformTables = null;

        java.sql.Connection conn = null;
        try {

            conn = DM4JConnectionManager.getDbConnection();
            // Transformation tables are looked up by the model's name; the result maps keys such
            // as XNORM, XBINC and XBINN to table names.
            m_xformTables = DMEMetadata.getInstance().getTransparencyTables(conn, null, m_miningModel.getName());

        }
        catch (Exception exp) {
        }
        finally {
            // The JDBC connection is closed whether or not the lookup succeeded.
            if (null != conn) {
                try {
                    conn.close();
                }
                catch (Exception e) {
                }
            }
        }

        // If there is a transformation then it is shown in the transformed state
        if (m_xformTables != null) {
            // With tables present, the panel starts in the transformed state, and the label offers
            // the action that turns it off (Unscale or Bin).
            m_isTransformed = true;
            m_transformButton.setEnabled(true);
            if (m_algSetting instanceof KMeansSettings) {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
            }
            else {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_BIN"));
            }

        }
        else {
            // Without tables the toggle is disabled and shows its default label, so m_xformTables
            // is never consulted in this state.
            m_isTransformed = false;
            m_transformButton.setEnabled(false);
            if (m_algSetting instanceof KMeansSettings) {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
            }
            else {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));
            }
        }

        // Set the transformation according to the button options
        updateMiningModelBuildTransformation(m_isTransformed);

        // Listeners are attached here rather than in jbInit, after the initial button labels and
        // transformation are settled. This method runs only from the constructor, so each is
        // attached once.
        m_leavesOnly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chkLeavesOnly_actionPerformed(e);
            }
        });

        m_transformButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_transformButton_actionPerformed(e);
            }
        });

        m_attributes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDetails_actionPerformed(e);
            }
        });

        // Expands every row, then finds the previously selected cluster by id, because expanding
        // shifts which row holds it.
        m_expand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // As in export, the number of expandable rows is read once before expanding.
                int numExpansions = m_tableModel.getExpandedRowCount();
                for (int i = 0; i < numExpansions; i++) {
                    m_tableModel.expandExpandedRow(i);
                }

                // After expanding all rows find out the selected row
                // in the new table with the help of the "cluster id"
                // retrieved during the vetoableChange() event

                m_tableModel.getClusters();

                // Stays 0 when no match is found, but a selection is set only on a match.
                int targetRow = 0;

                if (m_selectedClusterId != null) {
                    int rows = m_tableModel.getRowCount();
                    Integer selectedId = null;
                    for (int i = 0; i < rows; i++) {
                        // Column 0 of each row holds an HDataObject whose data is the cluster id
                        // as an Integer.
                        HDataObject testDobj = (HDataObject) m_tableModel.getExpandedData(0, i);
                        selectedId = (Integer) testDobj.getData();
                        if (selectedId.intValue() == m_selectedClusterId.intValue()) {
                            targetRow = i;

                            TwoDSelection newSelection = new TwoDSelection(targetRow, true);
                            try {
                                m_clusterTable.setSelection(newSelection);
                            }
                            catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // Ids are compared by int value; the first matching row wins.
                            break;
                        }
                    }
                }

            }
        });

        // Collapses each row counted as expandable before the loop, undoing expand all.
        m_collapse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int numExpansions = m_tableModel.getExpandedRowCount();
                for (int i = 0; i < numExpansions; i++) {
                    m_tableModel.collapseExpandedRow(i);
                }
            }
        });

        // Starts the background load; the grid is filled later, when the worker calls
        // clustersLoaded.
        loadClusters();

        m_leafCount.setText("");
        // The level count comes straight from the model, without waiting for the worker.
        m_levelsCount.setText(DM4JNumericFormat.format(m_miningModel.getNumberOfLevels()));

        // A single width for the one-column placeholder. Every width set used in this panel sums
        // to 100: 100 here, 30+15+55 or 70+30 after loading.
        int[] columns = { 100 };
        boolean isPopulated = true;

        m_clusterTable.setColumnWidths(columns, isPopulated);
    }

    /**
     * Chooses how many levels the worker should fetch and starts it. Example: k-means gives 2;
     * O-Cluster with leaves-only unchecked gives 3; O-Cluster with it checked gives 2.
     */
    private void loadClusters() {
        int maxLevels = 3;

        // The extra level is requested only when the split-rule column will be shown, which is the
        // same condition clustersLoaded uses for hasRules.
        if (false == m_displaySplitRules || true == m_leavesOnly.isSelected()) {
            maxLevels = 2;
        }

        LoadClustersWorker clusterWorker = (LoadClustersWorker) WorkerThreadManager.getInstance()
                .getLoadClustersWorker(this.m_parent, this.m_leafCount, maxLevels, m_leavesOnly.isSelected());

        // This panel is registered as the worker's listener before start, so it receives the
        // clustersLoaded callback.
        clusterWorker.addClustersLoadedListener(this);
        clusterWorker.start();
    }

    /**
     * Displays the clusters loaded by the worker in the clusters table.
     */
    public void clustersLoaded(EventObject e) {

        BrowserUtils.getBundleInstance();
        // Matches the 3-level condition in loadClusters: split rules only for O-Cluster with
        // leaves-only unchecked.
        boolean hasRules = m_displaySplitRules && false == m_leavesOnly.isSelected();

        // The event source is the table model the worker built; it replaces any model from an
        // earlier load.
        m_tableModel = (ClustersTableModel) e.getSource();
        m_caseCount.setText(DM4JNumericFormat.format(m_tableModel.getCaseCount()));

        // Two columns (id and cases), or three with the split rule.
        int cols = hasRules ? 3 : 2;
        String[] columnHeaders = new String[cols];
        columnHeaders[0] = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_ID_HEADER");
        columnHeaders[1] = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_CASES");

        if (hasRules) {
            columnHeaders[2] = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_SPLIT_RULE");
        }

        ArrayOneDModel columnModel = new ArrayOneDModel(columnHeaders);
        // Swaps the "Loading" placeholder for the worker's model and the new headers.
        m_clusterTable.setModels(m_tableModel, columnModel, null);

        Grid grid = m_clusterTable.getGrid();
        NumberFormat nf = DM4JNumericFormat.getInstance();
        // Column 1 holds case counts and is drawn with a truncating number format.
        grid.setColumnPainter(1, new DM4JTruncatingNumberFormatPainter(nf));

        // Wraps column 0's current painter in an HCellHandler, for both painting and input, as
        // createTable does for the placeholder, so the id column keeps its tree behaviour after
        // the models change.
        Painter painter = grid.getColumnPainter(0);
        HCellHandler hcellHandler = new HCellHandler(painter);
        grid.setColumnPainter(0, hcellHandler);
        grid.setColumnCellInputHandler(0, hcellHandler);

        int nNewSelectedRow = 0;
        m_tableModel.getClusters();

        // Restores the previously selected cluster by id after a reload; with no id, or no match,
        // row 0 is selected.
        if (m_selectedClusterId != null) {
            int rows = m_tableModel.getRowCount();
            Integer selectedId = null;
            for (int i = 0; i < rows; i++) {
                HDataObject testDobj = (HDataObject) m_tableModel.getExpandedData(0, i);
                selectedId = (Integer) testDobj.getData();
                if (selectedId.intValue() == m_selectedClusterId.intValue()) {
                    nNewSelectedRow = i;
                    break;
                }
            }
        }

        // An empty model gets no selection, because row 0 would not exist.
        if (m_tableModel.getRowCount() != 0) {
            TwoDSelection newSelection = new TwoDSelection(nNewSelectedRow, true);
            try {
                m_clusterTable.setSelection(newSelection);
            }
            catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        int[] columns = null;
        // Three columns get 30, 15 and 55; two columns get 70 and 30.
        if (hasRules) {
            columns = new int[3];
            columns[0] = 30;
            columns[1] = 15;
            columns[2] = 55;
        }
        else {
            columns = new int[2];
            columns[0] = 70;
            columns[1] = 30;
        }

        boolean isPopulated = true;
        try {
            m_clusterTable.setColumnWidths(columns, isPopulated);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Controls disabled during loading, by jbInit or by chkLeavesOnly_actionPerformed, are
        // enabled again once data is in place.
        m_leavesOnly.setEnabled(true);

        m_expand.setEnabled(true);
        m_collapse.setEnabled(true);
        m_attributes.setEnabled(true);
        m_exportButton.setEnabled(true);

        // Every tab of the parent viewer that is still disabled is enabled now that the clusters
        // are loaded.
        int tabCount = m_parent.getTabCount();
        int currentTab = 0;

        while (currentTab < tabCount) {
            if (false == m_parent.isEnabledAt(currentTab)) {
                m_parent.setEnabledAt(currentTab, true);
            }

            currentTab++;
        }
    }

    /**
     * Builds the grid with a one-cell "Loading" placeholder model that clustersLoaded later
     * replaces. It also installs the key handler, the selection manager with this panel as its
     * vetoable listener, and double-click handling.
     */
    private DefaultDm4jSpreadTable createTable() throws Exception {
        BrowserUtils.getBundleInstance();
        String[] columnHeaders = new String[1];
        columnHeaders[0] = DM4JResourceUtilities.getUIString("COMMON_CLUSTERS");

        ArrayOneDModel columnModel = new ArrayOneDModel(columnHeaders);
        ArrayTwoDModel dataModel = new ArrayTwoDModel(1, 1);
        dataModel.setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_LOADING"));

        DefaultDm4jSpreadTable table = new DefaultDm4jSpreadTable(null);
        table.setModels(dataModel, columnModel, null);

        Grid grid = table.getGrid();
        // HGridKeyHandler gives the grid keyboard handling for hierarchical rows.
        grid.setGridKeyHandler(new HGridKeyHandler(grid));

        GeneralGridSelectionManager gsm = new GeneralGridSelectionManager(0, 1, 0);
        grid.setGridSelectionManager(gsm);

        // Each selection change passes through vetoableChange, which records the cluster id and
        // never throws, so no change is vetoed.
        gsm.addVetoableChangeListener(this);

        grid.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                // A double click anywhere on the grid opens the details window for the selected
                // row, like the details button.
                if (e.getClickCount() == 2) {
                    btnDetails_actionPerformed(null);
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        Painter painter = grid.getColumnPainter(0);
        HCellHandler hcellHandler = new HCellHandler(painter);
        grid.setColumnPainter(0, hcellHandler);
        grid.setColumnCellInputHandler(0, hcellHandler);

        // The adapter is built around the table, and no reference to it is kept here.
        new Dm4jSpreadTableExcelAdapter(table);

        return table;
    }

    /**
     * Disables the controls before reloading with the new level setting; clustersLoaded enables
     * them again when the worker reports back.
     */
    private void chkLeavesOnly_actionPerformed(ActionEvent ae) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        m_leavesOnly.setEnabled(false);
        m_expand.setEnabled(false);
        m_collapse.setEnabled(false);
        m_attributes.setEnabled(false);
        m_exportButton.setEnabled(false);

        try {

            // loadClusters picks up the checkbox's new state for both maxLevels and the
            // leaves-only flag.
            loadClusters();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Opens a separate frame with centroid attributes for the selected cluster, or shows an error
     * dialog when no single row is selected.
     */
    private void btnDetails_actionPerformed(ActionEvent ae) {

        TwoDSelection selection = m_clusterTable.getSelection();
        int nRow = selection.getSingleRow();

        // getSingleRow gives -1 when there is no single selected row.
        if (nRow == -1) {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities
                    .getUIString("CLUST_DETAIL_WARN_SELECTION"), DM4JVersion.getFullBrowserName(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Maps the visible row to its index in the model's cluster list before fetching the
        // cluster.
        final ODMrCluster cluster = (ODMrCluster) (m_tableModel.getClusters().get(m_tableModel.getExpandedIndex(nRow)));

        String title = "";

        title = DM4JResourceUtilities.getUIString("CLUST_CLUSTER_DETAILS_TITLE");
        title += " - ";
        title += DM4JResourceUtilities.getUIString("CLUST_CLUSTER_ID");

        // The title ends with the cluster id, appended after "CLUST_CLUSTER_ID" and a space.
        title += " " + cluster.getJDmCluster().getClusterId();

        final JFrame dlg = new JFrame(title);
        ImageIcon ii = (ImageIcon) IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");
        dlg.setIconImage(ii.getImage());

        // Closing the frame hides it and disposes of it, releasing its resources.
        WindowAdapter wndClose = new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                Window wnd = event.getWindow();
                wnd.setVisible(false);
                wnd.dispose();
            }
        };

        dlg.addWindowListener(wndClose);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        // The divider sits 250 pixels from the top of the split pane.
        split.setDividerLocation(250);

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The attributes panel goes in the top half and receives the split pane and the frame.
        split.add(new CentroidAttributesPanel(m_miningModel, cluster.getJDmCluster(), split, dlg), "top");

        dlg.getContentPane().setLayout(new BorderLayout());
        dlg.getContentPane().add(split, "Center");
        // A 550 by 600 frame centered on screen.
        dlg.setSize(550, 600);
        WindowUtils.centerWindow(dlg);
        dlg.setVisible(true);

        // F1 opens the help topic for the cluster details window
        final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true);
        // The F1 binding fires on key release and works while any component in the frame has
        // focus.
        dlg.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "HelpAction");
        dlg.getRootPane().getActionMap().put("HelpAction", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    // Any failure showing the topic is reported through showHelpError against this
                    // frame.
                    BrowserFrame.getCSHManager().showTopic("CLUSTERING_HISTOGRAM");
                }
                catch (Exception ex) {
                    BrowserFrame.showHelpError(dlg);
                }
            }
        });

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Records the cluster id of each newly selected row so reloads and expand-all can select it
     * again. A change with no single row returns early and keeps the last id.
     */
    public void vetoableChange(PropertyChangeEvent evt) {
        TwoDSelection lastSelection = (TwoDSelection) evt.getNewValue();

        int nRow = lastSelection.getSingleRow();

        if (nRow == -1) {
            return;
        }

        // Converts the visible row to the model index before reading the id from column 0.
        int nSelectedRowModel = m_tableModel.getExpandedIndex(nRow);

        m_selectedClusterId = (Integer) (((HDataObject) m_tableModel.getExpandedData(0, nSelectedRowModel)).getData());
    }
}
