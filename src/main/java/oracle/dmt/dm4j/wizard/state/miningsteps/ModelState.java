/*
 * Holds the wizard step state for choosing an existing mining model of one type and for exposing
 * the read-only build details of the chosen model. Concrete subclasses supply restoreModel, and
 * loadModelNames picks the model type from the runtime subclass before asking DMEMetadata for
 * matching names over the parent wizard's connection. Choosing a name, either through
 * setSelectedModelName or through loadDefaultModelName, runs loadModelDetails, which fetches the
 * model and its build task through the JDM connection. It then fills the schema, table, date, time
 * and algorithm buffers that the getters at the end return. validate only checks that some name is
 * chosen, while postValidate and validateModelExists restore the model itself.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.NamedObject;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ModelStateError;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.task.OraBuildTask;

public abstract class ModelState extends WizardStepState {
    //
    // protected instance variables
    //
    protected LDSDataSource m_ldsDataSource;
    /**
     * Filled by loadModelNames only when this instance is one of the four model-type subclasses it
     * tests for.
     */
    protected String[] m_modelNames;
    /**
     * An empty buffer means no model is selected, which validateModelSelected reports as
     * MODEL_EMPTY.
     */
    protected StringBuffer m_modelName = new StringBuffer(0);
    // read-only properties
    protected StringBuffer m_modelInputSchema = new StringBuffer(0);
    /**
     * Build details of the selected model, replaced or cleared each time loadModelDetails runs.
     */
    protected StringBuffer m_modelBuildCompletionDate = new StringBuffer(0);
    protected StringBuffer m_modelBuildCompletionTime = new StringBuffer(0);
    protected StringBuffer m_modelInputTable = new StringBuffer(0);
    protected StringBuffer m_modelAlgorithm = new StringBuffer(0);
    /**
     * m_modelBuildResult is fetched by name in loadModelDetails, while m_miningModel comes from
     * the subclass's restoreModel.
     */
    protected Model m_modelBuildResult = null;
    protected Model m_miningModel = null;

    //
    // constructor
    //
    public ModelState(WizardState parentWizardState, String inName, StepType inType) {
        super(parentWizardState, inName, inType);
    }

    //
    // public instance methods
    //
    public Model getSelectedMiningModel() {
        return m_miningModel;
    }

    public String[] getModelNames() {
        return m_modelNames;
    }

    public String getSelectedModelName() {
        return m_modelName.toString();
    }

    public void setSelectedModelName(String inValue) {
        // A null or unchanged name does nothing, so reselecting the current model neither dirties
        // the step nor reloads its details.
        if ( (inValue != null) && (!(inValue.equals(m_modelName.toString())))) {
            // Only a VALIDATED step is downgraded to DIRTY so that it must be validated again;
            // other states are left as they are.
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            setSelectedModelNameInternal(new StringBuffer(inValue));
        }
    }
    public boolean allowModelSelection() {
    	// When launched from the activity guide, the model is fixed and cannot be chosen; every
    	// other launch point allows selection.
    	if (((WizardState)getparentWizardState()).getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
    		return false;
    	
    	else
    		return true;
    }

    //
    // protected instance methods
    //
    protected void loadOld() throws Exception {
        // Names are loaded first, then the wizard's mining loader is handed this state, and only
        // after that is the model restored and kept.
        loadModelNames();
        ((WizardState)getparentWizardState()).getMiningLoader().buildModel(this);
        m_miningModel = restoreModel();
    }

    protected void loadNew() throws Exception {
        loadModelNames();
        loadDefaultModelName();
    }

    protected void loadDefaultModelName() {
        StringBuffer tmpModelName = null;

        // With no model names, no default is chosen and the selection stays as it was.
        if (m_modelNames.length > 0) {
            String startupMiningObjectName = ((WizardState)getparentWizardState()).getBrowserContext().getMiningObjectName();

            // if the startupMiningObjectName is non-null, set it as default
            if (startupMiningObjectName != null) {
                for (int i = 0; i < m_modelNames.length; i++) {
                    // Exact, case-sensitive match: a startup name "M1" in {"M0", "M1"} selects
                    // "M1", while "m1" matches nothing and falls through to the first-name
                    // default.
                    if (m_modelNames[i].compareTo(startupMiningObjectName) ==0) {
                        tmpModelName = new StringBuffer(startupMiningObjectName);
                        setSelectedModelNameInternal(tmpModelName);
                        break;
                    }
                }
            }

            // if no model name is selected yet, default to the first model name
            if (m_modelName.length() == 0) {
                tmpModelName = new StringBuffer(m_modelNames[0]);
                setSelectedModelNameInternal(tmpModelName);
            }
        }
    }

    protected void loadModelNames() throws SQLException {
        DMEMetadata metadata = null;
        Class classModelClass = ClassificationModelState.class;
        Class clustModelClass = ClusteringModelState.class;
        Class regreModelClass = RegressionModelState.class;
        Class FEModelClass = FeatureExtractionModelState.class;

        String modelType = null;

        // The type string is chosen from the runtime class; for any other subclass modelType stays
        // null and m_modelNames is left unchanged.
        if (classModelClass.isInstance(this)) {
            modelType = "CLASSIFICATION";
        } else if (clustModelClass.isInstance(this)) {
            modelType = "CLUSTERING";
        } else if (regreModelClass.isInstance(this)) {
            modelType = "REGRESSION";
        }else if (FEModelClass.isInstance(this)) {
            modelType = "FEATURE_EXTRACTION";
        }

        // get list of names of models of the appropriate type
        if (modelType != null) {
            // The names come from the database through the parent wizard's JDBC connection,
            // filtered by the type string above.
            metadata = DMEMetadata.getInstance();
            Connection connection = ((WizardState)getparentWizardState()).getConnection();
            m_modelNames = metadata.getModelNames(connection,
                                                  modelType);
        }
       
    }

    public boolean preload() throws Exception {
        return true;
    }

    public boolean postValidate(Vector validations) throws Exception {
        boolean valid = true;

        // The step is valid only if the subclass can restore a model for the current selection;
        // the restored model is kept for later use.
        m_miningModel = restoreModel();
        if (m_miningModel == null) {
            valid = false;
        }

        return valid;
    }

    protected void refreshOld() throws Exception {
        loadOld();        
    }

    protected void refreshNew() throws Exception {
        loadNew();        
    }

    public void validate(Vector validations) throws Exception {
        validateModelSelected(validations);
        // The state becomes VALIDATED only when the vector holds no errors at all, including any
        // added by the caller before this call.
        if (!ValidationUtil.validationsContainsErrors(validations)) {
            setState(StepStateType.VALIDATED);
        }
    }

    // user input validations
    public void validateModelExists(Vector validations) throws Exception {
        String modelName = null;
        String[] verrorParam = null;

        modelName = getSelectedModelName();
        verrorParam = new String[]{modelName};
        // A null model and a JDMException both yield the same MODEL_DOES_NOT_EXIST error carrying
        // the model name; any other exception propagates.
        try {
            m_miningModel = restoreModel();
            if (m_miningModel == null) {                
                validations.add(new StateValidation(ModelStateError.MODEL_DOES_NOT_EXIST,
                                                    verrorParam));
            }
        } catch (JDMException jdme) {
            validations.add(new StateValidation(ModelStateError.MODEL_DOES_NOT_EXIST,
                                                    verrorParam));
        }
    }

    private void validateModelSelected(Vector validations) throws Exception {
        String errorMsg = null;

        if (m_modelName.length() == 0) {
            // The message is built from resources, with the model name field's label passed as its
            // parameter.
            errorMsg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String [] params = {ResourceUtilities.getUILabel("MODEL_NAME")};
            validations.add(new StateValidation(ModelStateError.MODEL_EMPTY,
                                                errorMsg,
                                                params));
        }
    }

    protected void addModels(String[] src, String [] dest, int posInDest) {
        // Copies src into dest from index posInDest on, so dest needs room for posInDest +
        // src.length entries; for example, two names at position 3 fill dest[3] and dest[4].
        for (int i = 0; i < src.length; i++) dest[posInDest + i] = src[i];
    }

    public abstract Model restoreModel() throws Exception;
    public void setLDSDataSource(LDSDataSource ldsDataSource){
        this.m_ldsDataSource = ldsDataSource;
    }
    public int getAttributeCountFromLDSDataSource(){
        // Requires setLDSDataSource to have been called first, and returns the data source's row
        // count.
        return m_ldsDataSource.getRowCount();
    }
    public String getTextAttribute(){
       return null;
    }
    private void setSelectedModelNameInternal(StringBuffer inValue) {
        m_modelName = inValue;
        // A null or empty name skips the detail lookup, so the detail buffers keep whatever they
        // last held.
        if ((m_modelName!= null) && (m_modelName.length() >0)){
            loadModelDetails();
        }
    }

    /**
     * Loads the build details of the selected model: input data, completion
     * date and time, and algorithm.
     */
    private void loadModelDetails() {       
        try {
            Connection connection = ((WizardState)getparentWizardState()).getConnection();
            javax.datamining.resource.Connection jdmConnection = ((WizardState)getparentWizardState()).getJDMConnection();           
            // The model is looked up under the upper-cased form of the selected name.
            m_modelBuildResult = (Model)jdmConnection.retrieveObject (m_modelName.toString().toUpperCase(),
                          NamedObject.model);
            if (m_modelBuildResult != null) {
                // The buffers are cleared in place before appending, so repeated selections do not
                // concatenate old and new values.
                m_modelInputSchema.setLength(0);
                m_modelInputTable.setLength(0);
                String taskName = DMEMetadata.getInstance().getTaskNameForMiningObject(connection,"BUILD",m_modelName.toString());
                // Without a build task, the schema and table stay empty while the date, time and
                // algorithm are still filled.
                if (taskName != null) {
                	String taskNameUserCase = DMEMetadata.fixObjectNameWhenLoad(taskName);
                    OraBuildTask task = (OraBuildTask)jdmConnection.retrieveObject (taskNameUserCase, NamedObject.task);                    
                    String trainingDataFullName = task.getBuildData().getURI();
                    // The build data URI is split at dots: "S.T" gives schema S and table T,
                    // "A.B.C" keeps only A and B, and a URI with no dot gets the current user as
                    // schema and the whole URI as table.
                    String[] inputComponents = trainingDataFullName.split("\\.");
                    if (inputComponents.length > 1) {
                        m_modelInputSchema.append(inputComponents[0]);
                        m_modelInputTable.append(inputComponents[1]);
                    }
                    else {
                        String schemaName = DM4JConnectionManager.getUser();
                        m_modelInputSchema.append(schemaName);
                        m_modelInputTable.append(trainingDataFullName);
                    }
                }
                m_modelBuildResult.getBuildDuration();
                Date iCompletionDate = m_modelBuildResult.getCreationDate();
                // Date and time both come from the model's creation date, formatted in the default
                // locale's short styles.
                String completionDateStr = DateFormat.getDateInstance(DateFormat.SHORT,
                                                                  Locale.getDefault()).format(iCompletionDate);
                m_modelBuildCompletionDate = new StringBuffer(completionDateStr);
                String completionTimeStr = DateFormat.getTimeInstance(DateFormat.SHORT,
                                                              Locale.getDefault()).format(iCompletionDate);
                m_modelBuildCompletionTime = new StringBuffer(completionTimeStr);
                String algoDisplay = getAlgorithmDisplayName(m_modelBuildResult);
                m_modelAlgorithm = new StringBuffer (algoDisplay);
                
            }
            else{
                // With no model found, every detail buffer is reset to empty, so the getters
                // return empty strings.
                m_modelInputTable = new StringBuffer (0);
                m_modelInputSchema = new StringBuffer (0) ;
                m_modelBuildCompletionDate = new StringBuffer (0);
                m_modelBuildCompletionTime = new StringBuffer (0);
                m_modelAlgorithm = new StringBuffer (0);
            }
        }
        catch (Exception e) {
            // Any failure is printed and swallowed, so the details may be left partly updated,
            // with some from this model and some from the previous one.
            e.printStackTrace();
        }
    }

    /**
     * Maps the model's algorithm to one resource bundle label; any algorithm not listed gets the
     * COMMON_NOT_AVAILABLE label.
     */
    private String getAlgorithmDisplayName(Model buildResult){
        ResourceBundle bundle = BrowserUtils.getBundleInstance();
        String algoDisplay = null;
        MiningAlgorithm algo = null;
        algo = buildResult.getMiningAlgorithm();
        // A null algorithm from the model would throw here, before any comparison is made.
        if ( algo.equals(MiningAlgorithm.naiveBayes))
            algoDisplay =  bundle.getString("CLASS_MODEL_TYPE_NB");
        else if
             ( algo.equals(MiningAlgorithm.svmClassification))
            algoDisplay =  bundle.getString("CLASS_MODEL_TYPE_SVM");
        else if
            ( algo.equals(MiningAlgorithm.svmRegression)) {
            algoDisplay =  bundle.getString("REGRE_MODEL_TYPE_SVM");
        }
        else if ( algo.equals(MiningAlgorithm.decisionTree))
            algoDisplay =  bundle.getString("CLASS_MODEL_TYPE_DT");
        else if ( algo.equals(MiningAlgorithm.kMeans)){
            algoDisplay = bundle.getString("CLUST_MODEL_TYPE_KMEANS");
        }
        else if (algo.equals(OraMiningAlgorithm.adaptiveBayesNetwork)) {
            algoDisplay = bundle.getString("CLASS_MODEL_TYPE_ABN");
        }
        else if (algo.equals(OraMiningAlgorithm.aprioriAssociationRules)){
            algoDisplay = bundle.getString("ASSOC_ALGO_APRIORI");
        }
        else if (algo.equals(OraMiningAlgorithm.minimumDescriptionLength)){
            algoDisplay = bundle.getString("AI_ALGO_PREDICTOR_VARIANCE");
        }
        else if (algo.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization)){
            algoDisplay = bundle.getString("FEATU_MODEL_TYPE_NMF");
        }
        else if (algo.equals(OraMiningAlgorithm.oCluster)) {
            algoDisplay = bundle.getString("CLUST_MODEL_TYPE_OCLUSTER");
        }
        else{
            algoDisplay = bundle.getString("COMMON_NOT_AVAILABLE");
        }

        return algoDisplay;
    }
    
    /**
     * These getters return empty strings until a model is selected and successfully loaded.
     */
    public String getModelInputDataSchemaName(){
        return  m_modelInputSchema.toString();
    }
    public String getModelInputDataTableName(){
        return  m_modelInputTable.toString();
    }
    public Model getModelBuildResult(){
        return m_modelBuildResult;
    }
    public String getModelBuildCompletionDate(){
        return m_modelBuildCompletionDate.toString();
    }
    public String getModelBuildCompletionTime(){
        return m_modelBuildCompletionTime.toString();
    }
    public String getModelAlgorithm(){
        return m_modelAlgorithm.toString();
    }
    
}
