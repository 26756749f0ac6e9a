package oracle.dmt.dm4j.wizard.resources;

// String keys for the wizard UI resource bundle.
public interface UIBundleKeys {

    // -----------------------------------------------------------------------
    // -- ALGORITHM CONFIGURATION SETTINGS
    // -----------------------------------------------------------------------

    // K-MEANS
    public static final String ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE = "ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE";                      //$NON-NLS-1$
    public static final String ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_HINT1 = "ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_HINT1";    //$NON-NLS-1$

    public static final String ALGO_KMEANS_MAXIMUM_ITERATIONS = "ALGO_KMEANS_MAXIMUM_ITERATIONS";    //$NON-NLS-1$
    public static final String ALGO_KMEANS_MAXIMUM_ITERATIONS_HINT1 = "ALGO_KMEANS_MAXIMUM_ITERATIONS_HINT1";                   //$NON-NLS-1$

    public static final String ALGO_KMEANS_DISTANCE_FUNCTION = "ALGO_KMEANS_DISTANCE_FUNCTION";

    public static final String ALGO_KMEANS_MINIMUM_SUPPORT = "ALGO_KMEANS_MINIMUM_SUPPORT";     //$NON-NLS-1$
    public static final String ALGO_KMEANS_MINIMUM_SUPPORT_HINT = "ALGO_KMEANS_MINIMUM_SUPPORT_HINT";     //$NON-NLS-1$
    public static final String ALGO_KMEANS_NUMBER_OF_BINS = "ALGO_KMEANS_NUMBER_OF_BINS";       //$NON-NLS-1$    
    public static final String ALGO_KMEANS_NUMBER_OF_BINS_HINT = "ALGO_KMEANS_NUMBER_OF_BINS_HINT";       //$NON-NLS-1$    
    public static final String ALGO_KMEANS_SPLIT_CRITERION = "ALGO_KMEANS_SPLIT_CRITERION";

    public static final String ALGO_KMEANS_BLOCK_GROWTH_HINT = "ALGO_KMEANS_BLOCK_GROWTH_HINT";      //$NON-NLS-1$
    public static final String ALGO_KMEANS_BLOCK_GROWTH = "ALGO_KMEANS_BLOCK_GROWTH";      //$NON-NLS-1$

    // Non-Negative Matrix Factorization (NMF)
    public static final String ALGO_NMF_DIALOG_TITLE = "ALGO_NMF_DIALOG_TITLE";

    public static final String ALGO_NMF_NUM_FEATURES_QUESTION = "ALGO_NMF_NUM_FEATURES_QUESTION";  //$NON-NLS-1$
    public static final String ALGO_NMF_NUM_FEATURES =  "ALGO_NMF_NUM_FEATURES";                   //$NON-NLS-1$
    public static final String ALGO_NMF_NUM_FEATURES_HINT1 = "ALGO_NMF_NUM_FEATURES_HINT1";        //$NON-NLS-1$

    public static final String ALGO_NMF_MAXIMUM_NUM_ITERATIONS = "ALGO_NMF_MAXIMUM_NUM_ITERATIONS"; //$NON-NLS-1$
    public static final String ALGO_NMF_MAXIMUM_NUM_ITERATIONS_HINT1 =  "ALGO_NMF_MAXIMUM_NUM_ITERATIONS_HINT1"; //$NON-NLS-1$            

    public static final String ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE = "ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE";                   //$NON-NLS-1$
    public static final String ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_HINT1 = "ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_HINT1";      //$NON-NLS-1$

    public static final String ALGO_NMF_RANDOM_SEED_SELECTION = "ALGO_NMF_RANDOM_SEED_SELECTION";  //$NON-NLS-1$
    public static final String ALGO_NMF_RANDOM_SEED =  "ALGO_NMF_RANDOM_SEED";                      //$NON-NLS-1$
    public static final String ALGO_NMF_RANDOM_SEED_HINT = "ALGO_NMF_RANDOM_SEED_HINT";        //$NON-NLS-1$

    // DECISION TREE
    public static final String ALGO_DT_DIALOG_TITLE = "ALGO_DT_DIALOG_TITLE"; //$NON-NLS-1$ 

