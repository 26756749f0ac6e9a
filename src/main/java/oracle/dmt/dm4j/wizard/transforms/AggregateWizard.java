/*
 * Builds and runs the aggregate-transform wizard. The constructor stores the shared AggregateState
 * and calls run. run creates a dialog on the browser's main frame and hands it to the state. It
 * then adds the welcome, data, name, aggregate settings, table settings and finish pages, all
 * built from the same state. Finally it loads the data page and runs the dialog. The welcome page
 * text is assembled from resource labels and tied to a help topic.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.AggregateState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.AggregateSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.AggregateTableSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ViewNamePage;

public class AggregateWizard extends DM4JWizard
{
  public static final String LEFT_IMAGE_OF_WIZARD = "transform_aggregate.gif";

  AggregateState m_state;

  DM4JWizardDialog m_wDialog;


  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_TransformSettingPage;
  ImageWizardPage m_AggregateSettingsPage;
  ImageWizardPage m_AggregateTableSettingsPage;
  ImageWizardPage m_FinishPage;
  
  /**
   * Passed to DM4JWelcomePage as its last argument along with the welcome text.
   */
  static final String g_skipNextTimeID = "TRANSFORMAGGREGATE";
    
  public AggregateWizard(AggregateState state) throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    try
    {
      // m_state must be set before run, because run and createWelcomePage both read it.
      m_state = state; 
      run();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void run() throws Exception
  {
    // 600 by 500 is passed as the wizard dialog's minimum size.
    Dimension minimumSize = new Dimension(600, 500);
    m_wDialog = new DM4JWizardDialog(this,
                       BrowserFrame.getMainFrame(),
                       minimumSize);
    // The state receives the dialog before any page is created from that state.
    m_state.setDM4JWizardDialog(m_wDialog);
    setMustFinish(true);
    m_wDialog.setWizardTitle(ResourceUtilities.
                             getUILabel("AGGREGATE_TRANSFORM_WIZARD_NAME"));
    m_wDialog.setFinishPageIncluded(true);
    // The wizard registers itself as a listener on its own wizard events.
    addWizardListener(this);

    m_WelcomePage = createWelcomePage();
    // The welcome page is added first and also marked as the dialog's welcome page.
    addPage(m_WelcomePage);
    m_wDialog.setWelcomeWizardPage(m_WelcomePage);
    
    // Each step page gets the shared state plus its StepType. The two settings pages use
    // SETTING_STEP and SETTING_STEP_1.
    m_DataPage = new DataPage(m_state, StepType.DATA_STEP);
    addPage(m_DataPage);
    

    m_NamePage = new ViewNamePage(m_state, StepType.NAME_STEP);
    addPage(m_NamePage);

    m_AggregateSettingsPage = new AggregateSettingsPage(m_state, StepType.SETTING_STEP);    
    addPage(m_AggregateSettingsPage);

    // Table settings page
    m_AggregateTableSettingsPage = new AggregateTableSettingsPage(m_state, StepType.SETTING_STEP_1);
    addPage(m_AggregateTableSettingsPage);
    

    // The finish page is added last, matching setFinishPageIncluded(true) above.
    m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
    addPage(m_FinishPage);
    
    ((DataPage)m_DataPage).load();


    // runDialog comes only after every page is added and the data page is loaded.
    m_wDialog.runDialog();
  }

  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String title = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_AGGREGATE_INTRO");
      // The message reads: two newlines, then LINE1 and LINE2 joined by a space, then a blank line
      // and the closer. Another blank line follows, then the CLICK_NEXT text and a final newline.
      StringBuffer messageBuffer = new StringBuffer("\n");
      messageBuffer.append("\n");
      messageBuffer.append(ResourceUtilities.
                           getUILabel("WELCOME_TRANSFORMATION_AGGREGATE_LINE1"));
      messageBuffer.append(" ");
      messageBuffer.append(ResourceUtilities.
                           getUILabel("WELCOME_TRANSFORMATION_AGGREGATE_LINE2"));                           
      messageBuffer.append("\n\n");
      messageBuffer.append(ResourceUtilities.
                           getUILabel("WELCOME_TRANSFORMATION_CLOSER"));
      messageBuffer.append("\n\n");
      messageBuffer.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      messageBuffer.append("\n");
      // The state's image is what the welcome page shows.
      java.awt.Image imageName = m_state.getImage();
      DM4JWelcomePage welcomePage = new DM4JWelcomePage(imageName, 
                                                        title,
                                                        messageBuffer.toString(),
                                                         g_skipNextTimeID);
      // Help is registered on the welcome page's content component with the aggregate welcome
      // topic.
      DM4JWizardHelp.registerTopic(welcomePage.getContent(),                                                          
                                 "dm4j_xform_aggregate_welcome_html"); 
      return welcomePage;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
}
