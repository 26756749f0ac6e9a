package oracle.dmt.dm4j.wizard.resources;

// Resource bundle key constants for the wizard's UI.
public interface UIBundleKeys {
    /* Item bundle keys used for weights settings */
    public static final String WEIGHTS_SETTINGS_TARGET_WEIGHT = "WEIGHTS_SETTINGS_TARGET_WEIGHT";
    public static final String WEIGHTS_SETTINGS_TABLE_WEIGHT = "WEIGHTS_SETTINGS_TABLE_WEIGHT";

    /* Item bundle keys used for priors settings */
    public static final String PRIORS_SETTINGS_DIALOG_TITLE = "PRIORS_SETTINGS_DIALOG_TITLE";
    public static final String PRIORS_SETTINGS_DIALOG_DESCRIPTION_PRIOR =
        "PRIORS_SETTINGS_DIALOG_DESCRIPTION_PRIOR";
    public static final String PRIORS_SETTINGS_TARGET_ATTRIBUTE = "PRIORS_SETTINGS_TARGET_ATTRIBUTE";
    public static final String PRIORS_SETTINGS_VALUE = "PRIORS_SETTINGS_VALUE";
    public static final String PRIORS_SETTINGS_CURRENT_COUNT = "PRIORS_SETTINGS_CURRENT_COUNT";
    public static final String PRIORS_SETTINGS_CURRENT_DISTRIBUTION =
        "PRIORS_SETTINGS_CURRENT_DISTRIBUTION";
    public static final String PRIORS_SETTINGS_PRIOR_DISTRIBUTION =
        "PRIORS_SETTINGS_PRIOR_DISTRIBUTION";
    public static final String PRIORS_TOTAL = "PRIORS_TOTAL";
    public static final String PRIORS_SETTINGS_TABLE_PRIOR = "PRIORS_SETTINGS_TABLE_PRIOR";

    // data usage step
    public static final String DATA_USAGE_STEP_NAME = "DATA_USAGE_STEP_NAME";
    public static final String DATA_USAGE_STEP_DESCRIPTION = "DATA_USAGE_STEP_DESCRIPTION";
    public static final String NUMERICAL_BUTTON = "NUMERICAL_BUTTON";
    public static final String CATEGORICAL_BUTTON = "CATEGORICAL_BUTTON";
    public static final String RESTORE_BUTTON = "RESTORE_BUTTON";
    public static final String GENERATE_DEFAULTS = "GENERATE_DEFAULTS";
    public static final String ATTRIBUTES_AVAILABLE = "ATTRIBUTES_AVAILABLE";
    public static final String INCLUDE_BUTTON = "INCLUDE_BUTTON";
    public static final String EXCLUDE_BUTTON = "EXCLUDE_BUTTON";
    public static final String DATA_USAGE_GRID_HINT = "DATA_USAGE_GRID_HINT";
    public static final String DATA_USAGE_INCLUDE = "DATA_USAGE_INCLUDE";
    public static final String DATA_USAGE_ATTRIBUTE_NAME = "DATA_USAGE_ATTRIBUTE_NAME";
    public static final String DATA_USAGE_DATA_TYPE = "DATA_USAGE_DATA_TYPE";
    public static final String DATA_USAGE_MINING_TYPE = "DATA_USAGE_MINING_TYPE";
    public static final String DATA_USAGE_SPARSITY = "DATA_USAGE_SPARSITY";
    public static final String DATA_USAGE_UNIDUE = "DATA_USAGE_UNIDUE";
    public static final String DATA_USAGE_COUNT = "DATA_USAGE_COUNT";
    public static final String DATA_USAGE_MISSING = "DATA_USAGE_MISSING";
    public static final String DATA_USAGE_SAMPLE_COUNT = "DATA_USAGE_SAMPLE_COUNT";
    public static final String DATA_USAGE_SELECTED_TARGET = "DATA_USAGE_SELECTED_TARGET";

    public static final String SEQUENCEID_TEXT_NAME = "SEQUENCEID_TEXT_NAME";
    public static final String SEQUENCEID_SEQID_NAME = "SEQUENCEID_SEQID_NAME";
    public static final String SEQUENCEID_AVAILABLE_ATTRIBUTES = "SEQUENCEID_AVAILABLE_ATTRIBUTES";
    public static final String SEQUENCEID_ATTRIBUTES_RESTRICTION = "SEQUENCEID_ATTRIBUTES_RESTRICTION";
    public static final String SEQUENCEID_STEP_DESCRIPTION = "SEQUENCEID_STEP_DESCRIPTION";
    public static final String SEQUENCEID_STEP_NAME = "SEQUENCEID_STEP_NAME";
    public static final String SEQUENCEID_STEP_USE_QUESTION = "SEQUENCEID_STEP_USE_QUESTION";

