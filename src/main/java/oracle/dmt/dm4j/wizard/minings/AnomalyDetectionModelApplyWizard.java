/*
 * Runs the apply step of an anomaly detection model, either as an interactive multi-page wizard or
 * with no UI. With UI, init starts a progress dialog that runs this object's run method to build
 * the pages and prefill them from the browser context, then either rethrows a build failure or
 * opens the wizard dialog. Without UI, autoRun builds the model, data, sequence ID, output table
 * and finish step states itself, extracts the test data attributes, validates the output name and
 * runs the mining builder. autoRun reports its outcome through the validations stored on m_state
 * instead of throwing.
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
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelApplyState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AnomalyDetectionModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelApplyDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * This class handles the multi-page one class model apply wizard.
 *
 */


public class AnomalyDetectionModelApplyWizard extends DM4JWizard
   implements Runnable
{
    /**
     * Image resource passed to the superclass constructor by both constructors.
     */
    public static final String  LEFT_IMAGE_OF_WIZARD = "classification_apply.gif";

    AnomalyDetectionModelApplyState m_state;
    boolean                 m_copy = false;
    DM4JWizardDialog        m_wDialog;
    ImageWizardPage         m_currentPage;
    DM4JWelcomePage         m_WelcomePage;
    ImageWizardPage         m_NamePage;
    ImageWizardPage         m_ModelPage;
    ImageWizardPage         m_DataPage;
    ImageWizardPage         m_ApplyIDPage;
    ImageWizardPage         m_AppliedOutputPage;
    ImageWizardPage         m_SeqIdPage;
    ImageWizardPage         m_FinishPage;
    /**
     * Chooses between init and autoRun in buildWizard; run also clears it on a build failure so
     * that init does not open the dialog.
     */
    boolean                 m_displayUI = true;
    /**
     * Created in init before the wizard pages are built; run's finally block calls setDoneStatus
     * on it, so run depends on init having set it first.
     */
    ProgressBar             progressDlg;
    /**
     * Set by run when page building fails and rethrown by init once the progress dialog has
     * finished.
     */
    private Exception       m_buildException;
    /**
     * Key handed to the welcome page together with its text.
     */
    static final String         g_showNextTimeID     = "WelcomeOneClassModelApply";

    /**
     * Constructs a new instance of the AnomalyDetectionModelApplyWizard and
     * run it with ui.
     * 
     * @param state - state object
     * @param copy - determine whether it is doing copying
     * @throws Exception
     */
    public AnomalyDetectionModelApplyWizard (AnomalyDetectionModelApplyState state, boolean copy)
        throws Exception
    {
        // m_displayUI keeps its default of true here, so this constructor always takes the
        // interactive path through init.
        super (state, LEFT_IMAGE_OF_WIZARD);             
        try 
        {
            buildWizard (state, copy);
        } catch (Exception e)
        { 
            throw e;
        }
    }
    
    /**
     * Constructs a new instance of the AnomalyDetectionModelApplyWizard and
     * run it with or without ui.
     * 
     * @param state - state object
     * @param copy - determine whether it is doing copying
     * @param displayUI - determine whether display ui
     * @throws Exception
     */
    public AnomalyDetectionModelApplyWizard (AnomalyDetectionModelApplyState state, 
            boolean copy, boolean displayUI)
        throws Exception
    {
        super (state, LEFT_IMAGE_OF_WIZARD);
        // Must be assigned before buildWizard, which reads it to choose between init and autoRun.
        m_displayUI = displayUI;           
        buildWizard (state, copy);      
    }
    
    /**
     * To construct the wizard
     * 
     * @param state - state object
     * @param copy - determine whether it is doing copying
     * @throws Exception
     */
    private void buildWizard (AnomalyDetectionModelApplyState state, boolean copy)
        throws Exception
    {
        try
        {
            // Both fields are stored before either path starts, because autoRun and run read
            // m_state, and run reads m_copy.
            m_state = state;
            m_copy  = copy;
            if (m_displayUI)
            {
                init();
            }
            else
            {
                autoRun();
            }
        } catch (Exception e)
        {
            throw e;
        }

    }

    //Automatic execute the wizard to apply the model selected in the
    //browser context, without ui
    public void autoRun()
    {
        // The apply step's output usage view, when present, gives the schema and table of the data
        // to score; otherwise the case schema and table of its output data descriptor are used.
        BrowserContext browserContext = m_state.getBrowserContext();
        AbstractMiningStep applyStep =
            ((AbstractApplyActivity)browserContext.getActivity()).findApplyStep ();
        Table usageView = applyStep.getOutputDataUsageView();
        String testSchemaName = null;
        String testTableName = null;

        if (usageView == null)
        {
            testSchemaName = applyStep.getOutputDataDescriptor().getCaseSchema();
            testTableName  = applyStep.getOutputDataDescriptor().getCaseTable();
        } else
        {
            testSchemaName = usageView.getSchema();
            testTableName  = usageView.getName();
        }

        String modelName = browserContext.getMiningObjectName();
        String    appliedOutputName = null;
        // The activity's case column becomes the sequence attribute of the SEQ_ID step further
        // down.
        String    appliedUniqueID   = browserContext.getActivity ().getCaseColumn ().getName ();
        Vector validations          = browserContext.getValidations ();
        
        try 
        {
            if (appliedOutputName == null)
            {
                // The output table name is built from the activity's case table name with the "_A"
                // suffix; createUniqueTableName is given the connection to produce a name unique
                // for it.
                appliedOutputName =
                    ValidationUtil.createUniqueTableName (
                        browserContext.getActivity ().getCaseTable ().getName (), m_state.getConnection (), "_A");
            }
            // A name that is not a valid unquoted database object name is wrapped in double quotes
            // so it can still be used as an identifier.
            if (!ValidationUtil.isValidNonQuotedDBObjectName (appliedOutputName))
            {
                appliedOutputName = DM4JStringUtils.addDoubleQuotes (appliedOutputName);
            }
            
            // The state is constructed before any step is added, and steps are then added in
            // wizard order: model, data, sequence ID, output, finish.
            m_state.construct ();
            
            // Set the AnomalyDetectionModelState object
            AnomalyDetectionModelState modelState = new AnomalyDetectionModelState (m_state, 
                                                        "MODEL_STEP_NAME", StepType.MODEL_STEP);
            modelState.setSelectedModelName (modelName);
            m_state.addStep (StepType.MODEL_STEP, modelState);           

            //Set the model test data state object
            ModelTestDataState testDataState  = new ModelTestDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
            testDataState.setSelectedSchemaName (testSchemaName);
            testDataState.setSelectedTableName (testTableName);
            testDataState.setInputCDS (browserContext.getInputDataDescriptor());
            m_state.addStep (StepType.DATA_STEP, testDataState);
            
            //Process the model test data
            AttributeExtractProcess process = new AttributeExtractProcess(testDataState);

            // The progress dialog runs the attribute extraction and waitUntilDone blocks until it
            // ends; an exception kept by the process is rethrown here so the outer catch records
            // it as a validation.
            ProgressBar modelApplyDataDlg = new ProgressBar(
                            BrowserFrame.getMainFrame(), "", process, true, true);

            process.setProgressBar(modelApplyDataDlg);
            modelApplyDataDlg.start("", "");
            modelApplyDataDlg.waitUntilDone();
            if (process.getException() != null) {
                throw (process.getException());
            }
            
            SequenceAttributeState seqIDState = new SequenceAttributeState(m_state, 
                    "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
            seqIDState.setSequenceAttribute(appliedUniqueID);
            m_state.addStep(StepType.SEQ_ID_STEP, seqIDState);
            
            AppliedOutputTableState savePredictionsState =
                new AppliedOutputTableState (m_state, "APPLIED_OUTPUT_STEP_NAME", StepType.OUTPUT_DATA_STEP);
            savePredictionsState.setOutputTableName (appliedOutputName);
            // validate appends any problems with the output table name to the browser context's
            // validations vector, which decides the branch below.
            savePredictionsState.validate(validations);
            
            // With errors, the output and finish steps are not added and the builder does not run;
            // only the validations are stored on the state.
            if (!ValidationUtil.validationsContainsErrors (validations)) 
            {
                m_state.addStep (StepType.OUTPUT_DATA_STEP, savePredictionsState);
                FinishState builderState =
                    new FinishState (m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
                builderState.loadDefault ();
                m_state.addStep (StepType.FINISH_STEP, builderState);

                //If there is no validation error, continue to run the model apply.
                ProgressBar  buildProgressDlg =
                    new ProgressBar (BrowserFrame.getMainFrame(), "", m_state.getMiningBuilder (), true, true);
                m_state.getMiningBuilder ().setProgressBar (buildProgressDlg);
                buildProgressDlg.start ("", "");
                buildProgressDlg.waitUntilDone ();
                if (m_state.getMiningBuilder ().getException () != null) {
                    throw   (m_state.getMiningBuilder ().getException ());
                }    
                m_state.setValidations(validations);
                // The wizard is marked finished only after the builder completes without an
                // exception.
                m_state.setWizardFinished();
            }
            else
            {
                m_state.setValidations(validations);
            }
        }
        catch (Exception e)
        {
            try
            {
                // Any failure on the way is turned into an ABNORMAL_FAILURE validation holding the
                // exception, so callers see it through the state instead of as a thrown exception.
                validations.add(new StateValidation(
                    GeneralError.ABNORMAL_FAILURE, e));
                m_state.setValidations(validations);
            } catch (Exception e1)
            {
                // If recording the failure fails as well, the error is only printed.
                System.out.println("Error: " + e1.getMessage());
                e1.printStackTrace ();
            }
        }
    }

    //Builds the wizard pages while the progress dialog is shown
    public void run ()
    {
        // Runs as the task of the progress dialog started in init, so the dialog stays up while
        // pages are created and prefilled.
        try
        {
            BrowserContext browserContext = m_state.getBrowserContext();
            // When launched from the activity guide, the model, data and sequence ID pages are
            // disabled and hidden, and their states are filled from the activity further down.
            boolean activityGuideLaunch =
                    browserContext.getLaunchPoint().equals (LaunchPoint.ACTIVITY_GUIDE);

            setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
            // Creates a Wizard dialog with given wizard size
            m_wDialog = new DM4JWizardDialog (this, BrowserFrame.getMainFrame(),
                    new Dimension (650, 550));
            m_state.setDM4JWizardDialog (m_wDialog);
            setMustFinish( true );

            // Sets title for this wizards.
            m_wDialog.setWizardTitle (ResourceUtilities.getUILabel ("ONE_CLASS_SVM_APPLY_WIZARD_NAME"));
            m_wDialog.setFinishPageIncluded( true );
            addWizardListener (this);

            // The welcome page is added first, at index 0, which the copy loop below relies on.
            m_WelcomePage = createWelcomePage();
            addPage( m_WelcomePage );
            m_wDialog.setWelcomeWizardPage (m_WelcomePage);

            m_ModelPage = new AnomalyDetectionModelPage (m_state, StepType.MODEL_STEP);
            m_ModelPage.setEnabled (!activityGuideLaunch);
            m_ModelPage.setVisible (!activityGuideLaunch);
            addPage (m_ModelPage);

            m_DataPage = new ModelApplyDataPage(m_state, StepType.DATA_STEP);
            m_DataPage.setEnabled (!activityGuideLaunch);
            m_DataPage.setVisible (!activityGuideLaunch);
            addPage( m_DataPage);

            m_SeqIdPage =
                new SequenceAttributePage (m_state, StepType.SEQ_ID_STEP);
            m_SeqIdPage.setEnabled (!activityGuideLaunch);
            m_SeqIdPage.setVisible (!activityGuideLaunch);
            addPage( m_SeqIdPage);

            m_AppliedOutputPage = new AppliedOutputTablePage(m_state, StepType.OUTPUT_DATA_STEP);
            addPage( m_AppliedOutputPage);

            m_FinishPage  = new FinishPage (m_state, StepType.FINISH_STEP);
            addPage (m_FinishPage);

            // Asks the DATA_STEP state on m_state whether it uses the multiple-record case format.
            if (removeApplyIDPage ())
            {
                removePage(m_ApplyIDPage);
            }
            // The state is constructed after all pages have been added.
            m_state.construct ();
            
            if (activityGuideLaunch)
            {
                AbstractApplyActivity oneClassActivity =
                    (AbstractApplyActivity)browserContext.getActivity();
                // Each page is cast to DM4JPage to reach the step state it edits, so the values
                // set here appear on the hidden pages.
                ModelState modelState = (ModelState)((DM4JPage)m_ModelPage).getWizardStepState();
                modelState.setSelectedModelName(oneClassActivity.getModelName());
                // postValidate is called with a new vector that is not kept, so whatever it
                // reports is dropped.
                modelState.postValidate (new Vector());

                ModelTestDataState testDataState = (ModelTestDataState)((DM4JPage)m_DataPage).getWizardStepState(); 
                AbstractMiningStep applyStep = oneClassActivity.findApplyStep ();
                Table usageView = applyStep.getOutputDataUsageView();
                String testSchemaName = null;
                String testTableName = null;

                // Same choice as in autoRun: usage view if present, else the output data
                // descriptor's case schema and table.
                if (usageView == null)
                {
                    testSchemaName = applyStep.getOutputDataDescriptor().getCaseSchema();
                    testTableName = applyStep.getOutputDataDescriptor().getCaseTable();
                } 
                else
                {
                    testSchemaName = usageView.getSchema();
                    testTableName = usageView.getName();
                }
                testDataState.setSelectedSchemaName(testSchemaName);
                testDataState.setSelectedTableName(testTableName);
                testDataState.setInputCDS(browserContext.getInputDataDescriptor());
                AttributeExtractProcess process = new AttributeExtractProcess(testDataState);
                ProgressBar modelApplyDataDlg = new ProgressBar(
                    BrowserFrame.getMainFrame(), "", process, true, true);
                process.setProgressBar(modelApplyDataDlg);
                modelApplyDataDlg.start("", "");
                // Blocks until attribute extraction finishes; an exception from it is rethrown to
                // the catch below.
                modelApplyDataDlg.waitUntilDone();

                if(process.getException() != null)
                {
                    throw process.getException();
                }
                SequenceAttributeState seqIDState = (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
                // The case ID is made mandatory and used as the sequence attribute, taken from the
                // activity's case column.
                seqIDState.setCaseIdOptional(false);
                seqIDState.setUseCaseId(true);
                seqIDState.setSequenceAttribute(oneClassActivity.getCaseColumn().getName());
            }
            else if (m_copy)
            {
                // In copy mode each page after the welcome page, starting at index 1, loads its
                // values from the state.
                for (int i=1;i < getPageCount(); i++)
                {
                    ((DM4JPage)getPageAt(i)).load();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while building pages is kept for init to rethrow, and stops init from
            // opening the wizard dialog.
            m_buildException = ex;
            // m_buildException is rethrown by init once the progress dialog is done.
            m_displayUI = false;
        }
        finally
        {
            // Runs on success and on failure, so the waitUntilDone call in init always returns.
            progressDlg.setDoneStatus();
            setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
        }
        
    }

    private void init()
        throws Exception
    {
        // Passing this as the task makes the progress dialog execute run; it cannot be cancelled,
        // so page building always finishes or fails.
        progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel ("MODEL_REBUILD_DIALOG_TITLE"), this, true);
        progressDlg.setCancelable(false);
        progressDlg.start (ResourceUtilities.getUILabel ("MODEL_REBUILD_UPPER_DESC"), "" );
        progressDlg.waitUntilDone();
        // A failure kept by run is rethrown to the constructor's caller; otherwise the dialog
        // opens only if run left m_displayUI true.
        if (m_buildException != null)
        {
            throw m_buildException;
        }
        if (m_displayUI)
        {
            m_wDialog.runDialog();
        }
    }


    /**
     * Creates the Welcome Page .
     * @return the welcome page
     */
    private DM4JWelcomePage createWelcomePage()
        throws Exception
    {
        try
        {
            // The welcome text is two newlines, LINE1 and LINE2 joined by a space, a blank line,
            // the closing label, a blank line, the click-next label and a final newline.
            String header = ResourceUtilities.getUILabel ("WELCOME_ONE_CLASS_SVM_MODEL_APPLY_INTRO");

            StringBuffer  statement  = new StringBuffer ("\n");
                          statement.append ("\n");
                          statement.append (ResourceUtilities.getUILabel ("WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE1"));
                          statement.append (" ");
                          statement.append (ResourceUtilities.getUILabel ("WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE2"));
                          statement.append ("\n\n");
                          statement.append (ResourceUtilities.getUILabel ("WELCOME_CLOSER"));
                          statement.append ("\n\n");
                          statement.append (ResourceUtilities.getUILabel ("CLICK_NEXT"));
                          statement.append ("\n");

       // The state's image, the header, the assembled text and g_showNextTimeID are passed to the
       // page.
       DM4JWelcomePage  innerPage = new DM4JWelcomePage(m_state.getImage (), header, statement.toString (), g_showNextTimeID);
        // Links the page content to the anomaly apply welcome help topic.
        DM4JWizardHelp.registerTopic(innerPage.getContent (),
                                     "dm4j_anomaly_apply_welcome_html");
            return innerPage;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }
    
    /**
     * Tells whether the Apply ID page should be removed, which is the case
     * when multiple record case format is used.
     */
    protected boolean removeApplyIDPage ()
    {
        // Reads the DATA_STEP state registered on m_state; the result is true when that data uses
        // the multiple-record case format.
        ModelTestDataState dataState =
             (ModelTestDataState)m_state.getStep (StepType.DATA_STEP);

        return (dataState.isMultipleRecordCaseFormat());
    }
}
