/*
 * Builds and runs the text transformation wizard in one of two modes chosen at construction. With
 * UI, init runs run() under a progress dialog that cannot be cancelled; run() builds the welcome,
 * data, name, case-id, settings and finish pages, and init then opens the dialog. Without UI,
 * autoRun fills each step state directly from the browser context's input table and activity,
 * constructs the transform and runs its text director. Both paths share m_state, which collects
 * the steps, the validations and the finished flag. A failure in run() reaches init through
 * m_runException, while autoRun records a failure as an ABNORMAL_FAILURE validation instead of
 * throwing it.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.datasources.TextLDSDataSource;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TableNamePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextCaseIdPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextSettingsPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that the progress dialog created in init can execute run(), which builds
 * the pages.
 */
public class TextWizard extends DM4JWizard implements Runnable {

  /**
   * Image name handed to the superclass constructor for the wizard's side image.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "transform_text.gif";

  TextState m_state;
  DM4JWizardDialog m_wDialog;
  /**
   * The page fields are typed ImageWizardPage, and run() casts them to DM4JPage to reach their
   * step states.
   */
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_TransformCaseIdPage;
  ImageWizardPage m_TransformSettingPage;
  ImageWizardPage m_FinishPage;

  /**
   * Chosen at construction; run() also sets it to false when page building fails.
   */
  boolean m_displayUI = true;

  /**
   * Created only in init; the finally block of run() marks it done so that init's waitUntilDone
   * can return.
   */
  ProgressBar progressDlg;
  /**
   * Set by run() on failure and rethrown by init after the progress dialog finishes.
   */
  Exception m_runException;


  /**
   * Key passed to the welcome page for its skip-next-time setting.
   */
  final static String g_skipNextTimeID = "TRANSFORMTEXT";


  /**
   * Defaults to the interactive mode.
   */
  public TextWizard(TextState i_state) throws Exception {
   this(i_state,true);
  }

