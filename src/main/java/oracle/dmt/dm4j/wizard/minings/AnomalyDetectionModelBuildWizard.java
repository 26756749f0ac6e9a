/*
 * Builds an anomaly detection model with a one-class SVM, either through an interactive wizard
 * dialog or directly without UI. The constructors store the shared build state and then take one
 * of two paths. With UI, init() hands the wizard itself to a ProgressBar, whose task is run(): it
 * creates the dialog and pages, fills or loads step states, and init() then shows the dialog.
 * Without UI, autoRun() builds each step state from the browser context options, validates them,
 * runs attribute extraction and the mining builder under progress bars, and leaves its results as
 * validations on the state. The m_displayUI flag links the two: run() clears it on failure so
 * init() skips the dialog.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.OneClassSVMAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AnomalyDetectionAlgorithmPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Description: Provides the UI Dialog implementation for the One-Class SVM Build Wizard.
 */
public class AnomalyDetectionModelBuildWizard extends DM4JWizard implements Runnable  {
	/**
	 * Image file name handed to the superclass constructor together with the state.
	 */
	public static final String LEFT_IMAGE_OF_WIZARD = "classification_build.gif";
    /**
     * Build state shared by every page and step state; the steps are registered into it with
     * addStep and it supplies the context, connection and mining builder.
     */
    AnomalyDetectionModelBuildState m_state;
    /**
     * When true, and the wizard was not launched from the activity guide, run() makes each step
     * page load its values from the state.
     */
    boolean m_copy = false;
    /**
     * Created in run() and shown later by init() once the progress bar has finished.
     */
    DM4JWizardDialog m_wDialog;
    ImageWizardPage m_currentPage;
    
    //wizard pages...
    DM4JWelcomePage m_WelcomePage;
    /**
     * Pages are assigned in run() and added in the order data, algorithm, sequence ID, data usage,
     * name, finish, after the welcome page, so the welcome page is always at index 0.
     */
    ImageWizardPage m_NamePage;
    ImageWizardPage m_DataPage;
    ImageWizardPage m_SeqIdPage;
    ImageWizardPage m_DataUsagePage;
    ImageWizardPage m_AlgorithmPage;
    ImageWizardPage m_FinishPage;
    /**
     * Set by the constructor to choose between the dialog and autoRun(); run() sets it to false
     * when page setup throws, so init() never opens a half-built dialog.
     */
    boolean m_displayUI = true;
    /**
     * Created in init(); run() marks it done in its finally block, which lets waitUntilDone in
     * init() return even when setup fails.
     */
    ProgressBar progressDlg;
    
    /**
     * Identifier passed to the welcome page as its show-next-time key.
     */
    static final String g_showNextTimeID = "WelcomeOneClassModelBuild";

    
    /**
     * Create the dialog wizard, showing the UI.
     * @param state - AnomalyDetectionModelBuildState
     */
    public AnomalyDetectionModelBuildWizard(AnomalyDetectionModelBuildState state, boolean copy) throws Exception {
        // Delegates with displayUI set to true, so this constructor always opens the dialog.
        this(state, copy, true);
    }

