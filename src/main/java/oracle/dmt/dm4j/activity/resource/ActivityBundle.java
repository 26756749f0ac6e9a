/*
 * Holds the English display text for mining activities. This includes run and step status labels,
 * step titles and instructions, wizard pages, option dialog titles, data-usage and mapping
 * validation messages, and error dialog captions, each stored as a key paired with its message.
 * ActivityBundle keeps every pair in one static two-column table and hands that table out through
 * getContents, the only method it overrides from DM4JListResourceBundle. The table is built once
 * when the class is initialized and is not reassigned afterwards. Some messages are templates or
 * fragments that callers complete with numbered placeholders, trailing labels that await a value,
 * line breaks or HTML paragraph pieces.
 */
package oracle.dmt.dm4j.activity.resource;

import oracle.dmt.dm4j.DM4JListResourceBundle;

/**
 * Adds nothing beyond the contents table and the getContents override, so any lookup, caching or
 * fallback by key happens outside this class. Label texts such as "N&ame", "&Warning..." and
 * "Sample Si&ze:" keep an ampersand before one letter, and the bundle returns that ampersand
 * verbatim, so any handling of it belongs to the code that shows the label. Messages with embedded
 * "\n" or "\n\n" rely on the displaying component to honour line breaks, for example in the split,
 * apply-resync and mapping-error prompts.
 */
public class ActivityBundle extends DM4JListResourceBundle implements ActivityBundleKeys {

