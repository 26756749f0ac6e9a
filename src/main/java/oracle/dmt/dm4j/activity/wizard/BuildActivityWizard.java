package oracle.dmt.dm4j.activity.wizard;

import java.awt.Dimension;
import java.util.ResourceBundle;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.activity.wizard.steps.ARMappingCaseIDPage;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.DataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.DataUsagePage;
import oracle.dmt.dm4j.activity.wizard.steps.FinishPage;
import oracle.dmt.dm4j.activity.wizard.steps.ModelPage;
import oracle.dmt.dm4j.activity.wizard.steps.NamePage;
import oracle.dmt.dm4j.activity.wizard.steps.RelatedDataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.TargetValuePage;
import oracle.dmt.dm4j.activity.wizard.steps.TxnDataPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;

/**
 * Wizard for creating a build activity; unlike the apply wizard, the constructor only stores state
 * and the caller must call run().
 */
public class BuildActivityWizard extends DM4JWizard {

  /**
   * Name of the left image used on the wizard.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "activity_wizard.gif";

  /** member attributes */
  private BuildActivityWizardState m_state;
  private DM4JWizardDialog m_wDialog;
  private ImageWizardPage m_currentPage;

  private DM4JWelcomePage m_WelcomePage;

  private DM4JPage m_modelPage;
  private DM4JPage m_dataPage;
  private DM4JPage m_txnDataPage;
  private DM4JPage m_arCaseIdPage;

  private DM4JPage m_relatedTablesPage;
  private DM4JPage m_dataUsagePage;
  private DM4JPage m_targetPage;

  private DM4JPage m_namePage;
  private DM4JPage m_finishPage;

  static final String g_skipNextTimeID = "NEWBUILDACTIVITY";
  // fnType is used to determine if the model page needs to be shown.
  // If fnType is null or 'unknown' then the model page is shown,
  // otherwise the model page is disabled.
  private static final String UNKNOWN_FUNCTION = "unknown";
  /**
   * Stays "unknown" when the constructor gets a null fnType, which makes the model page visible.
   */
  private String m_fnType = UNKNOWN_FUNCTION;

  public static final String AI = "AI";
  public static final String AR = "AR";
  public static final String CLASSIFICATION = "CLASSIFICATION";
  public static final String REGRESSION = "REGRESSION";
  public static final String FEATURE = "FEATURE";
  public static final String CLUSTERING = "CLUSTERING";
  public static final String ONECLASS_SVM = "ONECLASS_SVM";

