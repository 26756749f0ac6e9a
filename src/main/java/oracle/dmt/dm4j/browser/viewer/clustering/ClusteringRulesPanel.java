/*
 * Shows the rules of one clustering model in a sortable grid, with a text pane giving the full
 * IF/THEN text, confidence and support of the selected rule. The constructor builds the widgets in
 * jbInit, then runTimePanelLoad checks for stored transformation tables, sets the model's build
 * transformation and loads the rules. Afterwards, button and checkbox handlers reload, refilter or
 * re-sort the RulesTable and try to reselect the rule that was selected before. Selection changes
 * reach vetoableChange, which fills the detail pane on a SwingWorker. The transform toggle keeps
 * its on/off state in the button label and in m_isTransformed, and each toggle rewrites the
 * model's build transformation before the rules are reloaded.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.KMeansSettings;
import javax.datamining.association.RuleProperty;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.resource.Connection;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.viewer.sort.SortDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.sqlworksheet.SwingWorker;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformFactory;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

/**
 * Panel for the rules of one clustering model, registered as a vetoable listener on the rules
 * grid's selection manager so that row changes update the detail text.
 */
public class ClusteringRulesPanel extends GriddedPanel implements VetoableChangeListener
{

    /**
     * Model taken from the parent viewer; later cast to OraModel and ODMrOraClusteringModel when
     * its build transformation is reset.
     */
    private ClusteringModel m_model = null;

    /**
     * Holds the minimum rank used when the attributes-by-rank checkbox is on; typed as int and
     * unsigned, starting at MAXNUMRULE.
     */
    private NumberTextField m_topAttributes = new NumberTextField();

    private JButton m_refreshButton = new JButton();

    private JButton m_sortButton = new JButton();

    private JCheckBox m_leafsOnlyChk = null;
    private JCheckBox m_limitTopAttrChk = null;

    private RulesTable m_rulesTable = null;

    private JTextArea m_ruleDetail = new JTextArea();

    private JScrollPane m_rulesScrollPane = new JScrollPane();

    private JButton m_exportButton;

    /**
     * m_useTopAttr and m_minRelRank record the criteria of the last full load, so Refresh can tell
     * whether a new RulesTable is needed or the current one can be refiltered.
     */
    private boolean m_useTopAttr;
    private int m_minRelRank;

    private ClusteringModelViewer m_parent = null;

    /**
     * Initial value of the rank field and of m_minRelRank, so the first Refresh with an untouched
     * field counts as unchanged.
     */
    final static int MAXNUMRULE = 10;
    static final Insets RIGHT_ANCHORED_BUTTON = new Insets(0, 0, 0, 5);
    static final Insets SORT_BUTTON = new Insets(0, 10, 5, 5);

    JButton m_transformButton = new JButton();
    /**
     * True while rules are shown with the scaling or binning transformation applied; flipped by
     * the transform button and set first by runTimePanelLoad.
     */
    boolean m_isTransformed = false;
    /**
     * Transformation table names looked up by model name, read with the keys XNORM, XBINC and
     * XBINN; null when the lookup finds none or fails, which disables the transform button.
     */
    Hashtable m_xformTables = null;
    AlgorithmSettings m_algSetting;
    /**
     * Text lookup table loaded on first use by setDetailText and reused for every later rule.
     */
    Hashtable m_lookupTableMap = null;

