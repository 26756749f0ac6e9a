/*
 * Lets the user pick a mining object in two steps: a category from the type combo, then a name
 * from a second combo that a background worker fills. Construction lays out the controls, fills
 * the type combo with display strings mapped both ways to internal type keys, preselects the
 * category of the leaf node selected in the browser context, and starts the first name load.
 * During each load the type combo is disabled, the dialog shows a wait cursor and the name combo
 * holds a placeholder until the worker's finished step runs. Once a load succeeds,
 * getGeneratedBrowserContext looks up the chosen name in that load's result to build a new
 * context.
 */
package oracle.dmt.dm4j.browser;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.datasources.MiningObjects;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

/**
 * <p/>
 * Title: SelectMiningObjectPanel
 * <p/>
 * <p/>
 * Description: Select mining model UI.
 * <p/>
 */

public class SelectMiningObjectPanel extends GriddedPanel
{
    /**
     * Context supplied by the caller; its selected leaf node decides the initial category and
     * name.
     */
    BrowserContext m_context;
    /**
     * Category key derived from the context's selected node; it is set even when that key has no
     * entry in the type combo.
     */
    String m_miningObjectType = null;
    /**
     * Name taken from the context's selected node. Every completed load tries to reselect it,
     * including loads for other categories; on this non-editable combo that selection only takes
     * effect when the name is in the new list.
     */
    String m_miningObjectName = null;
    MultiLineLabel m_lblDescription = new MultiLineLabel();
    JLabel m_lblMiningObjectType = new JLabel();
    JComboBox cboMiningObjectType = new JComboBox();
    /**
     * True while the code itself changes the type combo, so the action handler does not start a
     * second, unwanted name load.
     */
    boolean m_ignoreTypeComboEvent = true;
    JLabel m_lblMiningObjectName = new JLabel();
    JComboBox cboMiningObjectName = new JComboBox();
    MiningObjects m_miningObjects = new MiningObjects();
    /**
     * Maps each type-combo display string to its internal type key; the type handler uses it to
     * turn the user's selection into a key.
     */
    Hashtable m_types = new Hashtable();
    /**
     * Reverse map from internal type key to display string; used to preselect a category and to
     * test whether a mapped node type has a category in the combo.
     */
    Hashtable m_typeToCombo = new Hashtable();
    Connection m_conn;
    /**
     * Placeholder shown as the only name entry while a load runs.
     */
    String m_loadingMessage;
    DM4JSimpleDialog m_dialog;
    JLabel lblFiller = new JLabel();
    /**
     * Cleared at the start of every load and set again only when a load finishes without error.
     */
    boolean m_isLoaded = false;
    /**
     * Most recent worker; a new load replaces it, getNodeLeafObjectType reads its result and
     * cancelComboNameLoader interrupts it.
     */
    private ComboNameLoader m_comboNameLoader;


    /**
     * The description text goes in the wrapping label at the top. Any exception from layout or
     * from loading defaults is passed on to the caller.
     */
    public SelectMiningObjectPanel(DM4JSimpleDialog parent,
                                   BrowserContext ftContext,
                                   String description) throws Exception
    {
        super();

        try {
            // Both fields must be set before loadDefaults runs: it reads m_context for the
            // preselection and loadComboNames sets the cursor on m_dialog.
            m_dialog = parent;
            m_context = ftContext;

            m_lblDescription.setText(description);

            // Layout has to come first because loadDefaults fills the combos and reads the loading
            // message that jbInit stores.
            jbInit();
            loadDefaults();
        } catch (Exception exc) {
            throw exc;
        }
    }


