/*
 * Builds the wizard dialog for generating PL/SQL package code and runs it; which pages it adds
 * depends on whether the state reports Data Miner mode. Outside Data Miner, init builds the pages
 * at once through execute and then runs the dialog. In Data Miner mode a ProgressBar calls run on
 * a separate thread, run calls execute, and init waits until the bar is marked done before showing
 * the dialog. Every page shares the CodeGenState. The getters pass through to the target and file
 * pages. wizardSelectionChanged prepares each DM4JPage as it is selected.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JFrame;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CodeGenActivityPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CodeGenConnectionPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CodeGenFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CodeGenResultsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CodeGenTargetFilePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.CodeGenTargetPage;

/**
 * The CodeGenWizard implements the UI for generating PL/SQL package code.
 **/

public class CodeGenWizard extends DM4JWizard implements Runnable
{
  /**
   * In each of these templates, {0} is where a name goes; the package templates use it twice.
   */
  public static String PACKAGE_SPEC =
      "PACKAGE {0} AS\n BEGIN\nEND {0};\n";

  public static String PACKAGE_BODY =
      "PACKAGE BODY {0} AS\n BEGIN\nEND {0};\n";

  public static String OBJECT_TYPE_SPEC =
      "TYPE {0} AS OBJECT ( a null );";

  public static String OBJECT_TYPE_BODY =
      "TYPE BODY {0} AS\nBEGIN\nEND;";

  // image displayed on the left on every page of the wizard.
  public static final String LEFT_IMAGE_OF_WIZARD =
      "transform_discretize.gif";

  /**
   * Shared with every page; execute also stores the dialog on it so pages can reach the dialog.
   */
  private CodeGenState          m_state;
  /**
   * Created in execute, so getParentDialog returns null until execute has run.
   */
  private DM4JWizardDialog      m_wDialog;
  /**
   * May come from the caller; when null, execute builds a welcome page from resource labels.
   */
  private WelcomeWizardPage     m_WelcomePage;
  /**
   * Assigned only outside Data Miner when the state asks for a connection page; otherwise it stays
   * null.
   */
  private ImageWizardPage       m_ConnectionPage;
  private ImageWizardPage       m_ActivityPage;
  private CodeGenTargetPage     m_TargetPage;
  private CodeGenResultsPage    m_ResultsPage;
  /**
   * Created only in Data Miner mode; getFullFileName reads it directly.
   */
  private CodeGenTargetFilePage m_FilePage;
  private ImageWizardPage       m_FinishPage;

  /**
   * Created only on the Data Miner path in init.
   */
  private ProgressBar           m_progressDlg;
  private JFrame                m_parent;

  /**
   * Set by wizardCanceled and read through isCancelled.
   */
  private boolean               m_bCancelled;

  /**
   * Identifier passed to the welcome page together with its content.
   */
  static final String    g_skipNextTimeID = "WelcomeCodeGenerator";

  /**
   * Constructor
   * @param state
   * @param parent
   * @throws Exception
   *
   */
  public CodeGenWizard(CodeGenState state,JFrame parent) throws Exception
  {
    // Passes a null welcome page, so execute creates the default one.
    this(state, null, parent); // null m_WelcomePage
  }
  /**
   * Constructor
   * @param state
   * @param parent
   * @param welcomePage
   * @throws Exception
   *
   */
  public CodeGenWizard(CodeGenState    state,
                       WelcomeWizardPage welcomePage,
                       JFrame          parent) throws Exception
  {
    super(state,LEFT_IMAGE_OF_WIZARD);

    m_state = state;
    m_WelcomePage = welcomePage;
    m_parent = parent;

    // init builds the pages and calls runDialog while the constructor is still running.
    init();
  }

  /**
   * Public pass-through to the inherited enableButtons.
   */
  public void enableWizardButtons()
  {
    enableButtons();
  }

  /**
   * Returns the wizard state.
   */
  public CodeGenState getState()
  {
    return m_state;
  }
  /**
   * Returns the wizard dialog.
   */
  public DM4JWizardDialog getParentDialog() {
    return m_wDialog;
  }