    /**
     * Reads the model and its algorithm settings before jbInit, because jbInit picks the transform
     * button labels from m_algSetting. jbInit must run before runTimePanelLoad, which loads data
     * into the table jbInit creates. Any exception is printed and leaves the panel partly set up.
     */
    public ClusteringRulesPanel(ClusteringModelViewer parent, LeafNodeData leafData)
    {
        m_parent = parent;

        m_model = m_parent.getMiningModel();
        m_algSetting = ((ClusteringSettings) m_model.getBuildSettings()).getAlgorithmSettings();
        try
        {
            jbInit();
            runTimePanelLoad(leafData);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the help topic by algorithm: KMeans settings give the KMeans topic, and any other
     * settings give the O-Cluster topic.
     */
    public String getHelpId()
    {
        if (((ClusteringSettings) m_model.getBuildSettings()).getAlgorithmSettings() instanceof KMeansSettings)
        {
            return "CLUSTERING_KMEANS_MODEL";
        }
        else
        {
            return "CLUSTERING_OCLUSTER_MODEL";
        }
    }

    /**
     * jbInit
     *
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // y is passed as the row argument of the add calls. The refresh button and criteria panel
        // both use row 1, the title panel row 2, the rules pane rows 3 and 4 (y += 2 then moves to
        // 5), the detail label row 5 and the detail pane rows 6 and 7.
        int y = 1;

        // Criteria panel
        JLabel jLabel1 = new JLabel(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_CRITERIA"));

        // Refresh button
        m_refreshButton.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_REFRESH"));
        m_refreshButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_RULES_REFRESH"));
        
        
        m_refreshButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) { btnRefresh_actionPerformed(e); }});

        m_leafsOnlyChk = new JCheckBox(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_LEAFONLY"));
        m_leafsOnlyChk.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_RULES_LEAFONLY" ));
        
        m_leafsOnlyChk.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) { chkLeafsOnly_actionPerformed(); }});


        m_limitTopAttrChk = new JCheckBox(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_ATTRIBSBYRANK"));
        m_limitTopAttrChk.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_RULES_ATTRIBSBYRANK" ));
        // Seeds m_useTopAttr with the checkbox's starting state so it matches the criteria of the
        // first load.
        m_useTopAttr = m_limitTopAttrChk.isSelected();
         
        m_topAttributes.setDataType(int.class);
        m_topAttributes.setSigned(false);
        m_topAttributes.setToolTipText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_MIN_RANK"));
        // The field and m_minRelRank start at the same value, so Refresh treats the first load as
        // current until the user edits the field.
        m_topAttributes.setNumber(new Integer(MAXNUMRULE));
        m_topAttributes.setMaximumSize(new Dimension(100, 20));
        m_topAttributes.setColumns(5);
        m_minRelRank = MAXNUMRULE;

        m_rulesTable = new RulesTable(m_model);

        JLabel rulesLabel = new JLabel(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES"));
        rulesLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_RULES" ));

        m_sortButton.setText(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_SORT"));
        m_sortButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_RULES_SORT"));
        
        m_sortButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) { btnSort_actionPerformed(e); }});

        m_exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
        m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        // Shows the export dialog and exports the rules grid unless the dialog was cancelled;
        // failures are only printed.
        m_exportButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) { try {
            DM4JListResourceBundle su = BrowserUtils.getBundleInstance();
            ExportDialog dlg = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
            if (false == dlg.isCancelled())
            {
                dlg.export(m_rulesTable);
            }

        } catch (Exception ex) { ex.printStackTrace(); }
        }});

        // Rules table
        if (m_algSetting instanceof KMeansSettings)
        {
            // Starting labels only: runTimePanelLoad resets text, mnemonic and enabled state once
            // it knows whether transformation tables exist.
            m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
        }
        else
        {
            m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
            m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));
        }
        
        
        m_rulesScrollPane.getViewport().add(m_rulesTable);
        // Setting null lets the scroll pane go back to computing its preferred size from its
        // content.
        m_rulesScrollPane.setPreferredSize(null);

        // Rule Detail
        JLabel detailLabel = new JLabel(DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_DETAIL"));
        detailLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLUST_CLUSTER_RULES_DETAIL"));
        m_ruleDetail.setEditable(false);
        m_ruleDetail.setLineWrap(true);
        m_ruleDetail.setWrapStyleWord(true);
        DM4JAccessibilityUtils.setAccessibleName(m_ruleDetail,  DM4JResourceUtilities.getUIString("CLUST_CLUSTER_RULES_DETAIL"));

        JScrollPane detailScrollPane = new JScrollPane();
        detailScrollPane.getViewport().add(m_ruleDetail);
        detailLabel.setLabelFor(detailScrollPane);

        // Add panel
        // The refresh button and the criteria panel share the first row
        addAnchoredComponent(m_refreshButton, TOPLABELITEMINSETS, y, 0, 4 ,1, GridBagConstraints.NORTHEAST );

        GriddedPanel critPanel = new GriddedPanel();
        critPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        critPanel.addFilledComponent(m_limitTopAttrChk, MIDLABELITEMINSETS, 0, 0, 1, 1,
                          GridBagConstraints.HORIZONTAL);


        critPanel.addFilledComponent(m_topAttributes, MIDLABELITEMINSETS, 0, 1, 1, 1,
                          GridBagConstraints.NONE);


        critPanel.addFilledComponent(new JLabel(" "), MIDLABELITEMINSETS, 0, 2, 2, 1,
            GridBagConstraints.HORIZONTAL);

        // y++ places the criteria panel on the same row as the refresh button, then moves on to
        // row 2.
        addFilledComponent(critPanel, TOPLABELITEMINSETS, y++, 0, 4, 1,
             GridBagConstraints.HORIZONTAL);

        GriddedPanel rulesTitlePanel = new GriddedPanel();
        rulesTitlePanel.addComponent(rulesLabel, MIDLABELITEMINSETS, 0, 0, 1, 1, GridBagConstraints.SOUTHWEST,
                          GridBagConstraints.HORIZONTAL);

        rulesTitlePanel.addComponent(m_leafsOnlyChk, MIDLABELITEMINSETS, 0, 1, 2, 1, GridBagConstraints.SOUTHWEST,
                          GridBagConstraints.HORIZONTAL);



        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnPanel.add(m_sortButton);

        btnPanel.add(m_transformButton);
        btnPanel.add(m_exportButton);

        rulesTitlePanel.addComponent(btnPanel, MIDLABELITEMINSETS, 0, 4, 3, 1, GridBagConstraints.SOUTHEAST,
                          GridBagConstraints.HORIZONTAL);


        addFilledComponent(rulesTitlePanel, new Insets(5,0,0,0), y++, 0, 4, 1,
             GridBagConstraints.HORIZONTAL);

        addFilledComponent(m_rulesScrollPane, MIDLABELITEMINSETS, y, 0,
                4, 2, GridBagConstraints.BOTH);


        y += 2;
        addFilledComponent(detailLabel, TOPLABELITEMINSETS, y++, 0, 1, 1,
            GridBagConstraints.HORIZONTAL);

        addFilledComponent(detailScrollPane, MIDLABELITEMINSETS, y, 0,
                4, 2, GridBagConstraints.BOTH);
        
        rulesLabel.setLabelFor(m_rulesTable);
        
    }

    /**
     * Applies the leaf-only checkbox to the existing table model instead of building a new
     * RulesTable, keeping the selected rule selected when it is still listed.
     */
    private void chkLeafsOnly_actionPerformed()
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        enableUI(false);
        RulesTableModel rtableModel = m_rulesTable.getRulesTableModel();
        if (rtableModel == null)
        {
            return;
        }
        // The selected rule is captured before the reload because row numbers change once the leaf
        // filter changes; the rule itself is then looked up again in the new list.
        int selRow = m_rulesTable.getSelection().getSingleRow();
        Rule firstRule = m_rulesTable.getMiningRule(selRow);

        rtableModel.loadCachedRules(m_leafsOnlyChk.isSelected());

        int previousRowIndex = m_rulesTable.findRule(firstRule);
        //if we didn't find your rule then go to top of grid.
        try
        {
            // Indexes above 0 are kept; 0 and negative results, such as when findRule does not
            // find the old rule, both select row 0.
            m_rulesTable.setSelection(new TwoDSelection(previousRowIndex > 0 ? previousRowIndex : 0, true));
        }
        catch (Exception ex1)
        {
            ex1.printStackTrace();
        }
        enableUI(true);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * The button label doubles as the toggle state. With KMeans the label COMMON_SCALE means
     * untransformed, so a click sets m_isTransformed true and shows COMMON_UNSCALE; with O-Cluster
     * COMMON_UNBIN plays that role and COMMON_BIN is shown after. The model's build transformation
     * is then rewritten and the rules reloaded.
     */
    private void m_transformButton_actionPerformed(ActionEvent e)
    {
        String currLbl = m_transformButton.getText();

        try
        {
            if (m_algSetting instanceof KMeansSettings)
            {
                if (currLbl.equals(DM4JResourceUtilities.getUIString("COMMON_SCALE")))
                {
                    m_isTransformed = true;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE" ));
                }
                else
                {
                    m_isTransformed = false;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
                }
            }
            else // OClustering
            {
                if (currLbl.equals(DM4JResourceUtilities.getUIString("COMMON_UNBIN")))
                {
                    m_isTransformed = true;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_BIN"));
                }
                else
                {
                    m_isTransformed = false;
                    m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
                    m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));
                }
            }
            // Must run before the reload, since it clears the model's cached rules and installs
            // the transformation that the new load uses.
            updateMiningModelBuildTransformation(m_isTransformed);

            // Reload Cluster Rules
            // -------------------------

            int selRow = m_rulesTable.getSelection().getSingleRow();
            Rule firstRule = m_rulesTable.getMiningRule(selRow);

            // Tells the table which rule to reselect once the asynchronous load finishes.
            m_rulesTable.setPrevSelectedRule(firstRule);

            m_rulesTable.load(m_leafsOnlyChk.isSelected(), m_limitTopAttrChk.isSelected(), m_topAttributes.getNumber().intValue());

        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Always clears the model's build transformation and its rules first. A new transformation is
     * set only when doXform is true and transformation tables were found. KMeans gets a
     * normalization transform built from the XNORM table, and any other algorithm gets a binning
     * transform built from XBINC and XBINN. The connection opened for the factory is closed in the
     * finally block.
     */
    private void updateMiningModelBuildTransformation(boolean doXform)
    {
        try
        {
            // Clear model-transformation
            // -------------------------

            ((OraModel) m_model).setBuildTransformation(null);

            ((ODMrOraClusteringModel) m_model).clearRules();
        }
        catch (Exception ex)
        {
        }

        // Set model-transformation
        // --------------------

        if ((doXform == true) && (m_xformTables != null))
        {
            Connection conn = null;

            try
            {
                // A separate JDM connection is taken just to reach the transform factory by its
                // interface name.
                conn = DM4JConnectionManager.getConnection();

                // depending what is used as build transformation, need to
                // get xform type and call appropriate create()
                if (m_algSetting instanceof KMeansSettings)
                {
                    String xnorm = (String) m_xformTables.get("XNORM");
                    OraNormalizeTransformFactory normFactory =
                            (OraNormalizeTransformFactory) conn.getFactory(
                           "oracle.dmt.jdm.transform.normalize.OraNormalizeTransform");

                    OraNormalizeTransformImpl normTransform =
                            (OraNormalizeTransformImpl) normFactory.create(null, null, false, xnorm);
                    ((OraModel) m_model).setBuildTransformation(normTransform);
                }
                else
                {
                    String xbinc = (String) m_xformTables.get("XBINC");
                    String xbinn = (String) m_xformTables.get("XBINN");
                    OraBinningTransformFactory binningFactory =
                            (OraBinningTransformFactory) conn.getFactory(
                                   "oracle.dmt.jdm.transform.binning.OraBinningTransform");

                    OraBinningTransformImpl binningTransform =
                            (OraBinningTransformImpl) binningFactory.create(null, null, false, xbinc, xbinn);

                    ((OraModel) m_model).setBuildTransformation(binningTransform);
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (Exception e)
                    {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Looks up transformation tables for the model by its name on a short-lived JDBC connection,
     * then sets the transform button and m_isTransformed to match. Found tables mean the rules
     * start transformed with the button enabled; none means untransformed and disabled.
     */
    private void runTimePanelLoad(LeafNodeData selLeafData) throws Exception
    {
        // Check for data transformation
        // ---------------------------------

        m_xformTables = null;
        java.sql.Connection dbConn = null;
        try
        {
            dbConn = DM4JConnectionManager.getDbConnection();
            m_xformTables = DMEMetadata.getInstance().getTransparencyTables(dbConn, null, m_model.getName());
        }
        catch (Exception ex)
        {
            // do nothing
        }
        finally
        {
           if (null != dbConn) { try {dbConn.close();} catch (Exception e) {} }
        }

        // Labels here name the action the next click performs, so a transformed start shows
        // COMMON_UNSCALE or COMMON_BIN.
        if (m_xformTables != null)
        {
            m_isTransformed = true;
            m_transformButton.setEnabled(true);
            if (m_algSetting instanceof KMeansSettings)
            {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
            }
            else
            {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_BIN"));
            }
        }
        else
        {
            m_isTransformed = false;
            m_transformButton.setEnabled(false);
            if (m_algSetting instanceof KMeansSettings)
            {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
            }
            else
            {
                m_transformButton.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
                m_transformButton.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));
            }
        }

        updateMiningModelBuildTransformation(m_isTransformed);

        // The listener is attached only after the initial label is set, and
        // m_transformButton_actionPerformed relies on that label to decide the next state.
        m_transformButton.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent e) { m_transformButton_actionPerformed(e); }}); 


        // Load Cluster Rules
        // -------------------------
        m_rulesTable.load(m_leafsOnlyChk.isSelected(), m_limitTopAttrChk.isSelected(), m_topAttributes.getNumber().intValue());

        Grid grid = m_rulesTable.getGrid();
        // A new selection manager is installed on the grid so this panel can listen to it. Refresh
        // later moves this same manager onto each new RulesTable, so the listener stays attached.
        GeneralGridSelectionManager selectionManager = new GeneralGridSelectionManager(0, 1, 0);

        grid.setGridSelectionManager(selectionManager);
        Dm4jSpreadTableExcelAdapter adapter = new Dm4jSpreadTableExcelAdapter(m_rulesTable);


        // Add vetoable change listener
        // ----------------------------

        selectionManager.addVetoableChangeListener(this);

    }

    /**
     * Checks that the rank field holds a positive integer, then either rebuilds the rules table or
     * refilters the current one. A new RulesTable is made only when the attributes-by-rank
     * checkbox or the rank differs from the last load. Example: the field changed from 10 to 5
     * gives 5 != 10, so the table is rebuilt; with neither changed, only the leaf filter is
     * reapplied.
     */
    private void btnRefresh_actionPerformed(ActionEvent e)
    {

        enableUI(false);
        try
        {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Stays -1 when the field is blank, so a blank field fails the same check as zero or a
            // negative value.
            int topnum = -1;
            try
            {
                Integer check = (Integer) m_topAttributes.getNumber();
                if (check != null)
                {
                    topnum = check.intValue();
                }

                // The thrown exception is caught just below, which turns any invalid entry into
                // the error dialog and focus on the field.
                if (topnum <= 0)
                {
                    throw new Exception("Negative, or blank values not allowed");
                }
            }
            catch (Exception ex)
            {
                DM4JListResourceBundle su = BrowserUtils.getBundleInstance();
                JOptionPane.showMessageDialog(this,
                                              DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"),
                                              DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                m_topAttributes.requestFocus();
                return;
            }

            m_ruleDetail.setText("");

            boolean doTopAttr = m_limitTopAttrChk.isSelected();
            int topPredString = m_topAttributes.getNumber().intValue();


            if ((doTopAttr != m_useTopAttr) || (topPredString != m_minRelRank))
            {
                // The current selection manager is kept so it, and this panel's vetoable listener
                // on it, carries over to the new table.
                GeneralGridSelectionManager selectionManager = (GeneralGridSelectionManager) m_rulesTable.getGrid().getGridSelectionManager();

                m_rulesTable = new RulesTable(m_model);
                m_rulesScrollPane.getViewport().add(m_rulesTable);
                m_rulesTable.getGrid().setGridSelectionManager(selectionManager);
                Dm4jSpreadTableExcelAdapter adapter = new Dm4jSpreadTableExcelAdapter(m_rulesTable);
                // Show backgroud task status
                // --------------------------------
                m_rulesTable.displayLoadingStatus();

                m_rulesTable.load(m_leafsOnlyChk.isSelected(), m_limitTopAttrChk.isSelected(),m_topAttributes.getNumber().intValue());
            }
            else
            {
                RulesTableModel rtableModel = m_rulesTable.getRulesTableModel();
                if (rtableModel == null)
                {
                    return;
                }
                int selRow = m_rulesTable.getSelection().getSingleRow();
                Rule firstRule = m_rulesTable.getMiningRule(selRow);

                rtableModel.loadCachedRules(m_leafsOnlyChk.isSelected());

                int previousRowIndex = m_rulesTable.findRule(firstRule);
                //if we didn't find your rule then go to top of grid.
                try
                {
                    // As in chkLeafsOnly_actionPerformed, results of 0 or below select row 0.
                    m_rulesTable.setSelection(new TwoDSelection(previousRowIndex > 0 ? previousRowIndex : 0, true));
                }
                catch (Exception ex1)
                {
                    ex1.printStackTrace();
                }

            }

            // Recorded only after a load or refilter got this far, so the next Refresh compares
            // against these criteria.
            m_useTopAttr = doTopAttr;
            m_minRelRank = topPredString;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            enableUI(true);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }

    /**
     * Puts a loading message in the detail pane and builds the full text on a SwingWorker, so
     * database lookups run off the event thread. index is the grid row the text is for, checked
     * again in finished.
     */
    private void setDetailText(final int index)
    {
        final Rule rule = m_rulesTable.getMiningRule(index);

        if (rule != null)
        {
            m_ruleDetail.setText(DM4JResourceUtilities.getUIString("COMMON_LOADING"));

            ( new SwingWorker()
            {public Object construct() 
               {
                Predicate antecedent = rule.getAntecedent();
                Predicate consequent = rule.getConsequent();

                if (m_lookupTableMap == null)
                {
                    // Fetched once per panel on first use and then kept in m_lookupTableMap for
                    // all later rules.
                    m_lookupTableMap = DatabaseMetadata.getODMrTextLookupTable(m_model.getName());
                }

                String outcome = DM4JResourceUtilities.getUIString("COMMON_RULES_IF") + "\n";
                outcome = outcome + BrowserUtils.getAntecedentString(antecedent, m_lookupTableMap) + "\n\n";
                outcome = outcome + DM4JResourceUtilities.getUIString("COMMON_RULES_THEN") +
                        "\n";
                outcome = outcome + BrowserUtils.getConsequentString(consequent, m_lookupTableMap) +
                        "\n\n";
                outcome = outcome + DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE") + "=" +
                        (toPercent(rule.getConfidence())) + "\n";
                // Support is shown as a case count: the cluster's case count, found by the rule
                // identifier, times the rule's support, cut to an int. Example: 200 cases and
                // support 0.25 give 50. If the cluster lookup fails, caseCnt stays 1, so 0.25
                // shows as 0.
                double caseCnt = 1;
                try { caseCnt = m_model.getCluster(rule.getRuleIdentifier()).getCaseCount(); } catch (JDMException ex) { System.out.println(ex); }
                
                
                outcome = outcome + DM4JResourceUtilities.getUIString("CLUSTER_RULES_SUPPORT") + "=" +
                        (int) (caseCnt * rule.getSupport());
                return outcome;
            }

                // Rounds half up to two decimals before formatting; 0.83456 becomes 0.83 and 0.835
                // becomes 0.84.
                private String toPercent(double d)
                {

                    BigDecimal big = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

                    return DM4JNumericFormat.getInstance(true,2,2).format(big.doubleValue());

                }

            public void finished()
                {
                    String outcome = (String) get();
                    if (outcome != null)
                    {
                        // Ignore the result if the selection moved on meanwhile
                        if (m_rulesTable.getSelection().getSingleRow() == index)
                        {
                            m_ruleDetail.setText(outcome);
                            // Moves the caret to the start so the pane shows the top of the rule
                            // text, not its end.
                            m_ruleDetail.setCaretPosition(0);
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Never vetoes; only watches selection changes. Text is loaded when the new single row is 0 or
     * more and differs from the old one, and the pane is cleared when more than one row is
     * selected.
     */
    public void vetoableChange(PropertyChangeEvent evt)
    {
        TwoDSelection oldSelection = (TwoDSelection) evt.getOldValue();
        TwoDSelection newSelection = (TwoDSelection) evt.getNewValue();

        int newIndex = newSelection.getSingleRow();

        int oldIndex = oldSelection.getSingleRow();

        if ((newIndex >= 0) && (newIndex != oldIndex))
        {
            setDetailText(newIndex);
        }
        if (newSelection.getRowSelection().getSelectedItemCount() > 1)
        {
            m_ruleDetail.setText("");
        }
    }

    /**
     * called when changes should not be made to current User Interface
     * @param b boolean
     */
    private void enableUI(boolean b)
    {
    }

    /**
     * Opens the sort dialog set to the table's current criteria and order, returns if it was
     * cancelled, otherwise re-sorts the existing table model in place and reselects the rule that
     * was selected before.
     */
    private void btnSort_actionPerformed(ActionEvent e)
    {
        enableUI(false);
        try
        {
            DM4JListResourceBundle su = BrowserUtils.getBundleInstance();

            RuleProperty[] sortCriteria = m_rulesTable.getSortCriteria();
            Boolean[] criteriaOrder = m_rulesTable.getSortOrder();

            SortDialog dlg = new SortDialog(m_parent.getParentFrame(), SortDialog.CLUSTER, DM4JResourceUtilities.getUIString("SORT_DIALOG_TITLE"),
                                            sortCriteria, criteriaOrder);

            if (false != dlg.isCancelled())
            {
                return;
            }

            RulesTableModel rtableModel = m_rulesTable.getRulesTableModel();
            if (rtableModel == null)
            {
                return;
            }

            try
            {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                sortCriteria = dlg.getSortCriteria();
                criteriaOrder = dlg.getSortCriteriaOrder();

                // resort
                int selRow = m_rulesTable.getSelection().getSingleRow();
                Rule firstRule = m_rulesTable.getMiningRule(selRow);

                rtableModel.sort(sortCriteria, criteriaOrder);

                int previousRowIndex = m_rulesTable.findRule(firstRule);
                m_rulesTable.setSelection(new TwoDSelection(previousRowIndex, true));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            enableUI(true);
        }
    }

}
