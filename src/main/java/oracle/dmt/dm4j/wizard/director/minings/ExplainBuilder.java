/*
 * Creates an explain task for the wizard's chosen table and target column, saves it on the server
 * under a unique name and records it in the DME metadata. construct must run first, because it
 * obtains the explain task factory that getMiningTask uses. getMiningTask returns the quoted task
 * name, which the inherited run executes. If a failure happens while the builder is still
 * cancelable, cleanUp removes the saved task and the metadata record.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.task.OraExplainTask;
import oracle.dmt.jdm.task.OraExplainTaskFactory;

/**
 * Builds and executes an Explain task.
 */
public class ExplainBuilder extends MiningBuilder {	
	
	private OraExplainTaskFactory m_explainFactory = null;
	private String m_uniqueTaskName= null;
	/**
	 * Unquoted output table name, kept so cleanUp can delete the metadata record keyed by it.
	 */
	private String m_result = null;

	/**
	 * Constructor 
	 * @param state contains wizard state
	 */
	public ExplainBuilder(WizardState state) {
		super(state);
	}
	
	public void construct() throws Exception{
		
		// create explain factory
		m_explainFactory = (OraExplainTaskFactory) m_state.getJDMConnection().getFactory(OraExplainTask.class.getName());
		
	}
	
	/**
	 * Returns the explain task.
	 */
	protected String getMiningTask() throws Exception {

		DataState dataStep = (DataState) m_state.getStep(StepType.DATA_STEP);
		String dataSchemaName = DM4JStringUtils.trimDoubleQuotes(dataStep.getSelectedSchemaName());
		String dataTableName = DM4JStringUtils.trimDoubleQuotes(dataStep.getSelectedTableName());
		TargetState targetState = (TargetState) m_state.getStep(StepType.TARGET_STEP);
		String targetAttribute = targetState.getTargetAttribute();

		AppliedOutputTableState outputTableState = (AppliedOutputTableState) m_state.getStep(StepType.NAME_STEP);
		String tableName = DM4JStringUtils.trimDoubleQuotes(outputTableState.getOutputTableName());
		m_result = tableName ;
		StringBuilder buffer = new StringBuilder();
		
		// For output table SCORES the candidate base is DM4J$SCORES.
		// ValidationUtil.createUniqueJDMObjectName derives the final name from it, the connection
		// and the _J suffix.
		m_uniqueTaskName= ValidationUtil.createUniqueJDMObjectName("DM4J$"+m_result,m_state.getConnection(),"_J");
		
		// create explain task
		OraExplainTask explainTask =m_explainFactory.create(buffer.append("\"").append(dataSchemaName).append("\"").append(".").append("\"").append(dataTableName).append("\"").toString(),"\""+targetAttribute+"\"","\""+tableName+"\"");
		
		// save the task
		m_state.getJDMConnection().saveObject("\""+m_uniqueTaskName+"\"", explainTask, true);

		// save the explain record to the DME metadata
		DMEMetadata.getInstance().insertExplainRec(m_state.getConnection(),"\""+tableName+"\"","\""+m_uniqueTaskName+"\"","\""+dataTableName+"\"");

		// The name is returned quoted, matching how it was saved, because run passes it straight
		// to execute.
		return "\""+m_uniqueTaskName+"\"";
	}

	/**
	 * Returns the unquoted name, or null before getMiningTask has assigned it.
	 */
	public String getTaskName(){
		return m_uniqueTaskName;		
	}
	
	/**
	 * Cleanup resources created for the mining object after an exception occurs
	 */
	public void cleanUp(){

		// run clears m_isCancelable once the task is submitted for execution, so nothing is
		// removed after that point.
		if( !m_isCancelable )
			return;
		try{
			if ( m_uniqueTaskName!= null ){			
				m_state.getJDMConnection().removeObject("\""+ m_uniqueTaskName + "\"",javax.datamining.NamedObject.task);
			}
	
		}catch ( Exception ignore ){
		}
		// Each removal has its own try block, so a failure removing the task still lets the
		// metadata record be deleted.
		try{
			// remove the DME explain record
			DMEMetadata.getInstance().deleteExplainRec(m_state.getConnection(), "\""+m_uniqueTaskName +"\"", m_result);
			
		}catch ( Exception ignore ){
		}
	}
	
}
