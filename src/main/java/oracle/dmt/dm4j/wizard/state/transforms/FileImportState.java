/*
 * Holds the state of the file import wizard and drives the import through a FileImportDirector
 * created together with the state. Unlike the transform states, it extends WizardState directly
 * and keeps its own director field. construct and getExistValue delegate to that director, and
 * invalidateFurtherSteps marks later steps inconsistent when an earlier one changes. finish runs a
 * FileImportProcess over the director inside a progress dialog.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.transforms.FileImportDirector;
import oracle.dmt.dm4j.wizard.director.transforms.FileImportProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Class to hold the state of the File Import wizard.
 */
public class FileImportState extends WizardState
{
  protected FileImportDirector m_director;

  
  /** 
   * Construct a file import state.
   * 
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public FileImportState (BrowserContext launchPoint,
                          Connection connection)
  {
    super(launchPoint, connection);
    m_director = new FileImportDirector( this );
  }
  
  
  public void construct()
    throws Exception
  {    
    if (m_director != null)
      m_director.construct();
  }
    
    
  /**
   * Returns -1 when no director is set; otherwise it returns the director's value.
   */
  public int getExistValue() 
    throws Exception
  {
    if (m_director != null)
      return m_director.getExistValue();
    
    return -1;
  }

  
  /**
   * Only steps after step_index in key order are touched, and only if they are loaded. A change to
   * DATA_STEP makes NAME_STEP and SETTING_STEP INCONSISTENT, and a FINISH_STEP after any changed
   * step becomes INCONSISTENT as well.
   */
  protected void invalidateFurtherSteps(StepType step_index) 
    throws Exception
  {
    boolean passedTarget = false;
    WizardStepState currentStep;
    
    for (StepType key : (Vector<StepType>)getStepKeys())
    {
      currentStep = getStep(key);
      if (key == step_index)
      {
        passedTarget = true;
        continue;
      }
        
      if (passedTarget) 
      {
        if (step_index == StepType.DATA_STEP)
        {
          if (StepType.NAME_STEP == key && currentStep.getState() != StepStateType.UNLOADED)
            setStepState(currentStep, StepStateType.INCONSISTENT);            
          else if (StepType.SETTING_STEP == key && currentStep.getState() != StepStateType.UNLOADED)
            setStepState(currentStep, StepStateType.INCONSISTENT);            
        }
          
        if (StepType.FINISH_STEP == key)
          if (currentStep.getState() != StepStateType.UNLOADED)
            setStepState(currentStep, StepStateType.INCONSISTENT);            
      }
    }
  }
  
    
  /* Runs the file import in a progress dialog and reports any
     failure of the import process. */
  public void finish( Vector plan ) throws Exception
  {
      FileImportProcess process;
      ProgressBar   bar = null;

      // The process is built from the director, not from a database connection, so this method
      // opens and closes no connection itself.
      process = new FileImportProcess( m_director );
      bar = new ProgressBar( BrowserFrame.getMainFrame(),
			     ResourceUtilities.getUILabel(
				 "TRANSFORMATION_FINISH_DIALOG_TITLE"),
			     process, true );
      process.setProgressBar( bar );

      // Start up the Thread and show the dialog
      bar.start(ResourceUtilities.getUILabel(
		    "FILEIMPORT_FINISH_DIALOG_TITLE"),
		ResourceUtilities.getUILabel(
		    "FILEIMPORT_FINISH_DIALOG_DESC"));

      // An import failure goes to doAbortCancel. Both a failure and a user cancel end the method,
      // and no further work follows either way.
      if( process.getException() != null )
      {
            doAbortCancel( process.getException() );
            return;
      }

      if (bar.hasUserCancelled())
      {
	return;
      }
  }
}
