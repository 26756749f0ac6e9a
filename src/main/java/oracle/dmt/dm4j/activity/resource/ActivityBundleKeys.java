/*
 * Declares a flat set of String constants that name localized texts for the activity layer: error
 * and validation messages, run and step states, wizard page titles and instructions, dialog
 * titles, menu labels and table column headers. Nothing here holds state or runs code, so there is
 * no call order to respect; callers reference a field and resolve its text elsewhere by the
 * field's value. For most fields the string equals the field name, but several differ, and only
 * the string has to match the bundle entry. Because every field is a compile-time constant, its
 * value is copied into each class that reads it, so an edited value reaches only classes
 * recompiled afterwards.
 */
package oracle.dmt.dm4j.activity.resource;

/**
 * As an interface, every field is implicitly public, static and final whether or not the modifiers
 * are written, and a class may implement it to use the names unqualified; qualified access such as
 * ActivityBundleKeys.NOT_BUILT works without implementing it.
 */
public interface ActivityBundleKeys {

    /**
     * This first group has no heading comment; it mixes messages for a missing precondition (not
     * built, not tested, no data, no model) with messages for code generation lookups that came
     * back empty.
     */
    public static final String NOT_BUILT = "NOT_BUILT";
    public static final String NOT_TEST = "NOT_TEST";
    public static final String NO_ROC = "NO_ROC";
    public static final String CANNOT_STORE = "CANNOT_STORE";
    public static final String CANNOT_PROCEED_NODATA = "CANNOT_PROCEED_NODATA";
    public static final String CANNOT_PROCEED_TEST_INDEX = "CANNOT_PROCEED_TEST_INDEX";
    public static final String CANNOT_PROCEED_NOMODEL = "CANNOT_PROCEED_NOMODEL";
    /**
     * The field name and the key differ here: the field carries an ACTIVITY_ prefix, but the
     * string is COMMENT_TOO_LONG, so the bundle entry must use that shorter string or the lookup
     * will not find it.
     */
    public static final String ACTIVITY_COMMENT_TOO_LONG = "COMMENT_TOO_LONG";
    /**
     * Length and emptiness are separate keys, so a caller can report each rejection of a name with
     * its own text; no limit value is encoded in either key.
     */
    public static final String ACTIVITY_NAME_TOO_LONG = "ACTIVITY_NAME_TOO_LONG";
    public static final String ACTIVITY_NAME_EMPTY = "ACTIVITY_NAME_EMPTY";
    public static final String MODEL_NOT_BUILT = "MODEL_NOT_BUILT";
    public static final String ACTIVITY_MINING_STEP_NOTASK_FOUND = "ACTIVITY_MINING_STEP_NOTASK_FOUND";
    /**
     * The declaration wraps onto the next line only for width; the literal on that line is the
     * whole value, and it matches the field name.
     */
    public static final String CODEGEN_SUPPLEMENTAL_ATTRIBUTES_NOT_FOUND =
        "CODEGEN_SUPPLEMENTAL_ATTRIBUTES_NOT_FOUND";
    /**
     * Each CODEGEN_ key names one input that code generation looked for, so a caller can report
     * which input was absent rather than giving a single generic failure.
     */
    public static final String CODEGEN_TARGET_ATTRIBUTE_NOT_FOUND = "CODEGEN_TARGET_ATTRIBUTE_NOT_FOUND";
    public static final String CODEGEN_PRIOR_NOT_FOUND = "CODEGEN_PRIOR_NOT_FOUND";
    public static final String CODEGEN_COST_MATRIX_NOT_FOUND = "CODEGEN_COST_MATRIX_NOT_FOUND";
    /**
     * Unlike its neighbours, this key names a failure of generation itself rather than a lookup
     * that found nothing.
     */
    public static final String CODEGEN_CODE_GENERATION_ERROR = "CODEGEN_CODE_GENERATION_ERROR";
    public static final String CODEGEN_TEST_METRIC_NOT_FOUND = "CODEGEN_TEST_METRIC_NOT_FOUND";
    public static final String CODEGEN_BUILD_SETTING_NOT_FOUND = "CODEGEN_BUILD_SETTING_NOT_FOUND";
    public static final String CODEGEN_MODEL_NOT_FOUND = "CODEGEN_MODEL_NOT_FOUND";
    /**
     * Stands apart from the CANNOT_PROCEED_ group by name, so a caller must pick this field
     * explicitly.
     */
    public static final String NO_SPLIT_PROCEED = "NO_SPLIT_PROCEED";

    /** Activity State Localization keys which are used by the activity mining step*/
    public static final String ACTIVITY_SUCCESS = "ACTIVITY_SUCCESS";
    /**
     * Together with ACTIVITY_SUCCESS above, these six keys cover two outcomes (success, error),
     * three in-progress states (starting, running, cancelling) and one end state (cancelled).
     */
    public static final String ACTIVITY_ERROR = "ACTIVITY_ERROR";
    public static final String ACTIVITY_RUNNING = "ACTIVITY_RUNNING";
    public static final String ACTIVITY_STARTING = "ACTIVITY_STARTING";
    public static final String ACTIVITY_CANCELLING = "ACTIVITY_CANCELLING";
    public static final String ACTIVITY_CANCELLED = "ACTIVITY_CANCELLED";

    /** Activity monitor menu and dialog*/
    public static final String ACTIVITY_MONITOR_MENU_VIEW = "ACTIVITY_MONITOR_MENU_VIEW";
    /**
     * Menu labels for the monitor come as three separate keys: view, cancel and remove.
     */
    public static final String ACTIVITY_MONITOR_MENU_CANCEL = "ACTIVITY_MONITOR_MENU_CANCEL";
    public static final String ACTIVITY_MONITOR_MENU_REMOVE = "ACTIVITY_MONITOR_MENU_REMOVE";
    /**
     * Confirmation prompts are separate keys from the menu labels, so a menu item and the question
     * it raises can be worded differently; remove has both a confirmation and a warning key,
     * cancel only a confirmation.
     */
    public static final String ACTIVITY_MONITOR_CANCEL_CONFIRM = "ACTIVITY_MONITOR_CANCEL_CONFIRM";
    public static final String ACTIVITY_MONITOR_REMOVE_CONFIRM = "ACTIVITY_MONITOR_REMOVE_CONFIRM";
    public static final String ACTIVITY_MONITOR_REMOVE_WARNING = "ACTIVITY_MONITOR_REMOVE_WARNING";

    /**
     * One label key followed by three value keys; DATA_UNKNOWN_FORMAT gives a text for a format
     * that is neither the single-record nor the multi-record case.
     */
    public static final String DATA_FORMAT = "DATA_FORMAT";
    public static final String DATA_SINGLE_RECORD = "DATA_SINGLE_RECORD";
    public static final String DATA_MULTI_RECORD = "DATA_MULTI_RECORD";
    public static final String DATA_UNKNOWN_FORMAT = "DATA_UNKNOWN_FORMAT";

    /**
     * Summary, input and comment labels for an activity; each value matches its field name
     * exactly.
     */
    public static final String ACTIVITY_SUMMARY = "ACTIVITY_SUMMARY";
    public static final String ACTIVITY_INPUT = "ACTIVITY_INPUT";
    public static final String ACTIVITY_COMMENTS = "ACTIVITY_COMMENTS";
    /**
     * ACTIVITY_COMMENTS and ACTIVITY_COMMENT differ only by a trailing S, in both field and
     * string, so they are two distinct bundle entries and a typo between them still compiles.
     */
    public static final String ACTIVITY_COMMENT = "ACTIVITY_COMMENT";
    public static final String ACTIVITY_EDIT_COMMENTS = "ACTIVITY_EDIT_COMMENTS";

    /** property sheet titles */
    public static final String ACTIVITY_STEPS = "ACTIVITY_STEPS";
    /**
     * This title key and ACTIVITY_EDIT_COMMENTS above are distinct entries, so the edit action's
     * label and its sheet title can differ.
     */
    public static final String ACTIVITY_COMMENT_EDIT_TITLE = "ACTIVITY_COMMENT_EDIT_TITLE";

    /** property page accessible strings */
    public static final String ACTIVITY_OPTION_TITLE = "ACTIVITY_OPTION_TITLE";
    /**
     * A title key and a key for the case where there is nothing to show sit together.
     */
    public static final String ACTIVITY_NO_OPTION_AVAILABLE = "ACTIVITY_NO_OPTION_AVAILABLE";

