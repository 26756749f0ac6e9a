/*
 * Builds and runs the missing-values transform as a wizard over a shared MissingValuesState,
 * either interactively or unattended. With the UI, the constructor calls init, which hands run()
 * to a progress bar that assembles the dialog and its pages, then opens the dialog once that work
 * is done. Without the UI, autoRun creates each step state directly, loads the numeric and
 * categorical missing-value sources, sets each attribute's treatment from the browser context's
 * step options, validates, and executes the transformation. Failures in the unattended path are
 * recorded as validations on the state instead of being thrown.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.CDSMissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.CDSMissingValuesDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.director.transforms.ExecuteTransformationProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesCategoricalSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesNumericalSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesRowDroppingState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesCategoricalSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesCategoricalStrategyPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesDataUsagePage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericalSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesNumericalStrategyPanel;
import oracle.dmt.dm4j.wizard.steps.transformsteps.MissingValuesRowDroppingPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ViewNamePage;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.GeneralError;

/**
 * Implements Runnable so that init can give this wizard to a ProgressBar as its task; run() then
 * builds the dialog while init waits.
 */
public class MissingValuesWizard extends DM4JWizard implements Runnable
{
	/**
	 * Image file name handed to the superclass constructor.
	 */
	public static final String LEFT_IMAGE_OF_WIZARD  = "transform_missing_values.gif";
	MissingValuesState m_state;
	DM4JWizardDialog m_wDialog;
	ImageWizardPage m_currentPage;

	DM4JWelcomePage m_WelcomePage;
	ImageWizardPage m_DataPage, m_NamePage, m_DataUsagePage,
		m_NumMissingValuesSettingPage, m_CatMissingValuesSettingPage, m_MissingValuesRowDroppingPage, 
		m_FinishPage;

	/**
	 * Chooses between init and autoRun during construction; run() clears it on failure so init
	 * does not open the dialog.
	 */
	boolean m_displayUI = true;
	/**
	 * Created in init with this wizard as its task; run() marks it done in its finally block,
	 * which ends init's wait.
	 */
	ProgressBar progressDlg;
	/**
	 * Holds any exception thrown inside run() so that init can rethrow it on the calling thread
	 * after the wait.
	 */
	Exception m_runException;
	
	/**
	 * Passed to the welcome page as its identifier for the skip-next-time choice.
	 */
	static final String g_skipNextTimeID = "WelcomeMissingValues";
	
	/**
	 * Constructor
	 * @param state
	 * @throws Exception
	 */
	public MissingValuesWizard(MissingValuesState state) throws Exception
	{
		// Defaults to the interactive path.
		this(state, true);
	}	

	public MissingValuesWizard(MissingValuesState state, boolean displayUI) throws Exception
	{
		super(state, LEFT_IMAGE_OF_WIZARD);
		m_displayUI = displayUI;
		// buildWizard is called here, so either init or autoRun runs before the constructor
		// returns.
		buildWizard(state);
	}	
	
	/**
	 * Build the wizard
	 * @param state
	 * @throws Exception
	 */
	private void buildWizard(MissingValuesState state) throws Exception
	{
		try
		{
			// Stored first because init, run() and autoRun all read the state through this field.
			m_state = state;
			// set up wizard instantiation process
			if (m_displayUI)
			{
				init();
			}
			else 
				autoRun();
		} // try
		catch (Exception ex)
		{
			throw ex;
		}		
	}
	
