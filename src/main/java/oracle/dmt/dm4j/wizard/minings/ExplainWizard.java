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
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.TargetPage;

/**
 * The explain wizard.
 */
public class ExplainWizard extends DM4JWizard implements Runnable
{
  /////////////////////////////////////////////////////////////////////////
  // Constants
  /////////////////////////////////////////////////////////////////////////

  public static final String LEFT_IMAGE_OF_WIZARD = "explain.gif";

  /////////////////////////////////////////////////////////////////////////
  // Wizard members
  /////////////////////////////////////////////////////////////////////////

  ExplainState m_state;
  /**
   * When true, run() reloads every page after the welcome page from the existing state.
   */
  boolean m_copy = false;

  DM4JWizardDialog      m_wDialog;
  ImageWizardPage       m_currentPage;

  /** The various wizard pages */
  DM4JWelcomePage     m_WelcomePage;
  ImageWizardPage     m_DataPage;
  ImageWizardPage     m_TargetPage;
  ImageWizardPage     m_OutputNamePage;
  ImageWizardPage     m_FinishPage;

  /** flag to track if this wizard should be displayed */
  boolean m_displayUI = true;

  ProgressBar progressDlg;
  Exception m_runException;

  /** id for storing show next time properties */
  static final String g_showNextTimeID = "WelcomeExplain";
  ////////////////////////////////////////////////////////////////////////////
  // Wizard Methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an instance of explain wizard.
   * 
   * @param state
   *          - the wizard state
   * @param copy
   *          - copy mode
   * @throws Exception
   */
  public ExplainWizard(ExplainState state, boolean copy) throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);

    try
    {
      // This constructor leaves m_displayUI at true, so the dialog is always attempted.
      buildWizard(state, copy);
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Constructor for the UI public builders.
   * @throws Exception
   */
  public ExplainWizard(ExplainState state,
                                   boolean copy, boolean displayUI) throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);

    m_displayUI = displayUI;

    buildWizard(state, copy);
  }

  /**
   * Initializes the wizard set up the pages and show it.
   * 
   * @param state
   *          - the wizard state
   * @param copy
   *          - copy mode
   * 
   * @throws Exception
   */
  private void buildWizard(ExplainState state, boolean copy)
    throws Exception
  {
    try
    {
      m_state = state;
      m_copy = copy;

      // There is no headless path here: init() always runs the page setup under a progress bar.
      init();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Show the wizard UI.
   *
   * Set up wizard content and received informatino from 
   * user and save it in the state object before finishing wizard. 
   *
   * @see oracle.dmt.dm4j.wizard.DM4JWizard
   */
  public void run()
  {
    try
    {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(),
                                       new Dimension(650,550));
      m_state.setDM4JWizardDialog(m_wDialog);

      setMustFinish(true);

      m_wDialog.setWizardTitle(ResourceUtilities.
                               getUILabel("EXPLAIN_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);

      addWizardListener(this);
      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);
        
      //*******************
      // * DATA STEP
      // *******************
      m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
      addPage(m_DataPage);
    
      //*******************
      // * TARGET STEP
      // *******************
      m_TargetPage = new TargetPage(m_state, StepType.TARGET_STEP);
      addPage(m_TargetPage);

      //*******************
      // * OUTPUT NAME STEP
      // *******************
      m_OutputNamePage = new AppliedOutputTablePage(m_state, StepType.NAME_STEP);
      addPage(m_OutputNamePage);

      //*******************
      // * FINISH STEP
      // *******************
      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);

      // initialize steps and pages if all successful
      m_state.construct();

      // The loop starts at 1 to skip the welcome page; every later page must be a DM4JPage for the
      // cast to succeed.
      if ( m_copy )
      {
        for ( int i = 1; i < getPageCount(); i++ )
          ((DM4JPage)getPageAt(i)).load();
      }

    }
    catch (Exception e)
    {
       // make sure we don't show the user
      m_displayUI = false;
      m_runException = e;
    }

    finally
    {
      // This always signals the progress bar so that init() stops waiting, even when setup throws.
      // In that case m_displayUI is false and the dialog is skipped.
      progressDlg.setDoneStatus();

      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Display the wizard after initialization.
   *
   * @throws Exception
   */
  private void init() throws Exception
  {
    // run() executes under this bar and sets m_wDialog, so the dialog is only used after
    // waitUntilDone returns.
    progressDlg =
      new ProgressBar(BrowserFrame.getMainFrame(),
                      ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();
    if (m_runException != null)
      throw m_runException;

    // m_displayUI is false if an exception was caught in run().
    if ( m_displayUI )
    {
      m_wDialog.runDialog();
    }
  }
  /////////////////////////////////////////////////////////////////////////
  //
  //   PAGE DISPLAY METHODS
  //
  /////////////////////////////////////////////////////////////////////////

  /**
   * Create the welcome page.
   *
   * @return the welcome page
   * @throws Exception 
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    try
    {
      String title = ResourceUtilities.getUILabel("WELCOME_EXPLAIN_INTRO");
      
      StringBuffer sb = new StringBuffer("\n");

      sb.append("\n");
      sb.append(ResourceUtilities.getUILabel("WELCOME_EXPLAIN_LINE1"));
      sb.append(" ");
      sb.append(ResourceUtilities.getUILabel("WELCOME_EXPLAIN_LINE2"));
      sb.append("\n\n");
      sb.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      sb.append("\n");

      DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(), title,
                                                            sb.toString(), g_showNextTimeID);
      DM4JWizardHelp.registerTopic(welcomePage.getContent(),
                                   "dm4j_explain_welcome_html");
      return welcomePage;
    }
    catch (Exception e)
    {
      throw e;
    }
  }
}
