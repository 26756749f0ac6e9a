/*
 * Shows the contents of an SVM classification model: the target, the bias for the selected class
 * and, for linear kernels only, a coefficient table with fetch-size, filter, scale, export and
 * absolute-sort controls. The constructor runs jbInit to build the layout and then
 * runTimePanelLoad to read the normalization tables and do the first load of the table and bias.
 * Every reload passes the selected class, mapped to its internal id by getMappedTargetValue,
 * together with the shared m_condition map of load options. m_isScaled and m_xformTables decide
 * whether coefficients and bias are shown de-normalized; non-linear models get only the target
 * rows and a spacer.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.svm.classification.SVMClassificationSettings;
import javax.datamining.data.CategorySet;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.FilterAttributesDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * A panel to handle the content display of a SVM Classification model
 */
public class SVMClassificationModelContentPanel extends GriddedPanel implements VetoableChangeListener  {

    /**
     * Taken from the tree node, and read again by runTimePanelLoad; every SQL template here
     * substitutes its name.
     */
    ClassificationModel m_model = null;

    private JLabel m_targetAttribName = new JLabel();
    JLabel lblTarget = new JLabel();
    JComboBox targetComboBox = new JComboBox();
    HashMap m_targetMap = new HashMap(); // cache of target descriptions to target code.

    JLabel lblBias = new JLabel();
    JLabel lblBiasValue = new JLabel();

    JButton m_filter = new JButton();
    JButton m_scale = new JButton();
    /**
     * True while the coefficient table and bias are shown in de-normalized form; loadBias picks
     * its query from it and vetoableChange sets the scale button label from it.
     */
    boolean m_isScaled = false;
    JButton m_exportButton = new JButton();
    JCheckBox m_sortAbsoluteCoefficientValue = new JCheckBox();

    NumberTextField m_tfSize = new NumberTextField();
    JLabel m_lblSize = new JLabel();
    JButton m_btnRefresh = new JButton();

    /**
     * Initial fetch size, shown in m_tfSize and put into m_condition by runTimePanelLoad before
     * the first load.
     */
    Integer m_defaultFectchSize = new Integer(100);
    String m_defaultSortBy = null;
    String m_defaultSortOrder = null;

    /**
     * Result of getTransparencyTables, or null when that lookup fails or finds nothing; non-null
     * is what enables the scale button, and its "XNORM" entry names the normalization table that
     * loadBias joins.
     */
    Hashtable m_xformTables = null;

    SVMCoefficientTable m_coefficientTable = null;
    JScrollPane m_coefficientScrollPane = new JScrollPane();

    /**
     * Load options shared by every m_coefficientTable.load call and passed to the filter dialog;
     * keys are resource ids, and each handler overwrites only the keys it owns, so earlier filter
     * choices persist across refresh, scale and class changes.
     */
    HashMap m_condition = new HashMap();

    /**
     * Text lookup table of the model, stored in m_condition under COMMON_TEXT_LOOKUP at first load
     * and again after each filter.
     */
    Hashtable m_lookupTableMap = null;

    /**
     * Set in the constructor when the model has no target attribute name; it selects the help id
     * and hides the scale button.
     */
    boolean isOneClassSVM = false;

