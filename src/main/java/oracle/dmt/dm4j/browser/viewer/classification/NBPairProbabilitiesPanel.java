/*
 * Shows a classification model's Naive Bayes pair probabilities for one chosen target class, with
 * that class's prior probability above the table. The constructor builds the widgets first, then
 * loads the model's data, the prior and the table, and only then hooks up the filter and unbin
 * buttons. Every table load gets the shared m_condition map, which holds the fetch size, sort,
 * filter settings and bin mode. Target change, refresh, filter and unbin each update that map and
 * reload the table for the selected target. A target that is not a number is first turned into a
 * numeric code by a database lookup, and each code found is cached.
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

import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.JButton;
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
import oracle.dmt.jdm.modeldetail.naivebayes.OraNaiveBayesModelDetail;

/**
 * Also listens for changes to the grid's row selection, but never vetoes one: it only uses them to
 * turn the export, filter and unbin buttons on or off.
 */
public class NBPairProbabilitiesPanel extends GriddedPanel implements VetoableChangeListener
{
  /**
   * Set in the constructor before jbInit runs, because jbInit reads the target categories from it
   * and builds the table from it.
   */
  ClassificationModel  m_model = null;
  private JLabel       m_targetAttribName = new JLabel();

  JLabel               lblTarget = new JLabel();
  JComboBox            targetComboBox = new JComboBox();
  /**
   * Cache from non-numeric target values to the numeric codes found by getMappedTargetValue; only
   * successful lookups are stored.
   */
  HashMap              m_targetMap = new HashMap();

  JLabel               lblTargetProbability = new JLabel();
  JLabel               lblTargetProbabilityValue = new JLabel();
  
  JButton              m_filter =  new JButton();
  JButton      m_unbin =  new JButton();
  /**
   * True when the table shows unbinned values, meaning m_xformTables is passed under the
   * MENU_DATA_XFORM_BIN key. The unbin button's label follows this flag.
   */
  boolean        m_isUnBinned = false;
    
  NumberTextField      m_tfSize        = new NumberTextField();
  JLabel               m_lblSize       = new JLabel();
  JButton              m_btnRefresh    = new JButton();
  /**
   * Initial fetch size of 100 rows, put into m_condition by runTimePanelLoad before any user
   * input.
   */
  Integer              m_defaultFectchSize  = new Integer(100);
  String               m_defaultSortBy      = null;
  String               m_defaultSortOrder   = null;
  
  /**
   * Transparency tables for the model, fetched once in runTimePanelLoad; stays null when the
   * lookup fails or returns nothing, and then unbinning is not offered.
   */
  Hashtable            m_xformTables   = null;
  NBPairProbabilitiesTable m_pairProbabilitiesTable = null;
  JScrollPane              m_pairProbabilitiesScrollPane = new JScrollPane();
  JButton                  m_exportButton = new JButton();

  /**
   * Load options passed to every m_pairProbabilitiesTable.load call; each handler changes some of
   * its keys and keeps the rest.
   */
  HashMap                  m_condition = new HashMap();
  
 public NBPairProbabilitiesPanel(
   LeafNodeData data
 )
 {
   // If jbInit or runTimePanelLoad throws, the exception is only printed, and the panel stays
   // partly built with no filter or unbin listeners attached.
   m_model = (ClassificationModel) data.getOdmObject();
   try
   {
     jbInit();
     runTimePanelLoad(data);
   }
   catch(Exception e)
   {
     e.printStackTrace();
   }
 }

 public String getHelpId()
 {
   return "NB_MODEL";
 }

  /**
   * Builds the layout: a grid of label and value rows for the target and its prior, then one
   * filled row holding the fetch-size controls, the buttons and the scrolling table.
   */
  private void jbInit()
    throws Exception
  {
    BrowserUtils.getBundleInstance();
    int rowIndex = 0;

    JLabel targetLabel = new JLabel();
    targetLabel.setText(DM4JResourceUtilities.getUIString("COMMON_TARGET"));
    addComponent(targetLabel, TOPLABELITEMINSETS, rowIndex, 0);
    addComponent(m_targetAttribName, TOPVALUEITEMINSETS, rowIndex++, 1);

    lblTarget.setText(DM4JResourceUtilities.getUIString("CLASS_TARGET_CLASS")+":");
    lblTarget.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("CLASS_TARGET_CLASS"));
    lblTarget.setLabelFor(targetComboBox);

