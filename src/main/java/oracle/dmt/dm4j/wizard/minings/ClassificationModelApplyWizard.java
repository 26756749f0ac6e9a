/*
 * Builds and runs the wizard that applies a classification model, either as an interactive dialog
 * or as a silent run with no dialog. In the interactive path, init() starts a progress bar with
 * this Runnable as its task, run() builds the pages, and init() then shows the dialog. The silent
 * path, autoRun(), fills each step state straight from the browser context, runs attribute
 * extraction and the mining builder, and records the outcome as validations on the state. All
 * paths share m_state, and m_displayUI and m_runException carry the result of run() back to
 * init().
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
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyCostMatrixState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ApplyCostMatrixPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationApplyOutputOptionPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelApplyDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * This class is responsible for building steps and creating the wizard
 * dialog
 *
 * Classification Model Apply Wizard
 */
public class ClassificationModelApplyWizard extends   DM4JWizard implements Runnable 
{
    //wizard image
    public static final String LEFT_IMAGE_OF_WIZARD = "classification_apply.gif";

    /**
     * Activity state shared by every page and step state; buildWizard sets it before init() or
     * autoRun() reads it.
     */
    ClassificationModelApplyState m_state;
    /**
     * Used only by run(): when true and the wizard was not launched from the activity guide, each
     * page after the welcome page reloads its values.
     */
    boolean m_copy = false;
    /**
     * Created in run() and registered with m_state; init() shows it only if run() finished without
     * error.
     */
    DM4JWizardDialog m_wDialog;
    ImageWizardPage  m_currentPage;
    DM4JWelcomePage      m_WelcomePage;              // The Welcome page
    ImageWizardPage      m_NamePage;                  // Name and Descrp Page
    ImageWizardPage      m_ModelPage;                // Select Model Page
    ImageWizardPage      m_DataPage;                 // test data selector
    ImageWizardPage      m_SeqIdPage;                // Select Seq ID  Page
    ImageWizardPage      m_ApplyIDPage;              // Select Item ID  Page
    ImageWizardPage      m_ApplyOptionPage;          // Apply Option Page
    ImageWizardPage      m_AppliedOutputPage;        // output props page
    ImageWizardPage      m_CostMatrixPage;           // Cost matrix page
    ImageWizardPage      m_FinishPage;               // Finish Page

    /**
     * Chooses the interactive path (true) or autoRun() (false); run() also clears it on failure so
     * init() does not show the dialog.
     */
    boolean          m_displayUI = true;
    /**
     * Created by init() with this wizard as its task; the finally block of run() marks it done so
     * init() can continue.
     */
    ProgressBar          progressDlg;                // Progress Bar
    /**
     * Null unless run() failed; init() checks it once the progress bar is done and rethrows it.
     */
    private Exception    m_runException;             // failure while building pages



    // internal identifier for the welcome page
    // to achieve consistency in where property key/value pair is stored
    static final String g_showNextTimeID = "WelcomeClassModelApply";

/**
 *
 * Class Model Apply Builder
 *
 * @param state resource state for the activity.
 * @param copy if the activity is being copied.
 */
    public ClassificationModelApplyWizard( ClassificationModelApplyState state, boolean copy ) 
        throws Exception
    {
        // m_displayUI keeps its default of true, so buildWizard takes the interactive path and
        // shows the dialog.
        super( state, LEFT_IMAGE_OF_WIZARD );
        try
        {
            buildWizard( state, copy  );
        }

        catch(Exception e)
        {
            throw e;
        }
   }
/**
 *
 * Class Model Apply Builder
 *
 * @param state resource state for the activity.
 * @param copy if the activity is being copied.
 * @param displayUI Boolean value, if true, dialog is displayed, 
 *                                 if false, the wizard is a non interactive version.
 */
    public ClassificationModelApplyWizard( ClassificationModelApplyState state, boolean copy, boolean displayUI )
        throws Exception
    {
        super(state, LEFT_IMAGE_OF_WIZARD);
        // Must be set before buildWizard, because buildWizard reads it to choose between init()
        // and autoRun().
        m_displayUI = displayUI;
        buildWizard( state, copy  );
    }



