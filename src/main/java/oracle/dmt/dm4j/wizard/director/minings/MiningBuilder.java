package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.NamedObject;
import javax.datamining.base.Task;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * The abstract superclass of all the mining builder classes.
 * <br>
 * 
 */

public abstract class MiningBuilder extends LongRunningProcess implements MiningBuilderInterface {
	protected WizardState m_state; 
	protected Task m_task = null;
	
    // While true, objects created by the builder are cleaned up on failure.
    // It is cleared once the task has been submitted for execution on the
    // server, after which no cleanup is done.
    protected boolean m_isCancelable = true;
	
	protected PhysicalDataSetFactory m_pdsFactory = null;
	protected PhysicalAttributeFactory m_paFactory = null;
	
	// physical data specs
	protected String m_pds = null;

	// the data usage view
	protected String m_dataUsageView = null;	

	protected MiningBuilder(WizardState state) {
		super();
		m_state = state;
	}
   
	public void construct() throws Exception {
		// create PDS factory
		m_pdsFactory = (PhysicalDataSetFactory) m_state.getJDMConnection().getFactory(PhysicalDataSet.class.getName());

		// create attribute factory
		m_paFactory = (PhysicalAttributeFactory) m_state.getJDMConnection().getFactory(PhysicalAttribute.class.getName());
	}

    /**
     * Abstract method which needs to be defined by the
     * subclasses to do the mining task implementation on behalf
     * of the LongRunningProcess
     */
	protected abstract String getMiningTask() throws Exception;

	public void run() {

		try {
			// The progress label is shown before the task is built, which may take time on the
			// server.
			getProgressBar().updateProgress(ResourceUtilities.getUILabel("MODEL_BUILD_UPPER_STEP_1"), null);

			// generate and save the mining task
			String jdmTaskName = getMiningTask();
			
			// The flag is cleared before execute, so a failure during or after execution leaves
			// server objects in place.
			m_isCancelable = false;
			
			// execute the task on the server
			m_state.getJDMConnection().execute(jdmTaskName);
			m_state.setNewTaskName(jdmTaskName);

			getProgressBar().setDoneStatus();

		} catch (Exception ex) {
			// Errors are stored, not rethrown, and the process is still marked done so the caller
			// handles them once it finishes.
			if( m_isCancelable )
				cleanUp();

			// set the exception
			setException(ex);
			// allow it to finish and handle the exception when the process
			// has completed
			getProgressBar().setDoneStatus();
		}
	}

	public void clear() {
		
		m_task = null;
	}

	/**
	 * Cleanup objects created that are unused upon exception in the
	 * creating of a mining object.
	 */
	public void cleanUp() {

		if( !m_isCancelable )
			return;

		try {

			// check if a view was created

			if (m_dataUsageView != null) {

				// The view is dropped from the current user's schema, the same schema where
				// createPhysicalDataSpecification made it.
				DatabaseMetadata.dropView(m_state.getConnection(), m_state.getConnection().getMetaData().getUserName(), m_dataUsageView);
			}
		} catch (Exception ignore) {
		}

		// Separate try blocks let the physical data set be removed even if dropping the view
		// fails.
		try {
			// check if a PDS was created
			if (m_pds != null) {

				m_state.getJDMConnection().removeObject("\"" + m_pds + "\"", NamedObject.physicalDataSet);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Create the physical data specification required for generating a mining
	 * task.
	 * 
	 * @return the PDS name string.
	 * @exception Exception
	 */
	protected String createPhysicalDataSpecification() throws Exception {

		try {
			DataState dataState = (DataState) m_state.getStep(StepType.DATA_STEP);
			String tableName = dataState.getSelectedTableName();

			// creates a view with only the required columns
			if (!(this instanceof ModelApplyBuilder) && dataState.getLDSDataSource().isDirty()) {
				
				// The view name is kept before the view is created, so cleanUp can drop it.
				m_dataUsageView = DM4JStringUtils.trimDoubleQuotes(((FinishState) m_state.getStep(StepType.FINISH_STEP)).getDataUsageViewName());

				// get the SQLString from the dataSource
				String sourceSQL = dataState.getLDSDataSource().getSQLString();

				// create view from source sql
				DatabaseMetadata.createViewAs(m_state.getConnection(), sourceSQL, m_state.getConnection().getMetaData().getUserName(), m_dataUsageView);
				
			}
			
			SequenceAttributeState sequenceState = (SequenceAttributeState) m_state.getStep(StepType.SEQ_ID_STEP);

			// The data set reads from the view when one was made, otherwise from the selected
			// table.
			PhysicalDataSet pds = m_pdsFactory.create("\""+(m_dataUsageView != null ? m_dataUsageView : tableName)+"\"", false);

			// add the case attribute
			if (sequenceState.isCaseIdUsed()) {
				String caseName = sequenceState.getSequenceAttribute();
				String caseTypeName = sequenceState.getSequenceAttributeDataType();
				AttributeDataType caseType = null;
				// Only NUMBER, FLOAT, CHAR and VARCHAR2 are mapped; any other type leaves caseType
				// null.
				if (caseTypeName.compareTo("NUMBER") == 0) {
					caseType = AttributeDataType.integerType;
				} else if (caseTypeName.compareTo("FLOAT") == 0) {
					caseType = AttributeDataType.doubleType;
				} else if (caseTypeName.compareTo("CHAR") == 0 || caseTypeName.compareTo("VARCHAR2") == 0) {
					caseType = AttributeDataType.stringType;
				}
		
				pds.addAttribute(m_paFactory.create("\""+caseName+"\"", caseType, PhysicalAttributeRole.caseId));
			}

			// now save it to the datastore
			// under a unique pds name
			m_pds = ValidationUtil.createUniqueJDMObjectName("DM4J$"+tableName,m_state.getConnection(),"_P");
			
			m_state.getJDMConnection().saveObject("\"" + m_pds + "\"", pds, true);

		} catch (Exception ex) {
			throw ex;
		}

		return m_pds;
	}	
}
