/*
 * Holds the attributes offered by the filter step for X-nodes lists, and the ones the user picks
 * from them. load builds the attribute list from the table, schema and column mappings chosen in
 * the wizard's data step. It runs an XnlAttrListDataSource behind a progress dialog and keeps the
 * list only when the task neither failed nor was cancelled. setSelectedAttributes stores the
 * user's choice and marks the step LOADED. validate then requires at least two chosen attributes
 * before the step can become VALIDATED.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.XnlAttrListDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FilterXnlSettingsStateError;

/**  
 * This step state is responsible for validating and storing user input gathered from the filters for X-nodes list.
 */
public class FilterXnlAttrListState extends WizardStepState 
{
  /**
   * Filled only by a load that succeeds; stays null before any load, when no table is selected, or
   * after an error or cancel.
   */
  private ArrayList m_attrList = null;
  /**
   * The user's choice, checked by validate; null means nothing has been chosen yet.
   */
  private Object[] m_selectedAttrs = null;

  public FilterXnlAttrListState(WizardState inParentWizardState, String inStateName, StepType inStepType)
  {
    super(inParentWizardState, inStateName, inStepType);
  }

  public void validate(Vector inValidations) throws Exception
  {
    // Both null and a single attribute fail, so for example a one-element selection adds the
    // minimum-attributes error.
    if ( (   m_selectedAttrs == null )
          || ( m_selectedAttrs.length < 2 ) ) // filters criteria requires two attributes
    {
      String msg = ResourceUtilities.getstateExceptionMessage("FILTER_XNL_MIN_ATTRIBUTES");
      inValidations.add(new StateValidation(FilterXnlSettingsStateError.FILTER_XNL_MIN_ATTRIBUTES, msg, null));
    }

    // Errors already in the vector from other steps also keep this step DIRTY, not only the error
    // added above.
    if(!ValidationUtil.validationsContainsErrors(inValidations))
    {
      // Set the state of this step stating that it's complete
        setState(StepStateType.VALIDATED);
    }
    else
    {
      setState(StepStateType.DIRTY);
    }
  }

  public void refresh() throws Exception {}

  /**
   * Connection handling, progress dialog and error handling all live here; refresh is empty, so
   * the list only changes when load runs again.
   */
  public void load() throws Exception 
  {
    Connection conn = null;
    boolean error = false;
    boolean userCancelled = false;

    // Acquire the required information holding state
    MultiRecordCaseData mrcdsState = (MultiRecordCaseData)getparentWizardState().getStep(StepType.DATA_STEP);
    
    // The attribute list can only be determined once a table has been selected
    XnlAttrListDataSource task = null;
    // Without a selected table nothing is fetched and any list from an earlier load is kept.
    if ( mrcdsState.getSelectedTableName() != null )
    {
      // Obtain the Attribute List from the data source
      try
      {
        conn = DM4JConnectionManager.getDbConnection();
        // Schema, table and the three column mappings all come from the data step, so that step
        // must be complete before this one loads.
        task = new XnlAttrListDataSource(conn,
                                         mrcdsState.getSelectedSchemaName(),
                                         mrcdsState.getSelectedTableName(),
                                         mrcdsState.getSequenceIDMapping(),
                                         mrcdsState.getAttributeNameMapping(),
                                         mrcdsState.getValueMapping());
                  
        // Instantiate the progress bar
        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                                  ResourceUtilities.getUILabel("ATTRIBUTE_VALUE_COUNT_DIALOG_TITLE"),
                                                  task, 
                                                  true);
        
        // The task is linked to the dialog in both directions: the dialog gets the task at
        // construction and the task gets the dialog here.
        task.setProgressBar(progressBar);

        progressBar.start(ResourceUtilities.getUILabel("ATTRIBUTE_CASES_DIALOG_TITLE"), "");
        
        // These checks read the task's outcome once start returns; a task exception takes
        // precedence over a user cancel.
        if ( task.getException() != null )
        {
          error = true;
          setState(StepStateType.DIRTY);            
          userCancelled = false;

          // The wizard is asked to abort with the task's exception, and the step is left DIRTY.
          getparentWizardState().doAbortCancel(task.getException());
        }
        else if ( progressBar.hasUserCancelled())
        {
          error = true;
          setState(StepStateType.DIRTY);            
          userCancelled = true;
        }

        // Either failure path leaves m_attrList at its previous value.
        if ( !error )
          m_attrList = task.getAttributeList();
      }
      finally
      {
        // The connection is closed even when the task or dialog throws; a failed close is only
        // printed and does not hide the original exception.
        if ( conn != null )
        {
          try
          {
            conn.close();
          } catch ( Exception ignore ) {ignore.printStackTrace();}
          conn = null;
        }
      }
    }
  }

  public ArrayList getAttributeList()
  {
    return m_attrList;
  }

  /**
   * Each call marks the step LOADED, even when the same array is passed again, so validate must
   * run again.
   */
  public void setSelectedAttributes(Object[] newSelectedAttrs)
  {
    m_selectedAttrs = newSelectedAttrs;
    setState(StepStateType.LOADED);
  }

  public Object[] getSelectedAttributes()
  {
    return m_selectedAttrs;
  }
}
