/*
 * Runs a stratified split transformation wizard with five steps: data selection, output name,
 * target column, split settings and finish. Each step keeps its state on one shared
 * StratifiedSplitState. The constructor chosen picks the mode. The interactive mode builds the
 * pages inside run(), behind a progress dialog, and then shows the wizard dialog. The non-UI mode
 * registers the five step states, then loads and validates them in order, stopping at the first
 * error, and builds and executes the transformation. The code-generation mode follows the same
 * chain but calls constructCodGen instead of executing.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Date;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedSplitState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSplitTargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.SplitTableNamePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.StratifiedSplitTargetPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable because init() passes this object to a ProgressBar as its task, and run() is
 * where the dialog and pages get built.
 */
public class StratifiedSplitWizard extends DM4JWizard implements Runnable
{
    /**
     * Passed to the superclass by the UI constructors; the code-generation constructor passes an
     * empty image name instead.
     */
    static public final String LEFT_IMAGE_OF_WIZARD      =  "transform_split.gif";

    /**
     * Shared by every step state and page; it is assigned in buildWizard or buildWizardForCodeGen
     * before any step is created.
     */
    StratifiedSplitState          m_state;
    /**
     * Created only in run(), so it stays null in the non-UI and code-generation modes; run() also
     * hands it to m_state.
     */
    DM4JWizardDialog              m_wDialog;
    ImageWizardPage               m_currentPage;

    /**
     * The page fields are assigned only in run(); m_DataPage and m_TargetColPage are later cast to
     * DM4JPage to reach their step states.
     */
    DM4JWelcomePage         m_WelcomePage;
    ImageWizardPage         m_DataPage;
    ImageWizardPage         m_NamePage;
    ImageWizardPage         m_TargetColPage;
    ImageWizardPage         m_SettingsPage;
    ImageWizardPage         m_FinishPage;

    boolean                       m_displayUI         = true;   // default behavior.  Look at autoRun()

    /**
     * Assigned in init() before the progress task starts; run() calls setDoneStatus on it in its
     * finally block, so run() depends on init() having set it.
     */
    ProgressBar                   progressDlg         ;
    /**
     * Set by run() when building the pages fails, and rethrown by init() after waitUntilDone
     * returns.
     */
    Exception                     m_runException;

    /**
     * Key passed to the welcome page for its skip-next-time setting.
     */
    final static String g_skipNextTimeID            = "WELCOMETRANSFORMSTRATSPLIT";

    /**
     * Delegates with displayUI true, so this constructor always takes the interactive path.
     */
    public StratifiedSplitWizard( StratifiedSplitState wizardState )
        throws Exception
    {
        this ( wizardState, true );
    }

    public StratifiedSplitWizard( StratifiedSplitState wizardState, boolean displayUI )
        throws Exception
    {
        // The superclass receives the state and the wizard image before this constructor copies
        // the display flag.
        super( wizardState, LEFT_IMAGE_OF_WIZARD );

        m_displayUI = displayUI;
        wizardState.setDisplayUI( m_displayUI );                      // so that there is just one flag at all levels

        buildWizard( wizardState );
    }

    private void buildWizard( StratifiedSplitState wizardState )
            throws Exception
    {
        try
        {
            // Must be set before init() or autoRun(), because both read m_state at once.
            m_state      = wizardState;

            if ( m_displayUI )
            {
                init();
            }
            else
            {
                // Create a set of states that would be used by a non-UI run
                autoRun();
            }

        }
        catch (Exception x)
        {
            throw x;
        }

    }

    /**
     * This function is used by an auto build process.
     */

