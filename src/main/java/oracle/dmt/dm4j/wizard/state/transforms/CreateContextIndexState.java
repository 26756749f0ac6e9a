/*
 * Holds the state of the create context index wizard. finish calls construct so the director
 * builds the transformation, then runs an ExecuteTransformationProcess on a database connection
 * inside a progress dialog. If the run succeeds, it records which schema and table were produced,
 * marks the wizard finished and asks the main browser frame to locate that object.
 * invalidateFurtherSteps keeps later steps in line when an earlier step changes, and
 * getConstructResults exposes what the director built.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.sql.SQLProcess;
import oracle.dmt.dm4j.wizard.director.transforms.CreateContextIndexDirector;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Class to hold the state of the Create Context Index wizard.
 */
public class CreateContextIndexState extends TransformWizardState
{
  /**
   * Schema and table of the object the wizard produced. They are set by finish only after a run
   * that neither failed nor was cancelled, so until then the getters return empty strings rather
   * than null.
   */
  private String m_newSchemaName  = "";
  private String m_newTableName   = "";
  /**
   * Nothing in the shown code changes this, so finish always asks the browser to locate a TABLE
   * rather than a VIEW.
   */
  private boolean m_isView = false; // we're dealing with tables at the moment

  /**
   * Construct a create context index state.
   *
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public CreateContextIndexState (BrowserContext launchPoint,
                                 Connection connection )
  {
    super (launchPoint, connection);
    // The director builds the transformation from the step states; construct and
    // getConstructResults both delegate to it.
    m_director = new CreateContextIndexDirector (this);
  }


  public void finish(Vector plan)
    throws Exception
  {
    Connection con = null;
    ExecuteTransformationProcess process;
    ProgressBar   bar = null;
    try
    {
      // The director has to construct its output before the process is created, so that the
      // process has the built transformation to run on the connection.
      construct();

      // The connection comes from DM4JConnectionManager. The finally block closes it on every path
      // out of the method; a failure to close is printed, not rethrown.
      con = DM4JConnectionManager.getDbConnection();

      process = new ExecuteTransformationProcess( con, this );
          bar = new ProgressBar( BrowserFrame.getMainFrame(),
				 ResourceUtilities.getUILabel(
				     "TRANSFORMATION_FINISH_DIALOG_TITLE"),
				 process, true );
      process.setProgressBar( bar );

      // Start up the Thread and show the dialog
      bar.start(ResourceUtilities.getUILabel(
		    "TRANSFORMATION_FINISH_DIALOG_TITLE"),
		ResourceUtilities.getUILabel(
		    "TRANSFORMATION_FINISH_DIALOG_DESC"));

      // A failure in the process goes to doAbortCancel and the method returns, so the wizard is
      // not marked finished and no names are recorded.
      if( process.getException() != null )
      {
            doAbortCancel( process.getException() );
            return;
      }

      if (bar.hasUserCancelled())
        return;

      m_newSchemaName = DM4JConnectionManager.getUser();
      CreateContextIndexDataState dataState = (CreateContextIndexDataState)getStep( StepType.DATA_STEP );
      // The object to reveal depends on the data step: when a new table was required, its name
      // comes from the name step; otherwise the table the user selected is used.
      if ( dataState.isNewTableRequired() ) // new table was created
      {
	  TableNameState tnState = (TableNameState)getStep( StepType.NAME_STEP );
	  m_newTableName = tnState.getViewName();
      }
      else
      {
	  m_newTableName = dataState.getSelectedTableName();
      }

      // If either name is empty, the method returns before setWizardFinished, so the wizard stays
      // unfinished and nothing is shown in the browser.
      if (m_newSchemaName.length() <= 0 || m_newTableName.length() <= 0)
	  return;

      setWizardFinished();

      // if the launch point is activity guide, we don't want to do anything
      if (getBrowserContext().getLaunchPoint() != LaunchPoint.ACTIVITY_GUIDE)
      {
	  // Runs only when the wizard was not launched from the activity guide; with m_isView false
	  // the type passed is always TABLE.
	  String type = (m_isView) ? "VIEW" : "TABLE";
	  BrowserFrame.getMainFrame().findSchemaObject(m_newSchemaName, m_newTableName, type);
      }
    }
    finally
    {
      if( con != null )
      {
	try
	{
	  con.close();
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
      }
    }
  }


  /**
   * Follows the same flow as finish, but runs the SQL text returned by getConstructResults through
   * an SQLProcess instead of building an ExecuteTransformationProcess on this state.
   */
  public void finishOLD( Vector plan )
    throws Exception
  {
    Connection con = null;
    SQLProcess process;
    ProgressBar   bar = null;
    try
    {
      construct();

      con = DM4JConnectionManager.getDbConnection();

      process = new SQLProcess( con, getConstructResults());
          bar = new ProgressBar( BrowserFrame.getMainFrame(),
				 ResourceUtilities.getUILabel(
				     "TRANSFORMATION_FINISH_DIALOG_TITLE"),
				 process, true );
      process.setProgressBar( bar );

      // Start up the Thread and show the dialog
      bar.start(ResourceUtilities.getUILabel(
		    "TRANSFORMATION_FINISH_DIALOG_TITLE"),
		ResourceUtilities.getUILabel(
		    "TRANSFORMATION_FINISH_DIALOG_DESC"));

      if( process.getException() != null )
      {
            doAbortCancel( process.getException() );
            return;
      }

      if (bar.hasUserCancelled())
        return;

      m_newSchemaName = DM4JConnectionManager.getUser();
      CreateContextIndexDataState dataState = (CreateContextIndexDataState)getStep( StepType.DATA_STEP );
      if ( dataState.isNewTableRequired() ) // new table was created
      {
	  TableNameState tnState = (TableNameState)getStep( StepType.NAME_STEP );
	  m_newTableName = tnState.getViewName();
      }
      else
      {
	  m_newTableName = dataState.getSelectedTableName();
      }

      if (m_newSchemaName.length() <= 0 || m_newTableName.length() <= 0)
	  return;

      setWizardFinished();

      // if the launch point is activity guide, we don't want to do anything
      if (getBrowserContext().getLaunchPoint() != LaunchPoint.ACTIVITY_GUIDE)
      {
	  String type = (m_isView) ? "VIEW" : "TABLE";
	  BrowserFrame.getMainFrame().findSchemaObject(m_newSchemaName, m_newTableName, type);
      }
    }
    finally
    {
      if( con != null )
      {
	try
	{
	  con.close();
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
      }
    }
  }


  /**
   * Walks the step keys in order and touches only the steps that come after step_index. A change
   * to DATA_STEP makes a loaded NAME_STEP or SETTING_STEP INCONSISTENT, and a loaded FINISH_STEP
   * after any changed step becomes INCONSISTENT too. Steps that are still UNLOADED keep that
   * state; for example, changing DATA_STEP before NAME_STEP was ever visited leaves NAME_STEP
   * alone.
   */
  protected void invalidateFurtherSteps(StepType step_index)
    throws Exception
  {
    boolean passedFound = false;
    WizardStepState currentStep;

    for (StepType key : (Vector<StepType>)getStepKeys())
    {
      currentStep = getStep(key);
      if (key == step_index)
      {
        passedFound = true;
        continue;
      }
      if (passedFound)
      {
        if (step_index == StepType.DATA_STEP)
        {
          if (StepType.NAME_STEP == key)
	  {
	    if (currentStep.getState() != StepStateType.UNLOADED)
	      setStepState(currentStep, StepStateType.INCONSISTENT);    
	  }
	  else if (StepType.SETTING_STEP == key)
	  {
	    if (currentStep.getState() != StepStateType.UNLOADED)
	      setStepState(currentStep, StepStateType.INCONSISTENT);    
	  }
        }
        if (StepType.FINISH_STEP == key)
        {
          if (currentStep.getState() != StepStateType.UNLOADED)
            setStepState(currentStep, StepStateType.INCONSISTENT);
        }
      }
    }
  }


  public void construct()
    throws Exception
  {
    if (m_director != null)
      m_director.construct();
  }

 public String getNewSchemaName()
  {
    return m_newSchemaName;
  }


  public String getNewTableName()
  {
    return m_newTableName;
  }


  /**
   * Returns the empty string when no director is set; otherwise it returns whatever the director's
   * construct results are.
   */
  public String getConstructResults()
  throws Exception
  {
    String results = "";

    if (m_director != null)
      results = m_director.getConstructResults();

    return results;
  }
}
