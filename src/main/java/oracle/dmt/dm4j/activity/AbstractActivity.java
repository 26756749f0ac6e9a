package oracle.dmt.dm4j.activity;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.XMLPersistence;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.AbstractTransformationStep;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStep;
import oracle.dmt.dm4j.activity.steps.DiscretizationStepOptions;
import oracle.dmt.dm4j.activity.steps.MissingValuesStep;
import oracle.dmt.dm4j.activity.steps.MissingValuesStepOptions;
import oracle.dmt.dm4j.activity.steps.NormalizeStep;
import oracle.dmt.dm4j.activity.steps.NormalizeStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextTestStep;
import oracle.dmt.dm4j.activity.steps.OutlierTreatmentStepOptions;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;
import oracle.dmt.dm4j.activity.steps.SampleStep;
import oracle.dmt.dm4j.activity.steps.SampleStepOptions;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.codegen.ProgressDispatcher;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.wizard.validation.StateErrorType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.xdb.XMLType;

public abstract class AbstractActivity implements Activity, Serializable {
	// data members
 	protected Vector                       _steps                  = new Vector();
	protected String					   _name				   = null;
	protected String					   _comment                = null;
	protected Date                         _timestamp              = null;
	/**
	 * The version starts at 0, not at VERSION; setVersion records the stored value.
	 */
	private  int                           _version                = 0;
	protected ComplexDataStructure 		   _inputDataDescriptor    = new ComplexDataStructure();
	protected ComplexDataStructure 		   _sampledInputDataDescriptor;
	protected Table                        _twodDataSource         = null;
	protected Table                        _caseTable              = null;
	protected Table                        _sampledCaseTable;
	protected Column                       _caseColumn             = null;
	protected Column                       _uniqueIdentifier       = null;
	protected Table		                   _persistedCaseTable     = null;
	protected int                          _caseCount;
	protected LinkedHashSet                _tables                 = null;
	protected Table                        _targetTable            = null;
	protected Column                       _targetColumn           = null;
	protected String                       _targetValue            = null;
	protected Column                       _textColumn             = null;
	protected Table                        _textTable              = null; 
	protected Table                        _curBuildCostMatrix     = null;
	protected boolean                      _useBuildCostMatrix     = false;
	protected Table                        _curTestCostMatrix      = null;
	protected boolean                      _useTestCostMatrix      = false;
	protected Table                        _thresholdCostMatrix;
	protected HashMap                      _priors                 = null;
	protected HashMap                      _targetPriors;
	
	public static final int VERSION = 5;
	
	public AbstractActivity() {
		 _name                = null;
		 _comment             = null;
		 _timestamp           = null;
		 _version             = 0;
		 _caseTable           = null;
		 _caseColumn          = null;
		 _uniqueIdentifier    = null;
		 _persistedCaseTable  = null;
		 _tables              = null;
		 _targetColumn        = null;
		 _targetTable         = null;
		 _textColumn          = null;
		 _textTable           = null; 
		 _targetValue         = null;
		 _curBuildCostMatrix  = null;
		 _useBuildCostMatrix  = false;
		 _curTestCostMatrix   = null;
		 _useTestCostMatrix   = false;
		 _priors              = null;
		 _caseCount           = 0;	
	}
	
	public abstract void construct();
	public abstract String getTitle();
	public abstract ActivityType getType();
	public abstract String getDescription();

	/**
	 * Initialize all the step options in this activity to their defaults
	 * and pass on the case count where one is set.
	 */
	public void initDefaults() {
		int size = _steps.size();
		for (int i = 0; i < size; i++) {
			AbstractStep step = (AbstractStep)_steps.get(i);
			AbstractStepOptions options = step.getStepOptions();
			options.init(getType());
			// A case count of 0 means no count is known, so the options keep whatever init set.
			if(_caseCount!= 0){
				if(options instanceof SampleStepOptions){
					((SampleStepOptions)options).setCaseCount(_caseCount);
				}
				else if(options instanceof MissingValuesStepOptions){
					((MissingValuesStepOptions)options).setCaseCount(_caseCount);
				}
				else if(options instanceof DiscretizationStepOptions){
					((DiscretizationStepOptions)options).setCaseCount(_caseCount);
				}
				else if(options instanceof NormalizeStepOptions){
					((NormalizeStepOptions)options).setCaseCount(_caseCount);
				}
				else if(options instanceof OutlierTreatmentStepOptions){
					((OutlierTreatmentStepOptions)options).setCaseCount(_caseCount);
				}
				else if(options instanceof SplitStepOptions){
					((SplitStepOptions)options).setCaseCount(_caseCount);
				}
				
			}
		}
	}
	
	public ComplexDataStructure getInputDataDescriptor(){
		return _inputDataDescriptor;
	}
	
	public void setInputDataDescriptor(ComplexDataStructure inputDataDescriptor){
		_inputDataDescriptor = inputDataDescriptor;
	}
	
	public ComplexDataStructure getSampledInputDataDescriptor() {
		return _sampledInputDataDescriptor;
	}
	public void setSampledInputDataDescriptor(
			ComplexDataStructure sampledInputDataDescriptor) {
		_sampledInputDataDescriptor = sampledInputDataDescriptor;
	}
	/**
	 * For the supported activity types, ensure that the activity has a
	 * missing values step. If none is present, add one after the sample
	 * step, or at the start if there is no sample step.
	 */	
	public void addMissingValuesStep() {
		
		// The missing values step is added only for these activity types; for any other type this
		// method does nothing.
		if( this instanceof AdaptiveBayesActivity   ||
		    this instanceof AdaptiveBayesApplyActivity ||
		    this instanceof AdaptiveBayesTestActivity  ||
		    this instanceof NaiveBayesActivity         ||
		    this instanceof NaiveBayesApplyActivity    ||
		    this instanceof NaiveBayesTestActivity     ||
		    this instanceof AttributeImportanceActivity||
		    this instanceof DecisionTreeActivity       ||
		    this instanceof DecisionTreeApplyActivity  ||
		    this instanceof DecisionTreeTestActivity   ||
		    this instanceof OClusterActivity          ||
		    this instanceof OClusterApplyActivity ){ 
			SampleStep sampleStep =  findSampleStep();
			if (null == findMissingValuesStep()) {
				MissingValuesStep mvStep = new MissingValuesStep();			
				int index = 0;
				if (sampleStep != null)
					index = _steps.indexOf(sampleStep) + 1;
				_steps.insertElementAt(mvStep, index);	
			}		
		}
	}

	
	
	/**
	 * For the supported activity types, insert a text column handler step
	 * before the build step, the apply step or the test step.
	 */
	public void addTextStep(ODMrTextStep textStep) {
		if( this instanceof SVMRegressionActivity   ||
			    this instanceof SVMRegressionApplyActivity    ||
			    this instanceof SVMRegressionTestActivity     ||
			    this instanceof SVMClassificationActivity     ||
			    this instanceof SVMClassificationApplyActivity  ||
			    this instanceof SVMClassificationTestActivity   ||
			    this instanceof KMeansActivity ||
			    this instanceof KMeansApplyActivity ||
			    this instanceof AnomalyDetectionActivity ||
			    this instanceof AnomalyDetectionApplyActivity ||
			    this instanceof NMFApplyActivity    ||
			    this instanceof NMFActivity    ){		

			BuildStep buildStep = findBuildStep();
			ApplyStep applyStep = findApplyStep();
			SplitStep splitStep = findSplitStep();
			TestMetricStep testStep = findTestMetricStep();
			int index = 0;
			// In a build activity a new text step is inserted and the passed textStep is ignored.
			// A text test step is inserted before the test step only when both a split step and a
			// test step exist.
			if (buildStep != null) {
				index = _steps.indexOf(buildStep);
				_steps.insertElementAt(new ODMrTextStep(), index);
				// The test step index is looked up after the first insertion, because that
				// insertion shifted later positions by one.
				if((splitStep != null) && (testStep != null)){
					index = _steps.indexOf(testStep);
					_steps.insertElementAt(new ODMrTextTestStep(), index);
				}
			} else if (applyStep != null) {
					index = _steps.indexOf(applyStep);
					// Apply and test activities use the caller's step instance, placed just before
					// the apply or test step.
					_steps.insertElementAt(textStep, index);
					
			} else if(testStep != null){
				index = _steps.indexOf(testStep);
				_steps.insertElementAt(textStep, index);
			}
		}
	}
	
