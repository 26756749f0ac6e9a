package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialogPanel;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UpperCaseTextField;

/**
 * Edit Mapping Panel
 */


public class EditMappingPanel extends GriddedPanel  implements DM4JSimpleDialogPanel {

	
	/**
	 * Constructor used for adding new mappings or editing existing ones
	 */
	public EditMappingPanel(Table table,Mapping mapping,BuildActivityWizardState parentState) {
		// The parent state is consulted later for the activity type and for the data and model
		// step states.
		_parentState = parentState;
		_table = table;
		//if a mapping is passed in then it is the one being edited
		//may be null if adding a new mapping
		if (mapping != null) {
			_mapping = mapping;
			_isEditing = true;
		}else {
			_mapping = new Mapping();			
			_isEditing = false;
		}
		
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Mapping getMapping() {
		return _mapping;
	}

	/**
	 * Lays out the grid, sets static texts, wires listeners and then fills the combo boxes. The
	 * listeners are added before the combos are filled, so each addItem and selection below
	 * already runs the handlers.
	 */
	private void jbInit() throws Exception {

		int row=0;
		int col = 0;
		int lespan =1;
		int ecol =1;
		int espan =3;
		
		//****** ADD COMPONENTS
		addFilledComponent(_instructions,TOPLABELITEMINSETS,row++,col,4,1,GridBagConstraints.HORIZONTAL);
		// Empty label used as a spacer row between the instructions and the fields.
		addFilledComponent(new JLabel(""),TOPLABELITEMINSETS,row++,0,3,1,GridBagConstraints.HORIZONTAL);
		
		//combobox for specifying the value column
		addFilledComponent(_lblValueColumn,MIDEDITLABELITEMINSETS,row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_valueColumn,MIDEDITVALUEITEMINSETS,row++,ecol,espan,1,GridBagConstraints.HORIZONTAL);
		
		//mapping name
		addFilledComponent(_lblMappingName,MIDEDITLABELITEMINSETS,row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_mappingName,MIDEDITVALUEITEMINSETS,row,ecol,2,1,GridBagConstraints.HORIZONTAL);
		
		//auto map checkbox
		addComponent(_chkAutoMapping,MIDEDITVALUEITEMINSETS,row++,3,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE);
		
		//combobox for specifying the mining type
		addFilledComponent(_lblMiningType,MIDEDITLABELITEMINSETS,row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_miningType,MIDEDITVALUEITEMINSETS,row++,ecol,espan,1,GridBagConstraints.HORIZONTAL);
		
		//combobox for specifying the group by name
		addFilledComponent(_lblGroupBy,MIDEDITLABELITEMINSETS,row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_groupBy,MIDEDITVALUEITEMINSETS,row++,ecol,espan,1,GridBagConstraints.HORIZONTAL);
		
		//combobox for specifying the aggregation type
		addFilledComponent(_lblAggregation,MIDEDITLABELITEMINSETS,row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_aggregation,MIDEDITVALUEITEMINSETS,row++,ecol,espan,1,GridBagConstraints.HORIZONTAL);
		
		//label showing the suffix
		addFilledComponent(_lblPrefix,new  Insets(5+1,5,0,10),row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_prefix,new  Insets(5+1,0,0,10),row++,ecol,espan,1,GridBagConstraints.HORIZONTAL);
		
		//checkbox indicating whether sparse data can be mapped against this mapping
		addFilledComponent(_lblSparsity,MIDEDITLABELITEMINSETS,row,col,lespan,1,GridBagConstraints.NONE);
		addFilledComponent(_chkSparse,MIDEDITVALUEITEMINSETS,row++,ecol,espan,1,GridBagConstraints.HORIZONTAL);
		// Trailing filler spanning two rows that takes up leftover vertical space.
		addFilledComponent(new JLabel(),TOPLABELITEMINSETS,row++,0,3,2,GridBagConstraints.BOTH);
		
		//**** APPLY VALUES TO STATIC COMPONENTS
		//top text
		String inst = DM4JResourceUtilities.wrapInHTML(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_INTRO"));
		_instructions.setText(inst);
		//value column label
		_lblValueColumn.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_VALCOL"));
		//mining type label
		_lblMiningType.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_MININGTYPE"));
		//group by label
		_lblGroupBy.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_GROUPBY"));
		//aggregation label
		_lblAggregation.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_AGGR"));
		//prefix label
		_lblPrefix.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_PREFX"));
		//auto mapping checkbox
		_chkAutoMapping.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_AUTO"));
		//sparsity label
		_lblSparsity.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_SPARSITY"));
		//sparsity checkbox
		_chkSparse.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_ISSPARSE"));
		// Sparsity starts from the mapping's own flag; for a new mapping that is the Mapping
		// default.
		_chkSparse.setSelected(_mapping.getIsSparse());
		//default checked
		_chkAutoMapping.setSelected(true);
		// While auto mapping is on, the name follows the value column and cannot be typed.
		_mappingName.setEnabled(false);

		//toggles the mapping name based on the auto mapping checkbox	
		_chkAutoMapping.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkAutoMapping_actionPerformed(e);
			}
		});
		