	private void autoRun()
	{
		BrowserContext bc = m_state.getBrowserContext();
		// The cast requires the browser context to carry options of type MissingValuesStepOptions.
		MissingValuesStepOptions options = (MissingValuesStepOptions)bc.getOptions();
		
		// The sampled descriptor is preferred; with no sample, the full input descriptor supplies
		// both the schema and the sampled table, so the sampled and original case tables are then
		// the same.
		ComplexDataStructure sampledSource = bc.getSampledInputDataDescriptor();
		if (sampledSource == null)
			sampledSource = bc.getInputDataDescriptor();

		String sampledCaseSchema = sampledSource.getCaseSchema();
		String sampledCaseTable = sampledSource.getCaseTable();
		
		// The original table always comes from the unsampled descriptor; it is set as the data
		// step's table and is the base for the view name.
		String origCaseTable = bc.getInputDataDescriptor().getCaseTable();
		
		// Set only when debug output is on; the finally block reads it under the same check.
		Date startdate = null;
		if (DiscretizeDataSource.isDebug())
		{
			System.out.println("Missing Values step:");
			System.out.println("======================");
			System.out.println("\tInput data");
			
			ActivityUtils.printLineage(m_state.getConnection(), sampledSource, bc.getInputDataDescriptor(), sampledCaseTable, origCaseTable);
			startdate = new Date ();
		}
		
		String caseEntityID = bc.getSequenceID();			
		String caseInformationColumnName = bc.getSequenceAttribute();
		String caseInformationValueName = bc.getSequenceValue();
		// True for multi-record (transactional) case data; it picks the data source class below
		// and is copied to the data step.
		boolean multipleRecordCaseFormat = bc.isDataSourceTransaction();

		String dataSourceName = null, sampledDataSourceName = null;
		Vector<StateValidation> errors = bc.getValidations();

		int numMissVal = options.getNumericalMissingValueOption();
		String numMissTreatment = options.getNumericalMissingValueTreatment();
		Double numMissCustomVal = options.getNumericalMissingValueCustomValue();
		
		int catMissVal = options.getCategoricalMissingValueOption();
		String catMissTreatment = options.getCategoricalMissingValueTreatment();
		String catMissCustomVal = options.getCategoricalMissingValueCustomValue();
		
		MissingValuesDataUsageState pState = null;
		MissingValuesDataSource missingCDS= null;
		
		try
		{				
			// Both names start null, so these checks always generate them: the view name from the
			// original table with no suffix and the sampled view name from the sampled table with
			// the _S suffix, each made unique against the connection.
			if (dataSourceName == null) dataSourceName =
				ValidationUtil.createUniqueTableName(origCaseTable, m_state.getConnection(), "");
			if (sampledDataSourceName == null) sampledDataSourceName =
				ValidationUtil.createUniqueTableName(sampledCaseTable, m_state.getConnection(), "_S");

			// Steps are added to the state in wizard order (data, name, data usage, two settings
			// steps, row dropping, finish) before construct is called.
			MissingValuesDataState dataState = new MissingValuesDataState(m_state, "DATA_STEP_NAME", StepType.DATA_STEP);
							
			dataState.setSelectedSchemaName(sampledCaseSchema);
			dataState.setSelectedTableName(origCaseTable);
			dataState.setMultipleRecordCaseFormat(multipleRecordCaseFormat);
			
			dataState.setSequenceIDMapping(caseEntityID);
			dataState.setAttributeNameMapping(caseInformationColumnName);
			dataState.setValueMapping(caseInformationValueName);
			
			m_state.addStep(StepType.DATA_STEP, dataState);

			// Loads the input under a blocking progress bar; an exception raised inside the worker
			// is kept on the source and rethrown here so it reaches the catch below, and the data
			// step receives the source only after a successful load.
			CDSLDSDataSource lds = new CDSLDSDataSource(DM4JConnectionManager.getDbConnection(), dataState, 
					bc.getActivity(), sampledSource, bc.getInputDataDescriptor(), false, true);		
			ProgressBar progressDlgLDS = new ProgressBar(BrowserFrame.getMainFrame(),"",lds,true,true);
			lds.setProgressBar(progressDlgLDS);
			progressDlgLDS.start("","");
			progressDlgLDS.waitUntilDone();
			if (lds.getException() != null)
				throw lds.getException();
			dataState.setLDSDataSource(lds);
				
			ViewNameState vState = new ViewNameState(m_state, "VIEW_NAME_STEP_NAME", StepType.NAME_STEP);
			vState.setViewName(dataSourceName);
			vState.setViewName(dataSourceName);
			vState.setSampledViewName(sampledDataSourceName);
			
			String wizardName = ResourceUtilities.getUILabel("MISSING_VALUES_TRANSFORM_WIZARD_NAME");
			// The view comment is filled from the wizard name, the sampled schema and the original
			// table.
			String comment = ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE", 
					new String [] {wizardName, sampledCaseSchema, origCaseTable});
			vState.setViewComment(comment);
			
			m_state.addStep(StepType.NAME_STEP, vState);
			
			pState = new MissingValuesDataUsageState(m_state, "MISSING_VALUES_DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
			m_state.addStep(StepType.DATA_USAGE_STEP, pState);
			
			// Multi-record data passes the sequence ID, attribute and value mappings;
			// single-record data uses the sampled and full view names set on vState above, so
			// vState must be filled first.
			if (multipleRecordCaseFormat)
				missingCDS = new MissingValuesDataSource(m_state.getConnection(), lds, origCaseTable, sampledCaseSchema, sampledCaseSchema,
						dataSourceName, caseInformationColumnName, caseInformationValueName, caseEntityID, false);
			else
				missingCDS = new CDSMissingValuesDataSource(m_state.getConnection(), lds, sampledCaseSchema, 
					vState.getSampledViewName(), vState.getViewName(), true);
			
			missingCDS.setBrowserContext(bc);
			
			// The categorical source is attached to the numeric one before that source's progress
			// run starts; the categorical row loop below reads catCDS only after that run.
			MissingValuesCategoricalDataSource catCDS = 
				new CDSMissingValuesCategoricalDataSource(m_state.getConnection(), true);
			
			missingCDS.setAdditionalSource(catCDS);
			
			ProgressBar progressDlgMV = new ProgressBar(BrowserFrame.getMainFrame(),"",missingCDS,true,true);
			missingCDS.setProgressBar(progressDlgMV);
			progressDlgMV.start("","");
			progressDlgMV.waitUntilDone();
			if (missingCDS.getException() != null) 
				throw missingCDS.getException();
			
			// Both models are stored on the data usage step only after the numeric run has
			// finished without an exception.
			pState.setNumericModel(missingCDS);
			pState.setCategoricModel(catCDS);

			MissingValuesNumericalSettingsState sState = new MissingValuesNumericalSettingsState(m_state,	
					"MISSING_VALUES_NUMERICAL_SETTINGS_STEP_NAME", StepType.SETTING_STEP_1);

			ActivityType activityType = bc.getActivity().getType();
			// applySVND turns option-driven treatment on at all; applySVorNMForKM decides which
			// attributes receive it: for activity types it accepts, only non-sparse attributes,
			// otherwise only sparse ones.
			boolean applySVND = options.isApply();
			boolean applySVorNMForKM = options.isSVMorNMForKMActivity(activityType);
			AbstractActivity activity = bc.getActivity();
			// Attributes without a nested column are looked up here by name; the cast assumes each
			// such attribute is present in this map.
			LinkedHashMap columns = activity.getTwodDataSource().getColumns();
			boolean sparse;

			LinkedHashSet tables = activity.getTables();
						
			// Each row is one numeric attribute: its sparsity is resolved first, then a treatment
			// is chosen from the options.
			for (int i=0; i<missingCDS.getRowCount(); i++)
			{
				String attr = missingCDS.getAttributeName(i);
				String col = missingCDS.getComplexAttribute(i);
				sparse = false;
				if (col == null)
				{
					sparse = ((Column)columns.get(attr)).getIsSparse();
				}
				else
				{				
					// look up the sparsity of the nested column in the transactional tables
					Iterator iter = tables.iterator();
					boolean found = false;
					while (iter.hasNext() && found == false)
					{
						Table table =(Table)iter.next();
						if (!table.isTransactionalRelationship())
							continue;	
						
						ArrayList<Column> txnColumns = table.getTxnMappings(); 
						for (int j = 0; j < txnColumns.size(); j++)
						{
							Column c = txnColumns.get(j);
							if (c == null)
								continue;
							
							if (c.getName().equals(col))
							{
								sparse = c.getIsSparse();
								found = true;
								break;
							}
						}
					}
				}
				
				// Every row starts with no transformation and no drop, which it keeps when apply
				// is off, its sparsity does not match the branch, or the option value is not 1, 2
				// or 3.
				missingCDS.setTransformation(i, MissingValuesNumericalStrategyPanel.NONE);
				missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
				
				if (applySVorNMForKM)
				{
					if (! sparse && applySVND)
					{
						// Example: for an accepted activity with apply on, a non-sparse row gets
						// the treatment string for option 1, the custom number for option 2, and
						// for option 3 no transformation with its drop flag set.
						if (numMissVal == 1) 
						{
							missingCDS.setTransformation(i, numMissTreatment);
							missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (numMissVal == 2)
						{
							missingCDS.setTransformation(i, numMissCustomVal);
							missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (numMissVal == 3)
						{
							missingCDS.setTransformation(i, MissingValuesNumericalStrategyPanel.NONE);
							missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.YES);
						}
					}
				}
				else
				{
					// Same mapping as the branch above, but here only sparse rows are treated.
					if (sparse && applySVND)
					{
						if (numMissVal == 1) 
						{
							missingCDS.setTransformation(i, numMissTreatment);
							missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (numMissVal == 2)
						{
							missingCDS.setTransformation(i, numMissCustomVal);
							missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (numMissVal == 3)
						{
							missingCDS.setTransformation(i, MissingValuesNumericalStrategyPanel.NONE);
							missingCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.YES);
						}
					}
				}
			}

			// Validation adds to the browser context's errors vector; if it now holds an error,
			// the vector is stored on the state and the method returns before this step is added,
			// with cleanup still done in finally.
			sState.validate(errors);
			if (ValidationUtil.validationsContainsErrors(errors))
			{
				m_state.setValidations(errors);
				return;
			}
		
			m_state.addStep(StepType.SETTING_STEP_1, sState);
			
			MissingValuesCategoricalSettingsState catState = new MissingValuesCategoricalSettingsState(m_state, 
					"MISSING_VALUES_NUMERICAL_SETTINGS_STEP_NAME", StepType.SETTING_STEP_2);
			
			// Same sparsity lookup and option mapping as the numeric loop, but driven by the
			// categorical option, treatment string and custom string.
			for (int i=0; i<catCDS.getRowCount(); i++)
			{
				String attr = catCDS.getAttributeName(i);
				String col = catCDS.getComplexAttribute(i);
				sparse = false;
				if (col == null)
				{
					sparse = ((Column)columns.get(attr)).getIsSparse();
				}
				else
				{				
					// look up the sparsity of the nested column in the transactional tables
					Iterator iter = tables.iterator();
					boolean found = false;
					while (iter.hasNext() && found == false)
					{
						Table table =(Table)iter.next();
						if (!table.isTransactionalRelationship())
							continue;	
						
						ArrayList<Column> txnColumns = table.getTxnMappings(); 
						for (int j = 0; j < txnColumns.size(); j++)
						{
							Column c = txnColumns.get(j);
							if (c == null)
								continue;
							
							if (c.getName().equals(col))
							{
								sparse = c.getIsSparse();
								found = true;
								break;
							}
						}
					}
				}

				catCDS.setTransformation(i, MissingValuesNumericalStrategyPanel.NONE);
				catCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
				if (applySVorNMForKM)
				{
					if (! sparse && applySVND)
					{
						if (catMissVal == 1)
						{
							catCDS.setTransformation(i, catMissTreatment);
							catCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (catMissVal == 2)
						{
							catCDS.setTransformation(i, catMissCustomVal);
							catCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (catMissVal == 3)
						{
							catCDS.setTransformation(i, MissingValuesCategoricalStrategyPanel.NONE);
							catCDS.setDropAttribute(i, MissingValuesCategoricalStrategyPanel.YES);
						}
					}
				}
				else
				{
					if (applySVND && sparse)
					{
						if (catMissVal == 1)
						{
							catCDS.setTransformation(i, catMissTreatment);
							catCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (catMissVal == 2)
						{
							catCDS.setTransformation(i, catMissCustomVal);
							catCDS.setDropAttribute(i, MissingValuesNumericalStrategyPanel.NO);
						}
						else if (catMissVal == 3)
						{
							catCDS.setTransformation(i, MissingValuesCategoricalStrategyPanel.NONE);
							catCDS.setDropAttribute(i, MissingValuesCategoricalStrategyPanel.YES);
						}
					}
				}
			}

			// A failing categorical check stops the run the same way, leaving the row dropping and
			// finish steps unadded and the transformation unexecuted.
			catState.validate(errors);
			if (ValidationUtil.validationsContainsErrors(errors))
			{
				m_state.setValidations(errors);
				return;
			}
		
			m_state.addStep(StepType.SETTING_STEP_2, catState);
			
			MissingValuesRowDroppingState keRulesState = new MissingValuesRowDroppingState(m_state,
					"MISSING_VALUES_ROW_DROPPING_STEP_NAME", StepType.SETTING_STEP_3);
			
			// Unlike the settings steps, the row dropping step is not filled from the options or
			// validated here; it is only refreshed before being added.
			keRulesState.refresh();
			
			m_state.addStep(StepType.SETTING_STEP_3, keRulesState);

			// Finish step
			FinishState finishState = new FinishState(m_state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
			m_state.addStep(StepType.FINISH_STEP, finishState);

			// assemble all wizard states and views together
			m_state.construct();

			// Runs the constructed transformation with the same blocking progress-bar pattern; on
			// success the validations gathered so far, which hold no errors at this point, are
			// stored and the wizard is marked finished.
			ExecuteTransformationProcess etp = new ExecuteTransformationProcess(m_state.getConnection(), m_state);
			ProgressBar etpProcess = new ProgressBar(BrowserFrame.getMainFrame(),"",etp,true,true);
	        etp.setProgressBar(etpProcess);
	        etpProcess.start("","");
	        etpProcess.waitUntilDone();
			if (etp.getException() != null)
				throw etp.getException();

			m_state.setValidations(errors);
			
			// finally mark the state 
			m_state.setWizardFinished();
		}
		catch (Exception ex) 
		{
			// Any exception above becomes an abnormal-failure validation in the shared vector;
			// only if recording it fails is the message printed to the console.
			try
			{
				StateValidation v = new StateValidation(GeneralError.ABNORMAL_FAILURE, ex);
				errors.add(v);
				m_state.setValidations(errors);
			}
			catch (Exception e)
			{
				System.out.println("Error: " + e.getMessage());
				e.printStackTrace();
				return;
			}
		}
		finally
		{
			// pState exists once the data usage step was created, so its cleanup runs after
			// success, an early validation return and a failure alike.
			if (pState != null)
				pState.finishCleanUp();
			
			if (DiscretizeDataSource.isDebug())
			{
				Date finishedTime = new Date ();
				// Integer division by 1000 truncates, so a run of 12500 ms prints 12 sec.
				System.out.println("Missing Values step completed in:" + 
						( (finishedTime.getTime() -  startdate.getTime())/1000) + " sec");
			}
		}			
	}
	
	
	/**
	 * Executed as init's progress-bar task: it builds the dialog and every page, and any exception
	 * is stored in m_runException instead of propagating.
	 */
	public void run ()
	{	
		try
		{
			BrowserContext bc = m_state.getBrowserContext();
			// Launching from the activity guide replaces the data, view name and data usage pages
			// with states built directly from the browser context.
			boolean fromActivity = bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE);
						
			// change cursor to WAIT
			setCursor(new Cursor (Cursor.WAIT_CURSOR));
			// initialize the dialog for the entire wizard
			m_wDialog = 
				new DM4JWizardDialog( 
					this,
					BrowserFrame.getMainFrame(), 
					new Dimension (650,500));

			// The dialog is set on the state before any page is built.
			m_state.setDM4JWizardDialog(m_wDialog);

			setMustFinish(true);
			
			// set the title for the wizard
			String wizardName = ResourceUtilities.getUILabel("MISSING_VALUES_TRANSFORM_WIZARD_NAME");
			m_wDialog.setWizardTitle(wizardName);
			
			m_wDialog.setFinishPageIncluded(true);
			
			// The wizard listens to its own events.
			this.addWizardListener(this);

			// welcome page
			m_WelcomePage = createWelcomePage();
			// The welcome page is added first and also registered as the dialog's welcome page.
			addPage(m_WelcomePage);
			m_wDialog.setWelcomeWizardPage(m_WelcomePage);

			MissingValuesDataState dataState = null;
			MissingValuesDataUsageState pState = null;
			if (fromActivity)
			{
				/**
				 * When launched from the activity guide the data, view name and data usage
				 * steps are set up directly instead of being shown as pages, and are
				 * post-validated below.
				 */
				ComplexDataStructure inputCDS = bc.getSampledInputDataDescriptor();
				if (inputCDS == null)
					inputCDS = bc.getInputDataDescriptor();
				String scema = inputCDS.getCaseSchema();
				String table = inputCDS.getCaseTable();
				String orginalTable = bc.getInputDataDescriptor().getCaseTable();
				
				ViewNameState vState = new ViewNameState(m_state, "VIEW_NAME_STEP_NAME", 
						StepType.NAME_STEP);
				// Names are made unique as in autoRun: no suffix for the view, _S for the sampled
				// view.
				String dataSourceName = ValidationUtil.createUniqueTableName(orginalTable, m_state.getConnection(), "");
				
				dataState = new MissingValuesDataState(m_state, "DATA_STEP_NAME", 
						StepType.DATA_STEP);
							
				dataState.setSelectedSchemaName(scema);
				dataState.setSelectedTableName(orginalTable);
				dataState.setMultipleRecordCaseFormat(bc.isDataSourceTransaction());
				
				dataState.setSequenceIDMapping(bc.getSequenceID());
				dataState.setAttributeNameMapping(bc.getSequenceAttribute());
				dataState.setValueMapping(bc.getSequenceValue());

				m_state.addStep(StepType.DATA_STEP, dataState);				
				
				// set the view 
				vState.setViewName(dataSourceName);
				vState.setSampledViewName(ValidationUtil.createUniqueTableName(table, m_state.getConnection(), "_S"));

				String wizardName2 = ResourceUtilities.getUILabel("MISSING_VALUES_TRANSFORM_WIZARD_NAME");
				String comment = ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE", 
						new String [] {wizardName2, scema, orginalTable});
				vState.setViewComment(comment);
				
				m_state.addStep(StepType.NAME_STEP, vState);
				
				pState = new MissingValuesDataUsageState(m_state, "MISSING_VALUES_DATA_USAGE_STEP_NAME", 
						StepType.DATA_USAGE_STEP);
				m_state.addStep(StepType.DATA_USAGE_STEP, pState);
			}
			else
			{
				/**
				 * Otherwise the data source, view name and data usage pages are shown.
				 */
				
				// data page
				m_DataPage = new MissingValuesDataPage(m_state, StepType.DATA_STEP);
				// Inside this branch fromActivity is false, so the data page is enabled and
				// visible.
				m_DataPage.setEnabled(fromActivity == false);
				m_DataPage.setVisible(fromActivity == false);
				addPage(m_DataPage);
				
				// Name page: names of view and comment
				m_NamePage = new ViewNamePage(m_state, StepType.NAME_STEP);
				addPage(m_NamePage);
				
				m_DataUsagePage = new MissingValuesDataUsagePage(m_state, StepType.DATA_USAGE_STEP);
				addPage(m_DataUsagePage);
			}
			
			// settings for numerical missing values 
			m_NumMissingValuesSettingPage = 
				new MissingValuesNumericalSettingsPage(m_state, StepType.SETTING_STEP_1, fromActivity);
			// The settings, row dropping and finish pages are added on both paths; the two
			// settings pages receive fromActivity.
			addPage(m_NumMissingValuesSettingPage);
			
			// settings for categorical missing values 
			m_CatMissingValuesSettingPage = 
				new MissingValuesCategoricalSettingsPage(m_state, StepType.SETTING_STEP_2, fromActivity);
			addPage(m_CatMissingValuesSettingPage);

			m_MissingValuesRowDroppingPage = 
				new MissingValuesRowDroppingPage(m_state, StepType.SETTING_STEP_3);
			addPage(m_MissingValuesRowDroppingPage);
				
			m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
			addPage(m_FinishPage);

			// Post-validation runs after all pages exist; the data usage check runs only when the
			// data check returns true, and the vector is cleared between them so it starts empty.
			if (fromActivity)
			{
				Vector<StateValidation> errors = new Vector<StateValidation>();
				if (dataState.postValidate(errors))
				{
					errors.clear();
					pState.postValidate(errors);
				}					
			}
		} // try
		catch (Exception e)
		{
			// init rethrows m_runException before it checks m_displayUI, so clearing the flag also
			// keeps the dialog from opening.
			m_displayUI = false;
			m_runException = e;
		}		
		finally
		{
			// stops the process bar
			progressDlg.setDoneStatus();
			// set the cursor back to DEFAULT
			setCursor(new Cursor (Cursor.DEFAULT_CURSOR));
		} // finally
	}
	
	/**
	 * Initialize the wizard dialog and step states
	 * 
	 * @throws Exception
	 */
	private void init() throws Exception
	{
		// Takes this wizard as its task and cannot be cancelled; init blocks on it until run()
		// marks it done.
		progressDlg =
		    new ProgressBar(
		            BrowserFrame.getMainFrame(),
		            ResourceUtilities.getUILabel("MISSING_VALUES_TRANSFORM_WIZARD_NAME"),
		            this,true);
		progressDlg.setCancelable(false);
		progressDlg.start(
				ResourceUtilities.getUILabel("MODEL_REBUILD_UPPER_DESC"), "");
		progressDlg.waitUntilDone();
		// A failure inside run() is rethrown on the constructing thread, so construction itself
		// fails.
		if (m_runException != null)
			throw m_runException;
		if (m_displayUI)
		{
			// The dialog opens only when run() completed without an exception.
			m_wDialog.runDialog();
		}
	}
	

	/**
	 * Creates the wizard's home page
	 * 
	 * @return DM4JWelcomePage
	 * @throws Exception
	 */
	private DM4JWelcomePage createWelcomePage() throws Exception
	{
		try
		{
			String lead = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_MISSING_VALUES_INTRO");
			
			// The body begins with two newlines, joins the two intro lines with a space, and
			// separates the closer and the next-click prompt with blank lines.
			StringBuffer body = new StringBuffer("\n");
			body.append("\n");
			body.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_MISSING_VALUES_LINE1"));
			body.append(" ");
			body.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_MISSING_VALUES_LINE2"));
			body.append("\n\n");
			body.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CLOSER"));
			body.append("\n\n");
			body.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
			body.append("\n");
	
			DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(), lead, body.toString(), g_skipNextTimeID);
			// A help topic is registered on the welcome page's content before it is returned.
			DM4JWizardHelp.registerTopic(welcomePage.getContent(), "dm4j_xform_missing_welcome_html");
			return welcomePage;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}	
}