	public void addTextStep() {
		addTextStep(new ODMrTextStep());
	}

	public Date getTimestamp()
	{
		return _timestamp;
	}
	
	public void setTimestamp(Date timestamp)
	{
		_timestamp = timestamp;
	}
	
	public String getInputSchemaName() {
		return _twodDataSource.getSchema();
	}

	public Table getTargetTable() {
		return _targetTable;
	}


	public Table getTwodDataSource()
	{
		return _twodDataSource;
	}
	
	public void setTwodDataSource(Table dataSource)
	{
		_twodDataSource = dataSource;
	}
	
	public void setTargetTable(Table targetTable) {
		_targetTable = targetTable;
	}
	
	public Column getTargetColumn()
	{
		return _targetColumn;
	}
	
	public void setTargetColumn(Column column)
	{
		_targetColumn = column;
	}
	
	public String getTargetValue() {
		return _targetValue;
	}
	
	public void setTargetValue(String value) {
		_targetValue = value;
	}

	public Column getTextColumn() {
		return _textColumn;
	}
	
	public void setTextColumn(Column textColumn) {
		_textColumn = textColumn;
	}

	public Table getTextTable() {
		return _textTable;
	}
	
	public void setTextTable(Table textTable) {
		_textTable = textTable;
	}
	
	public Table getCurBuildCostMatrix() {
		return _curBuildCostMatrix;
	}

	public void setCurBuildCostMatrix(Table costMatrix) {
		_curBuildCostMatrix = costMatrix;
	}
	public boolean useBuildCostMatrix() {
		return _useBuildCostMatrix;
	}
	public void setUseBuildCostMatrix(boolean useBCM) {
		_useBuildCostMatrix = useBCM;
	}
	public boolean getUseBuildCostMatrix(){
		return _useBuildCostMatrix;
	}
	public Table getCurTestCostMatrix() {
		return _curTestCostMatrix;
	}
	
	public void setCurTestCostMatrix(Table dataSource) {
		_curTestCostMatrix = dataSource;
	}
	
	public boolean useTestCostMatrix() {
		return _useTestCostMatrix;
	}
	
	public void setUseTestCostMatrix(boolean useTCM) {
		_useTestCostMatrix = useTCM;
	}
	public boolean getUseTestCostMatrix(){
		return _useTestCostMatrix;
	}
	
	public HashMap getBuildPriors(){
		return _priors;
	}
	
	public void setBuildPriors(HashMap priors){
		_priors=priors;
	}
	
	public void setTargetPriors(HashMap priors) {
		_targetPriors = priors;
	}
	
	public HashMap getTargetPriors() {
		return _targetPriors;
	}
	public Vector getSteps()
	{
		return _steps;
	}
	public void setSteps(Vector steps)
	{
		_steps = steps;
	}
	
	public Table getCaseTable()
	{
		return _caseTable;
	}
	
	public void setCaseTable(Table caseTable)
	{
		_caseTable = caseTable;
	}
	
	public void setSampledCaseTable(Table table) {
		_sampledCaseTable = table;
     }
	 
	public Table getSampledCaseTable() {
		return _sampledCaseTable;
     }
	
	public void setPersistedCaseTable(Table table) {
		_persistedCaseTable = table;
     }
	
	public Table getPersistedCaseTable() {
		return _persistedCaseTable;
     }
	
	public Column getCaseColumn() {
		return _caseColumn;
	}
	
	public void setCaseColumn(Column caseColumn)
	{
		_caseColumn = caseColumn;
	}
	
	public void setUniqueIdentifier(Column column) {
		_uniqueIdentifier = column;
     }

	public Column getUniqueIdentifier() {
		return _uniqueIdentifier;
     }
	
	public int getCaseCount() {
		return _caseCount;
     }

	public void setCaseCount(int caseCount) {
		_caseCount = caseCount;
     }

	
	public LinkedHashSet getTables() {
		return _tables;
     }

	
	public void setTables(LinkedHashSet listOfTables) {
		_tables = listOfTables;
     }
	
	public AbstractStep getStep(final int index)
	{
		return (AbstractStep)_steps.get(index);
	}
	
	/**
	 * Steps are matched by identity, not equals. The method returns -1 when the step is not in the
	 * list.
	 */
	public int findStepIndex(final AbstractStep step) {
		int j = _steps.size();
		int i = -1;
		for (int index = 0; index < j; index++) {
			if (step == (AbstractStep)_steps.get(index)){
				i = index;
				break;
			}
		}
		return i;
	}


	public String getName()
	{
		return _name;
	}
	
	public void setName(final String newName)
	{
		_name = newName;
	}
	public void setComment(String comment) {
		_comment = comment;		
	}
	public String getComment() {
		return _comment;
	}
	