    /* Item bundle keys used for discretization wizard step */
    public static final String DISCRETIZATION_DATA_USAGE_STEP_NAME = "DISCRETIZATION_DATA_USAGE_STEP_NAME";
    public static final String DISCRETIZATION_UNIQUE_BUTTON = "DISCRETIZATION_UNIQUE_BUTTON";
    public static final String DISCRETIZATION_CLEAR_BUTTON = "DISCRETIZATION_CLEAR_BUTTON";

    /* Item bundle keys used for numerical discretization wizard step */
    public static final String NUMERICAL_DISCRETIZATION_STEP_NAME = "NUMERICAL_DISCRETIZATION_STEP_NAME";
    public static final String NUMERICAL_DISCRETIZATION_DESCRIPTION =
        "NUMERICAL_DISCRETIZATION_DESCRIPTION";

    /* Item bundle keys used for categorical discretization wizard step */
    public static final String CATEGORICAL_DISCRETIZATION_STEP_NAME =
        "CATEGORICAL_DISCRETIZATION_STEP_NAME";
    public static final String CATEGORICAL_DISCRETIZATION_DESCRIPTION =
        "CATEGORICAL_DISCRETIZATION_DESCRIPTION";

    /* Item bundle keys used for normalization wizard step */
    public static final String NORMALIZATION_STEP_NAME = "NORMALIZATION_STEP_NAME";
    public static final String NORMALIZATION_DESCRIPTION = "NORMALIZATION_DESCRIPTION";
    public static final String NORMALIZATION_OPTIONS_QUESTION = "NORMALIZATION_OPTIONS_QUESTION";
    public static final String NORMALIZATION_MINMAX_OPTION = "NORMALIZATION_MINMAX_OPTION";
    public static final String NORMALIZATION_ZSCORE_OPTION = "NORMALIZATION_ZSCORE_OPTION";
    public static final String NORMALIZATION_NONSPARSE_SCHEMES =
        "NORMALIZATION_NONSPARSE_SCHEMES";
    public static final String NORMALIZATION_SPARSE_SCHEMES = "NORMALIZATION_SPARSE_SCHEMES";
    public static final String NORMALIZATION_LINSCALE_OPTION = "NORMALIZATION_LINSCALE_OPTION";

    /* Item bundle keys used for apply id wizard step */
    public static final String APPLY_ID_STEP_NAME = "APPLY_ID_STEP_NAME";
    public static final String APPLY_ID_STEP_DESCRIPTION = "APPLY_ID_STEP_DESCRIPTION";

    /* Item bundle keys used for apply option wizard step */
    public static final String APPLY_OPTION_STEP_NAME = "APPLY_OPTION_STEP_NAME";
    public static final String APPLY_OPTION_STEP_DESCRIPTION_FOR_CLASSIFICATION =
        "APPLY_OPTION_STEP_DESCRIPTION_FOR_CLASSIFICATION";
    public static final String APPLY_OPTION_PROBABLE_OPTION =
        "APPLY_OPTION_PROBABLE_OPTION";
    public static final String APPLY_OPTION_SPECIFIC_OPTION =
        "APPLY_OPTION_SPECIFIC_OPTION";
    public static final String APPLY_OPTION_TOPN_OPTION = "APPLY_OPTION_TOPN_OPTION";
    public static final String APPLY_OPTION_BOTN_OPTION = "APPLY_OPTION_BOTN_OPTION";
    public static final String APPLY_OPTION_TOPN_VALUE = "APPLY_OPTION_TOPN_VALUE";
    public static final String APPLY_OPTION_BOTN_VALUE = "APPLY_OPTION_BOTN_VALUE";
    public static final String APPLY_OPTION_TARGET_VALUE_HINT =
        "APPLY_OPTION_TARGET_VALUE_HINT";
    public static final String APPLY_OPTION_TARGET_DATA_TYPE =
        "APPLY_OPTION_TARGET_DATA_TYPE";
    public static final String APPLY_OPTION_TARGET_NAME = "APPLY_OPTION_TARGET_NAME";
    public static final String APPLY_OPTION_PRIORS_TARGET_COUNT =
        "APPLY_OPTION_PRIORS_TARGET_COUNT";

