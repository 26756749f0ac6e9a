/*
 * Builds an association model through a wizard, either shown to the user or run without UI. The
 * constructor stores the shared AssociationModelBuildState and then picks a path. With UI, init
 * runs run() under a progress bar; run() creates the pages in order and pre-fills or reloads them,
 * and then the dialog is shown. Without UI, autoRun creates each step state from the browser
 * context's activity and options, validates it and adds it to the state, and runs attribute
 * extraction and then the mining builder under blocking progress bars. Errors reach the caller
 * only as validations stored on the state.
 */
package oracle.dmt.dm4j.wizard.minings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.minings.AttributeExtractProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.AssociationModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssocAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.AssociationAlgorithmPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.DataUsagePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Runnable so that a ProgressBar can run run() while init waits for it.
 */
public class AssociationModelBuildWizard extends DM4JWizard implements Runnable
{	
	/**
	 * Passed to the superclass constructor as the image shown on the left of each wizard page.
	 */
	public static final String LEFT_IMAGE_OF_WIZARD = "association_build.gif";
	//the filepath for the left wizard page image

	AssociationModelBuildState m_state;	
	// The state object
	
	boolean m_copy = false;
	//True if a new model is being created by copying an existing model
	
	DM4JWizardDialog m_wDialog;
	// The main WizardDialog
	
	ImageWizardPage m_currentPage;
	// a pointer to the current page in the wizard
	/*****************************************************************************/
    // 		The following are references to the pages used in the wizard
    /*****************************************************************************/	
	DM4JWelcomePage m_WelcomePage;
	ImageWizardPage m_NamePage;
	ImageWizardPage m_DataPage;
	ImageWizardPage m_SeqIdPage;
	ImageWizardPage m_DataPrepPage;
	ImageWizardPage m_DataUsagePage;	
	ImageWizardPage m_AlgorithmPage;
	ImageWizardPage m_FinishPage;
	
	/**
	 * Chooses between init and autoRun in buildWizard; run() sets it to false on failure so that
	 * init then skips showing the dialog.
	 */
	boolean m_displayUI = true;
	/**
	 * Created in init and read in run's finally block; autoRun uses local progress bars that hide
	 * this field.
	 */
	ProgressBar progressDlg;	
	/***********************************************************/
	static final String g_showNextTimeID = "WelcomeAssocModelBuild";
	/***********************************************************/
	public AssociationModelBuildWizard(AssociationModelBuildState state,
			boolean copy) throws Exception{
		// Keeps the interactive behaviour as the default.
		this(state, copy, true);
	}
	
	public AssociationModelBuildWizard(AssociationModelBuildState state,
			boolean copy, boolean displayUI) throws Exception{
		super(state, LEFT_IMAGE_OF_WIZARD);
		m_displayUI = displayUI;
		// All the work happens inside the constructor, so it returns only after init or autoRun
		// has returned.
		buildWizard(state, copy);
	}	


