/*
 * Drives the feature extraction apply wizard in one of two ways: as a page-by-page dialog, or by
 * filling the same step states from the browser context and running the apply with no dialog. The
 * constructors store the state and copy flag, then buildWizard calls init() when UI display is on
 * and autoRun() otherwise. init() runs run() under a non-cancelable progress bar. run() builds the
 * dialog and its pages, pre-fills them when launched from the activity guide or reloads prior
 * values for a template copy, and stores any failure for init() to rethrow. autoRun() adds every
 * step itself and reports failures through the state's validation list instead of throwing.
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
import oracle.dmt.dm4j.activity.steps.FeatureApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelApplyState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AppliedOutputTablePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FeatureExtractionApplyOutputOptionPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FeatureExtractionModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelApplyDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * This class manages the job steps for the Feature Extraction model apply Wizard
 */
public class FeatureExtractionModelApplyWizard extends DM4JWizard implements Runnable
{
  /**
   * Left image path
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "feature_apply.gif";

  /**
   * Shared apply state that every page and step writes into. buildWizard sets it before either run
   * path reads it.
   */
  FeatureExtractionModelApplyState m_state;
  /**
   * When true and the wizard was not launched from the activity guide, run() reloads each page
   * after the welcome page from its prior values.
   */
  boolean m_copy = false;

  DM4JWizardDialog    m_wDialog;
  ImageWizardPage      m_currentPage;
  DM4JWelcomePage      m_WelcomePage;
  ImageWizardPage      m_NamePage;
  ImageWizardPage      m_ModelPage;
  ImageWizardPage      m_DataPage;
  ImageWizardPage      m_ApplyIDPage;
  ImageWizardPage      m_ApplyOptionPage;
  ImageWizardPage      m_AppliedOutputPage;
  ImageWizardPage      m_SeqIdPage;
  ImageWizardPage      m_FinishPage;
  
  /**
   * Chooses the dialog path in buildWizard. run() clears it on failure so that init() never shows
   * a half-built dialog.
   */
  boolean              m_displayUI = true;
  /**
   * the ProgressBar object
   */
  ProgressBar          progressDlg;
  /**
   * Failure caught by run(), which executes under the progress bar started in init(). init()
   * rethrows it once the bar finishes.
   */
  Exception            m_runException;
  
 /**
  * Show-next-time id of the welcome page
  */ 
  final static String  g_showNextTimeID = "WelcomeFeatModelApply";