    /**
     * Progress and outcome texts for saving and for the apply path; the APPLY_ keys name stages
     * such as validating, syncing with a build and updating from it.
     */
    public static final String ACTIVITY_SAVING = "ACTIVITY_SAVING";
    public static final String ACTIVITY_APPLY_VALIDATING = "ACTIVITY_APPLY_VALIDATING";
    public static final String ACTIVITY_APPLY_SYNCING_WITH_BUILD = "ACTIVITY_APPLY_SYNCING_WITH_BUILD";
    public static final String ACTIVITY_APPLY_UPDATING_FROM_BUILD = "ACTIVITY_APPLY_UPDATING_FROM_BUILD";
    /**
     * These keys name apply-path conditions: no build activity, no mining model, a required
     * resync, and failed sync or reset.
     */
    public static final String ACTIVITY_APPLY_NOBUILD_ACTIVITY = "ACTIVITY_APPLY_NOBUILD_ACTIVITY";
    public static final String ACTIVITY_APPLY_NOMINING_MODEL = "ACTIVITY_APPLY_NOMINING_MODEL";
    public static final String ACTIVITY_APPLY_MUST_RESYNC = "ACTIVITY_APPLY_MUST_RESYNC";
    public static final String ACTIVITY_APPLY_FAILED_SYNC = "ACTIVITY_APPLY_FAILED_SYNC";
    /**
     * Shares its wording with ACTIVITY_FAILED_RESET below but carries an APPLY_ prefix, so the two
     * are separate entries.
     */
    public static final String ACTIVITY_APPLY_FAILED_RESET = "ACTIVITY_APPLY_FAILED_RESET";

    /** properties for resetSteps */
    public static final String ACTIVITY_RESETTING_STEP = "ACTIVITY_RESETTING_STEP";
    /**
     * Singular and plural progress texts are separate keys, each with its own bundle entry.
     */
    public static final String ACTIVITY_RESETTING_STEPS = "ACTIVITY_RESETTING_STEPS";
    public static final String ACTIVITY_RESET = "ACTIVITY_RESET";
    public static final String ACTIVITY_FAILED_RESET = "ACTIVITY_FAILED_RESET";
    /**
     * Button labels for reset and start are separate keys even though they sit in the reset group.
     */
    public static final String ACTIVITY_RESET_BTN = "ACTIVITY_RESET_BTN";
    public static final String ACTIVITY_START_BTN = "ACTIVITY_START_BTN";

    /** mining step result titles */
    public static final String ACTIVITY_OUTPUT_DATA = "ACTIVITY_OUTPUT_DATA";
    /**
     * ACTIVITY_OUTPUT_NONE gives a text for a step with no output, alongside the keys that name
     * each kind of output.
     */
    public static final String ACTIVITY_OUTPUT_NONE = "ACTIVITY_OUTPUT_NONE";
    /**
     * Build and test data outputs have their own keys in addition to the generic
     * ACTIVITY_OUTPUT_DATA above.
     */
    public static final String ACTIVITY_OUTPUT_DATA_BUILD = "ACTIVITY_OUTPUT_DATA_BUILD";
    public static final String ACTIVITY_OUTPUT_DATA_TEST = "ACTIVITY_OUTPUT_DATA_TEST";
    public static final String ACTIVITY_OUTPUT_MODEL = "ACTIVITY_OUTPUT_MODEL";
    public static final String ACTIVITY_OUTPUT_RESULT = "ACTIVITY_OUTPUT_RESULT";
    public static final String ACTIVITY_OUTPUT_TABLE = "ACTIVITY_OUTPUT_TABLE";
    /**
     * Names an index attribute output; like its neighbours its string equals its field name.
     */
    public static final String ACTIVITY_OUTPUT_INDEX_ATTRIB = "ACTIVITY_OUTPUT_INDEX_ATTRIB";

    /** activity step status  */
    public static final String ACTIVITY_STEP_COMPLETE = "ACTIVITY_STEP_COMPLETE";
    /**
     * Status keys for one step, distinct from the activity-level state keys further up; complete
     * and complete-with-warning are separate entries.
     */
    public static final String ACTIVITY_STEP_DISABLED = "ACTIVITY_STEP_DISABLED";
    public static final String ACTIVITY_STEP_COMPLETE_WARNING = "ACTIVITY_STEP_COMPLETE_WARNING";
    public static final String ACTIVITY_STEP_FAILED = "ACTIVITY_STEP_FAILED";
    public static final String ACTIVITY_STEP_RUNNING = "ACTIVITY_STEP_RUNNING";
    public static final String ACTIVITY_STEP_SKIPPED = "ACTIVITY_STEP_SKIPPED";
    /**
     * The last status key has no heading of its own and is followed directly by the tool tip
     * group.
     */
    public static final String ACTIVITY_STEP_CHECK = "ACTIVITY_STEP_CHECK";
    /** tool tips */
    public static final String RESET_STEP_TITLE = "RESET_STEP_TITLE";
    /**
     * Three sampling keys sit among the step titles: a prompt and the two sample kinds, random and
     * stratified.
     */
    public static final String SAMPLE_STEP_PROMPT = "SAMPLE_STEP_PROMPT";
    public static final String SAMPLE_STEP_RANDOM = "SAMPLE_STEP_RANDOM";
    public static final String SAMPLE_STEP_STRATIFIED = "SAMPLE_STEP_STRATIFIED";
    /**
     * Title keys for each step kind; each string equals its field name, so a key can be found by
     * searching for the field name.
     */
    public static final String BUILD_STEP_TITLE = "BUILD_STEP_TITLE";
    public static final String TEST_METRIC_STEP_TITLE = "TEST_METRIC_STEP_TITLE";
    public static final String LIFT_STEP_TITLE = "LIFT_STEP_TITLE";
    public static final String TEST_STEP_TITLE = "TEST_STEP_TITLE";
    /**
     * The ROC threshold selection title and OPTION_SELECTION_ROC_THRESHOLD_DLG_TITLE further down
     * are separate keys for the step and its option dialog.
     */
    public static final String ROC_THRESHOLD_SELECTION_STEP_TITLE = "ROC_THRESHOLD_SELECTION_STEP_TITLE";
    public static final String APPLY_STEP_TITLE = "APPLY_STEP_TITLE";
    public static final String RESIDUAL_PLOT_STEP_TITLE = "RESIDUAL_PLOT_STEP_TITLE";
    public static final String DISCRETIZATION_STEP_TITLE = "DISCRETIZATION_STEP_TITLE";
    public static final String MISSING_VALUES_STEP_TITLE = "MISSING_VALUES_STEP_TITLE";
    public static final String NORMALIZE_STEP_TITLE = "NORMALIZE_STEP_TITLE";
    public static final String OUTLIER_STEP_TITLE = "OUTLIER_STEP_TITLE";
    public static final String SAMPLE_STEP_TITLE = "SAMPLE_STEP_TITLE";
    public static final String SPLIT_STEP_TITLE = "SPLIT_STEP_TITLE";
    /**
     * INDEX and INDEX_TEST titles come in a build and test pair, like TEXT and TEXT_TEST below.
     */
    public static final String INDEX_STEP_TITLE = "INDEX_STEP_TITLE";
    public static final String INDEX_TEST_STEP_TITLE = "INDEX_TEST_STEP_TITLE";
    public static final String TEXT_STEP_TITLE = "TEXT_STEP_TITLE";
    public static final String TEXT_TEST_STEP_TITLE = "TEXT_TEST_STEP_TITLE";

    /**
     * Thirteen steps get an instructions key here, each sharing its prefix with a step title key
     * above: BUILD, ROC_THRESHOLD_SELECTION, APPLY, RESIDUAL_PLOT, DISCRETIZATION, MISSING_VALUES,
     * NORMALIZE, OUTLIER, SAMPLE, SPLIT, TEST_METRIC, TEXT and TEXT_TEST.
     */
    public static final String BUILD_STEP_INSTRUCTIONS = "BUILD_STEP_INSTRUCTIONS";
    /**
     * Wrapped over two lines only for width; the literal equals the field name.
     */
    public static final String ROC_THRESHOLD_SELECTION_STEP_INSTRUCTIONS =
        "ROC_THRESHOLD_SELECTION_STEP_INSTRUCTIONS";
    public static final String APPLY_STEP_INSTRUCTIONS = "APPLY_STEP_INSTRUCTIONS";
    public static final String RESIDUAL_PLOT_STEP_INSTRUCTIONS = "RESIDUAL_PLOT_STEP_INSTRUCTIONS";
    public static final String DISCRETIZATION_STEP_INSTRUCTIONS = "DISCRETIZATION_STEP_INSTRUCTIONS";
    public static final String MISSING_VALUES_STEP_INSTRUCTIONS = "MISSING_VALUES_STEP_INSTRUCTIONS";
    public static final String NORMALIZE_STEP_INSTRUCTIONS = "NORMALIZE_STEP_INSTRUCTIONS";
    public static final String OUTLIER_STEP_INSTRUCTIONS = "OUTLIER_STEP_INSTRUCTIONS";
    public static final String SAMPLE_STEP_INSTRUCTIONS = "SAMPLE_STEP_INSTRUCTIONS";
    public static final String SPLIT_STEP_INSTRUCTIONS = "SPLIT_STEP_INSTRUCTIONS";
    public static final String TEST_METRIC_STEP_INSTRUCTIONS = "TEST_METRIC_STEP_INSTRUCTIONS";
    public static final String TEXT_STEP_INSTRUCTIONS = "TEXT_STEP_INSTRUCTIONS";
    public static final String TEXT_TEST_STEP_INSTRUCTIONS = "TEXT_TEST_STEP_INSTRUCTIONS";

