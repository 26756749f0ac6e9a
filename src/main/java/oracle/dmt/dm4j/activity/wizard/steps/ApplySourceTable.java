package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * This class is used to render the table that provides the apply table details
 */
public class ApplySourceTable extends JTable {
    /**
    * The renderer
    */
    private HyperlinkRenderer _renderer = new HyperlinkRenderer();

    /*
     * The editor
     */
    private DataSourceEditor _editor = new DataSourceEditor();

    /**
     * The parent panel
     */
    private ApplyDataSourcePanel _parentPanel;

    /**
     * Create a new ApplySourceTable.
     * 
     * @param model The table model that provides the apply table data
     * @param parentPanel The parent panel
     */
    public ApplySourceTable(TableModel model, ApplyDataSourcePanel parentPanel) {
        // The model is expected to be a TableSorter wrapping an ApplySourceTableModel; the
        // renderer and editor cast it that way and fail with a ClassCastException otherwise.
        super(model);
        _parentPanel = parentPanel;
    }

    /**
     * Get the renderer at the given row/column.
     * 
     * @param row The row
     * @param column The column
     * @return  The renderer at that location
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // Only the edit column gets the shared hyperlink renderer; the one HyperlinkButton is
        // reused for every row, so it must be fully reset on each call.
        if (column == ApplySourceTableModel.EDIT_DATA_COLUMN)     // Edit link?
            return _renderer;
        else
            return super.getCellRenderer(row, column);
    }

    /**
     * Get the cell editor.
     * 
     * @param row   The row where the cell is located
     * @param column The column where the cell is located
     * @return  The editor
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // One editor instance serves every row; it rebinds to the row's descriptor each time
        // editing starts.
        if (column == ApplySourceTableModel.EDIT_DATA_COLUMN)
            return _editor;
        else
            return super.getCellEditor(row, column);
    }

    /**
     * Get the selected row indexes.
     * 
     * @return  Vector containing the selected row indexes
     */
    public Vector getSelectedIndexes() {
        // Indexes are view rows as reported by the table; with a sorter in front they are not
        // converted to model rows here.
        int[] selected = getSelectedRows();
        Vector indexes = new Vector();
        
        for (int i = 0; i < selected.length; i++) {
            indexes.add(new Integer(selected[i]));
        }
        return indexes;
    }

    /**
     * Renderer for the hyperlink cell.
     */
    class HyperlinkRenderer extends DefaultTableCellRenderer {
        private HyperlinkButton renderer = new HyperlinkButton();
        private Color deselectedForeground;

        public HyperlinkRenderer() {
            // The button's own foreground is kept so that deselected cells return to the link
            // colour instead of the table's text colour.
            deselectedForeground = renderer.getForeground();
            // Opaque is needed so the selection background set below is actually painted.
            renderer.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aIsFocused, int aRow, int aColumn) {
            TableSorter tableSorter = (TableSorter)aTable.getModel();
            ApplySourceTableModel tableModel = (ApplySourceTableModel)tableSorter.getTableModel();
            tableModel.getTables();
            // The label is the same for every row; the cell value is not shown.
            renderer.setText( DM4JResourceUtilities.getActivityUIString("SELECT_TABLE"));
            
            if (aIsSelected) {
                renderer.setBackground(aTable.getSelectionBackground());
                renderer
                    .setForeground(aTable.getSelectionForeground());
            } else {
                renderer.setBackground(aTable.getBackground());
                renderer.setForeground(deselectedForeground);
            }

            return renderer;
        }
    }

    /**
     * Editor for the data source
     */
    class DataSourceEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        /**
         * The hyperlink button
         */
        private HyperlinkButton _button;

        /**
         * The current table descriptor
         */
        private RelatedApplyTableDescriptor _currentTableDesc = null;

        /**
         * The dialog
         */
        private ChooseApplyTableDialog _dialog;

        /**
         * The panel
         */
        private ChooseApplyTablePanel _panel;

        /**
         * Edit action
         */
        protected static final String EDIT = "edit";

        /**
         * Create a new cell editor.
         */
        public DataSourceEditor() {
            _button = new HyperlinkButton(DM4JResourceUtilities.getActivityUIString("SELECT_TABLE"));
            _button.setActionCommand(EDIT);
            _button.addActionListener(this);
            _button.setBorderPainted(false);
        }