	private void buildWizard(AssociationModelBuildState state,
			boolean copy) throws Exception {
		try {
			m_state = state;
			m_copy = copy;
			if(m_displayUI) {
				init();
			}
			else {
				autoRun();
			}
		}
		catch (Exception e) {
			throw e;
		}
	}

	
	/**
	 * Headless build that fills every step without user input. It stops early, keeping the
	 * collected validations on the state, when a step fails validation.
	 */
	private void autoRun() {
		BrowserContext context = m_state.getBrowserContext();
		ARBuildStepOptions options = (ARBuildStepOptions)context.getOptions();
		
		// Schema and table come from the build step's output descriptor and are fed to the data
		// step below.
		String schemaName = context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseSchema();
		String tableName = context.getActivity().findBuildStep().getOutputDataDescriptor().getCaseTable();
		Table selectedTable = null;
		String caseId = context.getActivity().getCaseColumn().getName();
		Vector validations = context.getValidations();
		// Support and confidence thresholds come from the step options; the rule limit passed to
		// AssocAlgorithmState is taken from getNumberOfAttributes.
		Double m_minSupport = options.getMinimumSupport();
		Double m_minConfidence = options.getMinimumConfidence();
		Integer m_maxRules = options.getNumberOfAttributes();
		
		StateValidation v;
		
		try
		{
			// Picks the first activity table that is not the case table. For tables [CASE, T2, T3]
			// it picks T2. If every table equals the case table, the last one visited is kept, and
			// it stays null only when there are no tables.
			Iterator iter = null;
			iter = context.getActivity().getTables().iterator();
			while (iter.hasNext())
			{
				selectedTable = (Table) iter.next();
				if (!selectedTable.equals(context.getActivity().getCaseTable()))
				{
					break;
				}
			}
			
			String modelName = null;  
			// The model name is made unique from the chosen table's name with the "_AS" suffix,
			// falling back to the case table's name.
			if(selectedTable != null) {
				modelName = ValidationUtil.createUniqueModelName(selectedTable.getName(),
						m_state.getConnection(), "_AS");
			}
			else {
				modelName = ValidationUtil.createUniqueModelName(
						context.getActivity().getCaseTable().getName(),
						m_state.getConnection(), "_AS");
			}
			
			//Initialize the model state
			m_state.construct();			
						
			//Run the Data step
			ModelDataState data = new ModelDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
			data.setSelectedSchemaName(schemaName);
			data.setSelectedTableName(tableName);
			data.setInputCDS(context.getSampledInputDataDescriptor());
			
			// The data step is registered before extraction runs on it.
			m_state.addStep(StepType.DATA_STEP, data);
			AttributeExtractProcess extractProcess = new AttributeExtractProcess(data, true, true);		
							
			// waitUntilDone blocks until the extraction worker finishes, so later steps see its
			// results.
			ProgressBar progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
												 	  "", extractProcess, true, true);
			extractProcess.setProgressBar(progressDlg);
			progressDlg.start("", "");
			progressDlg.waitUntilDone();

			// A worker failure is rethrown here so that the catch below records it as an abnormal
			// failure.
			if ( extractProcess.getException() != null )
				throw extractProcess.getException();				
			
			//Run the Algorithm step
			AssociationAlgorithmState algorithm = new AssociationAlgorithmState(
					m_state, "ALGORITHM_STEP_NAME",
					StepType.ALGORITHM_STEP);

			algorithm.setAssociation(new AssocAlgorithmState(algorithm, 
					m_minSupport, m_minConfidence, true, m_maxRules));
			
			// Validation appends to the shared validations vector. On any error the state keeps
			// the list and the build returns without adding this step or running the build.
			algorithm.validate(validations);
			if(ValidationUtil.validationsContainsErrors(validations)) {
				m_state.setValidations(validations);
				return;
			}			
			m_state.addStep(StepType.ALGORITHM_STEP, algorithm);
			
			//Run the Sequence Step 
			SequenceAttributeState seqAttr= new SequenceAttributeState(m_state,
					"SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
			// The activity's case column serves as the sequence attribute.
			seqAttr.setSequenceAttribute(caseId);
			m_state.addStep(StepType.SEQ_ID_STEP, seqAttr);
			
			// Run the Data Usage Step
			DataUsageState usage = new DataUsageState(m_state,
					"DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
			// The data usage step is validated without any setter calls, so it relies on whatever
			// defaults its state gives it.
			usage.validate(validations);
			if(ValidationUtil.validationsContainsErrors(validations)) {
				m_state.setValidations(validations);
				return;
			}
			m_state.addStep(StepType.DATA_USAGE_STEP, usage);
			
			// Run the Name Step
			ModelNameState name = new ModelNameState(m_state,
					"NAME_STEP_NAME", StepType.NAME_STEP);
			name.setModelName(modelName);
			
			name.validate(validations);
			if(ValidationUtil.validationsContainsErrors(validations)) {
				m_state.setValidations(validations);
				return;
			}
			m_state.addStep(StepType.NAME_STEP, name);
			
			// Run the Finish Step
			FinishState finish = new FinishState(m_state,
					"FINISH_STEP_NAME", StepType.FINISH_STEP);
			
			// The finish step takes its default settings because no user is present to choose
			// them.
			finish.loadDefault();
			m_state.addStep(StepType.FINISH_STEP, finish);

			// Actually run the build
			progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
					 	  "", m_state.getMiningBuilder(), true, true);
			m_state.getMiningBuilder().setProgressBar(progressDlg);
			progressDlg.start("", "");
			progressDlg.waitUntilDone();

			if (m_state.getMiningBuilder().getException() != null)
				throw m_state.getMiningBuilder().getException();			
			
			// Validations are stored before the wizard is marked finished, so they are already in
			// place when completion is marked.
			m_state.setValidations(validations);
			m_state.setWizardFinished();
		}
		catch (Exception e) {
			try {
			
				// Any exception is wrapped as an ABNORMAL_FAILURE validation. If recording it
				// throws again, the error is only printed.
				v = new StateValidation(GeneralError.ABNORMAL_FAILURE, e); 
				validations.add(v);
				m_state.setValidations(validations);
			}
			catch (Exception e2) {
				System.out.println("Error: " + e2.getMessage());
				e2.printStackTrace();
			}
		}
	}

	/*****************************************************************************/
    //Creates pages, sets up wizard, and displays wizard
    /*****************************************************************************/
	public void run() {
		// Runs on the progress bar started in init and builds the dialog that init shows after
		// this returns.
		try {
			BrowserContext context = m_state.getBrowserContext();
			// When launched from the activity guide, the data and sequence pages are disabled and
			// hidden, and their states are pre-filled further down instead.
			boolean launchedFromActivityGuide = 
				context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), 
					new Dimension(650,550));
			