    // Each category value of the target fills the combo box in model order. The first one added
    // becomes the selection that runTimePanelLoad later reads.
    Object targets[] = m_model.getTargetCategorySet().getValues();
    for(int i=0; i < targets.length; i++)
      targetComboBox.addItem(targets[i]);
    // The listener is added only after the items, so filling the box cannot start a load before
    // m_pairProbabilitiesTable exists.
    targetComboBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          targetComboBox_actionPerformed(e);
        }
    });
    addComponent(lblTarget, TOPLABELITEMINSETS, rowIndex, 0);
    addComponent(targetComboBox, TOPLABELITEMINSETS, rowIndex++, 1);

    lblTargetProbability.setText(DM4JResourceUtilities.getUIString("CLASS_PRIOR_PROBABILITY") +":");
    lblTargetProbability.setLabelFor(lblTargetProbabilityValue);
    addComponent(lblTargetProbability, MIDLABELITEMINSETS, rowIndex, 0);
    addComponent(lblTargetProbabilityValue, MIDLABELITEMINSETS, rowIndex++, 1);
    
    // The table is built here but stays empty until runTimePanelLoad calls load.
    m_pairProbabilitiesTable = new NBPairProbabilitiesTable(m_model);

    JLabel tableLabel = new JLabel();
    tableLabel.setText(DM4JResourceUtilities.getUIString("CLASS_PAIR_PROBABILITIES"));
    addComponent(tableLabel,TOPLABELITEMINSETS, rowIndex++, 0);

    m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
    m_unbin.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));

    m_filter.setText(DM4JResourceUtilities.getUIString("COMMON_FILTER"));
    m_filter.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER"));

    // Replaces the button made at field initialisation, so this icon button is the one placed in
    // the button panel.
    m_exportButton  = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    m_exportButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try {
          BrowserUtils.getBundleInstance();
          ExportDialog exportDialog = new ExportDialog(BrowserFrame.getMainFrame(),DM4JResourceUtilities.getUIString("EXPORT_TITLE"));
          // Exports only when the dialog was not cancelled; any error is printed and the panel
          // keeps working.
          if (!exportDialog.isCancelled()) {
            exportDialog.export(m_pairProbabilitiesTable);
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    m_pairProbabilitiesScrollPane.getViewport().add(m_pairProbabilitiesTable);
    // A null preferred size makes the scroll pane size itself from its contents and the layout.
    m_pairProbabilitiesScrollPane.setPreferredSize(null);
    
    // The default sort is by probability in descending order; these localized strings are stored
    // in m_condition as the first sort settings.
    m_defaultSortBy    = DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_PROBABILITY");
    m_defaultSortOrder = DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC");
    
    JPanel sizePanel = new JPanel();
    // Integer-only and unsigned, so the field holds a whole number that is not negative. getNumber
    // can still return null when the field is empty, which the handlers check.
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
    m_btnRefresh.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          m_btnRefresh_actionPerformed(e);
        }
      });
    // now add the layouts
    sizePanel.setLayout(new GridBagLayout());
    GridBagConstraints cGb = new GridBagConstraints();
    cGb.anchor = GridBagConstraints.WEST;
    cGb.gridx = GridBagConstraints.RELATIVE;
    cGb.gridy = 0;
    sizePanel.add(m_lblSize, cGb);
    sizePanel.add(m_tfSize, cGb);
    sizePanel.add(m_btnRefresh, cGb);
    // The last, empty label takes all the extra width, so the size label, field and refresh button
    // stay packed on the left.
    cGb.weightx = 1;
    cGb.fill = GridBagConstraints.HORIZONTAL;
    sizePanel.add(new JLabel(), cGb);
    
    JPanel topPanel = new JPanel(new BorderLayout());
    JPanel buttonPanel = new JPanel(new FlowLayout());
    topPanel.add(sizePanel, BorderLayout.WEST);
    buttonPanel.add(m_unbin);
    buttonPanel.add(m_filter);
    buttonPanel.add(m_exportButton);
    topPanel.add(buttonPanel, BorderLayout.EAST);

    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(topPanel, BorderLayout.NORTH);
    tablePanel.add(m_pairProbabilitiesScrollPane, BorderLayout.CENTER);
    
    addFilledComponent(tablePanel, MIDLABELITEMINSETS, rowIndex++, 0, 2, 2, 1);

    addFilledComponent(new JLabel(" "),     TOPLABELITEMINSETS, rowIndex, 1, 4, 2, 1);
  }
  
  /**
   * Gives the key the table and the prior query use for a target class. A Number is returned as
   * is, and a cached mapping is used when there is one. Otherwise the code is looked up in the
   * model's DM$PE table by matching the upper-cased target attribute and the string value.
   */
  private Object getMappedTargetValue(Object value)
    throws Exception
  {
    if (value instanceof Number)
      return value;

    // A miss also covers values whose earlier lookup failed, since failures are never cached.
    Object mappedValue = m_targetMap.get(value);
    if (mappedValue != null)
      return mappedValue;
      
    Vector targets = new Vector();
    Connection conn = null;
    try
    {
      mappedValue = value;
      conn = DM4JConnectionManager.getDbConnection();
      // Both substituted values sit inside quoted SQL literals, so their single quotes are escaped
      // first.
      String sql = "select nval from DM$PE<model_name> where upper(attr) = '<target>' and sval = '<target_value>'";
      sql = BrowserUtils.getReplacedString(
             BrowserUtils.getReplacedString(
              BrowserUtils.getReplacedString(sql,"<model_name>",m_model.getName()),
             "<target>",DM4JStringUtils.escapeSingleQuotesForSQL(m_model.getTargetAttributeName().toUpperCase())),
           "<target_value>",DM4JStringUtils.escapeSingleQuotesForSQL(value.toString()));
      targets = BrowserUtils.getVectorData(conn,sql);
      if (targets != null)
      {
        // Only the first row is used, and its first column is parsed as an Integer. An empty
        // result makes get(0) throw; that exception is swallowed, and the unmapped value is
        // returned without being cached.
        Object row[] = (Object[]) targets.get(0);
        mappedValue = new Integer(row[0].toString());
        m_targetMap.put(value,mappedValue);
      }
    }
    catch(Exception e)
    {
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch(Exception e)
      {}
    }
    return mappedValue;
  }
  
  //  select exp(p.log_prior) from dm$p1modelname p
  private double getTargetProbability(Object value)
    throws Exception
  {
    // Reads the prior as EXP(LOG_PRIOR) from the model's DM$P1 table for the given target code. It
    // returns 0.0 when the result is null, and also when any exception is swallowed, including one
    // from an empty result.
    double probability = 0.0;
    Vector targets = new Vector();
    Connection conn = null;
    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      // The value is inserted without quotes, so the query expects the numeric code from
      // getMappedTargetValue.
      String sql = "select EXP(p.LOG_PRIOR) from DM$P1<model_name> p where value = <target_value>" ;
      sql = BrowserUtils.getReplacedString(
              BrowserUtils.getReplacedString(sql,"<model_name>",m_model.getName()),
           "<target_value>",value.toString());
      targets = BrowserUtils.getVectorData(conn,sql);
      if (targets != null)
      {
        Object row[] = (Object[]) targets.get(0);
        probability = (new Double(row[0].toString())).doubleValue();
      }
    }
    catch(Exception e)
    {
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch(Exception e)
      {}
    }
    return probability;
  }
  
  /**
   * Runs when the user picks a different target class: it refreshes the prior label, then reloads
   * the table with the current m_condition, so filter, sort and bin settings carry over.
   */
  private void targetComboBox_actionPerformed(ActionEvent e) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      double probability = 0.0;
      Object targetObject = targetComboBox.getSelectedItem();
      try
      {
        // If the prior lookup fails, the label shows 0 instead of stopping the table reload.
        probability = getTargetProbability(getMappedTargetValue(targetObject));
      }
      catch(Exception probEx)
      {
        
      }
      lblTargetProbabilityValue.setText(DM4JNumericFormat.format(probability,false,10));
      m_pairProbabilitiesTable.load(getMappedTargetValue(targetObject),m_condition);
      m_pairProbabilitiesTable.repaint();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * Shows the filter dialog built from the current m_condition. Unless it is cancelled, the map is
   * rebuilt from the dialog's choices and the table is reloaded.
   */
  private void m_filter_actionPerformed(ActionEvent ae) {
    try
    {
      FilterAttributesDialog dialog = null;
      try
      {
        // The wait cursor covers only the dialog's construction; the finally block restores it
        // even if that construction throws.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dialog = new FilterAttributesDialog(null,
                                            m_model,
                                            m_condition,
                                            DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES_DIALOG"),
                                            true);
      }
      finally
      {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

      dialog.display();

      // On cancel, m_condition and the table stay as they were.
      if (dialog.isCancelled())
        return;

      java.util.Vector selectedAttrs= dialog.getSelectedAttributes();
      Double topValue       = dialog.getTopValue();
      Double bottomValue    = dialog.getBottomValue();
      dialog.isFilterByAbsoluteValue();
      Boolean isIncluded    = dialog.isIncludedAttributes();
      String  sortByValue   = dialog.getSortByValue();
      String  sortOrderValue = dialog.getSortOrderValue();
      // A fresh map replaces the old conditions. The MENU_DATA_XFORM_BIN entry is then set again
      // from m_isUnBinned, so the bin mode shown by the button is kept after filtering.
      m_condition   = new HashMap();
      m_condition.put("MENU_DATA_XFORM_BIN",m_isUnBinned ? m_xformTables : null);
      m_condition.put("COMMON_FILTER_ATTRIBUTES",selectedAttrs);
      m_condition.put("COMMON_FILTER_TOP",topValue);
      m_condition.put("COMMON_FILTER_BOTTOM",bottomValue);
      m_condition.put("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES",isIncluded);

      // The fetch size comes from this panel's text field, not from the dialog; an empty field
      // shows an error and stops before the reload.
      Number n = m_tfSize.getNumber();
      if (n != null)
       m_condition.put("COMMON_FETCH_SIZE",new Integer(n.intValue()));
      else
      {
       DM4JCommonUIUtils.showErrorMessage(this,"Please enter a fetch size.");
       m_tfSize.requestFocus();
       setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
       return;
      }
      m_condition.put("COMMON_FILTER_SORT_VALUE",sortByValue);
      m_condition.put("COMMON_FILTER_SORT_ORDER",sortOrderValue);
      Object targetObject = targetComboBox.getSelectedItem();
      m_pairProbabilitiesTable.load(getMappedTargetValue(targetObject),m_condition);
      m_pairProbabilitiesTable.repaint();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Changes only COMMON_FETCH_SIZE in the existing map, so filter, sort and bin settings stay, and
   * reloads the table for the current target.
   */
  private void m_btnRefresh_actionPerformed(ActionEvent e) {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      Object targetObject = targetComboBox.getSelectedItem();
      Number n = m_tfSize.getNumber();
      if (n != null)
       m_condition.put("COMMON_FETCH_SIZE",new Integer(n.intValue()));
      else
      {
       DM4JCommonUIUtils.showErrorMessage(this,"Please enter a fetch size.");
       m_tfSize.requestFocus();
       setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
       return;
      }
      m_pairProbabilitiesTable.load(getMappedTargetValue(targetObject),m_condition);
      m_pairProbabilitiesTable.repaint();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * Second stage of construction; it needs jbInit to have created the combo box items and the
   * table.
   */
  private void runTimePanelLoad(LeafNodeData data)
    throws Exception
  {
    m_model = (ClassificationModel) data.getOdmObject();
    m_targetAttribName.setText(m_model.getTargetAttributeName());
    OraNaiveBayesModelDetail nbmd = (OraNaiveBayesModelDetail) m_model.getModelDetail();
    double targetProb = 0.0;
    // The first target added in jbInit, used for both the starting prior and the first table load.
    Object targetObject = targetComboBox.getSelectedItem();
    try
    {
      targetProb = getTargetProbability(getMappedTargetValue(targetObject));
    }
    catch(Exception ex)
    {
      
    }
    lblTargetProbabilityValue.setText(DM4JNumericFormat.format(targetProb,false,10));
    
    // Seeds the default fetch size and sort settings before the first load; later handlers
    // overwrite these keys.
    m_condition.put("COMMON_FETCH_SIZE",m_defaultFectchSize);
    m_condition.put("COMMON_FILTER_SORT_VALUE",m_defaultSortBy);
    m_condition.put("COMMON_FILTER_SORT_ORDER",m_defaultSortOrder);
    m_xformTables = null;
    Connection conn = null;
    try
    {
      conn = oracle.dmt.dm4j.DM4JConnectionManager.getDbConnection();
      // The connection is closed in the finally block whatever happens; if the lookup fails,
      // m_xformTables stays null.
      m_xformTables = oracle.dmt.dm4j.datasources.DMEMetadata.getInstance().getTransparencyTables(conn,null,m_model.getName());
    }
    catch(Exception ex)
    {
    }
    finally
    {
      if ( null != conn)
      {
        try
        {
          conn.close();
        }
        catch(Exception e)
        {}
      }
    }

    // When transparency tables exist, the panel starts unbinned and the button offers to bin
    // again. Without them it starts binned and keeps the unbin label.
    if (m_xformTables != null)
    {
      m_condition.put("MENU_DATA_XFORM_BIN",m_xformTables);
      m_isUnBinned = true;
      m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
      m_unbin.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_BIN"));
    }
    else
    {
      m_condition.put("MENU_DATA_XFORM_BIN",null);
      m_isUnBinned = false;
      m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
      m_unbin.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));
    }
    
    // First table load. The grid selection manager is set up after it, on the grid this load
    // filled.
    m_pairProbabilitiesTable.load(getMappedTargetValue(targetObject),m_condition);
    Grid grid = m_pairProbabilitiesTable.getGrid();
    GeneralGridSelectionManager selectionManager = new GeneralGridSelectionManager(
      0, 2, 0);
    grid.setGridSelectionManager(selectionManager);
    selectionManager.addVetoableChangeListener(this);  

    Dm4jSpreadTableExcelAdapter excel = new Dm4jSpreadTableExcelAdapter(m_pairProbabilitiesTable);

    // The filter and unbin listeners are attached only here, so these buttons do nothing if an
    // earlier step of loading threw.
    m_filter.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          m_filter_actionPerformed(e);
      }
    });
    m_unbin.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          m_unbin_actionPerformed(e);
      }
    });

  }

  /**
   * Compares the old and new single-row selections and, when the row changed, checks column 0 of
   * the new row. That column holds a localized message when the table has no rows or its load
   * failed.
   */
  public void vetoableChange(PropertyChangeEvent pce)
  {
    TwoDSelection newSelection, oldSelection = (TwoDSelection) pce.getOldValue();
    int iRow, iRowPrev = oldSelection.getSingleRow();

    // Retrieve the new selected row.
    newSelection = (TwoDSelection) pce.getNewValue();
    iRow = newSelection.getSingleRow();
    if (iRow != iRowPrev)
    {
      BrowserUtils.getBundleInstance();
      String noRowText = DM4JResourceUtilities.getUIString("CLASS_NB_PAIR_PROBABILITIES_NO_ROW");
      String failedText = DM4JResourceUtilities.getUIString("CLASS_NB_GET_PAIR_PROBABILITIES_FAILED");

      String rowText = "";
      // A negative row index means no single row is selected, so the grid is not read.
      if (iRow >= 0)
        rowText = (String)m_pairProbabilitiesTable.getGrid().getModel().getData(0, iRow);

      if (rowText != null)
      {
        // Placeholder rows turn off export and unbin, but leave the filter button as it is.
        if (rowText.equals(noRowText) || rowText.equals(failedText))
        {
          m_exportButton.setEnabled(false);
          m_unbin.setEnabled(false);
        }
        else
        {
          m_exportButton.setEnabled(true);
          m_filter.setEnabled(true);
          // For a real row, unbin is turned on only when transparency tables were found.
          if (m_model != null)
          {
            if (m_xformTables != null)
              m_unbin.setEnabled(true);
            else
              m_unbin.setEnabled(false);
          }
        }
      }
    }
    // The label is reset from m_isUnBinned on every event, whether or not the row changed.
    if (m_isUnBinned)
    {
      m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
    }
    else
    {
      m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
    }
  }
  
  /**
   * Switches between binned and unbinned display and reloads the table. Any exception is
   * swallowed, so a failed load leaves the flag and label possibly changed and the table
   * unchanged.
   */
  protected void m_unbin_actionPerformed(ActionEvent ae) {
    String buttonText = m_unbin.getText();
    Object targetObject = targetComboBox.getSelectedItem();

    try
    {

      // The direction comes from the button's current label, which every path keeps in step with
      // m_isUnBinned, rather than from the flag itself.
      if (buttonText.equals(DM4JResourceUtilities.getUIString("COMMON_UNBIN")))
      {

        m_isUnBinned = true;
        m_condition.put("MENU_DATA_XFORM_BIN",m_xformTables);
        m_pairProbabilitiesTable.load(getMappedTargetValue(targetObject),m_condition);
        m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_BIN"));
        m_unbin.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_BIN"));

      }
      else
      {
        m_isUnBinned = false;
        m_condition.put("MENU_DATA_XFORM_BIN",null);
        m_pairProbabilitiesTable.load(getMappedTargetValue(targetObject),m_condition);
        m_unbin.setText(DM4JResourceUtilities.getUIString("COMMON_UNBIN"));
        m_unbin.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_UNBIN"));

      }
    }
    catch(Exception e)
    {
      
    }
  }
}