    private void autoRun()
    {
        // The validations Vector from the browser context collects results from every step, and it
        // is stored on m_state on every exit except an exception that the inner catch swallows, so
        // callers read the outcome from the state rather than from a thrown exception.
        BrowserContext browserContextState = m_state.getBrowserContext();
        ComplexDataStructure inputDataDescriptor = null;
        inputDataDescriptor = browserContextState.getInputDataDescriptor();
        Vector validations = browserContextState.getValidations();
        // startTime is set only under debug, and the finally block reads it only under debug; this
        // relies on isDebug() giving the same answer at both points.
        Date startTime = null;
        if ( DiscretizeDataSource.isDebug() )
        {
            System.out.println( "Split Wizard:" );
            System.out.println( "======================" );
            System.out.println( "\tInput data" );
            String tableName = inputDataDescriptor.getCaseTable();
            // The sampled descriptor is the wizard's output side, so the lineage printout relates
            // the output view to the input table.
            ComplexDataStructure wizardOutput = browserContextState.getSampledInputDataDescriptor();
            String viewName  = wizardOutput.getCaseTable();
            ActivityUtils.printLineage( m_state.getConnection(), browserContextState.getSampledInputDataDescriptor(), browserContextState.getInputDataDescriptor(), viewName, tableName );
            Date d = new Date();
            startTime = d;
        }
        try
        {
            //
            // Create all the state classes using the
            // information supplied via the state machine.
            //
            CaseCountDataState caseCountDataState = new CaseCountDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
            // All five steps are registered on m_state before any of them is loaded, so the state
            // holds the full set even if validation stops early.
            m_state.addStep( StepType.DATA_STEP, caseCountDataState ); // connects the Wizard Step to the State Machine Step


            SplitNameState SplitNameState = new SplitNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            m_state.addStep( StepType.NAME_STEP, SplitNameState);

            // The target step uses SETTING_STEP and the settings step uses SETTING_STEP_1,
            // matching the step types that run() gives the corresponding pages.
            StratifiedSplitTargetState splitTargetState = new StratifiedSplitTargetState( m_state, "STRATIFIED_TARGET_STEP_NAME", StepType.SETTING_STEP );
            m_state.addStep( StepType.SETTING_STEP, splitTargetState );

            SplitSettingsState splitSettingsState = new SplitSettingsState( m_state, "SPLIT_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1 );
            m_state.addStep( StepType.SETTING_STEP_1, splitSettingsState );

            FinishState finishState  = new FinishState( m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP );
            m_state.addStep( StepType.FINISH_STEP, finishState );


            //
            //  On each wizard state call load and then validate any persisted/received information.
            //
            // Data
            // Select data page
            caseCountDataState.load();                       // LOAD INFORMATION
            // validate appends to the shared vector; the check after each step stores the vector
            // and returns, so later steps are never loaded. For example, an error from
            // splitTargetState leaves the settings and finish states unloaded and construct()
            // never runs.
            caseCountDataState.validate(validations);

            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }
            // Only the data step gets a postValidate pass, and it needs its own error check
            // because postValidate can add errors after a clean validate.
            caseCountDataState.postValidate( validations );
            if ( ValidationUtil.validationsContainsErrors( validations ) )
            {
                m_state.setValidations( validations );
                return;
            }

            SplitNameState.load();                          // LOAD INFORMATION
            SplitNameState.validate(validations);
            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }

            splitTargetState.load();                    // LOAD INFORMATION
            splitTargetState.validate( validations );
            if ( ValidationUtil.validationsContainsErrors( validations ) )
            {
                m_state.setValidations( validations );
                return;
            }


            splitSettingsState.load();                    // LOAD INFORMATION
            splitSettingsState.validate(validations);
            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }
            finishState.load();                    // LOAD INFORMATION
            finishState.validate(validations);
            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }

            //------------------------------------------
            // EXECUTE SQL  CALL  m_state.construct()
            //------------------------------------------
            m_state.construct();                 // Generate the SQL and then run it

            // construct() is reached only after all five steps validated without errors; the
            // execution process then runs under its own ProgressBar.
            ExecuteTransformationProcess el = new ExecuteTransformationProcess(m_state.getConnection(), m_state);

            ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), "", el, true, true);
            el.setProgressBar(pb);
            pb.start("","");
            // Blocks until the execution finishes; the process keeps any failure itself, so it has
            // to be fetched and rethrown after the wait.
            pb.waitUntilDone();

            if (el.getException() != null)
            {
                // Rethrowing sends execution failures into the catch below, where they become an
                // ABNORMAL_FAILURE validation.
                throw el.getException();
            }

            // Success if we get here.

            m_state.setValidations( validations );
            // Reached only when every step validated and execution raised nothing.
            m_state.setWizardFinished();

        }
        catch (Exception e2)
        {
            try
            {
                // Any exception from loading, construction or execution ends up here as an
                // ABNORMAL_FAILURE entry, so autoRun itself never throws; a failure while
                // recording it is only printed.
                validations.add( new StateValidation( GeneralError.ABNORMAL_FAILURE, e2 )); // create and add a validation to the list
                m_state.setValidations( validations );
            }
            catch( Exception some )
            {
                System.out.println( "Error: " + some.getMessage() );
                some.printStackTrace();
            }
        }
        finally
        {
            if ( DiscretizeDataSource.isDebug() )
            {
                Date endTime = new Date();
                // Integer division of milliseconds by 1000 truncates, so a 2500 ms run prints 2
                // sec.
                System.out.println( "Split step completed in:" + ((endTime.getTime() - startTime.getTime())/1000) + " sec" );
            }
        }
    }

    // --------------------------------------
    // run
    //
    //  Builds the wizard behind the progress bar started in init()
    //
    // --------------------------------------
    @Override
    public void run()
    {
        try
        {
            // Called on the progress task started by init(). The launch point decides whether the
            // data and target pages are shown or filled in from the browser context.
            BrowserContext browserContextState = m_state.getBrowserContext();
            ComplexDataStructure inputDataDescriptor = browserContextState.getInputDataDescriptor();
            boolean fromActivityGuide = browserContextState.getLaunchPoint().equals( LaunchPoint.ACTIVITY_GUIDE);

            // The wait cursor is put back to the default in the finally block, whether the build
            // succeeds or fails.
            setCursor( new Cursor(Cursor.WAIT_CURSOR));

            // Create an instance of the wizard
            m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(690, 550) );
            // The state keeps a reference to the dialog, so step code can reach it through
            // m_state.
            m_state.setDM4JWizardDialog( m_wDialog );

            setMustFinish( true );

            // Set the visible caption of the wizard
            m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("STRATIFIED_SPLIT_TRANSFORM_WIZARD_NAME"));
            m_wDialog.setFinishPageIncluded( true );

            addWizardListener(this);

            //
            //  All the wizard pages and their state machines pages are added here
            // and connected to each other via this wizard class.
            // ---------------------------------------------------------------------

            // ---- Welcome Page
            m_WelcomePage = createWelcomePage();

            // Add the 1st page
            addPage( m_WelcomePage);
            // The welcome page is both the first page added and the dialog's designated welcome
            // page.
            m_wDialog.setWelcomeWizardPage( m_WelcomePage);

            // ---- Select Data Page
            m_DataPage =  new SplitDataPage(m_state, StepType.DATA_STEP);
            // When launched from the activity guide the data page is disabled and hidden, because
            // its schema and table are set from the input descriptor below.
            m_DataPage.setEnabled( ! fromActivityGuide );
            m_DataPage.setVisible( ! fromActivityGuide );
            addPage( m_DataPage);

            // ---- Build Phase View Name and State Connector Page
            m_NamePage = new SplitTableNamePage(m_state, StepType.NAME_STEP);
            addPage( m_NamePage);

            // ---- Build target column selection
            m_TargetColPage =  new StratifiedSplitTargetPage(m_state, StepType.SETTING_STEP);
            // Hidden for the same reason: the target column comes from the activity's target
            // column further down.
            m_TargetColPage.setEnabled( ! fromActivityGuide );
            m_TargetColPage.setVisible( ! fromActivityGuide );
            addPage( m_TargetColPage);

            // ---- Build the Settings Page
            m_SettingsPage = new SplitSettingsPage(m_state, StepType.SETTING_STEP_1);
            addPage( m_SettingsPage);


            // ---- Finish Page
            m_FinishPage = new SplitFinishPage(m_state, StepType.FINISH_STEP, "SPLIT_FINISH_STEP_DESCRIPTION");
            addPage( m_FinishPage);
            // Pages are added in the order welcome, data, name, target, settings, finish, and the
            // step types follow the order used in autoRun().
            if ( fromActivityGuide )
            {
                // get the states and then populate the schema/table/column (i.e. the wizard's input data etc.)
                CaseCountDataState caseCountDataState = (CaseCountDataState) ((DM4JPage) m_DataPage).getWizardStepState();
                caseCountDataState.setSelectedSchemaName( inputDataDescriptor.getCaseSchema() );
                caseCountDataState.setSelectedTableName( inputDataDescriptor.getCaseTable() );
                // postValidate receives a fresh Vector that is then dropped, so any validations it
                // reports here are not kept.
                caseCountDataState.postValidate(  new Vector<StateValidation>() );

                StratifiedSplitTargetState stratifiedSplitTargetState = (StratifiedSplitTargetState) ((DM4JPage) m_TargetColPage).getWizardStepState();
                // The alias of the activity's target column becomes the stratification target;
                // this line runs only on the activity-guide path.
                stratifiedSplitTargetState.setTargetColumnName( browserContextState.getActivity().getTargetColumn().getAlias() );
            }
        }
        catch (Exception e)
        {
            // A failure while building the pages clears m_displayUI, so init() skips runDialog()
            // on a half-built m_wDialog, and rethrows the exception.
            m_displayUI = false;
            m_runException = e;
        }
        finally  // Make sure the wizard gets cleaned up before moving on
        {
            // In finally so that init()'s waitUntilDone is released even when building fails.
            progressDlg.setDoneStatus();
            setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
        }
    }

    // Runs run() behind a progress bar, then shows the wizard dialog if it was built
    private void init() throws Exception
    {
        // Passes this as the task, so the progress dialog runs run(); it cannot be cancelled
        // because the pages must be fully built or fully failed.
        progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), ResourceUtilities.getUILabel("STRATIFIED_SPLIT_TRANSFORM_WIZARD_NAME"), this, true);
        progressDlg.setCancelable(false);

        // Put up the progress dialog
        progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
        // Blocks until run() calls setDoneStatus, so m_runException and m_wDialog are settled
        // before they are read.
        progressDlg.waitUntilDone();
        // The exception from run() is rethrown on the caller's thread, through buildWizard, out of
        // the constructor.
        if (m_runException != null)
          throw m_runException;

        if (m_displayUI)
        {
            // Skipped when run() failed, since the catch there cleared m_displayUI.
            m_wDialog.runDialog();
        }
    }


    private DM4JWelcomePage createWelcomePage() throws Exception
    {
        try
        {
            // The instructions are laid out as two leading newlines, LINE1 and LINE2 joined by a
            // space, a blank line, the closer, a blank line, then the click-next label and a final
            // newline.
            String title = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_INTRO");

            StringBuffer instructionsBuf = new StringBuffer("\n");
            instructionsBuf.append("\n");
            instructionsBuf.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE1"));
            instructionsBuf.append(" ");
            instructionsBuf.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE2"));

            instructionsBuf.append("\n\n");
            instructionsBuf.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_CLOSER"));
            instructionsBuf.append("\n\n");
            instructionsBuf.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
            instructionsBuf.append("\n");

            String instructions = instructionsBuf.toString();

            DM4JWelcomePage wp = new DM4JWelcomePage( m_state.getImage(),
                                                      title,
                                                      instructions,
                                                      g_skipNextTimeID);
            // Attaches the help topic to the welcome page's content component.
            DM4JWizardHelp.registerTopic(wp.getContent(), "dm4j_xform_strat_split_welcome_html");
            return wp;
        }
        catch (Exception x)
        {
            throw x;
        }
    }

    //--------------------------------------------------------------
    //          CODE GENERATION SPECIFIC PIECES
    //
    // THis section needs to be maintained with the above
    //--------------------------------------------------------------


    // --------------------------------------
    // StratifiedSplitWizard  Wrapper for programatic access
    //
    //      The boolean parameters are never used.
    //      They are here to differentiate the constructor
    //
    // --------------------------------------
    public StratifiedSplitWizard(StratifiedSplitState wizardState, boolean dummy1, boolean dummy2 )
            throws Exception
    {
        // No image is passed, since this mode builds no pages or dialog.
        super( wizardState, "" );
        buildWizardForCodeGen( wizardState );
    }

    // Builds the wizards in a non-UI mode
    private void buildWizardForCodeGen( StratifiedSplitState wizardState )
            throws Exception
    {
        try
        {
            m_state      = wizardState;
            generateCode();

        }
        catch (Exception x)
        {
            throw x;
        }
    }

    // This function is used by an auto build process
    private void generateCode()
    {
        // Like autoRun(), results collect in the browser context's validations Vector; the display
        // flag is cleared here because this constructor does not go through the two-argument one.
        Vector validations = m_state.getBrowserContext().getValidations();
        m_state.setDisplayUI( false );
        try
        {
            //
            // Create all the state classes using the
            // information supplied via the state machine.
            //
            CaseCountDataState caseCountDataState = new CaseCountDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
            // Same registration and order as autoRun(), so both non-UI paths give the state the
            // same five steps.
            m_state.addStep( StepType.DATA_STEP, caseCountDataState ); // connects the Wizard Step to the State Machine Step


            SplitNameState SplitNameState = new SplitNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
            m_state.addStep( StepType.NAME_STEP, SplitNameState);

            StratifiedSplitTargetState splitTargetState = new StratifiedSplitTargetState( m_state, "STRATIFIED_TARGET_STEP_NAME", StepType.SETTING_STEP );
            m_state.addStep( StepType.SETTING_STEP, splitTargetState );

            SplitSettingsState splitSettingsState = new SplitSettingsState( m_state, "SPLIT_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1 );
            m_state.addStep( StepType.SETTING_STEP_1, splitSettingsState );

            FinishState finishState  = new FinishState( m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP );
            m_state.addStep( StepType.FINISH_STEP, finishState );


            //
            //  On each wizard state call load and then validate any persisted/received information.
            //
            // Data
            // Select data page
            caseCountDataState.load();                       // LOAD INFORMATION
            caseCountDataState.validate(validations);

            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }
            // As in autoRun(), only the data step is post-validated, and it is checked again
            // afterwards.
            caseCountDataState.postValidate( validations );
            if ( ValidationUtil.validationsContainsErrors( validations ) )
            {
                m_state.setValidations( validations );
                return;
            }

            SplitNameState.load();                          // LOAD INFORMATION
            SplitNameState.validate(validations);
            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }

            splitTargetState.load();                    // LOAD INFORMATION
            splitTargetState.validate( validations );
            if ( ValidationUtil.validationsContainsErrors( validations ) )
            {
                m_state.setValidations( validations );
                return;
            }


            splitSettingsState.load();                    // LOAD INFORMATION
            splitSettingsState.validate(validations);
            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }
            // If the finish step passes, constructCodGen() runs instead of construct(). There is
            // no progress bar, execution or debug timing in this path.
            finishState.load();                    // LOAD INFORMATION
            finishState.validate(validations);
            if ( ValidationUtil.validationsContainsErrors(validations) )
            {
                m_state.setValidations(validations);
                return;
            }

            //------------------------------------------
            // Generate CODE  CALL  m_state.constructCodGen()
            //------------------------------------------
            m_state.constructCodGen();

            // Success if we get here.

            m_state.setWizardFinished();

        }
        catch (Exception e2)
        {
            try
            {
                // Failures from loading or from constructCodGen() become an ABNORMAL_FAILURE
                // validation on the state; the constructor therefore returns normally and callers
                // must check the validations.
                validations.add( new StateValidation( GeneralError.ABNORMAL_FAILURE, e2 )); // create and add a validation to the list
                m_state.setValidations( validations );
            }
            catch( Exception some )
            {
                System.out.println( "Error: " + some.getMessage() );
                some.printStackTrace();
            }
        }
    }

}
