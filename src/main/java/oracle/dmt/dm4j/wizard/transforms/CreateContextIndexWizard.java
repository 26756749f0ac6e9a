/*
 * Builds and runs the wizard that creates a context index as a transformation. It has welcome,
 * data, table-name, column and finish pages, all sharing one CreateContextIndexState. The
 * constructor calls run, which creates the dialog on the browser's main frame and stores it on the
 * state. run then adds the pages in order, loads the data page, and finally runs the dialog. Any
 * exception from building the dialog reaches the caller of the constructor.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.CreateContextIndexState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CreateContextIndexColumnPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CreateContextIndexDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CreateContextIndexFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TableNamePage;

public class CreateContextIndexWizard extends DM4JWizard
{
  // image displayed on the left on every page of the wizard.
  public static final String LEFT_IMAGE_OF_WIZARD =
      "transform_split.gif";

  /**
   * Shared by every page and handed the dialog in run.
   */
  CreateContextIndexState        m_state;
  DM4JWizardDialog           m_wDialog;
  ImageWizardPage          m_currentPage;

  DM4JWelcomePage            m_WelcomePage;
  ImageWizardPage          m_DataPage;
  ImageWizardPage          m_NamePage;
  ImageWizardPage          m_SettingsPage;
  ImageWizardPage          m_FinishPage;

  /**
   * Identifier passed to the welcome page together with its content.
   */
  static final String    g_skipNextTimeID = "TRANSFORMCONTEXTINDEX";

  /**
   * constructor
   *
   **/
  public CreateContextIndexWizard(
                      CreateContextIndexState state) throws Exception
  {
    super(state,
          LEFT_IMAGE_OF_WIZARD);

    // The catch rethrows unchanged, so a failure in run still reaches the caller.
    try
    {
      m_state = state;

      // The whole dialog is built and run from inside the constructor.
      run();
    }
    catch(Exception e)
    {
      throw e;
    }
  }


  /**
   * run
   * @throws Exception
   */
  private void run() throws Exception
  {
    // create the wizard dialog
    m_wDialog = new DM4JWizardDialog(this,BrowserFrame.getMainFrame(),
          new Dimension(650,500));

    // associate wizard dialog with the state
    m_state.setDM4JWizardDialog(m_wDialog);

    setMustFinish(true);

    // set dialog and wizard titles
    m_wDialog.setWizardTitle(
          ResourceUtilities.getUILabel("CONTEXTINDEX_TRANSFORM_WIZARD_NAME"));

    m_wDialog.setFinishPageIncluded(true);

    // Registers this wizard as a listener on its own events.
    addWizardListener(this);

    // add wizard pages
    m_WelcomePage = createWelcomePage(); // create it from resource bundle
    // The welcome page is added first and is also registered with the dialog as its welcome page.
    addPage(m_WelcomePage);
    // add the welcome page to the wizard dialog
    m_wDialog.setWelcomeWizardPage(m_WelcomePage);

    // The data page takes a resource key for its step description.
    m_DataPage = new CreateContextIndexDataPage(m_state,StepType.DATA_STEP,
        "CONTEXTINDEX_DATA_STEP_DESCRIPTION");
    addPage(m_DataPage);

    // Names a table, unlike the compute-field wizard, which uses a view-name page at this step.
    m_NamePage =
        new TableNamePage(m_state,StepType.NAME_STEP);
    addPage(m_NamePage);

    m_SettingsPage = new CreateContextIndexColumnPage(m_state,StepType.SETTING_STEP);
    addPage(m_SettingsPage);

    // The last argument is a resource key for the finish page's description.
    m_FinishPage = new CreateContextIndexFinishPage(m_state,StepType.FINISH_STEP,
        "CONTEXTINDEX_FINISH_STEP_DESCRIPTION");
    addPage(m_FinishPage);

    ((CreateContextIndexDataPage)m_DataPage).load();

    // Runs only after every page is added and the data page is loaded, so the dialog opens with
    // the data page already filled.
    m_wDialog.runDialog();
  }


  /**
   * creates and returns the welcome page of the wizard
   * @return
   * @throws Exception
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String  title = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CONTEXTINDEX_INTRO");
      // The text is two line breaks, LINE1 and LINE2 joined by a space, the closer, and the
      // click-next prompt, with blank lines between.
      StringBuffer content = new StringBuffer("\n");
      content.append("\n");
      content.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CONTEXTINDEX_LINE1"));
      content.append(" ");
      content.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CONTEXTINDEX_LINE2"));
      content.append("\n\n");
      content.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CONTEXTINDEX_CLOSER"));
      content.append("\n\n");
      content.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      content.append("\n");

      DM4JWelcomePage page = new DM4JWelcomePage(m_state.getImage(),
          title,content.toString(),g_skipNextTimeID);

      // Binds the context-index welcome help topic to the page content.
      DM4JWizardHelp.registerTopic(page.getContent(), "dm4j_xform_contextindex_welcome_html");

      return page;
    }
    catch (Exception e)
    {
      // Rethrown unchanged; the catch has no effect on the result.
      throw e;
    }
  }
}
