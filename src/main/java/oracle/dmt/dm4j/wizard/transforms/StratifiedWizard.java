/*
 * Runs the stratified-sample transform in one of three modes: as a wizard dialog, headless, or for
 * code generation. The two-argument constructor picks between init, which hands this Runnable to a
 * progress bar whose run() builds the dialog pages, and autoRun; the three-argument constructor
 * calls generateCode. The headless and code-generation paths both register five step states on the
 * shared StratifiedState. They then load and validate those steps in order, stopping at the first
 * error and storing the collected validations on the state. A successful headless run constructs
 * and executes the transformation, while code generation only calls constructCodGen.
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
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.transforms.StratifiedState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.StratifiedTargetState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.StratifiedDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.StratifiedSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.StratifiedTargetPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TableViewNamePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Wizard for the stratified transform; its run() is the Runnable given to the progress bar in
 * init, so it doubles as the UI-building task.
 */
public class StratifiedWizard extends DM4JWizard implements Runnable
{
   // Constants 
    public static final String LEFT_IMAGE_OF_WIZARD =    "transform_stratified.gif";
     
    //member variables
    StratifiedState     m_state;
	/**
	 * Created inside run() and shown by init only after the progress bar finishes and no failure
	 * was recorded.
	 */
	DM4JWizardDialog    m_wDialog;
	ImageWizardPage		m_currentPage;
	
	// Wizard pages 
	DM4JWelcomePage	    m_WelcomePage;
	/**
	 * Page fields are assigned only in run(), so they stay null in the headless and
	 * code-generation modes.
	 */
	ImageWizardPage 	m_DataPage;
    ImageWizardPage     m_NamePage;
	ImageWizardPage	    m_TargetColPage;
	ImageWizardPage	    m_SettingPage;
	ImageWizardPage	    m_FinishPage;
	
	/**
	 * Set from the constructor and also cleared by run() on failure, which stops init from opening
	 * a dialog that was never fully built.
	 */
	boolean m_displayUI = true;

	/**
	 * Created only in init; run() calls setDoneStatus on it in its finally block, so run() depends
	 * on init having created it first.
	 */
	ProgressBar             progressDlg;                     // progress Dialog  
	/**
	 * Holds the exception caught in run() so that init can rethrow it on the caller's side after
	 * waitUntilDone returns.
	 */
	Exception               m_runException;
   
    /**
     * Passed to the welcome page as its skip-next-time identifier.
     */
    static final String g_skipNextTimeID = "TRANSFORMSTRATIFIED";

	/**
	 * Constructor
	 */ 
    public StratifiedWizard(StratifiedState state)throws Exception   {
        // Delegates with displayUI true, so this constructor always takes the dialog path.
        this( state, true);
      
    }
    
