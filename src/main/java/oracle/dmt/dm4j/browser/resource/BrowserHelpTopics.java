package oracle.dmt.dm4j.browser.resource;

/**
 * This class contains all of the help topic constants used by the Data Miner browser.
 * 
 */
public class BrowserHelpTopics
{
    /**
     * Welcome to Data Miner topic
     */
    public static final String BROWSER_INTRODUCTION =              "dm4j_introduction_html" ;
    /**
     * The Lineage Viewer
     */
    public static final String LINEAGE_VIEWER =                    "LINEAGE_VIEWER";
    /**
     * SQL Worksheet
     */
    public static final String SQL_WORKSHEET =                     "dm4j_sql_worksheet_html";
    /**
     * Reached only by direct reference; the node lookup below never returns it.
     */
    public static final String SQL_WORKSHEET_HISTORY =             "dm4j_sql_worksheet_history_html";
    /**
     * Select Table/View dialog
     */
    public static final String SELECT_TABLE_DLG =                  "SELECT_TABLE_DLG";
    /**
     * Select Text dialog
     */
    public static final String SELECT_TEXT_DLG =                   "dm4j_xform_text_type_html";
    /**
     * Copy Table dialog
     */
    public static final String COPY_TABLE_DLG =                    "COPY_TABLE_DLG";
    /**
     * DISCO Graph Wizard dialog
     */
    public static final String DISCOGW_DLG =                       "DISCOGW_DLG";
    /**
     * Expression Editor dialog
     */
    public static final String EXPRESSION_EDITOR_DLG =             "EXPRESSION_EDITOR_DLG";
    /**
     * Preferences dialog
     */
    public static final String PREFERENCES_DLG =                   "PREFERENCES_DLG";
    /**
     * Connection dialog
     */
    public static final String CONNECTION_DLG =                    "CONNECTION_DLG";
    /**
     * In-Database Monitor
     */
    public static final String ODM_MONITOR_DLG =                   "ODM_MONITOR_DLG";
    /**
     * Delete Object dialog
     */
    public static final String DELETE_OBJECT_DLG =                 "DELETE_OBJECT_DLG";
    /**
     * Association Rules model Node
     */
    public static final String ASSOCIATION_RULES_MODEL =           "ASSOCIATION_RULES_MODEL";
    /**
     * Attribute Importance model Node
     */
    public static final String ATTRIBUTE_IMPORTANCE_MODEL =        "ATTRIBUTE_IMPORTANCE_MODEL";
    /**
     * ABN model Node
     */
    public static final String ABN_MODEL =                         "ABN_MODEL";
    /**
     * Naïve Bayes model Node
     */
    public static final String NB_MODEL =                          "NB_MODEL";
    /**
     * Decision Tree model Node
     */
    public static final String DT_MODEL =                          "TREE_MODEL";
    /**
     * Non-Negative Matrix Factorization (NMF) Model Node, for feature extraction
     */
    public static final String NMF_MODEL =                         "NMF_MODEL";
    /**
     * Anomaly Detection model Node
     */
    public static final String ANOMALY_DETECTION_MODEL =           "dm4j_anomaly_result_viewer_html";
    /**
     * Support Vector Machine Classification model Node
     */
    public static final String SVM_CLASSIFICATION_MODEL =          "SVM_CLASSIFICATION_MODEL";
    /**
     * Support Vector Machine Regression model Node
     */
    public static final String SVM_REGRESSION_MODEL =              "SVM_REGRESSION_MODEL";
    /**
     * The value differs from the field name, "GLM_MODEL" rather than "GLM_CLASSIFICATION_MODEL";
     * the node lookup below depends on that difference and matches the longer literal to reach
     * this topic.
     */
    public static final String GLM_CLASSIFICATION_MODEL =          "GLM_MODEL";
    /**
     * Unlike the classification topic above, this value matches its field name, so the node lookup
     * returns it unchanged.
     */
    public static final String GLM_REGRESSION_MODEL =              "GLM_REGRESSION_MODEL";
    /**
     * Feature Extraction model Node
     */
    public static final String NMF_FEATURE_EXTRACTION_MODEL =      "NMF_FEATURE_EXTRACTION_MODEL";
    /**
     * O-Cluster model Node
     */
    public static final String CLUSTERING_OCLUSTER_MODEL =         "CLUSTERING_OCLUSTER_MODEL";
    /**
     * K-Means model Node
     */
    public static final String CLUSTERING_KMEANS_MODEL =           "CLUSTERING_KMEANS_MODEL";
    /**
     * Build Result node
     */
    public static final String BUILD_RESULT =                      "BUILD_RESULT";
    /**
     * Test Result node
     */
    public static final String TEST_RESULT =                       "TEST_RESULT";
    /**
     * Lift Result node
     */
    public static final String LIFT_RESULT =                       "LIFT_RESULT";
    /**
     * Apply/Predict Result node
     */
    public static final String APPLY_RESULT =                      "APPLY_RESULT";
    /**
     * Test Metrics node
     */
    public static final String TEST_METRIC_RESULT =                "TEST_METRIC_RESULT";
    /**
     * Residual Plot node
     */
    public static final String RESIDUAL_PLOT_RESULT =              "RESIDUAL_PLOT_RESULT";
    /**
     * Apply/Predict Result Rule viewer
     */
    public static final String APPLY_RESULT_RULE_VIEWER =          "APPLY_RESULT_RULE_VIEWER";
    /**
     * Regression Residual Plot viewer
     */
    public static final String REGRESS_RESIDUAL_PLOT_VIEWER =      "REGRESS_RESIDUAL_PLOT_VIEWER";
    /**
     * Predict Dialog help
     */
    public static final String PREDICT_RESULT =                    "dm4j_predict_html";
    /**
     * Explain Dialog help
     */
    public static final String EXPLAIN_RESULT =                    "dm4j_explain_html";
    /**
     * Model Seeker Result Node
     */
    public static final String MODELSEEKER_RESULT =                "MODELSEEKER_RESULT";
    /**
     * Association Rules Setting Node
     */
    public static final String ASSOCIATION_RULES_SETTING =         "ASSOCIATION_RULES_SETTING";
    /**
     * Attribute Importance Setting Node
     */
    public static final String ATTRIBUTE_IMPORTANCE_SETTING =      "ATTRIBUTE_IMPORTANCE_SETTING";
    /**
     * Classification ABN Setting Node
     */
    public static final String CLASSIFICATION_ABN_SETTING =        "CLASSIFICATION_ABN_SETTING";
    /**
     * Naive Bayes Setting Node
     */
    public static final String CLASSIFICATION_NB_SETTING =         "CLASSIFICATION_NB_SETTING";
    /**
     * Decision Tree Setting Node
     */
    public static final String CLASSIFICATION_DT_SETTING =         "CLASSIFICATION_DT_SETTING";
    /**
     * Non-Negative Matrix Factorization Setting Node
     */
    public static final String FEATURE_EXTRACTION_NMF_SETTING =    "FEATURE_EXTRACTION_NMF_SETTING";
    /**
     * Support Vector Machine Classification Setting Node
     */
    public static final String CLASSIFICATION_SVM_SETTING =        "CLASSIFICATION_SVM_SETTING";
    /**
     * Model Seeker Setting Node
     */
    public static final String CLASSIFICATION_MS_SETTING =         "CLASSIFICATION_MS_SETTING";
    /**
     * Support Vector Machine Regression Setting Node
     */
    public static final String REGRESSION_SVM_SETTING =            "REGRESSION_SVM_SETTING";
    /**
     * K-Means Setting Node
     */
    public static final String CLUSTERING_KMEANS_SETTING =         "CLUSTERING_KMEANS_SETTING";
    /**
     * O-Cluster Setting Node
     */
    public static final String CLUSTERING_OCLUSTER_SETTING =       "CLUSTERING_OCLUSTER_SETTING";
    /**
     * Clustering Histogram
     */
    public static final String CLUSTERING_HISTOGRAM =              "CLUSTERING_HISTOGRAM";
    /**
     * Test Metrics Classification Transformation Sequence tab
     */
    public static final String CLASS_TESTMETRICS_TS =              "CLASS_TESTMETRICS_TS";
    /**
     * Test Metrics Classification Task details tab
     */
    public static final String CLASS_TESTMETRICS_TASK =            "CLASS_TESTMETRICS_TASK";
    /**
     * Test Metrics Classification ROC tab
     */
    public static final String CLASS_TESTMETRICS_ROC =             "CLASS_TESTMETRICS_ROC";
    /**
     * Test Metrics Classification Confusion Matrix tab
     */
    public static final String CLASS_TESTMETRICS_CM =              "CLASS_TESTMETRICS_CM";
    /**
     * Test Metrics Classification Lift tab
     */
    public static final String CLASS_TESTMETRICS_LIFT =            "CLASS_TESTMETRICS_LIFT";
    /**
     * Test Metrics Regression tab
     */
    public static final String REGRESS_TESTMETRICS =               "REGRESS_TESTMETRICS";
    /**
     * Test Metrics Regression Task details tab
     */
    public static final String REGRESS_TESTMETRICS_TASK =          "REGRESS_TESTMETRICS_TASK";
    /**
     * Show/Filter Attributes dialog.
     */
    public static final String SHOW_FILTER_ATTRIBUTES_DIALOG =     "SHOW_FILTER_ATTRIBUTES_DIALOG";
    /**
     * Test Metrics Classification Predicted Counts tab
     */
    public static final String CLASS_TESTMETRICS_PC =              "CLASS_TESTMETRICS_PC";
    /**
     * Test Metrics Regression Predicted Counts tab
     */
    public static final String REGRESS_TESTMETRICS_PC =            "REGRESS_TESTMETRICS_PC";
    /**
     * Viewers folder tab
     */
    public static final String BROWSER_FOLDER_VIEWERS =            "BROWSER_FOLDER_VIEWERS";
    /**
     * GLM Row Diagnostics
     */
    public static final String GLM_CLASSIFICATION_ROW_DIAGNOSTICS = "GLM_CLASSIFICATION_ROW_DIAGNOSTICS";
    /**
     * Regression counterpart of the classification row diagnostics topic above; not handled by the
     * node lookup, so only direct references reach it.
     */
    public static final String GLM_REGRESSION_ROW_DIAGNOSTICS = "GLM_REGRESSION_ROW_DIAGNOSTICS";

