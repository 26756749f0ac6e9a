/*
 * Runs the split transformation either through a wizard dialog or without any UI, filling a shared
 * SplitState with one step state per stage: data, name, settings and finish. With UI, init hands
 * this wizard to a progress bar that calls run() to build the welcome and step pages, then opens
 * the dialog. Without UI, autoRun creates the step states itself, loads and validates them in
 * wizard order, stops at the first step whose validation has errors, then constructs the
 * transformation and executes it behind a progress bar. A third constructor walks the same steps
 * but only generates code. In both headless paths, validation messages and failures are recorded
 * on the state rather than thrown.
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
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.SplitState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitTableNamePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that init can pass the wizard to a ProgressBar, which runs the page
 * construction in run() while the bar is shown.
 */
public class SplitWizard extends DM4JWizard implements Runnable {

    public static final String LEFT_IMAGE_OF_WIZARD = "transform_split.gif";

    SplitState m_state;

    DM4JWizardDialog m_wDialog;
    ImageWizardPage m_currentPage;
    DM4JWelcomePage m_WelcomePage;
    ImageWizardPage m_DataPage;
    ImageWizardPage m_NamePage;
    ImageWizardPage m_SettingsPage;
    ImageWizardPage m_FinishPage;

    /**
     * Chooses between the dialog path (init) and the headless path (autoRun); set once in the
     * constructor and copied to the state.
     */
    boolean m_displayUI = true;
    
    ProgressBar  progressDlg;
    /**
     * Holds the exception run() caught while building pages; init rethrows it once the progress
     * bar is done.
     */
    Exception m_runException;
    /**
     * Passed as the last argument of the welcome page constructor in createWelcomePage.
     */
    static final String g_skipNextTimeID = "WELCOMETRANSFORMSPLIT";

    /**
     * Same as the two-argument constructor with displayUI true, so the dialog is shown.
     */
    public SplitWizard(SplitState state) throws Exception {
        this(state, true);
    }

