/*
 * Holds the case ID columns and the item ID column chosen for association rules, and turns them
 * into the joined data used to build the model. validate() requires at least one case ID.
 * postValidate() takes the TXN_DATA_STEP state's column data source table and attaches to it one
 * Mapping carrying the lookup settings, the item ID join column, the case ID join columns and a
 * one-to-many relationship, then stores it as that step's transactional data. It then builds a 2D
 * case data source from that step's case table and puts it in place as the case table.
 * setCaseIDList marks this step DIRTY and restores the original case table.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class ARMappingCaseIDState extends DataState {
    /**
     * Case ID columns; postValidate copies them into a new list for the case table join columns.
     */
    private Vector m_caseIDs;
    private Column m_ItemID;
    /**
     * Null until postValidate builds it.
     */
    private Table m_twoDdataSource;
    
    public ARMappingCaseIDState(WizardState parentWizardState,
                                String stepName, 
                                StepType stepType) 
    {
        super(parentWizardState, stepName, stepType);
    }

    public Table get2dDataSource() {
        return m_twoDdataSource;
    }

    public Vector getCaseIDList() {
        return m_caseIDs;
    }

    /**
     * Restoring the case table matters because postValidate replaces it with the 2D source;
     * without the reset, the next postValidate would build its 2D source from that earlier 2D
     * table instead of the original table.
     */
    public void setCaseIDList(Vector caseIDs) {

        m_caseIDs = caseIDs;
        setState(StepStateType.DIRTY);
        ARDataSourceState armst = (ARDataSourceState) getparentWizardState().
                                                        getStep(ActivityStepType.TXN_DATA_STEP);
        
        TableColumnsDataSource ocm = armst.getTableColumnsDataSource();
        
        // set it back 
        armst.setCaseTable( ocm.getTable() );
    }
    
    public void setItemID(Column m_SelectedItemID) {
        this.m_ItemID = m_SelectedItemID;
    }

    public Column getItemID() {
        return m_ItemID;
    }

    /**
     * The state ends VALIDATED only if errorsOut holds no errors at all, including any already in
     * the vector before this call.
     */
    public void validate(Vector errorsOut) throws Exception {
          
          validateCaseIds(errorsOut, getCaseIDList());
          
          if (!ValidationUtil.validationsContainsErrors(errorsOut)) {
              setState(StepStateType.VALIDATED);
          } else {
              setState(StepStateType.DIRTY);
          }
    }

    public boolean postValidate(Vector errorsOut) throws Exception {

        // set up the state that will hold on to the transactional
        // data.
        ARDataSourceState stateDataStep = (ARDataSourceState) getparentWizardState().
                                            getStep(ActivityStepType.TXN_DATA_STEP);
        
        
        TableColumnsDataSource txitemModel = stateDataStep.getTableColumnsDataSource();
        
        // assign the selected item names to a table.
        Table txItemTable =  txitemModel.getTable();
        
       
        // Start setting up mapping information all these data is need when creating the 
        // targetview & building associationrule model.
        
        ArrayList<Mapping> txnmappings = new ArrayList<Mapping>();
        
        // Mapping fields carry the lookup settings: name holds the item name, data type the item
        // description, aggregation the lookup table, suffix the lookup schema, and visible the
        // use-lookup flag.
        Mapping map = new Mapping();
        map.setName(stateDataStep.getLookupItemName());
        map.setDataType(stateDataStep.getLookupItemDesciption());
        map.setAggregation(stateDataStep.getLookupTableName());
        map.setSuffix(stateDataStep.getLookupSchemaName());
        map.setIsVisible(stateDataStep.isLookupTable());
        
        txnmappings.add(map);
        
        //Set mapping information into the txitemModel table.
        txItemTable.setTxnMappings(txnmappings);
        
       
        //set joincolumn
        ArrayList<Column> joinColumns = new ArrayList<Column>();
        // The join list holds this step's item ID, not the item ID kept in ARDataSourceState, and
        // the same list object is later given to the 2D source.
        joinColumns.add(getItemID());
        txItemTable.setJoinColumns(joinColumns);
        
        //set jointing caseid column with itemid column
        txItemTable.setCaseTableJoinColumns(new ArrayList<Column>(getCaseIDList()));
        
        //set Relationship
        txItemTable.setRelationship(RelationshipType.getRelationship(RelationshipType.ONE_TO_MANY));
        
        //set txitemtable into lookupstate.
        stateDataStep.setTxData(txItemTable);
        
        //create 2dview for caseIDtable.
        m_twoDdataSource = ActivityUtils.create2dARDataSource(getparentWizardState().
                                                                        getConnection(),
                                                              stateDataStep.getCaseTable(),
                                                              ActivityUtils.getCaseIdName());

        // By now the transactional table holds the mappings, join columns, case ID join columns
        // and a one-to-many relationship, and has been stored on the data step; the 2D source
        // built from the step's current case table gets the same join list.
        m_twoDdataSource.setJoinColumns(joinColumns);
        
        // Marks the 2D source as the case table side before it is put in place as the data step's
        // case table.
        m_twoDdataSource.setRelationship(RelationshipType.getRelationship(RelationshipType.CASE_TABLE));
       
        //set the caseTable to the new Table
        stateDataStep.setCaseTable(m_twoDdataSource);

        // Always returns true; nothing here adds to errorsOut.
        return true;
    }
    
    /**
     * Adds CASE_ID_NOT_SELECTED for a null or empty list, then sets VALIDATED or DIRTY from
     * everything already in errorsOut.
     */
    public void validateCaseIds(Vector errorsOut, 
            Vector caseIDs
            ) throws Exception {
        
        
        // check to see if at least 1 item was selected
        if (caseIDs == null || caseIDs.isEmpty()) {
                errorsOut
                        .add(new StateValidation(
                                DataStateError.CASE_ID_NOT_SELECTED));
        }
        
        if (!ValidationUtil.validationsContainsErrors(errorsOut)) {
            setState(StepStateType.VALIDATED);
        } else {
            setState(StepStateType.DIRTY);
        }
        

        
    }
}
