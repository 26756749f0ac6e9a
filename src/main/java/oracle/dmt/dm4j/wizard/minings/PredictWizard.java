package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.TargetPage;

/**
 * Wizard that applies a model to data to produce predictions into an output table. The pages are
 * set up in run() on a ProgressBar, and init() waits for it before showing the dialog.
 */
public class PredictWizard
           extends DM4JWizard
          implements Runnable
{

  /**
   * The image displayed on the left of each wizard page.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "predict.gif";

  PredictState m_state;
  boolean m_copy = false;

  DM4JWizardDialog m_wDialog;

  ImageWizardPage m_currentPage;


  // Pages
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_TargetPage;
  ImageWizardPage m_SeqIdPage;
  ImageWizardPage m_OutputNamePage;
  ImageWizardPage m_FinishPage;

  /**
   * Cleared by run() when page setup fails, which stops init() from showing the dialog.
   */
  boolean m_displayUI = true;

  ProgressBar progressDlg;
  Exception m_runException;

  static final String g_showNextTimeID = "WelcomePredict";



  /**
   * Constructor for a Predict wizard.
   *
   * @param s                the wizard's state.
   * @param copy             whether the wizard's state should be copied.
   * @throws Exception       if the given wizard's state cannot be copied as required.
   */
  public PredictWizard(PredictState s, boolean copy)
                       throws Exception
  {
    super(s, LEFT_IMAGE_OF_WIZARD);

    try
    {
      buildWizard(s, copy);
    }
    catch( Exception ex)
    {
      throw ex;
    }
  }


  /**
   * buildWizard always calls init(). displayUI only decides whether the dialog opens after setup.
   */
  public PredictWizard(PredictState s, boolean copy, boolean displayUI)
                       throws Exception
  {
    super(s, LEFT_IMAGE_OF_WIZARD);
    m_displayUI = displayUI;

    buildWizard(s, copy);
  }

  /**
   * Builds this wizard with the given state.  If <code>copy</code> is true, this wizard will be
   * prepopulated with the settings of the given wizard state.
   *
   * @param state            the wizard's state.
   * @param copy             whether the wizard state should be copied.
   * @throws Exception       if the given wizard state cannot be copied as required.
   */
  private void buildWizard(PredictState state, boolean copy) throws Exception
  {
    try
    {
      m_state = state;
      m_copy = copy;

      init();
    }
    catch( Exception ex)
    {
      throw ex;
    }
  }

    /**
     * Initialize the wizard's state and pages.
     */
    public void run()
    {
      // Runs on the ProgressBar from init(). The finally block must call setDoneStatus so that
      // waitUntilDone in init() returns.
      try
      {

        Dimension fixedDim = new Dimension(650, 550);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        m_wDialog = new DM4JWizardDialog(this, oracle.dmt.dm4j.browser.BrowserFrame.getMainFrame(),
                                         fixedDim);

        m_state.setDM4JWizardDialog(m_wDialog);

        // Create the wizard's pages and add them to the wizard
        setMustFinish(true);

        m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("PREDICT_WIZARD_NAME"));
        m_wDialog.setFinishPageIncluded(true);

        addWizardListener(this);

        // Welcome Page
        m_WelcomePage = createWelcomePage();
        // The welcome page must stay at index 0. The reload loop below skips it because it is not
        // a DM4JPage.
        addPage(m_WelcomePage);
        m_wDialog.setWelcomeWizardPage(m_WelcomePage);


        // Data Page
        m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
        addPage(m_DataPage);
      //SequenceID Page
        m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
        // The sequence ID page comes before the target page, so the sequence attribute is chosen
        // before the target.
        addPage(m_SeqIdPage);

        //Target Page
        m_TargetPage = new TargetPage(m_state, StepType.TARGET_STEP);
        addPage(m_TargetPage);

        //Output Name Page
        m_OutputNamePage = new AppliedOutputTablePage(m_state, StepType.NAME_STEP);
        addPage(m_OutputNamePage);

        //Finish  Page
        m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
        addPage(m_FinishPage);

        // creates the datastructures for the state
        m_state.construct();

        if (m_copy)
        {
          // going through all pages one by one so that the wizard pages can load acc to newly state set by user
          for (int i = 1; i < getPageCount(); i++)
            ((DM4JPage)getPageAt(i)).load();

        }

      }
      catch (Exception ex)
      {
        // Setup errors prevent the dialog from being shown; init() rethrows them.
        m_displayUI = false;
        m_runException = ex;
      }
      finally
      {
        progressDlg.setDoneStatus();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

  /**
  * Run this wizard.  This method will show the progress dialog until
  * the state is fully initialized with all information from the logical model.
  * Once the progress dialog is dismissed, the wizard is invoked.
  */
  private void init() throws Exception
  {

    // The progress dialog cannot be cancelled, so setup always finishes before the wizard can
    // open.
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();
    if (m_runException != null)
      throw m_runException;

    if(m_displayUI)
    {
      // m_wDialog is set only when run() got past its creation without an exception.
      m_wDialog.runDialog();
    }
  }

  /**
   * Builds and returns the welcome page of this wizard.
   *
   * @return the wizard's welcome page.
   * @throws Exception               if the wizard's welcome page cannot be created as needed.
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String heading = ResourceUtilities.getUILabel("WELCOME_PREDICT_INTRO");
      // The message starts with two blank lines and ends with the "click next" prompt.
      StringBuffer message = new StringBuffer("\n");

      message.append("\n");
      message.append(ResourceUtilities.getUILabel("WELCOME_PREDICT_LINE1"));
      message.append(" ");
      message.append(ResourceUtilities.getUILabel("WELCOME_PREDICT_LINE2"));
      message.append("\n\n");
      message.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      message.append("\n");
      DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(), heading,
                                                        message.toString(), g_showNextTimeID);
      DM4JWizardHelp.registerTopic(welcomePage.getContent(),
                                   "dm4j_predict_welcome_html");
      return welcomePage;
    }
    catch (Exception errw)
    {
      throw errw;
    }
  }

}