	public static AbstractActivity restore(final String name) throws Exception
	{
		Connection                    conn = null;
		OraclePreparedStatement       stmt = null;
		OracleResultSet               rset = null;
		String                        xml  = null;
		String                        comment = null;
		Timestamp                     timestamp = null;
		
		
		try
		{
			conn = DM4JConnectionManager.getDbConnection();					
			stmt = (OraclePreparedStatement)conn.prepareStatement("select NAME, TYPE, ACTIVITY, COMMENTS,CREATION_DATE " +
																  "from DM4J$ACTIVITIES where NAME = ?");
			stmt.setString(1, name);
			rset = (OracleResultSet)stmt.executeQuery();
		
			// When no row matches, xml stays null and is passed to fromXML below.
			if (rset.next())
			{
				int   pos = 1;
				@SuppressWarnings("unused")
				final String activityName = rset.getString(pos++);
				@SuppressWarnings("unused")
				final String type         = rset.getString(pos++);
				

				// The ACTIVITY column is read as an opaque value and converted through XMLType to
				// get the stored XML text.
				final XMLType xdt    = XMLType.createXML(rset.getOPAQUE(pos++));
				xml                  = xdt.getStringVal();
				comment              = rset.getString(pos++);
				timestamp            = rset.getTimestamp(pos++);
			}
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			if (null != stmt)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			if (null != conn)
			{
				try
				{
					conn.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}		
		}

		final AbstractActivity activity = (AbstractActivity)XMLPersistence.fromXML(xml);
		if(timestamp != null)
			activity.setTimestamp(new Date(timestamp.getTime()));
		activity.setComment(comment);
		return activity;	
	}
	
	/**
	 * Find the output data descriptor of the previous completed transform step.
	 * 
	 * @param step subject step
	 * @return output data descriptor, or the input data descriptor if there is no such step
	 */
	public ComplexDataStructure findPreviousTransformStepOutput(AbstractStep step) {
		final AbstractStep prevStep = findPreviousTransformStep(step);
		if(prevStep != null)
			return prevStep.getOutputDataDescriptor();
		else
			return getInputDataDescriptor();
	}
	
	public ComplexDataStructure findPreviousTransformSampledStepOutput(AbstractStep step) {
		final AbstractStep prevStep = findPreviousTransformStep(step);
		if(prevStep != null)
			return prevStep.getSampledOutputDataDescriptor();
		else
			return getSampledInputDataDescriptor();
	}

	/**
	 * Find the previous completed known transform step for this step
	 * 
	 * @param step subject step
	 * @return previous transform step
	 */
	public AbstractStep findPreviousTransformStep(AbstractStep step) {
		AbstractStep prevStep = null;
		int index = findStepIndex(step);
		// The scan runs backwards from the step just before the subject. A step that is not found
		// gives index -1, so the loop never runs and null is returned.
		while (index > 0) {
			index--;
			AbstractStep s = getStep(index);
			if ((s instanceof AbstractTransformationStep || s instanceof ODMrTextStep)
					&& s.getIsComplete()) {
				prevStep = s;
				break; // break out with the index of this step
			}
		}
		return prevStep;
	}

	/**
	 * Find the last completed step in this activity
	 * 
	 * @return last completed step
	 */	
	public AbstractStep findLastCompletedStep() {
		AbstractStep bestFitStep = null;
		AbstractStep step = null;
		int index = _steps.size();
		while (index > 0) {
			index--;
			step = getStep(index);
			// Only steps that are complete and free of errors count as completed.
			if (step instanceof AbstractStep && step.getIsComplete() && !step.hasDataMinerErrors()) {
				bestFitStep = step;
				break; // break out with the index of this step
			}
		}
		return bestFitStep;
	}

	/**
	 * Find the last completed transform step in this activity
	 * 
	 * @return last completed transform step
	 */
	public AbstractTransformationStep findLastCompletedTransformStep() {
		AbstractTransformationStep bestFitStep = null;
		AbstractStep step = null;
		int index = _steps.size();
		while (index > 0) {
			index--;
			step = getStep(index);
			if (step instanceof AbstractTransformationStep && step.getIsComplete() && !step.hasDataMinerErrors()) {
				bestFitStep = (AbstractTransformationStep) step;
				break; // break out with the index of this step
			}
		}
		return bestFitStep;
	}

	/**
	 * Find the test output data descriptor of the previous completed split step.
	 * 
	 * @param step subject step
	 * @return test output data descriptor, or null if there is no such step
	 */
	public ComplexDataStructure findSplitTestOutput(AbstractStep step) {
		int index = findStepIndex(step);
		AbstractStep prevStep = null;
		ComplexDataStructure testDataDescriptor = null;
		while (index > 0) {
			index--;
			prevStep = getStep(index);
			if (prevStep instanceof SplitStep && prevStep.getIsComplete()) {
				testDataDescriptor = ((SplitStep)prevStep).getTestOutputDataDescriptor();
				break;
			}
		}
		return testDataDescriptor;
	}
	
	/**
	 * Find the model generation step's output name
	 * 
	 * @return schema and model name, or null if the build step is not complete
	 */
	public Hashtable findModelStepOutput() {
		Hashtable result = null;
		final BuildStep prevStep = findBuildStep();
		if (prevStep != null && prevStep.getIsComplete()) {
			result = new Hashtable(2);
			result.put("SCHEMA", DM4JConnectionManager.getUser());
			result.put("MODEL", prevStep.getOutputMiningName());
		}
		return result;
	}

	/**
	 * The match is on the exact class name, so subclasses of the named step class are never found.
	 * The first match in list order wins.
	 */
	public AbstractStep findStep(String className) {
		AbstractStep thisStep = null;

		final Vector stepList = getSteps();
		Iterator iter = stepList.iterator();

		while (iter.hasNext()) {
			AbstractStep step = (AbstractStep) iter.next();

			if (step.getClass().getName().equals(className)) {
				thisStep = step;
				break;
			}
		}
		return thisStep;
	}
	
	public SplitStep findSplitStep() {
		return (SplitStep) findStep(SplitStep.class.getName());
	}
	
	public BuildStep findBuildStep() {
		return (BuildStep) findStep(BuildStep.class.getName());
	}
	
	public ApplyStep findApplyStep() {
		return (ApplyStep) findStep(ApplyStep.class.getName());
	}
	
	public TestMetricStep findTestStep() {
		return (TestMetricStep) findStep(TestMetricStep.class.getName());
	}
	
	public SampleStep findSampleStep() {
		return (SampleStep) findStep(SampleStep.class.getName());
	}

	
	/**
	 * Find the test metric step of an existing activity.
	 * 
	 * @return TestMetricStep for an existing activity.
	 */
	public TestMetricStep findTestMetricStep() {
		return (TestMetricStep) findStep(TestMetricStep.class.getName());
	}
	
	/**
	 * Find the residual plot step of an existing activity.
	 * 
	 * @return ResidualPlotStep for an existing activity.
	 */
	public ResidualPlotStep findResidualPlotStep() {
		return (ResidualPlotStep) findStep(ResidualPlotStep.class.getName());
	}
	
	/**
	 * Find the text handler step of an existing activity.
	 * 
	 * @return ODMrTextStep for an existing activity.
	 */
	public ODMrTextStep findTextStep() {
		return (ODMrTextStep) findStep(ODMrTextStep.class.getName());
	}

	/**
	 * Finds a transform step in the activity with the same class type
	 * of the subject step.
	 * 
	 * @param step subject step
	 * @return transform step
	 */
	protected AbstractStep findTransformStepOfType(AbstractStep step) {
		AbstractStep bestFitStep = null;
		Iterator iter = _steps.iterator();
		while (iter.hasNext()) {
			AbstractStep s = (AbstractStep)iter.next();
			if (step.getClass().getName().equals(s.getClass().getName())) {
				bestFitStep = s;
				break; // break out with the index of this step
			}
		}
		return bestFitStep;
	}

    /**
     * Find the first missing values step in this activity.
     * 
     * @return MissingValuesStep else null
     */
	public MissingValuesStep findMissingValuesStep() {
		return (MissingValuesStep) findStep(MissingValuesStep.class.getName());
	}

	/**
     * Find the first discretization  step in this activity.
     * 
     * @return DiscretizationStep else null
     */
	public DiscretizationStep findDiscretizationStep() {
		return (DiscretizationStep) findStep(DiscretizationStep.class.getName());
	}

    /**
     * Find the first normalize step in this activity.
     * 
     * @return NormalizeStep else null
     */
	public NormalizeStep findNormalizeStep() {
		return (NormalizeStep) findStep(NormalizeStep.class.getName());
	}
	
	/**
	 * Check if any subsequent steps are complete for a given step
	 * 
	 * @param step subject step
	 * @return true if any subsequent steps are complete
	 */
	public boolean isSubsequentStepComplete(AbstractStep step) {
		boolean isComplete = false;
		int stepIndex = findStepIndex(step);
		// With an unknown step the start index is 0, so every step is checked.
		for (int i=stepIndex+1; i<_steps.size(); i++) {
			if(((AbstractStep)_steps.get(i)).getIsComplete()) {
				isComplete = true;
				break;
			}
		}
		return isComplete;
	}

	/**
	 * Check if any subsequent steps have DataMiner errors for a given step
	 * 
	 * @param step subject step
	 * @return true if any subsequent steps have DataMiner errors
	 */
	public boolean isSubsequentStepError(AbstractStep step) {
		boolean isError = false;
		int stepIndex = findStepIndex(step);
		for (int i=stepIndex+1; i<_steps.size(); i++) {
			if(((AbstractStep)_steps.get(i)).hasDataMinerErrors()) {
				isError = true;
				break;
			}
		}
		return isError;
	}

	/**
	 * Check if the first data preparation step is complete 
	 * 
	 * @return true if the data preparation step is complete
	 * @throws Exception if the activity has no data preparation step
	 */
	public boolean isDataPrepared() throws Exception{
		boolean isDataPrepared = false;
		boolean hasDataPrep = false;
		for (int i=0; i<_steps.size(); i++) {
			AbstractStep step = (AbstractStep)_steps.get(i);
			// Only the first discretization step is considered. It counts as the data preparation
			// step even when it is not complete.
			if (step instanceof DiscretizationStep) {
				hasDataPrep = true;
				if(step.getIsComplete()) {
					isDataPrepared = true;
				}
				break;
			}
		}
		// check if we have a data preparation step
		if (!hasDataPrep) {
			throw new Exception("Activity does not contain a data preparation step");
		}		
		
		return isDataPrepared;
	}
	
	/**
	 * Convenience routine to reset all steps
	 * 
	 * @throws Exception
	 */
	public void resetAllSteps() throws Exception{
		resetAllSteps(true);
	}
	
	/**
	 * Convenience routine to reset all steps
	 * 
	 * @param confirm boolean to ask user for confirmation if (GUI)
	 * @return true if reset was performed
	 * @throws Exception
	 */
	public boolean resetAllSteps(boolean confirm) throws Exception{
		// This throws if the activity has no steps.
		return resetSteps(getStep(0),confirm);
	}
	
	/**
	 * Reset all steps from the passed step to the end of the activity
	 * 
	 * @param step subject step
	 * @throws Exception
	 */
	public boolean resetSteps(AbstractStep step) throws Exception {
		return resetSteps(step, true);
	}
	
	/**
	 * Reset all steps from the passed step to the end of the activity
	 * 
	 * @param step subject step
	 * @param confirm prompt user for confirmation 
	 * @return true if the reset was performed
	 * @throws Exception
	 */
	public boolean resetSteps(AbstractStep step, boolean confirm)
			throws Exception {
		final BrowserFrame mainFrame = BrowserFrame.getMainFrame();
		final ResourceBundle bundle = BrowserUtils.getBundleInstance();
		final ResourceBundle activityBundle = BrowserUtils.getActivityBundleInstance();
		// check if we need to confirm any of the step actions
		if (confirm) {
	        int selection = JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
	        		bundle.getString("COMMON_RESET_STEPS_QUESTION"),
	        		DM4JVersion.getFullBrowserName(), JOptionPane.YES_NO_OPTION,
	        		JOptionPane.WARNING_MESSAGE, null, null, null);

	        if (selection != JOptionPane.YES_OPTION) {
	        	return false;
	        }
	        
	        // check if we have a step that cannot be reverted
	        int stepIndex = findStepIndex(step); 
	        boolean hasBuildStep = false;
	        int buildStepIndex = 0;
	        int buildModels = 0;
	        // check if we have a build step
	        BuildStep buildStep = findBuildStep();
	        if (buildStep == null) {
	        	hasBuildStep = false;
	        } else {
	        	hasBuildStep = buildStep.getIsComplete();
	        	if(hasBuildStep) {
	        		buildStepIndex = findStepIndex(buildStep);
	        		// check if we are going to remove the build model 
	        		if (stepIndex<=buildStepIndex) {
	    				DMEMetadata dme = DMEMetadata.getInstance();
	            		Connection conn = null;    				
	            		try {
	            			conn = DM4JConnectionManager.getDbConnection();  
	            			buildModels = dme.objectOwnedByActivityCount(conn, "BUILD", 
	            					buildStep.getOutputMiningName(), getName());
	            		} catch (Exception ex) {
	            			ex.printStackTrace();
	            		} finally {
	            			if (null != conn) {
	            				try {
	            					conn.close();
	            				}
	            				catch (Exception ex) {
	            					ex.printStackTrace();
	            				}
	            			}
	            		}
	        		}
	        	}
	        }
	        
	        // ask for confirmation
	        if (hasBuildStep) {
	        	// the step action is within the step we need to delete, ask for confirmation
	        	if ((stepIndex<=buildStepIndex) && (buildModels > 0)) {
	            	selection = JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
	                		bundle.getString("COMMON_RESET_STEPS_DEL_BUILD_QUESTION"),
	                		DM4JVersion.getFullBrowserName(), JOptionPane.YES_NO_OPTION,
	                		JOptionPane.WARNING_MESSAGE, null, null, null);

	                if (selection != JOptionPane.YES_OPTION) {
	                	return false;
	                }
	    		}
	    	}
		}
		
