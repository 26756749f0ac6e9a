/*
 * Applies a regression model to a data table, either through a multi-page wizard dialog or
 * unattended. In UI mode the constructor calls init(), which hands this object to a progress
 * dialog so run() builds and prefills the pages, and opens the wizard dialog only if that
 * succeeded. In unattended mode autoRun() builds each step state itself from the browser context
 * and adds them to the shared RegressionModelApplyState in model, data, sequence-id, output and
 * finish order. It then runs the state's mining builder. Exceptions raised inside that apply
 * sequence are recorded as validations on the state instead of being thrown.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelApplyState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelApplyDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.RegressionModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that init() can pass this wizard to a ProgressBar, which drives run().
 */
public class RegressionModelApplyWizard extends DM4JWizard
                                        implements Runnable
{
  // Resources Constants
  public final static String LEFT_IMAGE_OF_WIZARD = "regression_apply.gif";

  // fields
  RegressionModelApplyState m_state;
  /**
   * When true and the wizard is not launched from the activity guide, run() makes every page after
   * the welcome page load its values from the state.
   */
  boolean  m_copy = false;
  DM4JWizardDialog m_wDialog;
  ImageWizardPage  m_currentPage;

  /** Pages in this wizard
  */
  DM4JWelcomePage  m_WelcomePage;
  ImageWizardPage  m_NamePage;
  ImageWizardPage  m_ModelPage;
  ImageWizardPage  m_DataPage;
  ImageWizardPage  m_ApplyIDPage;
  ImageWizardPage  m_AppliedOutputPage;
  ImageWizardPage  m_SeqIdPage;
  ImageWizardPage  m_FinishPage;


  // For automatic apply
  boolean      m_displayUI = true;
  /**
   * Created by init() before run() executes; the finally block in run() marks it done, so run()
   * depends on init() having set it.
   */
  ProgressBar  progressDlg;
  /**
   * Set only by run() when page building fails; init() rethrows it once the progress dialog has
   * finished.
   */
  private Exception m_runException;

  // Identifier used to save the "Show this dialog at startup";
  static final String g_showNextTimeID = "WelcomeRegressModelApply";

  /**
   * Always takes the UI path, because m_displayUI keeps its default of true.
   */
  public RegressionModelApplyWizard(RegressionModelApplyState state, boolean copy)
    throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    try
    {
      buildWizard(state, copy);
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

 /**
  * Constructs a regression apply wizard, optionally without UI
  *
  * @param state RegressionModelApplyState
  * @param copy  boolean
  * @param graphics whether the wizard dialog is shown
  * @exception Exception
  */
  public RegressionModelApplyWizard(RegressionModelApplyState state,
                                    boolean copy,
                                    boolean graphics)
    throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    // Must be set before buildWizard(), which reads it to choose between init() and autoRun();
    // with graphics false the whole apply runs inside this constructor.
    m_displayUI = graphics;
    buildWizard(state, copy);
  }

  private void buildWizard(RegressionModelApplyState state, boolean copy)
    throws Exception
  {
     try
    {
      m_state = state;
      m_copy = copy;
      if (m_displayUI)
      {
        init();
      }
      else
      {
        autoRun();
      }

    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

  /**
  * Wizard runs unattended for non-graphics mode
  */
  public void autoRun()
  {
    BrowserContext browserContext = m_state.getBrowserContext();
    String schemaName = null;
    String caseTableName = null;

      // The cast requires the context's activity to be an AbstractApplyActivity. Schema and table
      // come from the apply step's output data usage view when one exists, otherwise from the case
      // schema and case table of its output data descriptor.
      AbstractMiningStep applyStep = ((AbstractApplyActivity)browserContext.
                                       getActivity()).findApplyStep();

      Table usageView = applyStep.getOutputDataUsageView();

      if(usageView == null)
      {
        schemaName = applyStep.getOutputDataDescriptor().getCaseSchema();
        caseTableName = applyStep.getOutputDataDescriptor().getCaseTable();
      }
      else
      {
        schemaName = usageView.getSchema();
        caseTableName = usageView.getName();
      }

    String modelName = browserContext.getMiningObjectName();

    String outputTableName = null;
    String caseId = browserContext.getActivity().getCaseColumn().getName();

    Vector validations = browserContext.getValidations();

    try
    {

      // generate a unique output table name
      if (outputTableName == null)
      {
        // The candidate name comes from ValidationUtil, given the activity's case table name, the
        // state's connection and the suffix "_A".
        outputTableName = ValidationUtil.createUniqueTableName(browserContext.getActivity().getCaseTable().getName(),m_state.getConnection(),"_A");
      }

      // A name that fails the non-quoted identifier check is wrapped in double quotes rather than
      // rejected.
      if (!ValidationUtil.isValidNonQuotedDBObjectName(outputTableName))
      {
        outputTableName = DM4JStringUtils.addDoubleQuotes(outputTableName);
      }

      // construct() is called before any step is added to the state.
      m_state.construct();

      // Model Step
      RegressionModelState modelState =
          new RegressionModelState(m_state, "MODEL_STEP_NAME",
                                   StepType.MODEL_STEP);

      // Initialize Selected Model Name
      modelState.setSelectedModelName(modelName);

      m_state.addStep(StepType.MODEL_STEP, modelState);

      // Data Step
      ModelTestDataState dataState =
          new ModelTestDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      // initialize schema and table
      dataState.setSelectedSchemaName(schemaName);
      dataState.setSelectedTableName(caseTableName);
      dataState.setInputCDS(browserContext.getInputDataDescriptor());

      m_state.addStep(StepType.DATA_STEP, dataState);

      //
      // extract schema information from mining object
      // For automation purpose , schema information from data input descriptor is used
      AttributeExtractProcess process =  new AttributeExtractProcess(dataState);
      // Attribute extraction for the data step must complete before the later steps are built;
      // waitUntilDone() blocks here, and any exception the process recorded is rethrown into the
      // catch below.
      ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
          "",
          process,
          true, true);
      process.setProgressBar(progressBar);
      progressBar.start("","");
      progressBar.waitUntilDone();

      if (process.getException()!= null )
          throw process.getException();

      // Case Attribute Step
      SequenceAttributeState caseAttributeState = new SequenceAttributeState(m_state,
              "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);

      // The activity's case column serves as the sequence attribute.
      caseAttributeState.setSequenceAttribute(caseId);
      m_state.addStep(StepType.SEQ_ID_STEP, caseAttributeState);



      // Output Step
      AppliedOutputTableState outtabState = new AppliedOutputTableState(m_state,
          "APPLIED_OUTPUT_STEP_NAME",
          StepType.OUTPUT_DATA_STEP);
      outtabState.setOutputTableName(outputTableName); // for default

      // On validation errors the method returns before the output and finish steps are added and
      // before the apply runs, leaving the errors on the state.
      outtabState.validate(validations);
      if (ValidationUtil.validationsContainsErrors(validations))
      {
          m_state.setValidations(validations);
          return;
      }

      m_state.addStep(StepType.OUTPUT_DATA_STEP, outtabState);

      // Finish Step
      FinishState finishState = new FinishState(m_state, "FINISH_STEP_NAME",
          StepType.FINISH_STEP);
      finishState.loadDefault();
      m_state.addStep(StepType.FINISH_STEP, finishState);



      // run apply
      ProgressBar bar = new ProgressBar(BrowserFrame.getMainFrame(),
                                        "",
                       m_state.getMiningBuilder(),
                       true,true);

      // The builder is linked to its own progress bar; the apply runs between start() and
      // waitUntilDone(), and an exception the builder recorded is rethrown into the catch below.
      m_state.getMiningBuilder().setProgressBar(bar);

      bar.start("","");
      bar.waitUntilDone();
      if (m_state.getMiningBuilder().getException()!=null)
      {

        throw m_state.getMiningBuilder().getException();
      }

      m_state.setValidations(validations);
      // Reached only when the apply recorded no exception.
      m_state.setWizardFinished();
    }
    catch (Exception ex)
    {
      // Any exception becomes an ABNORMAL_FAILURE validation on the state, so callers read the
      // state's validations rather than catch anything; if recording that fails too, the error is
      // only printed.
      try
      {
        validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
        m_state.setValidations(validations);
        return;
      }
      catch (Exception ex1)
      {
        System.out.println("Error: " + ex1.getMessage());
        ex1.printStackTrace();
        return;
      }
    }
    catch (Throwable t)
    {
      // Throwables that are not Exceptions are passed on unchanged.
      throw t;
    }
  }

  public void run()
    {
      try
      {
        BrowserContext browserContext =
            m_state.getBrowserContext();
        // From the activity guide, the model, data and sequence-id pages are hidden and disabled
        // and their states are filled from the activity, leaving the welcome, output and finish
        // pages for the user.
        boolean isApplyActivityContext = browserContext.getLaunchPoint().
            equals(LaunchPoint.ACTIVITY_GUIDE);



        // Reset to the default cursor in the finally block, whether or not building succeeds.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Fixed dialog size in pixels: 650 wide by 550 high.
        int width  = 650;
        int height = 550;
        m_wDialog = new DM4JWizardDialog(this,BrowserFrame.getMainFrame(), new
                                          Dimension(width, height));

        m_state.setDM4JWizardDialog(m_wDialog);

        setMustFinish(true);

        m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("REGRESSION_APPLY_WIZARD_NAME"));

        m_wDialog.setFinishPageIncluded(true);

        addWizardListener(this);

      // welcome page
        m_WelcomePage = createWelcomePage();
        addPage(m_WelcomePage);
        m_wDialog.setWelcomeWizardPage(m_WelcomePage);

        m_ModelPage = new RegressionModelPage(m_state, StepType.MODEL_STEP);
        m_ModelPage.setEnabled(!isApplyActivityContext);
        m_ModelPage.setVisible(!isApplyActivityContext);
        addPage(m_ModelPage);


        m_DataPage = new ModelApplyDataPage(m_state, StepType.DATA_STEP);
        m_DataPage.setEnabled(!isApplyActivityContext);
        m_DataPage.setVisible(!isApplyActivityContext);
        addPage(m_DataPage);

        m_SeqIdPage = new SequenceAttributePage(m_state,
                                                 StepType.SEQ_ID_STEP);
        m_SeqIdPage.setEnabled(!isApplyActivityContext);
        m_SeqIdPage.setVisible(!isApplyActivityContext);
        addPage(m_SeqIdPage);

        m_AppliedOutputPage = new AppliedOutputTablePage(m_state,
                                         StepType.OUTPUT_DATA_STEP);
        addPage(m_AppliedOutputPage);


        m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
        addPage(m_FinishPage);

        // Drops m_ApplyIDPage when the data step state reports a multiple-record case format.
        if (removeApplyIDPage())
        {
           removePage(m_ApplyIDPage);
        }

        // Here construct() runs after the pages are created, whereas autoRun() calls it before
        // building any step state.
        m_state.construct();


         if(isApplyActivityContext)
         {
           AbstractApplyActivity applyActivity =
                (AbstractApplyActivity)browserContext.getActivity();


          // Setting up model page
          ModelState modelState = (ModelState) ((
              DM4JPage) m_ModelPage).getWizardStepState();

          // Initialize Selected Model Name
          modelState.setSelectedModelName(applyActivity.getModelName());
          // Validation messages go into a fresh Vector that is not kept, so their result is
          // ignored here.
          modelState.postValidate(new Vector());

          // Setting up test page
          ModelTestDataState testDataState = (
              ModelTestDataState) ( (DM4JPage) m_DataPage).getWizardStepState();

          AbstractMiningStep applyStep = applyActivity.findApplyStep();

          Table usageView = applyStep.getOutputDataUsageView();

          // Same source rule as in autoRun(): the usage view when present, otherwise the output
          // data descriptor's case schema and table.
          String dsName = null;
          String table = null;
          if (usageView == null)
          {
            dsName = applyStep.getOutputDataDescriptor().getCaseSchema();
            table = applyStep.getOutputDataDescriptor().getCaseTable();
          }
          else
          {
            dsName = usageView.getSchema();
            table = usageView.getName();
          }

          // initialize schema and table
          testDataState.setSelectedSchemaName(dsName);
          testDataState.setSelectedTableName(table);
          testDataState.setInputCDS(browserContext.getInputDataDescriptor());

          // Fetch column types
          AttributeExtractProcess schemaExtractProcess = new
              AttributeExtractProcess(testDataState);
          // Blocks until column types are fetched; a recorded exception is rethrown into the catch
          // below, which stores it for init().
          ProgressBar schemaExtractProgressBar = new ProgressBar(BrowserFrame.getMainFrame(),
              "",
              schemaExtractProcess,
              true, true);
          schemaExtractProcess.setProgressBar(schemaExtractProgressBar);
          schemaExtractProgressBar.start("","");
          schemaExtractProgressBar.waitUntilDone();

          if (schemaExtractProcess.getException()!= null )
              throw schemaExtractProcess.getException();

         //  Setting some values so the validation will be fine

          // Sequence attribute Page

          SequenceAttributeState caseWizardStepState =
              (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
          // Case id is made mandatory and switched on, with the activity's case column as its
          // value, so the hidden page validates without user input.
          caseWizardStepState.setCaseIdOptional(false);
          caseWizardStepState.setUseCaseId(true);
          caseWizardStepState.setSequenceAttribute(applyActivity.getCaseColumn().getName());

        }
        else if (m_copy)
        {
          // Index 0 is the welcome page, so loading starts at 1; every later page is cast to
          // DM4JPage.
          for (int i = 1; i < getPageCount(); i++)
          {
            ( (DM4JPage) getPageAt(i)).load();
          }
        }

      }
      catch (Exception ex)
      {
        // Any failure while building the pages turns off the UI, so init() skips runDialog()
        // instead of showing a half-built wizard. The exception is kept so init() can rethrow it.
        m_runException = ex;
        m_displayUI = false;
        return;
      }

      finally
      {
        // Marks the progress dialog done whether page building succeeded or failed.
        progressDlg.setDoneStatus();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }

    }

  /**
   * Runs run() under a non-cancelable progress dialog, waits for it, rethrows any failure it
   * stored, and only then shows the wizard.
   */
  private void init() throws Exception
  {
      progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                              ResourceUtilities.
                              getUILabel("MODEL_REBUILD_DIALOG_TITLE"),
                              this,
                              true);
      progressDlg.setCancelable(false);
      progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
      progressDlg.waitUntilDone();
      if (m_runException != null)
      {
        throw m_runException;
      }

      // Only a failure in run() clears m_displayUI, and that same failure sets m_runException,
      // which was already rethrown above, so this check passes whenever it is reached.
      if (m_displayUI)
      {
        m_wDialog.runDialog();
      }

  }



  private DM4JWelcomePage createWelcomePage() throws Exception
  {

    try
    {
      String welcomeTitle = ResourceUtilities.getUILabel(
          "WELCOME_REGRESSION_MODEL_APPLY_INTRO");

      StringBuffer welcomeTxt = new StringBuffer("\n");
      welcomeTxt.append("\n");
      welcomeTxt.append(ResourceUtilities.getUILabel(
          "WELCOME_REGRESSION_APPLY_LINE1"));
      welcomeTxt.append(" ");
      welcomeTxt.append(ResourceUtilities.getUILabel(
          "WELCOME_REGRESSION_APPLY_LINE2"));
      welcomeTxt.append("\n\n");
      welcomeTxt.append(ResourceUtilities.getUILabel(
          "WELCOME_CLOSER"));
      welcomeTxt.append("\n\n");
      welcomeTxt.append(ResourceUtilities.getUILabel(
          "CLICK_NEXT"));
      welcomeTxt.append("\n");

      DM4JWelcomePage page = new DM4JWelcomePage(m_state.getImage(),
                                                 welcomeTitle,
                                                 welcomeTxt.toString(),
                                                 g_showNextTimeID);

      // Links the page content to its help topic so help shown from the welcome page opens that
      // topic.
      DM4JWizardHelp.registerTopic(page.getContent(), "dm4j_regress_apply_welcome_html");
      return page;
    }
    catch (Exception e1)
    {
        throw e1;
    }

  }

  protected boolean removeApplyIDPage()
  {
    // Requires the state registered under DATA_STEP to be a ModelTestDataState; the answer is that
    // state's multiple-record case format flag.
    return ((ModelTestDataState)m_state.
                   getStep(StepType.DATA_STEP)).
                   isMultipleRecordCaseFormat();
  }



}