    /** Activity Task Monitor Properties or Messages Keys*/
    public static final String TASK_TERMINATING_TASK = "TASK_TERMINATING_TASK";
    /**
     * Terminating and deleting each come as singular and plural keys with separate bundle entries.
     */
    public static final String TASK_TERMINATING_TASKS = "TASK_TERMINATING_TASKS";
    public static final String TASK_DELETING_TASK = "TASK_DELETING_TASK";
    public static final String TASK_DELETING_TASKS = "TASK_DELETING_TASKS";
    /**
     * A column or field label, set between the progress texts and the menu labels.
     */
    public static final String TASK_NAME = "TASK_NAME";
    public static final String TASK_MENU_VIEW_TASK = "TASK_MENU_VIEW_TASK";
    public static final String TASK_MENU_DELETE_TASK = "TASK_MENU_DELETE_TASK";
    /**
     * The one key in this group that names a condition rather than an action or label.
     */
    public static final String TASK_NO_STEPS_TO_RUN = "TASK_NO_STEPS_TO_RUN";
    /**
     * Stop sits after the other menu keys but belongs with view and delete as a menu label.
     */
    public static final String TASK_MENU_STOP_TASK = "TASK_MENU_STOP_TASK";

    /** instructions for corresponding controls */
    public static final String NB_TITLE = "NB_TITLE";
    /**
     * Title keys per algorithm prefix, used as they stand. The prefixes with a test title are NB,
     * DT, ABN, GLMC, GLMR, SVMC and SVMR; KMEANS, NMF, OCLUSTER and SVM_SC have a title and an
     * apply title; AR and AI have the plain title only.
     */
    public static final String NB_APPLY_TITLE = "NB_APPLY_TITLE";
    public static final String NB_TEST_TITLE = "NB_TEST_TITLE";
    public static final String DT_TITLE = "DT_TITLE";
    public static final String DT_APPLY_TITLE = "DT_APPLY_TITLE";
    public static final String DT_TEST_TITLE = "DT_TEST_TITLE";
    public static final String ABN_TITLE = "ABN_TITLE";
    public static final String ABN_APPLY_TITLE = "ABN_APPLY_TITLE";
    public static final String ABN_TEST_TITLE = "ABN_TEST_TITLE";
    public static final String AR_TITLE = "AR_TITLE";
    public static final String AI_TITLE = "AI_TITLE";
    public static final String KMEANS_TITLE = "KMEANS_TITLE";
    public static final String KMEANS_APPLY_TITLE = "KMEANS_APPLY_TITLE";
    public static final String NMF_TITLE = "NMF_TITLE";
    public static final String NMF_APPLY_TITLE = "NMF_APPLY_TITLE";
    public static final String OCLUSTER_TITLE = "OCLUSTER_TITLE";
    public static final String OCLUSTER_APPLY_TITLE = "OCLUSTER_APPLY_TITLE";
    public static final String GLMC_TITLE = "GLMC_TITLE";
    public static final String GLMC_APPLY_TITLE = "GLMC_APPLY_TITLE";
    public static final String GLMC_TEST_TITLE = "GLMC_TEST_TITLE";
    public static final String GLMR_TITLE = "GLMR_TITLE";
    public static final String GLMR_APPLY_TITLE = "GLMR_APPLY_TITLE";
    public static final String GLMR_TEST_TITLE = "GLMR_TEST_TITLE";
    public static final String SVMC_TITLE = "SVMC_TITLE";
    public static final String SVMC_APPLY_TITLE = "SVMC_APPLY_TITLE";
    public static final String SVMC_TEST_TITLE = "SVMC_TEST_TITLE";
    public static final String SVMR_TITLE = "SVMR_TITLE";
    public static final String SVMR_APPLY_TITLE = "SVMR_APPLY_TITLE";
    public static final String SVMR_TEST_TITLE = "SVMR_TEST_TITLE";
    /**
     * SVM_SC writes its prefix with an underscore, unlike SVMC and SVMR, so the key is formed from
     * that spelling.
     */
    public static final String SVM_SC_TITLE = "SVM_SC_TITLE";
    public static final String SVM_SC_APPLY_TITLE = "SVM_SC_APPLY_TITLE";

    /**
     * Two shared instruction keys come before the per-algorithm ones. The prefix spelling changes
     * here: the title keys above write GLMC and SVMC, the instruction keys write GLM_C and SVM_C,
     * so a key cannot be built by reusing one group's prefix in the other.
     */
    public static final String COMMON_BUILD_INSTRUCTIONS = "COMMON_BUILD_INSTRUCTIONS";
    public static final String COMMON_APPLY_INSTRUCTIONS = "COMMON_APPLY_INSTRUCTIONS";
    /**
     * Build instructions exist for NB, DT, ABN, AR, AI, KMEANS, OCLUSTER, GLM_C, GLM_R, SVM_C,
     * SVM_R, SVM_SC and NMF, thirteen in all.
     */
    public static final String BUILD_NB_INSTRUCTIONS = "BUILD_NB_INSTRUCTIONS";
    public static final String BUILD_DT_INSTRUCTIONS = "BUILD_DT_INSTRUCTIONS";
    public static final String BUILD_ABN_INSTRUCTIONS = "BUILD_ABN_INSTRUCTIONS";
    public static final String BUILD_AR_INSTRUCTIONS = "BUILD_AR_INSTRUCTIONS";
    public static final String BUILD_AI_INSTRUCTIONS = "BUILD_AI_INSTRUCTIONS";
    public static final String BUILD_KMEANS_INSTRUCTIONS = "BUILD_KMEANS_INSTRUCTIONS";
    public static final String BUILD_OCLUSTER_INSTRUCTIONS = "BUILD_OCLUSTER_INSTRUCTIONS";
    public static final String BUILD_GLM_C_INSTRUCTIONS = "BUILD_GLM_C_INSTRUCTIONS";
    public static final String BUILD_GLM_R_INSTRUCTIONS = "BUILD_GLM_R_INSTRUCTIONS";
    public static final String BUILD_SVM_C_INSTRUCTIONS = "BUILD_SVM_C_INSTRUCTIONS";
    public static final String BUILD_SVM_R_INSTRUCTIONS = "BUILD_SVM_R_INSTRUCTIONS";
    public static final String BUILD_SVM_SC_INSTRUCTIONS = "BUILD_SVM_SC_INSTRUCTIONS";
    public static final String BUILD_NMF_INSTRUCTIONS = "BUILD_NMF_INSTRUCTIONS";
    /**
     * Apply instructions exist for eight prefixes: NB, DT, ABN, KMEANS, OCLUSTER, SVM_C, SVM_R and
     * NMF.
     */
    public static final String APPLY_NB_INSTRUCTIONS = "APPLY_NB_INSTRUCTIONS";
    public static final String APPLY_DT_INSTRUCTIONS = "APPLY_DT_INSTRUCTIONS";
    public static final String APPLY_ABN_INSTRUCTIONS = "APPLY_ABN_INSTRUCTIONS";
    public static final String APPLY_KMEANS_INSTRUCTIONS = "APPLY_KMEANS_INSTRUCTIONS";
    public static final String APPLY_OCLUSTER_INSTRUCTIONS = "APPLY_OCLUSTER_INSTRUCTIONS";
    public static final String APPLY_SVM_C_INSTRUCTIONS = "APPLY_SVM_C_INSTRUCTIONS";
    public static final String APPLY_SVM_R_INSTRUCTIONS = "APPLY_SVM_R_INSTRUCTIONS";
    public static final String APPLY_NMF_INSTRUCTIONS = "APPLY_NMF_INSTRUCTIONS";

    /* Error dialog resource keys */
    public static final String ERROR_DIALOG_TITLE = "ERROR_DIALOG_TITLE";
    /**
     * Label keys for the error dialog's fields; each string equals its field name.
     */
    public static final String ERROR_DIALOG_STEP_LABEL = "ERROR_DIALOG_STEP_LABEL";
    public static final String ERROR_DIALOG_ERROR_LABEL = "ERROR_DIALOG_ERROR_LABEL";
    /**
     * A button label key placed among the error dialog's labels.
     */
    public static final String ERROR_DIALOG_WARNING_BUTTON_LABEL = "ERROR_DIALOG_WARNING_BUTTON_LABEL";
    /**
     * A loading text and a load-error text sit with the task state and detail labels, so the
     * dialog can show progress and failure for the same load.
     */
    public static final String ERROR_DIALOG_LOADING = "ERROR_DIALOG_LOADING";
    public static final String ERROR_DIALOG_TASK_STATE = "ERROR_DIALOG_TASK_STATE";
    public static final String ERROR_DIALOG_TASK_DETAIL = "ERROR_DIALOG_TASK_DETAIL";
    public static final String ERROR_DIALOG_TASK_LOAD_ERROR = "ERROR_DIALOG_TASK_LOAD_ERROR";

    /** Warning Dialog Properties */
    public static final String WARNING_DIALOG_TITLE = "WARNING_DIALOG_TITLE";
    /**
     * The warning dialog has only a title and one label key, against the eight keys of the error
     * dialog.
     */
    public static final String WARNING_DIALOG_WARNING_LABEL = "WARNING_DIALOG_WARNING_LABEL";