		//mapping name label
		_lblMappingName.setText(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_MAPNAME"));
		
		//change the mining type options as the value column changes
		_valueColumn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueColumn_actionPerformed(e);
			}
		});
		
		//change the aggregation options as the mining type changes
		_miningType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				miningType_actionPerformed(e);
			}
		});
		
		//react to aggregation selection changes
		_aggregation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aggregation_actionPerformed(e);
			}
		});
			
		//**** LOAD DATA INTO LIST BOXES
		
		//populate value columns with columns from the table
		LinkedHashMap<String,Column> columns = _table.getColumns();
		Iterator<Map.Entry<String,Column>> iter = columns.entrySet().iterator();
		
		//Select value column
		_valueColumn.addItem(DM4JResourceUtilities.getActivityUIString("COMMON_COMBOSELECT"));
		while(iter.hasNext()) {
			Map.Entry<String,Column> entry = iter.next();
			Column col1 = entry.getValue();
			_valueColumn.addItem(col1);
		}
		
		//populate group bys with columns from the table
		iter = columns.entrySet().iterator();
		// The first group by entry is not a Column; leaving it selected stores a null name column.
		_groupBy.addItem(DM4JResourceUtilities.getActivityUIString("COMMON_CASE"));
		while(iter.hasNext()) {
			Map.Entry<String,Column> entry = iter.next();
			Column col1 = entry.getValue();
			_groupBy.addItem(col1);
		}
		
		//if editing then set the dialog up
		if (_isEditing) {
			
			//currently selected value column
			_valueColumn.setSelectedItem(_mapping.getValueColumn());
			// Selecting the value column above has already set the name to the column name while
			// auto mapping was on. This line overwrites it with the stored alias, so it must come
			// after that selection.
			_mappingName.setText(_mapping.getAlias().toUpperCase());
			//if the alias and column names are different then don't check the auto map
			if (!_mapping.getAlias().equals(_mapping.getValueColumn().getName())) {
				_chkAutoMapping.setSelected(false);
				_mappingName.setEnabled(true);
			}

			//set mining type
			loadMiningType(_mapping.getValueColumn().getDataType(),_mapping.getMiningType());

			//select group by
			Column groupByCol = _mapping.getNameColumn();
			if (groupByCol != null)
				_groupBy.setSelectedItem(groupByCol);
			else
				_groupBy.setSelectedIndex(0);
		
			//select Aggregation
			loadAggregation(_mapping.getAggregation(),_mapping.getMiningType());
			
			//select suffix
			_prefix.setText(_mapping.getSuffix());
		
		}else {
			//not editing so select the first item
			_valueColumn.setSelectedIndex(0);
			_groupBy.setSelectedIndex(0);
			
			//get the index that will be used for the new suffix
			String index = Mapping.peekNextSuffixIndex();			
			_prefix.setText(index+Mapping.getSuffixBase());			
		}
		
	}
	
	//############################# EVENTS ###############################//	
	private void chkAutoMapping_actionPerformed(ActionEvent e) {
		// Turning auto mapping off keeps the current column name in the field, as a starting point
		// for editing.
		_mappingName.setEnabled(!_chkAutoMapping.isSelected());
		
		//set text based on valid column
		if  (_valueColumn.getSelectedItem() instanceof Column) {
			String colName = ((Column)_valueColumn.getSelectedItem()).getName();
			_mappingName.setText(colName.toUpperCase());
		}
	}

	private void aggregation_actionPerformed(ActionEvent e) {
		
	}
	
	/**
	 * removeAllItems in loadMiningType fires this handler with no selection, hence the null check.
	 */
	private void miningType_actionPerformed(ActionEvent e) {
		String miningType = (String)_miningType.getSelectedItem();
		
		//dont proceed further if null
		if (miningType == null)
			return;
		
		//load the appropriate aggregation types based on the mining type
		
		//keep the current aggregation selected if it is still available
		Object si = _aggregation.getSelectedItem();
		// The current aggregation is passed by name so it stays selected when the new list still
		// contains it, e.g. switching from numerical to categorical.
		if (si!=null && si instanceof AggregationItem)
			loadAggregation(((AggregationItem)_aggregation.getSelectedItem()).toString(),miningType);
		else
			loadAggregation(null,miningType);
	}
	
	/**
	 * The aggregation list depends on the mining type. Numerical gets ids 0 to 6, categorical only
	 * 4 to 6. Text gets a single "none" string and disables both aggregation and group by. Any
	 * other type leaves the list empty.
	 */
	private void loadAggregation(String aggregate,String miningType) {
		//remove any items already in there
				
		//call this method after loading mining types so that we know they are valid
		_aggregation.removeAllItems();		
		
		//load aggregation dropdown based on the type that was selected
		if (miningType.equals("numerical") || miningType.equals("categorical")) {
			
			//add numeric aggregations
			if(miningType.equals("numerical")) {
				_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_SUM));
				_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_AVG));
				_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_MIN));
				_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_MAX));
			}
			
			//add common aggregations
			_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_DISTINCT));
			_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_COUNT));
			_aggregation.addItem(new AggregationItem(Mapping.AGGREGATION_MODE));
						
			if(aggregate != null) 
				this.selectAggregationItem(aggregate);
			
			_aggregation.setEnabled(true);
			_groupBy.setEnabled(true);
			
		}else if (miningType.equals("text")) {
			
			//text data
			_aggregation.addItem(DM4JResourceUtilities.getActivityUIString("COMMON_COMBONONE"));
			// Text mining takes no group by, so the group by is reset to the first entry before it
			// is disabled.
			_groupBy.setSelectedIndex(0);
			_aggregation.setEnabled(false);
			_groupBy.setEnabled(false);
		}

	}
	
	/**
	 * Casts every item to AggregationItem, so call it only after loading a numerical or
	 * categorical list. If no name matches, the selection is left as it is.
	 */
	private void selectAggregationItem(String sel) {

		for(int i=0;i< _aggregation.getItemCount();i++) {
			if(((AggregationItem)_aggregation.getItemAt(i)).toString().equals(sel)) {
				_aggregation.setSelectedIndex(i);
				break;
			}
		}
	}

	private void valueColumn_actionPerformed(ActionEvent e) {
		//set the mining type list based on the column that was selected
		Object selectedItem = _valueColumn.getSelectedItem();
		if (selectedItem instanceof Column) {
			Column col = (Column)selectedItem;
			loadDefaultMiningType(col);
			
			//set the name of the mapping to the value column if auto map checked
			if (_chkAutoMapping.isSelected()) {
				String colName = col.getName();
				_mappingName.setText(colName.toUpperCase());
			}
		}
		
	}
	
	/**
	 * Load the mining type list based on the selected value column's data type
	 * @param col
	 */
	private void loadDefaultMiningType(Column col) {
		String dataType = col.getDataType();
		loadMiningType(dataType,null);
	}
	
	/**
	 * Load the mining types list
	 * @param dataType
	 * @param defSelection
	 */
	private void loadMiningType(String dataType,String defSelection) {
		
		//remove previous items
		_miningType.removeAllItems();
		
		// Numeric columns get no default selection here; adding the first item already selects
		// "numerical".
		if (ActivityUtils.isNumericDataType(dataType)) {
			//numeric datatype
			_miningType.addItem("numerical");
			_miningType.addItem("categorical");
				
			//set default selection if one was passed
			if (defSelection != null)
				_miningType.setSelectedItem(defSelection);
			
		}else if ( dataType.equals("CHAR") || dataType.equals("VARCHAR2")) {
			_miningType.addItem("categorical");
			if (supportsText())
				_miningType.addItem("text");
			
			//set default
			if (defSelection != null)
				_miningType.setSelectedItem(defSelection);
			else
				_miningType.setSelectedIndex(0);
			
		}else if (ActivityUtils.isTextDataType(dataType) && supportsText()) {
			_miningType.addItem("text");
			
		}else {
			//display not allowed
			_miningType.addItem(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_NOTALLOWED"));
		}
	}
	
	/**
	 * @return Whether supports mining with text
	 */
	private boolean supportsText() {
		ActivityType atype = _parentState.getActivityType();
		return ActivityType.supportsTextData(atype);
	}
	
	/**
	 * Validates the dialog OK
	 * @return
	 */
	public boolean doValidation() {

		// The mapping and its value column are written only once every check has passed, so a
		// failed validation followed by a cancel leaves them as they were.
		String msg = "";
		
		//col name
		Object selectedItem= _valueColumn.getSelectedItem();
		if (!(selectedItem instanceof Column)) {
			msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_VALCOLINVALID");
			showValidationError(msg);
			return false;
		}
		
		Column valueCol = (Column)selectedItem;
		String colName = valueCol.getName();
		
		//mapping name
		String mapName = _mappingName.getText().toUpperCase();
		if (mapName == null || mapName.length() == 0) {
			msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_MAPNAMEMISSING");
			showValidationError(msg);
			return false;
		}
				
		// Names longer than 30 characters are rejected.
		if (mapName.length() > 30) {
			msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_MAPNAMELENGTH");
			showValidationError(msg);
			return false;
		}
		
		//mining type
		String type = (String)_miningType.getSelectedItem();
		if ( type.equals(DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_NOTALLOWED")) ) {
			String dataType = valueCol.getDataType();
			msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_VALDATATYPEINVAL") + dataType;
			showValidationError(msg);
			return false;		
		}
		
		//validate text mining restrictions
		if (type.equals("text")) {
			//get unique identifier column for data step and proceed only if numeric
			DataSourceState dataPageState = (DataSourceState)_parentState.getStep(ActivityStepType.DATA_STEP);
			Column uniqueId = dataPageState.getUniqueIdentifier();
			if (uniqueId != null && !ActivityUtils.isNumericDataType(uniqueId.getDataType())) {
				msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_TEXTINPUTERROR_P1") + 
					uniqueId.getName() + DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_TEXTINPUTERROR_P2") + uniqueId.getDataType();
				showValidationError(msg);
				return false;
			}
		}
		
		//group by name
		String groupByName = "";
		
		Object selectedGroupBy = _groupBy.getSelectedItem();
		if (selectedGroupBy instanceof Column) {
			groupByName = ((Column)selectedGroupBy).getName();
		}
		
		//sparse flag
		boolean isSparse = _chkSparse.isSelected();
		
		//fail if sparse data is not supported by the activity type
		if (isSparse) {
			// The activity type for the sparse check comes from the model step state, not from the
			// parent state used by supportsText.
			ModelState state = (ModelState)_parentState.getStep(ActivityStepType.MODEL_STEP);
			ActivityType atype = state.getActivityType();
			if (! ActivityUtils.isHandlesSparse(atype)) {
				msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_NOSPARSEALLOWED");
				showValidationError(msg);
				return false;
			}
		}
		
		//same column must not be used for value and group by
		if (colName.equals(groupByName)) {
			msg += DM4JResourceUtilities.getActivityUIString("EDIT_MAPPING_GROUP_SAME_AS_VALUE");
			showValidationError(msg);
			return false;		
		}
		
		_mapping.setValueColumn(valueCol);
		_mapping.setAlias(mapName);
		_mapping.setName(mapName);
		_mapping.setMiningType(type);
		// The mining type is also stored on the shared Column object, not only on the mapping.
		valueCol.setMiningType(type);
		
		if (selectedGroupBy instanceof Column) {
			_mapping.setNameColumn((Column)selectedGroupBy);
		}else  {
			_mapping.setNameColumn(null);
		}
		
		//aggregation
		Object selectedAggregation = _aggregation.getSelectedItem();
		
		if (selectedAggregation instanceof AggregationItem) {
			AggregationItem ai = (AggregationItem)selectedAggregation;
			_mapping.setAggregation(ai.getName());
		}else {
			// Reached in text mode, where the item is the "none" string.
			_mapping.setAggregation((String)selectedAggregation);
		}
		
		_mapping.setIsSparse(isSparse);
			
		
		return true;
	}
	
	/**
	 * Utility method for displaying validation errors
	 * @param msg
	 */
	private void showValidationError(String msg) {
		// The error dialog title is the full browser name.
		String title = DM4JVersion.getFullBrowserName();
		JOptionPane.showOptionDialog(this,msg,
				title, JOptionPane.DEFAULT_OPTION, 
				JOptionPane.ERROR_MESSAGE, null, null, null);
		
	}
	
	//############################# MEMBERS ###############################//
	//title for dialog
	private JLabel _instructions = new JLabel();
	
	//column that data is taken from
	private JLabel _lblValueColumn = new JLabel();
	private JComboBox _valueColumn = new JComboBox();
	
	//mining type either text,numeric etc
	private JLabel _lblMiningType = new JLabel();
	private JComboBox _miningType = new JComboBox();
	
	//column that defines the names
	private JLabel _lblGroupBy = new JLabel();
	private JComboBox _groupBy = new JComboBox();
	
	//aggregation type
	private JLabel _lblAggregation = new JLabel();
	private JComboBox _aggregation = new JComboBox();
	
	//mapping prefix
	private JLabel _lblPrefix = new JLabel();
	private JLabel _prefix = new JLabel();
	
	//auto map
	private JCheckBox _chkAutoMapping = new JCheckBox();
	
	//mapping name 
	private JLabel _lblMappingName = new JLabel();
	private UpperCaseTextField _mappingName = new UpperCaseTextField();
	//allow selected mappings to take sparse data
	private JLabel _lblSparsity = new JLabel();
	
	//checkbox for determining whether sparse allowed
	private JCheckBox _chkSparse = new JCheckBox();
	
	//referenced table
	private Table _table;
	
	//mapping being edited, or a new one when adding
	private Mapping _mapping;
	
	//was the mapping passed in (i.e are we editing)
	private boolean _isEditing;
	
	//allows state to determine whether text mining is supported
	private BuildActivityWizardState _parentState;
	
	/**
	 * Useful for mapping name to a user friendly mapping name
	 */
	private class AggregationItem {
		
		/**
		 * Display name taken from Mapping for the id. It is also the value stored in the mapping
		 * and the key used to reselect the item.
		 */
		private String uiName;
		private int id;
		
		//mapping constants
		public AggregationItem(int id) {
			this.uiName=Mapping.getAggregationName(id);
			this.id = id;
		}
		
		public int getId() {
			return id;
		}
		
		public String getName() {
			return uiName;
		}
		
		public String toString() {
			return uiName;
		}
	}
}