  /**
   * Create a wizard with feature extraction model apply
   * @param state, the FeatureExtractionModelApplyState object
   * @param copy, if it is a copy. It gets all property values from current apply parameters and
   * set them into a template wizard.
   * @throws Exception
   */
  public FeatureExtractionModelApplyWizard(FeatureExtractionModelApplyState state, boolean copy) throws Exception
  {
    //left-side wizard image
    super(state, LEFT_IMAGE_OF_WIZARD);

    try
    {
      buildWizard( state, copy);
    } catch (Exception e)
    {
      throw e;
    }
  }
  /**
   * Create a wizard with feature extraction model apply
   * @param state, the FeatureExtractionModelApplyState object
   * @param copy, if template or not
   * @param displayUI, to display wizard ui
   * @throws Exception
   */  
  public FeatureExtractionModelApplyWizard(
     FeatureExtractionModelApplyState state, boolean copy,boolean displayUI)
     throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    // The field initializer has already set this to true, so this assignment gives buildWizard the
    // caller's choice. The other constructor always takes the dialog path.
    m_displayUI = displayUI;    
    buildWizard(state, copy);
  } 
  
 /**
  * build the apply wizard, either with UI or run automatically
  * @param state, the FeatureExtractionModelApplyState object
  * @param copy, if template or not
  * @throws Exception
  */
  private void buildWizard(FeatureExtractionModelApplyState state, boolean copy)
     throws Exception
   {
     try
     {
       m_state = state;
       m_copy = copy;
       
       // autoRun() catches its own exceptions and records them in the state's validations, so only
       // the dialog path can make this method throw.
       if (m_displayUI)
       {
         init();  
       }else{
         autoRun();
       } 
   }catch (Exception e)
    {
      throw e;
    }
   } 
   
  /**
   * Builds all wizard steps from the browser context and runs the apply
   * without any UI display
  */
  public void autoRun()
  {  
    //ACTIVITY LAUNCH POINT
    BrowserContext context = m_state.getBrowserContext();    
    // The output data of the activity's apply step becomes the apply input. Its usage view's
    // schema and name are used when present; otherwise the case schema and table of its output
    // data descriptor are used.
    AbstractMiningStep msStep =
       ((AbstractApplyActivity) context.getActivity()).findApplyStep();
    Table outputCaseTable = msStep.getOutputDataUsageView();
   
    String schema = null;
    String tableName = null;
    if (outputCaseTable == null)
    {
      schema = msStep.getOutputDataDescriptor().getCaseSchema();
      tableName = msStep.getOutputDataDescriptor().getCaseTable();
    } else
    {
      //use the schema and name of the output case table
      schema = outputCaseTable.getSchema();
      tableName = outputCaseTable.getName();
    }
    
    // The context's mining object name is used as the model to apply, and the activity's case
    // column as the sequence attribute.
    String applyOutput = context.getMiningObjectName();     
    // Name to be assigned to the Apply Table.
    String applyTableName = null;
    String sequenceAttr = context.getActivity().getCaseColumn().getName();        
    Vector validations = context.getValidations();
    
    try
    {
      // applyTableName is always null here, so the output name is always generated. It is built
      // from the activity's case table name with the "_A" suffix and made unique over the state's
      // connection. It is then double-quoted when it is not a valid unquoted database object name.
      if (applyTableName == null)
      {
        applyTableName = ValidationUtil.createUniqueTableName(
              context.getActivity().getCaseTable().getName(), m_state.getConnection(),
                                            "_A");
      }
      if (!ValidationUtil.isValidNonQuotedDBObjectName(applyTableName))
      {
        applyTableName = DM4JStringUtils.addDoubleQuotes(applyTableName);
      }
      // construct() runs before any step is added, so the steps below go into freshly constructed
      // state.
      m_state.construct();
      //m_ModelStep
      FeatureExtractionModelState modelState =
        new FeatureExtractionModelState(m_state, "MODEL_STEP_NAME",
                                        StepType.MODEL_STEP);
      modelState.setSelectedModelName(applyOutput);
      m_state.addStep(StepType.MODEL_STEP, modelState);
        
      //m_DataStep
      ModelTestDataState modelTestDataState =
        new ModelTestDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
      modelTestDataState.setSelectedSchemaName(schema);
      modelTestDataState.setSelectedTableName(tableName);    
      modelTestDataState.setInputCDS(context.getInputDataDescriptor());   
      m_state.addStep(StepType.DATA_STEP, modelTestDataState);
      
      //Add the attributes
      AttributeExtractProcess process = 
               new AttributeExtractProcess(modelTestDataState);
      // Attribute extraction for the chosen table runs inside a progress bar, and this thread
      // blocks until it ends. Any exception stored in the process is rethrown so the catch below
      // records it.
      ProgressBar progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
                "", process, true, true);
      process.setProgressBar(progressDlg);
      progressDlg.start("", "");
      progressDlg.waitUntilDone();
      if (process.getException() != null)
      {
         throw process.getException();
      }            
        
      //m_seqIDStep
      SequenceAttributeState sequenceAttrStep =
          new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME", 
                  StepType.SEQ_ID_STEP);
      sequenceAttrStep.setSequenceAttribute(sequenceAttr);      
      m_state.addStep(StepType.SEQ_ID_STEP, sequenceAttrStep);
    
      //m_applyOptionStep

      FeatureApplyStepOptions applyOptions = (FeatureApplyStepOptions)context.getOptions();
      FeatureExtractionApplyOutputOptionState applyOptionState =
        new FeatureExtractionApplyOutputOptionState(m_state, "APPLY_OPTION_STEP_NAME",
                                         StepType.APPLY_OPTION_STEP);
      // Maps the current apply option to the step flags. PROBABLE_TARGET sets most-probable with a
      // top-N count of 1. TOPN_TARGETS with a current count of, say, 3 sets top-N with count 3.
      // Any other option selects specific features from the feature id data source.
      if (applyOptions.getCurApplyOption().compareTo(FeatureApplyStepOptions.PROBABLE_TARGET)==0){
         applyOptionState.setMostProbable(true);
         applyOptionState.setNumberOfTopNPredictions(new Integer(1));
      }else if(applyOptions.getCurApplyOption().compareTo(FeatureApplyStepOptions.TOPN_TARGETS)==0){
         applyOptionState.setTopNPredictions(true);
         applyOptionState.setNumberOfTopNPredictions(applyOptions.getCurNumberOfTopNPredictions());
      }else{//specific features
         applyOptionState.setSpecificPredictions(true);
         applyOptionState.setFeatureIds(applyOptions.getFeatureIdDataSource());
      }
        
      // The validation list comes from the browser context. When it already holds errors, no
      // option, output or finish step is added and the list is only stored on the state.
      if (!ValidationUtil.validationsContainsErrors(validations))
      {
        m_state.addStep(StepType.APPLY_OPTION_STEP, applyOptionState);
        //m_appliedOutputStep
        AppliedOutputTableState appliedOutputTableState =
           new AppliedOutputTableState(m_state,
                                       "APPLIED_OUTPUT_STEP_NAME",
                                       StepType.OUTPUT_DATA_STEP);
        appliedOutputTableState.setOutputTableName(applyTableName);      
        // Validating the output table name appends to the same list, so a rejected name stops the
        // run at the check below, before the output and finish steps are added.
        appliedOutputTableState.validate(validations);
        //m_FinishPage
        if(!ValidationUtil.validationsContainsErrors(validations)){
          m_state.addStep(StepType.OUTPUT_DATA_STEP, appliedOutputTableState);               
          FinishState finishState =
             new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
         
          finishState.loadDefault();
          m_state.addStep(StepType.FINISH_STEP, finishState);               
          // The state's mining builder performs the apply inside a progress bar. The wizard is
          // marked finished only after the builder ends with no stored exception.
          ProgressBar delayBar = new ProgressBar(BrowserFrame.getMainFrame(), "", 
                                           m_state.getMiningBuilder(), true, true);
          m_state.getMiningBuilder().setProgressBar(delayBar);
          delayBar.start("", "");
          delayBar.waitUntilDone();
          if(m_state.getMiningBuilder().getException() != null){
            throw m_state.getMiningBuilder().getException();      
          }
          m_state.setValidations(validations);
          m_state.setWizardFinished(); 
        }        
        else{//something is wrong
           m_state.setValidations(validations);
           return;
        }                  
      } else{//something is wrong
        m_state.setValidations(validations);
        return;
      }
    } catch (Exception e)
    {
       try{
         // Failures become an ABNORMAL_FAILURE entry on the validation list rather than being
         // thrown, so callers of autoRun read the outcome from the state's validations.
         validations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
         m_state.setValidations(validations);      
       } catch (Exception e1){
         System.out.println("Error: " + e1.getMessage());
         e1.printStackTrace();
       }
    }
   }  
   
  /**
   * @see java.lang.Runnable#run()
   */
  public void run()
  {
    // check whether the wizard was launched from the activity guide
    try
    {
      BrowserContext context = m_state.getBrowserContext();
      // When launched from the activity guide, the model, data and sequence pages are hidden and
      // disabled, and their values are filled below from the activity.
      boolean fromAcitivtyGuide =
         (context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE));
      setCursor(new Cursor(Cursor.WAIT_CURSOR));      
      m_wDialog = 
         new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650,
        		550));
      m_state.setDM4JWizardDialog(m_wDialog);
      // Set the flag saying the wizard must be completed
      setMustFinish(true);
      m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("FEATURE_EXTRACTION_APPLY_WIZARD_NAME"));
      m_wDialog.setFinishPageIncluded(true);
      addWizardListener(this);
      m_WelcomePage = createWelcomePage(); 
      addPage(m_WelcomePage);
      m_wDialog.setWelcomeWizardPage(m_WelcomePage);
      m_ModelPage = new FeatureExtractionModelPage(m_state, StepType.MODEL_STEP);
      m_ModelPage.setEnabled(!fromAcitivtyGuide);
      m_ModelPage.setVisible(!fromAcitivtyGuide);
      addPage(m_ModelPage);
      m_DataPage = new ModelApplyDataPage(m_state, StepType.DATA_STEP);      
      m_DataPage.setEnabled(!fromAcitivtyGuide);
      m_DataPage.setVisible(!fromAcitivtyGuide);
      addPage(m_DataPage);
      m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
      m_SeqIdPage.setEnabled(!fromAcitivtyGuide);
      m_SeqIdPage.setVisible(!fromAcitivtyGuide);
      addPage(m_SeqIdPage);

      m_ApplyOptionPage = new FeatureExtractionApplyOutputOptionPage(m_state,
                                                           StepType.APPLY_OPTION_STEP);
      addPage(m_ApplyOptionPage);
      m_AppliedOutputPage = new AppliedOutputTablePage(m_state, StepType.OUTPUT_DATA_STEP);
      addPage(m_AppliedOutputPage);
      m_FinishPage =  new FinishPage(m_state, StepType.FINISH_STEP);
      addPage(m_FinishPage); 
      
      // removeApplyIDPage reads the DATA_STEP state from the shared state and returns true for
      // data in multiple-record case format.
      if (removeApplyIDPage())
      {
         removePage(m_ApplyIDPage);
      }
      m_state.construct();
      if (fromAcitivtyGuide)
      {
        //pre-populate
        //m_ModelStep
        AbstractApplyActivity applyAct = 
                  (AbstractApplyActivity)context.getActivity();
        // Each page owns a step state. The states taken from the hidden pages are filled directly,
        // so they carry the activity's model, apply data and case column.
        ModelState modelState =
             (ModelState)((DM4JPage) m_ModelPage).getWizardStepState();
        modelState.setSelectedModelName(applyAct.getModelName());
        Vector validations = new Vector();
        // postValidate fills a fresh list that is not kept afterwards, so any messages it produces
        // are dropped here.
        modelState.postValidate(validations);
        //m_DataStep
        ModelTestDataState modelTestDataState =
             (ModelTestDataState)((DM4JPage) m_DataPage).getWizardStepState();
        
        //ACTIVITY LAUNCH POINT
        AbstractMiningStep msStep = applyAct.findApplyStep();
        // Same input table choice as in autoRun: the output usage view when present, otherwise the
        // apply step's output data descriptor.
        Table outputCaseTable = msStep.getOutputDataUsageView();
       
        String schema = null;
        String tableName = null;
        if (outputCaseTable == null)
        {
          schema = msStep.getOutputDataDescriptor().getCaseSchema();
          tableName = msStep.getOutputDataDescriptor().getCaseTable();
        } else
        {
          //use the schema and name of the output case table
          schema = outputCaseTable.getSchema();
          tableName = outputCaseTable.getName();
        }        
      
        modelTestDataState.setSelectedSchemaName(schema);
        modelTestDataState.setSelectedTableName(tableName);        
        modelTestDataState.setInputCDS(context.getInputDataDescriptor());               
        //Add the attributes
        AttributeExtractProcess process = 
                 new AttributeExtractProcess(modelTestDataState);
        // This local bar shadows the field only inside this block. The extraction blocks run()
        // until it ends, and any stored failure is rethrown into the catch below.
        ProgressBar progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
                  "", process, true, true);
        process.setProgressBar(progressDlg);
        progressDlg.start("", "");
        progressDlg.waitUntilDone();
        if (process.getException() != null)
        {
           throw process.getException();
        }            
        
        //m_seqIDStep
        SequenceAttributeState sequenceAttrStep =
          (SequenceAttributeState) ((DM4JPage) m_SeqIdPage).getWizardStepState();

        // The case id is made mandatory and used, with the activity's case column as the sequence
        // attribute.
        sequenceAttrStep.setCaseIdOptional(false);
        sequenceAttrStep.setUseCaseId(true);
        sequenceAttrStep.setSequenceAttribute(applyAct.getCaseColumn().getName());
      }
      //template
      else if (m_copy)
      {
        // LOAD PRIOR VALUES INTO THE PAGES STARTING AT INDEX 1
        // THUS SKIPPING THE WELCOME PAGE
        for (int i=1; i<getPageCount(); i++)
        {
          ((DM4JPage) getPageAt(i)).load();
        }
      }
    } catch (Exception e)
    {  
      // Clearing the flag is how a failed build reaches init(). The wizard dialog is then never
      // shown, and init() rethrows the failure.
      m_runException = e;
      m_displayUI = false;
      return;
    }finally{
      // progressDlg here is the field set by init(), not the local bar above. Marking it done on
      // both success and failure ends the wait in init().
      progressDlg.setDoneStatus();
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); 
    }
  }
  
  /**
   * Builds the wizard in a progress dialog running this object, then shows
   * the wizard dialog
   */
  private void init() throws Exception
  {
     // This object is passed to the bar as its Runnable, so run() executes under it. The bar
     // cannot be cancelled, so the build either completes or stores a failure for init().
     progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
         ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
     progressDlg.setCancelable(false);
     progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
     progressDlg.waitUntilDone();
     if (m_runException != null)
       throw m_runException;
     // The flag is still true only if run() finished without failure, in which case run() has
     // already built m_wDialog.
     if (m_displayUI)
     {
       m_wDialog.runDialog();
     }
  }  
  
  /**
  *  Create the wizard welcome page
  * @return the welcome page
  */
   private DM4JWelcomePage createWelcomePage() throws Exception
   {
     try
     {
       String title =
          ResourceUtilities.getUILabel("WELCOME_FEATURE_EXTRACTION_MODEL_APPLY_INTRO");                  
       // The message opens with two line breaks and joins the two intro lines with a space. The
       // closer and the click-next prompt follow, each after a blank line.
       StringBuffer message = new StringBuffer("\n");
       message.append("\n");
       message.append(ResourceUtilities.getUILabel("WELCOME_FEATURE_EXTRACTION_APPLY_LINE1"));
       message.append(" ");
       message.append(ResourceUtilities.getUILabel("WELCOME_FEATURE_EXTRACTION_APPLY_LINE2"));
       message.append("\n\n");
       message.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
       message.append("\n\n");
       message.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
       message.append("\n");
       // g_showNextTimeID keys this welcome page's show-next-time setting.
       DM4JWelcomePage welcomePage =
          new DM4JWelcomePage(m_state.getImage(), title,
                                        message.toString(),
                                        g_showNextTimeID);    
       // Links the welcome content to its help topic, so help opened from this page shows that
       // topic.
       DM4JWizardHelp.registerTopic(welcomePage.getContent(),
               "dm4j_feature_extract_apply_welcome_html");       
       return welcomePage;       
     }catch (Exception e){
     	throw e;
     }  
   } 
   
   /**
     * 
     * @return true if the apply data uses the multiple record case format
     */
    protected boolean removeApplyIDPage()
    {
      // The cast requires the DATA_STEP entry on the shared state to be a ModelTestDataState.
      ModelTestDataState dataState =
        (ModelTestDataState)m_state.getStep(StepType.DATA_STEP);
      return dataState.isMultipleRecordCaseFormat();
    }   
}