        /**
         * Action invoked when clicked - pop the dialog and set the selected apply table
         */
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();

            // The dialog is modal, so this call blocks until the user closes it.
            if (EDIT.equals(command)) {
                _dialog.setVisible(true);

                // Make the renderer reappear.
                fireEditingStopped();

                // Validate and set the selected apply table
                if (_dialog.isOk()) {
                    Table applyTable = _dialog.getSelectedTable();
                    // The descriptor is only updated and the page marked dirty when validation
                    // passes; a failed choice leaves the previous apply table in place.
                    if (validateTable(_currentTableDesc.getTable(), applyTable)) {
                        _currentTableDesc.setApplyTable(applyTable);
                        _currentTableDesc.setDefined(true);

                        // Notify the wizard state that it is 'dirty'
                        _parentPanel.getPageState().setState(StepStateType.DIRTY);
                    }
                }
            }
        }

        /**
         * Validate the selected table - ensure that it has the required columns
         * 
         * @param buildTable
         * @param applyTable
         */
        private boolean validateTable(Table buildTable, Table applyTable) {
            // Any relationship value other than 0, 1 or 2 skips all checks and accepts the table.
            boolean tableValid = true;
            ChooseBuildActivityState buildState = (ChooseBuildActivityState)_parentPanel.getparentWizardState().getStep(ActivityStepType.ACTIVITY_STEP);
            AbstractActivity buildActivity = buildState.getBuildActivity();

            int buildTableType = buildTable.getRelationship().getTypeValue();
            // Depending on the type of the build table, we do different validation checks
            if (buildTableType == RelationshipType.CASE_TABLE) {          // Case table
                // A case table must pass its own checks before the 2D checks run, so at most one
                // validation dialog follows from the case checks failing.
                tableValid = validateCaseTable(buildTable, applyTable, buildActivity);
                if (tableValid)     // Validate the 2D Table?
                    tableValid = validate2dTable(buildTable, applyTable, buildActivity);
            } else if (buildTableType == RelationshipType.ONE_TO_MANY) {   // Transaction table
                tableValid = validateTxnTable(buildTable, applyTable);
            } else if (buildTableType == RelationshipType.ONE_TO_ONE) {   // 2D table
                tableValid = validate2dTable(buildTable, applyTable, buildActivity);
            }
            return tableValid;
        }

        /**
         * Validate the 2D Table
         * 
         * @param buildTable
         * @param applyTable
         * @param buildActivity
         * @return true if the table is valid, false otherwise.
         */
        private boolean validate2dTable(Table buildTable, Table applyTable, AbstractActivity buildActivity) {
            // Missing non-join columns and type mismatches on them add rows but do not clear this
            // flag, so they are shown and the table is still accepted.
            boolean tableValid = true;
            boolean isFatal = false;
            Table targetTable = buildActivity.getTargetTable();
            Column targetColumn = buildActivity.getTargetColumn();
            Vector tableData = new Vector();
            Vector colHeaders = new Vector();
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_ICON"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_NAME"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_TYPE"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_MSG"));
            // Get the list of join columns for the build table
            // and check if they are present in the apply table. A missing join column
            // is a fatal error unless it is the target column.
            ArrayList joinColumns = buildTable.getJoinColumns();
            // This map is the apply table's own column map; later steps add and remove entries in
            // it, so passing validation changes the selected table.
            LinkedHashMap applyColumns = applyTable.getColumns();

            Iterator joinColumnsItr = joinColumns.iterator();
            while (joinColumnsItr.hasNext()) {
                Column buildCol = (Column)joinColumnsItr.next();
                Column applyCol = (Column)applyColumns.get(buildCol.getName());
                boolean isTargetColumn = false;
                if (targetTable != null && targetColumn != null) {
                    // A join column that is the build activity's target column may be absent from
                    // the apply table, since the target is not expected at apply time.
                    isTargetColumn = (targetTable.equals(buildTable) && targetColumn.getName().equals(buildCol.getName()));
                }
                // if join column is not specified in the apply table and not the target column,
                // get the missing join key column data.
                if (applyCol == null && !isTargetColumn) {
                    tableValid = false;
                    isFatal = true;
                    tableData
                        .add(getMsgRowData(
                                           buildCol,
                                           true,
                                           DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_NOJOIN_KEY")));
                } else if (applyCol != null) {
                    // if both join columns are of different dataTypes, can not perform join .Throw error
                    String applyDataType = applyCol.getDataType();
                    String buildDataType = buildCol.getDataType();
                    // Data types are compared as exact strings, so differently spelled but
                    // compatible types count as a mismatch.
                    if (!applyDataType.equals(buildDataType)) {
                        tableValid = false;
                        isFatal = true;
                        tableData
                            .add(getMsgRowData(
                                               buildCol,
                                               true,
                                               DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_NOJOIN_KEY") +
                                                       buildCol.getDataType()));
                    }
                }
            }

            // Check if there are error messages - If there are error message
            // then we return and don't go further
            // If not, then we do other validations.
            if (!tableData.isEmpty()) {
                DefaultTableModel validationTableModel = new DefaultTableModel(tableData, colHeaders);
                ApplySourceValidationPanel tabPanel = new ApplySourceValidationPanel(validationTableModel, isFatal);
                ApplySourceValidationDialog dialog =
                    new ApplySourceValidationDialog(BrowserFrame.getMainFrame(), tabPanel,
                                                    DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_TITLE"),
                                                    "SELECT_TABLE_DLG");
                dialog.setCloseDialog();
                dialog.setVisible(true);
                return tableValid;
            }


            // Validate the data types for the columns
            LinkedHashMap buildColumns = buildTable.getColumns();
            // The build table's column map is cast to LinkedHashMap, so it must be that type at
            // run time.
            Set buildColumnsSet = buildColumns.entrySet();
            Iterator buildColumnsItr = buildColumnsSet.iterator();
            while (buildColumnsItr.hasNext()) {
                Map.Entry entry = (Map.Entry)buildColumnsItr.next();
                Column buildCol = (Column)entry.getValue();
                Column applyCol = (Column)applyColumns.get(buildCol.getName());
                // If the column is not in the original apply table, then check if it is the target column 
                // object. If it is not add it to the tableData as missing column. If it is the target column 
                // object, then don't add it to the table. If the apply column is present, check the data types
                // for the column. If they are incompatible, report an error.
                if (applyCol != null) {
                    // Check for the columns datatypes
                    String buildDataType = buildCol.getDataType();
                    String applyDataType = applyCol.getDataType();
                    if (!applyDataType.equals(buildDataType)) {
                        isFatal = true;
                        tableData
                            .add(getMsgRowData(applyCol, true,
                                               DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_WRONG_COL_TYPE") +
                                                       buildCol.getDataType()));

                    }
                } else {
                    boolean isTargetColumn = false;
                    if (targetTable != null && targetColumn != null) {
                        isTargetColumn = (targetTable.equals(buildTable) && targetColumn.getName().equals(buildCol.getName()));
                    }
                    // The target column is added as a missing placeholder without a warning row,
                    // so the apply table always carries every build column afterwards.
                    if (!isTargetColumn)
                        tableData
                            .add(getMsgRowData(buildCol, false,
                                               DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_COL_MISSING")));

                    // Add a copy of the missing column, flagged as missing, to the apply table's columns.
                    Column clonedCol = new Column();
                    // A copy is flagged as missing rather than inserting the build table's own
                    // column object, so the build table's column stays unchanged.
                    clonedCol.update(buildCol);
                    clonedCol.setIsMissing(true);

                    applyColumns.put(clonedCol.getName(), clonedCol);
                }
            }

            // Rows here are only warnings unless a type mismatch set isFatal; the dialog shows
            // either way, and the return value still reflects only join-key errors.
            if (!tableData.isEmpty()) {
                DefaultTableModel validationTableModel = new DefaultTableModel(tableData, colHeaders);
                ApplySourceValidationPanel tabPanel = new ApplySourceValidationPanel(validationTableModel, isFatal);
                ApplySourceValidationDialog dialog =
                    new ApplySourceValidationDialog(BrowserFrame.getMainFrame(), tabPanel,
                                                    DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_TITLE"),
                                                    "SELECT_TABLE_DLG");
                dialog.setCloseDialog();
                dialog.setVisible(true);
            }
            // remove the columns from the applyTable that are not in the build table.
            Set applyColumnsSet = applyColumns.entrySet();
            Iterator applyColumnsItr = applyColumnsSet.iterator();

            // Collect a list of columns to be deleted.
            Vector colToBeDeleted = new Vector();
            while (applyColumnsItr.hasNext()) {
                Map.Entry entry = (Map.Entry)applyColumnsItr.next();
                Column applyCol = (Column)entry.getValue();
                // After this pass the apply table holds exactly the build table's column names,
                // real or flagged missing.
                Column buildCol = (Column)buildColumns.get(applyCol.getName());
                if (buildCol == null) {
                    colToBeDeleted.add(applyCol);
                }
            }
            Iterator colIter = colToBeDeleted.iterator();
            while (colIter.hasNext()) {
                Column column = (Column)colIter.next();
                applyColumns.remove(column.getName());
            }
            return tableValid;
        }

        /*
         * Validate the case table
         * 
         * @param buildTable
         * @param applyTable
         * @param buildActivity
         * @return true if the table is valid, false otherwise.
         * */
        private boolean validateCaseTable(Table buildTable, Table applyTable, AbstractActivity buildActivity) {
            boolean tableValid = true;
            boolean isFatal = false;
            Vector tableData = new Vector();
            Vector colHeaders = new Vector();
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_ICON"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_NAME"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_TYPE"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_MSG"));
            // Get the columns for the selected table and check that the unique identifier
            // column is present in it.
            LinkedHashMap applyColumns = applyTable.getColumns();

            Column applyUIDCol = buildActivity.getUniqueIdentifier();
            // Only checked when the build activity has a unique identifier; a null identifier
            // skips this check.
            if (applyUIDCol != null && null == (Column)applyColumns.get(applyUIDCol.getName())) {
                tableValid = false;
                isFatal = true;
                tableData
                    .add(getMsgRowData(applyUIDCol, true,
                                       DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_UID_COL_MISSING")));
            }


            // Collect the case table join columns of all the other tables of the build activity,
            // keyed by column name.
            LinkedHashMap caseJoinColumnMap = new LinkedHashMap();

            LinkedHashSet tables = buildActivity.getTables();
            Iterator tableIter = tables.iterator();
            while (tableIter.hasNext()) {
                Table table = (Table)tableIter.next();
                // Skip the buildTable. Hence the equality check
                if (table.equals(buildTable))
                    continue;

                ArrayList caseJoinCols = table.getCaseTableJoinColumns();
                for (int i = 0; i < caseJoinCols.size(); i++) {
                    Column caseJoinCol = (Column)caseJoinCols.get(i);
                    // The first table seen wins when several tables use the same join column name,
                    // so its data type is the one compared.
                    if (!caseJoinColumnMap.containsKey(caseJoinCol.getName()))  //TODO: Do we need case insensitive comparison?
                        caseJoinColumnMap.put(caseJoinCol.getName(), caseJoinCol);
                }
            }

            // Validate each Case Join column. Check if the dataType is the same in the 
            // Column containers in the applyTable and the caseJoinCol. If the data types
            // are compatible, continue processing. if not, report an error.
            Table targetTable = buildActivity.getTargetTable();
            Column targetColumn = buildActivity.getTargetColumn();

            Set caseJoonColumnMapSet = caseJoinColumnMap.entrySet();
            Iterator caseJoinColumnsItr = caseJoonColumnMapSet.iterator();
            while (caseJoinColumnsItr.hasNext()) {
                Map.Entry entry = (Map.Entry)caseJoinColumnsItr.next();
                Column caseJoinCol = (Column)entry.getValue();
                Column applyCol = (Column)applyColumns.get(caseJoinCol.getName());
                // If the column is not in the original apply table, then check if it is the target column 
                // object. If it is not add it to the tableData as missing column. If it is the target column 
                // object, then don't add it to the table.
                if (applyCol == null) {
                    boolean isTargetColumn = false;
                    if (targetTable != null && targetColumn != null) {
                        // A missing join column is allowed only if it is the target column of this
                        // same build table.
                        isTargetColumn = (targetTable.equals(buildTable) && targetColumn.getName().equals(caseJoinCol.getName()));
                    }
                    // if the missing join key column is specified as target column, do not add it.
                    if (isTargetColumn)
                        continue;
                    tableValid = false;
                    isFatal = true;
                    tableData
                        .add(getMsgRowData(caseJoinCol, true,
                                           DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_NOJOIN_KEY")));
                }
                // Check for the columns datatypes
                else {
                    String dataType = caseJoinCol.getDataType();
                    String applyTableColDataType = applyCol.getDataType();
                    if (!dataType.equals(applyTableColDataType)) {
                        tableValid = false;
                        isFatal = true;
                        tableData
                            .add(getMsgRowData(caseJoinCol, true,
                                               DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_WRONG_KEY_TYPE") +
                                                       dataType));
                    }
                }
            }

            // If there are error messages, show them
            if (!tableData.isEmpty()) {
                // Any row in this dialog fails the case table, since every row added here is
                // fatal.
                tableValid = false;
                DefaultTableModel validationTableModel = new DefaultTableModel(tableData, colHeaders);
                ApplySourceValidationPanel tabPanel = new ApplySourceValidationPanel(validationTableModel, isFatal);
                ApplySourceValidationDialog dialog =
                    new ApplySourceValidationDialog(BrowserFrame.getMainFrame(), tabPanel,
                                                    DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_TITLE"),
                                                    "SELECT_TABLE_DLG");
                dialog.setCloseDialog();
                dialog.setVisible(true);
            }
            return tableValid;
        }

        /*
         * Validate the Transaction table. Check if the join columns of the build table are
         * present in the selected apply table and their data types are compatible. If they
         * are, check the name and value columns of the transaction mappings as well.
         * 
         * @param buildTable
         * @param applyTable
         * @return true if the table is valid, false otherwise.
         * */
        private boolean validateTxnTable(Table buildTable, Table applyTable) {
            boolean isValid = true;
            boolean isFatal = false;

            Vector tableData = new Vector();
            Vector colHeaders = new Vector();
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_ICON"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_NAME"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_TYPE"));
            colHeaders.add(DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_COL_MSG"));

            // Get the list of join columns for the build table and validate them against the columns
            // in the apply table.
            ArrayList joinColumns = buildTable.getJoinColumns();
            LinkedHashMap applyColumns = applyTable.getColumns();
            for (Iterator iterator = joinColumns.iterator(); iterator.hasNext();) {
                Column joinColumn = (Column)iterator.next();
                LinkedHashMap buildColumnsList = buildTable.getColumns(); // this contains the list of columns in the original table
                // The join column is looked up again by name in the build table's column map; a
                // join column absent from that map gives null and a NullPointerException on the
                // next line.
                Column buildColumn = (Column)buildColumnsList.get(joinColumn.getName());
                Column applyColumn = (Column)applyColumns.get(buildColumn.getName());
                // if join column is not specified in the apply table,
                // get the missing join key column data.
                if (applyColumn == null) {
                    isFatal = true;
                    isValid = false;
                    tableData
                        .add(getMsgRowData(buildColumn, true,
                                           DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_NOJOIN_KEY")));
                }
                // check the data types for the apply and build table column 
                // If the data types are incompatible, report an error.
                else {
                    String applyDataType = applyColumn.getDataType();
                    String buildDataType = buildColumn.getDataType();
                    if (!applyDataType.equals(buildDataType)) {
                        isValid = false;
                        isFatal = true;
                        tableData
                            .add(getMsgRowData(buildColumn, true,
                                               DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_WRONG_COL_TYPE") +
                                                       joinColumn.getDataType()));
                    }
                }
            }

            // Check if there are error messages - If there are error message
            // then we return and don't go further
            if (!tableData.isEmpty()) {
                DefaultTableModel validationTableModel = new DefaultTableModel(tableData, colHeaders);
                ApplySourceValidationPanel tabPanel = new ApplySourceValidationPanel(validationTableModel, isFatal);
                ApplySourceValidationDialog dialog =
                    new ApplySourceValidationDialog(BrowserFrame.getMainFrame(), tabPanel,
                                                    DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_TITLE"),
                                                    "SELECT_TABLE_DLG");
                dialog.setCloseDialog();
                dialog.setVisible(true);
                return isValid;
            }
            ArrayList txnMappings = buildTable.getTxnMappings();
            Iterator mappingsItr = txnMappings.iterator();
            LinkedHashMap columnsToBeValidatedMap = new LinkedHashMap();

            // Collect the list of name and value columns to be validated.
            while (mappingsItr.hasNext()) {
                Mapping mapping = (Mapping)mappingsItr.next();
                Column valueColumn = mapping.getValueColumn();
                Column nameColumn = mapping.getNameColumn();
                // Mappings that share a value or name column collapse to one entry, so each column
                // is checked and reported once.
                columnsToBeValidatedMap.put(valueColumn.getName(), valueColumn);
                // the name column is optional
                if (nameColumn != null) {
                    columnsToBeValidatedMap.put(nameColumn.getName(), nameColumn);
                }
            }

            // for each column to be validated, compare them with the columns in the apply table.
            // if everything in order, then return true. Else, return false
            Set mappingsMapSet = columnsToBeValidatedMap.entrySet();
            Iterator mappingsMapItr = mappingsMapSet.iterator();
            while (mappingsMapItr.hasNext()) {
                Map.Entry entryObj = (Map.Entry)mappingsMapItr.next();
                Column builtColumn = (Column)entryObj.getValue();
                Column applyColumn = (Column)applyColumns.get(builtColumn.getName());
                if (applyColumn != null) {
                    // Check for the columns datatypes
                    if (!applyColumn.getDataType().equals(builtColumn.getDataType())) {
                        isValid = false;
                        isFatal = true;
                        tableData
                            .add(getMsgRowData(applyColumn, true,
                                               DM4JResourceUtilities.getActivityUIString("VALIDATION_MSG_WRONG_COL_TYPE") +
                                                       builtColumn.getDataType()));

                    }
                } else {
                    // A missing mapping column fails validation but leaves isFatal unchanged, so
                    // the dialog shows the warning wording unless a type error was also found.
                    isValid = false;
                    tableData
                        .add(getMsgRowData(builtColumn, true,
                                           DM4JResourceUtilities.getActivityUIString("VALIDATION_ERR_ERR_COL_MISSING")));
                }
            }
            if (!tableData.isEmpty()) {
                // Any row left at this point means failure, since the join-key rows already
                // returned earlier.
                isValid = false;
                DefaultTableModel validationTableModel = new DefaultTableModel(tableData, colHeaders);
                ApplySourceValidationPanel tabPanel = new ApplySourceValidationPanel(validationTableModel, isFatal);
                ApplySourceValidationDialog dialog =
                    new ApplySourceValidationDialog(BrowserFrame.getMainFrame(), tabPanel,
                                                    DM4JResourceUtilities.getActivityUIString("VALIDATION_DLG_TITLE"),
                                                    "SELECT_TABLE_DLG");
                dialog.setCloseDialog();
                dialog.setVisible(true);
            }
            return isValid;
        }

        /**
         * Get the validation info row for the given column
         * @param column The column object
         * @param isError
         * @param message The validation message
         * @return The row data: error flag, column, data type and message
         */
        private Vector getMsgRowData(Column column, boolean isError, String message) {
            // Row order must match the four column headers: error flag, column, data type,
            // message.
            Vector rowData = new Vector();
            Boolean errorMsg = Boolean.valueOf(isError);
            rowData.add(errorMsg);
            rowData.add(column);
            rowData.add(column.getDataType());
            rowData.add(message);
            return rowData;
        }

        /**
         * Get the value of the cell editor
         */
        public Object getCellEditorValue() {
            // Returns a Boolean, matching what the model reports for the edit column.
            return _currentTableDesc.isDefined();
        }

        /**
         * Get the editor component.
         * 
         * @param table The table
         * @param value The cell value
         * @param isSelected in selection
         * @param row The row where the cell is located
         * @param column The column where the cell is located
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            TableSorter tableSorter = (TableSorter)table.getModel();
            ApplySourceTableModel tableModel = (ApplySourceTableModel)tableSorter.getTableModel();
            // The row is a view row of the sorter, so it is turned into the model's row first.
            Vector colData = tableModel.getTables();
            _currentTableDesc = (RelatedApplyTableDescriptor)colData.get(tableSorter.modelIndex(row));

            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            _panel = new ChooseApplyTablePanel();
            // A fresh dialog and panel are built each time editing starts, so no selection carries
            // over between rows.
            _dialog =
                new ChooseApplyTableDialog(null, _panel,
                                           DM4JResourceUtilities.getActivityUIString("APPLY_SELECT_DATA_DLG_TITLE"), "");
            // Modality is what makes setVisible in actionPerformed wait for the user's choice
            // before validation.
            _dialog.setModal(true);
            WindowUtils.centerWindow(_dialog);
            _dialog.doLayout();
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return _button;
        }
    }
}
