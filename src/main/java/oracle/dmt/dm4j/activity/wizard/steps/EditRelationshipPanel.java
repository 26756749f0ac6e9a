/*
 * Builds a Swing wizard step that edits how one table joins to the case table. It shows a grid of
 * join-column pairs and a choice between one-to-one and one-to-many. It also shows either a
 * checklist of columns to include (one-to-one) or a list of mappings (one-to-many). The
 * constructor lays out the widgets, then loads the table's current relationship; after that, the
 * combo box decides which of the two lower panels is shown. Join pairs, column visibility and the
 * relationship type stay in the Swing models until doValidation checks them and writes them back
 * to the Table. Mapping edits instead change the table's mapping list in place.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JCommonUIUtils;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * One instance serves one table. _table receives the results, and _caseTable only supplies the
 * choices for the first join column.
 */
public class EditRelationshipPanel extends GriddedPanel {
  //GUI elements
	private MultiLineLabel mlblStepDescription = new MultiLineLabel();
	/**
	 * _columnsTablePanel and _mappingTablePanel are added to the same grid cell, and runTimeLoad
	 * and the relationship listener show one of them at a time.
	 */
	private GriddedPanel _columnsTablePanel = new GriddedPanel();
	private GriddedPanel _mappingTablePanel = new GriddedPanel();

  //Data members
	private Table					_table;
  /**
   * Only initTableCellEditors reads this, to fill the case-column combo box.
   */
  private Table         _caseTable;
	private JTable				_relatedColumnsTable;
	private JTable				_selectedColumnsTable;
	/**
	 * The model of this table is a TableSorter wrapped around _mappingTableModel, so view rows
	 * must go through modelIndex before reaching the mapping list.
	 */
	private JTable				_mapColumnsTable;

	private JComboBox		_relationshipChoice;
	/**
	 * Kept directly because _mapColumnsTable only exposes the sorter that wraps it.
	 */
	private MappingTableModel	_mappingTableModel;

  /**
   * Used to look up the model step's activity type and handed to each EditMappingPanel.
   */
  private BuildActivityWizardState _parentState;

  /**
   * jbInit must run before runTimeLoad, because runTimeLoad selects in the combo box and toggles
   * the panels that jbInit creates.
   */
  public EditRelationshipPanel(Table table, Table caseTable
                              ,BuildActivityWizardState parentState) {
		super();
		_table	 				= table;
    _caseTable      = caseTable;
    _parentState = parentState;
		_relatedColumnsTable		= null;
		_selectedColumnsTable		= null;
		_mapColumnsTable			= null;
		_mappingTableModel		= null;
		_relationshipChoice		= null;
		jbInit();
		runTimeLoad();
	}

