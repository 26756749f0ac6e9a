/*
 * Runs the classification lift (test metrics) wizard state: construct can first reload an existing
 * object through a loader under a progress bar, then creates and runs the builder. Synchronization
 * comes from ClassificationModelResultState, whose needTargetValues returns true for this class.
 */
package oracle.dmt.dm4j.wizard.state.minings;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelLiftBuilder;
import oracle.dmt.dm4j.wizard.director.minings.ClassificationModelLiftLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ClassificationModelLiftState extends ClassificationModelResultState
{
  public ClassificationModelLiftState(BrowserContext browserContext, Connection connection, boolean isOld)
    throws Exception
  {
    super(browserContext, connection, isOld);
  }

  public void construct() throws Exception
  {
    try
    {
      // Only an existing object is reloaded; a new one goes straight to the builder.
      if (isOld())
      {
        m_loader = new ClassificationModelLiftLoader(this, getBrowserContext().getMiningObjectName());

        ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(),
                                         ResourceUtilities.getUILabel(
               "MODEL_REBUILD_DIALOG_TITLE"),
                                 m_loader, true);

        m_loader.setProgressBar(pb);

        pb.start(ResourceUtilities.
                 getUILabel("MODEL_REBUILD_UPPER_DESC"), null);

        // The loader's error is rethrown before the cancel check; a cancel, a declined PDS prompt
        // and a failed validation each throw Exception with message USER_CANCEL.
        if (m_loader.getException() != null){
          throw m_loader.getException();
        }

        if (pb.hasUserCancelled()){
          throw new Exception("USER_CANCEL");
        }

        if (!m_loader.promptForPDS()){
          throw new Exception("USER_CANCEL");
        }

        if (!m_loader.validate()){
          throw new Exception("USER_CANCEL");
        }

      }

      // Reached only when every reload check passed or no reload was needed.
      m_builder = new ClassificationModelLiftBuilder(this);
      m_builder.construct();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  public String getDefaultModelName()
  {
    return DEFAULT_LIFT_NAME;
  }

  private static final String DEFAULT_LIFT_NAME = "TestMetrics";
}
