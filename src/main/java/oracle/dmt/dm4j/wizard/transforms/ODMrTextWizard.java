/*
 * Runs the text transformation wizard, either as a dialog of pages or as a headless run that needs
 * no user input. The constructor picks the path from displayUI and runs it at once. In the UI
 * path, init() passes this Runnable to a ProgressBar; run() builds the dialog and pages, and
 * init() then rethrows any failure or shows the dialog. In the headless path, autoRun() registers
 * one state per step, then loads and validates each step in order, stopping at the first error.
 * Once every step passes, it builds the state and executes the transformation behind a progress
 * bar, reporting errors through the state's validations.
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
import oracle.dmt.dm4j.wizard.state.transforms.ODMrTextState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextContextIndexSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFeatureExtractionSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextFinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ODMrTextNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextCaseIdState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TextSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ODMrTextContextIndexSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ODMrTextFeatureExtractionSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ODMrTextFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ODMrTextTableNamePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextCaseIdPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TextSettingsPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that init() can hand this object to a ProgressBar, whose work is the page
 * building in run().
 */
public class ODMrTextWizard extends DM4JWizard implements Runnable {
    public final static String LEFT_IMAGE_OF_WIZARD = "transform_text.gif";

    /**
     * Shared by every step page and step state; the wizard's results and validations are stored
     * here.
     */
    ODMrTextState m_state;
    DM4JWizardDialog m_wDialog;
    ImageWizardPage m_currentPage;
    DM4JWelcomePage m_WelcomePage;
    ImageWizardPage m_DataPage;
    ImageWizardPage m_NamePage;
    ImageWizardPage m_TransformCaseIdPage;   
    ImageWizardPage m_TransformSettingPage;
	ImageWizardPage m_TransformContextIndexSettingPage;
	ImageWizardPage m_TransformFeatureExtractionSettingPage;
    /**
     * Created in init() and marked done by run() in its finally block, so run() relies on init()
     * having set it first.
     */
    ProgressBar progressDlg;
    /**
     * Set by run() when page building fails, then read and rethrown by init() after the progress
     * bar finishes.
     */
    Exception m_runException;
    ImageWizardPage m_FinishPage;
    /**
     * Chosen by the constructor; run() clears it on failure so init() does not show the dialog.
     */
    boolean m_displayUI = true;
    /**
     * Passed to the welcome page as its skip-next-time id.
     */
    static final String g_skipNextTimeID = "TRANSFORMODMRTEXT";