  /**
   * Lays out rows top to bottom by post-incrementing nCurFilRow after each full-width widget, then
   * wires listeners and finally installs cell editors and column widths.
   */
  private void jbInit() {
	  int 	nCurFilRow = 0;
	  int 	nCurFilCol = 0;

  // Set the step description text
    mlblStepDescription.setText(DM4JResourceUtilities
                                .getActivityUIString( "TABLE_RELATIONSHIP_INTRO"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, 
                       nCurFilRow++, nCurFilCol, 5, 1 ,GridBagConstraints.BOTH);


    JLabel lblTblRelLbl = new JLabel();
    lblTblRelLbl.setText(DM4JResourceUtilities
                                .getActivityUIString( "TABLE_RELATIONSHIP_KEYTBLLBL"));

	  addComponent(lblTblRelLbl, new Insets(1,10, 0, 0), nCurFilRow++, nCurFilCol);


    // Passed as the span argument for the join grid and as the column argument for its two
    // buttons, so the buttons sit beside the grid.
    int nEndRelTabCol=nCurFilCol + 4;
    RelationshipTableModel relatedColumnsTableModel =
                                        new RelationshipTableModel(_table);
    _relatedColumnsTable = new JTable(relatedColumnsTableModel);
    _relatedColumnsTable.getTableHeader().setReorderingAllowed(false);
	  JScrollPane relatedTableScrollPane = new JScrollPane();
	  relatedTableScrollPane.getViewport().add(_relatedColumnsTable);
	  addFilledComponent(relatedTableScrollPane, new Insets(0, 10, 0, 10), 
                       nCurFilRow, nCurFilCol, nEndRelTabCol, 3, GridBagConstraints.BOTH);

    JButton btnNewTableRelation =
      new JButton(DM4JResourceUtilities.getActivityUIString( "TABLE_RELATIONSHIP_TBLNEW"));
    btnNewTableRelation.setMnemonic(DM4JResourceUtilities.getUIMnemonic(BrowserUtils.getActivityBundleInstance(),
                                          "TABLE_RELATIONSHIP_TBLNEW"));
    // The row counter advances on the buttons, not on the grid, so the New and Delete buttons take
    // the same rows the grid starts on.
    addFilledComponent(btnNewTableRelation, new Insets(30, 5, 0, 10), 
                       nCurFilRow++, nEndRelTabCol, 1, 1, GridBagConstraints.HORIZONTAL);
    JButton btnDelTableRelation =
      new JButton(DM4JResourceUtilities.getActivityUIString( "TABLE_RELATIONSHIP_TBLDEL"));
    btnDelTableRelation.setMnemonic(DM4JResourceUtilities.getUIMnemonic(BrowserUtils.getActivityBundleInstance(),
                                          "TABLE_RELATIONSHIP_TBLDEL"));
    addFilledComponent(btnDelTableRelation, new Insets(5, 5, 0, 10), 
                       nCurFilRow++, nEndRelTabCol, 1, 1, GridBagConstraints.HORIZONTAL);

    //Seperator line
    ++nCurFilRow;
	  JSeparator separator = new JSeparator();
    separator.setBorder(BorderFactory.createTitledBorder(""));
	  addFilledComponent(separator, new Insets(15,10,0,10), 
                       nCurFilRow++,nCurFilCol, 5 ,1 ,GridBagConstraints.HORIZONTAL);
    //Relationship panel
    addFilledComponent(new JLabel(
      DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_TYPE"))
               , new Insets(30,10,0,5), nCurFilRow, nCurFilCol, 1, 1, GridBagConstraints.NONE);

    // Index 0 is one-to-one and index 1 is one-to-many, and runTimeLoad and the decision-tree
    // reset rely on that order.
    _relationshipChoice = new JComboBox();
    _relationshipChoice.addItem(RelationshipType.getRelationship(RelationshipType.ONE_TO_ONE));
    _relationshipChoice.addItem(RelationshipType.getRelationship(RelationshipType.ONE_TO_MANY));
  	addFilledComponent(_relationshipChoice, new Insets(27,10,0,10)
                       , nCurFilRow++, nCurFilCol+1, 3, 1,GridBagConstraints.HORIZONTAL);

    
    //Panel table
    //One to one - select columns
    int nColumnFilRow = 0;
   //Set a message to describe the possibilities for this choice
    MultiLineLabel mlblRelCaseColumn = new MultiLineLabel();
    mlblRelCaseColumn.setText(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_TYPE_1TO1"));
    mlblRelCaseColumn.setPreferredRows(2);
    mlblRelCaseColumn.setMinimumRows(2);
    mlblRelCaseColumn.setTextWrapper(WordWrapper.getTextWrapper());
    _columnsTablePanel.addFilledComponent(mlblRelCaseColumn,new Insets(10,0,0,0),
                                 nColumnFilRow++, nCurFilCol,4,1,GridBagConstraints.BOTH);

    JLabel lblSelColTblLbl = new JLabel();
    lblSelColTblLbl.setText(DM4JResourceUtilities
                                .getActivityUIString( "TABLE_RELATIONSHIP_SELTBLLBL"));
    _columnsTablePanel.addFilledComponent(lblSelColTblLbl,new Insets(10,0,0,0),
                                 nColumnFilRow++, nCurFilCol, 4, 1,GridBagConstraints.HORIZONTAL);

    // Rows come from _table's columns, each with its current visibility flag, and are shown
    // through a sorter so the user can reorder them without changing the model.
    SelectedColumnsModel selectTableModel = new SelectedColumnsModel(_table);
    TableSorter sorter = new TableSorter(selectTableModel);
    _selectedColumnsTable = new JTable(sorter);
    sorter.setTableHeader(_selectedColumnsTable.getTableHeader());
	  JScrollPane selectedTableScrollPane = new JScrollPane();
	  selectedTableScrollPane.getViewport().add(_selectedColumnsTable);
	  _columnsTablePanel.addFilledComponent(selectedTableScrollPane, 
                    new Insets(0, 0, 0, 0), nColumnFilRow, nCurFilCol, 3, 3, GridBagConstraints.BOTH);

    // Placed at the same row and column as _mappingTablePanel, which is added below.
    addFilledComponent(_columnsTablePanel, new Insets(0,10,0, 10)
                       ,nCurFilRow,nCurFilCol,5,3,GridBagConstraints.BOTH);
    //One to many - map columns
	  int nMapFilRow = 0;
    //Set a message to describe the possibilities for this choice
    MultiLineLabel mlblMapCaseColumn = new MultiLineLabel();
    mlblMapCaseColumn.setText(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_TYPE_1TON"));
    mlblMapCaseColumn.setPreferredRows(2);
    mlblMapCaseColumn.setMinimumRows(2);
    mlblMapCaseColumn.setTextWrapper(WordWrapper.getTextWrapper());
    _mappingTablePanel.addFilledComponent(mlblMapCaseColumn,new Insets(10,0,0,0),
                                 nMapFilRow++, nCurFilCol,4,1,GridBagConstraints.BOTH);


    JLabel lblMapColTblLbl = new JLabel(
      DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPTBLLBL"));

    _mappingTablePanel.addFilledComponent(lblMapColTblLbl,new Insets(10,0,0,0)
                                    , nMapFilRow++, nCurFilCol, 4, 1,GridBagConstraints.HORIZONTAL);

    // Builds the mapping model over the table's own mapping list, so adds, replacements and
    // removals here change that list at once.
    _mappingTableModel = new MappingTableModel(_table);
    TableSorter mapSorter = new TableSorter(_mappingTableModel);
    _mapColumnsTable = new JTable(mapSorter);
    mapSorter.setTableHeader(_mapColumnsTable.getTableHeader());
	  JScrollPane mapTableScrollPane = new JScrollPane();
	  mapTableScrollPane.getViewport().add(_mapColumnsTable);
    JButton btnNewMapping =
      new JButton(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPTBL_NEW"));
    JButton btnEditMapping =
      new JButton(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPTBL_EDT"));
    JButton btnRemoveMapping =
      new JButton(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPTBL_DEL"));


	  _mappingTablePanel.addFilledComponent(mapTableScrollPane, 
                    new Insets(0, 0, 0, 0), nMapFilRow, nCurFilCol, 3, 3, GridBagConstraints.BOTH);

    _mappingTablePanel.addFilledComponent(btnNewMapping,    
                    new Insets(5, 5, 0, 5), nMapFilRow++, nCurFilCol+3
                    , 1, 1, GridBagConstraints.HORIZONTAL);
    _mappingTablePanel.addFilledComponent(btnEditMapping,    
                    new Insets(5, 5, 0, 5), nMapFilRow++, nCurFilCol+3
                    , 1, 1, GridBagConstraints.HORIZONTAL);
    _mappingTablePanel.addFilledComponent(btnRemoveMapping,    
                    new Insets(5, 5, 0, 5), nMapFilRow++, nCurFilCol+3
                    , 1, 1, GridBagConstraints.HORIZONTAL);


    // Shares the cell used by _columnsTablePanel, and visibility decides which one is seen.
    addFilledComponent(_mappingTablePanel, new Insets(0,10,0, 10)
                       ,nCurFilRow,nCurFilCol,5,3,GridBagConstraints.BOTH);

    //Add the performed action listeners for the joinTableButtons
    
  // Create anonymous button listener for delete join column button
    btnDelTableRelation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Stops any open combo edit in both columns first, so its value is committed to the row it
        // belongs to before rows are removed. getCellEditor is non-null only because
        // initTableCellEditors ran in jbInit.
        _relatedColumnsTable.getColumnModel().getColumn(0).getCellEditor()
                            .stopCellEditing();
        _relatedColumnsTable.getColumnModel().getColumn(1).getCellEditor()
                            .stopCellEditing();
        int [] rows = _relatedColumnsTable.getSelectedRows();
        RelationshipTableModel model = 
              (RelationshipTableModel)_relatedColumnsTable.getModel();
        //To avoid reindexing, delete from bottom up.
        for( int ii=(rows.length-1); ii>=0;ii--){
          model.removeRow(rows[ii]);
        }
      }
    });

  //Our anonymous button listener for add join column button
    btnNewTableRelation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        ((RelationshipTableModel)_relatedColumnsTable.getModel()).addRow();
      }
    });

    btnNewMapping.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        action_addMapping();
      }
    });
    