    public static final String ALGO_DT_MAX_DEPTH = "ALGO_DT_MAX_DEPTH";      //$NON-NLS-1$    
    public static final String ALGO_DT_MAX_DEPTH_HINT1 = "ALGO_DT_MAX_DEPTH_HINT1";      //$NON-NLS-1$    

    public static final String ALGO_DT_MIN_SIZE_CNT = "ALGO_DT_MIN_SIZE_CNT";      //$NON-NLS-1$    
    public static final String ALGO_DT_MIN_SIZE_CNT_HINT1 = "ALGO_DT_MIN_SIZE_CNT_HINT1";      //$NON-NLS-1$
    public static final String ALGO_DT_MIN_SIZE_PERCENT = "ALGO_DT_MIN_SIZE_PERCENT";      //$NON-NLS-1$    
    public static final String ALGO_DT_MIN_SIZE_PERCENT_HINT1 = "ALGO_DT_MIN_SIZE_PERCENT_HINT1";      //$NON-NLS-1$

    public static final String ALGO_DT_NODE_SIZE_CNT = "ALGO_DT_NODE_SIZE_CNT";      //$NON-NLS-1$    
    public static final String ALGO_DT_NODE_SIZE_CNT_HINT1 = "ALGO_DT_NODE_SIZE_CNT_HINT1";      //$NON-NLS-1$
    public static final String ALGO_DT_NODE_SIZE_PERCENT = "ALGO_DT_NODE_SIZE_PERCENT";      //$NON-NLS-1$    
    public static final String ALGO_DT_NODE_SIZE_PERCENT_HINT1 = "ALGO_DT_NODE_SIZE_PERCENT_HINT1";      //$NON-NLS-1$

    public static final String ALGO_DT_MIN_IMPURITY = "ALGO_DT_MIN_IMPURITY";      //$NON-NLS-1$    
    public static final String ALGO_DT_MIN_IMPURITY_HINT1 = "ALGO_DT_MIN_IMPURITY_HINT1";      //$NON-NLS-1$    

    public static final String ALGO_DT_HOMOGENEITY_METRIC = "ALGO_DT_HOMOGENEITY_METRIC";      //$NON-NLS-1$    

    // GENERALIZED LINEAR MODELS
    public static final String ALGO_GLM_DIALOG_TITLE = "ALGO_GLM_DIALOG_TITLE"; //$NON-NLS-1$ 

    public static final String ALGO_GLM_CONFIDENCE_LEVEL = "ALGO_GLM_CONFIDENCE_LEVEL";      //$NON-NLS-1$    
    public static final String ALGO_GLM_CONFIDENCE_LEVEL_HINT =  "ALGO_GLM_CONFIDENCE_LEVEL_HINT";     //$NON-NLS-1$

    public static final String ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION = "ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION";      //$NON-NLS-1$    
    public static final String ALGO_GLM_DIAGNOSTICS_TABLE = "ALGO_GLM_DIAGNOSTICS_TABLE";      //$NON-NLS-1$    

    public static final String ALGO_GLM_RIDGE_REGRESSION = "ALGO_GLM_RIDGE_REGRESSION";      //$NON-NLS-1$    
    public static final String ALGO_GLM_RIDGE_VALUE = "ALGO_GLM_RIDGE_VALUE";      //$NON-NLS-1$    
    public static final String ALGO_GLM_RIDGE_VALUE_HINT = "ALGO_GLM_RIDGE_VALUE_HINT";      //$NON-NLS-1$    
    public static final String ALGO_GLM_VIF_FOR_RIDGE = "ALGO_GLM_VIF_FOR_RIDGE";      //$NON-NLS-1$   

    public static final String ALGO_GLM_REFERENCE_CLASS = "ALGO_GLM_REFERENCE_CLASS";      //$NON-NLS-1$

    public static final String ALGO_GLM_RIDGE_VALUE_OPTION = "ALGO_GLM_RIDGE_VALUE_OPTION";      //$NON-NLS-1$    
    public static final String ALGO_GLM_RIDGE_VALUE_SYSTEM = "ALGO_GLM_RIDGE_VALUE_SYSTEM";      //$NON-NLS-1$    
    public static final String ALGO_GLM_RIDGE_VALUE_USER = "ALGO_GLM_RIDGE_VALUE_USER";      //$NON-NLS-1$  


