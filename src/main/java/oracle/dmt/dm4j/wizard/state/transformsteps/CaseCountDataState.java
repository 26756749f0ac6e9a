/*
 * Wizard step that counts the cases in the selected input and stores the count. postValidate picks
 * one source: the activity's cached count, a count over the activity's input structure, a
 * multi-record count keyed by sequence ID, or a plain table count. A query runs behind a progress
 * bar and its result is stored; a completed count is also written back to the activity. In
 * stratified wizards it then resets the two later steps so they reload.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSCaseCountDataSource;
import oracle.dmt.dm4j.datasources.CaseCountDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CaseCountDataState extends MultiRecordCaseData
{
  /**
   * Zero until set, either by postValidate or by a caller.
   */
  private int m_caseCount;

  public CaseCountDataState(
      WizardState             parent,
      String                  key,
      StepType                step_id)
  {
    super(parent,key,step_id);
  }

  
  /**
    * Gets count of table row (cases).
    * 
    * @return row (case) count of table.
    */
   public int getCaseCount () 
   {
     return (m_caseCount);
   }
   
   /**
    * Gets String-formatted count of rows (cases).
    * 
    * @return rows (cases) as formatted String.
    */
   public String getCaseCountString () 
   {
     return (Integer.toString(m_caseCount));
   }    

  
   /**
    * Sets the case count.
    * 
    * @param caseCount the count of the rows (cases).
    */
   public void setCaseCount (
     int                           caseCount)
   {
     m_caseCount = caseCount;
   }

  public boolean postValidate(Vector errorMessage) throws Exception
  {
    Connection conn = null;
    boolean    isGood = true;
    CaseCountDataSource ds = null;

    try
    {
      conn = DM4JConnectionManager.getDbConnection();
      
      // init
      BrowserContext bc = getparentWizardState().getBrowserContext();
      AbstractActivity activity = null;
      
      // From the activity guide, a positive count already held by the activity is reused and no
      // query runs.
      if (bc.getLaunchPoint ().equals (LaunchPoint.ACTIVITY_GUIDE))
      {
    	activity = bc.getActivity(); 
        if(activity.getCaseCount() > 0)
        {
    	 this.setCaseCount(activity.getCaseCount());
        }
        else
        {
          ComplexDataStructure cds = bc.getInputDataDescriptor();
          // Reached only when the activity's count is zero or less; that value is passed to the
          // source.
          ds = new CDSCaseCountDataSource(conn, cds,activity.getCaseCount());
        }
      }
      else if (isMultipleRecordCaseFormat())
      {
        // Multi-record case data counts through the sequence ID mapping.
        ds = new CaseCountDataSource(conn,
                                     getSelectedSchemaName(),
                                     getSelectedTableName(),
                                     getSequenceIDMapping());
      }
      else      
      { 
    	  ds = new CaseCountDataSource(conn,
                                   getSelectedSchemaName(),
                                   getSelectedTableName());
      }
      
      // The source is null only when the activity's count was reused.
      if (ds != null)
      {
        // The dialog is hidden when the wizard runs without a display UI.
        boolean bHideUI = (getparentWizardState().getDisplayUI() == false);
        ProgressBar progBar = new ProgressBar(BrowserFrame.getMainFrame(), 
                                              ResourceUtilities.getUILabel("COUNTING_CASES_DIALOG_TITLE"),
                                              ds,
                                              true,
                                              bHideUI);
        ds.setProgressBar(progBar);
  
        progBar.start(ResourceUtilities.getUILabel("COUNTING_CASES_DIALOG_TITLE"),
                      "");
        progBar.waitUntilDone();
  
        // On an error the step is marked dirty and the wizard is aborted; on a cancel the step is
        // only marked dirty.
        if (ds.getException () != null) 
        {
          // Dirty the step and abort
          setState(StepStateType.DIRTY);
          isGood = false;
          getparentWizardState().doAbortCancel(ds.getException());
        } 
        else if (progBar.hasUserCancelled()) 
        {
          // Was cancelled -- dirty the step
          setState(StepStateType.DIRTY);
          isGood = false;
        }
  
        else 
        {
          setCaseCount(ds.getCaseCount());
          
          // Writing the count back lets the next validation from the activity guide skip the
          // query.
          if (activity != null) // set the case count in the activity
          {
        	  activity.setCaseCount(ds.getCaseCount ());
          }	
        }
      }
      
      // This runs after any outcome, including failure or cancel, so the target and settings steps
      // always reload with the current count.
      if (getparentWizardState () instanceof StratifiedState)
      {
        // Invalidate the subsequent pages
        StratifiedState ss = (StratifiedState) getparentWizardState();     
        ((StratifiedTargetState) ss.getStep(StepType.SETTING_STEP))
         .setState(StepStateType.UNLOADED); 
        ((StratifiedSettingsState) ss.getStep(StepType.SETTING_STEP_1))
         .setState(StepStateType.UNLOADED);
      }
      
      return isGood;
    }
    finally
    {
      // The connection is always closed, and close errors are only printed.
      if (conn != null)
      {
        try 
        {
          conn.close();
        }
        catch(Exception ce) 
        { 
          ce.printStackTrace(); 
        }
      }
    }
  }
  
  
  
}