    /* Bundle keys used for cluster id dialog and step */
    public static final String CLUSTER_ID = "CLUSTER_ID";
    public static final String APPLY_OPTION_CLUSTERING_STEP_DESCRIPTION =
        "APPLY_OPTION_CLUSTERING_STEP_DESCRIPTION";
    public static final String APPLY_OPTION_CLUSTERING_PROBABLE_OPTION =
        "APPLY_OPTION_CLUSTERING_PROBABLE_OPTION";
    public static final String APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION =
        "APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION";
    public static final String APPLY_OPTION_CLUSTERING_TOPN_OPTION =
        "APPLY_OPTION_CLUSTERING_TOPN_OPTION";
    public static final String APPLY_OPTION_CLUSTERING_BOTN_OPTION =
        "APPLY_OPTION_CLUSTERING_BOTN_OPTION";
    public static final String APPLY_OPTION_CLUSTERING_TOPN_VALUE =
        "APPLY_OPTION_CLUSTERING_TOPN_VALUE";
    public static final String APPLY_OPTION_CLUSTERING_BOTN_VALUE =
        "APPLY_OPTION_CLUSTERING_BOTN_VALUE";
    public static final String APPLY_OPTION_CLUSTERING_LEAF_ID_COUNT =
        "APPLY_OPTION_CLUSTERING_LEAF_ID_COUNT";

    /* Item bundle keys used for the specific predictions dialog */
    public static final String SPECIFIC_PREDICTIONS_DIALOG_TITLE =
        "SPECIFIC_PREDICTIONS_DIALOG_TITLE";
    public static final String SPECIFIC_PREDICTIONS_DESCRIPTION =
        "SPECIFIC_PREDICTIONS_DESCRIPTION";
    public static final String SPECIFIC_PREDICTIONS_VALUE =
        "SPECIFIC_PREDICTIONS_VALUE";
    public static final String DELETE_SPECIFIC_PREDICTION_DIALOG_TITLE =
        "DELETE_SPECIFIC_PREDICTION_DIALOG_TITLE";
    public static final String DELETE_SPECIFIC_PREDICTION_DIALOG_MESSAGE =
        "DELETE_SPECIFIC_PREDICTION_DIALOG_MESSAGE";

    /*Item BundleKeys used in Show table Name dialog*/
    public static final String TABLE_ONLY_NAME = "TABLE_ONLY_NAME";
    
    /* Item bundle keys used for applied output wizard step */
    public static final String APPLIED_OUTPUT_STEP_NAME = "APPLIED_OUTPUT_STEP_NAME";
    public static final String APPLIED_OUTPUT_STEP_DESCRIPTION
        = "APPLIED_OUTPUT_STEP_DESCRIPTION";

    /* Item bundle keys used for predict output wizard step */
    public static final String PREDICT_OUTPUT_STEP_NAME = "PREDICT_OUTPUT_STEP_NAME";
    public static final String PREDICT_OUTPUT_STEP_DESCRIPTION
        = "PREDICT_OUTPUT_STEP_DESCRIPTION";

    /* Item bundle keys used for explain output wizard step */
    public static final String EXPLAIN_OUTPUT_STEP_NAME = "EXPLAIN_OUTPUT_STEP_NAME";
    public static final String EXPLAIN_OUTPUT_STEP_DESCRIPTION
        = "EXPLAIN_OUTPUT_STEP_DESCRIPTION";

    public static final String SYNCRHONIZE_MB_ACTION = "SYNCRHONIZE_MB_ACTION";
    public static final String SYNCRHONIZE_MB_ADDED = "SYNCRHONIZE_MB_ADDED";
    public static final String SYNCRHONIZE_MB_DROPPED = "SYNCRHONIZE_MB_DROPPED";

    public static final String ALGORITHM_STEP_NAME = "ALGORITHM_STEP_NAME";
    public static final String ALGORITHM_STEP_DESCRIPTION = "ALGORITHM_STEP_DESCRIPTION";
    public static final String ALGORITHM_SETTINGS_BUTTON = "ALGORITHM_SETTINGS_BUTTON";
    public static final String ALGORITHM_STEP_ALGORITHM = "ALGORITHM_STEP_ALGORITHM";

