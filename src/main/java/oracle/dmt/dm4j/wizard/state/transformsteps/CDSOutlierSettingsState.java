/*
 * Wizard step that validates outlier settings for complex data structures. It builds an outlier
 * view definition over the numeric model and the sampled view name, then runs it behind a progress
 * bar. On success it records the sampled and original output structures, along with view
 * definitions cut from their case queries. The two validation methods differ only in dialog
 * handling: postValidate shows a titled dialog, while autoRunPostValidate hides it and waits for
 * completion. The output getters return null until a validation succeeds.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSOutlierViewDefinition;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class CDSOutlierSettingsState extends OutlierSettingsState 
{
  /**
   * Both output structures are assigned only on a successful validation.
   */
  private ComplexDataStructure m_sampledOutputCDS;
  private ComplexDataStructure m_originalOutputCDS;

  public CDSOutlierSettingsState(
    WizardState             parent,
    String                  key,
    StepType                step_id)
  {
    super(parent,key,step_id);
   }

  public boolean postValidate(Vector errorMessage) throws Exception
  {
    boolean isGood = true;

    // The name step supplies the sampled view name that the definition targets.
    DiscretizationViewNameState viewName =
        (DiscretizationViewNameState) getparentWizardState().getStep(StepType.NAME_STEP);

    // The model is re-read from the data usage step on every validation, so later changes on that
    // step are picked up.
    m_model = 
      ((OutlierDataUsageState)getparentWizardState().
       getStep(StepType.DATA_USAGE_STEP)).getNumericModel();     
    OutlierDiscretizeDataSource ds = null;
    try
    {
      // The target view is passed as a quoted "user"."view" pair.
      CDSOutlierViewDefinition tf = 
                              new CDSOutlierViewDefinition(
                                m_model,
                                "\"" + DM4JConnectionManager.getUser() + "\"" + "." + 
                              "\"" + viewName.getSampledViewName() + "\"");
      ProgressBar progBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                            ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
                                            tf,
                                            true);
      tf.setProgressBar(progBar);
      progBar.start(ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_TITLE"),
                    ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_DIALOG_DESC"));

      // On an error the step is marked dirty, false is returned and the whole wizard is aborted
      // with that exception.
      if (tf.getException() != null) 
      {
        // Dirty the step and abort
        setState(StepStateType.DIRTY);
        isGood = false;
        getparentWizardState().doAbortCancel(tf.getException());

      } 
      else if (progBar.hasUserCancelled()) 
      {
        // Was cancelled -- dirty the step
        setState(StepStateType.DIRTY);
        isGood = false;
      }
      else 
      {
        // Else, we've validated
        setState(StepStateType.VALIDATED);

        ds = (OutlierDiscretizeDataSource)tf.getView();
          
        m_sampledOutputCDS = ds.getSampledOutputCDS(); 
        
        // The case query must contain " AS SELECT ", otherwise substring(-1) throws. The kept text
        // runs from that marker to the end; for example, "CREATE VIEW v AS SELECT x FROM t" gives
        // " AS SELECT x FROM t".
        String qry = m_sampledOutputCDS.getSQLCaseQuery ().toString ();
        int offset = qry.indexOf (" AS SELECT ");
        m_viewDefinition = new StringBuffer (qry.substring (offset));

        m_originalOutputCDS = ds.getOriginalOutputCDS();  
        
        // Same cut for the original, unsampled output, kept separately from the sampled
        // definition.
        qry = m_originalOutputCDS.getSQLCaseQuery ().toString ();
        offset = qry.indexOf (" AS SELECT ");
        m_originalDataViewDefinition = new StringBuffer (qry.substring (offset));        
      }

      return isGood;
    }
    catch(Throwable e)
    {
      throw e;
    }
  }
  
 /*
  * Validates the same way as postValidate, with the progress dialog hidden.
  */  
  
  public boolean autoRunPostValidate() throws Exception
  {
    boolean isGood = true;

    DiscretizationViewNameState viewName =
        (DiscretizationViewNameState) getparentWizardState().getStep(StepType.NAME_STEP);

    m_model = 
      ((OutlierDataUsageState)getparentWizardState().
       getStep(StepType.DATA_USAGE_STEP)).getNumericModel();     
    OutlierDiscretizeDataSource ds = null;
    try
    {
      CDSOutlierViewDefinition tf = 
                              new CDSOutlierViewDefinition(
                                m_model,
                                "\"" + DM4JConnectionManager.getUser() + "\"" + "." + 
                              "\"" + viewName.getSampledViewName() + "\"");

      // Empty titles and the trailing true flag select the hidden-dialog mode.
      ProgressBar progBar = new ProgressBar(BrowserFrame.getMainFrame(), 
                                            "",
                                            tf,
                                            true,
                                            true);
      tf.setProgressBar(progBar);
      progBar.start("",
                    "");
      // Blocks until the view task finishes, so its exception and result are ready before they are
      // checked.
      progBar.waitUntilDone();

      if (tf.getException() != null) 
      {
        // Dirty the step and abort
        setState(StepStateType.DIRTY);
        isGood = false;
        getparentWizardState().doAbortCancel(tf.getException());

      } 
      else if (progBar.hasUserCancelled()) 
      {
        // Was cancelled -- dirty the step
        setState(StepStateType.DIRTY);
        isGood = false;
      }
      else 
      {
        // Else, we've validated
        setState(StepStateType.VALIDATED);

        ds = (OutlierDiscretizeDataSource)tf.getView();
          
        m_sampledOutputCDS = ds.getSampledOutputCDS(); 
        
        String qry = m_sampledOutputCDS.getSQLCaseQuery ().toString ();
        int offset = qry.indexOf (" AS SELECT ");
        m_viewDefinition = new StringBuffer (qry.substring (offset));

        
        m_originalOutputCDS = ds.getOriginalOutputCDS();  
        
        qry = m_originalOutputCDS.getSQLCaseQuery ().toString ();
        offset = qry.indexOf (" AS SELECT ");
        m_originalDataViewDefinition = new StringBuffer (qry.substring (offset));        
      }

      return isGood;
    }
    catch(Throwable e)
    {
      throw e;
    }
  }  
  ////////////////////////////////////////
  // ComplexDataStructures              //
  ////////////////////////////////////////

  public ComplexDataStructure getInputCDS()
  {
    // The input structures come from m_model, which is assigned in either validation method.
    return m_model.getSampledInputCDS();
  }

  public ComplexDataStructure getOutputCDS()
  {
    return m_sampledOutputCDS;
  }
  
  public ComplexDataStructure getOriginalInputCDS()
  {
    return m_model.getOriginalInputCDS();
  }

  public ComplexDataStructure getOriginalOutputCDS()
  {
    return m_originalOutputCDS;
  }
  
}