			m_state.setDM4JWizardDialog(m_wDialog);
			setMustFinish(true);
			m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("ASSOCIATION_BUILD_WIZARD_NAME"));
			m_wDialog.setFinishPageIncluded(true);
			addWizardListener(this);        
			
			// The welcome page is added first, so the copy loop below starts at index 1 to skip
			// it.
			m_WelcomePage = createWelcomePage();
			addPage(m_WelcomePage);
			m_wDialog.setWelcomeWizardPage(m_WelcomePage);
			

			//Create the Data Page
			m_DataPage = new ModelDataPage(m_state, StepType.DATA_STEP);
			m_DataPage.setEnabled(!launchedFromActivityGuide);
			m_DataPage.setVisible(!launchedFromActivityGuide);
			addPage(m_DataPage);
			
			//Create the algorithm page
			m_AlgorithmPage = new AssociationAlgorithmPage(m_state, StepType.ALGORITHM_STEP);
			addPage(m_AlgorithmPage);
			
			//Create the Sequence Attribute Page
			m_SeqIdPage = new SequenceAttributePage(m_state, StepType.SEQ_ID_STEP);
			m_SeqIdPage.setEnabled(!launchedFromActivityGuide);
			m_SeqIdPage.setVisible(!launchedFromActivityGuide);
			addPage(m_SeqIdPage);
			
			//Create the Data Usage Page
			m_DataUsagePage = new DataUsagePage(m_state, StepType.DATA_USAGE_STEP);
			addPage(m_DataUsagePage);
			
			m_NamePage = new ModelNamePage(m_state, StepType.NAME_STEP);
			addPage(m_NamePage);
			
			//Create the Finish Page
			m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
			addPage(m_FinishPage);
			
			//Initialize the model state
			m_state.construct();			
	
			
			//Pre-filling of Data Step
			if(launchedFromActivityGuide) {
				// The step state is reached through the page, which must be a DM4JPage for this
				// cast to hold.
				ModelDataState data = (ModelDataState) ((DM4JPage)m_DataPage).
											getWizardStepState();
				data.setSelectedSchemaName(context.getActivity().findBuildStep().
						getOutputDataDescriptor().
						getCaseSchema());
				data.setSelectedTableName(context.getActivity().findBuildStep().
						getOutputDataDescriptor().
						getCaseTable());
				data.setInputCDS(context.getSampledInputDataDescriptor());
				// Post-validation results go into a throwaway vector and are not checked.
				data.postValidate(new Vector());
				
				//Pre-filling of Sequence Attribute Step
				SequenceAttributeState usage = 
					(SequenceAttributeState) ((DM4JPage)m_SeqIdPage).
					getWizardStepState();
				// The case id is made required and selected as the sequence attribute, matching
				// what autoRun does.
				usage.setCaseIdOptional(false);
				usage.setUseCaseId(true);
				usage.setSequenceAttribute(context.getActivity().getCaseColumn().getName());
			}
			else if(m_copy) {
				//Force the pages to rerun their load methods.  This is to set the
				//previous state for the user in the case of a "copy" operation
				for(int i=1; i < getPageCount(); i++) {
					((DM4JPage)getPageAt(i)).load();
				}
			}
		}		
		catch (Exception n) 
		{
			// Any failure while building the pages turns off display, so init will not call
			// runDialog.
			m_displayUI = false;
		}
		finally
		{
			// Marks the progress bar done even on failure, so that waitUntilDone in init returns.
			progressDlg.setDoneStatus();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
		
	/*****************************************************************************/
    //Initialize thread for running the run method
    /*****************************************************************************/
	private void init() throws Exception 
	{
		// This object is passed as the runnable, so the progress bar executes run(). Cancel is
		// turned off because the page setup must complete.
		progressDlg = new ProgressBar(BrowserFrame.getMainFrame(), 
				ResourceUtilities.getUILabel("MODEL_REBUILD_DIALOG_TITLE"), this, true);
		progressDlg.setCancelable(false);
		progressDlg.start(ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"),"");
		progressDlg.waitUntilDone();
		
		// Checked again because run() may have cleared it after the constructor's check.
		if(m_displayUI) {
			m_wDialog.runDialog();
		}
	}
			
	
	/*****************************************************************************/
	// Creates Welcome Page
	/*****************************************************************************/    
	private DM4JWelcomePage createWelcomePage() throws Exception{
		try {
			String headingText = ResourceUtilities.getUILabel("WELCOME_ASSOCIATION_MODEL_BUILD_INTRO");
			// The description begins with two newlines and separates its paragraphs with blank
			// lines.
			StringBuffer descriptionSB = new StringBuffer("\n");
			
			descriptionSB.append("\n");
			descriptionSB.append(ResourceUtilities.getUILabel("WELCOME_ASSOCIATION_BUILD_LINE1"));
			descriptionSB.append(" ");
			descriptionSB.append(ResourceUtilities.getUILabel("WELCOME_ASSOCIATION_BUILD_LINE2"));
			descriptionSB.append("\n\n");
			descriptionSB.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
			descriptionSB.append("\n\n");
			descriptionSB.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
			descriptionSB.append("\n");
			
			// g_showNextTimeID is the key the welcome page receives alongside the heading and
			// description.
			DM4JWelcomePage welcomePage = new DM4JWelcomePage (m_state.getImage(),
						headingText, descriptionSB.toString(), g_showNextTimeID);
			
			// Links the welcome page content to its help topic.
			DM4JWizardHelp.registerTopic(welcomePage.getContent(), "dm4j_assoc_build_welcome_html");
			return welcomePage;
		}
		catch (Exception e) {
			throw e;
		}
	}
	
}
