/*
 * Loads the column description and the case count of the selected schema and table on two threads,
 * then can compare that fresh data against the one stored with the model. For classification it
 * also reads the target values, builds a cost matrix and syncs both with the target value step.
 * run() joins each thread before the next step starts, so every step reads fields that an earlier
 * thread has finished writing. The result is a validation action code, plus old, new and changed
 * data sources, a case count and target sources. Callers read these through the getters after
 * run() returns.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.CaseCountDataSource2;
import oracle.dmt.dm4j.datasources.DiffLDSDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.MissingTargetAttributeException;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Each exit from run() through an Exception reports it with setException and marks the progress
 * bar done.
 */
public class SynchronizeModelBuildProcess 
  extends LongRunningProcess
  implements Cancelable
{
  private static String COMMAND_MONITOR = "SynchronizeModelBuildPanelMonitor";
  private boolean m_canceled = false;
  /**
   * True builds a TargetValueDataSource. False, set when the algorithm step has a support vector
   * machine selected, builds a TargetValueWeightDataSource instead.
   */
  private boolean m_targetPriors = true; // handle how costs/priors are dealt 
  WizardStepState m_stepState;
  String m_targetAttributeName;
  /**
   * Every constructor assigns this: the ones that take a target attribute name set true, and the
   * others set false.
   */
  boolean m_classificationModel = true;
  boolean m_allowTextDataTypes = false;
  Thread m_workerThread;
  Thread m_workerThread2;
  Thread m_workerThread3;
  /**
   * Written by the comparison thread and read by run() only after joining it. It is true on
   * success or on a missing target attribute, and false on any other failure, including
   * interruption.
   */
  boolean m_workerThread3Success = false;
  /**
   * Set only when the comparison throws MissingTargetAttributeException. run() then reports
   * ACTION_MISSING_TARGET instead of publishing data sources.
   */
  boolean m_targetMissing = false;
  
	private String CREATE_LDS = "CreateLDS";
	private String CREATE_CASE_COUNT = "CreateCaseCount";
	private String SYNCHRONIZE = "SyncrhonizeDataToModel";
	private LDSDataSource m_ldsDataSource;
	private LDSDataSource m_modelLdsDataSource;
	private DiffLDSDataSource m_diffLdsDataSource;
	private CaseCountDataSource2 m_caseCountDataSource;
	Thread m_targetValuesThread;
	Thread m_targetValueCostMatrixThread;
	Thread m_syncPriorsThread;
	Thread m_syncCostMatrixThread;
	boolean m_syncPriorsThreadSuccess = false;
	boolean m_syncCostMatrixThreadSuccess = false;
	/**
	 * Only the five-argument constructor can clear this. When it is false, m_workerThread3Success
	 * stays false, so no target values are extracted and the published target sources keep their
	 * current field values, null at first.
	 */
	boolean m_perform_synchronize_data = true;
  
  
	private ModelTargetValueState m_modelTargetValueState = null;
	private TargetState m_targetState = null;
	private TargetValueDataSource m_targetValueDataSource = null;
	private TargetValueCostMatrixDataSource m_targetValueCostMatrixDataSource = null;
	private String TARGET_VALUES_THREAD_NAME = "ExtractTargetValues";
	
	
  ModelDataState m_dataState;
  LDSDataSource m_oldLDSDataSource;
  LDSDataSource m_newLDSDataSource;
  DiffLDSDataSource m_changesLDSDataSource;
  int m_caseCountForNewLDS = 0;
  
  /**
   * Codes returned by getValidationAction().
   */
  public static int ACTION_NO_DIFFS = 0;
  public static int ACTION_MISSING_TARGET = 1;
  public static int ACTION_DIFFS = 2;
  
  
  /**
   * Starts at ACTION_NO_DIFFS, and run() overwrites it at most once.
   */
  int m_compareAction = ACTION_NO_DIFFS;
  
	/**
	 * The casts in createWorkerThreads need stepState to be usable as a DataState as well.
	 * targetAttributeName is handed to the model comparison.
	 */
	public SynchronizeModelBuildProcess(ModelDataState stepState, String targetAttributeName)
				   throws Exception {
		m_stepState = stepState;
		m_classificationModel = true;
		m_targetAttributeName = targetAttributeName;
	}

	public SynchronizeModelBuildProcess(ModelDataState stepState, String targetAttributeName, boolean allowTextDataTypes)
	   throws Exception {
		m_stepState = stepState;
		m_classificationModel = true;
		m_targetAttributeName = targetAttributeName;
		m_allowTextDataTypes = allowTextDataTypes;
	}
	

	/**
	 * Non-classification form: m_targetAttributeName stays null and is passed as null to the
	 * comparison, and target value steps are skipped.
	 */
	public SynchronizeModelBuildProcess(ModelDataState stepState)
			   throws Exception {
		m_stepState = stepState;
		m_classificationModel = false;		
	}
	
	public SynchronizeModelBuildProcess(ModelDataState stepState, boolean allowTextDataTypes)
	   throws Exception {
		m_stepState = stepState;
		m_classificationModel = false;
		m_allowTextDataTypes = allowTextDataTypes;
	}
	
	public SynchronizeModelBuildProcess(ModelDataState stepState, boolean allowTextDataTypes, boolean perform_synchronize_data)
	   throws Exception {
		m_stepState = stepState;
		m_classificationModel = false;
		m_allowTextDataTypes = allowTextDataTypes;
		m_perform_synchronize_data = perform_synchronize_data;
	}
	
		
	/**
	 * The steps run in a fixed order: load and count concurrently, compare, then the target work,
	 * then publish results.
	 */
	public void run() {
		
		try {
			createWorkerThreads();
		} catch (Exception ex) {
			setException(ex);
			getProgressBar().setDoneStatus();
			ex.printStackTrace();
			return;
		}
	
		try {
			// The data sources run as plain Runnables, so their failures are only stored. Each one
			// is checked after its join and rethrown into the catch below.
			m_workerThread.join();
			if (m_ldsDataSource.getException() != null)
				throw m_ldsDataSource.getException();
			m_workerThread2.join();
			if (m_caseCountDataSource.getException() != null)
				throw m_caseCountDataSource.getException();
	
			// The comparison needs both loader threads finished, because it reads m_ldsDataSource.
			if (m_perform_synchronize_data) {
				createSynchronizationThread();
				m_workerThread3.join();
			}
	
			// These calls each check m_workerThread3Success and m_targetMissing, so they do
			// nothing when the comparison failed or was skipped.
			if (m_classificationModel) {
				extractTargetValues();
				validateTargetStatus();
				syncPriorValues();
			}
	
			// No comparison was made, so the fresh data source is published as the new one with no
			// old or changed sources.
			if (!m_perform_synchronize_data) {
				setValidationAction(ACTION_NO_DIFFS);
				setNewLDSDataSource(m_ldsDataSource);
				setCaseCountForNewLDSDataSource(m_caseCountDataSource.getCaseCount());
				setTargetValueDataSource(m_targetValueDataSource);
				setTargetValueCostMatrixDataSource(m_targetValueCostMatrixDataSource);
			} else if (m_workerThread3Success && !m_targetMissing) {
				// For example, a diff with 3 rows sets ACTION_DIFFS and publishes the model's old
				// data source, the fresh one and the diff.
				if (m_diffLdsDataSource.getRowCount() > 0 &&
						getValidationAction() == ACTION_NO_DIFFS) {
					setValidationAction(ACTION_DIFFS);
					setOldLDSDataSource(m_modelLdsDataSource);
					setNewLDSDataSource(m_ldsDataSource);
					setChangesLDSDataSource(m_diffLdsDataSource);
					setCaseCountForNewLDSDataSource(m_caseCountDataSource.getCaseCount());
					setTargetValueDataSource(m_targetValueDataSource);
					setTargetValueCostMatrixDataSource(m_targetValueCostMatrixDataSource);
				} else if (getValidationAction() == ACTION_NO_DIFFS) {
					setNewLDSDataSource(m_ldsDataSource);
					setCaseCountForNewLDSDataSource(m_caseCountDataSource.getCaseCount());
					setTargetValueDataSource(m_targetValueDataSource);
					setTargetValueCostMatrixDataSource(m_targetValueCostMatrixDataSource);
				}
			}
	
			getProgressBar().setDoneStatus();
	
		} catch (InterruptedException ex) {
			setException(ex);
			getProgressBar().setDoneStatus();
			m_workerThread.interrupt();
		} catch (Exception ex) {
			setException(ex);
			getProgressBar().setDoneStatus();
			m_workerThread.interrupt();
		}		
	}
	
	/**
	 * The cost matrix is built from the extracted values, so the values thread must be joined
	 * first.
	 */
	private void extractTargetValues() throws Exception {
		if (m_workerThread3Success && !m_targetMissing) {
			createTargetValuesThread();
			m_targetValuesThread.join();
			
			createTargetValueCostMatrixThread(); 
			m_targetValueCostMatrixThread.join();
			
		}
	}
	
	/**
	 * Turns a missing target found by the comparison into ACTION_MISSING_TARGET.
	 */
	private void validateTargetStatus() {
		if (m_workerThread3Success && m_targetMissing) {
			setValidationAction(SynchronizeModelBuildProcess.ACTION_MISSING_TARGET);	
		}
	}
	
	/**
	 * Priors are synced before the cost matrix, each on its own thread and joined in turn. Their
	 * failures only clear the success flags and are never reported through setException.
	 */
	private void syncPriorValues() throws Exception {
		if (m_workerThread3Success && !m_targetMissing) {
			createSyncPriorsThread();
			m_syncPriorsThread.join();
			createSyncCostMatrixThread();
			m_syncCostMatrixThread.join();
		}
	}
		 
	/**
	 * Each loader gets its own connection from DM4JConnectionManager so the two threads can query
	 * at the same time. The threads are non-daemon, so they keep the JVM alive until they finish.
	 */
	private void createWorkerThreads() throws Exception {
		
		Connection connection = DM4JConnectionManager.getConnection();
		m_ldsDataSource = new LDSDataSource(connection,
						 ((DataState)m_stepState).getSelectedSchemaName(),
						 ((DataState)m_stepState).getSelectedTableName(),
						 m_allowTextDataTypes,
						 true);
				    m_workerThread = new Thread(m_ldsDataSource, CREATE_LDS);
						 m_workerThread.setDaemon(false);
						 m_workerThread.start();
						
		Connection connection1 = DM4JConnectionManager.getConnection();
		m_caseCountDataSource = new CaseCountDataSource2(connection1,
						     ((DataState)m_stepState).getSelectedSchemaName(),
						     ((DataState)m_stepState).getSelectedTableName());
		m_workerThread2 = new Thread(m_caseCountDataSource, CREATE_CASE_COUNT);
		m_workerThread2.setDaemon(false);
		m_workerThread2.start();
	}
	
	private void createSynchronizationThread() throws Exception {
			// The stored model data source is compared against the freshly loaded m_ldsDataSource,
			// so the loader threads must already be joined.
			m_modelLdsDataSource = ((ModelDataState)m_stepState).getLDSDataSource();	
			m_workerThread3 = new Thread(new Runnable() {
			 	    public void run()
			 	    {
					try
					{				 			 		
						// Returns the changed rows as a DiffLDSDataSource. run() uses its row
						// count to choose between ACTION_DIFFS and no differences.
						m_diffLdsDataSource = m_modelLdsDataSource.syncrhonizeForModelBuild(m_ldsDataSource, m_targetAttributeName, true);
						m_workerThread3Success = true;
			 	   } 
					catch (MissingTargetAttributeException ex) {				
						m_targetMissing = true;
						m_workerThread3Success = true;
					}
					catch (InterruptedException ex) {
						String test = "interrupted exception";				
						// m_workerThread3Success stays false here, so run() publishes nothing.
						setException(ex);
					}
					catch (Exception ex)
					{
						m_workerThread3Success = false;
						setException(ex);
					}
				  }
			 });		 
			
			m_workerThread3.setDaemon(false);
			m_workerThread3.start();
	}
	
	
	private void createTargetValuesThread() throws Exception {
		 
		// The target attribute comes from the target step state, not from m_targetAttributeName.
		m_targetState = (TargetState)m_stepState.getparentWizardState().getStep(StepType.TARGET_STEP);		
		WizardStepState algoState = ((WizardStepState)m_stepState.getparentWizardState().getStep(StepType.ALGORITHM_STEP));	
		// If the algorithm step is not a ClassificationAlgorithmState, m_targetPriors keeps its
		// current value, which starts as true.
		if (algoState instanceof ClassificationAlgorithmState) {		
			ClassificationAlgorithmState state = (ClassificationAlgorithmState)algoState;
			m_targetPriors = !state.isSupportVectorMachineSelected();	
		}
		Connection connection = DM4JConnectionManager.getConnection();
		if (m_targetPriors) {
			m_targetValueDataSource = new TargetValueDataSource(connection,
					 ((DataState)m_stepState).getSelectedSchemaName(),
					 ((DataState)m_stepState).getSelectedTableName(),
					 m_targetState.getTargetAttribute());		
		} else  {
			m_targetValueDataSource = new TargetValueWeightDataSource(connection,
					 ((DataState)m_stepState).getSelectedSchemaName(),
					 ((DataState)m_stepState).getSelectedTableName(),
					 m_targetState.getTargetAttribute());		
		}
	
		m_targetValuesThread = new Thread(m_targetValueDataSource, TARGET_VALUES_THREAD_NAME);
		m_targetValuesThread.setDaemon(false);
		m_targetValuesThread.start();
		
	}
	
	private void createTargetValueCostMatrixThread() throws Exception {		
		// This is safe to read because extractTargetValues joined the values thread before calling
		// here.
		Vector targetValues = m_targetValueDataSource.getAttributes(TargetValueDataSource.TARGET_VALUE);
		 m_targetValueCostMatrixDataSource = new TargetValueCostMatrixDataSource(targetValues);	 
		m_targetValueCostMatrixThread = new Thread(m_targetValueCostMatrixDataSource, TARGET_VALUES_THREAD_NAME);
		m_targetValueCostMatrixThread.setDaemon(false);
		m_targetValueCostMatrixThread.start();
	}
	
	private void createSyncPriorsThread() throws Exception {		
		// The state that holds the target values to sync with is fetched again on each call.
		m_modelTargetValueState = (ModelTargetValueState)m_stepState.getparentWizardState().getStep(StepType.TARGET_VALUE_STEP);
		m_syncPriorsThread = new Thread(new Runnable() {
			 	    public void run()
			 	    {
					try
					{			
						// Any exception is swallowed; only m_syncPriorsThreadSuccess records the
						// outcome.
						m_targetValueDataSource.syncrhonizePriors(m_modelTargetValueState.getTargetValuesDataSource());
						m_syncPriorsThreadSuccess = true;
			 	   } 
					catch (Exception ex)
					{	
						m_syncPriorsThreadSuccess = false;
					}
				  }
			 });		 
			
		m_syncPriorsThread.setDaemon(false);
		m_syncPriorsThread.start();
	}
	
	private void createSyncCostMatrixThread() throws Exception {
		m_modelTargetValueState = (ModelTargetValueState)m_stepState.getparentWizardState().getStep(StepType.TARGET_VALUE_STEP);			 
		m_syncCostMatrixThread = new Thread(new Runnable() {
			 	    public void run()
			 	    {
					try
					{				 			 		
						// Any exception is swallowed, just like the priors sync.
						m_targetValueCostMatrixDataSource.syncrhonizeCostMatrix(m_modelTargetValueState.getTargetValueCostMatrixDataSource());
						m_syncCostMatrixThreadSuccess = true;
			 	   } 
					catch (Exception ex)
					{
						m_syncCostMatrixThreadSuccess = false;
					}
				  }
			 });		 
		
		m_syncCostMatrixThread.setDaemon(false);
		m_syncCostMatrixThread.start();
	}
		
	


  
  public boolean isCancelled()
  {
    return m_canceled;
  }

  public void cancel()
  {
    m_canceled = true;
  }
  
  
  /**
   * Only meaningful once run() has returned.
   */
  public int getValidationAction() {
  	return m_compareAction;
  }
  
  protected void setValidationAction(int action) {
  	m_compareAction = action;
  }
  
  public LDSDataSource getOldLDSDataSource() {
  	return m_oldLDSDataSource;
  }
  
  protected void setOldLDSDataSource(LDSDataSource oldDataSource) {
  	m_oldLDSDataSource = oldDataSource;
  }
  
  public LDSDataSource getNewLDSDataSource() {
  	return m_newLDSDataSource;
  }
  
  protected void setNewLDSDataSource(LDSDataSource newDataSource) {
  	m_newLDSDataSource = newDataSource;
  }
  
  public DiffLDSDataSource getChangesLDSDataSource() {
	  	return m_changesLDSDataSource;
	  }
	  
  protected void setChangesLDSDataSource(DiffLDSDataSource changesDataSource) {
  	m_changesLDSDataSource = changesDataSource;
  }
  
  /**
   * Stays 0 unless run() published a new data source.
   */
  public int getCaseCountForNewLDSDataSource() {
  	return m_caseCountForNewLDS;
  }
  
  protected void setCaseCountForNewLDSDataSource(int newDataSourceCaseCount) {
  	m_caseCountForNewLDS = newDataSourceCaseCount;
  }  
  
  
  public TargetValueDataSource getTargetValueDataSource() {
	  	return m_targetValueDataSource;
  }
  
  protected void setTargetValueDataSource(TargetValueDataSource targetValueDataSource) {
	  	m_targetValueDataSource = targetValueDataSource;
  } 
  
  public TargetValueCostMatrixDataSource getTargetValueCostMatrixDataSource() {
	  	return m_targetValueCostMatrixDataSource;
  }
  
  protected void setTargetValueCostMatrixDataSource(TargetValueCostMatrixDataSource targetValueCostMatrixDataSource) {
	  	m_targetValueCostMatrixDataSource = targetValueCostMatrixDataSource;
  }

}