    /** Transactional Panel Resource Strings */
    public static final String ERROR_APPLY_TABLE_NOT_SELECTED = "ERROR_APPLY_TABLE_NOT_SELECTED";
    /**
     * Two separate conditions for the apply table: none chosen, and a chosen object that is not
     * data.
     */
    public static final String ERROR_APPLY_TABLE_SELECTED_NOT_DATA = "ERROR_APPLY_TABLE_SELECTED_NOT_DATA";

    /** Message parser (activity runtime message factory)*/
    public static final String DATAMINER_UI_EXCEPTION_MESSAGE = "DATAMINER_UI_EXCEPTION_MESSAGE";
    /**
     * Three keys for the message factory: an exception message, a stack trace and a warning
     * message.
     */
    public static final String DATAMINER_UI_STACK_TRACE = "DATAMINER_UI_STACK_TRACE";
    public static final String DATAMINER_UI_WARNING_MESSAGE = "DATAMINER_UI_WARNING_MESSAGE";

    /** Output Viewer Strings */
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_TITLE = "ACTIVITY_OUTPUT_DATA_PICKER_TITLE";
    /**
     * Title and description for the output data picker, followed by its column and field labels.
     */
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_DESC = "ACTIVITY_OUTPUT_DATA_PICKER_DESC";
    /**
     * Each wrapped declaration in this group is one constant whose literal equals its field name.
     */
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_STEP_NAME =
        "ACTIVITY_OUTPUT_DATA_PICKER_STEP_NAME";
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_ACTIVITY_NAME =
        "ACTIVITY_OUTPUT_DATA_PICKER_ACTIVITY_NAME";
    /**
     * Build case and test case labels are separate keys, matching the build and test output keys
     * above.
     */
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_BUILD_CASE =
        "ACTIVITY_OUTPUT_DATA_PICKER_BUILD_CASE";
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_TEST_CASE =
        "ACTIVITY_OUTPUT_DATA_PICKER_TEST_CASE";
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_EXPLAIN =
        "ACTIVITY_OUTPUT_DATA_PICKER_EXPLAIN";
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_MAPPING =
        "ACTIVITY_OUTPUT_DATA_PICKER_MAPPING";
    /**
     * CASE and TRANS are short label keys beside the longer BUILD_CASE and TEST_CASE entries;
     * their strings also equal their field names.
     */
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_CASE = "ACTIVITY_OUTPUT_DATA_PICKER_CASE";
    public static final String ACTIVITY_OUTPUT_DATA_PICKER_TRANS = "ACTIVITY_OUTPUT_DATA_PICKER_TRANS";
    /**
     * Viewer titles for output data and mining results are separate keys from the picker's.
     */
    public static final String ACTIVITY_OUTPUT_DATA_VIEWER_TITLE = "ACTIVITY_OUTPUT_DATA_VIEWER_TITLE";
    public static final String ACTIVITY_OUTPUT_DATA_TITLE_ACTIVITY = "ACTIVITY_OUTPUT_DATA_TITLE_ACTIVITY";
    public static final String ACTIVITY_MINING_RESULT_VIEWER_TITLE = "ACTIVITY_MINING_RESULT_VIEWER_TITLE";

    /** Activity Wizard Name Page Key */
    public static final String NAME_PAGE_INSTRUCTIONS = "NAME_PAGE_INSTRUCTIONS";
    /**
     * Defaults for naming: one base activity name key and one suffix key each for build, test and
     * apply activities.
     */
    public static final String DEFAULT_ACTIVITY_NAME = "DEFAULT_ACTIVITY_NAME";
    public static final String DEFAULT_BUILD_SUFFIX = "DEFAULT_BUILD_SUFFIX";
    public static final String DEFAULT_TEST_SUFFIX = "DEFAULT_TEST_SUFFIX";
    public static final String DEFAULT_APPLY_SUFFIX = "DEFAULT_APPLY_SUFFIX";

    /** Wizard Finish Page Key */
    public static final String FINISH_PAGE_INSTRUCTIONS_BUILD = "FINISH_PAGE_INSTRUCTIONS_BUILD";
    /**
     * The build finish page has its own instructions key; FINISH_PAGE_INSTRUCTIONS is the general
     * one.
     */
    public static final String FINISH_PAGE_INSTRUCTIONS = "FINISH_PAGE_INSTRUCTIONS";

    /** Resource key To identify select-none buttons. */
    public static final String ACTIVITY_NAME_STEP_NAME = "ACTIVITY_NAME_STEP_NAME";
    /**
     * The heading above says select-none buttons, but the group also holds a step name key and
     * three combo box entries.
     */
    public static final String COMMON_COMBOSELECT = "COMMON_COMBOSELECT";
    /**
     * The field is COMMON_COMBOCASE but the string is COMMON_CASE; the bundle entry must use the
     * string.
     */
    public static final String COMMON_COMBOCASE = "COMMON_CASE";
    public static final String COMMON_COMBONONE = "COMMON_COMBONONE";

    /** Resource key To identify Apply Wizard Messages. */
    public static final String APPLY_WIZARD_TITLE = "APPLY_WIZARD_TITLE";
    /**
     * Title, welcome title, welcome description and step name for the apply wizard.
     */
    public static final String APPLY_WELCOME_TITLE = "APPLY_WELCOME_TITLE";
    public static final String APPLY_WELCOME_DESCRIPTION = "APPLY_WELCOME_DESCRIPTION";
    public static final String APPLY_ACTIVITY_STEP_NAME = "APPLY_ACTIVITY_STEP_NAME";

    /** Resource key To identify Test Wizard Messages. */
    public static final String TEST_WIZARD_TITLE = "TEST_WIZARD_TITLE";
    /**
     * The test wizard has the same three opening keys as the apply wizard, plus keys for choosing
     * an activity by type and name.
     */
    public static final String TEST_WELCOME_TITLE = "TEST_WELCOME_TITLE";
    public static final String TEST_WELCOME_DESCRIPTION = "TEST_WELCOME_DESCRIPTION";
    public static final String TEST_CHOOSE_ACTIVITY = "TEST_CHOOSE_ACTIVITY";
    public static final String TEST_CHOOSE_ACTIVITY_TYPE = "TEST_CHOOSE_ACTIVITY_TYPE";
    public static final String TEST_CHOOSE_ACTIVITY_NAME = "TEST_CHOOSE_ACTIVITY_NAME";

    /**
     * Separated by a blank line but part of the test wizard keys; its string equals its field
     * name.
     */
    public static final String TEST_ACTIVITY_STEP_NAME = "TEST_ACTIVITY_STEP_NAME";

    /** Resource key To identify Build Wizard Messages. */
    public static final String BUILD_WIZARD_TITLE = "BUILD_WIZARD_TITLE";
    /**
     * The build wizard's three opening keys, followed by keys whose names carry APPLY_ and TEST_
     * prefixes for choosing a model.
     */
    public static final String BUILD_WELCOME_TITLE = "BUILD_WELCOME_TITLE";
    public static final String BUILD_WELCOME_DESCRIPTION = "BUILD_WELCOME_DESCRIPTION";
    public static final String APPLY_BUILD_ACTIVITY_STEP_NAME = "APPLY_BUILD_ACTIVITY_STEP_NAME";
    public static final String APPLY_SELECT_MODEL_TITLE = "APPLY_SELECT_MODEL_TITLE";
    /**
     * Apply and test each have a model selection instructions key; only apply has a model
     * selection title key.
     */
    public static final String APPLY_SELECT_MODEL_INSTR = "APPLY_SELECT_MODEL_INSTR";
    public static final String TEST_SELECT_MODEL_INSTR = "TEST_SELECT_MODEL_INSTR";

    /** Resource key To identify Select Data Page Messages. */
    public static final String APPLY_SELECT_DATA_STEP_NAME = "APPLY_SELECT_DATA_STEP_NAME";
    /**
     * Data selection keys for the apply and test wizards; apply also has a dialog title key that
     * test does not.
     */
    public static final String APPLY_SELECT_DATA_TITLE = "APPLY_SELECT_DATA_TITLE";
    public static final String APPLY_SELECT_DATA_INSTR = "APPLY_SELECT_DATA_INSTR";
    public static final String APPLY_SELECT_DATA_DLG_TITLE = "APPLY_SELECT_DATA_DLG_TITLE";
    public static final String TEST_SELECT_DATA_STEP_NAME = "TEST_SELECT_DATA_STEP_NAME";
    public static final String TEST_SELECT_DATA_TITLE = "TEST_SELECT_DATA_TITLE";
    public static final String TEST_SELECT_DATA_INSTR = "TEST_SELECT_DATA_INSTR";

    /**
     * A single table selection key with no prefix of its own.
     */
    public static final String SELECT_TABLE = "SELECT_TABLE";