		// create a new thread to run this call in a separate thread
		class ResetStepThread extends LongRunningProcess {
			AbstractStep _step;
			
			ResetStepThread(AbstractStep step) {
				_step = step;
			}
			
			@Override
			public void run() {
				try {
					// reset from the passed step onwards
					int  stepIndex = findStepIndex(_step);
					AbstractStep step = null;
					// step through all the steps
					for (int i = stepIndex; i < _steps.size(); i++) {
						step = (AbstractStep) _steps.get(i);
						
						// if the step is not completed, there is no need to reset it
						// however if there were errors we need to reset
						if (!(step.getIsComplete()) && !step.hasDataMinerErrors()) {
							continue;
						}

						String currentStepTitle = step.getTitle();
						String message = activityBundle.getString("ACTIVITY_RESETTING_STEP");
	                	message = message + " "+ currentStepTitle;
	                	getProgressBar().updateProgress(message, null);
	                	
						step.reset();						
					}
					// done... indicate as such
					getProgressBar().setDoneStatus();
				} catch (Exception ex) {
					setException(ex);
					getProgressBar().setDoneStatus();
				}
			}
		}
		
		// create the reset thread
		ResetStepThread thread = new ResetStepThread(step);
		// launch a progress indication frame configured to use the supplied thread
		ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), 
				activityBundle.getString("ACTIVITY_RESET"),
				thread, true);
		// save the progress bar to the thread
		thread.setProgressBar(progressBar);
		
		// start the progress bar and wait for completion 
    	progressBar.start(activityBundle.getString("ACTIVITY_RESETTING_STEPS"), null);
		
    	// check if we had any errors
		if (thread.getException() != null) {
			JOptionPane.showMessageDialog(mainFrame, 
					activityBundle.getString("ACTIVITY_FAILED_RESET"),
					DM4JVersion.getFullBrowserName(), 
					JOptionPane.ERROR_MESSAGE);
			
			throw thread.getException();
		}
		
        // save the activity to the repository unless user aborted the operation 
		if (!progressBar.hasUserCancelled()){
			try {
				store();
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(mainFrame, 
						activityBundle.getString("CANNOT_STORE"),
						DM4JVersion.getFullBrowserName(), 
						JOptionPane.ERROR_MESSAGE);
				
				throw ex;	
			}	
		}
		return true;
	}
	
	/**
	 * Remove all the transform steps from this activity
	 * @throws Exception 
	 */
	public void removeTransformSteps() throws Exception {
		// Only apply and test activities may lose their transform steps.
		if (!(this instanceof AbstractApplyActivity) 
				&& !(this instanceof AbstractTestActivity)) {		
			throw new Exception("Activity type is not valid for transform step removal");
		}	
		int stepIndex = _steps.size()-1;
		AbstractStep step = null;
		// The list is walked from the end so that removing an element does not shift indexes that
		// are still to be visited.
		while (stepIndex>=0) {
			step = (AbstractStep) _steps.get(stepIndex);
			if ((step instanceof ODMrTextStep) ||
			    (step instanceof AbstractTransformationStep)) {
				_steps.remove(stepIndex);
			}
			stepIndex--;
		}		
	}
	
	/**
	 * Get a map of all the existing activity names
	 * 
	 * @return map of names
	 * @throws Exception thrown when there is an SQL error
	 */
	public static HashMap getNamesHash(Connection conn, ActivityType[] filter) throws Exception {
		String strJavaFilter = " WHERE TYPE IN (";
		if(null != filter){
			for(int i = 0; i < filter.length; i++)
			{
				// The type values are quoted into the SQL text, not bound, and the list is closed
				// after the last element. An empty filter array leaves the IN list unclosed.
				if(i == (filter.length -1)) //Last Element
				{
					strJavaFilter += "'" + filter[i] + "'" + ")"; 
				} 
				else 
				{
					strJavaFilter +=  "'" + filter[i] + "'" +  ", ";
				}
			}
		}
		
		final Connection connection  = conn;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		HashMap ret = new HashMap();
				
		try {			
			String SQL = "select NAME from DM4J$ACTIVITIES";
			if(filter != null)
			SQL+=	strJavaFilter;
			stmt = connection.prepareStatement(SQL);
			rset = stmt.executeQuery();
			while (rset.next()) {
				String activityName = rset.getString(1);
				ret.put(activityName, activityName);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (null != stmt) {
				try {
					stmt.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
			if (null != rset) {
				try {
					rset.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
		return ret;
	}// getNameHash
	
	public static HashMap getNamesHash(Connection conn) throws Exception {
		return getNamesHash(conn, null);
	}//getNameHash
	
	public static String[] getNames(Connection conn) throws Exception {
		return getNames(conn, null);
	}//getNames
	/**
	 * Get an array of all the existing activity names
	 * 
	 * @return String array
	 * @throws Exception thrown when there is an SQL error
	 */
	public static String[] getNames(Connection conn, ActivityType[] filter) throws Exception {
		
		String strJavaFilter = " WHERE TYPE IN (";
		if(null != filter){
			for(int i = 0; i < filter.length; i++)
			{
				if(i == (filter.length -1)) //Last Element
				{
					strJavaFilter += "'" + filter[i] + "'" + ")"; 
				} 
				else 
				{
					strJavaFilter +=  "'" + filter[i] + "'" +  ", ";
				}
			}
		}
		
		final Connection connection  = conn;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Vector ret = new Vector();
				
		try {			
			String SQL = "select NAME from DM4J$ACTIVITIES";
			if(filter != null)
				SQL +=  strJavaFilter + " order by " + "NAME" +" asc";
			stmt = connection.prepareStatement(SQL);
			rset = stmt.executeQuery();
			while (rset.next()) {
				String type = rset.getString(1);
				ret.add(type);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (null != stmt) {
				try {
					stmt.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
			if (null != rset) {
				try {
					rset.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
		return (String[])ret.toArray(new String[0]);
	}
	
	/**
	 * Saves the activity to the repository
	 * 
	 * @throws Exception thrown when an XML or SQL error is encountered
	 */
	public void store() throws Exception {
	
		Connection conn = null;
		OraclePreparedStatement stmt = null;
		
		try {

			// update the existing entry if the name is already in use, otherwise insert a new one
			conn = DM4JConnectionManager.getDbConnection();			
			// create the xml representation of the activity			
			XMLType xdt = XMLType.createXML(conn, XMLPersistence.toXML(this));
			int sqlStmtCnt = 1;
			// An existing row gets its XML and comment updated, while its type and creation date
			// stay as stored. A new row takes all five columns in table order.
			if (activityExists(conn, getName())) {
				stmt = (OraclePreparedStatement)conn.prepareStatement("update DM4J$ACTIVITIES set ACTIVITY = ?, COMMENTS = ?  where NAME = ?");
				stmt.setObject(sqlStmtCnt++, xdt);	
				stmt.setString(sqlStmtCnt++, getComment());
				stmt.setString(sqlStmtCnt++, getName());

			} else {
				// now insert into table for object persistence
				stmt = (OraclePreparedStatement)conn.prepareStatement("insert into DM4J$ACTIVITIES values (?, ?, ?, ?, ?)");
				stmt.setString(sqlStmtCnt++, getName());
				stmt.setString(sqlStmtCnt++, getType().toString());
				stmt.setObject(sqlStmtCnt++,xdt);
				stmt.setString(sqlStmtCnt++,getComment());
				// A timestamp is required for inserting a new row; a null timestamp throws here.
				stmt.setTimestamp(sqlStmtCnt++, new java.sql.Timestamp(getTimestamp().getTime()));
			}
			stmt.executeUpdate();
			// The commit is explicit, since the connection is not assumed to autocommit.
			conn.commit();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (null != stmt) {
				try {
					stmt.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
			if (null != conn) {
				try {
					conn.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
	}
		
	public static boolean activityExists(Connection conn, String activityName) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean toReturn = false;
		try {
			stmt = (OraclePreparedStatement)conn.prepareStatement("select NAME from DM4J$ACTIVITIES where NAME = ?");
			stmt.setString(1, activityName);
			rset = stmt.executeQuery();
			rset = stmt.executeQuery();
			if(rset.next())
				toReturn = true;
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (null != stmt) {
				try {
					stmt.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
			if (null != rset) {
				try {
					rset.close();
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Each drop is tried on its own, so a failing drop does not stop the later ones. A field is
	 * cleared only when its drop did not throw.
	 */
	public void reset(Connection conn, AbstractActivity activity) {
		try {
			if (activity.getInputDataDescriptor() != null) {
				activity.getInputDataDescriptor().drop(conn); 
				}
			activity.setInputDataDescriptor(null); }
		catch (Exception ex) {
			// we don't want to stop just because we couldn't drop the table
		}
		
		try {
			if (activity.getSampledInputDataDescriptor() != null){
				activity.getSampledInputDataDescriptor().drop(conn); }
			activity.setSampledInputDataDescriptor(null);
		} catch (Exception ex) {
			// we don't want to stop just because we couldn't drop the table
		}
		
		try {
			if (activity.getCurBuildCostMatrix() != null){
				DatabaseMetadata.dropTable(conn,DM4JConnectionManager.getUser(), activity.getCurBuildCostMatrix().getName()); }
			activity.setCurBuildCostMatrix(null);
		} catch (Exception ex) {
			// we don't want to stop just because we couldn't drop the table
		}
		try {
			if (activity.getCurTestCostMatrix() != null){
				DatabaseMetadata.dropTable(conn,DM4JConnectionManager.getUser(), activity.getCurTestCostMatrix().getName()); }
			activity.setCurTestCostMatrix(null);
		} catch (Exception ex) {
			// we don't want to stop just because we couldn't drop the table
		}
		try {
			if (activity.getPersistedCaseTable() != null){
				DatabaseMetadata.dropTable(conn,DM4JConnectionManager.getUser(), activity.getPersistedCaseTable().getName()); }
			activity.setPersistedCaseTable(null);
		} catch (Exception ex) {
			// we don't want to stop just because we couldn't drop the table
		}
		
		try {
			if (activity.getSampledCaseTable() != null){
				DatabaseMetadata.dropTable(conn,DM4JConnectionManager.getUser(), activity.getSampledCaseTable().getName()); }
			activity.setSampledCaseTable(null);
		} catch (Exception ex) {
			// we don't want to stop just because we couldn't drop the table
		}
	}
	
	public static void delete(String activityName, boolean removeObjects) throws Exception {
		Connection                    conn = null;
		PreparedStatement             stmt = null, deleteStmt = null;
		
		try
		{
			
			//first restore the object so we can delete all the outputs if necessary
			final AbstractActivity activity = AbstractActivity.restore(activityName);
			Vector steps = activity.getSteps();
			for (int i = 0; i< steps.size(); i++) {
				AbstractStep step = (AbstractStep)steps.get(i);
				// A step that fails to reset is reported and skipped, so deletion of the row still
				// goes ahead.
				try {
					if(step.getIsComplete())
						step.reset();
				}
				catch (Exception ex) {
					System.out.println("Could not reset " +step.getTitle() + " step.");
					// we don't want to stop just because we couldn't reset the step
				}
			}
			conn = DM4JConnectionManager.getDbConnection();
			activity.reset(conn, activity);
			deleteStmt = (OraclePreparedStatement)conn.prepareStatement("delete from DM4J$ACTIVITIES where NAME = ?");
			deleteStmt.setString(1, activityName);
			deleteStmt.executeUpdate();
			conn.commit();
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (null != stmt)
			{
				try
				{
					stmt.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (null != deleteStmt)
			{
				try
				{
					deleteStmt.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (null != conn)
			{
				try
				{
					conn.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}		
		}
		
	}
	
	/**
	 * Generates the API Signature
	 * 
	 * @param context of the CodeGen includes templates, TT ratio and flags
	 * @throws Exception
	 */
	protected void generateAPISignature(CodeGenContext context) throws Exception {
		// user has not selected additional table by hand, assume all are used
		LinkedHashSet set = context.getActivity().getTables();
		// When no table set was chosen, the case table alone becomes the set, and it is stored
		// back on the activity for later use.
		if (set == null) {
			Table case_table = context.getActivity().getCaseTable();
			Vector v = new Vector();
			v.add(case_table);			
			context.getActivity().setTables(new LinkedHashSet(v));
			set = context.getActivity().getTables();
		} 
		// turn the iterator into an array 
		Object[] tables_arr = set.toArray();
				
		Table table = null;
		
		if (context.isGenWorkflowAPI()) {
			// replace <API NAME WF> header token
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME WF>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_WF"));
			
			// replace <API NAME WF> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME WF>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_WF"));
			// replace <package name> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<PACKAGE NAME>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getPackageName())));
		}
		
		// We will have to change the template procedure 
		// apriori means association rules
		if (ActivityType.isAssociationRulesActivity(context.getActivity().getType())) {
			// Actual procedure and function generation
			Table transTable = null;
			Table test = null;
			for (int i = 0; i < tables_arr.length; i++) {
				test = (Table)tables_arr[i];
				// The table with relationship 2 is taken as the transaction table. If none exists,
				// transTable stays null and getFullName below throws.
				if (test.getRelationship().equals(RelationshipType.getRelationship(RelationshipType.ONE_TO_MANY))) {
					transTable = test;	
					break;
				}
			}
			// replace <API NAME> header token
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName())));
			// replace <case_table default> 
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<case_table default>",
					DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(transTable.getFullName(), "'", "''")));
			// replace <drop_output default> header token
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<drop_output default>", 
					context.isDropResult() ? "TRUE" : "FALSE");			
			
		
			// replace <CASEID> body token and <API NAME> and <case_table default>
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<CASEID>", ActivityUtils.getCaseIdName());
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName())));
			// replace <case_table default> 
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<case_table default>",
					DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(transTable.getFullName(), "'", "''")));
			// replace <drop_output default> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<drop_output default>", 
					context.isDropResult() ? "TRUE" : "FALSE");			
			
			// Association rules templates take only the name, case table and drop tokens, so the
			// additional table handling is skipped.
			return;
		}
		
		// no text step, remove the optional inputs for feature and mapping
		if (context.getActivity().findTextStep()==null) {
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<feature_table_name default>", "NULL");
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<feature_table_name default>", "NULL");
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<mapping_table_name default>", "NULL");
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<mapping_table_name default>", "NULL");
		}
		
		StringBuffer paramList = new StringBuffer();
		StringBuffer array = new StringBuffer();
		StringBuffer wfArray = new StringBuffer();
		StringBuffer wfRetArray = new StringBuffer();
		StringBuffer wfSQLArray = new StringBuffer();
		StringBuffer wfSQLRetArray = new StringBuffer();
		
		// The numbering starts at 1 and goes up only for tables whose relationship is not 0. For
		// example, a case table followed by two extra tables gives additional_table_1 and
		// additional_table_2. The same number is recorded as the table's data position for the
		// input data preparation step.
		int count = 1;
		for (int i = 0; i < tables_arr.length; i++) {
			table = (Table)tables_arr[i];
			if (!table.getRelationship().equals(RelationshipType.getRelationship(RelationshipType.CASE_TABLE))) {
				if (table.getRelationship().equals(RelationshipType.getRelationship(RelationshipType.ONE_TO_MANY))) {
					context.setTxnDataPos(table.getFullName(), count);
				} else if (table.getRelationship().equals(RelationshipType.getRelationship(RelationshipType.ONE_TO_ONE))) {
					context.set2dDataPos(table.getFullName(), count);
				}
				
				if (paramList.length() > 0)
					paramList.append(", ");
				paramList.append("additional_table_" + count + " IN VARCHAR2 ");
				paramList.append("DEFAULT ");
				paramList.append(DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(table.getFullName(), "'", "''")));
				
				if (array.length() > 0)
					array.append(", ");
				array.append("additional_table_" + count);
				
				if (context.isGenWorkflowAPI()) {
					wfArray.append("  additional_table_" + count + "\tVARCHAR2(62);\n");
					wfRetArray.append("    additional_table_" + count + " := wf_engine.GetItemAttrText (\n" +
							"                          itemtype => itemtype,\n" +
							"                          itemkey => itemkey,\n" +
							"                          aname => '" + "ADDITIONAL_TABLE_" + count + "');\n");
					
					if (this instanceof AbstractApplyActivity) {
						wfSQLArray.append("  additional_sql_" + count + "\tVARCHAR2(32767);\n");
						wfSQLRetArray.append("    additional_sql_" + count + " := wf_engine.GetItemAttrText (\n" +
								"                          itemtype => itemtype,\n" +
								"                          itemkey => itemkey,\n" +
								"                          aname => '" + "ADDITIONAL_SQL_" + count + "');\n");
					}
				}
				++count;
			}
		}
		
		// replace <generate caseid default> body token		
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<generate caseid default>", 
				(this.getPersistedCaseTable() == null) ? "FALSE" : "TRUE");
		// replace <generate text default> body token	
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<generate text default>",
				(context.getActivity().getTextColumn() == null) ? "FALSE" : "TRUE");
				
		// replace <CASEID> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<CASEID>", ActivityUtils.getCaseIdName());
		
		// no additional tables, use a dummy parameter instead
		if (paramList.length() == 0) {
			// With no extra tables the generated signature still needs the parameter, so a NULL
			// default keeps the call shape unchanged.
			paramList.append("additional_table_1 IN VARCHAR2 DEFAULT NULL");
			array.append("additional_table_1");
		}
		
		// replace <API NAME> header token
		CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName())));	
		// replace <case_table default> 
		CodeTemplate.updateHdrTemplate(context.getTemplates(), "<case_table default>",
				DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(getCaseTable().getFullName(), "'", "''")));
		// replace <additional_table_params> header token
		CodeTemplate.updateHdrTemplate(context.getTemplates(), "<additional_table_params>", 
				paramList.toString());	
		// replace <drop_output default> header token
		CodeTemplate.updateHdrTemplate(context.getTemplates(), "<drop_output default>", 
				context.isDropResult() ? "TRUE" : "FALSE");
		
		// replace <API NAME> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName())));
		
		// replace <API NAME TT> header token
		CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME TT>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_TT"));
		
		// replace <API NAME ST> header token
		CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME ST>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_ST"));
			  
		// only generate if realtime support calls are required     	
    	if (context.isGenRealtimeAPI()) {
    		// replace <API NAME SR> header token
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME SR>",
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_SR"));
    		
    		// replace <API NAME SC> header token
			CodeTemplate.updateHdrTemplate(context.getTemplates(), "<API NAME SC>",
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_SC"));
    	}
		
		// replace <API NAME HP> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME HP>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_HP"));
		
		// replace <API NAME BT> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME BT>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_BT"));
		
		// replace <API NAME TT> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME TT>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_TT"));
		
		// replace <API NAME ST> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME ST>", 
				DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_ST"));
		
    	// only generate if realtime support calls are required      	
    	if (context.isGenRealtimeAPI()) {
    		// replace <API NAME RT> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME RT>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_RT"));
			
    		// replace <API NAME SR> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME SR>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_SR"));
			
    		// replace <API NAME SC> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<API NAME SC>", 
					DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(context.getProcedureName()) + "_SC"));
    	}

    	// replace <case_table default> 
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<case_table default>",
				DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(getCaseTable().getFullName(), "'", "''")));

		// replace <additional_table_params> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<additional_table_params>", paramList.toString());
		// replace <additional_table_array> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<additional_table_array>", array.toString());
		// replace <drop_output default> body token
		CodeTemplate.updateBodyTemplate(context.getTemplates(), "<drop_output default>", 
				context.isDropResult() ? "TRUE" : "FALSE");
		
		if (context.isGenWorkflowAPI()) {
			// Without these placeholders the workflow declarations would be empty and the
			// generated code would refer to undeclared variables.
			if (wfArray.length() == 0) {
				wfArray.append("  additional_table_1\tVARCHAR2(62);\n");
			}
			
			// replace <WF ADDITIONAL TABLES DECLARATION> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<WF ADDITIONAL TABLES DECLARATION>", 
					wfArray.toString());
			
			// replace <WF RETRIEVE ADDITIONAL TABLES> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<WF RETRIEVE ADDITIONAL TABLES>", 
					wfRetArray.toString());
			
			if (wfSQLArray.length() == 0) {
				wfSQLArray.append("  additional_sql_1\tVARCHAR2(32767);\n");
			}
			
			// replace <WF ADDITIONAL SQLS DECLARATION> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<WF ADDITIONAL SQLS DECLARATION>", 
					wfSQLArray.toString());
			
			// replace <WF RETRIEVE ADDITIONAL SQLS> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(), "<WF RETRIEVE ADDITIONAL SQLS>", 
					wfSQLRetArray.toString());
		}

	}
	
	/**
	 * Generates the input data preparation block section of the code template
     *
     * @param context of the CodeGen includes templates, TT ratio and flags
	 * @throws Exception 
	 */
	protected void generateInputDataPreparation(CodeGenContext context) throws Exception {
		ComplexDataStructure tmpDataDescriptor = context.getActivity().getInputDataDescriptor();
		String query;
		String case_table_viewname = tmpDataDescriptor.getCaseSchema();
		String case_table = tmpDataDescriptor.getCaseTable();
		Connection conn = null;
		boolean isApplyActivity = ActivityType.isApplyActivity(context.getActivity().getType());
		boolean has_alt_matrix = (ActivityType.isBuildActivity(context.getActivity().getType()) && 
				(ActivityType.isClassificationActivity(context.getActivity().getType()) 
				|| ActivityType.isRegressionActivity(context.getActivity().getType())));
		
		StringBuffer additional_table_create = new StringBuffer();
		additional_table_create.append("  ----- Start: Input Data Preparation -----\n");

		// if we're dealing with a 3 level table we have transactional data 
		Table txTable = null;
		try {
			// Create the query to retrieve all the data based on the case_table
			conn = DM4JConnectionManager.getDbConnection();
			
			// 2D portion of view
			query = DM4JStringUtils.escapeSingleQuotesForSQL(
					DatabaseMetadata.getViewText(conn, case_table_viewname, 
							case_table));
				
			// Apriori association rules activity using 3 level table
			if (ActivityType.isAssociationRulesActivity(context.getActivity().getType())) {
				// Only the first table with relationship 2 is used as the transaction table. If
				// there is none, txTable stays null and the replacement below throws.
				Object[] tables_arr = context.getActivity().getTables().toArray();
				Table test = null;
				for (int i = 0; i < tables_arr.length; i++) {
					test = (Table)tables_arr[i];
					if (test.getRelationship().equals(RelationshipType.getRelationship(RelationshipType.ONE_TO_MANY))) {
						txTable = test;	
						break;
					}
				}
				
				// construct the correct arrays
				query = DM4JStringUtils.getReplacedString(query, 
						DM4JStringUtils.escapeSingleQuotesForSQL(txTable.getFullName()), 
						"(' || v_case_data || ')");
				
				// the 2d column now contains a view of the transaction data		
				additional_table_create.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n");
				additional_table_create.append("  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n");
				additional_table_create.append("  ls_append(v_tmp_lstmt, v_2d_temp_view);\n");
				additional_table_create.append("  ls_append(v_tmp_lstmt, ' AS ');\n");
					
				additional_table_create.append("  ls_append(v_tmp_lstmt, '" + query + "');\n");
				
				additional_table_create.append("  create_table_from_query(v_tmp_lstmt);\n");
				additional_table_create.append("  v_2d_view := v_2d_temp_view;\n");
									  
				additional_table_create.append("\n");
				
				// if we use a transaction, we need to generate the view and set the column array
				// only if any columns were selected for use in the build
				ComplexDataStructure currentDataDescriptor = context.getActivity().getInputDataDescriptor();
				TreeMap txColumnMap = currentDataDescriptor.getColumnMap();
				if (txColumnMap != null && !txColumnMap.isEmpty()) {
					additional_table_create.append("  v_txn_views.EXTEND(1);\n");
					additional_table_create.append("  v_txn_temp_views.EXTEND(1);\n");
					additional_table_create.append("\n");
						
					String temp_query;
					
					// For association rules only the first transaction column in the map is turned
					// into a view, so the collections are extended by exactly one.
					TXColumn txColumn = (TXColumn) (txColumnMap.values().iterator()).next();
	
					temp_query = DM4JStringUtils.getReplacedString(
						DM4JStringUtils.escapeSingleQuotesForSQL(
								DatabaseMetadata.getViewText(conn, txColumn.getTxSchemaName(), 
										txColumn.getTxTableName()))	, 
						DM4JStringUtils.escapeSingleQuotesForSQL(txTable.getFullName()), 
					"(' || v_case_data || ')");
						
					additional_table_create.append("  v_tmp_lstmt.ub := 0; -- initialize\n");
					// because we are running dynamically we must create an object to drop
					additional_table_create.append("  v_txn_temp_views(1) := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n");
					additional_table_create.append("  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n");
					additional_table_create.append("  ls_append(v_tmp_lstmt, v_txn_temp_views(1));\n");
					additional_table_create.append("  ls_append(v_tmp_lstmt, ' AS ');\n");
					
					// construct the correct arrays
					additional_table_create.append("  ls_append(v_tmp_lstmt,\n");
					additional_table_create.append("  '" + temp_query + "'\n");
					additional_table_create.append("  );\n");
						
					additional_table_create.append("  create_table_from_query(v_tmp_lstmt);\n");
					additional_table_create.append("  v_txn_views(1) := v_txn_temp_views(1);\n");
					
					additional_table_create.append("\n");
				}
				
				// replace <INPUT DATA PREPARATION> body token
				CodeTemplate.updateBodyTemplate(context.getTemplates(),
						"<INPUT DATA PREPARATION>",	additional_table_create.toString());
		
				return;
			}
			
			// replace persisted table with the correct view
			Table primary_table = (this.getPersistedCaseTable() == null) ? this.getCaseTable() : this.getPersistedCaseTable();
				
			// construct the correct arrays
			query = DM4JStringUtils.getReplacedString(query, 
					DM4JStringUtils.escapeSingleQuotesForSQL(primary_table.getFullName()), 
					"(' || v_case_data || ') " + DM4JStringUtils.addDoubleQuotes(
							DM4JStringUtils.escapeSingleQuotesForSQL(primary_table.getName())));
				
			// now replace the additional tables
			LinkedHashSet set = context.getActivity().getTables();
			Iterator iter = set.iterator();
			int pos;
			Table t;
			while (iter.hasNext()) {
				t = (Table)iter.next();
				if (t.getRelationship().equals(RelationshipType.getRelationship(RelationshipType.ONE_TO_ONE))) {
					// The 2D positions are filled by generateAPISignature; calling this method on
					// its own leaves them unset.
					pos = context.get2dDataPos(t.getFullName());					
					query = DM4JStringUtils.getReplacedString(query, 
							DM4JStringUtils.escapeSingleQuotesForSQL(t.getFullName()), 
							"(' || additional_data(" + pos + ") || ') " + DM4JStringUtils.addDoubleQuotes(
									DM4JStringUtils.escapeSingleQuotesForSQL(t.getName())));
				}
			}
			
			// The assembled view text is split into pieces of at most 32700 characters, each
			// emitted as its own ls_append literal, so a long view definition never produces one
			// oversized string literal in the generated PL/SQL.
			ArrayList list = DM4JStringUtils.chopString(query, 32700);
			
			// A build or test activity materialises the view as a temporary object registered for
			// dropping. An apply activity instead hands the query text straight to v_2d_view.
			if (!isApplyActivity) {
				// because we are running dynamically we must create an object to drop
				additional_table_create.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n");
				additional_table_create.append("  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n");
				additional_table_create.append("  ls_append(v_tmp_lstmt, v_2d_temp_view);\n");
				additional_table_create.append("  ls_append(v_tmp_lstmt, ' AS ');\n");
			}
					
			additional_table_create.append("  ls_append(v_tmp_lstmt, ' ( ');\n");
			for (int iq = 0; iq < list.size(); iq++) {
				additional_table_create.append("  ls_append(v_tmp_lstmt, '" + list.get(iq) + "');\n");
			}
			additional_table_create.append("  ls_append(v_tmp_lstmt, ' ) ');\n");
				
			if (!isApplyActivity) {
				additional_table_create.append("  create_table_from_query(v_tmp_lstmt);\n");
				additional_table_create.append("  v_2d_view := v_2d_temp_view;\n");
			} else {
				additional_table_create.append("  v_2d_view := v_tmp_lstmt;\n");
			}
			
			additional_table_create.append("\n");
			
			// Actual procedure and function generation
			// if we use a 3rd level table we have to generate the views and arrays
			ComplexDataStructure currentDataDescriptor = context.getActivity().getInputDataDescriptor();
			TreeMap txColumnMap = currentDataDescriptor.getColumnMap();
			if (txColumnMap != null && !txColumnMap.isEmpty()) {
				additional_table_create.append("  v_txn_views.EXTEND(" + txColumnMap.size() + ");\n");
				// Build activities for classification or regression keep separate build and test
				// collections, so these collections must be sized the same as v_txn_views.
				if (has_alt_matrix) {
					additional_table_create.append("  v_txn_views_build.EXTEND(" + txColumnMap.size() + ");\n");
					additional_table_create.append("  v_txn_views_test.EXTEND(" + txColumnMap.size() + ");\n");
				} 
				if (!isApplyActivity) {
					additional_table_create.append("  v_txn_temp_views.EXTEND(" + txColumnMap.size() + ");\n");
				}
				
				additional_table_create.append("\n");
					
				// x is one-based because PL/SQL collection indexes start at 1 after EXTEND.
				int x = 1;
				Iterator curIter = txColumnMap.values().iterator();
				while (curIter.hasNext()) {
					TXColumn txColumn = (TXColumn) curIter.next();
					
					String temp_query = DM4JStringUtils.getReplacedString(
							DM4JStringUtils.escapeSingleQuotesForSQL(
									DatabaseMetadata.getViewText(conn, txColumn.getTxSchemaName(), 
											txColumn.getTxTableName()))	, 
							DM4JStringUtils.escapeSingleQuotesForSQL(primary_table.getFullName()), 
							"(' || v_case_data || ') " + DM4JStringUtils.addDoubleQuotes(
									DM4JStringUtils.escapeSingleQuotesForSQL(primary_table.getName())));
					
					String uniqueName = txColumn.getUniqueName();
					Iterator iterator = set.iterator();
					boolean found = false;
					Table currentTable = null;
					String txTableName = null;
					// This loop has no end guard: it assumes some table in the set has a
					// transaction mapping whose alias, or name when the alias is null, equals the
					// column's unique name. If none matches, iterator.next() throws once the set
					// is exhausted.
					while (!found) {
						currentTable = (Table)iterator.next();
						ArrayList txnMappings = currentTable.getTxnMappings();
						for (int j = 0; j < txnMappings.size(); j++) {
							Mapping mapping = (Mapping)txnMappings.get(j);
							String s = (mapping.getAlias() != null) ? mapping.getAlias() : mapping.getName();
							if (s.equals(uniqueName)) {
								found = true;
								txTableName = currentTable.getFullName();
								break;
							}
						}
					}
						
					// The position comes from the numbering that generateAPISignature recorded
					// with setTxnDataPos, so the signature must be generated before this method
					// runs, as generateCode does.
					int txpos = context.getTxnDataPos(txTableName);					
					temp_query = DM4JStringUtils.getReplacedString(temp_query, 
							DM4JStringUtils.escapeSingleQuotesForSQL(currentTable.getFullName()), 
							"(' || additional_data(" + txpos + ") || ')");
				
					// construct the correct arrays
					additional_table_create.append("  v_tmp_lstmt.ub := 0; -- initialize\n");
					if (!isApplyActivity) {
						// because we are running dynamically we must create an object to drop
						additional_table_create.append("  v_txn_temp_views(" + x + ") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n");
						additional_table_create.append("  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n");
						additional_table_create.append("  ls_append(v_tmp_lstmt, v_txn_temp_views(" + x + "));\n");
						additional_table_create.append("  ls_append(v_tmp_lstmt, ' AS ');\n");
					}
					// select through the view so the result has a proper column name
					additional_table_create.append("  ls_append(v_tmp_lstmt, '(');\n");
					additional_table_create.append("  ls_append(v_tmp_lstmt,\n");
					additional_table_create.append("  '" + temp_query + "'\n");
					additional_table_create.append("  );\n");
					additional_table_create.append("  ls_append(v_tmp_lstmt, ')');\n");
						
					if (!isApplyActivity) {
						additional_table_create.append("  create_table_from_query(v_tmp_lstmt);\n");
						additional_table_create.append("  v_txn_views(" + x + ") := v_txn_temp_views(" + x + ");\n");
					} else {
						additional_table_create.append("  v_txn_views(" + x + ") := v_tmp_lstmt;\n");
					}
					
					additional_table_create.append("\n");
										
					++x;
				}
			}
			
			additional_table_create.append("  ----- End: Input Data Preparation -----\n");
			additional_table_create.append("\n");
			
			// replace <INPUT DATA PREPARATION> body token
			CodeTemplate.updateBodyTemplate(context.getTemplates(),
					"<INPUT DATA PREPARATION>",	additional_table_create.toString());
		}
		
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			try {
				if (conn != null) {
					conn.close();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
	
	/**
	 * Generate the code for all the activity steps
	 * 
	 * @param context field to store the TT ratio, template and default flags
	 * @param dispatcher to store the progress of the code generation
	 * @param i index containing at which step number we currently are
	 * @param activityName name of the current activity
	 */
	public void generateCode(CodeGenContext context, ProgressDispatcher dispatcher, int i, String activityName) {
		try {
			generateAPISignature(context);
			generateInputDataPreparation(context);
			
			// extract the code for all the steps
			Iterator iter = getSteps().iterator();
			AbstractStep step = null;
			while (iter.hasNext()) {
				if (dispatcher != null) {
					dispatcher.beginProcessActivity(i, activityName);
				}
  				
				step = (AbstractStep)iter.next();
				
				// Mining steps clear any leftover transformation token, so the template never
				// keeps the placeholder text.
				if (step instanceof AbstractMiningStep) {
					CodeTemplate.updateBodyTemplate(context.getTemplates(),
							"<DATA TRANSFORMATIONS>", "");
				}
				
				// test and residual plot steps are generated even when reported as skipped
				if (!step.isSkipped(context.getActivity())
						|| (step instanceof TestMetricStep) || (step instanceof ResidualPlotStep)) {
					step.generateCode(context);	
				}
				if (dispatcher != null) {
					dispatcher.finishedProcessActivity(i, activityName);
				}
				// i counts steps across the whole activity so the dispatcher reports progress per
				// step, starting at the caller's value.
				i++;
			}		
			
		} 
		catch (Exception ex) {
			// Errors are not rethrown; they are recorded as validations on the context so that
			// generation of other activities can go on.
			ex.printStackTrace();
			try {
				final ResourceBundle activityBundle = BrowserUtils.getActivityBundleInstance();
				// An anonymous StateErrorType is used because the error only needs a type
				// instance, with no specific category.
				final StateErrorType type = new StateErrorType() {};
				final StateValidation error = 
					new StateValidation(type,
							activityBundle.getString("CODEGEN_CODE_GENERATION_ERROR"),
							new String[] {context.getActivity().getName(), ex.getLocalizedMessage()});
								
				context.getValidations().add(error);
			} catch (Exception e) {
				// we don't care about any error in the error handler
			}
		}

	}

	public int getVersion()
	{
		return _version;
	}

	public void setVersion(int version)
	{
		_version = version;
	}
}
