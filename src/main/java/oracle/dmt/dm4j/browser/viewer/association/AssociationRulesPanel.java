/*
 * Shows the rules of an association model in a Swing panel. On construction it lays out the
 * widgets, reads the rule count from the model's DM$P0 table and wires table selection to this
 * panel. The Get Rules button loads the single-item attribute names once and opens a sort dialog
 * with the last accepted choices. It then asks the rules table to reload with the new limits. Row
 * selections reach vetoableChange, which fills the IF/THEN detail text and turns export on or off.
 * The m_ fields hold the dialog choices from one Get Rules run to the next.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.AssociationRule;
import javax.datamining.association.RuleProperty;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JAccessibilityUtils;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTableExcelAdapter;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;
import oracle.dmt.dm4j.browser.viewer.sort.SortDialog;

public class AssociationRulesPanel extends GriddedPanel implements VetoableChangeListener
{
  /**
   * Taken from the node data in the constructor before anything else runs; its upper-cased name
   * forms every DM$P table name queried below.
   */
  AssociationModel           m_model       = null;
  JLabel                     m_totalRule   = new JLabel();
  JButton                    m_sortButton  = new JButton();
  JButton                    m_exportButton; 
  RulesTable                 m_rulesTable  = null;
  JTextArea                  m_ruleDetail  = new JTextArea();
  JScrollPane                m_rulesScrollPane = new JScrollPane();
  /**
   * Filled together with m_antecedentItems by calcItems with the same names in query order; both
   * being non-null is what tells calcItems the names are already loaded.
   */
  private Vector             m_consequentItems;
  private Vector             m_antecedentItems;
  /**
   * On 11 servers, the first non-null real_attrname seen by calcItems; it is handed to the sort
   * dialog and to sortRules.
   */
  private String             _realAttributeName;
  String[]                   m_attrList    = null;
  static final String        ALLRULES      = DM4JResourceUtilities.getUIString("ASSOC_RULE_ALL_RULES");
  static final int           MAXNUMRULE    = 100;
  /**
   * These hold the last accepted dialog values and are null until the dialog is first accepted;
   * they are passed back into SortDialog so it reopens with the previous choices.
   */
  private Integer            m_numberOfRules;
  private Double             m_minSupport;
  private Double             m_minConfidence;
  /**
   * When a filter is off, the matching minimum (m_minSupport or m_minConfidence) is set to null,
   * so sortRules receives no bound for it.
   */
  private boolean            m_bSupportEnabled = true;
  private boolean            m_bConfidenceEnabled = true;
  private Boolean[]          m_sortOrder;
  /**
   * Attribute choices from the dialog; null means no restriction, which is also what a selection
   * of every item is reduced to.
   */
  private Object[]           m_selectedAttributeBetween;
  private Object[]           m_selectedAttributeAnd;  

  /**
   * The model must be set before jbInit, because jbInit builds RulesTable from it. Any failure is
   * only printed, so the panel can end up with its layout but no rule count.
   */
  public AssociationRulesPanel( LeafNodeData data )
  {
    m_model = (AssociationModel)data.getOdmObject();
    try 
    {
      jbInit();
      runTimePanelLoad( data );
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public String getHelpId() 
  {
    return "ASSOCIATION_RULES_MODEL";
  }

  /**
   * anchoredComponentRow goes 1 (heading and Get Rules), 2 (total), 3 (rules label and export), 4
   * and 5 (rules table), 6 (detail label) and 7 (detail area); each post-increment moves to the
   * next row after placing the right-hand item.
   */
  private void jbInit() throws Exception
  {
    int anchoredComponentRow = 1;

    addAnchoredComponent( new JLabel( DM4JResourceUtilities.getUIString("ASSOC_RULE_STATISTICS") )
        ,TOPLABELITEMINSETS,anchoredComponentRow,0,2,1,GridBagConstraints.NORTHWEST);
  	
    m_sortButton.setText( DM4JResourceUtilities.getUIString("ASSOC_RULE_GET_RULES") );
    m_sortButton.setMnemonic( DM4JResourceUtilities.getUIMnemonic("ASSOC_RULE_GET_RULES") );
    addAnchoredComponent( m_sortButton, TOPLABELITEMINSETS, anchoredComponentRow++, 6, 1, 1, GridBagConstraints.NORTHEAST );
    m_sortButton.addActionListener( new ActionListener(){
        public void actionPerformed(ActionEvent e){
          btnSort_actionPerformed(e);
        }
      } );

    addAnchoredComponent( 
      new JLabel(DM4JResourceUtilities.getUIString("ASSOC_RULE_TOTAL_RULES"))
      ,MIDINDENTEDLABELITEMINSETS, anchoredComponentRow, 0, 1, 1, GridBagConstraints.NORTHWEST);

    addAnchoredComponent( 
      m_totalRule,MIDVALUEITEMINSETS, anchoredComponentRow++, 1, 1, 1, GridBagConstraints.NORTHWEST );

    JLabel label = new JLabel( DM4JResourceUtilities.getUIString("ASSOC_RULE_RULES") );
    label.setDisplayedMnemonic( DM4JResourceUtilities.getUIMnemonic("ASSOC_RULE_RULES") );
  	addAnchoredComponent( label, TOPLABELITEMINSETS, anchoredComponentRow, 0, 1, 1, GridBagConstraints.SOUTHWEST );
    m_rulesTable = new RulesTable(m_model);

    //create the export button, initially disabled
    m_exportButton = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));
    m_exportButton.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    // Stays disabled until vetoableChange sees a row selection.
    m_exportButton.setEnabled(false);
    addAnchoredComponent( m_exportButton, MIDLABELITEMINSETS, anchoredComponentRow++, 6, 1, 1, GridBagConstraints.NORTHEAST );
    m_exportButton.addActionListener( new ActionListener() {
                                        public void actionPerformed(ActionEvent e ) {      
                                          try {
                                            // create the export dialog and make it visible
                                            ExportDialog exportDialog = new ExportDialog(BrowserFrame.getMainFrame(), DM4JResourceUtilities.getUIString("EXPORT_TITLE"));                                  
                                            // Exports only when the dialog reports it was not
                                            // cancelled; any failure is printed, not shown to the
                                            // user.
                                            if (exportDialog.isCancelled()!=true) {
                                              exportDialog.export(m_rulesTable);  
                                            } 
                                          }
                                          catch (Exception ex)
                                          {                                
                                            ex.printStackTrace( );
                                          }
                                        } } );           
    m_rulesScrollPane.getViewport().add( m_rulesTable );
    label.setLabelFor( m_rulesTable );  
    // A null preferred size makes Swing compute the size from the scroll pane's contents again.
    m_rulesScrollPane.setPreferredSize( null );
    addFilledComponent( m_rulesScrollPane,MIDLABELITEMINSETS,anchoredComponentRow,0,7,2,1 );
    // The rules scroll pane spans two rows, so the detail label goes two rows down.
    anchoredComponentRow+=2;

    // Rule Details
    JLabel label2 = new JLabel( DM4JResourceUtilities.getUIString("ASSOC_RULE_RULE_DETAIL") );
    label2.setDisplayedMnemonic( DM4JResourceUtilities.getUIMnemonic("ASSOC_RULE_RULE_DETAIL") );
    addFilledComponent( label2, TOPLABELITEMINSETS, anchoredComponentRow++, 0, 1, 1, GridBagConstraints.HORIZONTAL);
    m_ruleDetail.setEditable( false );
    m_ruleDetail.setLineWrap( true );
    m_ruleDetail.setWrapStyleWord( true );
    DM4JAccessibilityUtils.setAccessibleName( m_ruleDetail, DM4JResourceUtilities.getUIString( "ASSOC_RULE_RULE_DETAIL" ));
    JScrollPane detailScrollPane = new JScrollPane();
    detailScrollPane.getViewport().add( m_ruleDetail );
    // The mnemonic focuses the scroll pane that wraps the text area.
    label2.setLabelFor( detailScrollPane );
    addFilledComponent( detailScrollPane,MIDLABELITEMINSETS,anchoredComponentRow,0,7,2,1 );
    
    JButton[] resizingButtons = 
    { m_sortButton };
    DM4JResourceUtilities.setPreferredSize( resizingButtons );
      
  }

  // Get Rules for Interaction
  private void btnSort_actionPerformed( ActionEvent e )
  {    
    // Any failure here, including in calcItems, is printed and leaves the table and the stored
    // choices as they were.
    try
    {
      // Read before the dialog opens so that SortDialog can show the current ordering.
      RuleProperty[] oldSortCriteria = m_rulesTable.getSortCriteria();
      // change cursor
      Cursor oldCursor = this.getCursor();
      // The wait cursor covers only the item loading, which queries the database on first use; the
      // finally block restores the cursor even if calcItems throws.
      JFrame frame = BrowserUtils.getParentFrame( this );
      try {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // generate the antecedent and consequent items
        calcItems();
      } finally {
        frame.setCursor( oldCursor );
      }

      // display sort dialog
      SortDialog sortDlg = new SortDialog( frame, m_model, m_numberOfRules, m_minSupport, m_minConfidence,
          m_bSupportEnabled, m_bConfidenceEnabled, m_selectedAttributeBetween, m_selectedAttributeAnd, 
          SortDialog.AR, DM4JResourceUtilities.getUIString("SORT_GET_RULES_DIALOG_TITLE"), oldSortCriteria, 
          m_sortOrder, m_antecedentItems, m_consequentItems, _realAttributeName );
      // Nothing below runs on cancel, so the choices from the previous run are kept.
      if ( sortDlg.isCancelled() == false )
      {
        // Set new values of sort dialog
        RuleProperty[] sortCriteria = sortDlg.getSortCriteria();
        m_numberOfRules = new Integer(sortDlg.getNumberofRules());
        
        //If the checkbox is checked, support or confidence value is valid;
        //otherwise, it is not valid.
        m_bSupportEnabled = sortDlg.isMinSupport();
        m_bConfidenceEnabled = sortDlg.isMinConfidence();
        // A disabled filter stores null rather than the dialog's value, for example support off
        // gives m_minSupport = null whatever number was typed.
        m_minSupport = m_bSupportEnabled ? new Double(sortDlg.getMinSupport()) : null;
        m_minConfidence = m_bConfidenceEnabled ? new Double(sortDlg.getMinConfidence()) : null;
        
        m_sortOrder = sortDlg.getSortCriteriaOrder();        
        // Clears the detail text because the current rule selection will no longer match the
        // reloaded table.
        m_ruleDetail.setText( null );
        
        //get combobox attributes
        m_selectedAttributeBetween = sortDlg.getAttributeBetween();
        String[] selectedAttributeBetweenStrings = null;
        if ( m_selectedAttributeBetween != null ) {
          // Choosing every item is treated as no filter: with 40 antecedent items and 40 chosen,
          // null is stored and passed; with 3 of 40 chosen, they are copied into a String[3]. The
          // copy requires String elements, or it throws and the catch below prints the error.
          if ( m_selectedAttributeBetween.length == m_antecedentItems.size() ) 
            m_selectedAttributeBetween = null;
          else {
            selectedAttributeBetweenStrings = new String[m_selectedAttributeBetween.length];
            System.arraycopy( m_selectedAttributeBetween, 0, selectedAttributeBetweenStrings, 0, m_selectedAttributeBetween.length );
          }
        }
        m_selectedAttributeAnd = sortDlg.getAttributeAnd();
        String[] selectedAttributeAndStrings = null;        
        if ( m_selectedAttributeAnd != null ) {
          // Same rule for the consequent side, checked against m_consequentItems.
          if ( m_selectedAttributeAnd.length == m_consequentItems.size() ) 
            m_selectedAttributeAnd = null;
          else {
            selectedAttributeAndStrings = new String[m_selectedAttributeAnd.length];
            System.arraycopy( m_selectedAttributeAnd, 0, selectedAttributeAndStrings, 0, m_selectedAttributeAnd.length );
          }
        }        
        // The loading state is shown before sortRules runs with the new choices.
        m_rulesTable.displayLoadingStatus();
        Dm4jSpreadTableExcelAdapter excelAdapter = new Dm4jSpreadTableExcelAdapter(m_rulesTable);
        
        m_rulesTable.sortRules(m_numberOfRules, m_minSupport, m_minConfidence, selectedAttributeBetweenStrings, 
            selectedAttributeAndStrings, sortCriteria, m_sortOrder, _realAttributeName );
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace( );
    }
  }

  /**
   * Counts the model's rules, shows the count, and then hooks table selection to this panel. If
   * the count query fails, the exception is rethrown after cleanup, so the selection manager and
   * button state are never set.
   */
  private void runTimePanelLoad( LeafNodeData node ) throws Exception
  {
    String   columnName = "";
    java.sql.Connection connection = null;
    Statement stmt  = null;
    ResultSet rs    = null;
    try
    {
      // count(*) always returns exactly one row, which is why the single rs.next() is enough.
      String sql = "SELECT count(*) total_count FROM DM$P0" + m_model.getName().toUpperCase(); 
      connection = DM4JConnectionManager.getDbConnection();
      stmt = connection.createStatement();
      rs = stmt.executeQuery( sql );
      int i = 0;
      rs.next();
      String totalRules = String.valueOf( rs.getInt("total_count") );
      m_totalRule.setText( totalRules );
    }
    catch(Exception ex)
    {
      ex.printStackTrace( );
      throw( ex );
    }
    finally
    {
      // Each close is guarded on its own, so a failure closing one resource still lets the others
      // close.
      if ( rs != null )
        try{rs.close();}catch(Exception ignore){}
      if ( stmt != null )
        try{stmt.close();}catch(Exception ignore){}
      if ( connection != null )
        try{connection.close();}catch(Exception ignore){}
    }

    m_rulesTable.setColumnWidths();
    
    // install the grid selection manager and listen for selection changes
    Grid grid = m_rulesTable.getGrid();
    GeneralGridSelectionManager gridSelectionManager = new GeneralGridSelectionManager(0,2,0);
    grid.setGridSelectionManager(gridSelectionManager);
    // This panel's vetoableChange now receives every proposed selection change.
    gridSelectionManager.addVetoableChangeListener( this );
    
    //Disable "Get Rules" button if there is no rule.
    if ( getRulesCount() > 0 )
      m_sortButton.setEnabled( true );
    else 
      m_sortButton.setEnabled( false );
  }


  /**
   * Loads once per panel the attribute names of one-item itemsets, used as candidate antecedent
   * and consequent items. P3 rows with number_of_items=1 join through P4 to their P2 item. The
   * query has four forms, chosen by server version and by whether the model has a lookup table.
   */
  private void calcItems() throws Exception 
  {
    // Later calls return at once, so the database is hit only on the first Get Rules.
    if ( m_consequentItems != null && m_antecedentItems !=null )
      return;
      
    StringBuilder sbSql = null;
    Statement stmt = null;
    ResultSet rs = null;
    // The capacity and increment of 1000 only size the vectors.
    m_consequentItems = new Vector( 1000, 1000);  //initize an empty vector to store all items
    m_antecedentItems = new Vector( 1000, 1000);  //initize an empty vector to store all items
    Connection connection = null;

    try
    {
      connection = DM4JConnectionManager.getDbConnection();
      String lookupTable = null;
      // Only ODMrOraAssociationModel supplies a lookup table; other models use the plain P2/P3/P4
      // query.
      if ( m_model instanceof ODMrOraAssociationModel ) {
        ODMrOraAssociationModel odmModel = (ODMrOraAssociationModel)m_model;
        lookupTable = odmModel.getLookupTable();
      }
      //If the lookup table is null, get items from the P2, P3 and P4 tables.
      if ( lookupTable == null )  {
        // On 11 servers the shown name joins name and subname with a dot when a subname exists,
        // for example AGE and 30 give AGE.30; with no subname it stays AGE. The raw name is also
        // returned as real_attrname.
        if ( BrowserFrame.is11Server() )
          sbSql = new StringBuilder()
          .append("SELECT attribute_name real_attrname, NVL2(attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) attribute_name from \n")
          .append("DM$P2").append(m_model.getName().toUpperCase()).append(" P2, ")
          .append("\nDM$P3").append(m_model.getName().toUpperCase()).append(" P3, ")
          .append("\nDM$P4").append(m_model.getName().toUpperCase()).append(" P4  ")
          .append("\nWHERE number_of_items=1 and")
          .append("\nP3.ITEMSET_ID= P4.ITEMSET_ID and")
          .append("\nP2.ITEM_ID = P4.ITEM_ID")
          .append("\nand attribute_name is not null ")
          .append("\nORDER BY attribute_name ASC");
        else 
        sbSql = new StringBuilder()
          .append("SELECT attribute_name from \n")
          .append("DM$P2").append(m_model.getName().toUpperCase()).append(" P2, ")
          .append("\nDM$P3").append(m_model.getName().toUpperCase()).append(" P3, ")
          .append("\nDM$P4").append(m_model.getName().toUpperCase()).append(" P4  ")
          .append("\nWHERE number_of_items=1 and")
          .append("\nP3.ITEMSET_ID= P4.ITEMSET_ID and")
          .append("\nP2.ITEM_ID = P4.ITEM_ID")
          .append("\nand attribute_name is not null ")
          .append("\nORDER BY attribute_name ASC");
      }
      //Get items from lookup table
      else {
        // With a lookup table, the outer join (+) keeps items that have no KEY match, and NVL then
        // falls back to the item's own text. On 11 servers the subname is matched against KEY;
        // otherwise the attribute name is.
        if ( BrowserFrame.is11Server() )
          sbSql = new StringBuilder()
            .append("select ids.attribute_name real_attrname, NVL(cons_lookup.VALUE, ids.attribute_subname) attribute_name \n")
            .append("from \n")
            .append("(SELECT attribute_name, attribute_subname \n")
            .append("from DM$P2").append(m_model.getName().toUpperCase()).append(" P2, ")
            .append("\nDM$P3").append(m_model.getName().toUpperCase()).append(" P3, ")
            .append("\nDM$P4").append(m_model.getName().toUpperCase()).append("  P4 ")
            .append("WHERE number_of_items=1 and \n")
            .append("P3.ITEMSET_ID= P4.ITEMSET_ID and \n")
            .append("P2.ITEM_ID = P4.ITEM_ID")
            .append("\nand attribute_name is not null ")
            .append("\nORDER BY attribute_subname ASC")
            .append(") ids, \n")
            .append(lookupTable).append(" cons_lookup")
            .append("\nwhere ids.attribute_subname = cons_lookup.KEY(+)");
        else 
        sbSql = new StringBuilder()
          .append("select \n")
          .append("NVL(cons_lookup.VALUE, ids.attribute_name) attribute_name \n")
          .append("from \n")
          .append("(SELECT attribute_name \n")
          .append("from DM$P2").append(m_model.getName().toUpperCase()).append(" P2, ")
          .append("\nDM$P3").append(m_model.getName().toUpperCase()).append(" P3, ")
          .append("\nDM$P4").append(m_model.getName().toUpperCase()).append("  P4 ")
          .append("WHERE number_of_items=1 and \n")
          .append("P3.ITEMSET_ID= P4.ITEMSET_ID and \n")
          .append("P2.ITEM_ID = P4.ITEM_ID")
          .append("\nand attribute_name is not null ")
          .append("\nORDER BY attribute_name ASC")
          .append(") ids, \n")
          .append(lookupTable).append(" cons_lookup")
          .append("\nwhere ids.attribute_name = cons_lookup.KEY(+)");
      }

      stmt = connection.createStatement();
      rs = stmt.executeQuery( sbSql.toString( ) );
      String str = null;
      while( rs.next( )) 
      {
        // Both lists get the same display name, so both sides of a rule offer the same choices.
        str = rs.getString("attribute_name");
        m_consequentItems.add(str);
        m_antecedentItems.add(str);
        // Short-circuit evaluation means real_attrname is read only until the first non-null value
        // is stored; after that str is not reassigned.
        if ( BrowserFrame.is11Server() )
          if ( _realAttributeName == null && (str = rs.getString("real_attrname")) != null)
             _realAttributeName = str;
      }      
    }
    catch(Exception ex)
    {
      ex.printStackTrace( );
      throw( ex );
    }
    finally
    {
      if ( rs != null )
        try{rs.close();}catch(Exception ignore){}
      if ( stmt != null )
        try{stmt.close();}catch(Exception ignore){}
      if ( connection != null )
        try{connection.close();}catch(Exception ignore){}
    }    
       
  }


  /**
   * Fills the detail area for a table row. A negative row or a failed rule lookup clears it. A
   * null rule, or null antecedent or consequent items, returns early and leaves the previous text.
   */
  private void setDetailText( int row )
  {
    StringBuffer sb = null;

    if ( row < 0 ) {
    	m_ruleDetail.setText( null );
    	return;
    }

    AssociationRule miningRule = null;
    
    try{ miningRule = m_rulesTable.getMiningRule(row); }
    catch(Exception e) {
      m_ruleDetail.setText( null );
      return;
    }

    if ( miningRule != null )
    {
      // For antecedent items A and B, consequent item C, confidence 0.8567 and support 0.1234,
      // this builds "IF\nA AND B\n\nTHEN\nC\n\n" followed by the confidence label "=0.86" and, on
      // the next line, the support label "=0.12".
      sb = new StringBuffer( "IF\n" );
      Object[] ants = miningRule.getAntecedent().getItems();
      if ( ants == null )
        return;
      
      for ( int i = 0; i < ants.length; i++ )
      {
        if ( i == 0 )
          sb.append( ants[i].toString() );
        else
          sb.append( " AND " + ants[i].toString() );
      }
      sb.append("\n\n");
      sb.append("THEN\n");
      Object[] cons = miningRule.getConsequent().getItems();
      if ( cons == null )
        return;
      
      for ( int i = 0; i < cons.length; i++ )
      {
        if ( i == 0 )
          sb.append( cons[i].toString() );
        else
          sb.append( " AND " + cons[i].toString( ) );
      }

      sb.append("\n\n");
      sb.append( DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE") ).append("=").append(toPercent(miningRule.getConfidence()));
      sb.append("\n");
      sb.append( DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT") ).append("=").append(toPercent(miningRule.getSupport()));
      m_ruleDetail.setText( sb.toString( ) );
    }
  }
  
  /**
   * Rounds to two decimals without scaling by 100, so 0.8567 gives 0.86. The BigDecimal is built
   * from the exact binary value of the double, so an exactly representable 0.125 rounds half-up to
   * 0.13.
   */
  private double toPercent( double d )
  {
    BigDecimal dd = new BigDecimal(d);
    dd = dd.setScale(2, BigDecimal.ROUND_HALF_UP);
    return dd.doubleValue();
  }

  //implementation of the VetoableChange interface implementation
  public void vetoableChange( PropertyChangeEvent e)
  {
    // Never throws PropertyVetoException, so every proposed selection is accepted; the method only
    // updates the detail text and export button.
    TwoDSelection currentSelection = (TwoDSelection)e.getOldValue( );
    TwoDSelection proposedSelection = (TwoDSelection)e.getNewValue( );
    
    //disable the export button until a row selection is known
    m_exportButton.setEnabled(false);
    
    //check if the proposed selection is more than 1 row
    //if so, clear the text area and enable export
    if (proposedSelection.getRowSelection().getSelectedItemCount() > 1) {
      //clear the rule details area
      m_ruleDetail.setText( null );
      //enable the export button
      m_exportButton.setEnabled(true);
      // With several rows selected, detail text is cleared but export stays on, so the whole
      // selection can be exported.
      return;
    }     
    
    int row = proposedSelection.getSingleRow();
    int oldRow = currentSelection.getSingleRow( );
    // Export is re-enabled only when the new single row differs from the old one; the same row
    // proposed again leaves it disabled from the line above.
    if ( row >= 0 && row != oldRow)
    {
      setDetailText( row );
      //enable the export button
      m_exportButton.setEnabled(true);
    }

    //no row is selected, clear the details text area
    if( row == -1)
      m_ruleDetail.setText( null );
  }

  /**
   * Returns the number of rows in the model's DM$P0 table, or 0 if the query fails, since the
   * error is only printed.
   */
  private int getRulesCount()
  {
    int     count = 0;
    Connection connection = null;
    PreparedStatement stmt   = null;
    ResultSet result = null;
    
    try
    {
      // The <modelName> placeholder is replaced with the upper-cased model name, giving the same
      // table that runTimePanelLoad counts.
      String sql = BrowserUtils.getReplacedString( 
      "SELECT count(*) as total_count FROM DM$P0<modelName> ", "<modelName>", m_model.getName().toUpperCase() );
      connection = DM4JConnectionManager.getDbConnection();
      stmt = connection.prepareStatement( sql );
      result = stmt.executeQuery();
      // The count query yields one row, so the loop keeps that single value.
      while(result.next()) {
        count = result.getInt(1);
      }
    }
    catch( Exception e ) {
      e.printStackTrace();
    }   
    finally
    {
      if ( result != null )
        try{result.close();}catch(Exception ignore){}
      if ( stmt != null )
        try{stmt.close();}catch(Exception ignore){}
      if ( connection != null )
        try{connection.close();}catch(Exception ignore){}
    }    
    return count;
  }
}