    /**
     * Four column header keys for the validation dialog, ICON, NAME, TYPE and MSG, plus its title
     * key.
     */
    public static final String VALIDATION_DLG_COL_ICON = "VALIDATION_DLG_COL_ICON";
    public static final String VALIDATION_DLG_COL_NAME = "VALIDATION_DLG_COL_NAME";
    public static final String VALIDATION_DLG_COL_TYPE = "VALIDATION_DLG_COL_TYPE";
    public static final String VALIDATION_DLG_COL_MSG = "VALIDATION_DLG_COL_MSG";
    public static final String VALIDATION_DLG_TITLE = "VALIDATION_DLG_TITLE";
    /**
     * Field and string use different infixes here: the fields say ERR or WRN, while most strings
     * say MSG, so searching the bundle by field name will not find these entries.
     */
    public static final String VALIDATION_ERR_NOJOIN_KEY = "VALIDATION_MSG_NOJOIN_KEY";
    public static final String VALIDATION_ERR_WRONG_KEY_TYPE = "VALIDATION_MSG_WRONG_KEY_TYPE";
    public static final String VALIDATION_ERR_WRONG_COL_TYPE = "VALIDATION_MSG_WRONG_COL_TYPE";
    /**
     * Error and warning texts for a missing column are separate entries:
     * VALIDATION_ERR_COL_MISSING and VALIDATION_WRN_COL_MISSING map to different strings.
     */
    public static final String VALIDATION_ERR_COL_MISSING = "VALIDATION_ERR_ERR_COL_MISSING";
    public static final String VALIDATION_WRN_COL_MISSING = "VALIDATION_MSG_COL_MISSING";
    /**
     * Names a missing UID column, as it stands; the string again uses the MSG infix.
     */
    public static final String VALIDATION_ERR_UID_COL_MISSING = "VALIDATION_MSG_UID_COL_MISSING";
    //parameter 1 - datatypes
    public static final String TRANSACTIONAL_DATA_STEP_DESC = "TRANSACTIONAL_DATA_STEP_DESC";

    /** Resource key To identify Define mapping Page Messages. */
    public static final String AR_MAPPING_STEP_DESC = "AR_MAPPING_STEP_DESC";

    /** Resource key To identify Define build algorithm Page Messages of Classification. */
    public static final String BUILD_CLASS_ALGORITHM_STEP_NAME = "BUILD_CLASS_ALGORITHM_STEP_NAME";
    /**
     * Each classification algorithm in this group has a name key; NB, DT, ABN and SVM also have a
     * description key ending in DESCR.
     */
    public static final String BUILD_CLASS_CHOOSE_ALGORITHM = "BUILD_CLASS_CHOOSE_ALGORITHM";
    public static final String BUILD_CLASS_NB_ALGORITHM = "BUILD_CLASS_NB_ALGORITHM";
    public static final String BUILD_CLASS_NB_ALGORITHM_DESCR = "BUILD_CLASS_NB_ALGORITHM_DESCR";
    public static final String BUILD_CLASS_DT_ALGORITHM = "BUILD_CLASS_DT_ALGORITHM";
    public static final String BUILD_CLASS_DT_ALGORITHM_DESCR = "BUILD_CLASS_DT_ALGORITHM_DESCR";
    public static final String BUILD_CLASS_ABN_ALGORITHM = "BUILD_CLASS_ABN_ALGORITHM";
    public static final String BUILD_CLASS_ABN_ALGORITHM_DESCR = "BUILD_CLASS_ABN_ALGORITHM_DESCR";
    public static final String BUILD_CLASS_SVM_ALGORITHM = "BUILD_CLASS_SVM_ALGORITHM";
    public static final String BUILD_CLASS_SVM_ALGORITHM_DESCR = "BUILD_CLASS_SVM_ALGORITHM_DESCR";
    /**
     * The field says GLMC but the string is BUILD_CLASS_GLM_ALGORITHM, so the bundle entry uses
     * the shorter name; neither GLMC nor GLMR has a description key here.
     */
    public static final String BUILD_CLASS_GLMC_ALGORITHM = "BUILD_CLASS_GLM_ALGORITHM";
    public static final String BUILD_CLASS_GLMR_ALGORITHM = "BUILD_CLASS_GLMR_ALGORITHM";

    /** Resource key To identify Define build algorithm Page Messages of clustring. */
    public static final String BUILD_CLUST_ALGORITHM_STEP_NAME = "BUILD_CLUST_ALGORITHM_STEP_NAME";
    /**
     * The clustering description keys end in DESC, not DESCR as in the classification group above,
     * so a suffix cannot be reused across the two groups.
     */
    public static final String BUILD_CLUST_CHOOSE_ALGORITHM = "BUILD_CLUST_CHOOSE_ALGORITHM";
    public static final String BUILD_CLUST_OCLUSTER_ALGORITHM = "BUILD_CLUST_OCLUSTER_ALGORITHM";
    public static final String BUILD_CLUST_OCLUSTER_ALGORITHM_DESC = "BUILD_CLUST_OCLUSTER_ALGORITHM_DESC";
    public static final String BUILD_CLUST_KMEANS_ALGORITHM = "BUILD_CLUST_KMEANS_ALGORITHM";
    public static final String BUILD_CLUST_KMEANS_ALGORITHM_DESC = "BUILD_CLUST_KMEANS_ALGORITHM_DESC";

    /** Resource key To identify build model type Page Messages. */
    public static final String BUILD_MODEL_TYPE_STEP_NAME = "BUILD_MODEL_TYPE_STEP_NAME";
    /**
     * Each model type has a name key and a description key; AR, AI, FEATURE and ANOMALY also have
     * an algorithm key, while CLASS, CLUST and REGRESSION do not.
     */
    public static final String BUILD_MODEL_DESC = "BUILD_MODEL_DESC";
    public static final String BUILD_MODEL_CHOOSE_TYPE = "BUILD_MODEL_CHOOSE_TYPE";
    public static final String BUILD_MODEL_AR = "BUILD_MODEL_AR";
    public static final String BUILD_MODEL_AR_ALGORITHM = "BUILD_MODEL_AR_ALGORITHM";
    public static final String BUILD_MODEL_AR_DESC = "BUILD_MODEL_AR_DESC ";
    public static final String BUILD_MODEL_AI = "BUILD_MODEL_AI";
    public static final String BUILD_MODEL_AI_ALGORITHM = "BUILD_MODEL_AI_ALGORITHM";
    public static final String BUILD_MODEL_AI_DESC = "BUILD_MODEL_AI_DESC";
    public static final String BUILD_MODEL_CLASS = "BUILD_MODEL_CLASS";
    public static final String BUILD_MODEL_CLASS_DESC = "BUILD_MODEL_CLASS_DESC";
    public static final String BUILD_MODEL_CLUST = "BUILD_MODEL_CLUST";
    public static final String BUILD_MODEL_CLUST_DESC = "BUILD_MODEL_CLUST_DESC";
    public static final String BUILD_MODEL_REGRESSION = "BUILD_MODEL_REGRESSION";
    public static final String BUILD_MODEL_REGRESSION_DESC = "BUILD_MODEL_REGRESSION_DESC";
    public static final String BUILD_MODEL_FEATURE = "BUILD_MODEL_FEATURE";
    public static final String BUILD_MODEL_FEATURE_ALGORITHM = "BUILD_MODEL_FEATURE_ALGORITHM";
    public static final String BUILD_MODEL_FEATURE_DESC = "BUILD_MODEL_FEATURE_DESC";
    public static final String BUILD_MODEL_ANOMALY = "BUILD_MODEL_ANOMALY";
    public static final String BUILD_MODEL_ANOMALY_ALGORITHM = "BUILD_MODEL_ANOMALY_ALGORITHM";
    public static final String BUILD_MODEL_ANOMALY_DESC = "BUILD_MODEL_ANOMALY_DESC";
    /**
     * A progress text key for supplemental attributes placed at the end of the model type group.
     */
    public static final String APPLY_SUPPLEMENTALS_PROGRESS_TEXT = "APPLY_SUPPLEMENTALS_PROGRESS_TEXT";

    /** Resource key To identify CaseTable settings Messages. */
    public static final String CASE_TABLE_SELECT_COLUMNS = "CASE_TABLE_SELECT_COLUMNS";
    /**
     * Keys for the case table page covering columns, join, unique id and its data type, and the
     * single-key and no-key cases.
     */
    public static final String CASE_TABLE_JOIN = "CASE_TABLE_JOIN";
    public static final String CASE_TABLE_UID = "CASE_TABLE_UID";
    public static final String CASE_TABLE_UID_DATATYPE = "CASE_TABLE_UID_DATATYPE";
    public static final String CASE_TABLE_SINGLE_KEY = "CASE_TABLE_SINGLE_KEY";
    public static final String CASE_TABLE_NO_KEY = "CASE_TABLE_NO_KEY";
    /**
     * The no-key case has both a label key and a comment key, so the option and its note are
     * worded separately.
     */
    public static final String CASE_TABLE_NO_KEY_COMMENT = "CASE_TABLE_NO_KEY_COMMENT";
    /**
     * Sample settings have a page label key and a separate dialog title key.
     */
    public static final String CASE_TABLE_SAMPLE_SETTINGS = "CASE_TABLE_SAMPLE_SETTINGS";
    public static final String CASE_TABLE_SAMPLE_SETTINGS_TITLE = "CASE_TABLE_SAMPLE_SETTINGS_TITLE";
    public static final String CASE_SAMPLE_SETNGS_INTRO = "CASE_SAMPLE_SETNGS_INTRO";
    /**
     * One type label and two type values, random and TOPN, then a size label.
     */
    public static final String CASE_SAMPLE_TYPE = "CASE_SAMPLE_TYPE";
    public static final String CASE_SAMPLE_RANDOM = "CASE_SAMPLE_RANDOM";
    public static final String CASE_SAMPLE_TOPN = "CASE_SAMPLE_TOPN";
    public static final String CASE_SAMPLE_SIZE = "CASE_SAMPLE_SIZE";

