/*
 * Displays the features of a feature-extraction model as a combo box of feature ids above a table
 * of attribute coefficients, with fetch-size, refresh, filter and export controls. The constructor
 * first runs jbInit, which lays out the panel and queries the feature ids into the combo box. It
 * then runs runTimePanelLoad, which seeds the shared condition map with defaults, loads the first
 * feature and wires the filter and sort listeners. Every reload passes the selected feature id and
 * m_condition to NMFFeaturesTable.load, and the refresh, filter and combo handlers each change or
 * replace that map first. vetoableChange follows row selection in the table and toggles the
 * buttons from the first cell of the new row.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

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
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.FilterAttributesDialog;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionAlgorithmSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

public class NMFFeaturesPanel extends GriddedPanel implements VetoableChangeListener
{

    /**
     * Cast from the tree node's object in the constructor and cast again in runTimePanelLoad;
     * getFeatures uses its name to build the query.
     */
    OraFeatureExtractionModel m_model = null;

    JLabel lblFeature = new JLabel();
    JComboBox featureComboBox = new JComboBox();
    HashMap m_featureMap = new HashMap();
    JButton m_filter = new JButton();
    JButton m_exportButton = new JButton();
    // kept hidden in the panel
    JCheckBox m_sortAbsoluteCoefficientValue = new JCheckBox();

    /**
     * The number typed here becomes COMMON_FETCH_SIZE in the condition map on refresh and on
     * filter.
     */
    NumberTextField m_tfSize = new NumberTextField();
    JLabel m_lblSize = new JLabel();
    JButton m_btnRefresh = new JButton();

    /**
     * Shown in the fetch-size field at start and used as the fetch size for the first load.
     */
    Integer m_defaultFectchSize = new Integer(100);
    /**
     * These two sort defaults are display strings read in jbInit, and they are used only in the
     * initial load condition.
     */
    String m_defaultSortBy = null;
    String m_defaultSortOrder = null;

    NMFFeaturesTable m_featuresTable = null;

    JScrollPane m_featuresScrollPane = new JScrollPane();

    /**
     * Condition map handed to every table load; the filter handler replaces it with a new map, so
     * later combo changes and refreshes reuse the filter's settings.
     */
    HashMap m_condition = new HashMap();
    /**
     * Fetched in runTimePanelLoad only when a feature exists; the filter handler puts it back into
     * its new map so the text lookup survives filtering.
     */
    Hashtable m_lookupTableMap = null;

    /**
     * jbInit must run before runTimePanelLoad, because the latter needs the table and the combo
     * items that jbInit creates; any exception is only printed, which can leave the panel partly
     * built.
     */
    public NMFFeaturesPanel(LeafNodeData data)
    {
        m_model = (OraFeatureExtractionModel) data.getOdmObject();
        try
        {
            jbInit();
            runTimePanelLoad(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getHelpId()
    {
        return "NMF_MODEL";
    }

    /**
     * Reloads the selected feature with the typed fetch size and does nothing when no feature is
     * selected; for example, typing 250 puts COMMON_FETCH_SIZE=250 into the existing map, so
     * filter and sort keys already there are kept.
     */
    private void m_btnRefresh_actionPerformed(ActionEvent e)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            Integer featureId = (Integer) featureComboBox.getSelectedItem();
            if (featureId != null)
            {
                Number n = m_tfSize.getNumber();
                if (n == null)
                {
                    // The early return skips the final cursor reset, so the cursor is restored
                    // here.
                    DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                m_condition.put("COMMON_FETCH_SIZE", new Integer(n.intValue()));
                m_featuresTable.load(featureId, m_condition);
                m_featuresTable.repaint();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Fills the combo box with the model's distinct feature ids in ascending order, each parsed
     * into an Integer; a failure such as a non-numeric id is printed and stops adding the
     * remaining rows.
     */
    private void getFeatures()
    {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        int fetchSize = 1000;
        try
        {
            conn = DM4JConnectionManager.getDbConnection();
            stmt = conn.createStatement();
            // Rows are fetched 1000 per round trip.
            stmt.setFetchSize(fetchSize);
            String sql = "select distinct feature_id from \"DM$PZ<model_name>\" order by feature_id";
            if (m_model != null)
            {
                String modelName = m_model.getName();
                // double embedded quotes so the name stays inside the quoted identifier
                if (modelName != null)
                    modelName = modelName.replace("\"", "\"\"");
                // When m_model is null the placeholder is left in the SQL unchanged.
                sql = BrowserUtils.getReplacedString(sql, "<model_name>", modelName);
            }
            rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                String featureId = rs.getString("feature_id");
                if (featureId != null)
                {
                    featureComboBox.addItem(new Integer(featureId));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Each resource is closed in its own try so that a failure closing one does not skip
            // closing the others.
            try
            {
                if (stmt != null)
                    stmt.close();
            }
                    catch (Exception ex)
            {
            }
            try
            {
                if (rs != null)
                    rs.close();
            }
                    catch (Exception ex)
            {
            }
            try
            {
                if (conn != null)
                    conn.close();
            }
                    catch (Exception ex)
            {
            }
        }
    }

    private void jbInit() throws Exception
    {
        // The label and combo share row 0 because row is only incremented on the second call; the
        // table pane then takes row 1 and the spacer row 2.
        int row = 0;
        lblFeature.setText(DM4JResourceUtilities.getUIString("COMMON_FEATURES"));
        lblFeature.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FEATURES"));
        lblFeature.setLabelFor(featureComboBox);
        // Runs before the combo listener is attached: adding the first item selects it, and a
        // listener present at that point would call load while m_featuresTable is still null.
        getFeatures();
        featureComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                featureComboBox_actionPerformed(e);
            }
        });
        addComponent(lblFeature, TOPLABELITEMINSETS, row, 0);
        addComponent(featureComboBox, TOPLABELITEMINSETS, row++, 1);

        // The model becomes the table's data item; load throws if it is null.
        m_featuresTable = new NMFFeaturesTable(m_model);



        m_sortAbsoluteCoefficientValue.setVisible(false);
        m_sortAbsoluteCoefficientValue.setEnabled(false);
        m_sortAbsoluteCoefficientValue.setText(
                DM4JResourceUtilities.getUIString("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
        m_sortAbsoluteCoefficientValue.setMnemonic(
                DM4JResourceUtilities.getUIMnemonic("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT"));
        m_sortAbsoluteCoefficientValue.setSelected(false);

        // Replaces the button created at field initialisation, so the listener must be attached to
        // this new instance.
        m_exportButton = new JButton (IconManager.createIcon(
                "oracle/dmt/dm4j/browser/resource/images/save.gif"));
        m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        m_exportButton.addActionListener(new java.awt.event.ActionListener(){
        public void actionPerformed(ActionEvent e){
            try{
                BrowserUtils.getBundleInstance();
                ExportDialog ed = new ExportDialog(BrowserFrame.getMainFrame(),
                    DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
                // Export runs only when the dialog was not cancelled, and it writes the rows
                // currently loaded in the table.
                if (false == ed.isCancelled())
                    ed.export(m_featuresTable);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    });

        // Only the text is set here; the click listener is attached in runTimePanelLoad.
        m_filter.setText(DM4JResourceUtilities.getUIString("COMMON_FILTER"));
        m_filter.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER"));

        //add features table to scroll pane
        m_featuresScrollPane.getViewport().add(m_featuresTable);
        // A null preferred size makes the scroll pane compute its size from its contents.
        m_featuresScrollPane.setPreferredSize(null);

        m_defaultSortBy = DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT");
        m_defaultSortOrder = DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC");

        JPanel jpLayOut = new JPanel();
        // The field accepts unsigned integers only and is five columns wide.
        m_tfSize.setDataType(int.class);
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
        m_btnRefresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnRefresh_actionPerformed(e);
            }
        });

        jpLayOut.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;

        // RELATIVE puts each component in the next column of row 0, and the weighted empty label
        // takes the spare width so the fetch-size controls stay on the left.
        cons.gridx = GridBagConstraints.RELATIVE;
        cons.gridy = 0;
        //add fetch size related ui into the panel
        jpLayOut.add(m_lblSize, cons);
        jpLayOut.add(m_tfSize, cons);
        jpLayOut.add(m_btnRefresh, cons);
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        jpLayOut.add(new JLabel(), cons); //fill free space
        //arrange the buttons
        JPanel buttonPane = new JPanel(new BorderLayout());
        JPanel tempPane1 = new JPanel(new FlowLayout());
        buttonPane.add(jpLayOut, BorderLayout.WEST);
        tempPane1.add(m_sortAbsoluteCoefficientValue);
        tempPane1.add(m_filter);
        tempPane1.add(m_exportButton);
        buttonPane.add(tempPane1, BorderLayout.EAST);

        JPanel topPane = new JPanel(new BorderLayout());
        topPane.add(buttonPane, BorderLayout.NORTH);
        topPane.add(m_featuresScrollPane, BorderLayout.CENTER);

        addFilledComponent(topPane, MIDLABELITEMINSETS, row++, 0, 2, 2, 1);

        addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row, 1,
                4, 2, 1);
    }

    /**
     * Opens the filter dialog prefilled from the current condition map and, unless it is
     * cancelled, rebuilds the map from the dialog's choices and reloads the selected feature.
     */
    protected void m_filter_actionPerformed(ActionEvent e)
    {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            FilterAttributesDialog dlg = new FilterAttributesDialog(null, m_model, m_condition, DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_DIALOG"), true);

            // The cursor is reset before the dialog opens so the user does not see a wait cursor
            // while choosing.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dlg.display();
            if (dlg.isCancelled())
                return;
            Vector attributes = dlg.getSelectedAttributes();
            Double top = dlg.getTopValue();
            Double bottom = dlg.getBottomValue();
            Boolean filterByAbsoluteValue = dlg.isFilterByAbsoluteValue();
        	Boolean includeAttributes = dlg.isIncludedAttributes();
            String sortByValue = dlg.getSortByValue();
            String sortOrderValue = dlg.getSortOrderValue();
            // A new map drops every earlier key, so fetch size, sort and lookup must be put back
            // below; if the fetch field is empty, the map keeps only the filter keys.
            m_condition = new HashMap();
            m_condition.put("COMMON_FILTER_ATTRIBUTES", attributes);
            m_condition.put("COMMON_FILTER_TOP", top);
            m_condition.put("COMMON_FILTER_BOTTOM", bottom);
            m_condition.put("COMMON_FILTER_BY_ABSOULTE_VALUES", filterByAbsoluteValue);
            m_condition.put("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES", includeAttributes);
            Number n = m_tfSize.getNumber();
            if (n != null)
            {
                m_condition.put("COMMON_FETCH_SIZE", new Integer(n.intValue()));
                m_condition.put("COMMON_FILTER_SORT_VALUE", sortByValue);
                m_condition.put("COMMON_FILTER_SORT_ORDER", sortOrderValue);
                m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);
                Integer featureId = (Integer) featureComboBox.getSelectedItem();
                if (featureId != null)
                {
                    m_featuresTable.load(featureId, m_condition);
                    m_featuresTable.repaint();
                }
                m_featuresTable.repaint();
            }
            else
            {
                DM4JCommonUIUtils.showErrorMessage(this, "Please enter a fetch size.");
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the coefficient column between absolute and signed numeric sorting; it has no
     * effect until the table has finished a load.
     */
    protected void m_sortAbsoluteCoefficientValue_actionPerformed(ActionEvent e)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            boolean sortAbsolute = m_sortAbsoluteCoefficientValue.isSelected();
            int coeffColumn = 2;  //coeffColumn is the index of the coefficient column.
            if (sortAbsolute)
            {
                m_featuresTable.setSortAbsoluteCoefficient(true);
            }
            else
            {
                m_featuresTable.setSortAbsoluteCoefficient(false);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Reloads the table for the newly chosen feature, using whatever condition map is current.
     */
    protected void featureComboBox_actionPerformed(ActionEvent e)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            Integer featureId = (Integer) featureComboBox.getSelectedItem();
            if (featureId != null)
            {
                m_featuresTable.load(featureId, m_condition);
                m_featuresTable.repaint();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Runs after jbInit: it builds the first condition and loads the feature that the combo
     * selected automatically, then installs the selection manager and listeners.
     */
    private void runTimePanelLoad(LeafNodeData data)
            throws Exception
    {
        m_model = (OraFeatureExtractionModel) data.getOdmObject();
        OraFeatureExtractionAlgorithmSettings as = (OraFeatureExtractionAlgorithmSettings) m_model.getBuildSettings().getAlgorithmSettings();

        Integer featureId = (Integer) featureComboBox.getSelectedItem();
        if (featureId != null)
        {
            m_condition.put("COMMON_FETCH_SIZE", m_defaultFectchSize);
            m_condition.put("COMMON_FILTER_SORT_VALUE", m_defaultSortBy);
            m_condition.put("COMMON_FILTER_SORT_ORDER", m_defaultSortOrder);
            // The text lookup table is read from the database for this model once, here.
            m_lookupTableMap = DatabaseMetadata.getODMrTextLookupTable(m_model.getName());
            m_condition.put("COMMON_TEXT_LOOKUP", m_lookupTableMap);
            m_featuresTable.load(featureId, m_condition);
        }

        Grid grid = m_featuresTable.getGrid();
        // Replaces the selection manager installed by the table's constructor so that this panel
        // can listen for row changes through vetoableChange.
        GeneralGridSelectionManager selMgr = new GeneralGridSelectionManager(0, 2, 0);
        grid.setGridSelectionManager(selMgr);
        selMgr.addVetoableChangeListener(this);

        // Excel support
        new Dm4jSpreadTableExcelAdapter(m_featuresTable);

        m_filter.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_filter_actionPerformed(e);
            }
        });

        m_sortAbsoluteCoefficientValue.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_sortAbsoluteCoefficientValue_actionPerformed(e);
            }
        });
    }


    /**
     * Never vetoes; it only reacts when the single selected row changes, reading the first cell of
     * the new row.
     */
    public void vetoableChange(PropertyChangeEvent event)
    {
        TwoDSelection oldSel = (TwoDSelection) event.getOldValue();
        TwoDSelection newSel = (TwoDSelection) event.getNewValue();
        int newRowSel = newSel.getSingleRow();
        int oldRowSel = oldSel.getSingleRow();

        if (newRowSel != oldRowSel)
        {
            BrowserUtils.getBundleInstance();
            String noCoefficientText = DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT");
            String failedCoefficientText = DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED");

            //get coefficient
            String coeffValue = "";

            //get the first cell of the newly selected row
            if (newRowSel >= 0)
            {
                coeffValue = (String)m_featuresTable.getGrid().getModel().getData(0, newRowSel);
            }
            if (coeffValue != null)
            {
                // A row holding the no-coefficient or failure message means no coefficients
                // loaded, so sorting and export are disabled while the filter button is left as it
                // is.
                if (coeffValue.equals(noCoefficientText) || coeffValue.equals(failedCoefficientText))
                {
                    m_sortAbsoluteCoefficientValue.setEnabled(false);
                    m_exportButton.setEnabled(false);
                }
                else
                {
                    m_sortAbsoluteCoefficientValue.setEnabled(true);
                    m_exportButton.setEnabled(true);
                    m_filter.setEnabled(true);
                }
            }
            else
            {
                // items may have been removed from the data model
                m_sortAbsoluteCoefficientValue.setEnabled(true);
                m_exportButton.setEnabled(true);
                m_filter.setEnabled(true);
            }
        }
    }
}
