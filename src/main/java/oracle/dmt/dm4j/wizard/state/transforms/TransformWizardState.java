/*
 * Holds the shared state of a transform wizard: the output schema, the output name, the choice
 * between view and table, the output data descriptors, and a director that builds and supplies the
 * generated SQL and package text. Most query methods hand off to that director and fall back to
 * null, an empty string or no action when it is not set. invalidateFurtherSteps marks loaded later
 * steps inconsistent after an earlier step changes. finish constructs the transformation and runs
 * it on a connection from getContextConnection under a progress bar. Once an output name has been
 * set, it then marks the wizard finished and locates the new object.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.builder.transforms.TransformBuilder;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * This class is a base class for all the transform-based wizards.
 */
public abstract class TransformWizardState extends WizardState {

  /**
   * Each method that hands off to the director checks it for null first, then returns null or an
   * empty string, or does nothing.
   */
  protected TransformsDirector m_director;
  protected TransformBuilder m_builder;
  /**
   * Output name and schema live in reused buffers that setNewTranformName clears and refills; both
   * start empty, and finish completes the wizard only when both are non-empty.
   */
  protected StringBuffer      m_newTransformName = new StringBuffer(30);
  /**
   * Picks the object type that finish searches for: true gives VIEW, false gives TABLE.
   */
  protected boolean           m_isView = true;
  protected StringBuffer      m_newSchemaName = new StringBuffer( 30 );
  protected ComplexDataStructure m_outputDataDataDescriptor;
  protected ComplexDataStructure m_outputSampledDataDataDescriptor;

  public ComplexDataStructure getOutputDataDescriptor() {
    return m_outputDataDataDescriptor;
  }

  public void setOutputDataDescriptor(ComplexDataStructure outputDataDataDescriptor_) {
    m_outputDataDataDescriptor = outputDataDataDescriptor_;
  }
  
  public ComplexDataStructure getOutputSampledDataDescriptor() {
    return m_outputSampledDataDataDescriptor;
  }

  public void setOutputSampledDataDescriptor(ComplexDataStructure outputSampledDataDescriptor) {
    m_outputSampledDataDataDescriptor = outputSampledDataDescriptor;
  }

  public String getNewSchemaName() {
    // Returns a new String built from the buffer, so a later rename does not change a value
    // already handed out.
    return new String( m_newSchemaName );
  }

  /**
   *  Returns the user entered name for the output.
   * @return String the new name
   */
  public String getNewTransformName() {
    return new String( m_newTransformName );
  }

  /**
   * Constructor for type TransformWizardState.
   * @param wizardContext_ the context for this wizard
   * @param connection the db connection
   */
  public TransformWizardState(BrowserContext wizardContext_, Connection connection) {
    super(wizardContext_, connection);
  }