    /** Build related tables page resource */
    public static final String BUILD_RELATED_TABLES_TITLE = "BUILD_RELATED_TABLES_TITLE";
    /**
     * The field ends in _INSTR but the string is BUILD_RELATED_TABLES, so the bundle entry must
     * use that string.
     */
    public static final String BUILD_RELATED_TABLES_INSTR = "BUILD_RELATED_TABLES";

    /** Target Value Extraction Page Resource Keys */
    public static final String TARGET_VALUE_STEP_TITLE = "TARGET_VALUE_STEP_TITLE";
    /**
     * Title, name and description keys for the target value page, the same triple the cost matrix
     * and option pages below use.
     */
    public static final String TARGET_VALUE_STEP_NAME = "TARGET_VALUE_STEP_NAME";
    public static final String TARGET_VALUE_STEP_DESCRIPTION = "TARGET_VALUE_STEP_DESCRIPTION";
    /**
     * Accuracy type has one label key and two value keys, overall and average.
     */
    public static final String TARGET_VALUE_ACCURACY_TYPE = "TARGET_VALUE_ACCURACY_TYPE";
    public static final String TARGET_VALUE_OVERALL_ACCURACY = "TARGET_VALUE_OVERALL_ACCURACY";
    public static final String TARGET_VALUE_AVERAGE_ACCURACY = "TARGET_VALUE_AVERAGE_ACCURACY";
    public static final String TARGET_VALUE_WEIGTH_BUTTON = "TARGET_VALUE_WEIGTH_BUTTON";
    /**
     * Target type likewise has one label and two values, multiclass and binary.
     */
    public static final String TARGET_VALUE_TARGET_TYPE = "TARGET_VALUE_TARGET_TYPE";
    public static final String TARGET_VALUE_MULTICLASS_TARGET = "TARGET_VALUE_MULTICLASS_TARGET";
    public static final String TARGET_VALUE_BINARY_TARGET = "TARGET_VALUE_BINARY_TARGET";
    public static final String TARGET_VALUE_TARGET_SELECTION = "TARGET_VALUE_TARGET_SELECTION";
    /**
     * The extraction dialog's title and description keys, separate from DATA_SOURCE_EXTRACT_* at
     * the end of the interface.
     */
    public static final String TARGET_VALUE_EXTRACT_DIALOG_TITLE = "TARGET_VALUE_EXTRACT_DIALOG_TITLE";
    public static final String TARGET_VALUE_EXTRACT_DESCRIPTION = "TARGET_VALUE_EXTRACT_DESCRIPTION";
    public static final String TARGET_VALUE_SELECT_TARGET = "TARGET_VALUE_SELECT_TARGET";

    /** Cost Matrix resource keys */
    public static final String COST_MATRIX_STEP_TITLE = "COST_MATRIX_STEP_TITLE";
    /**
     * The cost matrix page has the usual title, name and description keys, then keys for where the
     * matrix comes from.
     */
    public static final String COST_MATRIX_STEP_NAME = "COST_MATRIX_STEP_NAME";
    public static final String COST_MATRIX_STEP_DESCRIPTION = "COST_MATRIX_STEP_DESCRIPTION";
    public static final String COST_MATRIX_SELECT_FROM = "COST_MATRIX_SELECT_FROM";
    public static final String COST_MATRIX_BUILD_ACTIVITY = "COST_MATRIX_BUILD_ACTIVITY";
    public static final String COST_MATRIX_TEST_ACTIVITY = "COST_MATRIX_TEST_ACTIVITY";
    /**
     * The field ends in _SELECTION but the string is COST_MATRIX_CHOOSE_TEST_ACTIVITY; the bundle
     * uses the string.
     */
    public static final String COST_MATRIX_TEST_ACTIVITY_SELECTION = "COST_MATRIX_CHOOSE_TEST_ACTIVITY";
    /**
     * A none choice sits beside the build and test sources.
     */
    public static final String COST_MATRIX_NONE_ACTIVITY = "COST_MATRIX_NONE_ACTIVITY";

    /** Define Additional Options Resource Keys */
    public static final String APPLY_OPTIONS_STEP_NAME = "APPLY_OPTIONS_STEP_NAME";
    /**
     * Name, title and description keys for the additional options page.
     */
    public static final String APPLY_OPTIONS_STEP_TITLE = "APPLY_OPTIONS_STEP_TITLE";
    public static final String APPLY_OPTIONS_STEP_DESCRIPTION = "APPLY_OPTIONS_STEP_DESCRIPTION";

    /** Define Suplemental Attributes Resource Keys */
    public static final String SUPPLEMENTAL_ATTRS_STEP_NAME = "SUPPLEMENTAL_ATTRS_STEP_NAME";
    /**
     * The same three keys for supplemental attributes, plus INITTHREAD, whose string equals its
     * field name.
     */
    public static final String SUPPLEMENTAL_ATTRS_STEP_TITLE = "SUPPLEMENTAL_ATTRS_STEP_TITLE";
    public static final String SUPPLEMENTAL_ATTRS_STEP_DESCRIPTION = "SUPPLEMENTAL_ATTRS_STEP_DESCRIPTION";
    public static final String SUPPLEMENTAL_ATTRS_STEP_INITTHREAD = "SUPPLEMENTAL_ATTRS_STEP_INITTHREAD";

    /** Finish Page advanced setting Resouces */
    public static final String FINISH_STEP_ADVANCED_SETTINGS_DIALOG = "FINISH_STEP_ADVANCED_SETTINGS_DIALOG";
    /**
     * The dialog key and this settings key are spelled ADVANCED and ADVANCE respectively, and are
     * two separate entries.
     */
    public static final String FINISH_STEP_ADVANCE_SETTINGS = "FINISH_STEP_ADVANCE_SETTINGS";
    /**
     * Run-immediately is its own key on the finish page.
     */
    public static final String FINISH_STEP_RUN_IMMEDIATE = "FINISH_STEP_RUN_IMMEDIATE";

    /** Advanced Settings */
    public static final String ADVANCED_SETTINGS_ENABLE_STEP = "ADVANCED_SETTINGS_ENABLE_STEP";
    /**
     * Keys for whether options are required, with separate texts for present and absent options.
     */
    public static final String ADVANCED_SETTINGS_REQUIRED_OPTIONS = "ADVANCED_SETTINGS_REQUIRED_OPTIONS";
    public static final String ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS =
        "ADVANCED_SETTINGS_NO_REQUIRED_OPTIONS";