    /**
     * GLM Model Viewer
     */
    public static final String GLM_CLASSIFICATION_MODEL_DETAILS = "GLM_CLASSIFICATION_MODEL_DETAILS";
    /**
     * Regression counterpart of the classification model details topic above.
     */
    public static final String GLM_REGRESSION_MODEL_DETAILS = "GLM_REGRESSION_MODEL_DETAILS";

    /**
     * GLM Model Viewer Coefficients Tab
     *
     */
    public static final String GLM_CLASSIFICATION_COEFFICIENTS = "GLM_CLASSIFICATION_COEFFICIENTS";
    /**
     * Regression counterpart of the classification coefficients topic above.
     */
    public static final String GLM_REGRESSION_COEFFICIENTS = "GLM_REGRESSION_COEFFICIENTS";

    /**
     * Association Rules Flow Node
     */
    public static final String ASSOCIATION_RULES_ACTIVITY =        "ASSOCIATION_RULES_ACTIVITY";
    /**
     * Anomaly Detection Flow Node
     */
    public static final String ANOMALY_DETECTION_ACTIVITY =        "ANOMALY_DETECTION_ACTIVITY";
    /**
     * Attribute Importance Flow Node
     */
    public static final String ATTRIBUTE_IMPORTANCE_ACTIVITY =     "ATTRIBUTE_IMPORTANCE_ACTIVITY";
    /**
     * Classification Flow Node
     */
    public static final String CLASSIFICATION_ACTIVITY =           "CLASSIFICATION_ACTIVITY";
    /**
     * Regression Flow Node
     */
    public static final String REGRESSION_ACTIVITY =               "REGRESSION_ACTIVITY";
    /**
     * Feature Extraction Flow Node
     */
    public static final String FEATURE_EXTRACTION_ACTIVITY =       "FEATURE_EXTRACTION_ACTIVITY";
    /**
     * Clustering Flow Node
     */
    public static final String CLUSTERING_ACTIVITY =               "CLUSTERING_ACTIVITY";
    /**
     * Classification Apply Flow Node
     */
    public static final String CLASSIFICATION_ACTIVITY_APPLY =     "CLASSIFICATION_ACTIVITY_APPLY";
    /**
     * Regression Apply Flow Node
     */
    public static final String REGRESSION_ACTIVITY_APPLY =         "REGRESSION_ACTIVITY_APPLY";
    /**
     * Feature Extraction Apply Flow Node
     */
    public static final String FEATURE_EXTRACTION_ACTIVITY_APPLY = "FEATURE_EXTRACTION_ACTIVITY_APPLY";
    /**
     * Clustering Apply Flow Node
     */
    public static final String CLUSTERING_ACTIVITY_APPLY =        "CLUSTERING_ACTIVITY_APPLY"; 
    /**
     * Anomaly Detection Apply Flow Node
     */
    public static final String ANOMALY_DETECTION_ACTIVITY_APPLY =  "ANOMALY_DETECTION_ACTIVITY_APPLY";
    /**
     * ODM model mining activity sample dialog
     */
    public static final String ACTIVITY_SAMPLE_DIALOG =            "dm4j_mining_activity_sample_html";
    /**
     * Multi-Record Mining Activity define relationship dialog
     */
    public static final String DEFINE_RELATIONSHIP_DIALOG =        "dm4j_mining_activity_define_relation_html";
    /**
     * Multi-Record Mining Activity define transactional column dialog
     */
    public static final String DEFINE_TXN_COLUMN_DIALOG =          "dm4j_mining_activity_new_column_html";
    /**
     * Multi-Record Case Data sampling dialog
     */
    public static final String CASE_DATA_SAMPLING_SETTINGS =        "dm4j_mining_activity_case_sample_settings_html";
  
