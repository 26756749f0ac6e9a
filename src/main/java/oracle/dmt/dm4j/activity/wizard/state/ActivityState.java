/*
 * Holds one wizard step's choice of a model category and of a build activity within that category.
 * load fills the four localized category labels and picks a default from the node selected in the
 * browser tree. Setting a category queries the database for activity names of the matching
 * algorithm types and then picks a default activity. Both setters move a VALIDATED state back to
 * DIRTY when their value changes. validate checks that an activity is chosen, and postValidate
 * runs a task under a progress bar and turns its outcome into a message, an abort or a DIRTY
 * state.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.sql.Connection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.wizard.validation.BuildActivityNameStateError;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.MissingAttributesDialog;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class ActivityState extends WizardStepState {
    
    /**
     * Kept as mutable buffers that the setters clear and refill, so both getters return an empty
     * string before anything is chosen and never return null.
     */
    private StringBuffer m_modelType =
    new StringBuffer(0);
    private StringBuffer m_buildActivity =
    new StringBuffer(0);
    
    /**
     * The four localized category labels in a fixed order; the first one (classification) is the
     * fallback default.
     */
    private Vector m_modelTypes =
        new Vector();
    /**
     * Rebuilt from the database each time the selected category changes.
     */
    private Vector m_buildActivities =
        new Vector();
    /**
     * Name of the activity node selected in the browser, handed from loadDefaultSelectedModelType
     * to loadDefaultSelectedBuildActivity so that this activity is preselected; null when nothing
     * is pending.
     */
    private String m_ctxtActivity = null;
    
    // data model folders
    private String  CLASSIFICATION_MODELS;
    private String  CLUSTERING_MODELS;
    private String  FEATURE_EXTRACTION_MODELS;
    private String  REGRESSION_MODELS;
    
    /**
     * Constructor
     * 
     * @param parent
     * @param typeName name assigned to the type of state
     * @param typeCode code assigned to the type of state
     */
    public ActivityState(WizardState parent, String typeName, StepType typeCode) {
        super(parent, typeName, typeCode);
        ResourceBundle resources = BrowserUtils.getBundleInstance();
        CLASSIFICATION_MODELS = resources.getString("TREE_CLASSIFICATION_MODELS");
        CLUSTERING_MODELS = resources.getString("TREE_CLUSTERING_MODELS");
        FEATURE_EXTRACTION_MODELS = resources.getString("TREE_FEATURE_EXTRACTION_MODELS");
        REGRESSION_MODELS = resources.getString("TREE_REGRESSION_MODELS");
    }

    @Override
    public void refresh() throws Exception {
        // Only re-derives the default from the current browser selection; load must run once per
        // instance, because loadModelTypes appends to the vector without clearing it.
        loadDefaultSelectedModelType();
    }
    
    @Override
    public void load()
    throws Exception {
        
        loadModelTypes();
        loadDefaultSelectedModelType();
        
    }
    
    /**
     * Load Model Types
     */
    protected void loadModelTypes()
    throws Exception {
        
        m_modelTypes.add(CLASSIFICATION_MODELS);
        m_modelTypes.add(CLUSTERING_MODELS);
        m_modelTypes.add(FEATURE_EXTRACTION_MODELS);
        m_modelTypes.add(REGRESSION_MODELS);
        
    }
    
    /**
     * Load selected Model Types
     */
    protected void loadDefaultSelectedModelType()
    throws Exception {
        
        // Before load has added the labels there is nothing to select from.
        if (m_modelTypes.isEmpty()) {
            return;
        }
        
        // The node type picks the category, e.g. a node of type "REGRESSION_ACTIVITY" named X
        // selects the regression label and queues X as the activity to preselect.
        LeafNodeData node = getparentWizardState().getBrowserContext().getSelectedLeafNode();
        if (node != null) {
            String nodeType = node.getNodeType();
            if (nodeType.compareTo("CLASSIFICATION_ACTIVITY") == 0) {
                m_ctxtActivity = node.getName();
                setSelectedModelType(CLASSIFICATION_MODELS);
            }
            else if (nodeType.compareTo("CLUSTERING_ACTIVITY") == 0) {
                m_ctxtActivity = node.getName();
                setSelectedModelType(CLUSTERING_MODELS);
            }
            else if (nodeType.compareTo("REGRESSION_ACTIVITY") == 0) {
                m_ctxtActivity = node.getName();
                setSelectedModelType(REGRESSION_MODELS);
            }
            else if (nodeType.compareTo("FEATURE_EXTRACTION_ACTIVITY") == 0) {
                m_ctxtActivity = node.getName();
                setSelectedModelType(FEATURE_EXTRACTION_MODELS);
            }
            else {
                // Any other node type, or no selected node, falls back to the first label.
                setSelectedModelType((String)m_modelTypes.get(0));
            }
        }
        else {
            setSelectedModelType((String)m_modelTypes.get(0));
        }
        // Cleared here because when the category is already selected, setSelectedModelType returns
        // early and never consumes the name; a leftover name would otherwise be preselected on a
        // later, unrelated category change.
        m_ctxtActivity = null;
        
    }
    
    /**
     * Load Build Activities
     * 
     */
    protected void loadBuildActivities()
    throws Exception {
        Connection conn = null;
        String activityNames[] = null;
        
        BrowserFrame.getMainFrame();
        ResourceBundle resources = BrowserUtils.getBundleInstance();
        try {
            // A connection is opened per call and closed in the finally block even if getNames
            // throws; errors from closing it are ignored.
            conn = DM4JConnectionManager.getDbConnection();
            // Each category maps to a fixed set of activity types, e.g. clustering yields the
            // names of K-means and O-Cluster activities.
            if (getSelectedModelType().equals(resources.getString("TREE_CLASSIFICATION_MODELS"))) {
                ActivityType type[] = { ActivityType.ADAPTIVE_NAIVE_BAYES,
                        ActivityType.NAIVE_BAYES, ActivityType.SVM_CLASSIFICATION, ActivityType.GLM_CLASSIFICATION }; 
                activityNames = AbstractActivity.getNames(conn, type);
            }
            else if (getSelectedModelType().equals(resources.getString("TREE_REGRESSION_MODELS"))) {
                ActivityType type[] = { ActivityType.SVM_REGRESSION, ActivityType.GLM_REGRESSION };
                activityNames = AbstractActivity.getNames(conn, type);
            }
            else if (getSelectedModelType().equals(resources.getString("TREE_FEATURE_EXTRACTION_MODELS"))) {
                ActivityType type[] = { ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION };
                activityNames = AbstractActivity.getNames(conn, type);
            }
            else if (getSelectedModelType().equals(resources.getString("TREE_CLUSTERING_MODELS"))) {
                ActivityType type[] = { ActivityType.K_MEANS_CLUSTER, ActivityType.O_CLUSTER };
                activityNames = AbstractActivity.getNames(conn, type);
            }
        }
        finally {
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (Exception ignore) {
                }
            }
        }
        // Emptied in place so that callers holding the vector from getBuildActivities see the new
        // contents.
        m_buildActivities.setSize(0);
        for (int i = 0; i < activityNames.length; i++) {
            m_buildActivities.add(activityNames[i]);
        }        
    }
    
    /**
     * Load selected Build Activity
     */
    protected void loadDefaultSelectedBuildActivity()
    throws Exception {
        
        // An empty list leaves the selection as an empty string, which validateBuildActivityName
        // reports as an empty-name error.
        if (m_buildActivities.isEmpty()) {
            setSelectedBuildActivity("");
            return;
        }
        
        // The context name is used as is, without checking that it appears in the loaded list.
        if (m_ctxtActivity != null) {
            setSelectedBuildActivity(m_ctxtActivity);
            m_ctxtActivity = null;
        }
        else {
            setSelectedBuildActivity((String)m_buildActivities.get(0));
        }
    }
    
    public Vector getModelTypes() {
        
        // Returns the live vector, which loadModelTypes and loadBuildActivities modify in place.
        return m_modelTypes;
        
    }
    
    public Vector getBuildActivities() {
        
        return m_buildActivities;
        
    }
    
    public String getSelectedModelType() {
        
        return m_modelType.toString();
        
    }
    
    public void setSelectedModelType(String modelType) {
        
        // Exceptions from loading are swallowed; the new category stays set while the activity
        // list and the selection may keep their earlier values.
        try {
            // A null or unchanged value is ignored, so the state is not dirtied and the database
            // is not queried again.
            if ((modelType == null) ||
                    modelType.equals(m_modelType.toString())) {
                return;
            }
            
            // Only VALIDATED is downgraded; any other state is left as it is.
            if (getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
            m_modelType.setLength(0);
            m_modelType.append(modelType);
            
            // load build activities and default selected build activity
            loadBuildActivities();
            // Must follow loadBuildActivities, because the default is chosen from the freshly
            // loaded list.
            loadDefaultSelectedBuildActivity();
        }
        catch (Exception ignore) {
        }
        
    }
    
    public String getSelectedBuildActivity() {
        
        return m_buildActivity.toString();
        
    }
    
    public void setSelectedBuildActivity(String activityName) {
        
        // A null or unchanged name is ignored, leaving the state as it is.
        if ((activityName == null) ||
                activityName.equals(m_buildActivity.toString())) {
            return;
        }
        
        if (getState() == StepStateType.VALIDATED) {
            setState(StepStateType.DIRTY);
        }
        m_buildActivity.setLength(0);
        m_buildActivity.append(activityName);
        
    }
    
    @Override
    public void validate(Vector validations)
    throws Exception {
        
        // The resulting state depends on every entry in the vector, including errors added by
        // earlier checks, not only the ones added here.
        validateBuildActivityName(validations);
        
        if (! ValidationUtil.validationsContainsErrors(validations)) {
            setState(StepStateType.VALIDATED);
        }
        else {
            setState(StepStateType.DIRTY);
        }
        
    }
    
    public void validateBuildActivityName(Vector validations)
    throws Exception {
        
        String buildActivity = getSelectedBuildActivity();
        
        if (buildActivity == null) {
            validations.add(new StateValidation(BuildActivityNameStateError.BUILD_ACTIVITY_NAME_EMPTY));
        }
        // An empty selection, as left when the category has no activities, adds the empty-name
        // error.
        if (buildActivity.length() == 0) {
            validations.add(new StateValidation(BuildActivityNameStateError.BUILD_ACTIVITY_NAME_EMPTY));
        }
        // Sets the state the same way validate does, so calling this method on its own also
        // updates the state.
        if (! ValidationUtil.validationsContainsErrors(validations)) {
            setState(StepStateType.VALIDATED);
        }
        else {
            setState(StepStateType.DIRTY);
        }
        
    }
    
    @Override
    public boolean postValidate(Vector validations)
    throws Exception {
        
        // Local exception type that lets the checks below tell a model that was not built apart
        // from any other failure.
        class ModelNotBuiltException extends Exception {
        }
        // Task run under the progress bar; its result fields are read through the getters once
        // progressBar.start returns.
        class ValidateApplyDataToModelThread extends LongRunningProcess {
            
            LDSDataSource m_modelLDS = null;
            Vector m_missingAttributes = null;
            /**
             * Starts true, so the missing-attributes branch is taken only if the task clears this
             * flag.
             */
            boolean m_success = true;
            
            @Override
            public void run() {
            }
            
            boolean getSuccess() {
                
                return m_success;
            }
            
            LDSDataSource getModelLDSDataSource() {
                
                return m_modelLDS;
            }
            
            Vector getMissingAttributes() {
                
                return m_missingAttributes;
            }
            
        }
        
        boolean isValid = true;
        getSelectedBuildActivity();
        getSelectedModelType();
        
        ValidateApplyDataToModelThread thread = new ValidateApplyDataToModelThread();
        
        ResourceBundle bundle = BrowserUtils.getBundleInstance();
        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                (bundle.getString("ACTIVITY_DATA_VALIDATION")), thread, true);
        // The progress bar and the task are linked both ways before start, so the task can report
        // progress and the bar can run it.
        thread.setProgressBar(progressBar);
        progressBar.start(bundle.getString("ACTIVITY_VALIDATE_APPLY_DATA"), null);
        
        // Outcomes are checked in order: an exception first, then user cancellation, then the
        // success flag. isValid stays true only if none of them applies.
        Exception e = thread.getException();
        if (e != null) {
            // A model that was not built gives an error message and leaves the step DIRTY, so the
            // user can stay in the wizard and correct it.
            if (e instanceof ModelNotBuiltException) {
                ResourceBundle activityBundle = BrowserUtils.getActivityBundleInstance();
                JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                        (activityBundle.getString("MODEL_NOT_BUILT")),
                        DM4JVersion.getFullBrowserName(), JOptionPane.ERROR_MESSAGE);
                isValid = false;
                setState(StepStateType.DIRTY);
            }
            else {
                // Any other exception is passed to the parent wizard's abort handling instead of
                // being reported here.
                getparentWizardState().doAbortCancel(thread.getException());
            }
        }
        else if (progressBar.hasUserCancelled()) {
            isValid = false;
            setState(StepStateType.DIRTY);
        }
        else if (!thread.getSuccess()) {
            LDSDataSource modelLDS = thread.getModelLDSDataSource();
            Vector missingAttributes = thread.getMissingAttributes();
            // The dialog receives the model data source and the missing attributes that the task
            // collected.
            new MissingAttributesDialog(getparentWizardState().getDialog(), modelLDS, missingAttributes);
            isValid = false;
            setState(StepStateType.DIRTY);
        }
        
        return isValid;
    }
    
}
