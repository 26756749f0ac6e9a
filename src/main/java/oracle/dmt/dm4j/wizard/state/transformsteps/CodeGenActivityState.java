/*
 * Loads and validates the wizard step in which the user picks mining activities for code
 * generation. load() starts a ProgressBar whose worker is this object's run(), which calls
 * loadInternal(). loadInternal() gets a connection, stores a schema descriptor on the parent state
 * and fills the activities table model. validate() starts a second ProgressBar whose worker is an
 * inner ActivityValidator; it restores each selected activity and sorts it into an incomplete list
 * or a map of usable activities. Workers report only through the fields m_exception and
 * m_populateActivityException and through setDoneStatus on their bar. The caller reads those
 * fields once start returns, so each field is reset before its worker runs.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.awt.Component;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.AbstractTestActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CodeGenDBDescriptor;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.transforms.CodeGenWizard;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class CodeGenActivityState extends WizardStepState implements Runnable
{
  
  /**
   * The parent must be a CodeGenState, because the cast fails for any other WizardState. The
   * parent's data source is cached here for all later calls.
   */
  public CodeGenActivityState(WizardState parentState, String name, StepType theType)
  {
    super(parentState, name, theType);

    m_ds = ((CodeGenState) parentState).getDataSource();
  }
  
  public CodeGenActivitiesTableModel getActivitiesTableModel()
  {
    return(m_activitiesTableModel);
  }

  /**
   * Refresh the step state by loading it again.
   */
  public void refresh() throws Exception
  {
    // Reloading goes through the full load path, so it can throw the same exceptions and can empty
    // the table.
    load();
  }
  
  public void registerActivityHelpTopic(Component comp)
  {
    m_ds.registerActivityHelpTopic(comp);
  }
  
  /**
   * Set only by validate, and only when the validations vector holds no errors.
   */
  private void setSelectedActivities(Vector theActivities)
  {
    m_selectedActivities = theActivities;
  }
  
  public Vector getSelectedActivities()
  {
    return(m_selectedActivities);
  }
  
  /**
   * Set only when every selected activity was restored and judged complete.
   */
  private void setRestoredActivities(Hashtable theActivities)
  {
    m_restoredActivities = theActivities;
  }
  
  public Hashtable getRestoredActivities()
  {
    return(m_restoredActivities);
  }

  /**
   * This lookup depends on validate having stored the map. A name that is not in the map yields
   * null.
   */
  public AbstractActivity getSelectedRestoredActivity(String activityName)
  {
    return((AbstractActivity)m_restoredActivities.get(activityName));
  }

  public String getSelectedActivityModelName(String activityName)
  {
    return m_activitiesTableModel.getSelectedActivityModelName(activityName);
  }

  public String getSelectedActivityFunctionName(String activityName)
  {
    return m_activitiesTableModel.getSelectedActivityFunctionName(activityName);
  }
  
  public String getSelectedActivityAlgorithmName(String activityName)
  {
    return m_activitiesTableModel.getSelectedActivityAlgorithmName(activityName);
  }


  /**
   * Validate step state.
   *
   * @param theValidations If the state is invalid, the error messages for
   *  invalidations will be added to the vector
   */
  public void validate(Vector theValidations) throws Exception
  {
    Vector selectedActivities = null;  
    // With an empty table there is nothing to choose, so the validator worker is never started.
    if (m_activitiesTableModel == null ||
        0 == m_activitiesTableModel.getRowCount())
    {
      theValidations.add(new StateValidation(DataStateError.CG_ACTIVITIES_NOT_PRESENT));
    }
    else
    {
      selectedActivities = m_activitiesTableModel.getSelectedActivities();
      
      if (selectedActivities == null || selectedActivities.isEmpty())
      { 
        theValidations.add(new StateValidation(DataStateError.CG_ACTIVITIES_NOT_SELECTED));
      }
      else
      {
        // The reset keeps an exception from an earlier validation from being reported for this
        // one.
        m_populateActivityException = null; // always reset

        ActivityValidator av = new ActivityValidator(selectedActivities);
        CodeGenWizard wiz = (CodeGenWizard) getparentWizardState().getWizard();
        // The validator is the bar's Runnable. It fills its own incomplete list and activity map,
        // which are read below after start returns.
        m_activityValidationBar = 
          new ProgressBar(wiz, ResourceUtilities.getUILabel("CODE_GEN_WIZARD_NAME"), av, true);
        m_activityValidationBar.start(ResourceUtilities.getUILabel("CG_VALIDATING_ACTIVITIES"),
                          "");
        
        // An exception from the worker takes priority over cancellation; the step is marked DIRTY
        // and the exception is thrown, so the state cannot become VALIDATED below.
        if (m_populateActivityException != null)
        {
          DialogUtilities.createSystemErrorDialog(wiz.getParentDialog(), m_populateActivityException);
          setState(StepStateType.DIRTY);
          throw(m_populateActivityException);
        }
        else if (m_activityValidationBar.hasUserCancelled())
        {
          setState(StepStateType.UNLOADED);
          throw(new DM4JUserHasCanceledException("User Calcelled"));
        }
        else
        {
          // The names are joined as a newline plus the name, with commas between entries. For
          // ["A","B"] the loop appends "\nA" and then "," at index 0, then "\nB" at index 1,
          // giving "\nA,\nB".
          Vector incompleteActivities = av.getIncompetedActivities();
          if (!incompleteActivities.isEmpty())
          {
            StringBuffer names = new StringBuffer();
            for (int cnt = 0; cnt < incompleteActivities.size(); cnt++)
            {
              names.append("\n");
              names.append((String) incompleteActivities.get(cnt));
              if (cnt < (incompleteActivities.size()-1))
              {
                names.append(",");
              }
            }
            theValidations.add(
              new StateValidation(DataStateError.CG_ACTIVITIES_NOT_COMPLETED,
                                  new String[]{names.toString()}));
          }
          else
          {
            // The restored map is replaced only on a fully successful pass. If any activity is
            // incomplete, the map from the previous validation is kept.
            setRestoredActivities(av.getCompletedRestoredActivities());
          }
        }
      }
    }

    // The check covers the whole vector, including entries a caller added before this method ran.
    // Reaching VALIDATED also invalidates the parent's target-activity step.
    if (!ValidationUtil.validationsContainsErrors(theValidations))
    {
      setSelectedActivities(selectedActivities);
      setState(StepStateType.VALIDATED);
      ((CodeGenState)getparentWizardState()).invalidateTargetActivityStep();
    }
  }
  
  public void load() throws Exception
  {
    // The reset makes the check after start reflect only this run's worker.
    m_exception = null; // always reset
    
    CodeGenWizard wiz = (CodeGenWizard) getparentWizardState().getWizard();
    CodeGenState ws = (CodeGenState) getparentWizardState();
    // This clears a cancel flag left by an earlier cancelled load before the new load starts.
    if (m_ds != null) m_ds.setUserCancelled(false);
    
    // This object is the worker, so the bar runs run(), which delegates to loadInternal().
    m_loadActivityBar = 
      new ProgressBar(wiz, ResourceUtilities.getUILabel("CODE_GEN_WIZARD_NAME"), this, true);
    m_loadActivityBar.start(ResourceUtilities.getUILabel("CG_POPULATING_ACTIVITIES"),
                      "");

    if (m_exception != null)
    {
      // In DataMiner mode a system error dialog is shown. Otherwise the data source reports a
      // connection error that names the selected connection. Both branches then empty the table,
      // mark UNLOADED and rethrow.
      if (ws.isDataMiner())
      {
        DialogUtilities.createSystemErrorDialog(wiz.getParentDialog(), m_exception,
                                                false);
      }
      else
      {
        m_ds.showConnectiionErrorMessage(m_exception, m_ds.getSelectedConnectionName());
      }
      
      m_activitiesTableModel.emptyModel();
      setState(StepStateType.UNLOADED);
      throw(m_exception);
    }
    else if (m_loadActivityBar.hasUserCancelled())
    {
      // The cancellation is passed on to the data source, and it stays set until the next load
      // clears it.
      if (m_ds != null) m_ds.setUserCancelled(true);
      
      m_activitiesTableModel.emptyModel();
      setState(StepStateType.UNLOADED);
      throw(new DM4JUserHasCanceledException(""));
    }
    else
    {
      // On success the table's listeners are told that the structure changed, so the new rows are
      // shown.
      m_activitiesTableModel.fireTableStructureChanged();
    }
  }

	public void run()
	{
    loadInternal();
  }
  
  private void loadInternal()
  {
    Connection conn = null;
    try
    {
      // Emptying first means a failed or early-ending load leaves no rows from an earlier load.
      m_activitiesTableModel.emptyModel();

      CodeGenState ws = (CodeGenState) getparentWizardState();
      // DataMiner mode uses the connection manager's connection; otherwise it uses the connection
      // the user selected in the wizard.
      conn = (ws.isDataMiner()) ?
        DM4JConnectionManager.getDbConnection() : ws.getSelectedDBConnection();

      if (conn == null)
      {
        // The return comes before any exception is recorded, so load treats this case as a
        // successful load with an empty table.
        return;
      }
       
      m_exception = null; // always reset
      
      CodeGenDBDescriptor dbDescriptor = null;
      // Offline, the descriptor comes from the project context schemas and stays null without a
      // data source. Online, every package read from the connection is registered under the
      // current user's schema.
      if (ws.isJDevOffline())
      {
        if (m_ds != null)
        {
          dbDescriptor = m_ds.getProjectContextSchemas();
        }
      }
      else
      {
        Hashtable allPackages = DMEMetadata.getAllPackages(conn);
        dbDescriptor = new CodeGenDBDescriptor();
        dbDescriptor.addSchema(DM4JConnectionManager.getUser(), allPackages);
      }
        
      ws.setDBDescriptor(dbDescriptor);        
      
      // The model is loaded with the activities already selected in the data source.
      m_activitiesTableModel.load(conn, m_ds.getSelectedActivities());
    }
    catch (Exception e)
    {
      // run() cannot throw checked exceptions, so the exception is kept for load() to rethrow on
      // the calling thread.
      m_exception = e;
    }
    finally
    {
      try
      {
        conn.close();
      }
      catch (Exception e)
      {
      }
      
      if (m_loadActivityBar != null)
      {
        // This tells the bar the worker has ended. It runs in finally so that it happens on
        // success, failure and early return alike.
        m_loadActivityBar.setDoneStatus();
      }
    }
  }
  
  /**
   * This is the worker for validate(). Its incomplete list and activity map stay private until
   * validate reads them after the bar finishes.
   */
  class ActivityValidator implements Runnable
  {
    private Vector m_vActivities = null;
    private Vector m_vIncompleteActivities = new Vector();
    private Hashtable m_activityMap = new Hashtable();

    ActivityValidator(Vector vActivities)
    {
      m_vActivities = vActivities;
    }

    Vector getIncompetedActivities()
    {
      return(m_vIncompleteActivities);
    }
    
    Hashtable getCompletedRestoredActivities()
    {
      return(m_activityMap);
    }

    public void run()
    {
      AbstractActivity activity = null;
      
      Connection conn = null;
      CodeGenState cgs = null;
      try
      {
        cgs = (CodeGenState) getparentWizardState();
        conn = (cgs.isDataMiner()) ?
          DM4JConnectionManager.getDbConnection() : cgs.getSelectedDBConnection();

        m_populateActivityException = null; // always reset
        // Each entry is a row Hashtable keyed by an Integer column index, and the activity name
        // sits under CG_ACTIVITY_NAME_COLUMN.
        for (int cnt = 0; cnt < m_vActivities.size(); cnt++)
        {
          Hashtable selectedActivity =
            (Hashtable) m_vActivities.elementAt(cnt);
          String activityName = (String) selectedActivity.
                                get(new Integer(DMEMetadata.CG_ACTIVITY_NAME_COLUMN));

          try
          {
            // A restore failure is printed and treated like a missing activity. The name is listed
            // as incomplete and the loop goes on.
            activity = AbstractActivity.restore(activityName);
          }
          catch (Exception e)
          {
            activity = null;
            e.printStackTrace();
          }
          if (activity == null)
          {
            m_vIncompleteActivities.add(activityName);
          }
          else
          {
            ActivityType types = activity.getType();
            // A build activity passes when its build step is complete and its output model exists
            // in the database. Test and apply activities pass when their step is complete and they
            // are in sync. A type matching none of these branches is neither listed nor mapped.
            if (ActivityType.isBuildActivity(types))
            {
              BuildStep bs = activity.findBuildStep();
              if (bs.getIsComplete() == false)
              {
                m_vIncompleteActivities.add(activityName);
              }
              else
              {
                // check if mining model used in activity exists on the DB
                String modelname = (bs).getOutputMiningName();
                // The continue skips the put, so the activity stays out of the map.
                if (!DMEMetadata.getInstance().doesModelExist(conn, modelname))
                {
                  m_vIncompleteActivities.add(activityName);
                  continue;
                }
                m_activityMap.put(activityName, activity);
              }
            }
            else if (ActivityType.isTestActivity(types))
            {
              if (activity.findTestStep().getIsComplete() == false)
              {
                m_vIncompleteActivities.add(activityName);
              }
              else
              {
                //check if activity is out of sync from make changes done
                if ( !isActivityInSync((AbstractTestActivity)activity))
                {
                  m_vIncompleteActivities.add(activityName);
                }
                else
                m_activityMap.put(activityName, activity);
              }
            }
            else if (ActivityType.isApplyActivity(types))
            {
              if (activity.findApplyStep().getIsComplete() == false)
              {
                m_vIncompleteActivities.add(activityName);
              }
              else
              {
                //check if apply activitiy is out of sync from make changes done 
                if ( !isActivityInSync((AbstractApplyActivity)activity))
                {
                  m_vIncompleteActivities.add(activityName);
                }
                else
                m_activityMap.put(activityName, activity);
              }
            }
          }
        } // for
      }
      catch(Exception e)
      {
        // Any exception outside the per-activity restore ends the whole loop. validate then shows
        // it, marks the step DIRTY and rethrows.
        m_populateActivityException = e;
      }
      finally
      {
        // In DataMiner mode the connection manager's connection is closed whether the loop
        // finished or failed.
        if (cgs.isDataMiner()) DM4JConnectionManager.close();
        
        if (m_activityValidationBar != null)
        {
          m_activityValidationBar.setDoneStatus();
        }
      }
    }
    /**
     * Compares modelsignature of ApplyActivity step and the buildstep of its source activity
     * if both are same and the build step has an output model returns true, else returns false
     * @param applyActivity
     */
    private boolean isActivityInSync(AbstractApplyActivity applyActivity)
    {
      // The method returns false when the source activity cannot be restored or when any exception
      // is thrown.
      boolean match =false;
      boolean isactivityinsync = false;
      AbstractActivity sourceactivity = null;
      try
      {
        String activityName = applyActivity.getSourceActivityName();
        sourceactivity  =AbstractActivity.restore(activityName);
      
      if(sourceactivity == null)
        return false;
        BuildStep sourceActivityBuildStep = sourceactivity.findBuildStep();
       String sourcebuildModelSignature = sourceActivityBuildStep.getModelSignature();
        String applymodelSignature = applyActivity.getModelSignature();
       // Signatures match when both are null or both are equal. For example, "S1" against "S1"
       // matches, while "S1" against null does not. A match still needs the source build step to
       // name an output model.
       if (( sourcebuildModelSignature == null ) && ( applymodelSignature == null ))
           match = true;
         else if (( sourcebuildModelSignature != null ) && ( applymodelSignature != null ))
             match = sourcebuildModelSignature.equals( applymodelSignature );
      

        if(match){
          if (sourceActivityBuildStep.getOutputMiningName() != null)
            isactivityinsync = true;
        }
               
      }
      catch (Exception e)
      {
        e.printStackTrace();
        
      }
      return isactivityinsync;
    }
  }
  
  /**
   * The model receives this state at construction and serves the selected-activity lookups above.
   */
  private CodeGenActivitiesTableModel m_activitiesTableModel = new CodeGenActivitiesTableModel(this);
  
  private Vector m_selectedActivities;
  private Hashtable m_restoredActivities;

  private ProgressBar m_loadActivityBar;
  /**
   * Written by the load worker and read by load() once the bar's start returns.
   */
  private Exception m_exception;
  private ProgressBar m_activityValidationBar;
  /**
   * Written by the validator worker and read by validate() once the bar's start returns.
   */
  private Exception m_populateActivityException;
  
  // Copy of parent for convenience
  private CodeGenDataSource m_ds;
  
  }