    // -----------------------------------------------------------------------
    // -- Summary Step
    // -----------------------------------------------------------------------

    public static final String SUMMARY_STEP_NAME                        = "SUMMARY_STEP_NAME";                       //$NON-NLS-1$
    public static final String SUMMARY_STEP_SUCCESS_MESG                = "SUMMARY_STEP_SUCCESS_MESG";               //$NON-NLS-1$
    public static final String SUMMARY_STEP_DESCRIPTION_VIEW            = "SUMMARY_STEP_DESCRIPTION_VIEW";           //$NON-NLS-1$
    public static final String SUMMARY_STEP_DESCRIPTION                 = "SUMMARY_STEP_DESCRIPTION";                //$NON-NLS-1$
    public static final String SUMMARY_STEP_DESCRIPTION_OBJECTS         = "SUMMARY_STEP_DESCRIPTION_OBJECTS";        //$NON-NLS-1$
    public static final String SUMMARY_STEP_ADVANCE_SETTINGS            = "SUMMARY_STEP_ADVANCE_SETTINGS";           //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Attribute Assignment Panel
    // -----------------------------------------------------------------------
    public static final String ACTIVE_ATTRIBUTE_COUNT =   "ACTIVE_ATTRIBUTE_COUNT";             //$NON-NLS-1$
    public static final String SELECTED_ATTRIBUTE_COUNT = "SELECTED_ATTRIBUTE_COUNT";            //$NON-NLS-1$
    public static final String SELECT_BUTTON2           = "SELECT_BUTTON2";             //$NON-NLS-1$
    public static final String SELECT_BUTTON3           = "SELECT_BUTTON3";             //$NON-NLS-1$
    public static final String IMAGE_CHECK_MARK_DESCRIPTION = "IMAGE_CHECK_MARK_DESCRIPTION";             //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Classification Model Build Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLASSIFICATION_BUILD_WIZARD_NAME             = "CLASSIFICATION_BUILD_WIZARD_NAME";              //$NON-NLS-1$
    public static final String CLASSIFICATION_BUILD_MENU_NAME               = "CLASSIFICATION_BUILD_MENU_NAME";                //$NON-NLS-1$
    public static final String CLASSIFICATION_BUILD_MENU_ACC                = "CLASSIFICATION_BUILD_MENU_ACC";                 //$NON-NLS-1$

    public static final String WELCOME_CLASSIFICATION_MODEL_BUILD_INTRO     = "WELCOME_CLASSIFICATION_BUILD_INTRO";            //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_BUILD_LINE1           = "WELCOME_CLASSIFICATION_BUILD_LINE1";            //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_BUILD_LINE2           = "WELCOME_CLASSIFICATION_BUILD_LINE2";            //$NON-NLS-1$

    public static final String CLASSIFICATION_MODEL_NAME                    = "CLASSIFICATION_MODEL_NAME";                  //$NON-NLS-1$

    public static final String SUMMARY_CLASSIFICATION_BUILD_INTRO           = "SUMMARY_CLASSIFICATION_BUILD_INTRO";            //$NON-NLS-1$

    public static final String SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE         = "SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE";          //$NON-NLS-1$
    public static final String SYNCHRONIZE_MODEL_BUILD_DESCRIPTION          = "SYNCHRONIZE_MODEL_BUILD_DESCRIPTION";           //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Classification Model Test Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLASSIFICATION_TEST_WIZARD_NAME              = "CLASSIFICATION_TEST_WIZARD_NAME";               //$NON-NLS-1$

    public static final String WELCOME_CLASSIFICATION_MODEL_TEST_INTRO      = "WELCOME_CLASSIFICATION_TEST_INTRO";             //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_TEST_LINE1            = "WELCOME_CLASSIFICATION_TEST_LINE1";             //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_TEST_LINE2            = "WELCOME_CLASSIFICATION_TEST_LINE2";             //$NON-NLS-1$

    public static final String MODEL_TEST_DATA_STEP_DESCRIPTION             = "MODEL_TEST_DATA_STEP_DESCRIPTION";              //$NON-NLS-1$    