    /**
     * Apply Result Rule Viewer Helps
     */
    public static final String APPLY_RESULT_RULE_VIEWER_HELP =      "dm4j_apply_result_rule_viewer_html";
    /**
     * Table Folder Node
     */
    public static final String TABLE ="TABLE";
    /**
     * View Folder Node
     */
    public static final String VIEW ="VIEW";
    
    /**
     * Tasks Folder Node
     */
    public static final String TASKS ="TASKS";

    /**
     * Mining Object select (Show Model dialog)
     */
    public static final String SELECT_MINING_OBJECT = "dm4j_object_select_html";
    
    /**
     * Generate Code dialog
     */
    public static final String GENERATE_CODE = "GENERATE_CODE";
    /**
     * Mining Apply Output dialog
     */
    public static final String MINING_APPLY_OUTPUT_DIALOG_HELP =     "MINING_APPLY_OUTPUT_DIALOG_HELP";
    
    /**
     * Get the topic ID for given node type
     * 
     * @param nodeTypeStr -
     *                  the node type to get the topic ID for
     *                  
     * @return the topic ID for given node type, or the node type itself if unknown
     */
    public static String getHelpTopicForNode(String nodeTypeStr) {

      // Every branch but five returns its own input, so the result equals the input for those
      // keys; only the five literal-key branches translate. Adding a new self-mapping branch
      // changes nothing, since the final return already passes unknown types through. A null
      // argument throws NullPointerException here, because equals is called on the argument
      // itself.
      if (nodeTypeStr.equals(ASSOCIATION_RULES_MODEL)) {
        return ASSOCIATION_RULES_MODEL;
      }
      if (nodeTypeStr.equals(ATTRIBUTE_IMPORTANCE_MODEL)) {
        return ATTRIBUTE_IMPORTANCE_MODEL;
      }
      if (nodeTypeStr.equals(ABN_MODEL)) {
        return ABN_MODEL;
      }
      if (nodeTypeStr.equals(NB_MODEL)) {
        return NB_MODEL;
      }
      if (nodeTypeStr.equals(NMF_MODEL)) {
        return NMF_MODEL;
      }
      // Matched against the literal "DT_MODEL", not the DT_MODEL constant, whose value is
      // "TREE_MODEL". Testing the constant would miss the incoming type, and "TREE_MODEL" itself
      // falls through to the final return unchanged.
      if (nodeTypeStr.equals("DT_MODEL")){
        return DT_MODEL;
      }
      if (nodeTypeStr.equals(SVM_CLASSIFICATION_MODEL)) {
        return SVM_CLASSIFICATION_MODEL;
      }
      if (nodeTypeStr.equals(SVM_REGRESSION_MODEL)) {
        return SVM_REGRESSION_MODEL;
      }
      // The incoming type is the literal "GLM_CLASSIFICATION_MODEL", while the constant
      // GLM_CLASSIFICATION_MODEL holds "GLM_MODEL". A caller passing "GLM_MODEL" gets "GLM_MODEL"
      // back through the final return, so both spellings end at the same topic.
      if (nodeTypeStr.equals("GLM_CLASSIFICATION_MODEL")) {
        return GLM_CLASSIFICATION_MODEL;
      }
      if (nodeTypeStr.equals(GLM_REGRESSION_MODEL)) {
        return GLM_REGRESSION_MODEL;
      }
      // "SVM_ONE_CLASS_MODEL" has no constant of its own; it maps to the anomaly detection topic,
      // whose value is an html page id rather than a node name.
      if (nodeTypeStr.equals("SVM_ONE_CLASS_MODEL")) {
        return ANOMALY_DETECTION_MODEL;
      }
      if (nodeTypeStr.equals(CLUSTERING_OCLUSTER_MODEL)) {
        return CLUSTERING_OCLUSTER_MODEL;
      }
      if (nodeTypeStr.equals(CLUSTERING_KMEANS_MODEL)) {
        return CLUSTERING_KMEANS_MODEL;
      }
      if (nodeTypeStr.equals(BUILD_RESULT)) {
        return BUILD_RESULT;
      }
      if (nodeTypeStr.equals(TEST_RESULT)) {
        return TEST_RESULT;
      }
      if (nodeTypeStr.equals(LIFT_RESULT)) {
        return LIFT_RESULT;
      }
      if (nodeTypeStr.equals(APPLY_RESULT)) {
        return APPLY_RESULT;
      }
      if (nodeTypeStr.equals(TEST_METRIC_RESULT)) {
        return TEST_METRIC_RESULT;
      }
      // Like the check below, this compares against the literal key "PREDICT_RESULT" because the
      // PREDICT_RESULT constant holds an html page id. Replacing the literal with the constant
      // would stop the mapping for the node type.
      if (nodeTypeStr.equals("PREDICT_RESULT")) {
        return PREDICT_RESULT;
      }
      if (nodeTypeStr.equals("EXPLAIN_RESULT")) {
        return EXPLAIN_RESULT;
      }
      // The only branch that maps one named constant to a different one: a residual plot node
      // opens the regression residual plot viewer topic, so the result for "RESIDUAL_PLOT_RESULT"
      // is "REGRESS_RESIDUAL_PLOT_VIEWER".
      if (nodeTypeStr.equals(RESIDUAL_PLOT_RESULT)) {
        return REGRESS_RESIDUAL_PLOT_VIEWER;
      }
      if (nodeTypeStr.equals(MODELSEEKER_RESULT)) {
        return MODELSEEKER_RESULT;
      }
      if (nodeTypeStr.equals(ASSOCIATION_RULES_SETTING)) {
        return ASSOCIATION_RULES_SETTING;
      }
      if (nodeTypeStr.equals(ATTRIBUTE_IMPORTANCE_SETTING)) {
        return ATTRIBUTE_IMPORTANCE_SETTING;
      }
      if (nodeTypeStr.equals(CLASSIFICATION_ABN_SETTING)) {
        return CLASSIFICATION_ABN_SETTING;
      }
      if (nodeTypeStr.equals(CLASSIFICATION_NB_SETTING)) {
        return CLASSIFICATION_NB_SETTING;
      }
      if (nodeTypeStr.equals(FEATURE_EXTRACTION_NMF_SETTING)){
        return FEATURE_EXTRACTION_NMF_SETTING;
      }
      if (nodeTypeStr.equals(CLASSIFICATION_SVM_SETTING)) {
        return CLASSIFICATION_SVM_SETTING;
      }
      if (nodeTypeStr.equals(CLASSIFICATION_MS_SETTING)) {
        return CLASSIFICATION_MS_SETTING;
      }
      if (nodeTypeStr.equals(CLUSTERING_KMEANS_SETTING)) {
        return CLUSTERING_KMEANS_SETTING;
      }
      if (nodeTypeStr.equals(CLUSTERING_OCLUSTER_SETTING)) {
        return CLUSTERING_OCLUSTER_SETTING;
      }
      if (nodeTypeStr.equals(TASKS)) {
        return TASKS;
      }
      if (nodeTypeStr.equals(TABLE)) {
        return TABLE;
      }
      if (nodeTypeStr.equals(VIEW)) {
        return VIEW;
      }
      
      // Unknown types, including ones with constants here such as LINEAGE_VIEWER or the activity
      // nodes, come back as given, so a node type string is treated as its own topic id. Matching
      // is exact and case sensitive: "table" does not match TABLE but still returns "table".
      return nodeTypeStr;
    }
}
