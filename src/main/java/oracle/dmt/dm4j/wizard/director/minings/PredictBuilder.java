/*
 * Creates and registers a predict task from the wizard's data, sequence, target and output-table
 * steps. construct must run first because it supplies the task factory. getMiningTask builds the
 * task with double-quoted identifiers, saves it under a name derived from the output table, and
 * writes a predict record linking output table, task and input table. When cancellation is
 * allowed, cleanUp removes both the saved task and that record.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.task.OraPredictTask;
import oracle.dmt.jdm.task.OraPredictTaskFactory;

public class PredictBuilder extends MiningBuilder {
  private OraPredictTaskFactory m_predictFactory = null;
  /**
   * Null until getMiningTask runs; holds the task name without quotes.
   */
  private String m_uniqueTaskName = null;
  /**
   * Holds the output table name so cleanUp can delete the matching predict record.
   */
  private String m_result = null;
  
  public PredictBuilder(WizardState inWizardState) 
  {
    super(inWizardState);
  }

  public void construct() throws Exception 
  {
    m_predictFactory = (OraPredictTaskFactory) m_state.getJDMConnection().getFactory("oracle.dmt.jdm.task.OraPredictTask");
  }

  protected String getMiningTask() throws Exception 
  {
    DataState appData = (DataState) m_state.getStep(StepType.DATA_STEP);
    // Names go through trimDoubleQuotes before being wrapped in quotes again below.
    String schemaName = DM4JStringUtils.trimDoubleQuotes(appData.getSelectedSchemaName());
    String tableName = DM4JStringUtils.trimDoubleQuotes(appData.getSelectedTableName());
    SequenceAttributeState seqState = ((SequenceAttributeState) m_state.getStep(StepType.SEQ_ID_STEP));
    String sequenceColumn = seqState.getSequenceAttribute();
    TargetState targetState = ((TargetState) m_state.getStep(StepType.TARGET_STEP));
    String targetColumn = targetState.getTargetAttribute();

    AppliedOutputTableState outputTableState = ((AppliedOutputTableState) m_state.getStep(StepType.NAME_STEP));    
    String outputTableName = DM4JStringUtils.trimDoubleQuotes(outputTableState.getOutputTableName());
    
    m_result = outputTableName;
    // The name starts from the prefix DM4J$ plus the output table, for example DM4J$SCORES for
    // SCORES, and is passed to ValidationUtil along with the connection and "_J".
    m_uniqueTaskName = ValidationUtil.createUniqueJDMObjectName("DM4J$"+outputTableName, m_state.getConnection(), "_J");
    
    OraPredictTask pTask = m_predictFactory.create("\"" + schemaName + "\"" + "." +
    		"\"" + tableName + "\"", "\""+sequenceColumn+"\"", "\""+targetColumn+"\"", "\""+outputTableName+"\"");
    // The true flag is the JDM replace argument, so an object already saved under this name is
    // overwritten.
    m_state.getJDMConnection().saveObject("\""+m_uniqueTaskName+"\"", pTask, true);
    
    DMEMetadata.getInstance().insertPredictRec(m_state.getConnection(), "\"" + outputTableName + "\"", "\""+m_uniqueTaskName+"\"", "\""+tableName+"\"");
    
    
    // Callers receive the quoted name, while getTaskName returns it without quotes.
    return "\""+m_uniqueTaskName+"\"";
  }

  public String getTaskName() 
  {
    return m_uniqueTaskName;
  }
  
  /**
   * This method gets called when the mining task gets canceled. It will remove the Task from repository
   * and remove the predict meta data
   * 
   */
  public void cleanUp()
  {
     // Nothing is undone unless the builder is marked cancelable.
     if (!m_isCancelable)
       return;
     
     try 
     {
       // Each removal has its own try block, so a failure removing the task still lets the
       // metadata deletion run.
       if (m_uniqueTaskName != null) 
           m_state.getJDMConnection().removeObject("\""+m_uniqueTaskName+"\"", NamedObject.task);
     } catch (Exception e) {}
     
     //remove the predict meta data
     try
     {
    	 DMEMetadata.getInstance().deletePredictRec(m_state.getConnection(), "\""+m_uniqueTaskName+"\"", m_result);
     } catch (Exception e1) {}
  }
}