    // -----------------------------------------------------------------------
    // -- Classification Lift Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLASSIFICATION_LIFT_WIZARD_NAME              = "CLASSIFICATION_LIFT_WIZARD_NAME";               //$NON-NLS-1$

    public static final String WELCOME_CLASSIFICATION_MODEL_LIFT_INTRO      = "WELCOME_CLASSIFICATION_LIFT_INTRO";             //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_LIFT_LINE1            = "WELCOME_CLASSIFICATION_LIFT_LINE1";             //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_LIFT_LINE2            = "WELCOME_CLASSIFICATION_LIFT_LINE2";             //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Classification Model Output Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLASSIFICATION_TM_OPTIONS_STEP_NAME          = "CLASSIFICATION_TM_OPTIONS_STEP_NAME";           //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_DESCRIPTION        = "CLASSIFICATION_TM_OPTIONS_DESCRIPTION";         //$NON-NLS-1$

    public static final String CLASSIFICATION_TM_OPTIONS_TEST               = "CLASSIFICATION_TM_OPTIONS_TEST";                //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT               = "CLASSIFICATION_TM_OPTIONS_LIFT";                //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_SETTING = "CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_SETTING";  //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_ROC                = "CLASSIFICATION_TM_OPTIONS_ROC";                 //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DESCRIPTION = "CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DESCRIPTION";    //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE  = "CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE";  //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DIALOG = "CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DIALOG";    //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE_HINT1 = "CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE_HINT1";    //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX = "CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX";  //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_COST_MATRIX_HINT   = "CLASSIFICATION_TM_OPTIONS_COST_MATRIX_HINT";   //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_OPTIONS_TARGET_VALUE_HINT  = "CLASSIFICATION_TM_OPTIONS_TARGET_VALUE_HINT";   //$NON-NLS-1$

    public static final String CLASSIFICATION_TM_THRESHOLD_DESCRIPTION      = "CLASSIFICATION_TM_THRESHOLD_DESCRIPTION";       //$NON-NLS-1$
    public static final String CLASSIFICATION_TM_THRESHOLD                  = "CLASSIFICATION_TM_THRESHOLD";                   //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Object Name Panel
    // -----------------------------------------------------------------------
    public static final String OBJECT_NAME_DIALOG_TITLE                     = "OBJECT_NAME_DIALOG_TITLE";                      //$NON-NLS-1$
    public static final String OBJECT_NAME_SETTINGS_DESCRIPTION             = "OBJECT_NAME_SETTINGS_DESCRIPTION";              //$NON-NLS-1$
    public static final String OBJECT_NAME_DATA_USAGE_VIEW                  = "OBJECT_NAME_DATA_USAGE_VIEW";                   //$NON-NLS-1$

    public static final String OBJECT_NAME_COST_MATRIX                      = "OBJECT_NAME_COST_MATRIX";                       //$NON-NLS-1$
    public static final String OBJECT_NAME_CONFUSION_MATRIX                 = "OBJECT_NAME_CONFUSION_MATRIX";                  //$NON-NLS-1$
    public static final String OBJECT_NAME_ROC                              = "OBJECT_NAME_ROC";                               //$NON-NLS-1$
    public static final String OBJECT_NAME_LIFT                             = "OBJECT_NAME_LIFT";                              //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Transform Tables Dialog
    // -----------------------------------------------------------------------
    public static final String TRANSFORM_TABLES_NUMERIC_BIN_BOUND = "TRANSFORM_TABLES_NUMERIC_BIN_BOUND"; 
    public static final String TRANSFORM_TABLES_CATEGORIC_BIN_BOUND ="TRANSFORM_TABLES_CATEGORIC_BIN_BOUND"; 
    public static final String TRANSFORM_TABLES_NORMALIZATION="TRANSFORM_TABLES_NORMALIZATION";
    public static final String TRANSFORM_TABLE_NAME="TRANSFORM_TABLE_NAME";


    // -----------------------------------------------------------------------
    // -- Classification Model Lift Data Wizard Panel
    // -----------------------------------------------------------------------
    public static final String MODEL_LIFT_DATA_STEP_DESCRIPTION             = "MODEL_LIFT_DATA_STEP_DESCRIPTION";              //$NON-NLS-1$    


