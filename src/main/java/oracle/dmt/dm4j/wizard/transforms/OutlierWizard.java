/*
 * Builds the outlier-treatment transform wizard and either shows it as a dialog or, with no UI,
 * runs the whole transform unattended. For display, init hands this Runnable to a non-cancelable
 * ProgressBar and waits while run() assembles the pages; run() stores any failure in
 * m_runException, and init rethrows it before opening the dialog. When launched from the activity
 * guide, run() fills the data, name and data-usage steps of the shared OutlierDiscretizeState
 * itself instead of adding pages for them. Without UI, autoRun builds every step from the
 * BrowserContext options, then drives three progress-bar tasks in order: LDS build, outlier data
 * source, and transformation execution. autoRun reports failures as validations on the state
 * rather than throwing them.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Date;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSOutlierDiscretizationLDSDataSource;
import oracle.dmt.dm4j.datasources.CDSOutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierPredefinedNumericTreatment;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.OutlierDiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CDSOutlierSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationViewNameState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.DiscretizationViewNamePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.OutlierDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.OutlierDataUsagePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.OutlierSettingsPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class OutlierWizard extends DM4JWizard
  implements Runnable
{
  /**
   * Image name passed to the DM4JWizard superclass as the wizard's left-hand picture.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "transform_discretize.gif";
  /**
   * Shared state machine; the pages and auto-run steps all register their step states here.
   */
  OutlierDiscretizeState m_state;
  DM4JWizardDialog m_wDialog;
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_DataUsagePage;
  ImageWizardPage m_OutlierPage;
  ImageWizardPage m_FinishPage;
  /**
   * Starts true; run() sets it false on failure, so init never opens the dialog after a failed
   * page build.
   */
  boolean          m_displayUI   = true;
  /**
   * Must be assigned in init before run() executes, because run()'s finally block calls
   * setDoneStatus on it.
   */
  ProgressBar      progressDlg;
  /**
   * Carries an exception out of run(), which cannot throw checked exceptions, back to init.
   */
  Exception        m_runException;

  /**
   * Passed to the welcome page as its skip-next-time identifier.
   */
  static final String g_skipNextTimeID  = "WelcomeOutlier";
  
  /**
   * Defaults to showing the wizard UI.
   */
  public OutlierWizard(
          OutlierDiscretizeState oState) throws Exception
  {
    this(oState, true);
  }
  
  /**
   * The superclass is set up with the state and image first; buildWizard then either shows the UI
   * or auto-runs, so construction returns only after that work is done.
   */
  public OutlierWizard(
          OutlierDiscretizeState oState, boolean displayUI) throws Exception
  {
    super(oState, LEFT_IMAGE_OF_WIZARD);
    m_displayUI = displayUI;
    buildWizard(oState);
  }
  
  private void buildWizard(
          OutlierDiscretizeState   oState) throws Exception
  {
    try
    {
      m_state = oState;
      
      // if the Wizard will be build but not displayed then we'll
      // just do an "auto run" for the wizard.
      if (m_displayUI)
      {
        init();
      }
      else
      {
          autoRun();
      }           
    }
    catch(Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Builds and executes the transform with no pages, adding states in the order data, name, data
   * usage, settings and finish before calling construct. Any exception is caught and stored as an
   * ABNORMAL_FAILURE validation on the state. Validation errors in the settings stop the run
   * before execution. Either way, the finally block cleans up the data and data-usage states.
   */
  private void autoRun()
  {
    BrowserContext context = m_state.getBrowserContext();
    
    OutlierTreatmentStepOptions opts  = (OutlierTreatmentStepOptions)context.getOptions();
    // Prefers the sampled input descriptor and falls back to the full one. The schema and sample
    // table come from the chosen descriptor, while tableName always comes from the full input
    // descriptor, so with no sample both names refer to the same table.
    ComplexDataStructure inputBuildDataCDS = context.getSampledInputDataDescriptor();
    if (inputBuildDataCDS == null)
        inputBuildDataCDS = context.getInputDataDescriptor();
    String schemaName    = inputBuildDataCDS.getCaseSchema();
    String tableName     = context.getInputDataDescriptor().getCaseTable();
    String sampleTable   = inputBuildDataCDS.getCaseTable();
    
    Date         start        = null;
    // start is set only under this debug check, and the finally block reads it only under the same
    // check.
    if (DiscretizeDataSource.isDebug())
    {
      System.out.println("Outlier step:");
      System.out.println("======================");
      System.out.println("\tInput data");
      ActivityUtils.printLineage(m_state.getConnection(), inputBuildDataCDS, context.getInputDataDescriptor(), sampleTable, tableName);
      start = new Date();
    }
    
    String uniqueColumn   = context.getSequenceID();
    String attributes     = context.getSequenceAttribute();
    String values         = context.getSequenceValue();
    boolean multiplecase  = context.isDataSourceTransaction();
    String viewName       = null;
    String sampleViewName = null;
    // The context's own validation vector; this method appends to it and hands it back through
    // m_state.setValidations.
    Vector vcErrors       = context.getValidations();

    // get selected outlier settings
    double lowerTailPct     = opts.getLowerPercent();
    double upperTailPct     = opts.getUpperPercent();    
    double lowerTailVal     = opts.getLowerValue();
    double upperTailVal     = opts.getUpperValue();
    double sigmaMultiple    = opts.getSigmaMultiple();
    // Codes as used below: 0 is percent, 1 is value, 2 is sigma validation, and -1 means no
    // transformation.
    int valtype             = opts.getValidationType();
    boolean use3sigmaEdges  = opts.isUseEdges();
    
    OutlierDataState oDataState           = null;
    OutlierDataUsageState oDataUsageState = null;
    try
    {
      // create a unique view name for the outlier view
      if ( viewName == null)
      {
        // viewName is still null at this point, so a unique name is always generated: no suffix
        // for the outlier view and "_S" for the sample view.
        viewName = ValidationUtil.createUniqueTableName(tableName,
                m_state.getConnection(),"");
      }
      // create a unique view name for the sample view
      if ( sampleViewName == null)
      {
    	  sampleViewName = ValidationUtil.createUniqueTableName(sampleTable,
                  m_state.getConnection(),"_S");
      }
    
      // add the outlier data state to the state machine
      oDataState = 
        new OutlierDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      // Mirrors what the data page would collect: the schema, the full table name and the
      // multi-record mappings from the context.
      oDataState.setSelectedSchemaName(schemaName);
      oDataState.setSelectedTableName(tableName);
      oDataState.setMultipleRecordCaseFormat(multiplecase);
      oDataState.setSequenceIDMapping(uniqueColumn);
      oDataState.setAttributeNameMapping(attributes);
      oDataState.setValueMapping(values);
      m_state.addStep(StepType.DATA_STEP, oDataState);
      
      // build the LDS       
      CDSOutlierDiscretizationLDSDataSource cdsLDS = new CDSOutlierDiscretizationLDSDataSource(
                                                      DM4JConnectionManager.getDbConnection(), 
                                                      oDataState, 
                                                      context.getActivity(),
                                                      inputBuildDataCDS, 
                                                      context.getInputDataDescriptor(), 
                                                      false,
                                                      true);      
      // Runs the LDS build under a progress bar linked back to the data source; start followed by
      // waitUntilDone blocks until it finishes, so the later steps see a completed LDS.
      ProgressBar barLDS = new ProgressBar(
              BrowserFrame.getMainFrame(),
              "", 
              cdsLDS, 
              true,
              true);
      cdsLDS.setProgressBar(barLDS);

      barLDS.start("","");
      barLDS.waitUntilDone();
      
      // was there an execption
      if (cdsLDS.getException() != null)
      {
        // Errors inside the data source are captured rather than thrown, so they are rethrown here
        // to reach the catch block below.
        throw cdsLDS.getException();
      }
      
      // update state machine
      oDataState.setLDSDataSource(cdsLDS);

      // add the outlier name & comment state to the state machine
      DiscretizationViewNameState nameState = new DiscretizationViewNameState(m_state,
                                                                              "VIEW_NAME_STEP_NAME",
                                                                              StepType.NAME_STEP);
      // Uses the unique names generated at the top of the try block.
      nameState.setViewName(viewName);
      nameState.setSampledViewName(sampleViewName);
      String name = ResourceUtilities.getUILabel("OUTLIER_TRANSFORM_WIZARD_NAME");
      // The view comment is filled from a template with the wizard label, the schema and the full
      // table name.
      nameState.setViewComment(ResourceUtilities.getstateExceptionMessage(
                                  "VIEW_NAME_COMMENT_TEMPLATE",
                                  new String[]{name, schemaName, tableName}));
      m_state.addStep(StepType.NAME_STEP, nameState);
      
      // add the outlier data usage state to the state machine
      oDataUsageState = new OutlierDataUsageState(m_state,"DISCRETIZATION_DATA_USAGE_STEP_NAME",
                                                            StepType.DATA_USAGE_STEP);
      m_state.addStep(StepType.DATA_USAGE_STEP, oDataUsageState);
      OutlierDiscretizeDataSource oDataSource = null;
      // Multi-record (transactional) data uses the attribute, value and sequence-ID mappings over
      // the full table; single-record data uses the CDS variant built from the sampled view and
      // view names plus the browser context.
      if (multiplecase)
      {
      // create the Discretize data source      
      oDataSource = new OutlierDiscretizeDataSource(m_state.getConnection(), 
                                                             cdsLDS,
                                                             tableName, 
                                                             schemaName, 
                                                             schemaName, 
                                                             viewName, 
                                                             attributes, 
                                                             values, 
                                                             uniqueColumn,
                                                             false);
      }
      else
      {
    	  oDataSource = new CDSOutlierDiscretizeDataSource(
    			  									   m_state.getConnection(), 
                                                       cdsLDS,
                                                       schemaName,
                                                       nameState.getSampledViewName(),
                                                       nameState.getViewName());
    	  ((CDSOutlierDiscretizeDataSource)oDataSource).setBrowserContext(context);
      }
      // Second blocking progress run, this one building the outlier data source; its captured
      // exception is rethrown just below.
      ProgressBar barDS = new ProgressBar(
              BrowserFrame.getMainFrame(),
              "", 
              oDataSource, 
              true,
              true);
      oDataSource.setProgressBar(barDS);
  
      barDS.start("","");
      barDS.waitUntilDone();
      
      // was there an execption
      if (oDataSource.getException() != null)
      {
        throw oDataSource.getException();
      }
      
      // update state machine
      oDataUsageState.setNumericModel(oDataSource);
         
      // create outlier wizard settings
      CDSOutlierSettingsState ldsOutlierState = new CDSOutlierSettingsState(m_state,
                                                                        "OUTLIER_SETTINGS_STEP_NAME",
                                                                        StepType.SETTING_STEP_1);
      
      // set the settings with auto outlier setting found
      ldsOutlierState.setLowerTailPercent(lowerTailPct);
      // All five settings are copied regardless of which validation type is chosen.
      ldsOutlierState.setUpperTailPercent(upperTailPct);    	
      ldsOutlierState.setLowerTailValue(lowerTailVal);
      ldsOutlierState.setUpperTailValue(upperTailVal);
      ldsOutlierState.setSigmaMultiple(sigmaMultiple);
      
      // Values outside 0, 1 and 2 (for example -1) leave the validation kind unset.
      if (valtype == 0)
      {
        // either set percentValidation
        ldsOutlierState.setPercentValidation();      	
      }
      else if (valtype == 1)
      {
        // or set a value based validation    	
    	  ldsOutlierState.setValueValidation();
      }
      else if (valtype == 2)
      {
        // or set a sigma based validation    	
    	  ldsOutlierState.setSigmaValidation();
      }
      
      // now bin the data based on the outlier settings
      OutlierPredefinedNumericTreatment numericTreatment = new OutlierPredefinedNumericTreatment(oDataSource);
      // -1 clears every numeric treatment. Every other code, including the percent and value
      // types, applies the three-sigma treatment with the edge flag and the state's sigma
      // multiple.
      if (valtype == -1)
      {
        // don't transform
    	  numericTreatment.clearAll();
      }
      else
      {
        // bin using "3 sigma" outlier settings
    	  numericTreatment.doThreeSigmaTreatment(use3sigmaEdges,
    			                              ldsOutlierState.getSigmaMultiple());
      }       
      // post validate OUTLIER settings
      ldsOutlierState.validate(vcErrors);
      // Runs after validate has appended its messages to vcErrors.
      ldsOutlierState.autoRunPostValidate();
    
      // stop if any actual errors found
      if (ValidationUtil.validationsContainsErrors(vcErrors))
      {
        // Returning here skips adding the settings and finish steps and skips execution; the
        // finally block still cleans up.
        m_state.setValidations(vcErrors);
        return;
      }

      // add the settings state to the state machine
      m_state.addStep(StepType.SETTING_STEP_1, ldsOutlierState);
        
      // add the finish state to the state machine
      FinishState finishState =
        new FinishState(m_state,
                        "FINISH_STEP_NAME",
                        StepType.FINISH_STEP);
      m_state.addStep(StepType.FINISH_STEP, finishState);
        
      // Called only after every step, including finish, has been added.
      m_state.construct();
        
      // execute the actual transformation
      ExecuteTransformationProcess importer = 
        new ExecuteTransformationProcess(m_state.getConnection(),
                                         m_state);
      // Third blocking progress run, which executes the transformation built from the constructed
      // state.
      ProgressBar barModel = new ProgressBar(
              BrowserFrame.getMainFrame(),
              "", 
              importer, 
              true,
              true);
      importer.setProgressBar(barModel);
      barModel.start("","");
      barModel.waitUntilDone();
      // was there an execption
      if (importer.getException() != null)
      {
        throw importer.getException();
      }    	

      // report validations and mark the wizard finished
      m_state.setValidations(vcErrors);
      // Reached only when all three progress tasks have finished without a captured exception.
      m_state.setWizardFinished();
    }
    catch(Exception e)
    {
      try
      {
        // Any exception from above, including those rethrown from the progress tasks, becomes one
        // general-failure validation.
        StateValidation oValidation = new StateValidation(GeneralError.ABNORMAL_FAILURE, e);
        vcErrors.add(oValidation);
        m_state.setValidations(vcErrors);
      }
      catch (Exception ee)
      {
        // If recording the failure itself fails, it is only printed.
        System.out.println("Error: " + ee.getMessage());
        ee.printStackTrace();
      }
    }
    finally
    {
      // Either state can still be null if the failure came before it was created.
      if (oDataUsageState != null)
        oDataUsageState.finishCleanUp();

      if (oDataState != null)
        oDataState.finishCleanUp();

      if (DiscretizeDataSource.isDebug())
      {
        Date end = new Date();
        // Elapsed milliseconds are divided as integers, so for example 2500 ms prints as 2 sec.
        System.out.println("Outlier step completed in:"+((end.getTime()-start.getTime())/1000)+" sec");
      }    
    }
  }
  
  /**
   * Runs under init's progress bar and builds the dialog and pages. A normal launch adds data,
   * name and data-usage pages. An activity-guide launch instead builds those three states directly
   * and then post-validates them. Exceptions are stored rather than thrown, and the finally block
   * always releases the waiting progress bar and restores the cursor.
   */
  public void run()
  { 
    try
    {
      ComplexDataStructure cds      = null; 
      // The launch point decides whether the user picks the data through pages or whether it comes
      // from the context.
      BrowserContext browserContext = m_state.getBrowserContext();
      
      // true if launch was from activity guide
      boolean isLaunchFromAG = 
        browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE); 

 			// Change cursor to indicate that something is happening ...
			this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
   
			// The dialog is registered on the state so that the steps can reach it.
			m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 500));
			m_state.setDM4JWizardDialog(m_wDialog);
			setMustFinish(true);
			m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("OUTLIER_TRANSFORM_WIZARD_NAME"));
			m_wDialog.setFinishPageIncluded(true);
			addWizardListener(this);

      // Add Welcome page...
			m_WelcomePage = createWelcomePage();
			addPage(m_WelcomePage);
			// The welcome page is both added as a page and registered with the dialog as its
			// welcome page.
			m_wDialog.setWelcomeWizardPage(m_WelcomePage);
			
      OutlierDataState    oState = null;
      OutlierDataUsageState oDataUsageState = null;
      if (!isLaunchFromAG)      
      {                                     
        // Create data page
        m_DataPage = new OutlierDataPage(m_state, StepType.DATA_STEP);
        // Inside this branch isLaunchFromAG is false, so both calls pass true.
        m_DataPage.setEnabled(!isLaunchFromAG);
        m_DataPage.setVisible(!isLaunchFromAG);
        addPage(m_DataPage);
        m_NamePage = new DiscretizationViewNamePage(m_state, StepType.NAME_STEP);
        addPage(m_NamePage);
        m_DataUsagePage = new OutlierDataUsagePage(m_state, StepType.DATA_USAGE_STEP);
        addPage(m_DataUsagePage);
      }
      else
      {
          /**
           * If the UI is being launch from Activity Guide then we're going
           * to build the state machine "manually" so that we don't need to 
           * prompt the user with any more screens. 
           */          
          // add the outlier data state to the state machine
        	cds = browserContext.getSampledInputDataDescriptor();
        	// Uses the same sampled-then-full fallback as autoRun. Here, though, the data state's
        	// selected table is sampleTable, while autoRun selects the full table.
        	if (cds == null)
        		cds = browserContext.getInputDataDescriptor();
          String schemaName = cds.getCaseSchema();
          String sampleTable = cds.getCaseTable();
          String tableName            = browserContext.getInputDataDescriptor().getCaseTable();
          // The view name is derived from the full table, and the sampled view name from the
          // sample table with an "_S" suffix.
          String viewName             = ValidationUtil.createUniqueTableName(tableName,
                  m_state.getConnection(),"");
          String uniqueColumn         = browserContext.getSequenceID();
          String attributes           = browserContext.getSequenceAttribute();
          String values               = browserContext.getSequenceValue();
          boolean multiplecase        = browserContext.isDataSourceTransaction();
 
          oState = 
            new OutlierDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
          oState.setSelectedSchemaName(schemaName);
          oState.setSelectedTableName(sampleTable);
          oState.setMultipleRecordCaseFormat(multiplecase);
          oState.setSequenceIDMapping(uniqueColumn);
          oState.setAttributeNameMapping(attributes);
          oState.setValueMapping(values);
          m_state.addStep(StepType.DATA_STEP, oState);
          
          // add the view name & comment state to the state machine
          DiscretizationViewNameState nameState = new DiscretizationViewNameState(m_state,
                                                                                 "VIEW_NAME_STEP_NAME",
                                                                                 StepType.NAME_STEP);
          nameState.setViewName(viewName);
          String sampleViewName = ValidationUtil.createUniqueTableName(sampleTable,
                                                                       m_state.getConnection(),
                                                                       "_S");
          nameState.setSampledViewName(sampleViewName);
          String name = ResourceUtilities.getUILabel("OUTLIER_TRANSFORM_WIZARD_NAME");
          nameState.setViewComment(ResourceUtilities.getstateExceptionMessage(
                                      "VIEW_NAME_COMMENT_TEMPLATE",
                                      new String[]{name, schemaName, tableName}));
          m_state.addStep(StepType.NAME_STEP, nameState);
         
          // add the outlier data usage state to the state machine
          oDataUsageState = new OutlierDataUsageState(m_state,
                                             "DISCRETIZATION_DATA_USAGE_STEP_NAME",
                                              StepType.DATA_USAGE_STEP);
          m_state.addStep(StepType.DATA_USAGE_STEP, oDataUsageState);
       }
      // Add outlier settings page...
      m_OutlierPage = new OutlierSettingsPage(m_state, StepType.SETTING_STEP_1);
			// The settings and finish pages are added on both launch paths.
			addPage(m_OutlierPage);
      
      // Add Finish page ...
      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
			addPage(m_FinishPage);
      
      // when launched from Activity Guide, post validate the data state
      // and, if it passes, the data usage state
      if (isLaunchFromAG)
      {
        // The data-usage state is post-validated only if the data state passes. The vector is
        // cleared in between, so only the data-usage messages remain; they are not stored anywhere
        // here.
        Vector vcErrors = new Vector();
        // if data state passed validation
        if (oState.postValidate(vcErrors))
        {
          // validate data usage state
          vcErrors.clear();
          oDataUsageState.postValidate(vcErrors);
        }
      }
    }
    catch ( Exception ex)
    {
      // Prevents init from opening the dialog and lets it rethrow the stored exception.
      m_displayUI = false;
      m_runException = ex;
    }
    finally
    {
      // Signals the progress bar, which releases init's waitUntilDone; this runs even when page
      // building failed.
      progressDlg.setDoneStatus();	
      this.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
  }

  /********
	 *
	 * Initialize the outlier wizard
	 */   
	private void init() throws Exception
  {
    // This wizard is passed as the progress task; the bar cannot be cancelled, so run() always
    // completes before init continues.
    progressDlg = 
      new ProgressBar(
        BrowserFrame.getMainFrame(), 
        ResourceUtilities.getUILabel("OUTLIER_TRANSFORM_WIZARD_NAME"),
        this, 
        true);
    progressDlg.setCancelable(false);
    progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
    progressDlg.waitUntilDone();
    // Surfaces a failure from run() to the constructor's caller.
    if (m_runException != null)
      throw m_runException;
    if (m_displayUI)
    {
      // Only reached when run() succeeded and the UI was requested.
      m_wDialog.runDialog();
    }
  }

 	/********
	 *
	 * Create the wizard welcome page
	 */ 
	private DM4JWelcomePage createWelcomePage() throws Exception
  {
		try
		{
			// Construct intro string...
			String label   = ResourceUtilities.getUILabel("WELCOME_OUTLIER_DISCRETIZE_INTRO");
			String intro   = "\n";
			intro += "\n";
			intro += ResourceUtilities.getUILabel("WELCOME_OUTLIER_DISCRETIZE_LINE1");
			intro += " ";
			intro += ResourceUtilities.getUILabel("WELCOME_OUTLIER_DISCRETIZE_LINE2");
			intro += "\n\n";
			intro += ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CLOSER");
			intro += "\n\n";
			intro += ResourceUtilities.getUILabel("CLICK_NEXT");
			intro += "\n";

			// Construct welcomePage...
			DM4JWelcomePage page = 
        new DM4JWelcomePage(
          m_state.getImage(),
          label, 
          intro,
          g_skipNextTimeID );
     // Binds the page content to its help topic.
     DM4JWizardHelp.registerTopic(page.getContent(), "dm4j_xform_outlier_welcome_html");
      
			return page;
		}
		catch(Exception e)
		{
			throw e;
		}
	}                     		

}