    /**
     * Grid layout: the description takes rows 0 and 1 across both columns, the type label and
     * combo are on row 2, the name label and combo on row 3, and a filler label is added last from
     * row 3, spanning two rows and columns with fill BOTH.
     */
    private void jbInit() throws Exception
    {
        int r = 0;

        DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

        m_lblDescription.setTextWrapper(WordWrapper.getTextWrapper());
        m_lblDescription.setPreferredRows(2);
        m_lblDescription.setMinimumRows(2);
        addFilledComponent(m_lblDescription, TOPLABELITEMINSETS, r, 0, 2, 2, GridBagConstraints.BOTH);

        r += 2;
        m_lblMiningObjectType.setText(DM4JResourceUtilities.getUIString("SELECT_OBJECT_TYPE"));
        m_lblMiningObjectType.setDisplayedMnemonic(
                DM4JResourceUtilities.getUIMnemonic(bundle, "SELECT_OBJECT_TYPE"));
        m_lblMiningObjectType.setLabelFor(cboMiningObjectType);
        addFilledComponent(m_lblMiningObjectType, MIDEDITLABELITEMINSETS, r, 0, 1, 1, GridBagConstraints.NONE);
        // The listener is attached before any items are added; the handler ignores events while
        // m_ignoreTypeComboEvent is true.
        cboMiningObjectType.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cboMiningObjectType_actionPerformed(e);
                    }
                }
        );
        // The post-increment moves r from 2 to 3, so the name controls go on the next row.
        addFilledComponent(cboMiningObjectType, MIDEDITVALUEITEMINSETS, r++, 1, 1, 1, GridBagConstraints.HORIZONTAL);

        m_lblMiningObjectName.setText(DM4JResourceUtilities.getUIString("SELECT_OBJECT_NAME"));
        m_lblMiningObjectName.setDisplayedMnemonic(
                DM4JResourceUtilities.getUIMnemonic(bundle, "SELECT_OBJECT_NAME"));
        m_lblMiningObjectName.setLabelFor(cboMiningObjectName);
        addFilledComponent(m_lblMiningObjectName, MIDEDITLABELITEMINSETS, r, 0, 1, 1, GridBagConstraints.NONE);
        addFilledComponent(cboMiningObjectName, MIDEDITVALUEITEMINSETS, r, 1, 1, 1, GridBagConstraints.HORIZONTAL);

        // Fetched here so it is ready before loadDefaults starts the first load.
        m_loadingMessage = DM4JResourceUtilities.getUIString("COMMON_LOADING");
        addFilledComponent(lblFiller, COL1_LABEL, r, 0, 2, 2, GridBagConstraints.BOTH);
    }


    /**
     * Example: a selected node of type NB_MODEL maps to CLASSIFICATION_MODELS. That key is in
     * m_typeToCombo, so the node's name is remembered, the classification entry is selected and
     * its names are loaded. A node type with no mapping, or with no category in the combo, keeps
     * the association rules default and remembers no name.
     */
    private void loadDefaults()
    {
        loadComboTypes();

        //default to using AR models if we don't find another match
        String defaultType = "ASSOCIATION_RULES_MODELS";

        if (m_context != null && m_context != null) {
            LeafNodeData node = m_context.getSelectedLeafNode();

            if ((null != node) && node.isMiningObject()) {
                m_miningObjectType = getMappedObjectType(node.getNodeType());

                if (m_miningObjectType != null && m_typeToCombo.containsKey(m_miningObjectType)) {
                    m_miningObjectName = node.getName();
                    defaultType = m_miningObjectType;
                }
            }
        }

        String selectType = (String)m_typeToCombo.get(defaultType);

        // Selecting the item fires an action event. With the flag up, the handler skips it, so
        // only the explicit loadComboNames call below starts a load, once.
        m_ignoreTypeComboEvent = true;
        cboMiningObjectType.setSelectedItem((String)m_typeToCombo.get(defaultType));
        m_ignoreTypeComboEvent = false;

        loadComboNames(defaultType);
    }


    /**
     * Collapses a single node type to its category key, with several algorithms sharing one
     * category (four node types give CLASSIFICATION_MODELS). Any type not listed, including null,
     * returns null.
     */
    private String getMappedObjectType(String nodeType)
    {
        String miningType = null;

        if ("ASSOCIATION_RULES_MODEL".equals(nodeType)) {
            miningType = "ASSOCIATION_RULES_MODELS";
        } else if ("ATTRIBUTE_IMPORTANCE_MODEL".equals(nodeType)) {
            miningType = "ATTRIBUTE_IMPORTANCE_MODELS";
        } else if ("ABN_MODEL".equals(nodeType)) {
            miningType = "CLASSIFICATION_MODELS";
        } else if ("NB_MODEL".equals(nodeType)) {
            miningType = "CLASSIFICATION_MODELS";
        } else if ("SVM_CLASSIFICATION_MODEL".equals(nodeType)) {
            miningType = "CLASSIFICATION_MODELS";
        } else if ("DT_MODEL".equals(nodeType)) {
            miningType = "CLASSIFICATION_MODELS";
        } else if ("CLUSTERING_KMEANS_MODEL".equals(nodeType)) {
            miningType = "CLUSTERING_MODELS";
        } else if ("CLUSTERING_OCLUSTER_MODEL".equals(nodeType)) {
            miningType = "CLUSTERING_MODELS";
        } else if ("NMF_MODEL".equals(nodeType)) {
            miningType = "FEATURE_EXTRACTION_MODELS";
        } else if ("SVM_REGRESSION_MODEL".equals(nodeType)) {
            miningType = "REGRESSION_MODELS";
        } else if ("SVM_ONE_CLASS_MODEL".equals(nodeType)) {
            miningType = "ANOMALY_DETECTION_MODELS";
        } else if ("TEST_RESULT".equals(nodeType)) {
            miningType = "TEST_RESULTS";
        } else if ("APPLY_RESULT".equals(nodeType)) {
            miningType = "APPLY_RESULTS";
        } else if ("RESIDUAL_PLOT_RESULT".equals(nodeType)) {
            miningType = "RESIDUAL_PLOT_RESULTS";
        } else if ("PREDICT_RESULT".equals(nodeType)) {
            miningType = "PREDICT_RESULTS";
        } else if ("EXPLAIN_RESULT".equals(nodeType)) {
            miningType = "EXPLAIN_RESULTS";
        } else if ("LIFT_RESULT".equals(nodeType)) {
            miningType = "LIFT_RESULTS";
        }

        return miningType;
    }


    /**
     * Adds seven model categories and then five result categories in a fixed order, each shown as
     * the localized models or results prefix, ": ", and the category label. Every entry is put
     * into both maps, so display strings must stay distinct or m_types keeps only the last key.
     * The flag is up because adding the first item selects it and fires an action event.
     */
    private void loadComboTypes()
    {
        m_ignoreTypeComboEvent = true;

        String models = DM4JResourceUtilities.getUIString("TREE_MODELS");
        String results = DM4JResourceUtilities.getUIString("TREE_RESULTS");
        String separator = ": ";

        String displayName1 = models + separator +
                              DM4JResourceUtilities.getUIString("TREE_ASSOCIATION_RULES_MODELS");
        m_types.put(displayName1, "ASSOCIATION_RULES_MODELS");
        m_typeToCombo.put("ASSOCIATION_RULES_MODELS", displayName1);
        cboMiningObjectType.addItem(displayName1);

        String displayName2 = models + separator +
                              DM4JResourceUtilities.getUIString("TREE_ATTRIBUTE_IMPORTANCE_MODELS");
        m_types.put(displayName2, "ATTRIBUTE_IMPORTANCE_MODELS");
        m_typeToCombo.put("ATTRIBUTE_IMPORTANCE_MODELS", displayName2);
        cboMiningObjectType.addItem(displayName2);

        String displayName3 = models + separator +
                              DM4JResourceUtilities.getUIString("TREE_CLASSIFICATION_MODELS");
        m_types.put(displayName3, "CLASSIFICATION_MODELS");
        m_typeToCombo.put("CLASSIFICATION_MODELS", displayName3);
        cboMiningObjectType.addItem(displayName3);

        String displayName3a = models + separator +
                               DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS");
        m_types.put(displayName3a, "CLUSTERING_MODELS");
        m_typeToCombo.put("CLUSTERING_MODELS", displayName3a);
        cboMiningObjectType.addItem(displayName3a);

        String displayName4 = models + separator +
                              DM4JResourceUtilities.getUIString("TREE_FEATURE_EXTRACTION_MODELS");
        m_types.put(displayName4, "FEATURE_EXTRACTION_MODELS");
        m_typeToCombo.put("FEATURE_EXTRACTION_MODELS",
                          displayName4);
        cboMiningObjectType.addItem(displayName4);

        String displayName5 = models + separator +
                              DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS");
        m_types.put(displayName5, "REGRESSION_MODELS");
        m_typeToCombo.put("REGRESSION_MODELS", displayName5);
        cboMiningObjectType.addItem(displayName5);

        String displayName5a = models + separator +
                               DM4JResourceUtilities.getUIString("TREE_ANOMALY_MODELS");
        m_types.put(displayName5a, "ANOMALY_DETECTION_MODELS");
        m_typeToCombo.put("ANOMALY_DETECTION_MODELS", displayName5a);
        cboMiningObjectType.addItem(displayName5a);

        String displayName6 = results + separator +
                              DM4JResourceUtilities.getUIString("TREE_TEST_RESULTS");
        m_types.put(displayName6, "TEST_RESULTS");
        m_typeToCombo.put("TEST_RESULTS", displayName6);
        cboMiningObjectType.addItem(displayName6);

        String displayName7 = results + separator +
                              DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS");
        m_types.put(displayName7, "APPLY_RESULTS");
        m_typeToCombo.put("APPLY_RESULTS", displayName7);
        cboMiningObjectType.addItem(displayName7);

        String displayName7a = results + separator +
                               DM4JResourceUtilities.getUIString("TREE_RESIDUAL_PLOT_RESULTS");
        m_types.put(displayName7a, "RESIDUAL_PLOT_RESULTS");
        m_typeToCombo.put("RESIDUAL_PLOT_RESULTS", displayName7a);
        cboMiningObjectType.addItem(displayName7a);

        String displayName8 = results + separator +
                              DM4JResourceUtilities.getUIString("TREE_PREDICT_RESULTS");
        m_types.put(displayName8, "PREDICT_RESULTS");
        m_typeToCombo.put("PREDICT_RESULTS", displayName8);
        cboMiningObjectType.addItem(displayName8);

        String displayName9 = results + separator +
                              DM4JResourceUtilities.getUIString("TREE_EXPLAIN_RESULTS");
        m_types.put(displayName9, "EXPLAIN_RESULTS");
        m_typeToCombo.put("EXPLAIN_RESULTS", displayName9);
        cboMiningObjectType.addItem(displayName9);

        m_ignoreTypeComboEvent = false;
    }


    /**
     * Each call resets the loaded state and starts a new worker; the previous worker reference is
     * dropped, not stopped. The type combo stays disabled until finished runs, so the user cannot
     * start an overlapping load from it.
     */
    private void loadComboNames(String type)
    {
        m_isLoaded = false;
        cboMiningObjectType.setEnabled(false);
        m_dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Load names in a background thread
        m_comboNameLoader = new ComboNameLoader(type);
        // The old names are cleared and replaced by the placeholder, so a stale name cannot be
        // read as a valid choice while loading.
        cboMiningObjectName.removeAllItems();
        cboMiningObjectName.addItem(m_loadingMessage);
        m_comboNameLoader.start();
    }


    /**
     * Worker that queries the names of one category. construct does the database work, and
     * finished updates the combos and restores the UI.
     */
    private class ComboNameLoader extends SwingWorkerBasic
    {
        LeafNodeData[] itemNodes = null;
        Exception exception = null;
        String m_miningType;
        /**
         * Connection opened for this load only; finished closes it in its finally block.
         */
        Connection m_comboConn;

        public ComboNameLoader(String type)
        {
            super();
            m_miningType = type;
        }

        /**
         * Exceptions are stored, not thrown, so finished can report them. On failure the returned
         * array is null, or whatever was assigned before the failure.
         */
        public Object construct()
        {
            try {
                m_comboConn = DM4JConnectionManager.getDbConnection();
                itemNodes = m_miningObjects.getMiningNodes(m_comboConn, m_miningType);
            } catch (Exception exc) {
                exception = exc;
            }
            return itemNodes;
        }

        /**
         * On a stored failure, an error dialog is shown and the whole dialog is hidden and
         * disposed. Otherwise the names replace the placeholder in result order, and a null result
         * leaves the name combo empty but still marks the panel loaded.
         */
        public void finished()
        {
            try {
                if (exception != null) {
                    DialogUtilities.createSystemErrorDialog(m_dialog, exception);
                    exception.printStackTrace();
                    m_dialog.setVisible(false);
                    m_dialog.dispose();
                } else {
                    itemNodes = (LeafNodeData[])getValue();
                    cboMiningObjectName.removeAllItems();

                    if (itemNodes != null) {
                        for (int idx = 0; idx < itemNodes.length; idx++) {
                            cboMiningObjectName.addItem(itemNodes[idx].getName());
                        }

                        if (m_miningObjectName != null) {
                            cboMiningObjectName.setSelectedItem(m_miningObjectName);
                        }
                    }

                    m_isLoaded = true;
                }
            } catch (Exception exc) {
                DialogUtilities.createSystemErrorDialog(m_dialog, exc);
                exc.printStackTrace();
            } finally {
                try {
                    m_dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    cboMiningObjectType.setEnabled(true);
                    if (m_comboConn != null) {
                        m_comboConn.close();
                    }
                } catch (Exception exc) {
                    DialogUtilities.createSystemErrorDialog(m_dialog, exc);
                    exc.printStackTrace();
                }
            }
        }
    }


    /**
     * Turns the chosen display string back into a type key through m_types and reloads the names
     * for that key.
     */
    private void cboMiningObjectType_actionPerformed(ActionEvent e)
    {
        try {
            if (!m_ignoreTypeComboEvent) {
                String miningType;
                JComboBox cb = (JComboBox)e.getSource();
                DefaultComboBoxModel model = (DefaultComboBoxModel)cb.getModel();
                String type = (String)model.getSelectedItem();
                String s = (String)cb.getSelectedItem();
                miningType = (String)m_types.get(s);
                loadComboNames(miningType);
            }
        } catch (Exception exc) {
            DialogUtilities.createSystemErrorDialog(m_dialog, exc);
            exc.printStackTrace();
        }
    }


    /**
     * True only when the latest load finished without error; false while a load runs or after a
     * failure.
     */
    public boolean isLoaded()
    {
        return m_isLoaded;
    }


    /**
     * Builds a context holding a new leaf node with the selected name and its looked-up node type,
     * launched as MENU. It returns null if no node in the last load has that name, or if any
     * exception occurs, which is printed.
     */
    public BrowserContext getGeneratedBrowserContext()
    {
        BrowserContext newContext = null;
        LeafNodeData node = null;

        try {
            String selectedItemName = (String)cboMiningObjectName.getSelectedItem();
            String nodeType = getNodeLeafObjectType(selectedItemName);

            if (nodeType != null) {
                node = new LeafNodeData(selectedItemName, nodeType);
                newContext = new BrowserContext(node, LaunchPoint.MENU);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return newContext;
    }


    /**
     * Linear search of the latest worker's result. The first node whose name exactly equals the
     * selection supplies the type; with no match the result is null.
     */
    private String getNodeLeafObjectType(String selectedItemName)
    {
        String type = null;
        LeafNodeData[] nodes = (LeafNodeData[])m_comboNameLoader.getValue();

        for (int idx = 0; idx < nodes.length; idx++) {
            if (nodes[idx].getName().equals(selectedItemName)) {
                type = nodes[idx].getNodeType();
                break;
            }
        }

        return type;
    }


    /**
     * Returns the display string shown in the combo, not the internal type key.
     */
    public String getSelectedMiningObjectType()
    {
        return (String)cboMiningObjectType.getSelectedItem();
    }

    public String getSelectedMiningObjectName()
    {
        return (String)cboMiningObjectName.getSelectedItem();
    }

    /**
     * Does nothing if no load has been started yet.
     */
    public void cancelComboNameLoader()
    {
        if (m_comboNameLoader != null) {
            m_comboNameLoader.interrupt();
        }
    }
}
