/*
 * Builds an attribute importance model either through a page-by-page wizard dialog or, when no UI
 * is wanted, by filling each step state straight from the browser context and running the build.
 * The constructor stores the state and copy flag, then branches. In the interactive path a
 * non-cancelable progress bar runs this object's run(), which assembles the dialog and its pages;
 * the dialog is opened only if that succeeded. In the headless path, data, sequence, target, data
 * usage, name and finish step states are created in order and added to the shared build state,
 * then extraction and the build run behind blocking progress bars, and outcomes go back through
 * the validations vector.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.AttributeImportanceModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.TargetPage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

public class AttributeImportanceModelBuildWizard extends DM4JWizard
  implements Runnable  {
	
  /**
   * Image name handed to the superclass constructor for the wizard's side image.
   */
  public static final String LEFT_IMAGE_OF_WIZARD="attribute_build.gif";
  
  AttributeImportanceModelBuildState m_state;
  /**
   * When true and the launch point is not the activity guide, run() makes every page after the
   * welcome page load its values.
   */
  boolean m_copy=false;
  DM4JWizardDialog	m_wDialog;
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;

  ImageWizardPage m_NamePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_SeqIdPage;

  // Data Usage page
  ImageWizardPage m_DataUsagePage;
  // Target page
  ImageWizardPage m_TargetPage;
  //Finish page
  ImageWizardPage m_FinishPage;

  /**
   * Set at construction and cleared by run() when dialog assembly throws, which stops init() from
   * opening the dialog.
   */
  boolean m_displayUI = true;
    
  /**
   * Created only in init(); run() marks it done in its finally block, so run() depends on init()
   * having set it first.
   */
  ProgressBar progressDlg;
    
  /**
   * Identifier passed to the welcome page constructor along with its image, title and text.
   */
  static final String g_showNextTimeID = "WelcomeAttribModelBuild";	
    
  public AttributeImportanceModelBuildWizard(AttributeImportanceModelBuildState state, boolean copy) throws Exception
  {
	this(state, copy, true);  
  }

    /**
     * With display false no dialog is built and the whole build runs inside this constructor, so
     * it returns only after the build ends or fails.
     */
    public AttributeImportanceModelBuildWizard(AttributeImportanceModelBuildState state, boolean copy, boolean display) throws Exception {
		super(state, LEFT_IMAGE_OF_WIZARD);
		m_displayUI = display;
		buildWizard(state, copy);
    }
    
    /**
     * The state and copy flag are stored before init() because run(), started from init(), reads
     * both.
     */
    private void buildWizard(AttributeImportanceModelBuildState state, boolean copy) throws Exception {
		try {
	        m_state = state;
	        m_copy = copy;
            if (m_displayUI) {
		           init();
            } else {
            	autoRun();
            }
		} catch (Exception e) {
		    // Rethrown so a failure during construction reaches the caller of the constructor.
		    throw e;
		}
    }
    
    /**
     * Headless build. A validation error from the data usage or name step stores the validations
     * and returns without building or marking the wizard finished; any thrown exception, including
     * one from extraction or the build, becomes an ABNORMAL_FAILURE entry.
     */
    private void autoRun() {
    	
    	BrowserContext bc = m_state.getBrowserContext();
    	// Schema and table come from the activity build step's output descriptor, the same source
    	// run() uses for an activity guide launch.
    	String inputSchema = bc.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();
    	String inputTable = bc.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();
    	
    	String name = null;
    	String sequenceAttribute = bc.getActivity().getCaseColumn().getName();
    	// The target is taken by column alias, while the sequence attribute uses the case column's
    	// name.
    	String targetAttribute = bc.getActivity().getTargetColumn().getAlias();
    	
        // the validations
        Vector allValidations = bc.getValidations();
		try {
	        	
                // set name
	        	if (name == null)
	        		name = ValidationUtil.createUniqueModelName(bc.getActivity().getCaseTable().getName(), m_state.getConnection(), "_AI");
	        	
				// Runs before any step is added, as run() also calls it before reading page
				// states.
				m_state.construct();
	        	
				
				// set data page
				{
					ModelDataState ds = new ModelDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
				
					
					// full data set
					ds.setSelectedSchemaName(inputSchema);
					ds.setSelectedTableName(inputTable);
					ds.setInputCDS(bc.getSampledInputDataDescriptor());
					m_state.addStep(StepType.DATA_STEP, ds);
				    
	                // Extraction works on the data step state just added; waitUntilDone blocks, so
	                // it has finished before the later steps are created.
	                AttributeExtractProcess m_process = new AttributeExtractProcess(ds, true, true);
	                ProgressBar progress = new ProgressBar( BrowserFrame.getMainFrame() , "", m_process, true, true);
	                m_process.setProgressBar(progress);
	                
	                progress.start("", "");
	                
	                // Wait for the progress to finish
	                progress.waitUntilDone();
	                
	                // An extraction failure is rethrown to the outer catch, so none of the later
	                // steps is added and no build starts.
	                if( m_process.getException() != null ) 
	                    throw m_process.getException();
	                
				}
				
				// sequence Attribute page
				{
					SequenceAttributeState ss = new SequenceAttributeState(m_state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
				
					
					ss.setSequenceAttribute(sequenceAttribute);
					// Only the sequence attribute is set; other settings of this step keep their
					// defaults.
					m_state.addStep(StepType.SEQ_ID_STEP, ss);
				
				}


				// Target page
				{
					TargetState ss = new TargetState(m_state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
				
					
					// The target attribute is the activity's target column alias read at the top
					// of this method.
					ss.setTargetAttribute(targetAttribute);
					m_state.addStep(StepType.TARGET_STEP, ss);
				
				}
				

				// Data Usage page
				{
					DataUsageState ss = new DataUsageState(m_state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
				
					// using defaults
					ss.validate(allValidations);
					if (ValidationUtil.validationsContainsErrors(allValidations))
					{
						m_state.setValidations(allValidations);
						return;
					}
					
					m_state.addStep(StepType.DATA_USAGE_STEP, ss);
				}

				
				// Name page
				{
					ModelNameState mn = new ModelNameState(m_state, "NAME_STEP_NAME", StepType.NAME_STEP);
					
					// The name generated above is applied before validation, so a clash or invalid
					// name shows up as an error here.
					mn.setModelName(name);
					
					// using defaults
					mn.validate(allValidations);
					if (ValidationUtil.validationsContainsErrors(allValidations))
					{
						m_state.setValidations(allValidations);
						return;
					}
					
					m_state.addStep(StepType.NAME_STEP, mn);
				}
				
				// Finish page
				{
					FinishState fs = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
					
					// sets default values
					fs.loadDefault();
					
					m_state.addStep(StepType.FINISH_STEP, fs);
				}

				// now build

				{
	                // The mining builder runs under its own blocking progress bar, so
	                // setWizardFinished is reached only when the build returns with no stored
	                // exception.
	                ProgressBar progress = new ProgressBar( BrowserFrame.getMainFrame() , "", m_state.getMiningBuilder(), true, true);
	                m_state.getMiningBuilder().setProgressBar(progress);
	                
	                progress.start("", "");
	                
	                // Wait for the progress to finish
	                progress.waitUntilDone();
	                
	                if( m_state.getMiningBuilder().getException() != null )
	                {
	                    throw m_state.getMiningBuilder().getException();
	                }
				}

				// copy the validations across
				m_state.setValidations(allValidations);
                m_state.setWizardFinished();
				
		} catch (Exception e) {
			try {
				// no UI - report the failure through the validations
				allValidations.add(new StateValidation(GeneralError.ABNORMAL_FAILURE, e));
				m_state.setValidations(allValidations);
			} catch (Exception ee) {
				// Only reached if reporting the failure itself throws; the error is then just
				// printed.
				System.out.println("Error: " + ee.getMessage());
				ee.printStackTrace();
			}
		}
    }
    
    /**
     * Runs as the worker of the progress bar made in init(), building the dialog, adding its pages
     * and filling their states.
     */
    public void run() {
		try {
		    BrowserContext bc        = m_state.getBrowserContext();
		    // A launch from the activity guide fixes the data, sequence and target choices: those
		    // three pages are hidden and disabled below, and their states are filled from the
		    // activity instead.
		    boolean        forceData = bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
		    
		    setCursor( new Cursor(Cursor.WAIT_CURSOR) );

		    m_wDialog = new DM4JWizardDialog( this, BrowserFrame.getMainFrame(),
		                                      new Dimension(650, 550));

		    m_state.setDM4JWizardDialog(m_wDialog);
		    
		    // The wizard is set so that it must be finished.
		    setMustFinish(true);
		    
		    m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("ATTRIBUTE_IMPORTANCE_BUILD_WIZARD_NAME"));
		    m_wDialog.setFinishPageIncluded(true);
		    addWizardListener(this);
	    
		    // The welcome page is added first, at index 0, which is why the copy loop starts at 1.
		    m_WelcomePage = createWelcomePage();
		    addPage(m_WelcomePage);
		    m_wDialog.setWelcomeWizardPage(m_WelcomePage);
	        
		    m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
		    m_DataPage.setEnabled(!forceData);
		    m_DataPage.setVisible(!forceData);
		    addPage(m_DataPage);
	        
		    m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
		    m_SeqIdPage.setEnabled(!forceData);
		    m_SeqIdPage.setVisible(!forceData);
		    addPage(m_SeqIdPage);
	        
		    m_TargetPage = new TargetPage(m_state, StepType.TARGET_STEP);
		    m_TargetPage.setEnabled(!forceData);
		    m_TargetPage.setVisible(!forceData);
		    addPage(m_TargetPage);
	        
		    m_DataUsagePage = new DataUsagePage(m_state, StepType.DATA_USAGE_STEP);
		    addPage(m_DataUsagePage);
	        
	        
		    m_NamePage = new ModelNamePage(m_state, StepType.NAME_STEP);
		    addPage(m_NamePage);

	        
		    m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
		    addPage(m_FinishPage);
	        
		    // Called after every page is added and before any page state is read.
		    m_state.construct();
	        
		    if (forceData) {
				// Set data values
				ModelDataState mdState = (ModelDataState)((DM4JPage)m_DataPage).getWizardStepState();

				mdState.setSelectedSchemaName(bc.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema());
				mdState.setSelectedTableName(bc.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable());
				mdState.setInputCDS(bc.getSampledInputDataDescriptor());

				Vector allValidations = new Vector();
				// Post-validation is run into a new local vector; its contents are not inspected
				// afterwards.
				mdState.postValidate(allValidations);

				// Set SeqId values
				SequenceAttributeState ssState = (SequenceAttributeState)((DM4JPage)m_SeqIdPage).getWizardStepState();
				// The case id is made mandatory and in use, and the case column becomes the
				// sequence attribute.
				ssState.setCaseIdOptional(false);
				ssState.setUseCaseId(true);
				ssState.setSequenceAttribute(bc.getActivity().getCaseColumn().getName());

				// Set Target values
				TargetState tState = (TargetState)((DM4JPage)m_TargetPage).getWizardStepState();
				tState.setTargetAttribute(bc.getActivity().getTargetColumn().getAlias());
		    } else {
				if (m_copy) {
					// Index 0 is the welcome page, so the loop covers only the step pages.
					for (int i = 1; i < getPageCount(); i++) {
					    DM4JPage dmPage = (DM4JPage)getPageAt(i);
		
					    dmPage.load();
					}
				}
		    }
		    
		} catch( Exception e ) {
			// error during construction so do not display UI
			m_displayUI=false;
		} finally {
		    // Runs even on failure, which releases waitUntilDone in init() so the constructor can
		    // return.
		    progressDlg.setDoneStatus();
		    setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
		}

    }
    
    private void init() throws  Exception {
	     // This object is the worker, so starting the bar executes run().
	     progressDlg = new ProgressBar( BrowserFrame.getMainFrame() ,
	     			  ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), // title
	     	          this, true);
	     // Not cancelable, so dialog assembly always runs to its end or to an exception.
	     progressDlg.setCancelable(false);
	     progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
	     
	     progressDlg.waitUntilDone();
	     
	     // False here means run() threw while building the dialog, so it is not shown.
	     if (m_displayUI) {
	     	m_wDialog.runDialog();
	     }
    }
    
    /**
     * Builds the welcome text as two leading newlines, line one and line two joined by a space, a
     * blank line, the closing line, another blank line, the click-next prompt and a final newline,
     * then registers the page's help topic.
     */
    private DM4JWelcomePage createWelcomePage() throws Exception{
	try {
	    String      title        = ResourceUtilities.getUILabel("WELCOME_ATTRIBUTE_IMPORTANCE_MODEL_BUILD_INTRO");
	    StringBuffer stmt1=new StringBuffer("\n");
	    stmt1.append("\n");
	    stmt1.append(ResourceUtilities.getUILabel("WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE1"));
	    stmt1.append(" ");
	    stmt1.append(ResourceUtilities.getUILabel("WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE2"));
	    stmt1.append("\n\n");
	    stmt1.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
	    stmt1.append("\n\n");
	    stmt1.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
	    stmt1.append("\n");
	    DM4JWelcomePage pNew= new DM4JWelcomePage(m_state.getImage(), title, stmt1.toString(), g_showNextTimeID);

	    DM4JWizardHelp.registerTopic(pNew.getContent(), "dm4j_ai_build_welcome_html");
	    return pNew;
	} catch (Exception e) {
	    throw e;
	}
    }
    
}