    /** Option Dialogue Resources */
    public static final String OPTION_SAMPLE_DLG_TITLE = "OPTION_SAMPLE_DLG_TITLE";
    /**
     * Option dialog titles for data steps come first, then titles for algorithm option dialogs.
     */
    public static final String OPTION_STRATIFIED_DLG_TITLE = "OPTION_STRATIFIED_DLG_TITLE";
    public static final String OPTION_DISCRETIZE_DLG_TITLE = "OPTION_DISCRETIZE_DLG_TITLE";
    public static final String OPTION_MISSING_VALUES_DLG_TITLE = "OPTION_MISSING_VALUES_DLG_TITLE";
    public static final String OPTION_NORMALIZE_DLG_TITLE = "OPTION_NORMALIZE_DLG_TITLE";
    public static final String OPTION_OUTLIER_DLG_TITLE = "OPTION_OUTLIER_DLG_TITLE";
    public static final String OPTION_SPLIT_DLG_TITLE = "OPTION_SPLIT_DLG_TITLE";
    public static final String OPTION_TEXT_DLG_TITLE = "OPTION_TEXT_DLG_TITLE";
    /**
     * Stratified split has its own title key apart from the plain split key.
     */
    public static final String OPTION_STRATIFIED_SPLIT_DLG_TITLE = "OPTION_STRATIFIED_SPLIT_DLG_TITLE";
    public static final String OPTION_ROC_THRESHOLD_DLG_TITLE = "OPTION_ROC_THRESHOLD_DLG_TITLE";
    /**
     * ROC threshold has two dialog title keys, with and without SELECTION in the name; the wrapped
     * literal matches its field name.
     */
    public static final String OPTION_SELECTION_ROC_THRESHOLD_DLG_TITLE =
        "OPTION_SELECTION_ROC_THRESHOLD_DLG_TITLE";
    public static final String OPTION_ABN_DLG_TITLE = "OPTION_ABN_DLG_TITLE";
    public static final String OPTION_ASSOC_DLG_TITLE = "OPTION_ASSOC_DLG_TITLE";
    public static final String OPTION_CLASS_TM_DLG_TITLE = "OPTION_CLASS_TM_DLG_TITLE";
    public static final String OPTION_SVMC_DLG_TITLE = "OPTION_SVMC_DLG_TITLE";
    public static final String OPTION_SVMR_DLG_TITLE = "OPTION_SVMR_DLG_TITLE";
    public static final String OPTION_SVMO_DLG_TITLE = "OPTION_SVMO_DLG_TITLE";
    /**
     * The algorithm dialog keys write DTREE and OCLUST, not the DT and OCLUSTER prefixes used in
     * the title keys further up.
     */
    public static final String OPTION_DTREE_DLG_TITLE = "OPTION_DTREE_DLG_TITLE";
    public static final String OPTION_KMEANS_DLG_TITLE = "OPTION_KMEANS_DLG_TITLE";
    public static final String OPTION_NB_DLG_TITLE = "OPTION_NB_DLG_TITLE";
    public static final String OPTION_NMF_DLG_TITLE = "OPTION_NMF_DLG_TITLE";
    public static final String OPTION_OCLUST_DLG_TITLE = "OPTION_OCLUST_DLG_TITLE";
    public static final String OPTION_GLMC_DLG_TITLE = "OPTION_GLMC_DLG_TITLE";
    public static final String OPTION_GLMR_DLG_TITLE = "OPTION_GLMR_DLG_TITLE";
    // Apply Options dialogs
    public static final String OPTION_NB_APPLY_DLG_TITLE = "OPTION_NB_APPLY_DLG_TITLE";
    public static final String OPTION_ABN_APPLY_DLG_TITLE = "OPTION_ABN_APPLY_DLG_TITLE";
    public static final String OPTION_SVMC_APPLY_DLG_TITLE = "OPTION_SVMC_APPLY_DLG_TITLE";
    public static final String OPTION_DTREE_APPLY_DLG_TITLE = "OPTION_DTREE_APPLY_DLG_TITLE";
    public static final String OPTION_KMEANS_APPLY_DLG_TITLE = "OPTION_KMEANS_APPLY_DLG_TITLE";
    public static final String OPTION_OCLUST_APPLY_DLG_TITLE = "OPTION_OCLUST_APPLY_DLG_TITLE";
    public static final String OPTION_NMF_APPLY_DLG_TITLE = "OPTION_NMF_APPLY_DLG_TITLE";
    public static final String OPTION_GLMC_APPLY_DLG_TITLE = "OPTION_GLMC_APPLY_DLG_TITLE";
    public static final String OPTION_GLMR_APPLY_DLG_TITLE = "OPTION_GLMR_APPLY_DLG_TITLE";

    /**
     * Tab title keys for option dialogs: general, algorithm, cost matrix, apply options and
     * supplemental attributes.
     */
    public static final String OPTION_GENERAL_TAB_TITLE = "OPTION_GENERAL_TAB_TITLE";
    public static final String OPTION_ALGORITHM_TAB_TITLE = "OPTION_ALGORITHM_TAB_TITLE";
    public static final String OPTION_COST_MATRIX_TAB_TITLE = "OPTION_COST_MATRIX_TAB_TITLE";
    public static final String OPTION_APPLY_OPTIONS_TAB_TITLE = "OPTION_APPLY_OPTIONS_TAB_TITLE";
    public static final String OPTION_SUPPLEMENTAL_ATTRS_TAB_TITLE =
        "OPTION_SUPPLEMENTAL_ATTRS_TAB_TITLE";
    /**
     * A settings key for the CLASS_TM option dialog, which has its own title key above.
     */
    public static final String CLASSIFICATION_TM_OPTIONS_REQUIRED_SETTINGS =
        "CLASSIFICATION_TM_OPTIONS_REQUIRED_SETTINGS";

    /** Resource key To identify Data Usage Page Messages. */
    public static final String DATA_USAGE_STEP_SUMMARY = "DATA_USAGE_STEP_SUMMARY";
    /**
     * Summary, title and two description keys, one used when there is no target.
     */
    public static final String DATA_USAGE_STEP_TITLE = "DATA_USAGE_STEP_TITLE";
    public static final String DATA_USAGE_DESCRIPTION = "DATA_USAGE_DESCRIPTION";
    public static final String DATA_USAGE_DESCRIPTION_NOTARGET = "DATA_USAGE_DESCRIPTION_NOTARGET";
    /**
     * Alias conflicts here; further down, alias too long, duplicate and null are separate keys, so
     * each rejection has its own text.
     */
    public static final String DATA_USAGE_ALIAS_CONFLICT = "DATA_USAGE_ALIAS_CONFLICT";
    public static final String DATA_USAGE_ONLY_1TEXT = "DATA_USAGE_ONLY_1TEXT";
    /**
     * The field says DATA_USAGE but the string is RELATED_TABLES_NO_SPARSE_ALLOWED, so this entry
     * is looked up under a different prefix.
     */
    public static final String DATA_USAGE_NO_SPARSE_ALLOWED = "RELATED_TABLES_NO_SPARSE_ALLOWED";
    public static final String DATA_USAGE_TEXT_ALWAYS_SPARSE = "DATA_USAGE_TEXT_ALWAYS_SPARSE";
    /**
     * Too few values and possibly too few values are separate keys, so a definite finding and a
     * possible one can be worded apart.
     */
    public static final String DATA_USAGE_TARGET_TOO_FEW_VALUES = "DATA_USAGE_TARGET_TOO_FEW_VALUES";
    public static final String DATA_USAGE_TARGET_POSSIBLE_FEW_VALUES =
        "DATA_USAGE_TARGET_POSSIBLE_FEW_VALUES";
    /**
     * Each target check has its own key: not single valued, unique, not binary, null and unique
     * id.
     */
    public static final String DATA_USAGE_TARGET_NOT_SINGLE_VALUE = "DATA_USAGE_TARGET_NOT_SINGLE_VALUE";
    public static final String DATA_USAGE_TARGET_IS_UNIQUE = "DATA_USAGE_TARGET_IS_UNIQUE";
    public static final String DATA_USAGE_TARGET_NOT_BINARY = "DATA_USAGE_TARGET_NOT_BINARY";
    public static final String DATA_USAGE_TARGET_IS_NULL = "DATA_USAGE_TARGET_IS_NULL";
    public static final String DATA_USAGE_TARGET_IS_UNIQUE_ID = "DATA_USAGE_TARGET_IS_UNIQUE_ID";
    /**
     * The R, C and AI prefixes on TARGET are used as they stand; R has two number-related keys, C
     * has a data type and a categorical key, AI has a data type key.
     */
    public static final String DATA_USAGE_RTARGET_NOT_NUMBER = "DATA_USAGE_RTARGET_NOT_NUMBER";
    public static final String DATA_USAGE_RTARGET_NOT_NUMERICAL = "DATA_USAGE_RTARGET_NOT_NUMERICAL";
    public static final String DATA_USAGE_CTARGET_BAD_DATATYPE = "DATA_USAGE_CTARGET_BAD_DATATYPE";
    public static final String DATA_USAGE_CTARGET_NOT_CATEGORICAL = "DATA_USAGE_CTARGET_NOT_CATEGORICAL";
    public static final String DATA_USAGE_AITARGET_BAD_DATATYPE = "DATA_USAGE_AITARGET_BAD_DATATYPE";
    /**
     * Input checks mirror the target checks with their own keys: unique, all null, constant,
     * nested and bad data type.
     */
    public static final String DATA_USAGE_INPUT_IS_UNIQUE = "DATA_USAGE_INPUT_IS_UNIQUE";
    public static final String DATA_USAGE_INPUT_IS_ALL_NULL = "DATA_USAGE_INPUT_IS_ALL_NULL";
    public static final String DATA_USAGE_INPUT_IS_CONSTANT = "DATA_USAGE_INPUT_IS_CONSTANT";
    public static final String DATA_USAGE_INPUT_IS_NESTED = "DATA_USAGE_INPUT_IS_NESTED";
    public static final String DATA_USAGE_INPUT_BAD_DATATYPE = "DATA_USAGE_INPUT_BAD_DATATYPE";
    /**
     * DTINPUT and UID are prefixes as they stand; each names one rejected input case.
     */
    public static final String DATA_USAGE_DTINPUT_IS_TEXT = "DATA_USAGE_DTINPUT_IS_TEXT";
    public static final String DATA_USAGE_UID_NOT_NUMBER = "DATA_USAGE_UID_NOT_NUMBER";
    public static final String DATA_USAGE_ALIAS_TOOLONG = "DATA_USAGE_ALIAS_TOOLONG";
    public static final String DATA_USAGE_ALIAS_DUPLICATE = "DATA_USAGE_ALIAS_DUPLICATE";
    public static final String DATA_USAGE_ALIAS_NULL = "DATA_USAGE_ALIAS_NULL";
    /**
     * Select all, unselect all and restore are button label keys, unlike the message keys above.
     */
    public static final String DATA_USAGE_SELECT_ALL = "DATA_USAGE_SELECT_ALL";
    public static final String DATA_USAGE_UNSELECT_ALL = "DATA_USAGE_UNSELECT_ALL";
    public static final String DATA_USAGE_RESTORE = "DATA_USAGE_RESTORE";