    // A double click acts the same as the Edit button, and the other four handlers do nothing.
    _mapColumnsTable.addMouseListener(new MouseListener(){
      public void mouseClicked(MouseEvent e) {
        int nClicks = e.getClickCount();
        if( nClicks == 2) {
            action_editMapping();
        }

      }
      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
    });


    btnEditMapping.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        action_editMapping();
      }
    });
    
    btnRemoveMapping.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        action_deleteMapping();
      }
    });
    
    // Must follow table creation, because it looks up columns 0 and 1 of _relatedColumnsTable's
    // column model.
    initTableCellEditors();
    initTableColWidth();

	}  
  
  /**
   * Syncs the combo box and the panels with _table's stored relationship. A relationship matching
   * neither type leaves the combo at its default and shows the column checklist.
   */
  private void runTimeLoad() {
    RelationshipType relationship = _table.getRelationship();
    boolean showCols = true;
    if( relationship.equals(RelationshipType.ONE_TO_ONE)) {
      _relationshipChoice.setSelectedIndex(0);
    } else if( relationship.equals(RelationshipType.ONE_TO_MANY)) {
      _relationshipChoice.setSelectedIndex(1);
      showCols = false;
    }
    _columnsTablePanel.setVisible(showCols);
    _mappingTablePanel.setVisible(!showCols);
    
    // The listener is attached only after the initial setSelectedIndex, so loading the saved type
    // does not run the decision-tree check or show its dialog.
    _relationshipChoice.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if( source instanceof javax.swing.JComboBox) {
          JComboBox combo = (JComboBox)source;
          // Assumes the wizard's model step is a ModelState, and the cast throws otherwise.
          ModelState modelState =
            (ModelState) _parentState.getStep(ActivityStepType.MODEL_STEP );
          // For a decision tree, the choice is refused with an error dialog and the combo is put
          // back to index 0 (one-to-one); the panels are left as they were.
          if( modelState.getActivityType().equals(
                                              ActivityType.DECISION_TREE) ) {
            JOptionPane.showOptionDialog(combo.getParent(),
                                  DM4JResourceUtilities.getActivityUIString(
                                                   "TABLE_RELATIONSHIP"),
                                  DM4JVersion.getFullBrowserName(),
                                  JOptionPane.DEFAULT_OPTION,
                                  JOptionPane.ERROR_MESSAGE, null, null, null);
            combo.setSelectedIndex(0);
            return;
          }
          RelationshipType relationship =
            (RelationshipType) combo.getSelectedItem();
          _columnsTablePanel.setVisible(relationship
                                        .equals(RelationshipType.ONE_TO_ONE));
          _mappingTablePanel.setVisible(relationship
                                        .equals(RelationshipType.ONE_TO_MANY));
        }
      }
    });
  }
  /**
   * Opens the mapping editor only when exactly one row is selected. Zero rows or several rows each
   * get their own error message.
   */
  private void action_editMapping() {
    int[] rows = _mapColumnsTable.getSelectedRows();
    String validation = null;
    if( rows.length == 0 ) {
      validation = DM4JResourceUtilities.getActivityUIString(
                             "TABLE_RELATIONSHIP_EDIT_NO_SEL");
    } else if( rows.length > 1) {
      validation = DM4JResourceUtilities.getActivityUIString(
                             "TABLE_RELATIONSHIP_EDIT_SEL_ONE");
    }
    if( validation != null) {
      JOptionPane.showOptionDialog(this,
                            validation,
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE, null, null, null);
    } else {
      TableSorter model = (TableSorter) _mapColumnsTable.getModel();
      // Converts the sorted view row to the index in _mappingTableModel; for example, view row 0
      // may be model row 2 when sorting is active.
      int index = model.modelIndex(rows[0]);
      Mapping mapping = _mappingTableModel.getMapping(index);
      EditMappingPanel mapPanel = new EditMappingPanel(_table,mapping
                                                      ,_parentState);
      // Casts the enclosing window to JDialog, so this panel must be hosted in a dialog, or the
      // cast throws ClassCastException.
      DM4JSimpleDialog simpleDlg = 
        new DM4JSimpleDialog((JDialog)DM4JCommonUIUtils.getParentWindow(this),
               mapPanel,DM4JResourceUtilities.getActivityUIString(
                                           "EDIT_MAPPING_TITLE"),
               "dm4j_mining_activity_new_column_html");
      simpleDlg.setSize(new Dimension(400,300)); 
      simpleDlg.setVisible(true);
      // On any result other than OK, the existing mapping is left untouched.
      if( simpleDlg.isOk() ) {
        Mapping newMap = mapPanel.getMapping();
        // Uses the two-argument overload, which replaces the whole Mapping object at that list
        // position.
        _mappingTableModel.setValueAt(newMap,index);
      }
    }
  }

  /**
   * Passing null as the mapping asks EditMappingPanel for a new, empty mapping.
   */
  private void action_addMapping() {
    EditMappingPanel mapPanel = new EditMappingPanel(_table,null, _parentState);
    DM4JSimpleDialog simpleDlg = 
      new DM4JSimpleDialog(
        (JDialog)DM4JCommonUIUtils.getParentWindow(this),mapPanel
        ,DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_NEWTITLE")
        ,"dm4j_mining_activity_new_column_html");
    simpleDlg.setSize(new Dimension(400,300));
    simpleDlg.setVisible(true);
    if (simpleDlg.isOk()) {
      Mapping newMap = mapPanel.getMapping();
      // Only newly added mappings get a suffix here, built from Mapping's next suffix index and
      // its suffix base. Edited mappings keep whatever suffix the edit panel returns.
      newMap.setSuffix(Mapping.getNextSuffixIndex() + 
                                                 Mapping.getSuffixBase());
      _mappingTableModel.addRow(newMap);
      int newRow = _mappingTableModel.getRowCount()-1;
      // Selects the appended row using its model index, which is the last position in the mapping
      // list.
      _mapColumnsTable.getSelectionModel().setSelectionInterval(newRow,newRow);
      
    }
  }

  /**
   * Unlike editing, deletion accepts any number of selected rows and only rejects an empty
   * selection.
   */
  private void action_deleteMapping() {
    int[] rows = _mapColumnsTable.getSelectedRows();
    String validation = null;
    if( rows.length == 0 ) {
      validation = DM4JResourceUtilities.getActivityUIString(
                             "TABLE_RELATIONSHIP_DEL_NO_SEL");
    } 
    if( validation != null) {
      JOptionPane.showOptionDialog(this,
                            validation,
                            DM4JVersion.getFullBrowserName(),
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE, null, null, null);
    } else {
      TableSorter model = (TableSorter) _mapColumnsTable.getModel();
      int index;
      for( int ii=(rows.length-1); ii>=0;ii--){
        // Each view row is mapped to its model index just before its removal.
        index = model.modelIndex(rows[ii]);
        _mappingTableModel.removeRow(index);
      }
    }
  }

  /**
   * Keeps the include checkbox column narrow and gives the rest of the header width to the name
   * column. For example, a 300-pixel header gives widths of 10 and 290.
   */
  private void initTableColWidth() {
    Dimension dim = _selectedColumnsTable.getTableHeader().getPreferredSize();
    _selectedColumnsTable.getColumnModel().getColumn(0).setPreferredWidth(10);
    _selectedColumnsTable.getColumnModel().getColumn(1)
                         .setPreferredWidth(dim.width-10);
  }
  /**
   * Gives both join columns a combo box editor. Column 0 lists the case table's columns and column
   * 1 lists _table's columns, each list starting with the placeholder string.
   */
  public void initTableCellEditors() {
	  // create the column combo box editors
    JComboBox caseComboBox = new JComboBox();
	  // This is the same placeholder text that RelationshipTableModel.addRow puts in new cells, so
	  // an unedited cell shows as the combo's first entry.
	  caseComboBox.addItem(DM4JResourceUtilities
                         .getActivityUIString( "COMMON_COMBOSELECT"));
    Set set = _caseTable.getColumns().entrySet();
    Iterator it = set.iterator();
    while( it.hasNext() ){
      Map.Entry me = (Map.Entry) it.next();
      Column col = (Column)me.getValue();
      caseComboBox.addItem(col);
    }

    JComboBox tbl1ComboBox = new JComboBox();
	  tbl1ComboBox.addItem(DM4JResourceUtilities
                         .getActivityUIString( "COMMON_COMBOSELECT"));
    set = _table.getColumns().entrySet();
    it = set.iterator();
    while( it.hasNext() ){
      Map.Entry me = (Map.Entry) it.next();
      Column col = (Column)me.getValue();
      tbl1ComboBox.addItem(col);
    }  

  	DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
    // The tooltip is set only on column 0's renderer, and column 1 gets a plain renderer.
    cellRenderer.setToolTipText("Click to edit");
		TableColumn aColumn = _relatedColumnsTable.getColumnModel().getColumn(0);
		aColumn.setCellEditor(new DefaultCellEditor(caseComboBox));
		aColumn.setCellRenderer(cellRenderer);
    
		aColumn = _relatedColumnsTable.getColumnModel().getColumn(1);
		aColumn.setCellEditor(new DefaultCellEditor(tbl1ComboBox));
		aColumn.setCellRenderer(new DefaultTableCellRenderer());
  }
  
	/**
	 * Checks the user's input in a fixed order and stops with an error dialog at the first
	 * failure, returning false. On success it writes join columns, column visibility and the
	 * relationship type to _table and returns true.
	 */
	public boolean doValidation() {
    ArrayList relCaseCols = new ArrayList();
    ArrayList relJoinCols = new ArrayList();
    RelationshipTableModel rtm = 
                                (RelationshipTableModel)_relatedColumnsTable.getModel();
    int nRows = rtm.getRowCount();
    RelationshipType relationshipType =  
                             (RelationshipType)_relationshipChoice.getSelectedItem();
	  //Check for at least one row
		if( nRows==0) {
      JOptionPane.showOptionDialog(this,
                                    DM4JResourceUtilities
                                    .getActivityUIString("TABLE_RELATIONSHIP_NO_RELATION"),
                                    DM4JVersion.getFullBrowserName(),
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.ERROR_MESSAGE, null, null, null);
        return(false);
		}
    int nRow;
    for(nRow=0;nRow<nRows;nRow++){
      Object type1Column = rtm.getValueAt(nRow,RelationshipTableModel.COLUMN_CASE_COL);
      Object type2Column = rtm.getValueAt(nRow,RelationshipTableModel.COLUMN_JOIN_COL);
      // A cell that still holds the placeholder String, or is otherwise not a Column, marks the
      // pair as undefined. This check also makes the Column casts in the save loop below succeed.
      if( !(type1Column instanceof Column) || !(type2Column instanceof Column)) {
        JOptionPane.showOptionDialog(this
                                    ,DM4JResourceUtilities.getActivityUIString(
                                     "TABLE_RELATIONSHIP_RELATION_UNDEF")
                                    ,DM4JVersion.getFullBrowserName()
                                    ,JOptionPane.DEFAULT_OPTION
                                    ,JOptionPane.ERROR_MESSAGE,null,null,null);
        return(false);
      }
    }
    if( relationshipType.equals(RelationshipType.ONE_TO_ONE)) {
      //Check that at least one table 2 column is selected
      //Get the table model
      TableSorter sorter = (TableSorter)_selectedColumnsTable.getModel();
      SelectedColumnsModel scm = (SelectedColumnsModel) sorter.getTableModel();
	    int nTable2Rows = scm.getRowCount();
      boolean hasSelection = false;
      // Stops at the first checked row. If there are no rows, or none are checked, hasSelection
      // stays false and validation fails.
      for(nRow=0;nRow<nTable2Rows;nRow++){
        hasSelection = ((Boolean)scm.getValueAt(nRow,SelectedColumnsModel.INCLUDE_COLUMN)).booleanValue();
        if( hasSelection) {
          break;
        }
      }
      if( !hasSelection) {
        JOptionPane.showOptionDialog(this,
                              DM4JResourceUtilities
                              .getActivityUIString( "TABLE_RELATIONSHIP_NO_COLUMNS"),
                              DM4JVersion.getFullBrowserName(),
                              JOptionPane.DEFAULT_OPTION,
                              JOptionPane.ERROR_MESSAGE, null, null, null);
        return(false);
      }
    }
    //Save the values in the table
    for(nRow=0;nRow<nRows;nRow++){
      relCaseCols.add((Column)rtm.getValueAt(nRow,RelationshipTableModel.COLUMN_CASE_COL));
      relJoinCols.add((Column)rtm.getValueAt(nRow,RelationshipTableModel.COLUMN_JOIN_COL));
    }
    // Join columns are stored before the one-to-many mapping check below, so a false return from
    // that check still leaves them saved on _table, while the relationship type is not updated.
    _table.setCaseTableJoinColumns(relCaseCols);
    _table.setJoinColumns(relJoinCols);
    if( relationshipType.equals(RelationshipType.ONE_TO_ONE) ) {
      //Save the selected subset columns
      //Get the table model
      TableSorter sorter = (TableSorter)_selectedColumnsTable.getModel();
      SelectedColumnsModel scm = (SelectedColumnsModel) sorter.getTableModel();
	    int nTable2Rows = scm.getRowCount();
      // Writes the include flag of every row back onto its Column object, including rows left
      // unchecked, which become invisible.
      for(nRow=0;nRow < nTable2Rows;nRow++) {
        Column col = (Column)scm.getValueAt(nRow,SelectedColumnsModel.NAME_COLUMN);
        boolean isVisible = ((Boolean)scm.getValueAt(nRow,SelectedColumnsModel.INCLUDE_COLUMN)).booleanValue();
        col.setIsVisible(isVisible);
      }      
    } else if( relationshipType.equals(RelationshipType.ONE_TO_MANY) ) {
      TableSorter sorter = (TableSorter)_mapColumnsTable.getModel();
      // Counts rows through the sorter, which reflects the table's mapping list.
      if (sorter.getRowCount() == 0) {
        JOptionPane.showOptionDialog(this,
                              DM4JResourceUtilities
                                .getActivityUIString("TABLE_RELATIONSHIP_NO_MAPPING"),
                              DM4JVersion.getFullBrowserName(),
                              JOptionPane.DEFAULT_OPTION,
                              JOptionPane.ERROR_MESSAGE, null, null, null);
        return(false);
      }
    }
    // Reached only when every check passed.
    _table.setRelationship(relationshipType);
		return( true );
	}

	/**
	 * Two-column model with an editable Boolean include flag and a read-only Column, one row per
	 * column of the given table, filled in the map's iteration order.
	 */
	class SelectedColumnsModel extends DefaultTableModel {
  //Constants
    static final int INCLUDE_COLUMN =                   0; 
    static final int NAME_COLUMN =                      1; 
    static final int COLUMN_COUNT =                     2; 

  public SelectedColumnsModel(Table table) {
    super();
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_SELCOL_COLHDR1"));
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_SELCOL_COLHDR2"));
    Set set = table.getColumns().entrySet();
    Iterator it = set.iterator();
    int nRow = 0;
    while( it.hasNext() ){
      Map.Entry me = (Map.Entry) it.next();
      Column col = (Column)me.getValue();
      Vector rowVector = new Vector();
      // Seeds the checkbox from the column's current visibility, so reopening the step shows the
      // last saved choice.
      rowVector.add(new Boolean(col.getIsVisible()));
      rowVector.add(col);
      insertRow(nRow++,rowVector);
    }
    if( nRow>0) {
      this.fireTableRowsInserted(0, nRow-1);
    }
  }


   public boolean isCellEditable(int row, int col){
      if( col== INCLUDE_COLUMN) {
        return(true);
      } else
        return(false);
   }

  /**
   * Takes the class from row 0, so column 0 reports Boolean and JTable draws a checkbox. This
   * relies on the model having at least one row.
   */
  public Class getColumnClass(int columnIndex) {
      return getValueAt(0,columnIndex).getClass(); 
  }

  }
	
	/**
	 * Stores join pairs in its own _dataVector rather than the inherited storage. For that reason
	 * it overrides the row count, value access, addRow and removeRow to keep every read and write
	 * on that vector.
	 */
	class RelationshipTableModel extends DefaultTableModel {
            //Data members
    private Vector _dataVector = new Vector();

    //Constants
    public static final int COLUMN_CASE_COL =                   0; 
    public static final int COLUMN_JOIN_COL =                   1; 
    public static final int COLUMN_COUNT =                      2; 

  public RelationshipTableModel(Table table) {
    super();
    addColumn(DM4JResourceUtilities
      .getActivityUIString( "TABLE_RELATIONSHIP_COLHDR1"));
    addColumn(DM4JResourceUtilities.
      getActivityUIString ( "TABLE_RELATIONSHIP_COLHDR2"));

    // A size mismatch is only logged. Rows are still built by joinCols.size(), indexing caseCols
    // at the same positions.
    ArrayList caseCols = table.getCaseTableJoinColumns();
    ArrayList joinCols = table.getJoinColumns();
    if( caseCols.size()  != joinCols.size()) {
      Exception ee = new Exception(
                                 "Mismatched case columns and join columns");
      ee.printStackTrace();
    }
    addRows(caseCols, joinCols);
  }

  // The superclass constructor queries the row count before _dataVector is set.
  public int getRowCount() {
    return _dataVector ==null ? 0 : _dataVector.size();
  }

  public boolean isCellEditable(int row, int col){
     return(true);
  }

  /**
   * Each row vector holds a case-side value at COLUMN_CASE_COL and a join-side value at
   * COLUMN_JOIN_COL. These are either Column objects or placeholder strings.
   */
  public Object getValueAt(int row, int column) {
    return(((Vector)_dataVector.get(row)).get(column));
  }

  /**
   * Writes whatever the combo editor commits, so a cell can go back to the placeholder String if
   * the user picks it.
   */
  public void setValueAt(Object value, int row, int col) {
    ((Vector)_dataVector.get(row)).setElementAt(value,col);
    this.fireTableCellUpdated(row, col);
  }

  /**
   * Appends at the end and notifies listeners of a single inserted row.
   */
  public void addRow() {
    Vector aLine = new Vector();
    aLine.add(new String(DM4JResourceUtilities
              .getActivityUIString( "COMMON_COMBOSELECT")));
    aLine.add(new String(DM4JResourceUtilities
              .getActivityUIString( "COMMON_COMBOSELECT")));
    int newRow = _dataVector.size();
    _dataVector.add(aLine);
    this.fireTableRowsInserted(newRow, newRow);
  }

  /**
   * Appends one row per stored pair. With no stored pairs it adds a single placeholder row, so the
   * grid never opens empty.
   */
  private void addRows(ArrayList caseCols,ArrayList joinCols) {
    int nRows =  joinCols.size();
    int nOldRowCount = _dataVector.size();
    int newRow = nOldRowCount;
    if( nRows == 0 ) {
      addRow();
    }
    for(int nRow=0;nRow<nRows;nRow++) {
      // newRow ends at nOldRowCount + nRows - 1. For example, three pairs added to an empty model
      // fire an insert for rows 0 to 2.
      if(nRow != 0) {
        newRow++;
      }
      Column caseCol = (Column)caseCols.get(nRow);
      Column joinCol = (Column)joinCols.get(nRow);
      Vector aLine = new Vector();
      aLine.add(caseCol);
      aLine.add(joinCol);
      _dataVector.add(aLine);
    }
    this.fireTableRowsInserted(nOldRowCount, newRow);
  }
  
  /**
   * Removes from _dataVector and fires the matching delete event, which keeps the JTable in step
   * with the overridden row count.
   */
  public void removeRow(int row) {
    _dataVector.remove(row);
    fireTableRowsDeleted(row, row);
  }
	}
  
	/**
	 * Read-only view over the table's list of Mapping objects, with six display columns per
	 * mapping. Changes go through addRow, removeRow and setValueAt, which change that list
	 * directly.
	 */
	class MappingTableModel extends DefaultTableModel {
    private ArrayList _mappings = null;

  //Constants
    public static final int COLUMN_ALIAS =                   0; 
    public static final int COLUMN_VALUE_COL =               1; 
    public static final int COLUMN_NAME_COL =                2; 
    public static final int COLUMN_SUFFIX =                  3; 
    public static final int COLUMN_AGGREGATION =             4; 
    public static final int COLUMN_TYPE =                    5; 
    public static final int COLUMN_COUNT =                   6; 

  public MappingTableModel(Table table) {
    super();
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPCOL_COLHDR1"));
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPCOL_COLHDR2"));
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPCOL_COLHDR3"));
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPCOL_COLHDR4"));
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPCOL_COLHDR5"));
    addColumn(DM4JResourceUtilities.getActivityUIString("TABLE_RELATIONSHIP_MAPCOL_COLHDR6"));
    // Reuses the table's existing mapping list. When there is none, it creates an empty list and
    // passes it to the table through setTxnMappings before any mapping is added.
    ArrayList mappings = table.getTxnMappings();
    if( mappings != null) {
      _mappings = mappings;
    } else {
      _mappings = new ArrayList();
      table.setTxnMappings(_mappings);
    }
    
  }


  /**
   * Takes a model index, not a view row, so callers going through the sorter convert first.
   */
  public Mapping getMapping(int row) {
    return((Mapping)_mappings.get(row));
  }

  public int getRowCount() {
    return _mappings ==null ? 0 : _mappings.size();
  }

  public boolean isCellEditable(int row, int col){
     return(false);
  }

  /**
   * A missing value column is shown with the "none" text, and a missing name column with the case
   * text. An unknown column index yields an empty string.
   */
  public Object getValueAt(int row, int col) {
    Mapping map = (Mapping)_mappings.get(row);
    if( col == COLUMN_ALIAS) {
      return(map.getAlias());
    } else if( col == COLUMN_VALUE_COL) {
      Column valCol = map.getValueColumn();
      return(valCol == null ?
             DM4JResourceUtilities.getActivityUIString("COMMON_COMBONONE") :
            valCol);
    } else if( col == COLUMN_NAME_COL) {
      Column nameCol = map.getNameColumn();
      return(nameCol == null ? 
             DM4JResourceUtilities.getActivityUIString("COMMON_CASE") :
             nameCol);
    } else if( col == COLUMN_SUFFIX) {
      return(map.getSuffix());
    } else if( col == COLUMN_AGGREGATION) {
      return(map.getAggregation());
    } else if( col == COLUMN_TYPE) {
      return(map.getMiningType());
    }
    return("");
  }
  /**
   * Replaces a whole mapping. This overload is what the edit dialog uses, since the grid itself
   * allows no cell edits.
   */
  public void setValueAt(Mapping mapping, int row) {
    _mappings.set(row,mapping);
    this.fireTableRowsUpdated(row,row);
  }
  /**
   * Updates one field of the mapping in place. The value must have the type that field's setter
   * takes, or the cast throws.
   */
  public void setValueAt(Object value,int row, int col) {
    Mapping map = (Mapping)_mappings.get(row);
    if( col == COLUMN_ALIAS) {
      map.setAlias((String)value);
    } else if( col == COLUMN_VALUE_COL) {
      map.setValueColumn((Column)value);
    } else if( col == COLUMN_NAME_COL) {
      map.setNameColumn((Column) value);
    } else if( col == COLUMN_SUFFIX) {
      map.setSuffix((String)value);
    } else if( col == COLUMN_AGGREGATION) {
      map.setAggregation((String)value);
    } else if( col == COLUMN_TYPE) {
      map.setMiningType((String)value);
    } 
    this.fireTableRowsUpdated(row,row);
  }

  /**
   * Appends to the shared mapping list, so the new mapping is visible through the table's list at
   * once.
   */
  public void addRow(Mapping map) {
    _mappings.add(map);
    int newRow = _mappings.size() - 1;
    this.fireTableRowsInserted(newRow, newRow);
  }
  
  /**
   * Removes by model index from the shared list and notifies the sorter and JTable of the deleted
   * row.
   */
  public void removeRow(int row) {
    _mappings.remove(row);
    fireTableRowsDeleted(row, row);
  }
	}
}