    /**
     * Stores the state and copy flag, then dispatches. Exceptions from init() reach the caller,
     * while autoRun() catches its own failures and reports them through the state's validations.
     */
    private void buildWizard( ClassificationModelApplyState state, boolean copy  )
        throws Exception
    {
      try
      {
        m_state = state;
        m_copy  = copy;

            // initialize gui details
		    if( m_displayUI )
            {
	            // Interactive: builds the pages under a progress bar, then runs the dialog.
	            init();
		    }
            else
            {
                // Silent: builds and runs the activity with no dialog.
                autoRun();
            }


     }

      catch(Exception e)
      {
        throw e;
      }
    }


/**
 * Adds step states in the same order as the pages in run(): model, data, sequence ID, apply
 * option, cost matrix, output table, finish. It then runs the mining builder. An early return on
 * validation errors leaves the state unfinished with the errors stored; any exception becomes an
 * ABNORMAL_FAILURE validation.
 */
public void autoRun()
{

    BrowserContext bc = m_state.getBrowserContext();
    AbstractApplyActivity activity =
        (AbstractApplyActivity)bc.getActivity();
    AbstractMiningStep applyStep =
        (AbstractMiningStep)activity.findApplyStep();
    oracle.dmt.dm4j.activity.data.Table firstTableInfo =
        applyStep.getOutputDataUsageView();

    String schemaName, tableName;

    // The input table is the apply step's usage view when one exists; otherwise it is the case
    // schema and table from its output data descriptor.
    if (firstTableInfo == null)
    {
        schemaName = applyStep.getOutputDataDescriptor().getCaseSchema() ;
        tableName = applyStep.getOutputDataDescriptor().getCaseTable() ;
    }
    else
    {
        schemaName = firstTableInfo.getSchema();
        tableName = firstTableInfo.getName();
    }

    String outputTableName = null;
    String modelName = bc.getMiningObjectName();
    String caseIDName = bc.getActivity().getCaseColumn().getName();
    Vector validations = bc.getValidations();


    try
    {
           // outputTableName was just set to null, so a name is always derived here, from the case
           // table name with the suffix "_A", checked against the connection.
           if (outputTableName == null)
           {
               outputTableName =
                        ValidationUtil.createUniqueTableName(bc.getActivity().
                   getCaseTable().getName(), m_state.getConnection(), "_A");
           }

           // A name that is not a valid unquoted database object name is wrapped in double quotes
           // so it can be used as a quoted identifier.
           if (!ValidationUtil.isValidNonQuotedDBObjectName(outputTableName))
           {
               outputTableName = DM4JStringUtils.addDoubleQuotes(outputTableName);
           }

           // Called before any step is added, as run() also does before it touches step states.
           m_state.construct();

           {
               // The model step takes the mining object name from the browser context.
               ClassificationModelState m_modelState = new ClassificationModelState(m_state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
               m_modelState.setSelectedModelName(modelName);
               m_state.addStep(StepType.MODEL_STEP, m_modelState);
           }

           {
                ModelTestDataState m_dataState = new ModelTestDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP) ;
                m_dataState.setSelectedSchemaName(schemaName);
                m_dataState.setSelectedTableName(tableName);
                m_dataState.setInputCDS(bc.getInputDataDescriptor());
                m_state.addStep(StepType.DATA_STEP, m_dataState);
                // Run attribute extraction process
                AttributeExtractProcess ep = new AttributeExtractProcess(m_dataState);
                // The extraction runs under a progress bar and waitUntilDone blocks until it ends.
                // Because the process stores its error instead of throwing, the error is rethrown
                // here so the outer catch records it.
                ProgressBar progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),"",ep,true, true );
                ep.setProgressBar(progressDlg);
                progressDlg.start("", "");
                progressDlg.waitUntilDone();
                if (ep.getException() != null)
                {
                       throw ep.getException();
                }
           }

           {
               SequenceAttributeState m_seqidState =
                   new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
               // The activity's case column name becomes the sequence attribute.
               m_seqidState.setSequenceAttribute(caseIDName);
               m_state.addStep(StepType.SEQ_ID_STEP, m_seqidState);
           }

           ClassificationApplyStepOptions options = (ClassificationApplyStepOptions)bc.getOptions();

