/*
 * Reads the distinct values of the chosen target attribute from the selected table, builds a cost
 * matrix for them, and stores both in the target value step state. run() first looks up the
 * target, target value and algorithm steps. The algorithm choice decides which value source and
 * which cost matrix constructor are used. Creating the workers already waits for the values
 * thread, so the cost matrix always starts from complete values. run() then joins both threads and
 * stores the results only if neither recorded an exception.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

public class TargetValueExtractProcess 
  extends LongRunningProcess implements Cancelable
{
  private static String COMMAND_MONITOR = "TargetExtractValuePanelMonitor";
 
  WizardStepState m_stepState;
  private boolean m_canceled = false;
  /**
   * True uses TargetValueDataSource, and false, when a support vector machine is selected, uses
   * TargetValueWeightDataSource.
   */
  private boolean m_targetPriors = true; // handle how costs/priors are dealt 
  /**
   * Set when a decision tree is selected. The cost matrix is then built from the whole target
   * value data source instead of from the list of values.
   */
  private boolean m_avgCosts = false;
  Thread m_workerThread;
  Thread m_workerThread2;
  
  private TargetState m_targetState = null;
  private TargetValueState m_targetValueState = null;
  private TargetValueDataSource m_targetValueDataSource = null;
  private TargetValueCostMatrixDataSource m_targetValueCostMatrixDataSource = null;
  private String THREAD_NAME = "ExtractTargetValues";
  boolean m_dialogCanceled = false;
  /**
   * stepState must be a DataState because createWorkerThreads casts it to read the schema and
   * table names.
   */
  public TargetValueExtractProcess(DataState stepState)
			   throws Exception {
	  
     m_stepState = stepState;
  }

 
  
  public void run() {
    try {
    	// A failed step lookup or cast ends run() early through the first catch, before any thread
    	// is started.
    	m_targetState = (TargetState)m_stepState.getparentWizardState().getStep(StepType.TARGET_STEP);
        m_targetValueState = (TargetValueState)m_stepState.getparentWizardState().getStep(StepType.TARGET_VALUE_STEP);
        WizardStepState algoState = ((WizardStepState)m_stepState.getparentWizardState().getStep(StepType.ALGORITHM_STEP));	
		if (algoState instanceof ClassificationAlgorithmState) {		
			ClassificationAlgorithmState state = (ClassificationAlgorithmState)algoState;
			m_targetPriors = !state.isSupportVectorMachineSelected();	
			m_avgCosts = state.isDecisionTreeSelected();
		}
       createWorkerThreads();
    } catch (Exception ex) {
    	 setException(ex);
       getProgressBar().setDoneStatus();
       ex.printStackTrace();
      return;
   }
    try {
  	  // This join returns at once, because createWorkerThreads has already joined this thread.
  	  m_workerThread.join();
  	  if (m_targetValueDataSource.getException() != null)
  		  throw m_targetValueDataSource.getException();
  	  m_workerThread2.join();
  	  if (m_targetValueCostMatrixDataSource.getException() != null)
  		  throw m_targetValueCostMatrixDataSource.getException();
  	  // State is updated only after both sources finished without a stored exception. If either
  	  // failed, the step keeps its old values.
  	  m_targetValueState.setTargetValues(m_targetValueDataSource);
  	  m_targetValueState.setTargetValueCostMatrix(m_targetValueCostMatrixDataSource);
  	  getProgressBar().setDoneStatus();
    } catch (InterruptedException ex) {
    	setException(ex);
        getProgressBar().setDoneStatus();
      // Both workers are interrupted. If the first catch had fired, these threads would not exist.
      m_workerThread.interrupt();
      m_workerThread2.interrupt();
    } catch (Exception ex) {
    	setException(ex);
      getProgressBar().setDoneStatus();
      m_workerThread.interrupt();
      m_workerThread2.interrupt();
    }
  }
  
  private void createWorkerThreads() throws Exception 
  {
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
	
	  
	  m_workerThread = new Thread(m_targetValueDataSource, THREAD_NAME);
	  m_workerThread.setDaemon(false);
	  m_workerThread.start();
	  // need to wait for thread to complete before initializing cost matrix
	  m_workerThread.join();
	  // The value list is read after the join, so the cost matrix built from it below has every
	  // value.
	  Vector attributes = m_targetValueDataSource.getAttributes(TargetValueDataSource.TARGET_VALUE);
	  
	  if (m_avgCosts) {
		  m_targetValueCostMatrixDataSource = new TargetValueCostMatrixDataSource(
				  								m_targetValueDataSource);
	  } else {
		   m_targetValueCostMatrixDataSource = new TargetValueCostMatrixDataSource(
						attributes);
	  }
	  
	  // Both workers share one thread name.
	  m_workerThread2 = new Thread(m_targetValueCostMatrixDataSource, THREAD_NAME);
	  m_workerThread2.setDaemon(false);
	  m_workerThread2.start();
  }
  
  
  public boolean isCancelled()
  {
    return m_canceled;
  }

  public void cancel()
  {
    m_canceled = true;
  }


}