    // -----------------------------------------------------------------------
    // -- Classification Model Apply Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLASSIFICATION_APPLY_WIZARD_NAME             = "CLASSIFICATION_APPLY_WIZARD_NAME";               //$NON-NLS-1$

    public static final String WELCOME_CLASSIFICATION_MODEL_APPLY_INTRO     = "WELCOME_CLASSIFICATION_APPLY_INTRO";             //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_APPLY_LINE1           = "WELCOME_CLASSIFICATION_APPLY_LINE1";             //$NON-NLS-1$
    public static final String WELCOME_CLASSIFICATION_APPLY_LINE2           = "WELCOME_CLASSIFICATION_APPLY_LINE2";             //$NON-NLS-1$


    // -----------------------------------------------------------------------
    public static final String MODEL_APPLY_DATA_STEP_DESCRIPTION             = "MODEL_APPLY_DATA_STEP_DESCRIPTION";              //$NON-NLS-1$    


    // -----------------------------------------------------------------------
    // -- One Class SVM Build Wizard Panel
    // -----------------------------------------------------------------------
    public static final String ONE_CLASS_SVM_BUILD_WIZARD_NAME       = "ONE_CLASS_SVM_BUILD_WIZARD_NAME";              //$NON-NLS-1$

    public static final String WELCOME_ONE_CLASS_SVM_MODEL_BUILD_INTRO   = "WELCOME_ONE_CLASS_SVM_MODEL_BUILD_INTRO";    //$NON-NLS-1$
    public static final String WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE1   = "WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE1";    //$NON-NLS-1$
    public static final String WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE2 =  "WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE2";     //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- One Class SVM Apply Wizard Panel
    // -----------------------------------------------------------------------
    public static final String ONE_CLASS_SVM_APPLY_WIZARD_NAME = "ONE_CLASS_SVM_APPLY_WIZARD_NAME";              //$NON-NLS-1$

    public static final String WELCOME_ONE_CLASS_SVM_MODEL_APPLY_INTRO = "WELCOME_ONE_CLASS_SVM_MODEL_APPLY_INTRO"; //$NON-NLS-1$
    public static final String WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE1 = "WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE1"; //$NON-NLS-1$
    public static final String WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE2 = "WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE2"; //$NON-NLS-1$   


    // -----------------------------------------------------------------------
    // -- Clustering Model Build Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLUSTERING_BUILD_WIZARD_NAME         = "CLUSTERING_BUILD_WIZARD_NAME";                  //$NON-NLS-1$

    public static final String WELCOME_CLUSTERING_MODEL_BUILD_INTRO = "WELCOME_CLUSTERING_MODEL_BUILD_INTRO";          //$NON-NLS-1$
    public static final String WELCOME_CLUSTERING_BUILD_LINE1       = "WELCOME_CLUSTERING_BUILD_LINE1";                //$NON-NLS-1$
    public static final String WELCOME_CLUSTERING_BUILD_LINE2       = "WELCOME_CLUSTERING_BUILD_LINE2";                //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Clustering Model Apply Wizard Panel
    // -----------------------------------------------------------------------
    public static final String CLUSTERING_APPLY_WIZARD_NAME         = "CLUSTERING_APPLY_WIZARD_NAME";                  //$NON-NLS-1$

    public static final String WELCOME_CLUSTERING_MODEL_APPLY_INTRO = "WELCOME_CLUSTERING_APPLY_INTRO";               //$NON-NLS-1$
    public static final String WELCOME_CLUSTERING_APPLY_LINE1       = "WELCOME_CLUSTERING_APPLY_LINE1";                //$NON-NLS-1$
    public static final String WELCOME_CLUSTERING_APPLY_LINE2       = "WELCOME_CLUSTERING_APPLY_LINE2";                //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Attribute Importance Build Wizard Panel
    // -----------------------------------------------------------------------
    public static final String ATTRIBUTE_IMPORTANCE_BUILD_WIZARD_NAME = "ATTRIBUTE_IMPORTANCE_BUILD_WIZARD_NAME";       //$NON-NLS-1$