    public SVMClassificationModelContentPanel(LeafNodeData selectedNode) {
        // Any exception from jbInit or runTimePanelLoad is only printed, so the panel stays with
        // whatever components were added before the failure. jbInit must run first, because
        // runTimePanelLoad relies on the coefficient table and default sort values it creates.
        m_model = (ClassificationModel) (selectedNode.getOdmObject());
        try {
            isOneClassSVM = (m_model.getTargetAttributeName() == null);
            jbInit();
            this.runTimePanelLoad(selectedNode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public String getHelpId()
    {
    // One-class models get the anomaly help page, all others the SVM classification page.
    return isOneClassSVM ? "dm4j_anomaly_result_viewer_html" : "SVM_CLASSIFICATION_MODEL"; 
    }

    /**
     * Turns a class label into the numeric class id used by the model tables. Numbers pass through
     * unchanged; other values are looked up in m_targetMap first, then in the model's DM$PE table,
     * and a found id is cached for the life of the panel. For example, a label whose row holds vid
     * "2" returns Integer 2, and the next call for that label returns 2 without a query.
     */
    private Object getMappedTargetValue(Object aTargetValue) throws Exception {
        if (aTargetValue instanceof Number)
            return aTargetValue;

        Object value = m_targetMap.get(aTargetValue);

        if (null != value)
            return value;

        Vector targetIDVector = new Vector();
        java.sql.Connection con = null;
        try {
            // Preset so that any failure below, including an empty result where data.get(0)
            // throws, returns the original label rather than null.
            value = aTargetValue;
            con = DM4JConnectionManager.getDbConnection();

            // The target name is uppercased and compared with upper(attr), so the attribute match
            // ignores case while the class value must match exactly.
            String sql = "select vid from \"DM$PE<model_name>\" where upper(attr) = '<target>' and sval = '<target_value>'";
            sql = BrowserUtils.getReplacedString(sql, "<model_name>", m_model.getName());
            String attributeName = m_model.getTargetAttributeName().toUpperCase();
            sql = BrowserUtils.getReplacedString(sql, "<target>", DM4JStringUtils.escapeSingleQuotesForSQL(attributeName));
            sql = BrowserUtils.getReplacedString(sql, "<target_value>", DM4JStringUtils.escapeSingleQuotesForSQL(aTargetValue.toString()));

            Vector data = BrowserUtils.getVectorData(con, sql);

            if (data != null) {
                // Only the first row is used; its first column is parsed as an integer and cached
                // under the original label.
                Object[] e = (Object[]) data.get(0);
                value = new Integer(e[0].toString());
                m_targetMap.put(aTargetValue, value);
            }

        } catch (Exception ex) {
        } finally {
            try {
                // Each uncached lookup opens its own connection, closed here whether or not the
                // query succeeded.
                if (con != null)
                    con.close();
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * Initialize the UI components
     */
    private void jbInit() throws Exception {

        //Initializes resource bundle
        BrowserUtils.getBundleInstance();

        // Rows grow downward; each row++ moves the next addComponent call to a new grid row.
        int row = 0;

        JLabel targetLabel = new JLabel();
        targetLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
        addComponent(targetLabel, TOPLABELITEMINSETS, row, 0);

        addComponent(m_targetAttribName, TOPVALUEITEMINSETS, row++, 1);

        lblTarget.setText(DM4JResourceUtilities.getUIString("CLASS_TARGET_CLASS") + ":");
        lblTarget.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TARGET_CLASS"));
        lblTarget.setLabelFor(targetComboBox);

        // Items are added before the action listener is attached below, so filling the box never
        // triggers a reload.
        CategorySet cs = m_model.getTargetCategorySet();

        // populate the target drop down box;
        for (int i = 0; i < cs.getSize(); ++i) {
            targetComboBox.addItem(cs.getValue(i));
        }

        targetComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                targetComboBox_actionPerformed(e);
            }
        });


        addComponent(lblTarget, TOPLABELITEMINSETS, row, 0);
        addComponent(targetComboBox, TOPLABELITEMINSETS, row++, 1);

        boolean isLinear;

        // The kernel comes from the build settings; if reading them throws, the model metadata
        // query decides instead, the same fallback runTimePanelLoad uses.
        try {
            SVMClassificationSettings model = (SVMClassificationSettings) m_model.getBuildSettings().getAlgorithmSettings();
            isLinear = model.getKernelFunction().equals(KernelFunction.kLinear);
        } catch (Exception ex) // no priors recorded in model settings
        {
            System.out.print("Failure retrieving model settings, probably due to missing priors, weights or cost matrix.");
            ex.printStackTrace();
            isLinear = DMEMetadata.isSVMModelLinear(m_model.getName());
        }

        // Only linear models get the bias row and coefficient table; otherwise m_coefficientTable
        // stays null, which targetComboBox_actionPerformed checks before loading.
        if (isLinear) {
            lblBias.setText(DM4JResourceUtilities.getUIString("CLASS_SVM_BIAS") + ":");
            lblBias.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_SVM_BIAS"));
            lblBias.setLabelFor(lblBiasValue);
            addComponent(lblBias, MIDLABELITEMINSETS, row, 0);
            addComponent(lblBiasValue, MIDLABELITEMINSETS, row++, 1);

            m_coefficientTable = new SVMCoefficientTable(m_model);

            JLabel coeffLabel = new JLabel();
            coeffLabel.setText(DM4JResourceUtilities.getUIString("COMMON_COEFFICIENTS"));
            addAnchoredComponent(coeffLabel, MIDLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.SOUTHWEST);

            m_sortAbsoluteCoefficientValue.setText(DM4JResourceUtilities.getUIString("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
            m_sortAbsoluteCoefficientValue.setMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
            m_sortAbsoluteCoefficientValue.setSelected(false);

            // Replaces the button created by the field initializer, so the export listener and the
            // panel layout both use this icon button.
            m_exportButton = new JButton(IconManager.createIcon(
                    "oracle/dmt/dm4j/browser/resource/images/save.gif"));
            m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));

            m_exportButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {

                                BrowserUtils.getBundleInstance();
                                ExportDialog exportDlg = new ExportDialog(BrowserFrame.getMainFrame(),
                                        DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
                                // Exports the whole coefficient table only when the dialog was not
                                // cancelled; errors are printed.
                                if (false == exportDlg.isCancelled()) {
                                    exportDlg.export(m_coefficientTable);
                                } // if
                            } // try
                            catch (Exception ex) {
                                ex.printStackTrace();
                            } // catch


                        }
                    }
            );

            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));

            m_filter.setText(DM4JResourceUtilities.getUIString("COMMON_FILTER"));
            m_filter.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER"));
            m_coefficientScrollPane.getViewport().add(m_coefficientTable);
            m_coefficientScrollPane.setPreferredSize(null);


            // Default sort column and order are localized UI strings, placed in m_condition by
            // runTimePanelLoad.
            m_defaultSortBy = DM4JResourceUtilities.getUIString(
                    "COMMON_FILTER_SORT_COEFFICIENT");
            m_defaultSortOrder = DM4JResourceUtilities.getUIString(
                    "SORT_DIALOG_SORT_RULES_DESC");


            JPanel refreshPanel = new JPanel();

            // Integer, unsigned field that starts at 100; an empty entry makes getNumber return
            // null, which the refresh and filter handlers reject.
            m_tfSize.setDataType(java.lang.Integer.TYPE);
            m_tfSize.setNumber(m_defaultFectchSize);
            m_tfSize.setSigned(false);
            m_tfSize.setColumns(5);
            m_tfSize.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));
            m_lblSize.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_FETCHSIZE"));
            m_lblSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_FETCHSIZE"));
            m_lblSize.setLabelFor(m_tfSize);

            m_btnRefresh.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_REFRESH"));
            m_btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_REFRESH"));
            m_btnRefresh.setEnabled(true);
            m_btnRefresh.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            m_btnRefresh_actionPerformed(e);
                        }
                    }
            );

            GridBagConstraints constraints;

            // Build the fetch size / refresh panel
            refreshPanel.setLayout(new GridBagLayout());
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;

            constraints.gridx = GridBagConstraints.RELATIVE;
            constraints.gridy = 0;
            refreshPanel.add(m_lblSize, constraints);
            refreshPanel.add(m_tfSize, constraints);
            refreshPanel.add(m_btnRefresh, constraints);

            // The trailing empty label takes all extra width, which keeps the fetch-size controls
            // packed to the left.
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            refreshPanel.add(new JLabel(), constraints);

            // filterPanel
            JPanel filterPanel = new JPanel(new BorderLayout());
            JPanel filterPanelEast = new JPanel(new FlowLayout());
            filterPanel.add(refreshPanel, BorderLayout.WEST);
            filterPanelEast.add(m_scale);
            filterPanelEast.add(m_filter);
            filterPanelEast.add(m_exportButton);

            filterPanel.add(filterPanelEast, BorderLayout.EAST);

            // p_sortOptionsPanel contains the checkboxes
            //   m_sortAbsoluteCoefficientValue
            JPanel p_sortOptionsPanel = new JPanel(new BorderLayout());
            JPanel panel_sortOptionsWestPanel = new JPanel(new FlowLayout());
            p_sortOptionsPanel.add(panel_sortOptionsWestPanel, BorderLayout.WEST);
            panel_sortOptionsWestPanel.add(m_sortAbsoluteCoefficientValue);

            // p_TablePanel holds the filter panel, the coefficient table
            //   (m_coefficientScrollPane) and the sort options panel
            JPanel p_TablePanel = new JPanel(new BorderLayout());
            p_TablePanel.add(filterPanel, BorderLayout.NORTH);
            p_TablePanel.add(m_coefficientScrollPane, BorderLayout.CENTER);
            p_TablePanel.add(p_sortOptionsPanel, BorderLayout.SOUTH);

            // The table panel spans two columns and two rows and fills both ways, so it takes the
            // space left by the label rows above.
            addFilledComponent(p_TablePanel, MIDLABELITEMINSETS, row++, 0, 2, 2, GridBagConstraints.BOTH);

            // This is a dummy label to achieve vertical "spacer" effect.
            addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row, 1, 4, 2, GridBagConstraints.BOTH);
        } else {
            // Non-linear models get only this spacer below the target rows.
            addFilledComponent(new JLabel(" "),
                    TOPLABELITEMINSETS, row, 1, 4, 2,
                    GridBagConstraints.BOTH);
        }
    }

    /**
     * Stores the flag in m_condition and sets it on the table; the table is not reloaded here.
     */
    protected void m_sortAbsoluteCoefficientValue_actionPerformed(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {

            boolean is_Sorted = m_sortAbsoluteCoefficientValue.isSelected();

            m_condition.put("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT", is_Sorted);

            int columnIndex = 2;

            if (is_Sorted) {
                m_coefficientTable.setSortAbsoluteCoefficient(true);
            } else {
                m_coefficientTable.setSortAbsoluteCoefficient(false);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    protected void targetComboBox_actionPerformed(ActionEvent e) {

        // Returns early when there is no table (non-linear model) or the table reports it is not
        // loaded, such as when runTimePanelLoad changes the selection before the first load.
        if (m_coefficientTable == null || !m_coefficientTable.isLoaded())
            return;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            Object value = targetComboBox.getSelectedItem();
            // loadBias receives the mapped id here, as elsewhere. Its quoting
            // branch handles either form.
            loadBias(getMappedTargetValue(value));
            // The bias is loaded before the table here, the reverse of the other handlers;
            // loadBias catches its own errors, so only mapping or table load failures reach the
            // catch.
            m_coefficientTable.load(getMappedTargetValue(value), m_condition);
            m_coefficientTable.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Reloads only the coefficient table with the new fetch size; the bias label is left as it
     * was.
     */
    private void m_btnRefresh_actionPerformed(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            Object value = targetComboBox.getSelectedItem();

            Number number = m_tfSize.getNumber();

            if (number != null) {
                // Stored as a new Integer so the condition map holds the same type as the default
                // fetch size.
                m_condition.put("COMMON_FETCH_SIZE", new Integer(number.intValue()));
                m_coefficientTable.load(getMappedTargetValue(value), m_condition);
                m_coefficientTable.repaint();
            } else {
                // The cursor is reset both here and in finally; the early return leaves the
                // condition and table unchanged.
                DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Runs once from the constructor after jbInit, and reads the model again from the node.
     */
    private void runTimePanelLoad(LeafNodeData selectedNode) throws Exception {
        m_model = (ClassificationModel) (selectedNode.getOdmObject());

        boolean isLinear;

        try {
            SVMClassificationSettings model =
                    (SVMClassificationSettings) m_model.getBuildSettings().getAlgorithmSettings();
            // Same kernel test as in jbInit, with the same metadata fallback, so both methods
            // agree on whether the table exists.
            isLinear = model.getKernelFunction().equals(KernelFunction.kLinear);

        } catch (Exception ex) {
            ex.printStackTrace();
            isLinear = DMEMetadata.isSVMModelLinear(m_model.getName());
        }


        if (isLinear) {
            m_targetAttribName.setText(m_model.getTargetAttributeName());
            Object value = targetComboBox.getSelectedItem();
            // With exactly two classes the second item is selected; this fires
            // targetComboBox_actionPerformed, which does nothing yet because the table is not
            // loaded, so the first load happens below with this value.
            if (targetComboBox.getItemCount() == 2) {
                targetComboBox.setSelectedIndex(1);
                value = targetComboBox.getSelectedItem();
            }

            m_condition.put("COMMON_FETCH_SIZE", m_defaultFectchSize);
            m_condition.put("COMMON_FILTER_SORT_VALUE", m_defaultSortBy);
            m_condition.put("COMMON_FILTER_SORT_ORDER", m_defaultSortOrder);
            // Both the lookup table and the transparency tables are fetched once here and reused
            // by later reloads through m_condition.
            m_lookupTableMap = DatabaseMetadata.getODMrTextLookupTable(m_model.getName());

            m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);

            m_xformTables = null;

            Connection con = null;

            try {
                con = DM4JConnectionManager.getDbConnection();

                // A failure leaves m_xformTables null, which below means unscaled mode with the
                // scale button disabled.
                m_xformTables = DMEMetadata.getInstance().getTransparencyTables(con, null, m_model.getName());

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != con) {
                    try {
                        con.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // When normalization tables exist the panel starts in scaled mode, with the button
            // offering to unscale.
            if (m_xformTables != null) {
                m_condition.put("MENU_DATA_XFORM_NORMALIZE", m_xformTables);
                m_isScaled = true;
                m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
                m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
            } else {
                m_condition.put("MENU_DATA_XFORM_NORMALIZE", null);
                m_isScaled = false;
                m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
                m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
                m_scale.setEnabled(false);
            }

            // The first load uses the defaults put into m_condition above, and the bias query
            // reads m_isScaled as just set.
            m_coefficientTable.load(getMappedTargetValue(value), m_condition);
            loadBias(getMappedTargetValue(value));
            Grid grid = m_coefficientTable.getGrid();
            // From here on every selection change in the grid passes through this panel's
            // vetoableChange.
            GeneralGridSelectionManager selManager =
                    new GeneralGridSelectionManager(0, 2, 0);

            grid.setGridSelectionManager(selManager);
            selManager.addVetoableChangeListener(this);

            Dm4jSpreadTableExcelAdapter excelAdaptor = new Dm4jSpreadTableExcelAdapter(m_coefficientTable);

            // The filter, scale and sort listeners are attached only for linear models, once per
            // panel since this method runs only from the constructor.
            m_filter.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_filter_actionPerformed(e);
                }
            });

            m_scale.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_scale_actionPerformed(e);
                }
            });

            m_sortAbsoluteCoefficientValue.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_sortAbsoluteCoefficientValue_actionPerformed(e);
                }
            });

            // Scaling is hidden for one-class models even when normalization tables exist.
            m_scale.setVisible(!isOneClassSVM);
        }
    }


    /**
     * Enables or disables the table controls depending on the selected coefficient row.
     */
    public void vetoableChange(PropertyChangeEvent evt) {

        TwoDSelection oldSelection = (TwoDSelection) evt.getOldValue();
        TwoDSelection newSelection = (TwoDSelection) evt.getNewValue();
        // Button states change only when the selected row differs from the previous one.
        int row = newSelection.getSingleRow();

        if (row != oldSelection.getSingleRow()) {

            BrowserUtils.getBundleInstance();
            final String notAvailable = DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT");
            final String getError = DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED");
            // Stays at its initial value when no row is selected, so the first branch below
            // compares it with the two message strings.
            String primaryKeyValue = "";

            if (row >= 0 ) {
                // Column 0 of the new row holds either an attribute key or one of the two messages
                // the table shows when there are no coefficients or fetching them failed.
                primaryKeyValue = (String) m_coefficientTable.getGrid().getModel().getData(0, row);
            }

            if (primaryKeyValue != null) {
                // A message row disables sorting, export and scaling; a real row enables them,
                // with scaling only when normalization tables exist.
                if (!primaryKeyValue.equals(notAvailable) && !primaryKeyValue.equals(getError)) {
                    m_sortAbsoluteCoefficientValue.setEnabled(true);
                    m_exportButton.setEnabled(true);
                    m_filter.setEnabled(true);
                    if (m_model != null) {
                        if (m_xformTables != null)
                         m_scale.setEnabled(true);
                        else
                       m_scale.setEnabled(false);
                    }
                } else {
                    m_sortAbsoluteCoefficientValue.setEnabled(false);
                    m_exportButton.setEnabled(false);
                    m_scale.setEnabled(false);
                }
                // Returns before the label refresh below, which runs only when the row did not
                // change or the cell is null.
                return;
            } else {
                // A null cell enables the controls the same way as a real row.
                m_sortAbsoluteCoefficientValue.setEnabled(true);
                m_exportButton.setEnabled(true);
                m_filter.setEnabled(true);
                if (m_model != null) {
                    if (m_xformTables != null)
                        m_scale.setEnabled(true);
                    else
                        m_scale.setEnabled(false);
                }
            }
        }
        // Keeps the scale button label in step with m_isScaled.
        if (m_isScaled) {
            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
        } else {
            m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
            m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
        }
    }

    protected void m_filter_actionPerformed(ActionEvent e) {
        try {
            // The wait cursor covers dialog construction and is reset before display so it is not
            // shown while the dialog is open.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            FilterAttributesDialog filterDlg =
                    new FilterAttributesDialog(null, m_model, m_condition,
                            DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_DIALOG"), true);
                            
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            filterDlg.display();
            // A cancelled dialog leaves m_condition and the table unchanged.
            if (filterDlg.isCancelled()) {
            } else {
                Vector selectedAttributes = filterDlg.getSelectedAttributes();
                Double topValue = filterDlg.getTopValue();
                Double bottomValue = filterDlg.getBottomValue();
                Boolean isAbsoluteValue = filterDlg.isFilterByAbsoluteValue();
                Boolean isInclude = filterDlg.isIncludedAttributes();
                String sortByValue = filterDlg.getSortByValue();
                String sortOrderValue = filterDlg.getSortOrderValue();
                // Filter choices are stored even when the fetch size check below fails, but sort
                // and lookup settings and the reload happen only with a valid fetch size.
                m_condition.put("COMMON_FILTER_ATTRIBUTES", selectedAttributes);
                m_condition.put("COMMON_FILTER_TOP", topValue);
                m_condition.put("COMMON_FILTER_BOTTOM", bottomValue);
                m_condition.put("COMMON_FILTER_BY_ABSOULTE_VALUES", isAbsoluteValue);
                m_condition.put("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES", isInclude);

                Number number = m_tfSize.getNumber();

                if (number != null) {
                    m_condition.put("COMMON_FETCH_SIZE", new Integer(number.intValue()));
                    m_condition.put("COMMON_FILTER_SORT_VALUE", sortByValue);
                    m_condition.put("COMMON_FILTER_SORT_ORDER", sortOrderValue);
                    m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);

                    Object value = targetComboBox.getSelectedItem();
                    m_coefficientTable.load(getMappedTargetValue(value), m_condition);
                    m_coefficientTable.repaint();
                } else {
                    DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The button label decides the direction: the scale label switches to scaled mode, any other
     * label to unscaled. m_isScaled must be set before loadBias, because it picks the bias query
     * from that flag. A failure is shown and puts the mode back, so the label and mode stay as
     * they were.
     */
    protected void m_scale_actionPerformed(ActionEvent e) {

        String title = m_scale.getText();
        Object value = targetComboBox.getSelectedItem();
        // Kept so the catch can put both the flag and the condition entry back to the prior mode.
        boolean wasScaled = m_isScaled;
        try {
            if (title.equals(DM4JResourceUtilities.getUIString("COMMON_SCALE"))) {
                m_isScaled = true;
                // The coefficient table receives the normalization tables through this key;
                // unscaled mode puts null under it instead.
                m_condition.put("MENU_DATA_XFORM_NORMALIZE", m_xformTables);
                m_coefficientTable.load(getMappedTargetValue(value), m_condition);
                // loadBias catches its own errors, so the catch below handles only mapping and
                // table load failures.
                loadBias(getMappedTargetValue(value));

                m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_UNSCALE"));
                m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNSCALE"));
            } else {
                m_isScaled = false;
                m_condition.put("MENU_DATA_XFORM_NORMALIZE", null);
                m_coefficientTable.load(getMappedTargetValue(value), m_condition);
                loadBias(getMappedTargetValue(value));
                m_scale.setText(DM4JResourceUtilities.getUIString("COMMON_SCALE"));
                m_scale.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCALE"));
            }
        } catch (Exception exc) {
            m_isScaled = wasScaled;
            m_condition.put("MENU_DATA_XFORM_NORMALIZE", wasScaled ? m_xformTables : null);
            DM4JCommonUIUtils.showErrorMessage(this, exc.getMessage());
        }
    }

    // Loads the bias for the given target; when scaled, the bias is de-normalized
    private void loadBias(Object aTargetValue) {
        // Unscaled bias: the negated b of the selected class from the model's DM$PZ table.
        String sql3 = "SELECT b * -1 FROM \"DM$PZ<model_name>\" WHERE class_id = <target>";
        // Scaled bias: for normalized x' = (x - shift) / scale, the original-unit bias is the
        // normalized bias minus the sum of coefficient * shift / scale. With bias 1 and one
        // coefficient 2, shift 10, scale 5, the result is 1 - 4 = -3. Rows with scale 0 are
        // skipped to avoid division by zero, and nvl gives 0 when none remain.
        String sql6 = "SELECT (s.coefficient - de_norm.sum_coefficient) as bias " +
                " FROM  (SELECT (b * -1) as coefficient FROM \"DM$PZ<model_name>\" WHERE class_id = <target>) s, " +
                " (SELECT nvl(SUM(c.coefficient * n.shift / n.scale), 0) as sum_coefficient   " +
                " FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m, <norm_table> n   " +
                " WHERE m.attr = n.col (+) AND c.class_id = <target> AND " +
                "c.attr_id = m.aid AND m.aid != 1 AND n.scale <> 0) de_norm";

        java.sql.Connection con = null;
        Vector data = new Vector();

        try {
            con = DM4JConnectionManager.getDbConnection();
            String metadata = null;
            String sql = m_isScaled ? sql6 : sql3;

            // The normalization table name is substituted only in scaled mode; the unscaled query
            // has no placeholder.
            if (m_isScaled && m_xformTables != null)
                sql = BrowserUtils.getReplacedString(sql, "<norm_table>", (String) m_xformTables.get("XNORM"));

            sql = BrowserUtils.getReplacedString(sql, "<model_name>", m_model.getName());

            // Numeric class ids go into the query bare; any other value is quoted with single
            // quotes escaped.
            if (aTargetValue instanceof Number)
                sql = BrowserUtils.getReplacedString(sql, "<target>", aTargetValue.toString());
            else
                sql = BrowserUtils.getReplacedString(sql, "<target>", "'" + DM4JStringUtils.escapeSingleQuotesForSQL(aTargetValue.toString()) + "'");


            // On any error data keeps its empty initial Vector, so the bias label is cleared
            // below.
            data = BrowserUtils.getVectorData(con, sql);
        } catch (Exception e) {
        } finally {
            try {
                if (con != null)
                    con.close();
            } catch (Exception ee) {
            }
        }


        int rows = 0;

        if (data != null)
            rows = data.size();

        if (rows > 0) {
            Object[] array = (Object[]) data.get(0);
            // The first column of the first row is read as a String and parsed as a double before
            // formatting.
            double d = new Double((String) array[0]).doubleValue();
            lblBiasValue.setText(DM4JNumericFormat.format(d, true, 8) + "");
        } else
            lblBiasValue.setText("");
    }


}