    /**
     * Create the dialog wizard. Without UI the model is built directly.
     * @param state - AnomalyDetectionModelBuildState
     */
    public AnomalyDetectionModelBuildWizard(AnomalyDetectionModelBuildState state, boolean copy, boolean displayUI) throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);

        // Must be assigned before buildWizard, which uses it to choose between init() and
        // autoRun().
        m_displayUI = displayUI;
        buildWizard(state, copy);
    }

    /**
     * Records the state and copy flag, then runs either the dialog path or the direct build;
     * exceptions from either are rethrown unchanged to the constructor's caller.
     */
    private void buildWizard(AnomalyDetectionModelBuildState state, boolean copy) throws Exception {
	    try {
	        m_state = state;
	        m_copy = copy;
	        if (m_displayUI) {
	            init();
	        } else {
	            autoRun();
	        }
	    } catch (Exception e) {
	        throw e;
	    }
    }

    /**
     * Builds the model without UI by creating each step state in turn. After each validate call,
     * errors stop the method with the validations stored on the state, so later steps are never
     * added. Any exception, including one rethrown from extraction or the mining build, is turned
     * into a GeneralError.ABNORMAL_FAILURE validation instead of reaching the caller.
     */
    private void autoRun() {
        BrowserContext context = m_state.getBrowserContext();
        AnomalyDetectionBuildStepOptions options = (AnomalyDetectionBuildStepOptions) context.getOptions();
        
        // Input schema and table come from the output data descriptor of the activity's build
        // step, not from the case table the name is based on.
        String inputSchema =  context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();
        String inputTable =  context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();

        // Starts as null, so the check in the try block always generates a unique name.
        String modelName = null;
        // The activity's case column becomes the sequence attribute of the sequence ID step.
        String caseID = context.getActivity().getCaseColumn().getName();


        Vector validations = context.getValidations();
        
        // Algorithm settings come from the context's build step options; degree is always passed
        // as null.
        KernelFunction kernelFunction = options.getKernelFunction();
        Double  convergenceTolerance = options.getTolerance();
        Double  Std = options.getStd();
        Double   degree = null;
        Integer cacheSize = options.getKernelCacheSize();
        Double  generalNumber =  options.getOutliner();
        boolean globalConvergence = options.isLearningEnabled();

        try {
            if (modelName == null) {
                // The name is derived from the case table name with the "_SV" suffix, and is made
                // unique against the current connection.
                modelName = ValidationUtil.createUniqueModelName(context.getActivity().getCaseTable().getName(),
                                                                 m_state.getConnection(), "_SV");
            }
            
            //here we are faking out the step state objects and are validating them as soon as they are created         
            m_state.construct();          

            //Data State
            ModelDataState modelDataState = 
                new ModelDataState(m_state, "DATA_STEP_NAME",
                StepType.DATA_STEP);
            modelDataState.setSelectedSchemaName(inputSchema);
            modelDataState.setSelectedTableName(inputTable);

            // Uses the sampled input descriptor from the context as the data step's input.
            modelDataState.setInputCDS(context.getSampledInputDataDescriptor());

            m_state.addStep(StepType.DATA_STEP, modelDataState);
            //here we call attribute profile and fill in the data step so that the algorithm
            // has some data to work with....
            
            AttributeExtractProcess extractProcess = 
                new AttributeExtractProcess(modelDataState,true,true);
            // Attribute extraction runs under a progress bar and waitUntilDone blocks until it
            // ends; an exception the process captured is rethrown so the outer catch records it.
            ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), "",extractProcess, true,true);
            extractProcess.setProgressBar(pb);
            pb.start("", "");
            pb.waitUntilDone();
            if (extractProcess.getException() != null)
                throw extractProcess.getException();
            
            //Algorithm State
            AnomalyDetectionAlgorithmState algorithmState =
                new AnomalyDetectionAlgorithmState(m_state, "DATA_STEP_NAME",
                StepType.ALGORITHM_STEP);
            // Wraps a one-class SVM state built from the option values read above.
            algorithmState.setSupportVectorMachineAlgorithm(
                new OneClassSVMAlgorithmState(algorithmState,  kernelFunction,convergenceTolerance,Std,degree,cacheSize,
                    generalNumber,globalConvergence));
            
            // Validation results are appended to the context's validations vector, the same vector
            // that is stored on the state on every exit path.
            algorithmState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }
            // The algorithm step is added only after its validation passes.
            m_state.addStep(StepType.ALGORITHM_STEP, algorithmState);
            
            //Case ID State (Sequence)
            SequenceAttributeState sequenceAttributeState =
                new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME",
                StepType.SEQ_ID_STEP);
            // The sequence step is added without a validate call.
            sequenceAttributeState.setSequenceAttribute(caseID);

            m_state.addStep(StepType.SEQ_ID_STEP, sequenceAttributeState);
            
            //Data Usage State
            DataUsageState dataUsageState =
                new DataUsageState(m_state, "DATA_USAGE_STEP_NAME",
                StepType.DATA_USAGE_STEP);
            // The data usage step is validated with no values set on it beforehand.
            dataUsageState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }
            m_state.addStep(StepType.DATA_USAGE_STEP, dataUsageState);

            //Name State
            ModelNameState nameState = new ModelNameState(m_state, "NAME_STEP_NAME",
                StepType.NAME_STEP);
            // The generated name is validated here, before the name step is added.
            nameState.setModelName(modelName);
            nameState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }
            m_state.addStep(StepType.NAME_STEP, nameState);

            //finish state
            FinishState finishState =
                new FinishState(m_state, "FINISH_STEP_NAME",
                StepType.FINISH_STEP);
            // The finish step takes its default settings rather than values from the options.
            finishState.loadDefault();
            m_state.addStep(StepType.FINISH_STEP, finishState);
            
            
            // Runs the state's mining builder under a second progress bar, blocking until it ends,
            // then rethrows any exception the builder captured.
            ProgressBar dialog = new ProgressBar(BrowserFrame.getMainFrame(), "",
                                                 m_state.getMiningBuilder(), true,true);
            m_state.getMiningBuilder().setProgressBar(dialog);
            dialog.start("", "");
            dialog.waitUntilDone();
            if (m_state.getMiningBuilder().getException() != null) {
                throw m_state.getMiningBuilder().getException();
            }
            // Reached only when every validation passed and the build threw nothing, so the wizard
            // is marked finished only on full success.
            m_state.setValidations(validations);
            m_state.setWizardFinished();
            
            
        } catch (Exception e1) {
            try {
            // If recording the failure itself throws, the error is only printed, so autoRun still
            // returns normally.
            validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e1));
            m_state.setValidations(validations);
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    
    }

            
    /**
     * Task run by the progress bar from init(): builds the dialog and the pages, constructs the
     * state, and then either fills the data and sequence states from the activity or, for a copy,
     * loads every step page. Any exception clears m_displayUI.
     */
    public void run() {
        try{
            BrowserContext context = m_state.getBrowserContext();
            // True only when the launch point is the activity guide; in that case the data and
            // case ID come from the activity and their pages are hidden.
            boolean fromActivity = 
                (context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) ? true : false;

            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            m_wDialog =
                new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 550));
            m_state.setDM4JWizardDialog(m_wDialog);
            // Set to true before any page is added.
            this.setMustFinish(true);
            m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("ONE_CLASS_SVM_BUILD_WIZARD_NAME"));
            m_wDialog.setFinishPageIncluded(true);
            this.addWizardListener(this);
            m_WelcomePage = createWelcomePage();
            this.addPage(m_WelcomePage);
            m_wDialog.setWelcomeWizardPage(m_WelcomePage);
            m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
            // Disabled and hidden when launched from the activity, because run() fills this step's
            // state from the activity below.
            m_DataPage.setEnabled(!fromActivity);
            m_DataPage.setVisible(!fromActivity);
            this.addPage(m_DataPage);
            
            m_AlgorithmPage = new AnomalyDetectionAlgorithmPage(m_state, StepType.ALGORITHM_STEP);
            this.addPage(m_AlgorithmPage);

            m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
            m_SeqIdPage.setEnabled(!fromActivity);
            m_SeqIdPage.setVisible(!fromActivity);
            this.addPage(m_SeqIdPage);
            
            m_DataUsagePage = new DataUsagePage(m_state, StepType.DATA_USAGE_STEP);
            this.addPage(m_DataUsagePage);
            m_NamePage = new ModelNamePage(m_state, StepType.NAME_STEP);
            this.addPage(m_NamePage);
            m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
            this.addPage(m_FinishPage);

            // Called after every page is added; the step states used below are then read back from
            // the data and sequence ID pages.
            m_state.construct();
            //set up the Data Step from the Activity ...
            if (fromActivity) {
                // Fills the data step the same way autoRun() does: build step output schema and
                // table, plus the sampled input descriptor.
                ModelDataState modelDataState = (ModelDataState)  ((DM4JPage) m_DataPage).getWizardStepState();
                modelDataState.setSelectedSchemaName(context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema());
                modelDataState.setSelectedTableName(context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable());
                modelDataState.setInputCDS(context.getSampledInputDataDescriptor());
                Vector validations = new Vector();
                modelDataState.postValidate(validations);
                //set the CaseID State
                SequenceAttributeState sequenceAttributeState  = (SequenceAttributeState)
                    ((DM4JPage) m_SeqIdPage).getWizardStepState();
                // From the activity the case ID is required and switched on, using the activity's
                // case column.
                sequenceAttributeState.setCaseIdOptional(false);
                sequenceAttributeState.setUseCaseId(true);
                sequenceAttributeState.setSequenceAttribute(context.getActivity().getCaseColumn().getName());
            
            } else { 
                // a copied wizard loads the saved state into its pages
                if (m_copy) {
                    // Starts at 1 to skip the welcome page at index 0, which is not cast to
                    // DM4JPage.
                    for (int i = 1; i < this.getPageCount(); i++) {
                        DM4JPage page = (DM4JPage)this.getPageAt(i);
                        page.load();
                    }
                }
            }
        } catch (Exception e) {
            // The failure is not rethrown; the cleared flag is the only signal that reaches
            // init().
            m_displayUI = false;  
        } finally {
            // Runs on success and on failure so init() stops waiting, and the wait cursor set
            // above is always reset.
            progressDlg.setDoneStatus();
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Runs run() under a non-cancelable progress bar and blocks until it is done; the dialog is
     * shown only if run() left m_displayUI true.
     */
    private void init() throws Exception {
        progressDlg = new ProgressBar(BrowserFrame.getMainFrame(),
                                      ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), 
                                      this, true);
        
        progressDlg.setCancelable(false);
        progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
        progressDlg.waitUntilDone();

        // Checked after the wait because run() may have cleared the flag.
        if (m_displayUI) {
            m_wDialog.runDialog();
        }

    }

    /**
     * Create the Welcome Screen
     * @return DM4JWelcomePage
     */
    private DM4JWelcomePage createWelcomePage() throws Exception {
        // Builds the welcome text from resource labels: two newlines, then LINE1 and LINE2 joined
        // by a space, a blank line, the closer, a blank line, and the click-next label followed by
        // a newline.
        try {

            String title = ResourceUtilities.getUILabel("WELCOME_ONE_CLASS_SVM_MODEL_BUILD_INTRO");

            StringBuffer content = new StringBuffer("\n");
            content.append("\n");
            content.append(ResourceUtilities.getUILabel("WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE1"));
            content.append(" ");
            content.append(ResourceUtilities.getUILabel("WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE2"));
            content.append("\n\n");
            content.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
            content.append("\n\n");
            content.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
            content.append("\n");

            DM4JWelcomePage wp =
                new DM4JWelcomePage(m_state.getImage(), title, content.toString(), g_showNextTimeID);
            // Attaches the welcome help topic to the page's content component.
            DM4JWizardHelp.registerTopic(wp.getContent(), "dm4j_one_class_svm_build_welcome_html");
            return wp;
        } catch (Exception e) {
                throw e;
        }

    }

}