    public static final String WELCOME_ATTRIBUTE_IMPORTANCE_MODEL_BUILD_INTRO = "WELCOME_ATTRIBUTE_IMPORTANCE_MODEL_BUILD_INTRO";    //$NON-NLS-1$
    public static final String WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE1 = "WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE1"; //$NON-NLS-1$ 
    public static final String WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE2 = "WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE2"; //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Transformation Split Wizard Panel
    // -----------------------------------------------------------------------
    public static final String TRANSFORMATION_SPLIT_WIZARD_NAME  = "TRANSFORMATION_SPLIT_WIZARD_NAME";              //$NON-NLS-1$

    public static final String SPLIT_PARTITION_STEP_DESCRIPTION  = "SPLIT_PARTITION_STEP_DESCRIPTION";              //$NON-NLS-1$
    public static final String SPLIT_PARTITION_STEP_NAME         = "SPLIT_PARTITION_STEP_NAME";                     //$NON-NLS-1$
    public static final String SPLIT_PARTITION_PERCENTAGE        = "SPLIT_PARTITION_PERCENTAGE";                    //$NON-NLS-1$
    public static final String SPLIT_PARTITION_COUNT         = "SPLIT_PARTITION_COUNT";                             //$NON-NLS-1$
    public static final String SPLIT_PARTITION_BUILD_TABLE   = "SPLIT_PARTITION_BUILD_TABLE";                      //$NON-NLS-1$
    public static final String SPLIT_PARTITION_TEST_TABLE    = "SPLIT_PARTITION_TEST_TABLE";                       //$NON-NLS-1$
    public static final String SPLIT_OUTPUT_STEP_DESCRIPTION = "SPLIT_OUTPUT_STEP_DESCRIPTION";                    //$NON-NLS-1$
    public static final String SPLIT_OUTPUT_STEP_NAME        = "SPLIT_OUTPUT_STEP_NAME";                           //$NON-NLS-1$
    public static final String SPLIT_OUTPUT_BUILD_TABLE_NAME = "SPLIT_OUTPUT_BUILD_TABLE_NAME";                    //$NON-NLS-1$
    public static final String SPLIT_OUTPUT_TEST_TABLE_NAME  = "SPLIT_OUTPUT_TEST_TABLE_NAME";                     //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Transformation Binning Wizard Panel
    // -----------------------------------------------------------------------
    public static final String TRANSFORMATION_BIN_WIZARD_NAME                  = "TRANSFORMATION_BIN_WIZARD_NAME";                 //$NON-NLS-1$

    public static final String WELCOME_TRANSFORMATION_BIN_INTRO                = "WELCOME_TRANSFORMATION_BIN_INTRO";               //$NON-NLS-1$
    public static final String WELCOME_TRANSFORMATION_BIN_LINE1                = "WELCOME_TRANSFORMATION_BIN_LINE1";               //$NON-NLS-1$
    public static final String WELCOME_TRANSFORMATION_BIN_LINE2                = "WELCOME_TRANSFORMATION_BIN_LINE2";               //$NON-NLS-1$

    public static final String TRANSFORMATION_BIN_DATA_STEP_DESCRIPTION        = "TRANSFORMATION_BIN_DATA_STEP_DESCRIPTION";       //$NON-NLS-1$


    // -----------------------------------------------------------------------
    // -- Association Build Wizard Panel
    // -----------------------------------------------------------------------
    public static final String ASSOCIATION_BUILD_WIZARD_NAME = "ASSOCIATION_BUILD_WIZARD_NAME";                        //$NON-NLS-1$

    public static final String WELCOME_ASSOCIATION_MODEL_BUILD_INTRO = "WELCOME_ASSOCIATION_MODEL_BUILD_INTRO";         //$NON-NLS-1$
    public static final String WELCOME_ASSOCIATION_BUILD_LINE1 = "WELCOME_ASSOCIATION_BUILD_LINE1";                     //$NON-NLS-1$
    public static final String WELCOME_ASSOCIATION_BUILD_LINE2 = "WELCOME_ASSOCIATION_BUILD_LINE2";                     //$NON-NLS-1$
    public static final String APRIORI_OPTION_NAME = "APRIORI_OPTION_NAME";                     //$NON-NLS-1$                    

}
