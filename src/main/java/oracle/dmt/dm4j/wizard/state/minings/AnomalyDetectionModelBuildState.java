/*
 * Runs the anomaly detection build state. construct first reloads an existing model through a
 * loader shown under a progress bar, stopping with a USER_CANCEL exception on cancel, a declined
 * data source prompt or a failed validation. It then creates a build builder, stores it in
 * m_builder and calls its construct.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.AnomalyDetectionModelBuildBuilder;
import oracle.dmt.dm4j.wizard.director.minings.AnomalyDetectionModelBuildLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class AnomalyDetectionModelBuildState extends ModelBuildState 
{
  /**
   * Returned by getDefaultModelName for new builds.
   */
  private static final String DEFAULT_MODEL_NAME = "AnomalyModel";

  public AnomalyDetectionModelBuildState(BrowserContext context,Connection con, boolean is_new) throws Exception
  {
    super(context, con, is_new);
  }

  public String getDefaultModelName() 
  {
    return DEFAULT_MODEL_NAME;
  }
  
  public void construct() throws Exception
  {
    try 
    {
      // New models skip the loader and go straight to the builder.
      if (this.isOld()) 
      {
          AnomalyDetectionModelBuildLoader loader = new AnomalyDetectionModelBuildLoader(this, super.getBrowserContext().getMiningObjectName());
          m_loader = loader;
          ProgressBar progress_bar = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), loader, true);
          loader.setProgressBar(progress_bar);
          progress_bar.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), null);
      
          // Load errors are rethrown before the cancel and prompt checks are made.
          if (loader.getException() != null) 
            throw loader.getException();
          if (progress_bar.hasUserCancelled()) 
            throw new Exception("USER_CANCEL");
          if (!loader.promptForPDS()) 
            throw new Exception("USER_CANCEL");
          if (!loader.validate()) 
            throw new Exception("USER_CANCEL");
      }

      AnomalyDetectionModelBuildBuilder model_build_builder = new AnomalyDetectionModelBuildBuilder(this);
      m_builder = model_build_builder;
      model_build_builder.construct();
    }
    catch (Exception exception) 
    {
      // Rethrows unchanged, so callers see loader and builder failures as raised.
      throw exception;
    }
  }
}