           {
               ClassificationApplyOutputOptionState m_applyoptionState = new ClassificationApplyOutputOptionState(m_state, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);

               // PROBABLE_TARGET sets most-probable with a top-N count of 1. TOPN_TARGETS copies
               // the count from the options. Any other value is treated as specific targets, read
               // from the options' target values data source.
               if (options.getCurApplyOption().compareTo(ClassificationApplyStepOptions.PROBABLE_TARGET) == 0)
               {
                   m_applyoptionState.setMostProbable(true);
                   m_applyoptionState.setNumberOfTopNPredictions( new Integer( 1 ) );
               }
               else if (options.getCurApplyOption().compareTo(ClassificationApplyStepOptions.TOPN_TARGETS) == 0)
               {
                   m_applyoptionState.setTopNPredictions(true);
                   m_applyoptionState.setNumberOfTopNPredictions( options.getCurNumberOfTopNPredictions() );
               }
               else // SPECIFIC_TARGETS
               {
                   m_applyoptionState.setSpecificPredictions(true);
                   m_applyoptionState.setClassificationTargets( options.getTargetValuesDataSource() );
               }

                 // If the browser context's validations already hold errors, they are stored and
                 // the run stops. The apply option step and later steps are not added, and neither
                 // the mining builder nor setWizardFinished is reached.
                 if (ValidationUtil.validationsContainsErrors(validations))
                 {
                   m_state.setValidations(validations);
                    return;
                 }
               m_state.addStep(StepType.APPLY_OPTION_STEP, m_applyoptionState);
           }

           {
               ApplyCostMatrixState m_costmatrixState =
                   new ApplyCostMatrixState( m_state,
                   "TARGET_VALUE_STEP_NAME", StepType.TARGET_VALUE_STEP);

               // The Boolean has three states. Null means no cost matrix, TRUE takes the matrix
               // from a build activity, and FALSE takes it from a test activity. In the null case
               // the test activity is cleared.
               if( options.getCurUseCostMatrixFromBuilActivity() == null )
               {
                   m_costmatrixState.setUseNoneActivity( true );
                   m_costmatrixState.setSelectedTestActivity(  null );
               }
               else if( options.getCurUseCostMatrixFromBuilActivity().equals( Boolean.TRUE ) )
               {
                   m_costmatrixState.setUseBuildActivity( true );
                   m_costmatrixState.setSelectedBuildActivity(
                       options.getCurCostMatrixActivity() );
               }
               else if(options.getCurUseCostMatrixFromBuilActivity().equals( Boolean.FALSE ) )
               {
                   m_costmatrixState.setUseTestActivity( true );
                   m_costmatrixState.setSelectedTestActivity(
                       options.getCurCostMatrixActivity() );
               }


               m_state.addStep(StepType.TARGET_VALUE_STEP, m_costmatrixState);
           }

           {
                 AppliedOutputTableState m_appliedoutputState = new AppliedOutputTableState(m_state, "APPLIED_OUTPUT_STEP_NAME", StepType.OUTPUT_DATA_STEP);
                 m_appliedoutputState.setOutputTableName(outputTableName);

                 // Check Validation
                 m_appliedoutputState.validate(validations);

                 if (ValidationUtil.validationsContainsErrors(validations))
                 {
                   m_state.setValidations(validations);
                    return;
                 }
               m_state.addStep(StepType.OUTPUT_DATA_STEP, m_appliedoutputState);
           }

           {
               FinishState m_finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
               // The finish step takes its default settings before it is added.
               m_finishState.loadDefault();

               m_state.addStep(StepType.FINISH_STEP, m_finishState);
           }


            // The mining builder is the progress bar's task. waitUntilDone blocks until it ends,
            // and the builder's stored exception is rethrown so it is recorded like any other
            // failure.
            ProgressBar progressBar =
                 new ProgressBar(BrowserFrame.getMainFrame(),
                                 "", m_state.getMiningBuilder(), true, true);
            m_state.getMiningBuilder().setProgressBar(progressBar);

            progressBar.start("", "");
            progressBar
                .waitUntilDone(); // This will run the mining builder

            if (m_state.getMiningBuilder().getException() != null)
            {
                   throw m_state.getMiningBuilder().getException();
            }
             // Only a full successful run reaches this point, stores the validations and marks the
             // wizard finished.
             m_state.setValidations(validations);
             m_state.setWizardFinished();
            }

    catch(Exception e)
            {
           // The failure is appended as an ABNORMAL_FAILURE validation. If recording it throws as
           // well, that second error is only printed.
           try
           {
                validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE,e));
                m_state.setValidations(validations);
        }
           catch(Exception ve)
           {
               System.out.println("Error: "+ ve.getMessage());
               ve.printStackTrace();
           }
            }


}