  /**
   * @see WizardState#invalidateFurtherSteps(StepType)
   */
  protected void invalidateFurtherSteps(StepType diddledStep_) throws Exception {
    // Walks the step keys in their stored order and touches only steps that come after the changed
    // one, so a dependent step placed earlier in that order is left alone.
    Vector stepKeys = getStepKeys();
    boolean passedStep = false;
    WizardStepState step;
    for (Iterator iter = stepKeys.iterator(); iter.hasNext();) {
      StepType element = (StepType) iter.next();
      step = getStep(element);
      // Steps are matched by identity, not by equals.
      if (element == diddledStep_) {
        passedStep = true;
      } else if (passedStep) {
        // A change to the data step invalidates the name step, the data-usage step and all four
        // settings steps that follow it.
        if(StepType.DATA_STEP == diddledStep_) {
          if (StepType.NAME_STEP == element) {
            // Unloaded steps keep their state; only steps already loaded are marked inconsistent.
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.DATA_USAGE_STEP == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_1 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_2 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) {
            	setStepState(step, StepStateType.INCONSISTENT);
           }
          } else if (StepType.SETTING_STEP_3 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) {
            	setStepState(step, StepStateType.INCONSISTENT);
           }
          }
        }
        // A change to data usage invalidates the four settings steps but not the name step.
        if(StepType.DATA_USAGE_STEP == diddledStep_) 
        {
          if (StepType.SETTING_STEP == element) {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_1 == element) {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_2 == element) {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_3 == element) {
            if (step.getState() != StepStateType.UNLOADED) {
              setStepState(step, StepStateType.INCONSISTENT);
            }
          }
        }
        // Each settings step invalidates only the settings steps numbered after it. For example,
        // changing SETTING_STEP_1 with keys [SETTING_STEP, SETTING_STEP_1, SETTING_STEP_2,
        // FINISH_STEP] marks SETTING_STEP_2 and FINISH_STEP inconsistent if they are loaded, while
        // SETTING_STEP stays as it is.
        if(StepType.SETTING_STEP == diddledStep_) 
        {
          if (StepType.SETTING_STEP_1 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) 
            {
            	setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_2 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) {
            	setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_3 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) 
            {
            	setStepState(step, StepStateType.INCONSISTENT);
            }
          } 
        }
        if(StepType.SETTING_STEP_1 == diddledStep_) 
        {
          if (StepType.SETTING_STEP_2 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) 
            {
            	setStepState(step, StepStateType.INCONSISTENT);
            }
          } else if (StepType.SETTING_STEP_3 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) 
            {
            	setStepState(step, StepStateType.INCONSISTENT);
            }
          } 
        }      
        if(StepType.SETTING_STEP_2 == diddledStep_) 
        {
          if (StepType.SETTING_STEP_3 == element) 
          {
            if (step.getState() != StepStateType.UNLOADED) 
            {
            	setStepState(step, StepStateType.INCONSISTENT);
            }
          } 
        }    

        // The finish step is invalidated after a change to any step, as long as it comes after
        // that step.
        if (StepType.FINISH_STEP == element) {
          if (step.getState() != StepStateType.UNLOADED ) {
            setStepState(step, StepStateType.INCONSISTENT);
          }
        }
      }
    }
  }
  /**
   * Returns null when no director is set; the string getters below return an empty string instead.
   */
  public ArrayList getPreviewColumns() throws Exception{
    if (m_director != null) {
      return m_director.getPreviewColumns();
    }
    return null;
  }

  public String getConstructResults() throws Exception {
    String sResult="";

    if (m_director != null) {
      sResult=m_director.getConstructResults();
    }

    return sResult;
  }
  
  public StringBuffer[] getSQLStatements() 
  throws Exception
  {
	  if ( m_director != null )
	  {
		  return m_director.getSQLStatements();
	  }
	  return null;
  }
  
  public StringBuffer[] getVisibleSQLStatements() 
  throws Exception
  {
	  if ( m_director != null )
	  {
		  return m_director.getVisibleSQLStatements();
	  }
	  return null;
  }
	  
  public String getConstructResultsQueryOnly() throws Exception 
  {
    String sResult="";

    if (m_director != null) {
      sResult=m_director.getConstructResultsQueryOnly() ;
    }

    return sResult;
  }

  public String getConstructComponentResults() throws Exception {
    String sResult="";

    if (m_director != null) {
      // Joins the package specification and the package body with blank lines between them; both
      // come from the director's construct component.
      sResult=m_director.getConstructComponent().getCreatePackageResult() +
            " \n \n \n" +
            m_director.getConstructComponent().getCreatePackageBodyResult() ;
    }

    return sResult;
  }

  public String getConstructPackage() throws Exception {
    String sResult="";

    if (m_director != null) {
      sResult=m_director.getConstructComponent().getCreatePackageResult();
    }
    return sResult;
  }

  public String getConstructPackageBody() throws Exception {
    String sResult="";

    if (m_director != null) {
      sResult=m_director.getConstructComponent().getCreatePackageBodyResult() ;
    }

    return sResult;
  }

  /**
   * finish calls this before it opens a connection, so a failure here propagates with nothing to
   * close.
   */
  public void construct() throws Exception {
    if (m_director != null) {
      m_director.construct();
    }
  }

  /**
   * Each call takes a connection from DM4JConnectionManager; finish closes the one it receives, so
   * the caller owns what this returns.
   */
  public Connection getContextConnection() throws Exception {
    return DM4JConnectionManager.getDbConnection();
  }

  /**
   * @see oracle.dmt.dm4j.wizard.state.WizardState#finish(java.util.Vector)
   */
  public void finish(Vector nameValuePairs) throws Exception {
    Connection connection=null;
    boolean   bFinish=true;
    Object    progressResult = null;

    try {
      construct();
      connection = getContextConnection();
      ExecuteTransformationProcess etp = new ExecuteTransformationProcess(connection, this);
      // The process and the bar are linked both ways: the bar is built with the process, and the
      // process gets the bar through setProgressBar.
      ProgressBar progressBar = new ProgressBar(getWizard(), ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), etp, true);
      etp.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"), ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));
      // An exception recorded by the process aborts the wizard through doAbortCancel and skips
      // finishing; the finally block still closes the connection.
      if(etp.getException() != null) {
        doAbortCancel(etp.getException());
        return;
      }
      // If the user cancelled the progress bar, just return.
      if(progressBar.hasUserCancelled()) {
        return;
      }

      Object o = null;
          // Only finish the wizard and locate the new object when an output name was set.
          if ((m_newSchemaName.length() > 0) && (m_newTransformName.length() > 0)) {  
            setWizardFinished();
            // When launched from the activity guide, the wizard finishes without locating the new
            // object in the main frame.
            if (getBrowserContext().getLaunchPoint() != LaunchPoint.ACTIVITY_GUIDE) {
              String objectType = m_isView ? "VIEW" : "TABLE";
              BrowserFrame.getMainFrame().findSchemaObject(m_newSchemaName.toString(), m_newTransformName.toString(),
                      objectType);
            }
          }
    } finally {
      // Close failures are printed rather than thrown, so they do not replace an exception from
      // the try block or turn a normal return into a failure.
      if(connection != null) {
        try {
          connection.close();
          connection = null;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sets the user entered name as the output for this wizard.
   * @param schema the schema for the output
   * @param newname  the name for the transform
   * @param isView true if a view, false otherwise (means a table)
   */
  public void setNewTranformName(String schema, String newname, boolean isView) {
    m_newTransformName.setLength( 0 );
    // Only the name passes through trimDoubleQuotes; the schema is stored exactly as given.
    m_newTransformName.append( DM4JStringUtils.trimDoubleQuotes( newname ) );
    m_newSchemaName.setLength( 0 );
    m_newSchemaName.append( schema );
    m_isView = isView;
  }

  public void executeHiddenSQLStatements() throws Exception
  {
      if ( m_director != null )
      {
          m_director.executeHiddenSQLStatements();
      }       
  }
  
  /**
   * This class supplies no transformation SQL, so callers must handle a null result.
   */
  public Vector getTxSQL(String txName) throws Exception
  {
    return null;
  }

  public Hashtable getCodeGenCreateBuildArguments() {
    return null;
  }

  public Hashtable getCodeGenCreateTestArguments() {
    return null;
  }
}