    /**
     * Each row is a two-element array of a String key and its String message, and a lookup must
     * match the key text exactly, including case and spaces. The CODEGEN entries are templates:
     * {0} is the activity and {1} is the error, so substituting "A1" and "timeout" gives "Cannot
     * generate code for activity A1 due to error: timeout". Entries ending in ": " expect a value
     * appended, so ACTIVITY_NAME_TOO_LONG plus 30 reads "Activity name is too long. Maximum
     * length: 30". EDIT_MAPPING_TEXTINPUTERROR_P1 and P2 are joined with the id and its type
     * between them. The BUILD_MODEL description entries open mid-paragraph and end with an open
     * paragraph tag, so they balance only inside markup supplied by the caller.
     */
    static final Object[][] contents = { {"NOT_BUILT",
                "Model Build step has not been completed. You must first complete the Model Build step." }, { "NOT_TEST",
                "Model Test step has not been completed. You must first complete the Model Test step." }, { "NO_ROC",
                "Model Test step has not produced any ROC result." }, { "CANNOT_STORE",
                "Failed to update Mining Activity." }, { "CANNOT_PROCEED_NODATA",
                "Cannot start step.  The input data source does not exist: " }, { "CANNOT_PROCEED_TEST_INDEX",
                "Cannot start step.  Split step has not been completed." }, { "CANNOT_PROCEED_NOMODEL",
                "Cannot start step.  The input model does not exist. "  + "\n" +
                "If you have performed the Build step, please wait for the model to finish building." }, { "COMMENT_TOO_LONG",
                "Activity comment length exceeded." }, { "ACTIVITY_NAME_TOO_LONG",
                "Activity name is too long. Maximum length: " }, { "ACTIVITY_NAME_EMPTY",
                "Activity name cannot be empty." }, { "MODEL_NOT_BUILT",
                "Build step of specified activity has not been completed." }, { "ACTIVITY_MINING_STEP_NOTASK_FOUND",
                "Unable find task for this step." }, { "CODEGEN_SUPPLEMENTAL_ATTRIBUTES_NOT_FOUND",
                "Cannot find supplemental attribute information for activity {0}" }, { "CODEGEN_TARGET_ATTRIBUTE_NOT_FOUND",
                "Cannot find target attribute information for activity {0}" }, { "CODEGEN_PRIOR_NOT_FOUND",
                "Cannot find prior information for activity {0}" }, { "CODEGEN_COST_MATRIX_NOT_FOUND",
                "Cannot find cost matrix information for activity {0}" }, { "CODEGEN_CODE_GENERATION_ERROR",
                "Cannot generate code for activity {0} due to error: {1}" }, { "CODEGEN_TEST_METRIC_NOT_FOUND",
                "Cannot find test metric information for activity {0}" }, { "CODEGEN_BUILD_SETTING_NOT_FOUND",
                "Cannot find build settings information for activity {0}" }, { "CODEGEN_MODEL_NOT_FOUND",
                "Cannot find original model information for activity {0}" }, { "NO_SPLIT_PROCEED",
                "Split step has not been completed.\n\n" + "\nUse build data for steps that normally use Test data (such as Test Metrics, or Residual Plot)?" },

        { "ACTIVITY_SUCCESS", "Success" }, { "ACTIVITY_ERROR", "Failed" }, { "ACTIVITY_RUNNING", "Running" }, { "ACTIVITY_STARTING", "Starting" },
        { "ACTIVITY_CANCELLING", "Cancelling" }, { "ACTIVITY_CANCELLED", "Cancelled" },
        { "ACTIVITY_MONITOR_MENU_VIEW", "Goto Activity" }, { "ACTIVITY_MONITOR_MENU_CANCEL", "Cancel" },
        { "ACTIVITY_MONITOR_MENU_REMOVE", "Remove" }, { "ACTIVITY_MONITOR_CANCEL_CONFIRM", "Cancel selected task(s)?" },
        { "ACTIVITY_MONITOR_REMOVE_CONFIRM", "Remove selected task(s)?" },
        { "ACTIVITY_MONITOR_REMOVE_WARNING", "Running tasks were not removed." }, { "DATA_FORMAT", "Data Format:" },
        { "DATA_SINGLE_RECORD", "Single-Record" }, { "DATA_MULTI_RECORD", "Multi-Record" },
        { "DATA_UNKNOWN_FORMAT", "Unknown data format" }, { "ACTIVITY_SUMMARY", "Summary" },
        { "ACTIVITY_INPUT", "Input Data:" }, { "ACTIVITY_COMMENTS", "Comment:" }, { "ACTIVITY_COMMENT", "Activity Comment" },
        { "ACTIVITY_EDIT_COMMENTS", "Edit..." }, { "ACTIVITY_STEPS", "Activity Steps:" },
        { "ACTIVITY_COMMENT_EDIT_TITLE", "Edit Activity Comment" }, { "ACTIVITY_OPTION_TITLE", "Activity Option Dialog" },
        { "ACTIVITY_NO_OPTION_AVAILABLE", "No option available" }, { "ACTIVITY_SAVING", "Saving..." },
        { "ACTIVITY_APPLY_VALIDATING", "Validating build activity" },
        { "ACTIVITY_APPLY_SYNCING_WITH_BUILD", "Syncronizing with build activity" },
        { "ACTIVITY_APPLY_UPDATING_FROM_BUILD", "Updating apply activity" },
        { "ACTIVITY_APPLY_NOBUILD_ACTIVITY", "Cannot run activity. The original build activity no longer exists." },
        { "ACTIVITY_APPLY_NOMINING_MODEL",
                "The mining model in the build activity does not exist.\nMining model must be built before it can be applied." },
        { "ACTIVITY_APPLY_MUST_RESYNC",
                "The build activity has an updated mining model. The apply activity must be re-syncronized with the build activity.\n\n" + "Re-syncronize with the build activity?" },
        { "ACTIVITY_APPLY_FAILED_SYNC",
                "Failed to syncronize with build activity. Please delete and recreate your apply activity." },
        { "ACTIVITY_APPLY_FAILED_RESET", "Failed to reset transform steps" }, { "ACTIVITY_RESET", "Activity Reset" },
        { "ACTIVITY_RESETTING_STEP", "Resetting Step:" }, { "ACTIVITY_RESETTING_STEPS", "Resetting Steps..." },
        { "ACTIVITY_FAILED_RESET", "Failed to reset activity" }, { "ACTIVITY_RESET_BTN", "Reset" },
        { "ACTIVITY_START_BTN", "Run..." }, { "ACTIVITY_OUTPUT_DATA", "Output Data:" },
        { "ACTIVITY_OUTPUT_NONE", "none" }, { "ACTIVITY_OUTPUT_DATA_BUILD", "Output Build Data:" },
        { "ACTIVITY_OUTPUT_DATA_TEST", "Output Test Data:" }, { "ACTIVITY_OUTPUT_MODEL", "Output Model:" },
        { "ACTIVITY_OUTPUT_RESULT", "Output Result:" }, { "ACTIVITY_OUTPUT_TABLE", "Output Table:" },
        { "ACTIVITY_OUTPUT_INDEX_ATTRIB", "Indexed Attribute:" }, { "ACTIVITY_STEP_COMPLETE", "Completed" },
        { "ACTIVITY_STEP_DISABLED", "Unknown" }, { "ACTIVITY_STEP_COMPLETE_WARNING", "Completed/Warnings" },
        { "ACTIVITY_STEP_FAILED", "Failed" }, { "ACTIVITY_STEP_RUNNING", "Running" },
        { "ACTIVITY_STEP_SKIPPED", "Skipped" }, { "ACTIVITY_STEP_CHECK", "Checking..." }, { "RESET_STEP_TITLE", "Reset step" },

        { "SAMPLE_STEP_PROMPT", "Choose sampling type." }, { "SAMPLE_STEP_RANDOM", "Random" },
        { "SAMPLE_STEP_STRATIFIED", "Stratified" },

        { "BUILD_STEP_TITLE", "Build" }, { "TEST_METRIC_STEP_TITLE", "Test Metrics" }, { "LIFT_STEP_TITLE", "Lift" },
        { "TEST_STEP_TITLE", "Test" }, { "ROC_THRESHOLD_SELECTION_STEP_TITLE", "ROC Threshold Selection" },
        { "APPLY_STEP_TITLE", "Apply" }, { "RESIDUAL_PLOT_STEP_TITLE", "Residual Plot" },
        { "DISCRETIZATION_STEP_TITLE", "Discretize" }, { "MISSING_VALUES_STEP_TITLE", "Missing Values" },
        { "NORMALIZE_STEP_TITLE", "Normalize" }, { "OUTLIER_STEP_TITLE", "Outlier Treatment" },
        { "SAMPLE_STEP_TITLE", "Sample" }, { "SPLIT_STEP_TITLE", "Split" }, { "INDEX_STEP_TITLE", "Text Index" },
        { "INDEX_TEST_STEP_TITLE", "Text Index (Test)" }, { "TEXT_STEP_TITLE", "Text" },
        { "TEXT_TEST_STEP_TITLE", "Text (Test)" },

        // step instructions
        { "BUILD_STEP_INSTRUCTIONS",
                "This step builds the mining model. To complete this step manually, click Run." },
        { "ROC_THRESHOLD_SELECTION_STEP_INSTRUCTIONS",
                "This step allows a selection of biasing cost matrix via selection of a an ROC threshold, click Start to complete this step." },
        { "APPLY_STEP_INSTRUCTIONS",
                "This step applies the mining model. To complete this step manually, click Run." },
        { "RESIDUAL_PLOT_STEP_INSTRUCTIONS",
                "This step creates a Residual Plot result. To complete this step manually, click Run." },
        { "DISCRETIZATION_STEP_INSTRUCTIONS",
                "This transformation step discretizes the mining data. To complete this step manually, click Run." },
        { "MISSING_VALUES_STEP_INSTRUCTIONS",
                "This transformation step handles missing values in the mining data. To complete this step manually, click Run." },
        { "NORMALIZE_STEP_INSTRUCTIONS",
                "This transformation step normalizes the mining data. To complete this step manually, click Run." },
        { "OUTLIER_STEP_INSTRUCTIONS",
                "This transformation step handles outliers in mining data. To complete this step manually, click Run." },
        { "SAMPLE_STEP_INSTRUCTIONS",
                "This step samples the mining data. Although not normally required, this step can be used to sample very large data sets. To complete this step manually, click Run." },
        { "SPLIT_STEP_INSTRUCTIONS",
                "This transformation step splits the mining data into build and test data sets. To complete this step manually, click Run." },
        { "TEST_METRIC_STEP_INSTRUCTIONS",
                "This step creates a test metric result. To complete this step manually, click Run." },
        { "TEXT_STEP_INSTRUCTIONS",
                "This transformation step prepares the mining data for text processing. To complete this step manually, click Run." },
        { "TEXT_TEST_STEP_INSTRUCTIONS",
                "This transformation step prepares the mining data for text processing. To complete this step manually, click Run." },

        { "TASK_TERMINATING_TASK", "Terminating Task: " }, { "TASK_TERMINATING_TASKS", "Terminating Tasks" },
        { "TASK_DELETING_TASK", "Deleting Task: " }, { "TASK_DELETING_TASKS", "Deleting Tasks" },
        { "TASK_NAME", "Name" }, { "TASK_MENU_VIEW_TASK", "View" }, { "TASK_MENU_STOP_TASK", "Stop" },
        { "TASK_MENU_DELETE_TASK", "Delete" },
        { "TASK_NO_STEPS_TO_RUN", "No steps to run.  All selected steps are completed." },

        { "NB_TITLE", "Naive Bayes Mining Activity" }, { "NB_APPLY_TITLE", "Naive Bayes Mining Apply Activity" },
        { "NB_TEST_TITLE", "Naive Bayes Mining Test Activity" }, { "DT_TITLE", "Decision Tree Mining Activity" },
        { "DT_APPLY_TITLE", "Decision Tree Mining Apply Activity" },
        { "DT_TEST_TITLE", "Decision Tree Mining Test Activity" },
        { "ABN_TITLE", "Adaptive Bayes Network Mining Activity" },
        { "ABN_APPLY_TITLE", "Adaptive Bayes Network Mining Apply Activity" },
        { "ABN_TEST_TITLE", "Adaptive Bayes Network Mining Test Activity" },
        { "AR_TITLE", "Association Rules Mining Activity" },
        { "AI_TITLE", "Attribute Importance Mining Activity" },
        { "KMEANS_TITLE", "K-Means Mining Activity" },
        { "KMEANS_APPLY_TITLE", "k-Means Mining Apply Activity" },
        { "NMF_TITLE", "Non-Negative Matrix Factorization Mining Activity" },
        {
                "NMF_APPLY_TITLE", "Non-Negative Matrix Factorization Mining Apply Activity" },
        { "OCLUSTER_TITLE", "O-Cluster Mining Activity" },
        { "OCLUSTER_APPLY_TITLE", "O-Cluster Mining Apply Activity" },
        {
                "GLMC_TITLE", "Generalized Linear Models Classification Activity" },
        {
                "GLMC_APPLY_TITLE", "Generalized Linear Models Classification Apply Activity" },
        {
                "GLMC_TEST_TITLE", "Generalized Linear Models Classification Test Activity" },
        {
                "GLMR_TITLE", "Generalized Linear Models Regression Activity" },
        {
                "GLMR_APPLY_TITLE", "Generalized Linear Models Regression Apply Activity" },
        {
                "GLMR_TEST_TITLE", "Generalized Linear Models Regression Test Activity" },
        {
                "SVMC_TITLE", "Support Vector Machine Classification Mining Activity" },
        {
                "SVMC_APPLY_TITLE", "Support Vector Machine Classification Mining Apply Activity" },
        {
                "SVMC_TEST_TITLE", "Support Vector Machine Classification Mining Test Activity" },
        {
                "SVMR_TITLE", "Support Vector Machine Regression Mining Activity" },
        {
                "SVMR_APPLY_TITLE", "Support Vector Machine Regression Mining Apply Activity" },
        {
                "SVMR_TEST_TITLE", "Support Vector Machine Regression Mining Test Activity" },
        {
                "SVM_SC_TITLE", "Anomaly Detection Mining Activity" },
        {
                "SVM_SC_APPLY_TITLE", "Anomaly Detection Mining Apply Activity" },
        { "ERROR_DIALOG_TITLE", "Activity Step Failure" }, { "ERROR_DIALOG_STEP_LABEL", "Step:" },
        { "ERROR_DIALOG_ERROR_LABEL", "Error Message:" }, { "ERROR_DIALOG_WARNING_BUTTON_LABEL", "&Warning..." },
        { "ERROR_DIALOG_LOADING", "Loading..." }, { "ERROR_DIALOG_TASK_STATE", "Server task state:" },
        { "ERROR_DIALOG_TASK_DETAIL", "Server task detail:" },
        { "ERROR_DIALOG_TASK_LOAD_ERROR",
                "Unable to load server error from task. Model and/or task may have been deleted." },
        { "WARNING_DIALOG_TITLE", "Activity Step Warnings" }, { "WARNING_DIALOG_WARNING_LABEL", "Warning Messages:" },
        { "DATAMINER_UI_EXCEPTION_MESSAGE", "Exception Message:" },
        { "DATAMINER_UI_STACK_TRACE", "Stack Trace:" }, { "DATAMINER_UI_WARNING_MESSAGE", "Warning Message:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_TITLE", "Activity Output Data" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_DESC", "Select a datasource to view details." },
        { "ACTIVITY_OUTPUT_DATA_PICKER_STEP_NAME", "Step Name:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_ACTIVITY_NAME", "Activity Name:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_BUILD_CASE", "Build Case Data:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_TEST_CASE", "Test Case Data:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_EXPLAIN", "Explain Data:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_MAPPING", "Mapping Data:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_CASE", "Case Data:" },
        { "ACTIVITY_OUTPUT_DATA_PICKER_TRANS", "Transactional Data:" },
        { "ACTIVITY_OUTPUT_DATA_VIEWER_TITLE", "Data Viewer:" },
        { "ACTIVITY_OUTPUT_DATA_TITLE_ACTIVITY", "Activity:" },
        { "ACTIVITY_MINING_RESULT_VIEWER_TITLE", "Result Viewer:" },
        { "COMMON_BUILD_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Start button for that step.  To skip a step, complete the next desired step." },
        {
                "COMMON_APPLY_INSTRUCTIONS",
                "The data used for model apply must be prepared in the same way that the data for model build was. The data preparation steps have been completed, and cannot be reset.  Click Run Activity to apply the model to the data." },

        // build activity instructions per algorithm
        { "BUILD_NB_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        { "BUILD_DT_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // ABN
        { "BUILD_ABN_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // AI
        { "BUILD_AI_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // AR
        { "BUILD_AR_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // k-Means
        { "BUILD_KMEANS_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // O-Cluster
        { "BUILD_OCLUSTER_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },
        // NMF
        { "BUILD_NMF_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // GLM-c
        { "BUILD_GLM_C_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },
        // GLM-r
        { "BUILD_GLM_R_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },
        // SVM-c
        { "BUILD_SVM_C_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },
        // SVM-r
        { "BUILD_SVM_R_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },
        // SVM-sc
        { "BUILD_SVM_SC_INSTRUCTIONS",
                "This build activity contains steps recommended for the algorithm specific to this activity type.  Each step uses as input an output from a previously completed step, or the original data source if no prior steps exist, or have been completed.  To select a step for automatic completion, click the selection checkbox for that step.  To complete all selected steps, click Run Activity.  To complete a step manually, click the Run button for that step.  To skip a step, complete the next desired step." },

        // apply activity instructions per algorithm
        { "APPLY_NB_INSTRUCTIONS", "" }, { "APPLY_DT_INSTRUCTIONS", "" }, { "APPLY_ABN_INSTRUCTIONS", "" },
        { "APPLY_KMEANS_INSTRUCTIONS", "" }, { "APPLY_NMF_INSTRUCTIONS", "" },
        { "APPLY_OCLUSTER_INSTRUCTIONS", "" }, { "APPLY_SVM_C_INSTRUCTIONS", "" },
        { "APPLY_SVM_R_INSTRUCTIONS", "" },

        // new activity wizard
        { "NAME_PAGE_INSTRUCTIONS", "Enter the name for the new Mining Activity." },
        { "DEFAULT_ACTIVITY_NAME", "ACTIVITY" }, { "DEFAULT_BUILD_SUFFIX", "_BA" },
        { "DEFAULT_TEST_SUFFIX", "_TA" }, { "DEFAULT_APPLY_SUFFIX", "_AA" },

        { "FINISH_PAGE_INSTRUCTIONS_BUILD",
                "Click Finish to create the Mining Activity.  You can change the default settings by clicking the Advanced Settings button." },
        { "FINISH_PAGE_INSTRUCTIONS", "Click Finish to create the Mining Activity." },
        { "ACTIVITY_NAME_STEP_NAME", "Activity Name" }, { "COMMON_COMBOSELECT", "<Select>" },
        { "COMMON_CASE", "<Case>" }, { "COMMON_COMBONONE", "<None>" },

        { "APPLY_WIZARD_TITLE", "New Apply Activity Wizard" },
        { "APPLY_WELCOME_TITLE", "Mining Apply Activity Wizard" },
        {
                "APPLY_WELCOME_DESCRIPTION",
                "This wizard creates a new Mining Apply Activity.\n\nAn Apply Activity is created based on a completed Build Activity. Each required Apply transformation step will be completed automatically if a corresponding Build transformation step was completed.  \n\nClick Next to proceed." },
        { "APPLY_ACTIVITY_STEP_NAME", "Build Activity" }, { "TEST_WIZARD_TITLE", "New Test Activity Wizard" },
        { "TEST_WELCOME_TITLE", "Mining Test Activity Wizard" },
        {
                "TEST_WELCOME_DESCRIPTION",
                "This wizard creates a new Mining Test Activity.\n\nA Test Activity is created based on a completed Build Activity. Each required Test transformation step will be completed automatically if a corresponding Build transformation step was completed.  \n\nClick Next to proceed." },
        {
                "TEST_CHOOSE_ACTIVITY",
                "Choose a completed Build Mining Activity.\n\nThe model and data required transformations created by the build activity will be used to configure the Test Activity." },
        { "TEST_CHOOSE_ACTIVITY_TYPE", "&Type" }, { "TEST_CHOOSE_ACTIVITY_NAME", "N&ame" },
        { "TEST_ACTIVITY_STEP_NAME", "Build Activity" }, { "BUILD_WIZARD_TITLE", "New Activity Wizard" },
        { "BUILD_WELCOME_TITLE", "Build Activity Wizard" },
        {
                "BUILD_WELCOME_DESCRIPTION",
                "This wizard creates a new Mining Build Activity.\n\nThe Mining Build Activity will guide you through the process of creating a datamining model. At each step, optimal defaults will be set based on the selected function type, algorithm and the characteristics of the data.\n\nClick Next to proceed." },
        { "APPLY_BUILD_ACTIVITY_STEP_NAME", "Build Activity" }, { "APPLY_SELECT_MODEL_TITLE", "Select a Build Activity" },
        {
                "APPLY_SELECT_MODEL_INSTR",
                "Select a completed build activity to be used for creating an apply activity.  You may select a standalone model if the model was not built using Data Miner." },
        {
                "TEST_SELECT_MODEL_INSTR",
                "Select a completed build activity to be used for creating a test activity.  You may select a standalone model if the model was not built using Data Miner." },
        { "APPLY_SELECT_DATA_STEP_NAME", "Apply Data" }, { "APPLY_SELECT_DATA_TITLE", "Select Apply Data Sources" },
        {
                "APPLY_SELECT_DATA_INSTR",
                "Select the apply data sources that correspond to the original build input data sources.  Build and apply data sources must be compatible.  However, any missing apply attributes will be recreated with NULL vales." },
        { "APPLY_SELECT_DATA_DLG_TITLE", "Select Apply Table" }, { "TEST_SELECT_DATA_STEP_NAME", "Test Data" },
        { "TEST_SELECT_DATA_TITLE", "Select Test Data Sources" },
        {
                "TEST_SELECT_DATA_INSTR",
                "Select the test data sources that correspond to the original build input data sources.  Build and test data sources must be compatible.  However, any missing test attributes will be recreated with NULL vales." },
        { "SELECT_TABLE", "Select..." }, { "VALIDATION_DLG_COL_ICON", " " }, { "VALIDATION_DLG_COL_NAME", "Column" },
        { "VALIDATION_DLG_COL_TYPE", "Data Type" }, { "VALIDATION_DLG_COL_MSG", "Problem" },
        { "VALIDATION_DLG_TITLE", "Data Source Validation" },
        { "VALIDATION_MSG_NOJOIN_KEY", "Required join column missing" },
        { "VALIDATION_ERR_ERR_COL_MISSING", "Required column is missing" },
        { "VALIDATION_MSG_WRONG_KEY_TYPE", "Required join column data type incorrect, expected: " },
        { "VALIDATION_MSG_WRONG_COL_TYPE", "Column data type incorrect, expected: " },
        { "VALIDATION_MSG_COL_MISSING", "Column is missing, and will be created as NULL" },
        { "VALIDATION_MSG_UID_COL_MISSING", "Required unique identifier column missing" },
        { "ERROR_APPLY_TABLE_NOT_SELECTED", "A table or view must be selected." },
        { "ERROR_APPLY_TABLE_SELECTED_NOT_DATA", "Selection is not a table or view." },
        { "TRANSACTIONAL_DATA_STEP_DESC", "Choose Transactional Data." },
        {
                "AR_MAPPING_STEP_DESC",
                "Select one or more attributes uniquely identifying a single transaction." },

        // algorithm picker
        { "BUILD_CLASS_ALGORITHM_STEP_NAME", "Classification Algorithm Type" },
        {
                "BUILD_CLASS_CHOOSE_ALGORITHM",
                "Choose a Classification algorithm.  For more details about Classification algorithms, click Help." },
        { "BUILD_CLASS_NB_ALGORITHM", "Naive Bayes" }, { "BUILD_CLASS_NB_ALGORITHM_DESCR", "Fast build using Bayes' Theorem" },
        { "BUILD_CLASS_DT_ALGORITHM", "Decision Tree" },
        {
                "BUILD_CLASS_DT_ALGORITHM_DESCR",
                "Fast, scalable non-parametric means of extracting predictive information" },
        { "BUILD_CLASS_ABN_ALGORITHM", "Adaptive Bayes Network" },
        { "BUILD_CLASS_ABN_ALGORITHM_DESCR", "Fast, scalable build with optional rules" },
        { "BUILD_CLASS_SVM_ALGORITHM", "Support Vector Machine" },
        { "BUILD_CLASS_SVM_ALGORITHM_DESCR", "Maximum predictive accuracy that avoids over fit" },
        { "BUILD_CLASS_GLM_ALGORITHM", "Logistic Regression (GLM)" },
        { "BUILD_CLASS_GLMR_ALGORITHM", "Linear Regression (GLM)" },


        { "BUILD_CLUST_ALGORITHM_STEP_NAME", "Clustering Algorithm Type" },
        {
                "BUILD_CLUST_CHOOSE_ALGORITHM",
                "Choose a Clustering algorithm. For more details about Clustering algorithms, click Help." },
        { "BUILD_CLUST_KMEANS_ALGORITHM", "K-Means" },
        {
                "BUILD_CLUST_KMEANS_ALGORITHM_DESC",
                "Distance based clustering with a specified number of clusters" },
        { "BUILD_CLUST_OCLUSTER_ALGORITHM", "O-Cluster" },
        { "BUILD_CLUST_OCLUSTER_ALGORITHM_DESC",
                "Hierarchical, grid-based clustering" },
        { "BUILD_MODEL_TYPE_STEP_NAME", "Model Type" }, { "BUILD_MODEL_DESC", "Description" },
        { "BUILD_MODEL_CHOOSE_TYPE",
            "Choose a model function type and algorithm.  Review the descriptions to be sure you have picked the most appropriate selections. Click the Help button for additional details." },
        { "BUILD_MODEL_AR", "Association Rules" }, { "BUILD_MODEL_AR_ALGORITHM", "Apriori" },
        { "BUILD_MODEL_AR_DESC ", "Discover relationships among items." + "</p><p></p><p>" + "Association models are often "
                + "used to perform \"market basket analysis\" to discover "
                + "relationships or correlations among a set of items. "
                + "Such models are widely used in data analysis for direct marketing, "
                + "catalog design, and other business decision-making processes." + "</p><p></p><p>" },
        { "BUILD_MODEL_AI", "Attribute Importance" }, { "BUILD_MODEL_AI_ALGORITHM", "Minimum Description Length" },
        { "BUILD_MODEL_AI_DESC", "Select most important attributes for classification." + "</p><p></p><p>" +
                "Attribute Importance ranks the predictive attributes by eliminating " +
                "redundant, irrelevant, or uninformative attributes and identifying " +
                "those predictor attributes that may have the most influence in making " +
                "predictions." + "</p><p></p><p>" },
        { "BUILD_MODEL_CLASS", "Classification" },
        { "BUILD_MODEL_CLASS_DESC", "Predict class membership for categorical target." + "</p><p></p><p>" +
                "In a classification problem, you have a number of cases (examples) and wish to "
                + "predict which of several classes each case belongs to. "
                + "Each case has multiple attributes; each attribute takes on one "
                + "of several possible values. The attributes consist of multiple "
                + "predictor attributes (independent variables) and one "
                + "target attribute (dependent variable). Each of the target attribute's "
                + "possible values is a class to be predicted on the basis of that "
                + "case's predictor attribute values." + "</p><p></p><p>" },
        { "BUILD_MODEL_CLUST", "Clustering" },
        {
                "BUILD_MODEL_CLUST_DESC",
                "Find natural groupings in the data." + "</p><p></p><p>" +
 "Clustering models uncover natural groupings (clusters) in the data. "
                        + "Members of the same cluster are more like (\"closer to\") each "
                        + "other than they are like members of a different cluster. "
                        + "Clustering can be a useful data-preprocessing step to identify "
                        + "homogeneous groups on which to build predictive models." + "</p><p></p><p>" },
        { "BUILD_MODEL_REGRESSION", "Regression" }, { "BUILD_MODEL_REGRESSION_DESC",
                "Predict value of numeric target.</p><p></p><p>Regression models are predictive models. "
                        + "The difference between regression and classification is that regression "
                        + "has numerical or continuous target attributes, whereas "
                        + "classification deals with discrete or categorical target attributes.</p><p></p><p>" },
        { "BUILD_MODEL_FEATURE", "Feature Extraction" },
        { "BUILD_MODEL_FEATURE_ALGORITHM", "Non-Negative Matrix Factorization" },
        {
                "BUILD_MODEL_FEATURE_DESC",
                "Create features describing data.</p><p></p><p>" +
 "Feature Extraction creates a new set of features by "
                        + "decomposing the original data. A feature is a combination of "
                        + "attributes in the data that is of special interest and captures "
                        + "important characteristics of the data. "
                        + "Feature extraction lets you describe the data with a number of features "
                        + "far smaller than the number of original dimensions (attributes).</p><p></p><p>" },
        { "BUILD_MODEL_ANOMALY", "Anomaly Detection" },
        { "BUILD_MODEL_ANOMALY_ALGORITHM", "One-Class Support Vector Machine" },
        { "BUILD_MODEL_ANOMALY_DESC",
                "Identify a set of counter examples.</p><p>Detect outliers.</p>"
                        + "<p></p><p>Standard binary supervised classification algorithms require "
 + "the presence of both positive and negative examples (counterexamples) "
                        + "of a target class. Anomaly Detection requires only the presence of "
                        + "examples of a single target class. In outlier detection, "
                        + "typical examples in a distribution are separated from the "
 + "atypical (outlier) examples.</p><p></p><p>" },

        // related table select step
        { "APPLY_SUPPLEMENTALS_PROGRESS_TEXT", "Getting supplemental table details" },
        {
                "CASE_TABLE_SELECT_COLUMNS",
                "S&elect Columns:" },
        {
                "CASE_TABLE_JOIN", "&Join additional data with case table" },
        { "CASE_TABLE_UID", "&Unique Identifier:" }, { "CASE_TABLE_UID_DATATYPE", "Data Type:" },
        { "CASE_TABLE_SINGLE_KEY", "&Single Key:" },
        { "CASE_TABLE_NO_KEY", "&Compound, or None" },
        {
                "CASE_TABLE_NO_KEY_COMMENT",
                "NOTE: Compound (multi-column), or absense of unique identifiers requires creation of a supporting "
 + "table.  This can take a significant amount of time and disk space." },
        { "CASE_TABLE_SAMPLE_SETTINGS", "Sampling Settings..." },
        { "CASE_TABLE_SAMPLE_SETTINGS_TITLE", "Sampling Settings" },
        { "CASE_SAMPLE_SETNGS_INTRO",
                "Select the sampling strategy for the case data. Random sampling is typically the most "
                        + "optimal setting for tables, or performant views. Top-N setting is recommended for "
                        + "the case data based on views that is not expected to be performant." },
        { "CASE_SAMPLE_TYPE", "Sample &Type:" },
        { "CASE_SAMPLE_RANDOM", "&Random" }, { "CASE_SAMPLE_TOPN", "&Top-N" },
        { "CASE_SAMPLE_SIZE", "Sample Si&ze:" },
        { "BUILD_RELATED_TABLES_TITLE", "Join Additional Tables" },
        {
                "BUILD_RELATED_TABLES",
                "Select tables you want to join with the case table and define "
                        + "the type of relationship for each table. "
                        + "The relationship definition will allow you to perform "
 + "\"one to one\" and \"one to many\" joins." },

        // target value select step
        { "TARGET_VALUE_STEP_TITLE", "Select Preferred Target Value" },
        { "TARGET_VALUE_STEP_NAME", "Select Preferred Target Value" },
        {
                "TARGET_VALUE_STEP_DESCRIPTION",
                "The preferred target value should be a target value that is most important "
 + "to you in testing the model. \nYou will be able to change the target "
                        + "value as needed and retest the model once the activity had been completed." },
        { "TARGET_VALUE_ACCURACY_TYPE", "Accuracy Goal:" },
        { "TARGET_VALUE_OVERALL_ACCURACY", "Maximum &Overall Accuracy" },
        { "TARGET_VALUE_AVERAGE_ACCURACY", "Maximum &Average Accuracy" },
        { "TARGET_VALUE_WEIGTH_BUTTON", "&Weight..." },
        { "TARGET_VALUE_TARGET_TYPE", "Select preferred &target value to generate Lift and ROC" },
        { "TARGET_VALUE_MULTICLASS_TARGET", "&No Preferred Target Value" },
        { "TARGET_VALUE_BINARY_TARGET", "&Prefer a Target Value:" },
        { "TARGET_VALUE_TARGET_SELECTION", "Preferred &Target Value:" },
        { "TARGET_VALUE_EXTRACT_DIALOG_TITLE", "Extracting Target Values" },
        {
                "TARGET_VALUE_EXTRACT_DESCRIPTION",
                "The distinct values for the selected target field will now be retrieved from the database" },
        { "TARGET_VALUE_SELECT_TARGET", "<select target value>" },

        { "COST_MATRIX_STEP_NAME", "Preferred Test Result" },
        { "COST_MATRIX_STEP_TITLE", "Select Preferred Test Result" },
        { "COST_MATRIX_STEP_DESCRIPTION",
                "Select the activity with the preferred test result. The apply activity will leverage the test settings specified in the " +
                        "selected activity in order to approximate the same level of results." },
        { "COST_MATRIX_SELECT_FROM", "Select the &cost matrix from:" },
        { "COST_MATRIX_BUILD_ACTIVITY", "&Build activity" },
        { "COST_MATRIX_TEST_ACTIVITY", "&Test activity" },
        { "COST_MATRIX_CHOOSE_TEST_ACTIVITY", "Choose a test &activity:" },
        { "COST_MATRIX_NONE_ACTIVITY", "&None" },
        { "APPLY_OPTIONS_STEP_NAME", "Apply Output Options" },
        { "APPLY_OPTIONS_STEP_TITLE", "Apply Output Options" },
        { "APPLY_OPTIONS_STEP_DESCRIPTION", "Choose an apply output option" },
        { "SUPPLEMENTAL_ATTRS_STEP_NAME", "Supplemental Attributes" },
        { "SUPPLEMENTAL_ATTRS_STEP_TITLE", "Select Supplemental Attributes" },
        {
                "SUPPLEMENTAL_ATTRS_STEP_DESCRIPTION",
                "Select columns to include in the apply output table along with the standard prediction columns. "
                        + "You should include the columns that uniquely identify the cases (individual rows/records)." },
        { "SUPPLEMENTAL_ATTRS_STEP_INITTHREAD", "Initializing Supplemental Attributes List" },

        // finish step
        { "FINISH_STEP_ADVANCED_SETTINGS_DIALOG", "Advanced Settings Dialog" },
        { "FINISH_STEP_ADVANCE_SETTINGS", "&Advanced Settings..." },
        { "FINISH_STEP_RUN_IMMEDIATE", "&Run upon finish" },
        { "ADVANCED_SETTINGS_ENABLE_STEP", "&Enable Step" },
        { "ADVANCED_SETTINGS_REQUIRED_OPTIONS", "Options" },
        { "ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS", "No option is available for this step" },

        // options dialog
        { "OPTION_SAMPLE_DLG_TITLE", "Random Sampling Option Dialog" },
        { "OPTION_STRATIFIED_DLG_TITLE", "Stratified Sampling Option Dialog" },
        { "OPTION_DISCRETIZE_DLG_TITLE", "Discretize Option Dialog" },
        { "OPTION_MISSING_VALUES_DLG_TITLE", "Missing Values Option Dialog" },
        { "OPTION_NORMALIZE_DLG_TITLE", "Normalize Option Dialog" },
        { "OPTION_OUTLIER_DLG_TITLE", "Outlier Option Dialog" },
        { "OPTION_SPLIT_DLG_TITLE", "Split Option Dialog" },
        { "OPTION_STRATIFIED_SPLIT_DLG_TITLE", "Stratified Split Option Dialog" },
        { "OPTION_ROC_THRESHOLD_DLG_TITLE", "ROC Threshold Dialog" },
        { "OPTION_SELECTION_ROC_THRESHOLD_DLG_TITLE", "ROC Threshold Selection Dialog" },
        { "OPTION_TEXT_DLG_TITLE", "Text Option Dialog" },
        {
                "OPTION_ABN_DLG_TITLE",
                "Adaptive Bayes Network Option Dialog" },
        {
                "OPTION_ASSOC_DLG_TITLE",
                "Association Option Dialog" },
        { "OPTION_CLASS_TM_DLG_TITLE", "Classification TestMetrics Option Dialog" },
        {
                "OPTION_SVMC_DLG_TITLE",
                "Classification Support Vector Machine Option Dialog" },
        { "OPTION_SVMR_DLG_TITLE", "Regression Support Vector Machine Option Dialog" },
        { "OPTION_SVMO_DLG_TITLE", "Anomaly Detection Option Dialog" },
        {
                "OPTION_ABN_DLG_TITLE",
                "Adaptive Bayes Network Option Dialog" },
        { "OPTION_DTREE_DLG_TITLE", "Decision Tree Option Dialog" },
        { "OPTION_KMEANS_DLG_TITLE", "KMeans Option Dialog" },
        { "OPTION_NB_DLG_TITLE", "Naive Bayes Option Dialog" },
        { "OPTION_NMF_DLG_TITLE", "Feature Extraction Option Dialog" },
        { "OPTION_OCLUST_DLG_TITLE", "OCluster Option Dialog" },
        { "OPTION_GLMC_DLG_TITLE", "Classification Generalized Linear Model Option Dialog" },
        { "OPTION_GLMR_DLG_TITLE", "Regression Generalized Linear Model Option Dialog" },
        { "OPTION_NB_APPLY_DLG_TITLE", "Naive Bayes Apply Option Dialog" },
        {
                "OPTION_ABN_APPLY_DLG_TITLE",
                "Adaptive Bayes Network Apply Option Dialog" },
        { "OPTION_SVMC_APPLY_DLG_TITLE", "Classification Support Vector Machine Apply Option Dialog" },
        { "OPTION_DTREE_APPLY_DLG_TITLE", "Decision Tree Apply Option Dialog" },
        { "OPTION_KMEANS_APPLY_DLG_TITLE", "KMeans Apply Option Dialog" },
        { "OPTION_OCLUST_APPLY_DLG_TITLE", "OCluster Apply Option Dialog" },
        { "OPTION_NMF_APPLY_DLG_TITLE", "Feature Extraction Apply Option Dialog" },
        {
                "OPTION_GLMC_APPLY_DLG_TITLE",
                "Classification Generalized Linear Model Apply Option Dialog" },
        {
                "OPTION_GLMR_APPLY_DLG_TITLE",
                "Regression Generalized Linear Model Apply Option Dialog" },
        { "OPTION_GENERAL_TAB_TITLE", "General" },
        { "OPTION_ALGORITHM_TAB_TITLE", "Algorithm Settings" },
        { "OPTION_COST_MATRIX_TAB_TITLE", "Cost Matrix" },
        { "OPTION_APPLY_OPTIONS_TAB_TITLE", "Apply Options" },
        { "OPTION_SUPPLEMENTAL_ATTRS_TAB_TITLE", "Supplemental Attributes" },
        { "CLASSIFICATION_TM_OPTIONS_REQUIRED_SETTINGS", "Required Settings" },

        // data usage step
        { "DATA_USAGE_STEP_SUMMARY", "Data Summary" }, { "DATA_USAGE_SELECT_ALL", "&Include All" },
        { "DATA_USAGE_UNSELECT_ALL", "&Exclude All" }, { "DATA_USAGE_RESTORE", "&Restore" },
        { "DATA_USAGE_STEP_TITLE", "Review Data Usage Settings" },
        {
                "DATA_USAGE_DESCRIPTION",
                "Select the target column, and review the column settings.  You can change the column settings to better "
 + "match your understanding of the data.  The default settings have been determined for each column based on the activity type and the characteristics of the data.\n"
 + "The options of changing input and mining type vary based on the algorithm choosen. Click Help for more details." },
        {
                "DATA_USAGE_DESCRIPTION_NOTARGET",
                "Review the column settings.  You can change the column settings to better "
 + "match your understanding of the data. The default settings have been determined for each column based on the activity type and the characteristics of the data.\n"
 + "The options of changing input and mining type vary based on the algorithm choosen. Click Help for more details." },
        { "DATA_USAGE_ALIAS_CONFLICT", "Specified alias is in use. Please enter a unique value." },
        {
                "DATA_USAGE_ONLY_1TEXT",
                "Only one text column can be selected as input.\nPrevious text input selection has been cleared." },
        { "RELATED_TABLES_NO_SPARSE_ALLOWED", "This activity type does not support mappings to sparse data." },
        { "DATA_USAGE_TEXT_ALWAYS_SPARSE", "Text columns cannot be marked as non sparse." },
        {
                "DATA_USAGE_TARGET_TOO_FEW_VALUES", "Target must have more than one distinct value." },
        {
                "DATA_USAGE_TARGET_POSSIBLE_FEW_VALUES", "Target may have less than two distinct values." },
        {
                "DATA_USAGE_TARGET_NOT_SINGLE_VALUE",
                "Target must have one distinct value for Anomaly Detection." },
        {
                "DATA_USAGE_TARGET_NOT_BINARY",
                "Target has more than two distinct values.\n"
 + "Generalized Linear Models algorithm requires binary targets." },
        {
                "DATA_USAGE_TARGET_IS_UNIQUE", "Target appears to be unique. This might not be suitable build data." },
        { "DATA_USAGE_TARGET_IS_NULL", "Target must not be null." },
        {
                "DATA_USAGE_TARGET_IS_UNIQUE_ID", "Unique identifier cannot be selected as target." },
        {
                "DATA_USAGE_RTARGET_NOT_NUMBER", "Target for Regression activity must be of NUMBER, or FLOAT data type." },
        { "DATA_USAGE_RTARGET_NOT_NUMERICAL",
            "Target for Regression activity must have mining type Numerical." },
        {
                "DATA_USAGE_CTARGET_BAD_DATATYPE",
                "Classification target must have data type of VARCHAR2, or NUMBER." },
        { "DATA_USAGE_CTARGET_NOT_CATEGORICAL",
            "Target for Classification activity must have mining type Categorical." },
        {
                "DATA_USAGE_AITARGET_BAD_DATATYPE",
                "Attribute Importance target must have data type of VARCHAR2, NUMBER, FLOAT, or CHAR." },
        {
                "DATA_USAGE_INPUT_IS_UNIQUE", "Unique identifier cannot be selected as input." },
        { "DATA_USAGE_INPUT_IS_ALL_NULL",
            "This input appears to contain no data (all nulls)." },
        { "DATA_USAGE_INPUT_IS_CONSTANT", "This input appears to be a constant (a single value)." },
        { "DATA_USAGE_INPUT_IS_NESTED", "Nested Data type is not valid as input to activity." },
        { "DATA_USAGE_INPUT_BAD_DATATYPE", "Data type not valid for input attribute." },
        {
                "DATA_USAGE_DTINPUT_IS_TEXT",
                "Text mining type is not valid for input to Decision Tree activity." },
        { "DATA_USAGE_UID_NOT_NUMBER",
            "Text inputs require that unique identifier be a NUMBER (not FLOAT). \nCurrent Selection:\n\n" },
        {
                "DATA_USAGE_ALIAS_TOOLONG",
                "Alias name is too long.  Maximum alias length: " },
        {
                "DATA_USAGE_ALIAS_DUPLICATE",
                "Alias name is not unique. Name must not conflict with any other column. " },
        { "DATA_USAGE_ALIAS_NULL", "Alias cannot be empty" },

        // table relationship selection step
        {
                "TABLE_RELATIONSHIP_INTRO",
                "In order to join the related table with your case table, you must first add the key column "
 + "mappings required to perform the join. Then you can define the relationship type." },
        { "TABLE_RELATIONSHIP", "Decision Tree Models do not support One to Many table relationships." },
        { "TABLE_RELATIONSHIP_EDIT_NO_SEL", "Nothing selected. Please select one item to edit." },
        {
                "TABLE_RELATIONSHIP_EDIT_SEL_ONE", "Multiple items selected. Please select one item to edit." },
        { "TABLE_RELATIONSHIP_DEL_NO_SEL", "Nothing selected for deletion." },
        {
                "TABLE_RELATIONSHIP_NO_RELATION",
                "At least one relationship column pair must be defined.\n\n" + "Click \"New\" to add a relationship." },
        {
                "TABLE_RELATIONSHIP_NO_MAPPING",
                "At least one column mapping must be defined." },
        {
                "TABLE_RELATIONSHIP_RELATION_UNDEF", "All column relationships must be defined.\n\n" + "Select all related columns." },
        { "TABLE_RELATIONSHIP_NO_COLUMNS", "At least one column from this related table must be included." },
        { "TABLE_RELATIONSHIP_KEYTBLLBL", "&Key Column Mappings:" },
        { "TABLE_RELATIONSHIP_COLHDR1", "Case Table Column" },
        { "TABLE_RELATIONSHIP_COLHDR2", "Related Table Column" },
        { "TABLE_RELATIONSHIP_TBLNEW", "&New" }, { "TABLE_RELATIONSHIP_TBLDEL", "&Delete" },
        { "TABLE_RELATIONSHIP_SELTBLLBL", "Selected Table Columns:" },
        { "TABLE_RELATIONSHIP_SELCOL_COLHDR1", "Include" },
        { "TABLE_RELATIONSHIP_SELCOL_COLHDR2", "Column Name" },
        { "TABLE_RELATIONSHIP_TYPE", "Relationship Type:" },
        { "TABLE_RELATIONSHIP_TYPE_1TO1",
                "Select columns that you wish to include in the join." },
        { "TABLE_RELATIONSHIP_TYPE_1TON", "Add one to many mappings" },
        { "TABLE_RELATIONSHIP_MAPTBLLBL", "Transactional Column Mappings:" },
        { "TABLE_RELATIONSHIP_MAPCOL_COLHDR1", "Alias" },
        { "TABLE_RELATIONSHIP_MAPCOL_COLHDR2", "Value Column" },
        { "TABLE_RELATIONSHIP_MAPCOL_COLHDR3", "Group By Column" },
        { "TABLE_RELATIONSHIP_MAPCOL_COLHDR4", "Prefix" },
        { "TABLE_RELATIONSHIP_MAPCOL_COLHDR5", "Aggregation" },
        { "TABLE_RELATIONSHIP_MAPCOL_COLHDR6", "Mining Type" },
        { "TABLE_RELATIONSHIP_MAPTBL_NEW", "Ne&w" }, { "TABLE_RELATIONSHIP_MAPTBL_EDT", "&Edit" },
        { "TABLE_RELATIONSHIP_MAPTBL_DEL", "De&lete" },

        // update column mapping dialog
        { "EDIT_MAPPING_TITLE", "Edit Mapping" }, { "EDIT_MAPPING_NEWTITLE", "New Mapping" },
        {
                "EDIT_MAPPING_INTRO",
                "Select the \"Value Column\" you want to aggregate along with an \"Aggregation\" method. "
 + "You may also select the \"Group By\" column to your aggregation level." },
        { "EDIT_MAPPING_VALCOL", "Value Column:" },
        { "EDIT_MAPPING_MININGTYPE", "Mining Type:" },
        { "EDIT_MAPPING_GROUPBY", "Group By:" }, { "EDIT_MAPPING_AGGR", "Aggregation:" },
        { "EDIT_MAPPING_PREFX", "Unique Prefix:" },
        { "EDIT_MAPPING_AUTO", "Automatic" }, { "EDIT_MAPPING_SPARSITY", "Sparsity:" },
        { "EDIT_MAPPING_ISSPARSE", "Data is Sparse" },
        { "EDIT_MAPPING_MAPNAME", "Mapping Name:" },
        { "EDIT_MAPPING_NOTALLOWED", "<Not Allowed>" },
        {
                "EDIT_MAPPING_VALCOLINVALID", "Value Column selection not valid" },
        {
                "EDIT_MAPPING_MAPNAMEMISSING", "Mapping name is required" },
        {
                "EDIT_MAPPING_MAPNAMELENGTH", "Mapping name length cannot exceed 30 characters" },
        {
                "EDIT_MAPPING_VALDATATYPEINVAL", "Value column data type is not allowed: " },
        {
                "EDIT_MAPPING_TEXTINPUTERROR_P1",
                "Text inputs require that unique identifier be a NUMBER. \n" + "Current Selection:\n\nUnique id: " },
        { "EDIT_MAPPING_TEXTINPUTERROR_P2", "\nData Type: " },
        {
                "EDIT_MAPPING_NOSPARSEALLOWED",
                "This activity type does not support mappings to sparse data.  If the "
                        + "data is dense, uncheck Sparsity to continue." },
        {
                "EDIT_MAPPING_GROUP_SAME_AS_VALUE",
                "Value and Group selections can not reference the same column." },

        // data extraction dialog
        { "DATA_SOURCE_EXTRACT_DIALOG_TITLE", "Retrieving Table/View Names" },
        { "DATA_SOURCE_EXTRACT_DESCRIPTION", "Table/View Names are being retrieved." },
        { "OPTION_COST_MATRIX_LOADING", "Loading cost matrix..." },
        {
                "NO_TARGET_SELECTED", "You must select a target" },
        {
                "OPTION_VALIDATING", "Validating input values..." }};

    /**
     * Returns the table itself rather than a copy, so every caller receives the same array object
     * and the same row arrays. A change made to a row through the returned reference would
     * therefore be seen by every later reader of this bundle. Because the table is fixed and the
     * same reference comes back on each call, the result does not depend on call order or on how
     * many times the method runs, and no locking is involved in returning it.
     */
    @Override
    public Object[][] getContents() {
        // No null check or lazy build is needed here. The contents field is static and final and
        // is assigned during class initialization, which completes before any instance can exist
        // to receive this call, so the reference is always set by the time this line runs.
        return contents;
    }
}