    /**
     * All work happens inside the constructor: with displayUI true it blocks through init and the
     * dialog, with false it runs autoRun to the end, so callers read the outcome from the state
     * afterwards.
     */
    public SplitWizard(SplitState state, boolean displayUI) throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);
        m_displayUI = displayUI;
        // Stored on the state before buildWizard creates any steps.
        state.setDisplayUI(m_displayUI);
        buildWizard(state);
    }

    private void buildWizard(SplitState state) throws Exception {
        try {
            m_state = state;

            if (m_displayUI) {
                init();
            } else {
                autoRun();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Headless run of the whole wizard, returning early with the validations set on the state as
     * soon as any step reports errors.
     */
    private void autoRun() {
        CaseCountDataState dataState;
        SplitNameState nameState;
        SplitSettingsState outputState;
        FinishState finishState;

        BrowserContext bContext = m_state.getBrowserContext();
        bContext.getInputDataDescriptor();

        // This is the browser context's own list; it is filled in place and also set on the state,
        // so messages are visible through both.
        Vector validations = bContext.getValidations();

        try {
            // All four step states are registered under their StepType before any is loaded, so
            // they exist together on the state during load and validate.
            dataState = new CaseCountDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
            m_state.addStep(StepType.DATA_STEP, dataState);

            nameState = new SplitNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            m_state.addStep(StepType.NAME_STEP, nameState);

            outputState = new SplitSettingsState(m_state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            m_state.addStep(StepType.SETTING_STEP, outputState);

            finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
            m_state.addStep(StepType.FINISH_STEP, finishState);

            // The data step gets a second pass, postValidate, which runs only if its plain
            // validate added no errors.
            dataState.load();
            dataState.validate(validations);

            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            dataState.postValidate(validations);

            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            nameState.load();
            nameState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            outputState.load();
            outputState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            finishState.load();
            finishState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }
            // Reached only when every step passed validation.
            m_state.construct();

            ExecuteTransformationProcess chain = new ExecuteTransformationProcess(m_state.getConnection(), m_state);

            // waitUntilDone blocks until the chain ends; an exception the chain captured is
            // rethrown so the catch below records it like any other failure.
            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), "", chain, true, true);
            chain.setProgressBar(progressBar);
            progressBar.start("", "");
            progressBar.waitUntilDone();

            if(chain.getException()!=null) throw chain.getException();
            
            // On success the collected validations, which hold no errors, are stored and the
            // wizard is marked finished.
            m_state.setValidations(validations);
            m_state.setWizardFinished();
        } catch (Exception ex) {
            try {
                // Any failure becomes an ABNORMAL_FAILURE entry carrying the exception; if even
                // recording it fails, the error is only printed.
                validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
                m_state.setValidations(validations);
            } catch (Exception ex2) {
                System.out.println("Error: " + ex2.getMessage());
                ex2.printStackTrace();
            }
        }

    }

    /**
     * Page construction for the dialog path, run through the ProgressBar created in init; the
     * finally block marks that bar done in every case so init can go on.
     */
    @Override
    public void run() {

        try {
            BrowserContext bContext = m_state.getBrowserContext();
            ComplexDataStructure cds = bContext.getInputDataDescriptor();

            LaunchPoint launchPoint = bContext.getLaunchPoint();
            // From the activity guide the input is already given by the descriptor, so the data
            // page is both disabled and hidden below.
            boolean launchedFromActivityGuide = launchPoint.equals(LaunchPoint.ACTIVITY_GUIDE);
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Dialog is owned by the browser main frame and sized 690 by 550 pixels; the state
            // keeps a reference to it.
            m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(690, 550));
            m_state.setDM4JWizardDialog(m_wDialog);
            setMustFinish(true);

            m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("SPLIT_TRANSFORM_WIZARD_NAME"));
            m_wDialog.setFinishPageIncluded(true);
            addWizardListener(this);

            m_WelcomePage = createWelcomePage();
            addPage(m_WelcomePage);
            // The welcome page is added as the first page and also registered with the dialog as
            // its welcome page.
            m_wDialog.setWelcomeWizardPage(m_WelcomePage);

            m_DataPage = new SplitDataPage(m_state, StepType.DATA_STEP);
            m_DataPage.setEnabled(!launchedFromActivityGuide);
            m_DataPage.setVisible(!launchedFromActivityGuide);
            addPage(m_DataPage);

            m_NamePage = new SplitTableNamePage(m_state, StepType.NAME_STEP);
            addPage(m_NamePage);

            m_SettingsPage = new SplitSettingsPage(m_state, StepType.SETTING_STEP);
            addPage(m_SettingsPage);

            // The finish page gets its description from the SPLIT_FINISH_STEP_DESCRIPTION resource
            // key.
            m_FinishPage = new SplitFinishPage(m_state, StepType.FINISH_STEP, "SPLIT_FINISH_STEP_DESCRIPTION");
            addPage(m_FinishPage);

            if (launchedFromActivityGuide) {
                // The input table is already known, so preselect it on the hidden data page
                CaseCountDataState dataStep = (CaseCountDataState) ((DM4JPage) m_DataPage).getWizardStepState();
                dataStep.setSelectedSchemaName(cds.getCaseSchema());
                dataStep.setSelectedTableName(cds.getCaseTable());
                Vector vs = new Vector();
                dataStep.postValidate(vs);

            }

        } catch (Exception ex) {
            // Clearing the flag here is what stops init() from opening the dialog after a failure
            // while building the pages; init() rethrows the exception.
            m_displayUI = false;
            m_runException = ex;

            return;
        } finally {
            // progressDlg is created in init before this method runs, and the cursor is restored
            // even after a failure.
            progressDlg.setDoneStatus();
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }

    /**
     * Builds the pages under a non-cancelable progress bar, rethrows any failure stored by run(),
     * and opens the dialog only if m_displayUI is still true.
     */
    private void init() throws Exception {

        progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("SPLIT_TRANSFORM_WIZARD_NAME"), this, true);
        progressDlg.setCancelable(false);

        progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
        // Blocks until run() has finished and set the progress bar's done status.
        progressDlg.waitUntilDone();
        if (m_runException != null)
          throw m_runException;

        if (m_displayUI) {
            m_wDialog.runDialog();
        }
    }

    /**
     * Assembles the welcome text as two blank lines, LINE1 and LINE2 joined by a space, a blank
     * line, the closer, a blank line, the click-next prompt and a final newline.
     */
    private DM4JWelcomePage createWelcomePage() throws Exception {

        try {
            String title = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SPLIT_INTRO");
            StringBuffer sb = new StringBuffer("\n");
            sb.append("\n");
            sb.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SPLIT_LINE1"));
            sb.append(" ");
            sb.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SPLIT_LINE2"));
                     
            sb.append("\n\n");
            sb.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_SPLIT_CLOSER"));
            sb.append("\n\n");
            sb.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
            sb.append("\n");

            DM4JWelcomePage wPage = new DM4JWelcomePage(m_state.getImage(), title, sb.toString(), g_skipNextTimeID);
            // Attaches the split welcome help topic to the page content.
            DM4JWizardHelp.registerTopic(wPage.getContent(), "dm4j_xform_split_welcome_html");
            return wPage;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    // For code generation; the two flags are not used.
    public SplitWizard(SplitState state, boolean codeGen, boolean skipWelcomePage ) throws Exception {
        // Passes an empty image name and never calls init or autoRun, so no dialog or progress bar
        // is created.
        super(state, "");
        buildWizardForCodeGen(state);
    }
    
    private void buildWizardForCodeGen(SplitState state) throws Exception {
        try {
            m_state = state;
            generateCode();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Same step sequence and early returns as autoRun, but ends in constructCodGen instead of
     * executing the transformation, and prints the stack trace of any failure.
     */
    private void generateCode() {
        CaseCountDataState dataState;
        SplitNameState nameState;
        SplitSettingsState outputState;
        FinishState finishState;

        BrowserContext bContext = m_state.getBrowserContext();

        Vector validations = bContext.getValidations();

        // Forces the state into non-UI mode, since this constructor path does not set it.
        m_state.setDisplayUI(false);
       
        try {
            dataState = new CaseCountDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
            m_state.addStep(StepType.DATA_STEP, dataState);

            nameState = new SplitNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            m_state.addStep(StepType.NAME_STEP, nameState);

            outputState = new SplitSettingsState(m_state, "SAMPLE_SETTINGS_STEP_NAME", StepType.SETTING_STEP);
            m_state.addStep(StepType.SETTING_STEP, outputState);

            finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
            m_state.addStep(StepType.FINISH_STEP, finishState);

            dataState.load();
            dataState.validate(validations);

            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            dataState.postValidate(validations);

            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            nameState.load();
            nameState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            outputState.load();
            outputState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }

            finishState.load();
            finishState.validate(validations);
            if (ValidationUtil.validationsContainsErrors(validations)) {
                m_state.setValidations(validations);
                return;
            }
            // Reached only after all steps validated without errors; the state is then marked
            // finished just as in autoRun.
            m_state.constructCodGen();
            m_state.setWizardFinished();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
                m_state.setValidations(validations);
            } catch (Exception ex2) {
                System.out.println("Error: " + ex2.getMessage());
                ex2.printStackTrace();
            }
        }
    }
  
}