    /**
     * Defaults to the interactive UI path.
     */
    public ODMrTextWizard(ODMrTextState state) throws Exception {
      this(state, true);
    }
    /**
     * The whole wizard runs inside the constructor, so this call only returns after buildWizard
     * has finished either path.
     */
    public ODMrTextWizard(ODMrTextState state, boolean displayUI) throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);
        
        m_displayUI = displayUI;

        buildWizard(state);
    }
    
    private void buildWizard(ODMrTextState state) throws Exception {
      try {
        m_state = state;
        if (m_displayUI)
          init();
        else
          autoRun();
      } catch(Exception ex) {
        throw ex;
      }
    }
    
    /**
     * Never throws; every outcome, success or failure, is reported by storing the validations
     * vector in m_state.
     */
    private void autoRun() {
      BrowserContext context = m_state.getBrowserContext();
      context.getInputDataDescriptor();
      // The context's own validations vector collects the messages from every step and is what
      // gets stored back in the state.
      Vector v = context.getValidations();

      try {
        // auto-run transformation with activity context settings

        TextDataState textDataState = new TextDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
        m_state.addStep(StepType.DATA_STEP, textDataState);

        ODMrTextNameState textNameState = new ODMrTextNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
        m_state.addStep(StepType.NAME_STEP, textNameState);

        TextCaseIdState textCaseState = new TextCaseIdState(m_state, "SEQUENCEID_STEP_NAME", StepType.SETTING_STEP);
        m_state.addStep(StepType.SETTING_STEP, textCaseState);

        TextSettingsState textSettingState = new TextSettingsState(m_state, "TEXT_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
        m_state.addStep(StepType.SETTING_STEP_1, textSettingState);
        
       
      	ODMrTextContextIndexSettingsState textContextSettingState = new ODMrTextContextIndexSettingsState(m_state, "ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_NAME", StepType.SETTING_STEP_2);
      	m_state.addStep(StepType.SETTING_STEP_2, textContextSettingState);
      	
      	ODMrTextFeatureExtractionSettingsState textFExtractionSettingState = new ODMrTextFeatureExtractionSettingsState(m_state, "ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_NAME", StepType.SETTING_STEP_3);
      	m_state.addStep(StepType.SETTING_STEP_3, textFExtractionSettingState);

        ODMrTextFinishState finishState = new ODMrTextFinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
        m_state.addStep(StepType.FINISH_STEP, finishState);

        // Each step follows the pattern load, validate, then stop at the first error, saving v so
        // the caller can see the errors; the data step also runs postValidate with the same check.
        textDataState.load();
        textDataState.validate(v);
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
        textDataState.postValidate(v);
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
        textNameState.load();
        textNameState.validate(v);
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
        textCaseState.load();
        // If the activity names a text column, its alias becomes the single selected attribute;
        // otherwise the settings state keeps its current selection.
        if (context.getActivity().getTextColumn() != null) {
          String alias = context.getActivity().getTextColumn().getAlias();
          String[] include = {alias};
          textSettingState.setSelectedAttributes(include);
        }
        textSettingState.validate(v); 
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
        
        textContextSettingState.load();
        textContextSettingState.validate(v);
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
        textFExtractionSettingState.load();
        textFExtractionSettingState.validate(v);
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
        
        
        finishState.load();
        finishState.validate(v);
        if (ValidationUtil.validationsContainsErrors(v)) {
          m_state.setValidations(v);
          return;
        }
       
        // Reached only when no step reported an error, so the state is built from fully validated
        // steps.
        m_state.construct();

        ExecuteTransformationProcess execProc = 
          new ExecuteTransformationProcess(m_state.getConnection(), 
            m_state);

        // The ProgressBar drives execProc, and waitUntilDone blocks until it ends; a failure
        // inside execProc is only visible afterwards through getException.
        ProgressBar progressBar = 
          new ProgressBar(BrowserFrame.getMainFrame(), "", execProc, true, true);
        execProc.setProgressBar(progressBar);

        progressBar.start("", "");
        progressBar.waitUntilDone();

        // Rethrown so that the catch below records it as an ABNORMAL_FAILURE validation rather
        // than letting it escape.
        if (execProc.getException() != null) {
          throw execProc.getException();
        }
        // On success v may still hold non-error messages, which are stored before the state is
        // marked finished.
        m_state.setValidations(v);
        m_state.setWizardFinished();
      } catch(Exception ex) {
        // If recording the failure itself throws, that second error is printed to standard output
        // and otherwise ignored.
        try {
          v.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, ex));
          m_state.setValidations(v);
        } catch(Exception ex1) {
          System.out.println("Error: " + ex1.getMessage());
          ex1.printStackTrace(); // log other errors
        }
      }
    }

    /**
     * Builds the dialog and its pages; the order of addPage calls is the order in which the pages
     * appear.
     */
    public void run() {
        try {
            BrowserContext context = m_state.getBrowserContext();
            ComplexDataStructure inputDS = context.getInputDataDescriptor();
            boolean isActivityGuide = false;


            LaunchPoint launchPoint = context.getLaunchPoint();
            // Only a launch from the activity guide sets this; in that case the data and case id
            // steps are filled from the context and their pages are disabled and hidden.
            if (launchPoint.equals(LaunchPoint.ACTIVITY_GUIDE))
                isActivityGuide = true;



            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The dialog is sized 800 by 600 and centred on the browser's main frame as its owner.
            m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(800,600));

            // Registered on the state so that steps can reach the dialog.
            m_state.setDM4JWizardDialog(m_wDialog);
            setMustFinish(true);

            m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("ODMR_TEXT_TRANSFORM_WIZARD_NAME"));

            m_wDialog.setFinishPageIncluded(true);
            addWizardListener(this);

            // The welcome page is added first and also registered with the dialog as its welcome
            // page.
            m_WelcomePage = createWelcomePage();
            addPage(m_WelcomePage);
            m_wDialog.setWelcomeWizardPage(m_WelcomePage);

            m_DataPage = new TextDataPage(m_state, StepType.DATA_STEP);
            // The page is still added so its step state exists and can be pre-filled below, but
            // the user cannot see or reach it.
            m_DataPage.setEnabled(!isActivityGuide);
            m_DataPage.setVisible(!isActivityGuide);

            addPage(m_DataPage);
            m_NamePage = new ODMrTextTableNamePage(m_state, StepType.NAME_STEP);
            addPage(m_NamePage);
            m_TransformCaseIdPage = new TextCaseIdPage(m_state, StepType.SETTING_STEP);
            addPage(m_TransformCaseIdPage);
            m_TransformCaseIdPage.setEnabled(!isActivityGuide);
            m_TransformCaseIdPage.setVisible(!isActivityGuide);
            m_TransformSettingPage = new TextSettingsPage(m_state, StepType.SETTING_STEP_1);
            addPage(m_TransformSettingPage);
         	m_TransformContextIndexSettingPage = new ODMrTextContextIndexSettingsPage(m_state, StepType.SETTING_STEP_2);
         	addPage(m_TransformContextIndexSettingPage);
         	m_TransformFeatureExtractionSettingPage = new ODMrTextFeatureExtractionSettingsPage(m_state, StepType.SETTING_STEP_3);
         	addPage(m_TransformFeatureExtractionSettingPage);
            m_FinishPage = new ODMrTextFinishPage(m_state, StepType.FINISH_STEP);
            addPage(m_FinishPage);

            if (isActivityGuide)
            {
             // The data state is taken from its page and filled with the input descriptor's case
             // schema and table; postValidate gets a throwaway vector, so any messages it adds are
             // dropped.
             TextDataState dataState =(TextDataState) ((DM4JPage) m_DataPage).getWizardStepState();
             dataState.setSelectedSchemaName(inputDS.getCaseSchema());
             dataState.setSelectedTableName(inputDS.getCaseTable());
             dataState.postValidate(new Vector());
             if (context.getActivity().getTextColumn() != null) {
               // Here the text column's name is selected, whereas autoRun() selects the column
               // alias.
               String name = context.getActivity().getTextColumn().getName();
               TextSettingsState settingsState =(TextSettingsState) ((DM4JPage) m_TransformSettingPage).getWizardStepState();
               settingsState.setSelectedAttributes(new String [] {name});
             }
            }
            else   ((TextDataPage) m_DataPage).load(); 
        } catch(Exception app) {
            // Any failure while building pages turns the UI off, so init() skips runDialog() and
            // never shows a half-built wizard; init() rethrows the exception.
            m_displayUI = false;
            m_runException = app;
        } finally {
            // Runs on both success and failure so that init()'s waitUntilDone returns and the
            // cursor is restored.
            progressDlg.setDoneStatus(); // This will cause progress bar to take itself down
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    /**
     * Blocks while run() builds the pages behind a progress bar that cannot be cancelled.
     */
    private void init() throws Exception {

        // The wizard pages are built in run() behind the progress bar;
        // once it is done the wizard dialog is displayed.
        progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("ODMR_TEXT_TRANSFORM_WIZARD_NAME"), this, true);
        progressDlg.setCancelable(false);
        progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
        progressDlg.waitUntilDone();
        // A failure in run() is rethrown before any dialog is shown.
        if (m_runException != null)
          throw m_runException;

        // Still true unless run() failed, and that case has already thrown above.
        if (m_displayUI)
          m_wDialog.runDialog();
    }

    /**
     * Builds the welcome text from resource labels as a blank line pair, LINE1 and LINE2 joined by
     * a space, a blank line, CLOSER, a blank line, CLICK_NEXT and a final newline; for labels A,
     * B, C, D this gives "\n\nA B\n\nC\n\nD\n".
     */
    private DM4JWelcomePage createWelcomePage() throws Exception
    {
        try {
            String title = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_ODMR_TEXT_INTRO");
            StringBuffer buf = new StringBuffer("\n");

            buf.append("\n");
            buf.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_ODMR_TEXT_LINE1"));
            buf.append(" ");
            buf.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_ODMR_TEXT_LINE2"));
            buf.append("\n\n");
            buf.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_ODMR_TEXT_CLOSER"));
            buf.append("\n\n");
            buf.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
            buf.append("\n");

            DM4JWelcomePage wpage = new DM4JWelcomePage(m_state.getImage(), title, buf.toString(), g_skipNextTimeID);
            // Links the page content to its help topic so that help opened from this page shows
            // the text activity welcome topic.
            DM4JWizardHelp.registerTopic(wpage.getContent(), "dm4j_xform_text_activity_welcome_html");
            return wpage;
        } catch(Exception app) {
            // Rethrows unchanged, so a missing label or a failed page build stops run() and ends
            // up in m_runException.
            throw app;
        }
    }
}
