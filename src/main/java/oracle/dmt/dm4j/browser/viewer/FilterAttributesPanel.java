/*
 * Builds the attribute filter form. On the left are a checkable attribute table and a check-all
 * box. On the right are bottom and top value fields, an absolute-value flag, sort-by and
 * sort-order lists, and include/exclude radio buttons. The constructor runs jbInit to lay out
 * widgets, then runTimePanelLoad to fill the table and restore an earlier condition map. A
 * listener on the parent dialog copies widget state into the m_ fields when the "ok" action
 * arrives, and the getters return those fields. For naive Bayes models, coefficient wording
 * becomes probability and the absolute-value box is hidden.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.Model;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;

public class FilterAttributesPanel extends GriddedPanel
{

  /**
   * Toggling this box selects or clears every row through the table model. On restore it is set to
   * match whether all rows are selected.
   */
  JCheckBox               m_attributesTableCheckBox = new JCheckBox();
  FilterAttributesTable   m_attributesTable = null;
  JScrollPane             m_attributesScrollPane = new JScrollPane();
  JButton                 m_exportButton = new JButton();
  JLabel                  lblBottom = new JLabel();
  NumberTextField         txtBottomValue = new NumberTextField();
  JLabel                  lblTop = new JLabel();
  NumberTextField         txtTopValue = new NumberTextField();
  JCheckBox               filterByAbsoluteValue = new JCheckBox();
  JRadioButton            filterIncludeAttributes = new JRadioButton();
  JRadioButton            filterExcludeAttributes = new JRadioButton();
  JComboBox<String>       m_sortByComboBox = new JComboBox<String>();
  JComboBox<String>       m_sortOrderComboBox = new JComboBox<String>();
  
  /**
   * Earlier filter, keyed by resource-key strings such as "COMMON_FILTER_TOP". When it is null,
   * the widgets keep the defaults set in jbInit.
   */
  HashMap         m_condition = null;
  /**
   * The fields from here to m_sortOrder hold the result. runTimePanelLoad sets them from the
   * condition map, processUserInput overwrites them on "ok", and the getters return them
   * unchanged.
   */
  Vector          m_selectedAttributes = null;
  Double          m_topValue = null;
  Double          m_bottomValue = null;
  /**
   * These defaults only survive when no condition map is given and "ok" is never handled.
   */
  Boolean         m_isFilterByAbsoluteValue = Boolean.valueOf(false);
  Boolean         m_isIncludedAttributes = Boolean.valueOf(true); 
  String          m_sortBy = null;
  String          m_sortOrder = null;
  Model           m_model;
  DM4JDialog   m_parentDialog;
  
  /**
   * Fields are assigned before jbInit because jbInit reads m_model and registers a listener on
   * m_parentDialog. jbInit must also run before runTimePanelLoad, which loads the table that
   * jbInit creates.
   */
  public FilterAttributesPanel(DM4JDialog parentDialog, Model model, 
      HashMap condition) throws Exception {
      m_parentDialog = parentDialog;
      m_model = model;
      m_condition = condition;
      jbInit();
      runTimePanelLoad();    
  }

  protected void jbInit() throws Exception
  {
    DM4JListResourceBundle resourceBundle = BrowserUtils.getBundleInstance();
    
    // One counter is shared by the attribute panel, the coefficient panel and this panel. It is
    // never reset between them.
    int pos = 0;
    GriddedPanel attributesPanel = new GriddedPanel();
    // The table only receives the model as its data item here; rows are loaded later by
    // runTimePanelLoad.
    m_attributesTable = new FilterAttributesTable((Object)m_model);
    // Filter Attributes
    JLabel attributesTableLabel = new JLabel(); 
    attributesTableLabel.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_ATTRIBUTES") );
    attributesTableLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_ATTRIBUTES"));
    attributesPanel.addAnchoredComponent(attributesTableLabel, MIDLABELITEMINSETS,
        pos++, 0, 1,1, GridBagConstraints.SOUTHWEST);
    // Check All
    m_attributesTableCheckBox.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_CHECK_ALL") );
    m_attributesTableCheckBox.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_CHECK_ALL"));
    // Starts checked. runTimePanelLoad unchecks it when a restored selection does not cover every
    // row.
    m_attributesTableCheckBox.setSelected(true);
    m_attributesTableCheckBox.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent ev) 
        {
          m_attributesTableCheckBox_actionPerformed();
        }
      }
    );
    attributesPanel.addAnchoredComponent(m_attributesTableCheckBox, MIDLABELITEMINSETS,   
        pos++, 0, 1,1, GridBagConstraints.SOUTHWEST);
    
    // Column 0 is drawn as a check box and edited as a boolean. runTimePanelLoad sets both again
    // after load installs new models through setModels.
    m_attributesTable.getGrid().setColumnPainter(0, CheckPainter.getPainter());
    m_attributesTable.getGrid().setColumnCellInputHandler(0, BooleanInputHandler.getCellInputHandler());
 	  m_attributesScrollPane.getViewport().add(m_attributesTable);
 	  // A null preferred size lets Swing compute the size from the scroll pane's contents again.
 	  m_attributesScrollPane.setPreferredSize(null);
 	  
 	  attributesPanel.addFilledComponent(m_attributesScrollPane, MIDLABELITEMINSETS,   
        pos, 0, 4, 4, 1);
 	  
    // By Coefficient (By Probability for Naive Bayes)
 	  GriddedPanel byCoefficientPanel = new GriddedPanel();
 	  
    JLabel byCoefficientLabel = new JLabel(); 
    byCoefficientLabel.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_BY_COEFFICIENT") );
    byCoefficientLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_BY_COEFFICIENT"));
    byCoefficientPanel.addComponent(byCoefficientLabel, TOPLABELITEMINSETS,   
        pos++, 4, 1,1, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL);
    
    // Bottom Value
    JPanel topValuePanel = new JPanel();
    lblBottom.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_BOTTOM") );
    lblBottom.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_BOTTOM"));
    lblBottom.setLabelFor(txtBottomValue);
    // The field accepts float input. processUserInput widens what it reads into a Double.
    txtBottomValue.setDataType(Float.TYPE);
    txtBottomValue.setColumns(5);
    txtBottomValue.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_FLOAT"));
    topValuePanel.add(lblBottom);
    topValuePanel.add(txtBottomValue);
    byCoefficientPanel.addComponent(topValuePanel, TOPLABELITEMINSETS,   
        pos++, 4);
    

    // Top Value
    JPanel bottomValuePanel = new JPanel();
    lblTop.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_TOP") );
    lblTop.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_TOP"));
    lblTop.setLabelFor(txtTopValue);
    bottomValuePanel.add(lblTop);
    bottomValuePanel.add(txtTopValue);
    txtTopValue.setDataType(Float.TYPE);
    txtTopValue.setColumns(5);
    txtTopValue.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_FLOAT"));
    byCoefficientPanel.addComponent(bottomValuePanel, TOPLABELITEMINSETS,
        pos++, 4);
    
    // By Absolute Values
    filterByAbsoluteValue.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_BY_ABSOULTE_VALUES") );
    filterByAbsoluteValue.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_BY_ABSOULTE_VALUES"));
    filterByAbsoluteValue.setSelected(false);
    byCoefficientPanel.addComponent(filterByAbsoluteValue, TOPLABELITEMINSETS, 
        pos++, 4);
    
    // Sort By
    JPanel sortByPanel = new JPanel(new FlowLayout());
    JLabel sortByLabel = new JLabel(DM4JResourceUtilities.getUIString("SORT_RULES_SORT_BY"));
    sortByLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic(resourceBundle, "SORT_RULES_SORT_BY"));
    sortByLabel.setLabelFor(m_sortByComboBox);
    sortByPanel.add(sortByLabel);
    // The list order is attribute, value, coefficient. The displayed text, not an index, is what
    // gets stored and restored later.
    m_sortByComboBox.addItem(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE"));
    m_sortByComboBox.addItem(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE"));
    m_sortByComboBox.addItem(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT"));
    sortByPanel.add(m_sortByComboBox);
    
    m_sortOrderComboBox.addItem(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC"));
    m_sortOrderComboBox.addItem(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC"));
    sortByPanel.add(m_sortOrderComboBox);
    
    byCoefficientPanel.addComponent(sortByPanel, TOPLABELITEMINSETS, 
        pos++, 4);
    
    
    
    // Filter Include/Exclude
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(filterIncludeAttributes);
    buttonGroup.add(filterExcludeAttributes);
    filterIncludeAttributes.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES") );
    filterIncludeAttributes.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES"));
    filterIncludeAttributes.setSelected(true);
    filterExcludeAttributes.setText( DM4JResourceUtilities.getUIString("COMMON_FILTER_EXCLUDE_SELECTED_ATTRIBUTES") );
    filterExcludeAttributes.setMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_EXCLUDE_SELECTED_ATTRIBUTES"));
    filterExcludeAttributes.setSelected(false);
    
    GriddedPanel includeExcludePanel = new GriddedPanel();
    includeExcludePanel.setBorder(new CompoundBorder( 
                            new TitledBorder( null, DM4JResourceUtilities.getUIString("COMMON_FILTER_SELECTED_ATTRIBUTES"),
                                TitledBorder.LEFT, TitledBorder.TOP ),
                            new EmptyBorder( 5, 5, 5, 5 ) ));
    
    includeExcludePanel.addComponent(filterIncludeAttributes, new Insets( 5, 10, 0, 0 ),
        0, 0, 1, 1 );
    includeExcludePanel.addComponent(filterExcludeAttributes, new Insets( 5, 10, 0, 0 ),
        1, 0, 1, 1 );
    byCoefficientPanel.addComponent(includeExcludePanel, TOPLABELITEMINSETS, 
        pos++, 4);
    
      
    // Hooks this panel to the parent dialog's buttons, so "ok" triggers processUserInput.
    addOKHelpCancelListeners();
    // The attribute table fills the centre. The coefficient controls are pinned to the top of the
    // east side so they do not stretch vertically.
    JPanel tempPanelCenter = new JPanel(new BorderLayout());
    JPanel tempPanelEast = new JPanel(new BorderLayout());
    tempPanelEast.add(byCoefficientPanel, BorderLayout.NORTH); 
    tempPanelCenter.add(attributesPanel, BorderLayout.CENTER);
    tempPanelCenter.add(tempPanelEast, BorderLayout.EAST);
    addFilledComponent(tempPanelCenter, MIDLABELITEMINSETS, pos++, 0, 2, 2, 1);
    // A blank label used only as a spacer below the main area.
    addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, pos, 1, 4, 2, 1);
    
    // Compares the algorithm's enum name with naiveBayes ignoring case. On a match it relabels the
    // section, hides the absolute-value box, and rebuilds the sort list with probability in place
    // of coefficient. The list still has three entries in the same order.
    if (m_model.getBuildSettings().getAlgorithmSettings().getMiningAlgorithm().name().
             equalsIgnoreCase( MiningAlgorithm.naiveBayes.name() ) ) {
      byCoefficientLabel.setText(DM4JResourceUtilities.getUIString("COMMON_FILTER_BY_PROBABILITY"));
      byCoefficientLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_FILTER_BY_PROBABILITY"));
      filterByAbsoluteValue.setVisible(false);
      m_sortByComboBox.removeAllItems();
      m_sortByComboBox.addItem(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE"));
      m_sortByComboBox.addItem(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE"));
      m_sortByComboBox.addItem(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_PROBABILITY"));
    }
  }
  
  /**
   * Runs after jbInit. It loads rows, records the table's own selection as the default, and then
   * lets any condition map override the widgets.
   */
  private void runTimePanelLoad() throws Exception {
    m_attributesTable.load(m_model, m_condition);
    m_selectedAttributes = m_attributesTable.getSelectedAttributes();
    m_attributesTable.getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 2, 0));
    m_attributesTable.getGrid().setColumnPainter(0, CheckPainter.getPainter());
    m_attributesTable.getGrid().setColumnCellInputHandler(0, BooleanInputHandler.getCellInputHandler());
    
    // Install Excel-like copy and paste
    new Dm4jSpreadTableExcelAdapter(m_attributesTable);
    
    // With no condition map, the sort order stays on its first entry (ascending). With a map, it
    // defaults to descending below.
    if (m_condition != null) {
      // A missing key yields null. For the attributes key, that leaves m_selectedAttributes null
      // until "ok", while the table keeps its loaded selection. A value of another type throws
      // ClassCastException out of the constructor.
      m_selectedAttributes = (Vector) m_condition.get("COMMON_FILTER_ATTRIBUTES");
      m_topValue = (Double) m_condition.get("COMMON_FILTER_TOP");
      m_bottomValue = (Double) m_condition.get("COMMON_FILTER_BOTTOM");
      m_isFilterByAbsoluteValue = (Boolean) m_condition.get("COMMON_FILTER_BY_ABSOULTE_VALUES");
      m_isIncludedAttributes = (Boolean) m_condition.get("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES");
      m_sortBy = (String ) m_condition.get("COMMON_FILTER_SORT_VALUE");
      m_sortOrder = (String) m_condition.get("COMMON_FILTER_SORT_ORDER");
      
      if( m_selectedAttributes != null) {
        m_attributesTable.setSelectedAttributes(m_selectedAttributes);
        // Example: restoring 3 of 5 attributes leaves the check-all box unchecked; restoring all 5
        // checks it.
        if( m_attributesTable.isSelectedAll() ) {
          m_attributesTableCheckBox.setSelected(true);
        } else {
          m_attributesTableCheckBox.setSelected(false);
        }
      }
    
      if( m_topValue != null ) {
        txtTopValue.setNumber(m_topValue);
      }
      if( m_bottomValue != null ) {
        txtBottomValue.setNumber(m_bottomValue);
      }
      
      // The box is cleared first, so only a stored TRUE turns it on. Null or FALSE leaves it off.
      filterByAbsoluteValue.setSelected(false); 
      if( m_isFilterByAbsoluteValue != null & m_isFilterByAbsoluteValue == Boolean.TRUE ) { 
        filterByAbsoluteValue.setSelected(true); 
      }
    
      // Include is the default; only a stored FALSE switches to exclude.
      filterIncludeAttributes.setSelected(true);
      filterExcludeAttributes.setSelected(false);
      if( m_isIncludedAttributes != null & m_isIncludedAttributes == Boolean.FALSE ) {
        filterIncludeAttributes.setSelected(false);
        filterExcludeAttributes.setSelected(true);
      }
      m_sortOrderComboBox.setSelectedItem( 
                  DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC"));
      // The stored text must match an entry's displayed text. For a non-editable combo box, a
      // string that is not in the list leaves the current choice unchanged.
      if( m_sortBy != null){
        m_sortByComboBox.setSelectedItem(m_sortBy);
      }
      if( m_sortOrder != null) {
        m_sortOrderComboBox.setSelectedItem(m_sortOrder);
      }
    }
  }
  
  /**
   * The parent dialog forwards every button action here; the handler filters for "ok".
   */
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
      }
    );
  }
  
  /**
   * Applies the check-all state to every row of the table model.
   */
  private void m_attributesTableCheckBox_actionPerformed() {
    if( m_attributesTableCheckBox != null ) {
      if( m_attributesTableCheckBox.isSelected() ) {
        m_attributesTable.selectAll(true);
      } else {
        m_attributesTable.selectAll(false);
      }
    }
    
  }
  
  /**
   * Only the "ok" command captures input; other commands leave the fields as loaded. Any exception
   * from processUserInput is printed and not rethrown.
   */
  private void m_parentDialog_actionPerformed(ActionEvent ev)
  {
    if ( ev.getActionCommand() == "ok" )
    {
      try
      {
        processUserInput();
      }
      catch (Exception ex)
      {
        System.out.println( ex.getMessage());
      }
    }
  }
  
  /**
   * Reads every widget into its field. Example: top 0.5 and an empty bottom field give m_topValue
   * 0.5 and m_bottomValue null. A number that fails conversion clears both the field and the
   * widget.
   */
  protected void processUserInput()
  {
    m_selectedAttributes = m_attributesTable.getSelectedAttributes();
    
    if( txtTopValue.getNumber() != null ) {
      try {
        // If the field yields a Float, widening to double keeps its binary value. For example, 0.1
        // becomes about 0.10000000149.
        m_topValue = Double.valueOf( txtTopValue.getNumber().doubleValue() ); 
      } catch (Exception e) {
        m_topValue = null;
        txtTopValue.setNumber(null);
      }
    } else {
      m_topValue = null;
    } 
    if( txtBottomValue.getNumber() != null ) {
      try {
        m_bottomValue = Double.valueOf( txtBottomValue.getNumber().doubleValue() );
      } catch (Exception e) {
        m_bottomValue = null;
        txtBottomValue.setNumber(null);
      } 
    } else {
      m_bottomValue = null;
    }
    if( filterByAbsoluteValue.isSelected() ) {
      m_isFilterByAbsoluteValue = Boolean.valueOf(true);
    } else {
      m_isFilterByAbsoluteValue = Boolean.valueOf(false);
    }
    if( filterIncludeAttributes.isSelected() ) {
      m_isIncludedAttributes = Boolean.valueOf(true);
    } else {
      m_isIncludedAttributes = Boolean.valueOf(false);
    }
    // Stores the localized display text, which runTimePanelLoad matches again through
    // setSelectedItem.
    m_sortBy = (String) m_sortByComboBox.getSelectedItem();
    m_sortOrder = (String) m_sortOrderComboBox.getSelectedItem();
  }
  
  public FilterAttributesTable getAttributesTable(){
    return m_attributesTable;
  }
  
  public Vector getSelectedAttributes()
  {
    return m_selectedAttributes;
  }
  
  public Double getTopValue()
  {
    return m_topValue;
  }
  
  public Double  getBottomValue()
  {
    return m_bottomValue;
  }
  
  public Boolean  isFilterByAbsoluteValue()
  {
    return m_isFilterByAbsoluteValue;
  }
  
  public Boolean isIncludedAttributes()
  {
    return m_isIncludedAttributes;
  }
  
  public String  getSortByValue()
  {
    return m_sortBy;
  }
  
  public String  getSortOrderValue()
  {
    return m_sortOrder;
  }

}