/**
 *
 * Defines the wizard's run method which uses the construct method to dynamically add steps
 * at runtime based on the properties set on the wizard state. It also does the copyWizard logic where
 * the properties of a completed activity are used to fill the default properties of the
 * state prior to adding steps.
 */
    public void run()
    {
        // Runs as the task of the progress bar that init() creates. Any exception is held in
        // m_runException rather than thrown, and the progress bar is marked done in every case.
        try
        {
            BrowserContext bc     = m_state.getBrowserContext();
            // From the activity guide, the model, data and sequence ID values come from the
            // launching activity, so those pages are hidden and filled in below.
            boolean fromActivityGuide = bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);

            // Change cursor to wait cursor
            //
            setCursor (new Cursor (Cursor.WAIT_CURSOR));


             // create and initialize the Wizard Dialog object

             m_wDialog = new DM4JWizardDialog (this,
                                                          BrowserFrame.getMainFrame(),
                                                          new Dimension(650, 550));
             // The state keeps the dialog so that steps can reach it.
             m_state.setDM4JWizardDialog (m_wDialog);

            // The user must go through to the finish page, which is included in the dialog.
            setMustFinish(true);
            m_wDialog.setWizardTitle (ResourceUtilities.getUILabel ("CLASSIFICATION_APPLY_WIZARD_NAME"));
            m_wDialog.setFinishPageIncluded (true);

            //Register with the wizard dialog, our listener class which gets notified when next/back/finish/cancel is clicked
            this.addWizardListener  (this);

             // Create the welcome page
             //
             m_WelcomePage = createWelcomePage ();
             // Added first, so the welcome page is at index 0, which the copy loop below skips.
             this.addPage (m_WelcomePage);
             m_wDialog.setWelcomeWizardPage (m_WelcomePage);

            // create the pages and add them to the wizard

            // Model Selector Page
            //
            m_ModelPage = new ClassificationModelPage(m_state, StepType.MODEL_STEP);
            // Hidden and disabled from the activity guide; the values are preset further down.
            m_ModelPage.setEnabled (!fromActivityGuide);
            m_ModelPage.setVisible (!fromActivityGuide);
            addPage(m_ModelPage);

            // Data Selector Page
            //
            m_DataPage = new ModelApplyDataPage(m_state, StepType.DATA_STEP);
            m_DataPage.setEnabled (!fromActivityGuide);
            m_DataPage.setVisible (!fromActivityGuide);
            addPage(m_DataPage);

            // Sequence ID Page
            //
              m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
            m_SeqIdPage.setEnabled (!fromActivityGuide);
            m_SeqIdPage.setVisible (!fromActivityGuide);
            addPage(m_SeqIdPage);

            // Apply Options Page
            //
            m_ApplyOptionPage = new ClassificationApplyOutputOptionPage(m_state, StepType.APPLY_OPTION_STEP);
            // The apply option, cost matrix, output table and finish pages are shown on every
            // launch.
            addPage(m_ApplyOptionPage);

        // Cost Matrix Page

            m_CostMatrixPage = new ApplyCostMatrixPage(m_state, StepType.TARGET_VALUE_STEP);
            addPage (m_CostMatrixPage);

            // Table Properties Page
            //
            m_AppliedOutputPage = new AppliedOutputTablePage(m_state, StepType.OUTPUT_DATA_STEP);
            addPage(m_AppliedOutputPage);

            // Finish Page
            //
            m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
            addPage(m_FinishPage);

            // construct and add steps from state to the wizard
            m_state.construct();

            // When launched from the activity guide, preset the hidden pages from the activity;
            // when copying, load the pages from the saved state.
            if( fromActivityGuide )
            {
                AbstractApplyActivity activity = (AbstractApplyActivity)bc.getActivity();
                // Each page's step state is read back through getWizardStepState, after
                // construct() has run.
                ModelState _modelState = (ModelState)((DM4JPage)m_ModelPage).getWizardStepState ();
               _modelState.setSelectedModelName (activity.getModelName ());
               // Validation results go into a fresh, discarded vector, so problems with the preset
               // model are not reported here.
               _modelState.postValidate (new Vector ());


                ModelTestDataState _modelDataState = (ModelTestDataState)((DM4JPage)m_DataPage).getWizardStepState ();

                AbstractMiningStep applyStep =
                    (AbstractMiningStep)activity.findApplyStep();
                oracle.dmt.dm4j.activity.data.Table firstTableInfo =
                    applyStep.getOutputDataUsageView();

                String schemaName, tableName;

                 // Chooses the table the same way autoRun() does: the usage view if present, else
                 // the output data descriptor's case schema and table.
                 if (firstTableInfo == null)
                 {
                     schemaName = applyStep.getOutputDataDescriptor().getCaseSchema() ;
                     tableName = applyStep.getOutputDataDescriptor().getCaseTable() ;
                 }
                 else
                 {
                     schemaName = firstTableInfo.getSchema();
                     tableName = firstTableInfo.getName();
                 }


                _modelDataState.setSelectedSchemaName (schemaName);
                _modelDataState.setSelectedTableName (tableName);
                _modelDataState.setInputCDS(bc.getInputDataDescriptor ());

                  // Run attribute extraction process
                  AttributeExtractProcess ep = new AttributeExtractProcess(_modelDataState);
                  // Extraction runs synchronously under its own progress bar; its stored exception
                  // is rethrown so the catch below records it for init().
                  ProgressBar progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),"",ep,true, true );
                  ep.setProgressBar(progressDlg);
                  progressDlg.start("", "");
                  progressDlg.waitUntilDone();
                  if (ep.getException() != null)
                  {
                         throw ep.getException();
                  }

                  SequenceAttributeState _seqIdState = (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState ();
                  // The sequence attribute is made mandatory and set to the activity's case
                  // column, matching what autoRun() uses.
                  _seqIdState.setCaseIdOptional (false);
                  _seqIdState.setUseCaseId (true);
                  _seqIdState.setSequenceAttribute (
                      activity.getCaseColumn ().getName ());
             }

                else if (m_copy)
                {
                    // Starts at 1 to skip the welcome page and reload each later page from the
                    // copied state.
                    for (int i=1; i < getPageCount (); i++)
                      ((DM4JPage)getPageAt (i)).load ();
                }

         }

         catch(Exception e)
        {
            // Any failure while building pages clears this flag, so init() skips runDialog() and
            // no half-built dialog is shown. The exception is kept for init() to rethrow.
            m_displayUI = false;
            m_runException = e;
        }

        finally
        {
            // Runs on success and failure alike, so init() never waits forever and the wait cursor
            // is always reset.
            progressDlg.setDoneStatus();
            //restore cursor from wait to default
            setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Starts a non-cancelable progress bar that runs run() and blocks until it is done. It
     * rethrows any failure from run(), and calls runDialog only if m_displayUI is still true.
     */
    private void init() throws Exception
    {
        progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                                      ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"),
                                      this,
                                      true);
        // Building pages cannot be abandoned midway; the bar stays until run() marks it done.
        progressDlg.setCancelable( false );
        progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"),
             "");
        progressDlg.waitUntilDone();

        if (m_runException != null)
        {
            throw m_runException;
        }

        // run wizard dialog
        //
        if (m_displayUI) m_wDialog.runDialog ();
    }