  /**
   * Constructs a new BuildActivityWizard.
   *
   * @param state The BuildActivityWizardState for the wizard.
   * @param fnType The functional type setting.
   */
  public BuildActivityWizard(BuildActivityWizardState state, String fnType) throws Exception {
    // The fields are set after the superclass is built, so they are null while super runs.
    super(state, LEFT_IMAGE_OF_WIZARD);

    try {

      m_state = state;
      if (fnType != null) {
        m_fnType = fnType;
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /*
   * Launches the Build Model wizard.
   */
  public void run() throws Exception {
    ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    // Not used anywhere in this class.
    int nDefaultCounter = 0;

    // create dialog and set title
    m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(),
        new Dimension(800, 600));
    m_state.setDM4JWizardDialog(m_wDialog);
    setMustFinish(true);
    m_wDialog.setWizardTitle(bundle.getString("BUILD_WIZARD_TITLE"));
    m_wDialog.setFinishPageIncluded(true);

    // add $this as a wizard page listener
    addWizardListener(this);

    // add welcome page : gives option to NOT show this wiz
    m_WelcomePage = createWelcomePage();
    addPage(m_WelcomePage);
    m_wDialog.setWelcomeWizardPage(m_WelcomePage);

    // **1.function /model name  

    // a. Add model page of wizard
    m_modelPage = new ModelPage(m_state, ActivityStepType.MODEL_STEP);
    // Pages are added with their step type so the state can look up each step by type, as the
    // cleanup code does.
    addPage(m_modelPage, ActivityStepType.MODEL_STEP);
    // A known function type comes from the caller, so the model page is hidden and skipped.
    boolean isUnknownFunction = m_fnType.equals(UNKNOWN_FUNCTION);
    m_modelPage.setEnabled(isUnknownFunction);
    m_modelPage.setVisible(isUnknownFunction);

    //**2. Data page

    // a. Add the data page of wizard
    m_dataPage = new DataSourcePage(m_state, ActivityStepType.DATA_STEP);
    addPage(m_dataPage, ActivityStepType.DATA_STEP);

    // b.Add txn data page of wizard.
    m_txnDataPage = new TxnDataPage(m_state, ActivityStepType.TXN_DATA_STEP);
    addPage(m_txnDataPage, ActivityStepType.TXN_DATA_STEP);
    //Disable by default.
    m_txnDataPage.setEnabled(false);
    m_txnDataPage.setVisible(false);

    //c. Add Association rule mapping page,
    m_arCaseIdPage = new ARMappingCaseIDPage(m_state, ActivityStepType.TXN_MAPPING_STEP);
    addPage(m_arCaseIdPage, ActivityStepType.TXN_MAPPING_STEP);
    // disabled by default
    m_arCaseIdPage.setEnabled(false);
    m_arCaseIdPage.setVisible(false);

    //d. Related table page
    m_relatedTablesPage = new RelatedDataSourcePage(m_state,
        ActivityStepType.RELATED_TABLES_STEP);
    addPage(m_relatedTablesPage, ActivityStepType.RELATED_TABLES_STEP);
    // hidden by default
    m_relatedTablesPage.setVisible(false);
    // Reset the mapping state
    Mapping.reset();

    //**3. Data usage page

    // add data usage page of wizard
    m_dataUsagePage = new DataUsagePage(m_state, ActivityStepType.DATA_USAGE_STEP);
    addPage(m_dataUsagePage, ActivityStepType.DATA_USAGE_STEP);

    // add target value page
    m_targetPage = new TargetValuePage(m_state, ActivityStepType.TARGET_VALUE_STEP);
    addPage(m_targetPage, ActivityStepType.TARGET_VALUE_STEP);

    // add name page of wizard
    m_namePage = new NamePage(m_state, ActivityStepType.NAME_STEP);
    addPage(m_namePage, ActivityStepType.NAME_STEP);

    // add finish page of wizard
    m_finishPage = new FinishPage(m_state, ActivityStepType.FINISH_STEP);
    addPage(m_finishPage, ActivityStepType.FINISH_STEP);

    m_wDialog.runDialog();
  }

  /**
   * getDataSourcePage 
   * @return a reference to the data source page
   */
  public DataSourcePage getDataSourcePage() {
    return (DataSourcePage)m_dataPage;
  }

  /**
   * getTxnDataPage 
   * @return a reference to the transaction data page
   */
  public TxnDataPage getTxnDataPage() {
    return (TxnDataPage)m_txnDataPage;
  }

  /**
   * getARMappingCaseIDPage
   * @return a reference to the case id mapping page
   */
  public ARMappingCaseIDPage getARMappingCaseIDPage() {
    return (ARMappingCaseIDPage)m_arCaseIdPage;
  }

  /**
   * getRelatedDataSourcePage 
   * @return a reference to the related data source page
   */
  public RelatedDataSourcePage getRelatedDataSourcePage() {
    return (RelatedDataSourcePage)m_relatedTablesPage;
  }

  /**
   * getDataUsagePage 
   * @return a reference to the data usage page
   */
  public DataUsagePage getDataUsagePage() {
    return (DataUsagePage)m_dataUsagePage;
  }

  /**
   * getTargetValuePage 
   * @return a reference to the target value page
   */
  public TargetValuePage getTargetValuePage() {
    return (TargetValuePage)m_targetPage;
  }

  private DM4JWelcomePage createWelcomePage() throws Exception

  {

    ResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    try {

      String welcomeMessage = bundle.getString("BUILD_WELCOME_TITLE");
      // Starts with a newline and appends another, so the description begins after two blank
      // lines, one more than the apply wizard.
      StringBuffer welcomeDescription = new StringBuffer("\n");

      welcomeDescription.append("\n");
      welcomeDescription.append(bundle.getString("BUILD_WELCOME_DESCRIPTION"));

      DM4JWelcomePage w_WelcomePage = new DM4JWelcomePage(m_state.getImage(), welcomeMessage,
          welcomeDescription.toString(), g_skipNextTimeID);
      DM4JWizardHelp.registerTopic(w_WelcomePage.getContent(), "dm4j_mining_activity_build_welcome_html");
      return (w_WelcomePage);
    } catch (Exception e) {
      throw e;
    }
  }

  /**   
   * Cleans up the data usage and data source steps in the background.
   */
  public void wizardCanceled(WizardEvent e) {
    new java.lang.Thread() {
      public void run() {
        cleanup();
        // also clean up the data source step
        DataSourceState state = (DataSourceState)m_state.getStep(ActivityStepType.DATA_STEP);
        state.cleanUp();
      }
    }.start();
    super.wizardCanceled(e);
  }

  /**   
   * Cleans up the data usage step in the background.
   */
  public void wizardFinished(WizardEvent e) {
    new java.lang.Thread() {
      public void run() {
        cleanup();
      }
    }.start();
    super.wizardFinished(e);
  }

  /**
   * Assumes the data usage step was registered, which run() always does; a null step here would
   * throw on the cleanup thread.
   */
  private void cleanup() {
    DataUsageState state = (DataUsageState)m_state.getStep(ActivityStepType.DATA_USAGE_STEP);
    state.cleanUp();
  }
}