  /**
   * The whole build happens inside the constructor, so a non-UI wizard has already run the
   * transform by the time the constructor returns.
   */
  public TextWizard(TextState i_state, boolean displayUI) throws Exception {
      super(i_state, LEFT_IMAGE_OF_WIZARD);
      m_displayUI = displayUI;
      buildWizard(i_state);
  }
  /**
   * Any exception from init or autoRun is rethrown unchanged to the constructor's caller.
   */
  private void buildWizard(TextState i_state) throws Exception {
    try {
      m_state = i_state;
      if(m_displayUI){
        init();
      }
      else{
        autoRun();
      }
    } catch (Exception e) {
      throw e;
    }
  }
  /**
   * Steps are created and registered in a fixed order (data, name, case id, text settings, finish)
   * before construct() is called, and each long load runs under its own ProgressBar.
   */
  private void autoRun(){
    BrowserContext bc = m_state.getBrowserContext();
    ComplexDataStructure cds = bc.getInputDataDescriptor();
    String schemaName = cds.getCaseSchema();
    String tableName = cds.getCaseTable();

    // The view name
    String viewName = null;

    // Validation contextInitialization
    Vector resultValidations = new Vector();
    Vector preValidations = new Vector();

    try{
        //generate the view name
        if (viewName==null){
          // The view name is made unique for the case table through the connection, with an empty
          // string as the third argument.
          viewName = ValidationUtil.createUniqueTableName(tableName, m_state.getConnection(), "");
        }
        //end of auto generation of view name

        //generate data step
        String stepId = "DATA_STEP_NAME";
        StepType stepType = StepType.DATA_STEP;
        // Each step state is created with the shared m_state, a step id and a type, and is then
        // registered through addStep under that type.
        TextDataState state = new TextDataState(m_state,stepId,stepType);
        state.setSelectedSchemaName(schemaName);
        state.setSelectedTableName(tableName);
        m_state.addStep(stepType, state);
        // Column loading runs under a ProgressBar and waitUntilDone blocks until it ends; an
        // exception stored by the data source is rethrown so that the outer catch records it.
        AllDBColumnsDataSource allColumns = new AllDBColumnsDataSource(m_state.getConnection(),schemaName,tableName);
        ProgressBar progressBar = new ProgressBar(
                BrowserFrame.getMainFrame(), "",
                allColumns, true, true);
        allColumns.setProgressBar(progressBar);
        progressBar.start("", "");
        progressBar.waitUntilDone();
        if(allColumns.getException()!=null){
         throw(allColumns.getException());
        }
        state.setAllDBColumnsDataSource(allColumns);
        // The case table is loaded through the data step's state; the case-id step below reads
        // sequence attribute names from this source.
        TextLDSDataSource transactionalTable = new TextLDSDataSource(m_state.getConnection(),state,schemaName,tableName,true,true);
        progressBar = new ProgressBar(
                BrowserFrame.getMainFrame(), "",
                transactionalTable, true, true);
        transactionalTable.setProgressBar(progressBar);
        progressBar.start("", "");
        progressBar.waitUntilDone();
        if(transactionalTable.getException()!=null){
         throw(transactionalTable.getException());
        }
        state.setLDSDataSource(transactionalTable);

        //done with generation of data step

        //generate name step
        stepId = "VIEW_NAME_STEP_NAME";
        stepType = StepType.NAME_STEP;
        TableNameState tableNameState = new TableNameState(m_state,stepId,stepType);
        tableNameState.setViewName(viewName);
        // The view comment is filled from a template using the wizard name, the schema and the
        // table, in that order.
        String wizardName = ResourceUtilities.getUILabel("TEXT_TRANSFORM_WIZARD_NAME");
        String values[] = new String[]{wizardName,schemaName,tableName};
        String text = ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE",values);
        tableNameState.setViewComment(text);
        m_state.addStep(stepType, tableNameState);

        //generate the sequence id step;
        stepId = "SEQUENCEID_STEP_NAME";
        stepType = StepType.SETTING_STEP;
        TextCaseIdState caseIdState = new TextCaseIdState(m_state,stepId,stepType);
        // The first ineligible sequence attribute is a row index held as a string; column NAME of
        // that row gives the attribute name. This throws if the list is empty or the entry is not
        // numeric, and the catch below turns that into an ABNORMAL_FAILURE validation.
        caseIdState.setSequenceAttribute((String)transactionalTable.getData(LDSDataSource.NAME,Integer.parseInt((String)state.getInEligibleTextSequenceAttributes(false).get(0))));
         //check and bail out if things went bad
        if(ValidationUtil.validationsContainsErrors(preValidations)){
          // When errors are present, the validations are stored and the remaining steps are never
          // added or run.
          m_state.setValidations(preValidations);
          return;
        }
        m_state.addStep(stepType, caseIdState);

        //generate the Text settings step.
        stepId = "TEXT_SETTINGS_STEP_NAME";
        stepType = StepType.SETTING_STEP_1;
        TextSettingsState textSettingsState = new TextSettingsState(m_state,stepId,stepType);
        String selectedString = null;
        // A text column is preselected only when the activity supplies one; otherwise the settings
        // state keeps its default selection.
        if(bc.getActivity().getTextColumn() != null){
          selectedString = bc.getActivity().getTextColumn().getName();
          textSettingsState.setSelectedAttributes(new String[] { selectedString });
        }

         //check and bail out if things went bad
        if(ValidationUtil.validationsContainsErrors(preValidations)){
          m_state.setValidations(preValidations);
          return;
        }

        m_state.addStep(stepType, textSettingsState);
        //generate the finish step;
        stepId = "FINISH_STEP_NAME";
        stepType = StepType.FINISH_STEP;
        TextFinishState finishState = new TextFinishState(m_state,stepId,stepType);
        m_state.addStep(stepType, finishState);
        //end of steps generation;

        //construct,validate run
        m_state.construct();
        progressBar = new ProgressBar(
                        BrowserFrame.getMainFrame(), "",
                        m_state.getTextDirector(), true, true);
        m_state.getTextDirector().setProgressBar(progressBar);
        progressBar.start("", "");
        progressBar.waitUntilDone();
        if(m_state.getTextDirector().getException()!=null){
          throw(m_state.getTextDirector().getException());
        }

        // On success the validation list is stored and the wizard is marked finished.
        m_state.setValidations(preValidations);
        m_state.setWizardFinished();
    }catch (Exception e){
      try{
        // Any failure above becomes one ABNORMAL_FAILURE entry; if storing it also fails, the
        // error is only printed to standard output.
        preValidations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE,e));
        m_state.setValidations(preValidations);
      }catch (Exception ex){
        System.out.println("Error: "+ex.getMessage());
        ex.printStackTrace();
      }
    }
  }
  /**
   * Runs on the progress dialog from init, building the dialog and its pages; failures are kept
   * rather than thrown.
   */
  public void run(){
    try {

      BrowserContext browserContext = m_state.getBrowserContext();
      ComplexDataStructure cds = browserContext.getInputDataDescriptor();
      LaunchPoint launchPoint = browserContext.getLaunchPoint();
      // When launched from the activity guide, the input table is already known, so the data page
      // is hidden and disabled and its state is filled from the context.
      boolean hasCandidate = launchPoint.equals(LaunchPoint.ACTIVITY_GUIDE);

      // The wait cursor is restored in the finally block, whether or not building succeeds.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(),
                                       new Dimension(600, 500));
      m_state.setDM4JWizardDialog(m_wDialog);

      setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel(
          "TEXT_TRANSFORM_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);
      addWizardListener(this);

      m_WelcomePage = createWelcomePage();
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      // Pages are added in the order the user steps through them.
      m_DataPage = new TextDataPage(m_state, StepType.DATA_STEP);
      m_DataPage.setEnabled(!hasCandidate);
      m_DataPage.setVisible(!hasCandidate);
      addPage(m_DataPage);

      m_NamePage = new TableNamePage(m_state, StepType.NAME_STEP);
      addPage(m_NamePage);

      m_TransformCaseIdPage = new TextCaseIdPage(m_state,
                                                  StepType.SETTING_STEP);
      addPage(m_TransformCaseIdPage);

      m_TransformSettingPage = new TextSettingsPage(m_state,
          StepType.SETTING_STEP_1);
      addPage(m_TransformSettingPage);

      m_FinishPage = new TextFinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage);


      if (hasCandidate) {
        DM4JPage dataPage = (DM4JPage) m_DataPage;
        TextDataState dm4jwss = (TextDataState)
            dataPage.getWizardStepState();

        dm4jwss.setSelectedSchemaName(cds.getCaseSchema());
        dm4jwss.setSelectedTableName(cds.getCaseTable());
        // postValidate receives a fresh Vector that is not kept afterwards.
        dm4jwss.postValidate(new Vector());

        // Preselect the activity's text column, if there is one
        String selectedString = null;
        if(browserContext.getActivity().getTextColumn() != null){
          selectedString = browserContext.getActivity().getTextColumn().getName();
          DM4JPage settingPage = (DM4JPage)m_TransformSettingPage;
          TextSettingsState wSS = (TextSettingsState)
              settingPage.getWizardStepState();
          // The settings page starts with the activity's text column as its only selection.
          wSS.setSelectedAttributes(new String[] { selectedString });
        }
      }
      else {
        DM4JPage dataPage = (DM4JPage) m_DataPage;
        ((TextDataPage) dataPage).load();
      }
    } catch (Exception e) {
      // Keeping the exception lets init rethrow it on the calling thread after the progress dialog
      // ends.
      m_displayUI = false;
      m_runException = e;
    } finally {
      // Marks the progress dialog done even on failure, so that init's waitUntilDone does not stay
      // blocked.
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Passes this wizard as the Runnable of a progress dialog that cannot be cancelled, blocks until
   * run() ends, then rethrows its failure or opens the dialog.
   */
  private void init() throws Exception {
    progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                                  ResourceUtilities.getUILabel(
                                      "TEXT_TRANSFORM_WIZARD_NAME"), this,
                                  true);
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"),
                      "");
    progressDlg.waitUntilDone();
    if (m_runException != null)
      throw m_runException;

    if(m_displayUI)
      m_wDialog.runDialog();

  }

  /**
   * The instruction text is two newlines, LINE1 and LINE2 joined by a space, a blank line, the
   * closer, a blank line, the click-next label, and a final newline; a help topic is registered on
   * the page content.
   */
  private DM4JWelcomePage createWelcomePage() throws Exception {
    try {
      String banner = ResourceUtilities.getUILabel(
          "WELCOME_TRANSFORMATION_TEXT_INTRO");

      StringBuffer instruction = new StringBuffer("\n");
      instruction.append("\n");
      instruction.append(ResourceUtilities.getUILabel(
          "WELCOME_TRANSFORMATION_TEXT_LINE1"));
      instruction.append(" ");
      instruction.append(ResourceUtilities.getUILabel(
          "WELCOME_TRANSFORMATION_TEXT_LINE2"));

      instruction.append("\n");
      instruction.append("\n");
      instruction.append(ResourceUtilities.getUILabel(
          "WELCOME_TRANSFORMATION_TEXT_CLOSER"));

      instruction.append("\n");
      instruction.append("\n");
      instruction.append(ResourceUtilities.getUILabel("CLICK_NEXT"));

      instruction.append("\n");

      DM4JWelcomePage fWP = new DM4JWelcomePage(m_state.getImage(),
                                                banner,
                                                instruction.toString(),
                                                g_skipNextTimeID);

      DM4JWizardHelp.registerTopic(fWP.getContent(),
                                   "dm4j_xform_text_welcome_html");
      return fWP;
    } catch (Exception ex) {
      throw ex;
    }
  }


} //end class