/**
 *
 * Method to create the welcome page
 *
 * @return The DM4JWelcomePage object corresponding to the welcome page of the wizard.
 */
    private DM4JWelcomePage createWelcomePage() throws Exception
    {
      try
      {
      // The intro label becomes the welcome page's navigator text.
      String navigator = ResourceUtilities.getUILabel ("WELCOME_CLASSIFICATION_APPLY_INTRO");

          // The text is two blank lines, then LINE1 and LINE2 joined by a space, a blank line, the
          // closer, a blank line, and the click-next prompt ending in a newline.
          String content =
                "\n"
              +
                "\n"
          + ResourceUtilities.getUILabel ("WELCOME_CLASSIFICATION_APPLY_LINE1")
              + " "
          + ResourceUtilities.getUILabel ("WELCOME_CLASSIFICATION_APPLY_LINE2")
              +
                "\n"
              +
                "\n"
          + ResourceUtilities.getUILabel ("WELCOME_CLOSER")
              +
                "\n"
              +
                "\n"
              +
          ResourceUtilities.getUILabel("CLICK_NEXT")
              +
                "\n";


      // g_showNextTimeID keys the welcome page's show-next-time setting, so it stays in one place
      // across launches.
      DM4JWelcomePage welcome = new DM4JWelcomePage (m_state.getImage (), navigator, content, g_showNextTimeID);

      // Links the welcome content to its help topic.
      DM4JWizardHelp.registerTopic (
        welcome.getContent (),
        "dm4j_class_apply_welcome_html");

      return welcome;
      }

      catch(Exception e)
      {
        throw e;
      }


  }

    /**
     * Reports whether the data step's input uses a multiple-record case format. It reads the
     * DATA_STEP state from m_state, so it depends on that step having been added.
     */
    protected boolean removeApplyIDPage()
    {
      return ((ModelTestDataState)m_state.getStep (StepType.DATA_STEP )).isMultipleRecordCaseFormat ();
    }


}