    public StratifiedWizard(StratifiedState state, boolean displayUI)throws Exception{
       
        // The image name is given to the superclass, which the welcome page later reads back
        // through m_state.getImage().
        super( state, LEFT_IMAGE_OF_WIZARD);
        m_displayUI = displayUI;
        // The mode is copied onto the shared state before buildWizard chooses between the dialog
        // path and the headless path.
        state.setDisplayUI(m_displayUI);        
        buildWizard(state);
        
    
    }
	/**
	 * Stores the state first, because both init and autoRun read m_state.
	 */
	private void buildWizard( StratifiedState state)throws Exception{
     
        try
        {

            m_state = state;
             if (m_displayUI){
                init();
    
            }else{
                autoRun();
            }
        
        }
        catch (Exception exp)
        {
            // Rethrows the same exception unchanged, so the constructor's caller sees whatever
            // init raised.
            throw exp;
        }
                
    }
    /**
     * Auto run, this will be called if the wizard is running without UI to display 
     */
    private void autoRun(){
     
        // Errors from every step accumulate in this one vector taken from the browser context, and
        // the vector is stored back on the state however the run ends.
        BrowserContext bc = m_state.getBrowserContext();
        ComplexDataStructure data = bc.getInputDataDescriptor();
        Vector validations = bc.getValidations();
        
        Date start = null;        

        // start is set only inside this branch; the finally block reads it under the same isDebug
        // check.
        if(DiscretizeDataSource.isDebug()){
                System.out.println("Sample Step:");
                System.out.println("======================");        

                System.out.println("\tInput data");
                String originalTable      = data.getCaseTable();
                String samplingTable      = bc.getSampledInputDataDescriptor().getCaseTable();
                ActivityUtils.printLineage( m_state.getConnection(), bc.getSampledInputDataDescriptor(), bc.getInputDataDescriptor(), samplingTable, originalTable);
                start = new Date();

        }
        try{
        
            /* Add the Data, View_name, Target column and column settings steps to state, load, 
               validate, post validate and set in validations for each of them
            */
            
           CaseCountDataState dataState =  new CaseCountDataState(  m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
	       // All five steps are registered before any is loaded, so each step exists on the state
	       // even if an earlier step stops the run.
	       m_state.addStep( StepType.DATA_STEP, dataState);
	       
	       TableViewNameState viewNameState = new TableViewNameState( m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
	       m_state.addStep( StepType.NAME_STEP, viewNameState );
           
           StratifiedTargetState targetColState =  new StratifiedTargetState( m_state, "STRATIFIED_TARGET_STEP_NAME", StepType.SETTING_STEP);
	       m_state.addStep( StepType.SETTING_STEP, targetColState);
	       
	       StratifiedSettingsState columnSettState =  new StratifiedSettingsState( m_state, "STRATIFIED_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
	       m_state.addStep( StepType.SETTING_STEP_1, columnSettState);
	            
	       FinishState finishState =  new FinishState( m_state,    "FINISH_STEP_NAME",    StepType.FINISH_STEP);
	       m_state.addStep( StepType.FINISH_STEP, finishState); 
	       
	       
	       // For the data step, postValidate runs only when validate added no error; an error at
	       // either stage stores the validations and returns before later steps load.
	       dataState.load();
           dataState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==false)
            {
                dataState.postValidate( validations);    
                if(ValidationUtil.validationsContainsErrors(validations))
                  {
                    m_state.setValidations( validations);
                    return;
                  }
               
            }
           else
            {
                m_state.setValidations( validations);
                return;
            }
            
           // The name step is only loaded; no validation of it happens here.
           viewNameState.load();
         
           
                                 
           // The target step follows the same validate-then-postValidate gate as the data step.
           targetColState.load();
           targetColState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==false)
            {
                targetColState.postValidate( validations);    
                if(ValidationUtil.validationsContainsErrors(validations))
                  {
                    m_state.setValidations( validations);
                    return;
                  }
               
            }
           else
            {
                m_state.setValidations( validations);
                return;
            }       
           
           // The settings and finish steps are validated but never post-validated; any error ends
           // the run here.
           columnSettState.load();
           columnSettState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==true){
                m_state.setValidations( validations);
                return;
            }
           
           finishState.load();
           finishState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==true){
                m_state.setValidations( validations);
                return;
            }
           
           // Reached only when no step reported an error; the state is constructed before the
           // execution process is given it.
           m_state.construct();
           
           ExecuteTransformationProcess process = new ExecuteTransformationProcess( m_state.getConnection(), m_state);            
           // The progress bar drives the process and blocks in waitUntilDone, so the exception
           // check below sees the finished result.
           ProgressBar processDlg = new ProgressBar( BrowserFrame.getMainFrame(), "", process, true, true);
        
           process.setProgressBar( processDlg);
           processDlg.start( "",  "");
           processDlg.waitUntilDone();
                  
           if( process.getException() != null){
                // Rethrowing sends a process failure into the catch below, which records it as an
                // ABNORMAL_FAILURE validation rather than letting it escape.
                throw process.getException();
            }
            // Success path: validations are stored and the wizard is marked finished.
            m_state.setValidations( validations);
            m_state.setWizardFinished();
  
            
        } catch(Exception  e){
    	    // Any exception becomes an ABNORMAL_FAILURE validation; if recording it also fails,
    	    // the error is only printed.
    	    try {
                validations.add( new StateValidation(GeneralError.ABNORMAL_FAILURE,  e));
                m_state.setValidations( validations);
        } catch (Exception e1) {
        	System.out.println("Error: " + e1.getMessage());
        	e1.printStackTrace();}
        }
        finally
         {
                if(DiscretizeDataSource.isDebug()){
                    Date end = new Date();                                
                    // Elapsed time is whole seconds from integer division; for example, 2500 ms
                    // prints as 2 sec.
                    System.out.println("Sample step completed in:"  +    ((end.getTime()-start.getTime())/1000)+" sec");
                }
             
         }


    };
    
    /**
     * Initialize the wizard for UI
     */
    
    public void run(){
        // Builds the dialog and its pages while init waits on the progress bar.
        try{
    
            BrowserContext browserContext = m_state.getBrowserContext();
            ComplexDataStructure m_cds = browserContext.getInputDataDescriptor();
            LaunchPoint lp = browserContext.getLaunchPoint();
            // When launched from the activity guide, the data and name pages are disabled and
            // hidden, and their states are filled in below instead.
            boolean activityGuide = lp.equals(LaunchPoint.ACTIVITY_GUIDE);
            
            // Defining dialog 
	        setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The dialog is fixed at 600 by 500 and registered on the state so the steps can reach
            // it.
            m_wDialog = new DM4JWizardDialog(this,BrowserFrame.getMainFrame(), new Dimension( 600, 500));
	        m_state.setDM4JWizardDialog(m_wDialog);
	        setMustFinish(true);
	        
		    m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("STRATIFIED_TRANSFORM_WIZARD_NAME"));
		    m_wDialog.setFinishPageIncluded(true);
		    addWizardListener(this);

	        // then create wizard pages and add them to the dialog
		    m_WelcomePage = createWelcomePage();
		    // The welcome page is added to the wizard and also set as the dialog's welcome page.
		    addPage(m_WelcomePage);
            //setting the welcome wizard page into the dialog
            m_wDialog.setWelcomeWizardPage(m_WelcomePage);

            m_DataPage = new StratifiedDataPage( m_state, StepType.DATA_STEP);
            m_DataPage.setEnabled(!activityGuide);
            m_DataPage.setVisible(!activityGuide);
            addPage( m_DataPage);
            
            m_NamePage = new TableViewNamePage( m_state, StepType.NAME_STEP);
            m_NamePage.setEnabled(!activityGuide);
            m_NamePage.setVisible(!activityGuide);
            addPage( m_NamePage);
            
            // The state's display flag is cleared after the data and name pages are built and
            // before the remaining pages are created; nothing in this class sets it back.
            m_state.setDisplayUI(false);
            
  		    m_TargetColPage = new StratifiedTargetPage( m_state, StepType.SETTING_STEP);
		    addPage( m_TargetColPage);
            
		    m_SettingPage = new StratifiedSettingsPage( m_state, StepType.SETTING_STEP_1);
		    addPage( m_SettingPage);			    
		    
		    m_FinishPage = new FinishPage( m_state, StepType.FINISH_STEP);
		    addPage( m_FinishPage);

            // if the launch point is activity, default the page with data
            if (activityGuide) {
                // load the name step
                ((TableViewNameState)((DM4JPage)m_NamePage).getWizardStepState()).load();                
               
                // set the schema and table name of the data step to activity input
                CaseCountDataState dataState = 
                    (CaseCountDataState)((DM4JPage)m_DataPage).getWizardStepState();
                
                // The data step gets the activity input's case schema and table; postValidate
                // receives a fresh vector, so any errors it reports are discarded.
                dataState.setSelectedSchemaName(m_cds.getCaseSchema());
                dataState.setSelectedTableName(m_cds.getCaseTable());
                dataState.postValidate(new Vector());
                 // This will default the target column for available settings page                    
                StratifiedTargetState targetState =  (StratifiedTargetState)( (DM4JPage)m_TargetColPage).getWizardStepState();
                
                // The target step is marked UNLOADED before its column name is preset.
                targetState.setState( StepStateType.UNLOADED);
                // A target column is preset only when the activity defines one; otherwise the
                // target page starts without a default.
                if (browserContext.getActivity().getTargetColumn() != null) {                    
                    
                    targetState.setTargetColumnName(browserContext.getActivity().getTargetColumn().getAlias());
                    new Vector();
                   
                }
            }
        }
        
        catch (Exception exp)
        {
            // Failure path: clearing m_displayUI keeps init from running the dialog, and the
            // stored exception is rethrown by init.
            m_displayUI = false;
            m_runException = exp;
            exp.printStackTrace();
            return;
        }
        finally 
        {
            // The progress bar is marked done on both success and failure, so init's waitUntilDone
            // can return and the cursor is reset.
            progressDlg.setDoneStatus();
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

       
        
    
    }
    /**
     * this will be called if the wizard is running in the UI mode. 
     */
    private void init() throws Exception
     {
   
       // The progress bar receives this wizard as its task, which is how run() gets invoked; it
       // cannot be cancelled.
       progressDlg = new ProgressBar( BrowserFrame.getMainFrame(), 
                                      ResourceUtilities.getUILabel("STRATIFIED_TRANSFORM_WIZARD_NAME"),
                                      this, true);
      
       progressDlg.setCancelable(false);
       progressDlg.start( ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), ""); 
       progressDlg.waitUntilDone();
       // The exception check comes before the dialog is run, so a failed build surfaces as an
       // exception from the constructor.
       if (m_runException != null)
         throw m_runException;
       // m_displayUI is still true here only if run() completed without failure.
       if (m_displayUI){
                m_wDialog.runDialog();
       }
     
    
    } 
    
    
    /**
     * Builds the welcome page from resource labels: an intro message plus a body of two joined
     * lines, a closer and the click-next prompt, separated by blank lines.
     */
    private  DM4JWelcomePage createWelcomePage()throws Exception{
    
        try
        {
            String welcomeMsg = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_INTRO");
          
            StringBuffer   html = new StringBuffer( "\n");               
            html.append( "\n"); 
            html.append( ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_LINE1") + " "); 
            html.append( ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_LINE2"));
            html.append( "\n\n");
            html.append( ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_STRATIFIED_CLOSER"));
            html.append( "\n\n");
            html.append( ResourceUtilities.getUILabel("CLICK_NEXT"));
            html.append( "\n");
 
            
            // The skip identifier lets the page be bypassed on later runs, and the help topic is
            // registered against the page content.
            DM4JWelcomePage wPage = new DM4JWelcomePage(m_state.getImage(), welcomeMsg,  html.toString(), g_skipNextTimeID);            
            DM4JWizardHelp.registerTopic( wPage.getContent(), "dm4j_xform_strat_sample_welcome_html");
            
            return wPage;
        }
        catch (Exception exp)
        {
            throw exp;
        }
    
    }
    /** *****************************************************************
            Constructor
            Construct the wizard with the state specified.
     ****************************************************************** */
    public StratifiedWizard( StratifiedState state, boolean skipHelloPage, boolean forCodeGen ) throws Exception
    {
        // Uses an empty image name and goes straight to code generation without a dialog or
        // progress bar.
        super( state, "" );
        
        buildWizardForCodeGen( state);
        
       
    }

    /**
     * Stores the state before generateCode, which reads m_state throughout.
     */
    private void buildWizardForCodeGen( StratifiedState state)throws Exception{
     
        try
        {
            m_state = state;
            generateCode();
        }
        catch (Exception exp)
        {
            throw exp;
        }
                
    }

    /**
     * Repeats the headless step sequence without debug timing, but ends with constructCodGen and
     * never executes a transformation process.
     */
    private void generateCode()
    {
        BrowserContext bc = m_state.getBrowserContext();
        Vector validations = bc.getValidations();
        
        // The display flag is forced off here because this constructor path never sets it.
        m_state.setDisplayUI(false);
        try{
        
            /* Add the Data, View_name, Target column and column settings steps to state, load, 
               validate, post validate and set in validations for each of them
            */
            
           CaseCountDataState dataState =  new CaseCountDataState(  m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
	       m_state.addStep( StepType.DATA_STEP, dataState);
	       
	       TableViewNameState viewNameState = new TableViewNameState( m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
	       m_state.addStep( StepType.NAME_STEP, viewNameState );
           
           StratifiedTargetState targetColState =  new StratifiedTargetState( m_state, "STRATIFIED_TARGET_STEP_NAME", StepType.SETTING_STEP);
	       m_state.addStep( StepType.SETTING_STEP, targetColState);
	       
	       StratifiedSettingsState columnSettState =  new StratifiedSettingsState( m_state, "STRATIFIED_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);
	       m_state.addStep( StepType.SETTING_STEP_1, columnSettState);
	            
	       FinishState finishState =  new FinishState( m_state,    "FINISH_STEP_NAME",    StepType.FINISH_STEP);
	       m_state.addStep( StepType.FINISH_STEP, finishState); 
	       
	       
	       // Same gating as autoRun: any error stores the validations and returns before later
	       // steps load.
	       dataState.load();
           dataState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==false)
            {
                dataState.postValidate( validations);    
                if(ValidationUtil.validationsContainsErrors(validations))
                  {
                    m_state.setValidations( validations);
                    return;
                  }
               
            }
           else
            {
                m_state.setValidations( validations);
                return;
            }
            
           viewNameState.load();
         
           
                                 
           targetColState.load();
           targetColState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==false)
            {
                targetColState.postValidate( validations);    
                if(ValidationUtil.validationsContainsErrors(validations))
                  {
                    m_state.setValidations( validations);
                    return;
                  }
               
            }
           else
            {
                m_state.setValidations( validations);
                return;
            }       
           
           columnSettState.load();
           columnSettState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==true){
                m_state.setValidations( validations);
                return;
            }
           
           finishState.load();
           finishState.validate(validations);
           if(ValidationUtil.validationsContainsErrors(validations)==true){
                m_state.setValidations( validations);
                return;
            }
           
           // Reached only when no step reported an error, after which the wizard is marked
           // finished.
           m_state.constructCodGen();
           m_state.setWizardFinished();

  
            
        } catch(Exception  e){
    	    try {
                // Exceptions are recorded as an ABNORMAL_FAILURE validation rather than thrown, so
                // the constructor returns normally and the caller must check the state's
                // validations.
                validations.add( new StateValidation(GeneralError.ABNORMAL_FAILURE,  e));
                m_state.setValidations( validations);
        } catch (Exception e1) {
        	System.out.println("Error: " + e1.getMessage());
        	e1.printStackTrace();}
        } 
    }

}
