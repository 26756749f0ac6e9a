/*
 * Runs the association build state. construct reloads an existing model through a loader shown
 * under a progress bar and then hands this state to a build builder. synchronize runs a
 * SynchronizeModelBuildProcess for the given step under its own progress dialog, and passes a run
 * that completes to the inherited processSynchronizationAction, which decides the result.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.AssociationModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.AssociationModelBuildLoader;
import oracle.dmt.dm4j.wizard.director.minings.SynchronizeModelBuildProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;

public class AssociationModelBuildState extends ModelBuildState
{
  private static final String DEFAULT_MODEL_NAME = "AssocModel";

  public AssociationModelBuildState(BrowserContext browser_context, Connection connection, boolean is_new) throws Exception
  {
    super(browser_context, connection, is_new);
  }

  @Override
  public String getDefaultModelName() {
    return DEFAULT_MODEL_NAME;
  }

  public void construct() throws Exception
  {
    try
    {
      if (this.isOld())
      {
        // The loader reads the mining object named in the browser context and is kept in m_loader.
        AssociationModelBuildLoader loader = new AssociationModelBuildLoader(this, super.getBrowserContext().getMiningObjectName());
        m_loader = loader;
        ProgressBar progress_bar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), loader, true);
        loader.setProgressBar(progress_bar);
        progress_bar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);

        // A load error is rethrown first; a cancel, a declined data source prompt or a failed
        // validation each becomes an Exception with the message USER_CANCEL, so no builder is
        // made.
        if (loader.getException() != null) {
          throw loader.getException();
        }
        if (progress_bar.hasUserCancelled()) {
          throw new Exception("USER_CANCEL");
        }
        if (!loader.promptForPDS()) {
          throw new Exception("USER_CANCEL");
        }
        if (!loader.validate()) {
          throw new Exception("USER_CANCEL");
        }
      }

      AssociationModelBuildBuilder builder = new AssociationModelBuildBuilder(this);
      m_builder = builder;
      builder.construct();
    } catch (Exception exception) {
      // Exceptions are rethrown unchanged.
      throw exception;
    }
  }

  /**
   * Returns false on any failure or cancel; failures are reported through doAbortCancel rather
   * than thrown.
   */
  public boolean synchronize(Vector failureVector, WizardStepState wizStep)
  {
    boolean complete = false;
    SynchronizeModelBuildProcess action_process = null;
    try 
    {
      // wizStep must be a ModelDataState; any other type raises ClassCastException, which the
      // catch reports through doAbortCancel before false is returned.
      action_process = new SynchronizeModelBuildProcess((ModelDataState) wizStep, false, false);
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"),action_process, true);
      action_process.setProgressBar(progressBar);
      progressBar.start(ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE"), ResourceUtilities.getUILabel("SYNCHRONIZE_MODEL_BUILD_DESCRIPTION"));

      if (action_process.getException() != null) {
        this.doAbortCancel(action_process.getException());
        return complete;
      }

      // A cancel returns false without any report.
      if (progressBar.hasUserCancelled()) {
        return complete;
      }
      // The failure vector is passed on so the inherited check can add its errors.
      complete = this.processSynchronizationAction(failureVector, wizStep, action_process);
    } 
    catch (Exception e) {
      this.doAbortCancel(e);
    }
    return complete;
  }
}