    /** Strings used in table relationship editors. */
    public static final String TABLE_RELATIONSHIP_INTRO = "TABLE_RELATIONSHIP_INTRO";
    /**
     * The field names a specific condition, but its string is the bare TABLE_RELATIONSHIP, so this
     * is the entry the bundle must carry under that short key.
     */
    public static final String TABLE_RELATIONSHIP_DT_NO_1TON = "TABLE_RELATIONSHIP";
    /**
     * Edit and delete with no selection, and edit with a single selection, are separate keys.
     */
    public static final String TABLE_RELATIONSHIP_EDIT_NO_SEL = "TABLE_RELATIONSHIP_EDIT_NO_SEL";
    public static final String TABLE_RELATIONSHIP_EDIT_SEL_ONE = "TABLE_RELATIONSHIP_EDIT_SEL_ONE";
    public static final String TABLE_RELATIONSHIP_DEL_NO_SEL = "TABLE_RELATIONSHIP_DEL_NO_SEL";
    /**
     * No relation, no mapping, undefined relation and no columns are separate conditions, each
     * with its own key.
     */
    public static final String TABLE_RELATIONSHIP_NO_RELATION = "TABLE_RELATIONSHIP_NO_RELATION";
    public static final String TABLE_RELATIONSHIP_NO_MAPPING = "TABLE_RELATIONSHIP_NO_MAPPING";
    public static final String TABLE_RELATIONSHIP_RELATION_UNDEF = "TABLE_RELATIONSHIP_RELATION_UNDEF";
    public static final String TABLE_RELATIONSHIP_NO_COLUMNS = "TABLE_RELATIONSHIP_NO_COLUMNS";
    public static final String TABLE_RELATIONSHIP_KEYTBLLBL = "TABLE_RELATIONSHIP_KEYTBLLBL";
    /**
     * Numbered header keys are told apart only by their suffix digit, so the number, not the
     * position, decides which column label is meant.
     */
    public static final String TABLE_RELATIONSHIP_COLHDR1 = "TABLE_RELATIONSHIP_COLHDR1";
    public static final String TABLE_RELATIONSHIP_COLHDR2 = "TABLE_RELATIONSHIP_COLHDR2";
    public static final String TABLE_RELATIONSHIP_TBLNEW = "TABLE_RELATIONSHIP_TBLNEW";
    public static final String TABLE_RELATIONSHIP_TBLDEL = "TABLE_RELATIONSHIP_TBLDEL";
    public static final String TABLE_RELATIONSHIP_SELTBLLBL = "TABLE_RELATIONSHIP_SELTBLLBL";
    public static final String TABLE_RELATIONSHIP_SELCOL_COLHDR1 = "TABLE_RELATIONSHIP_SELCOL_COLHDR1";
    public static final String TABLE_RELATIONSHIP_SELCOL_COLHDR2 = "TABLE_RELATIONSHIP_SELCOL_COLHDR2";
    /**
     * A relationship type label and two value keys, 1TO1 and 1TON.
     */
    public static final String TABLE_RELATIONSHIP_TYPE = "TABLE_RELATIONSHIP_TYPE";
    public static final String TABLE_RELATIONSHIP_TYPE_1TO1 = "TABLE_RELATIONSHIP_TYPE_1TO1";
    public static final String TABLE_RELATIONSHIP_TYPE_1TON = "TABLE_RELATIONSHIP_TYPE_1TON";
    public static final String TABLE_RELATIONSHIP_MAPTBLLBL = "TABLE_RELATIONSHIP_MAPTBLLBL";
    /**
     * Six mapping column header keys, numbered 1 to 6, then new, edit and delete keys for the
     * mapping table.
     */
    public static final String TABLE_RELATIONSHIP_MAPCOL_COLHDR1 = "TABLE_RELATIONSHIP_MAPCOL_COLHDR1";
    public static final String TABLE_RELATIONSHIP_MAPCOL_COLHDR2 = "TABLE_RELATIONSHIP_MAPCOL_COLHDR2";
    public static final String TABLE_RELATIONSHIP_MAPCOL_COLHDR3 = "TABLE_RELATIONSHIP_MAPCOL_COLHDR3";
    public static final String TABLE_RELATIONSHIP_MAPCOL_COLHDR4 = "TABLE_RELATIONSHIP_MAPCOL_COLHDR4";
    public static final String TABLE_RELATIONSHIP_MAPCOL_COLHDR5 = "TABLE_RELATIONSHIP_MAPCOL_COLHDR5";
    public static final String TABLE_RELATIONSHIP_MAPCOL_COLHDR6 = "TABLE_RELATIONSHIP_MAPCOL_COLHDR6";
    public static final String TABLE_RELATIONSHIP_MAPTBL_NEW = "TABLE_RELATIONSHIP_MAPTBL_NEW";
    public static final String TABLE_RELATIONSHIP_MAPTBL_EDT = "TABLE_RELATIONSHIP_MAPTBL_EDT";
    public static final String TABLE_RELATIONSHIP_MAPTBL_DEL = "TABLE_RELATIONSHIP_MAPTBL_DEL";

    /** Strings used in mappiing editor. */
    public static final String EDIT_MAPPING_EDTTITLE = "EDIT_MAPPING_TITLE";
    /**
     * The field says EDTTITLE but the string is EDIT_MAPPING_TITLE, while EDIT_MAPPING_NEWTITLE
     * keeps its name, so the edit and new titles differ in naming pattern.
     */
    public static final String EDIT_MAPPING_NEWTITLE = "EDIT_MAPPING_NEWTITLE";
    public static final String EDIT_MAPPING_INTRO = "EDIT_MAPPING_INTRO";
    /**
     * Label keys for the mapping editor's fields, from value column through map name.
     */
    public static final String EDIT_MAPPING_VALCOL = "EDIT_MAPPING_VALCOL";
    public static final String EDIT_MAPPING_MININGTYPE = "EDIT_MAPPING_MININGTYPE";
    public static final String EDIT_MAPPING_GROUPBY = "EDIT_MAPPING_GROUPBY";
    public static final String EDIT_MAPPING_AGGR = "EDIT_MAPPING_AGGR";
    public static final String EDIT_MAPPING_PREFX = "EDIT_MAPPING_PREFX";
    public static final String EDIT_MAPPING_AUTO = "EDIT_MAPPING_AUTO";
    public static final String EDIT_MAPPING_SPARSITY = "EDIT_MAPPING_SPARSITY";
    public static final String EDIT_MAPPING_ISSPARSE = "EDIT_MAPPING_ISSPARSE";
    public static final String EDIT_MAPPING_MAPNAME = "EDIT_MAPPING_MAPNAME";
    /**
     * Error keys for the mapping editor follow its labels: not allowed, invalid value column,
     * missing or overlong map name, invalid data type.
     */
    public static final String EDIT_MAPPING_NOTALLOWED = "EDIT_MAPPING_NOTALLOWED";
    public static final String EDIT_MAPPING_VALCOLINVALID = "EDIT_MAPPING_VALCOLINVALID";
    public static final String EDIT_MAPPING_MAPNAMEMISSING = "EDIT_MAPPING_MAPNAMEMISSING";
    public static final String EDIT_MAPPING_MAPNAMELENGTH = "EDIT_MAPPING_MAPNAMELENGTH";
    public static final String EDIT_MAPPING_VALDATATYPEINVAL = "EDIT_MAPPING_VALDATATYPEINVAL";
    /**
     * The text input error comes as two keys, P1 and P2, separate bundle entries.
     */
    public static final String EDIT_MAPPING_TEXTINPUTERROR_P1 = "EDIT_MAPPING_TEXTINPUTERROR_P1";
    public static final String EDIT_MAPPING_TEXTINPUTERROR_P2 = "EDIT_MAPPING_TEXTINPUTERROR_P2";
    public static final String EDIT_MAPPING_NOSPARSEALLOWED = "EDIT_MAPPING_NOSPARSEALLOWED";
    /**
     * Names the case where the group-by column equals the value column.
     */
    public static final String EDIT_MAPPING_GROUP_SAME_AS_VALUE = "EDIT_MAPPING_GROUP_SAME_AS_VALUE";

    /**
     * A loading text for the cost matrix option, apart from the cost matrix tab title.
     */
    public static final String OPTION_COST_MATRIX_LOADING = "OPTION_COST_MATRIX_LOADING";
    /**
     * A no-target message with no prefix, unlike the DATA_USAGE_ target keys.
     */
    public static final String NO_TARGET_SELECTED = "NO_TARGET_SELECTED";

    /** Resource key to identify Option Validating message */
    public static final String OPTION_VALIDATING = "OPTION_VALIDATING";

    /** Strings for data target value extraction. */
    public static final String DATA_SOURCE_EXTRACT_DIALOG_TITLE = "DATA_SOURCE_EXTRACT_DIALOG_TITLE";
    /**
     * Title and description keys for data source extraction, separate from the
     * TARGET_VALUE_EXTRACT_ pair.
     */
    public static final String DATA_SOURCE_EXTRACT_DESCRIPTION = "DATA_SOURCE_EXTRACT_DESCRIPTION";

}