    public static final String ALGO_ASSOC_DIALOG_TITLE = "ALGO_ASSOC_DIALOG_TITLE";
    public static final String ASSOC_MINIMUM_SUPPORT = "ASSOC_MINIMUM_SUPPORT";
    public static final String ASSOC_MINIMUM_SUPPORT_HINT1 = "ASSOC_MINIMUM_SUPPORT_HINT1";
    public static final String ASSOC_MINIMUM_CONFIDENCE = "ASSOC_MINIMUM_CONFIDENCE";
    public static final String ASSOC_MINIMUM_CONFIDENCE_HINT1 = "ASSOC_MINIMUM_CONFIDENCE_HINT1";
    public static final String ASSOC_MAXIMUM_RULE_LENGTH = "ASSOC_MAXIMUM_RULE_LENGTH";
    public static final String ASSOC_ALGO_MAX_RULE_LENGTH_ADA =
        "ASSOC_ALGO_MAX_RULE_LENGTH_ADA";
    public static final String ASSOC_MAXIMUM_RULE_HINT1 = "ASSOC_MAXIMUM_RULE_HINT1";

    public static final String ASSOC_ALGO_FOOTNOTE = "ASSOC_ALGO_FOOTNOTE";

    public static final String ABN_OPTION_NAME = "ABN_OPTION_NAME";
    public static final String ABN_HINT1 = "ABN_HINT1";
    public static final String NB_OPTION_NAME = "NB_OPTION_NAME";
    public static final String NB_HINT1 = "NB_HINT1";
    public static final String SVM_OPTION_NAME = "SVM_OPTION_NAME";
    public static final String SVM_HINT1 = "SVM_HINT1";

    public static final String DT_OPTION_NAME = "DT_OPTION_NAME";
    public static final String DT_HINT1 = "DT_HINT1";

    public static final String GLM_OPTION_NAME = "GLM_OPTION_NAME";
    public static final String GLM_HINT1 = "GLM_HINT1";

    public static final String OCLUSTER_OPTION_NAME = "OCLUSTER_OPTION_NAME";
    public static final String OCLUSTER_HINT1 = "OCLUSTER_HINT1";
    public static final String OCLUSTER_HINT2 = "OCLUSTER_HINT2";
    public static final String OCLUSTER_MAX_NUMBER_CLUSTERS =
        "OCLUSTER_MAX_NUMBER_CLUSTERS";
    public static final String OCLUSTER_RANDOM_SEED_QUESTION =
        "OCLUSTER_RANDOM_SEED_QUESTION";
    public static final String OCLUSTER_RANDOM_SEED = "OCLUSTER_RANDOM_SEED";
    public static final String OCLUSTER_RANDOM_SEED_HINT = "OCLUSTER_RANDOM_SEED_HINT";

    public static final String KMEANS_OPTION_NAME = "KMEANS_OPTION_NAME";
    public static final String KMEANS_HINT1 = "KMEANS_HINT1";
    public static final String KMEANS_HINT2 = "KMEANS_HINT2";
    public static final String KMEANS_NUMBER_CLUSTERS = "KMEANS_NUMBER_CLUSTERS";

    public static final String NMF_OPTION_NAME = "NMF_OPTION_NAME";
    public static final String NMF_HINT1 = "NMF_HINT1";
    public static final String NMF_HINT2 = "NMF_HINT2";

    public static final String ALGO_SETTING_DESCRIPTION = "ALGO_SETTING_DESCRIPTION";