  /**
   * init
   * @throws Exception
   *
   */
  private void init() throws Exception
  {
    // Outside Data Miner the wizard is built directly, without a progress dialog
    if (!m_state.isDataMiner())
    {
      // execute must come first because it creates m_wDialog, which runDialog is then called on.
      execute();
      m_wDialog.runDialog();
      return;
    }

    // The bar is given this object as its runnable, so it calls run, and therefore execute, on its
    // own thread.
    m_progressDlg = new ProgressBar(m_parent,
                                    ResourceUtilities.getUILabel("CODE_GEN_WIZARD_NAME"), // title
                                    this, // progress runnable
                                    true, // cancel button
                                    true  // run in seperate thread
    );
    m_progressDlg.setCancelable(true);
    m_progressDlg.setEnableUserCancel(true);

    m_progressDlg.start(
        ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), // prompt
        "");                                                      // status

    // Blocks here, handling the event queue locally, until run calls setDoneStatus.
    m_progressDlg.waitUntilDone(); // locally handle event queue

    // Returns once the background run has called setDoneStatus;
    // the wizard dialog is shown afterwards.
    m_wDialog.runDialog();
  }

  /**
   * creates and returns the welcome page of the wizard
   * @return
   * @throws Exception
   */
  private DM4JWelcomePage createWelcomePage() throws Exception
  {
    String  title = ResourceUtilities.getUILabel("WELCOME_CODE_GEN_INTRO");
    // The text is two line breaks, LINE1 and LINE2 joined by a space, a blank line, the closer, a
    // blank line, and the click-next prompt.
    StringBuffer content = new StringBuffer("\n");
    content.append("\n");
    content.append(ResourceUtilities.getUILabel("WELCOME_CODE_GEN_LINE1"));
    content.append(" ");
    content.append(ResourceUtilities.getUILabel("WELCOME_CODE_GEN_LINE2"));
    content.append("\n\n");
    content.append(
        ResourceUtilities.getUILabel("WELCOME_CODE_GEN_ODMR_CLOSER"));
    content.append("\n\n");
    content.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
    content.append("\n");

    DM4JWelcomePage page = new DM4JWelcomePage(m_state.getImage(),
                                               title, content.toString(),
                                               g_skipNextTimeID);

    // Binds the help topic to the page content, so help on the welcome page opens this topic.
    DM4JWizardHelp.registerTopic(page.getContent(),
                                 "dm4j_xform_codegen_welcome_html");
    return page;
  }

  public void wizardCanceled(WizardEvent event) {
    super.wizardCanceled(event);
    // Recorded after the superclass has handled the cancel.
    m_bCancelled = true;
  }

  public boolean isCancelled()
  {
    return m_bCancelled;
  }

  /**
   * This method is delegated to by the progress dialog
   * and handles the background thread creation and run.
   */
  public void run()
  {
    try
    {
      // Shows a wait cursor while the pages are built; any exception is printed and not passed on.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      execute();
    }

    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // completes the progress dialog
      m_progressDlg.setDoneStatus();
      // The finally block marks the bar done even when execute throws, so waitUntilDone in init
      // still returns.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }


  /**
   * execute
   * @throws Exception
   *
   */
  private void execute() throws Exception
  {
    // create the wizard dialog
    m_wDialog = new DM4JWizardDialog(this, m_parent, new Dimension(700, 500));
    // associate wizard dialog with the state
    m_state.setDM4JWizardDialog(m_wDialog);

    // Set before any page is added, together with the title and finish-page flag.
    setMustFinish(true);

    // set dialog and wizard titles
    m_wDialog.setWizardTitle(
        ResourceUtilities.getUILabel("CODE_GEN_WIZARD_NAME"));

    m_wDialog.setFinishPageIncluded(true);

    // Registers this object so it receives the wizardSelectionChanged and wizardCanceled events.
    addWizardListener(this);

    // add wizard pages
    if (m_WelcomePage == null)
      m_WelcomePage = createWelcomePage(); // create it from resource bundle
    // Pages appear in the order they are added: welcome, optional connection, activity, target,
    // results, optional file, finish.
    addPage(m_WelcomePage);
    // add the welcome page to the wizard dialog
    m_wDialog.setWelcomeWizardPage(m_WelcomePage);

    // The connection page needs both conditions: not Data Miner mode and isShowConnectionPage
    // true.
    if (!m_state.isDataMiner() && m_state.isShowConnectionPage())
    {
      m_ConnectionPage = new CodeGenConnectionPage(m_state,m_state.getDataSource(),StepType.DATA_STEP);
      addPage(m_ConnectionPage);
    }

    m_ActivityPage = new CodeGenActivityPage(m_state,StepType.SETTING_STEP_1);
    addPage(m_ActivityPage);

    m_TargetPage = new CodeGenTargetPage(m_state,StepType.SETTING_STEP_2);
    addPage(m_TargetPage);

    m_ResultsPage = new CodeGenResultsPage(m_state,StepType.SETTING_STEP);
    addPage(m_ResultsPage);

    // The target-file page exists only in Data Miner mode.
    if (m_state.isDataMiner())
    {
      m_FilePage = new CodeGenTargetFilePage(m_state,StepType.SETTING_STEP_3);
      addPage(m_FilePage);
    }

    String finishPageHelpID = null;
    String title = null;
    // Picks the finish description key: Data Miner mode first, otherwise JDev offline or online.
    if (m_state.isDataMiner())
    {
      title = "CG_ODMR_FINISH_STEP_DESCRIPTION";
    }
    else
    {
      if (m_state.isJDevOffline())
        title = "CG_JDEV_OFF_FINISH_STEP_DESCRIPTION";
      else
        title = "CG_JDEV_ON_FINISH_STEP_DESCRIPTION";
    }
    // title holds a resource key, not display text; the finish page is given the key.
    m_FinishPage = new CodeGenFinishPage(m_state,StepType.FINISH_STEP,title);

    addPage(m_FinishPage);
  }


  /**
   * Returns null when the target page has not been created yet.
   */
  public String getTargetSchema()
  {
    String schemaName = null;
    if (m_TargetPage != null)
      schemaName = m_TargetPage.getTargetSchema();
    return schemaName;
  }

  public String getTargetPackageName()
  {
    String targetPackageName = null;
    if (m_TargetPage != null)
      targetPackageName = m_TargetPage.getTargetPackageName();
    return targetPackageName;
  }

  /**
   * Starts with an empty Vector, so callers get an empty list, not null, before the target page
   * exists.
   */
  public Vector getProcedures()
  {
    Vector selectedProcedures = new Vector();
    if (m_TargetPage != null)
      selectedProcedures = m_TargetPage.getProcedures();
    return selectedProcedures;
  }

  public String getFullFileName()
  {
    return m_FilePage.getFullFileName();
  }
  /**
   * Passes s on to the target page; returns null if that page is absent.
   */
  public String getRecordTypeName(String s)
  {
    String retVal = null;
    if (m_TargetPage != null)
      retVal = m_TargetPage.getRecordTypeName(s);
    return retVal;
  }

  public String getTableTypeName(String s)
  {
    String retVal = null;
    if (m_TargetPage != null)
      retVal = m_TargetPage.getTableTypeName(s);
    return retVal;
  }


  /**
   * @param event
   */
  public void wizardSelectionChanged(WizardEvent event)
  {
    // Ignores selections with no page and pages that are not DM4JPage, since only DM4JPage has
    // prepareForDisplay.
    WizardPage newPage = event.getPage();
    if (newPage == null)
      return;
    if (!(newPage instanceof
        DM4JPage))
      return;
    try
    {
      // Marks the dialog busy while the page prepares; the finally block clears the flag on both
      // outcomes.
      m_state.getDM4JWizardDialog().setDialogBusy(true);
      ((DM4JPage)newPage).prepareForDisplay();
    }
    catch (Exception exp)
    {
      // If preparing the page throws, the busy flag is cleared and the wizard selects the
      // connection page in place of the failed page.
      m_state.getDM4JWizardDialog().setDialogBusy(false);
      if (m_state.isJDevOffline())
        selectPage(m_ConnectionPage,false);
      else
        selectPage(m_ConnectionPage,false);
    }
    finally
    {
      m_state.getDM4JWizardDialog().setDialogBusy(false);
    }
  }
}