    public static final String ALGO_ABN_DIALOG_TITLE = "ALGO_ABN_DIALOG_TITLE";
    public static final String ALGO_ABN_MODEL_BUILD_TYPE = "ALGO_ABN_MODEL_BUILD_TYPE";
    public static final String ALGO_ABN_MODEL_BUILD_TYPE_HINT1
        = "ALGO_ABN_MODEL_BUILD_TYPE_HINT1";
    public static final String ALGO_ABN_RUN_TIME_QUESTION = "ALGO_ABN_RUN_TIME_QUESTION";
    public static final String ALGO_ABN_RUN_TIME_LIMIT = "ALGO_ABN_RUN_TIME_LIMIT";
    public static final String ALGO_ABN_RUN_TIME_LIMIT_HINT1
        = "ALGO_ABN_RUN_TIME_LIMIT_HINT1";
    public static final String ALGO_ABN_NETWORK_FEATURE_DEPTH
        = "ALGO_ABN_NETWORK_FEATURE_DEPTH";
    public static final String ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT1
        = "ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT1";
    public static final String ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT2
        = "ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT2";
    public static final String ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT3
        = "ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT3";
    public static final String ALGO_ABN_NUMBER_OF_NETWORK_FEATURES
        = "ALGO_ABN_NUMBER_OF_NETWORK_FEATURES";
    public static final String ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_HINT1
        = "ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_HINT1";
    public static final String ALGO_ABN_PRUNED_NETWORK_FEATURES
        = "ALGO_ABN_PRUNED_NETWORK_FEATURES";
    public static final String ALGO_ABN_PRUNED_NETWORK_FEATURES_HINT1
        = "ALGO_ABN_PRUNED_NETWORK_FEATURES_HINT1";
    public static final String ALGO_ABN_PRUNED_NETWORK_FEATURES_HINT2
        = "ALGO_ABN_PRUNED_NETWORK_FEATURES_HINT2";
    public static final String ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES
        = "ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES";
    public static final String ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_HINT1
        = "ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_HINT1";
    public static final String ALGO_NB_DIALOG_TITLE = "ALGO_NB_DIALOG_TITLE";
    public static final String ALGO_NB_SINGLETON_THRESHOLD
        = "ALGO_NB_SINGLETON_THRESHOLD";
    public static final String ALGO_NB_SINGLETON_THRESHOLD_HINT1
        = "ALGO_NB_SINGLETON_THRESHOLD_HINT1";
    public static final String ALGO_NB_PAIRWISE_THRESHOLD
        = "ALGO_NB_PAIRWISE_THRESHOLD";
    public static final String ALGO_NB_PAIRWISE_THRESHOLD_HINT1
        = "ALGO_NB_PAIRWISE_THRESHOLD_HINT1";
    public static final String ALGO_SVM_DIALOG_TITLE = "ALGO_SVM_DIALOG_TITLE";
    public static final String ALGO_SVM_ERROR_METRIC = "ALGO_SVM_ERROR_METRIC";
    public static final String ALGO_SVM_KERNEL_FUNCTION = "ALGO_SVM_KERNEL_FUNCTION";
    public static final String ALGO_SVM_TOLERANCE = "ALGO_SVM_TOLERANCE";
    public static final String ALGO_SVM_TOLERANCE_HINT1 = "ALGO_SVM_TOLERANCE_HINT1";
    public static final String ALGO_SVM_STD_QUESTION = "ALGO_SVM_STD_QUESTION";
    public static final String ALGO_SVM_STD = "ALGO_SVM_STD";
    public static final String ALGO_SVM_STD_HINT1 = "ALGO_SVM_STD_HINT1";
    public static final String ALGO_SVM_COMPLEXITY_FACTOR_QUESTION
        = "ALGO_SVM_COMPLEXITY_FACTOR_QUESTION";
    public static final String ALGO_SVM_COMPLEXITY_FACTOR = "ALGO_SVM_COMPLEXITY_FACTOR";
    public static final String ALGO_SVM_COMPLEXITY_FACTOR_HINT1
        = "ALGO_SVM_COMPLEXITY_FACTOR_HINT1";
    public static final String ALGO_SVM_KERNEL_CACHE_SIZE
        = "ALGO_SVM_KERNEL_CACHE_SIZE";
    public static final String ALGO_SVM_KERNEL_CACHE_SIZE_HINT1
        = "ALGO_SVM_KERNEL_CACHE_SIZE_HINT1";
    public static final String ALGO_SVM_EPSILON_QUESTION
        = "ALGO_SVM_EPSILON_QUESTION";
    public static final String ALGO_SVM_EPSILON = "ALGO_SVM_EPSILON";
    public static final String ALGO_SVM_EPSILON_HINT1
        = "ALGO_SVM_EPSILON_HINT1";
    public static final String ALGO_SVM_OUTLINER = "ALGO_SVM_OUTLINER";
    public static final String ALGO_SVM_OUTLINER_HINT1 = "ALGO_SVM_OUTLINER_HINT1";
    public static final String ALGO_SVM_ACTIVE_LEARNING_QUESTION =
        "ALGO_SVM_ACTIVE_LEARNING_QUESTION";
    public static final String ALGO_OCLUSTER_DIALOG_TITLE
        = "ALGO_OCLUSTER_DIALOG_TITLE";
    public static final String ALGO_OCLUSTER_DESCRIPTION_1
        = "ALGO_OCLUSTER_DESCRIPTION_1";
    public static final String ALGO_OCLUSTER_DESCRIPTION_2
        = "ALGO_OCLUSTER_DESCRIPTION_2";
    public static final String ALGO_OCLUSTER_SENSITIVITY
        = "ALGO_OCLUSTER_SENSITIVITY";
    public static final String ALGO_OCLUSTER_SENSITIVITY_HINT1
        = "ALGO_OCLUSTER_SENSITIVITY_HINT1";
    public static final String ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE
        = "ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE";
    public static final String ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_HINT
        = "ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_HINT";
    public static final String ALGO_KMEANS_DIALOG_TITLE = "ALGO_KMEANS_DIALOG_TITLE";
    public static final String ALGO_KMEANS_DESCRIPTION = "ALGO_KMEANS_DESCRIPTION";

}
