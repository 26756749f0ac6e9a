/*
 * Supplies the display text for the data-mining wizards, dialogs, viewers and code-generation
 * screens as one table of key and value rows. Most keys are constants that the class takes in
 * through UIBundleKeys, and two rows use the literal strings "Name" and "Value" as their keys.
 * Each value is the text to show, and some values hold numbered markers such as {0} and {1} that
 * the caller must fill in. The table is built once, as a static array, when the class is
 * initialized. getContents overrides the method declared by its DM4JListResourceBundle base type
 * and hands back that same array.
 */
package oracle.dmt.dm4j.wizard.resources;

import oracle.dmt.dm4j.DM4JListResourceBundle;

/**
 * The UIBundle contains all resources for the DM4J UI.
 *
 * @see UIBundleKeys
 */

public class UIBundle extends DM4JListResourceBundle implements UIBundleKeys {

    /**
     * Each inner array is one row: element 0 is the key and element 1 is the text. Several keys
     * appear in more than one row, for example WIZARD_STEP, DATA_STEP_NAME, ERROR_DIALOG_TITLE
     * (first "Application error", later "Application Error") and
     * OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL ("&Lower Tail", then "&Lower Value"). Which of those
     * rows a lookup returns depends on the code that reads this array, so a change to such a text
     * must be made in every row that uses the key. Values built with + are compile-time constants
     * and are stored as one joined string. The '&' characters are kept exactly as written. The
     * field is package-private and final, so other classes in this package can read the same rows.
     * Its elements can still be replaced, because final fixes only the array reference.
     */
    static final Object[][] contents = {

    // common to all wizard dialogs.
    {WIZARD_STEP, "Step"},
    {WIZARD_STEP_OF, "of"},
    {CLICK_NEXT, "Click Next to continue."},

    // Welcome page
    {WELCOME_TRANSFORMATION_CLOSER,
     "Once the view is created, it will appear in the navigator tree and its details will be displayed."},

    // ********** All transformation wizards
    // View name dialog
    {VIEW_NAME_STEP_NAME, "Name"},
    {VIEW_NAME_STEP_DESCRIPTION, "Specify the name of the view you want created."},
    {VIEW_TABLE_NAME_STEP_DESCRIPTION, "Specify the name of the table or view you want created."},
    {VIEW_NAME_COMMENT_TEMPLATE, "Created by {0}. Data source is Schema: {1}, Table: {2}."},
    {VIEW_NAME_COMMENT, "&Comment:"},
    {VIEW_NAME_HEADER, "View:"},
    {VIEW_NAME_CREATE, "Create As:"},
    {VIEW_NAME_CREATE_TABLE, "Ta&ble"},
    {VIEW_NAME_CREATE_VIEW, "&View"},
    {VIEW_NAME_CREATE_VIEW_WARNING, "- option does not guarantee repeatability."},

    // Open File dialog
    {OPEN_FILE_STEP_NAME, "Name"},
    {OPEN_FILE_STEP_DESCRIPTION, "Please click on the browse button to select a file."},
    {OPEN_FILE_FILENAME, "&Filename"},
    {OPEN_FILE_BROWSE, "B&rowse"},

    // data dialog.
    {DATA_STEP_NAME, "Data"},
    {JOIN_DATA_STEP_NAME, "Additional Data"},
    {SCHEMA_NAME, "&Schema:"},
    {TABLE_NAME, "&Table/View:"},
    {DATA_FORMAT_DESCRIPTION, "Do the cases span multiple database records?"},
    {SINGLE_RECORD_CASE_OPTION, "S&ingle record per case"},
    {MULTIPLE_RECORD_CASE_OPTION, "Multi&ple record per case"},
    {DATA_FORMAT_DETAILS_BUTTON, "&Format Details..."},
    {DATA_SYNCHRONIZE_BUTTON, "S&ynchronize..."},
    {DATA_TABLE_DETAILS, "Getting Table Details"},

    // Transformation data dialog.
    {MRC_DATA_TRANSFORM_STEP_DESCRIPTION, "Select the data you want as input to your transformation."},
    {MRC_DATA_TRANSFORM_STEP2_DESCRIPTION, "Select whether your data is single or multiple records per case."},
    {DATA_TRANSFORM_STEP_DESCRIPTION, "Select the data you want as input to your transformation."},

    // MRC Format Dialog
    {MRC_FORMAT_DIALOG_TITLE, "Multiple Record Case Format"},
    {MRC_FORMAT_DESCRIPTION,
     "You would use a multiple record case format when either you have data that exceeds 1000 attributes or your data is sparse (not many attributes have values).  To use this format you must have already prepared the data in the required format.\n\nMap the required columns to the actual columns in your data. Note: Column selections have been limited to only valid column types. Click \"Help\" for details."},
    {MRC_FORMAT_SEQUENCE_ID, "&Sequence Id:"},
    {MRC_FORMAT_HINT_SEQUENCE_ID, "(Identifies each case)"},
    {MRC_FORMAT_ATTRIBUTE_NAME, "&Attribute:"},
    {MRC_FORMAT_DATA_SOURCE, "Data Source:"},
    {MRC_FORMAT_HINT_ATTRIBUTE_NAME, "(Example: \"Color\")"},
    {MRC_FORMAT_VALUE, "&Value:"},
    {MRC_FORMAT_HINT_VALUE, "(Example: Color value of \"1\")"},
    {MRC_FORMAT_SINGLE_METRIC, "Single-metric"},

    // Show transform dialog
    {SHOW_TRANSFORM_DIALOG_TITLE, "Show Tranform"},
    {SHOW_TRANSFORM_DESCRIPTION,
     "You can view either the SQL used to generate your preview results or the SQL(PL/SQL) which will be used to create your view(s) or table(s)."},
    {SHOW_TRANSFORM_SQL, "Generated SQL display options:"},
    {SHOW_TRANSFORM_CREATE_SQL_OPTION, "&Creation SQL"},
    {SHOW_TRANSFORM_PREVIEW_SQL_OPTION, "&Preview SQL"},
    {SHOW_TRANSFORM_SHOW_PACKAGE_OPTION, "Show P&ackage"},
    {SHOW_TRANSFORM_SHOW_PACKAGE_BODY_OPTION, "Show Package &Body"},

    // Preview transform dialog
    {FINISH_PREVIEW_DIALOG_TITLE, "Preview Transformation"},
    {FINISH_PREVIEW_DESCRIPTION,
     "You can preview the results of your transformation as well as view the SQL used to generate your preview results. Optionally, if you have selected to generate a stored procedure, you can view the details of the stored procedure here as well."},
    {FINISH_PREVIEW_PREVIEW_TAB, "Preview"},
    {FINISH_PREVIEW_SQL_TAB, "SQL"},
    {FINISH_PREVIEW_PACKAGE_TAB, "Package"},
    {FINISH_PREVIEW_PROCEDURE_TAB, "Procedure"},

    // Show AdvancedSQL dialog
    {CREATION_SQL_DIALOG_TITLE, "Advanced SQL Preview"},
    {CREATION_SQL_DESCRIPTION,
     "The following SQL is the actual SQL that will be executed when you finish the wizard. This may be useful to you if you experience problems with the wizard completing successfully."},

    // Select Column Dialog
    {MRC_FORMAT_SELECT_COLUMN_DIALOG_TITLE, "Select Column"},
    {MRC_FORMAT_SELECT_COLUMN_DESCRIPTION, "Select a column to use in mapping to the Multiple Record Format."},

    // *** General Transformation Wizard Finish Step ***
    {FINISH_STEP_NAME, "Finish"},
    {FINISH_STEP_DESCRIPTION, "When you click finish, your view will be generated."},
    {CG_ODMR_FINISH_STEP_DESCRIPTION, "When you click finish, the sql script will be saved to disk."},
    {CG_JDEV_OFF_FINISH_STEP_DESCRIPTION,
     "When you click finish, the packages/types will be saved to the offline database."},
    {CG_JDEV_ON_FINISH_STEP_DESCRIPTION, "When you click finish, the packages/types will be saved to the database."},
    {FINISH_STEP_SUCCESS_MESG, "{0} is complete."},
    {FINISH_STEP_PREVIEW, "&Preview Transform..."},
    {CG_FINISH_STEP_PREVIEW, "&Preview Generated Code..."},
    {FINISH_STEP_SHOW_SQL, "&Show SQL..."},
    {FINISH_STEP_GENERATE_PROC, "&Generate stored procedure"},
    {FINISH_STEP_ADVANCED_SQL, "&Advanced SQL ..."},

    // Advanced Package Settings
    {CG_FINISH_DIALOG_TITLE, "Generating code"},
    {CG_FINISH_DIALOG_DESC, "Your code is being generated"},
    {PACKAGE_SETTINGS_DIALOG_TITLE, "Stored Procedure Settings"},
    {PACKAGE_SETTINGS_DESCRIPTION, "You can change the default settings used in creating the stored procedure."},
    {PACKAGE_SETTINGS_PACKAGE_NAME, "Package &Name:"},
    {PLSQL_PROCEDURE_COMMENT,
     "Generated Oracle Data Mining Procedure created during the invocation of a ODM Transformation Wizard. Comment from view generated at that time: {0}"},

    {NEW_BUTTON, "Ne&w..."},
    {ADD_BUTTON, "&Add..."},

    {EDIT_BUTTON, "&Edit..."},

    {DELETE_BUTTON, "&Delete"},

    {SELECT_BUTTON, "Selec&t"},
    {UNSELECT_BUTTON, "&UnSelect"},
    {SELECT_ALL_BUTTON, "Select &All"},
    {DESELECT_ALL_BUTTON, "U&nselect All"},
    {DEFINE_BUTTON, "&Define..."},
    {CLEAR_BUTTON, "C&lear..."},
    {COPY_BUTTON, "&Copy..."},
    {PASTE_BUTTON, "&Paste..."},
    {REFRESH_BUTTON, "&Refresh"},
    {YES, "&Yes"},
    {NO, "N&o"},

    // action buttons
    {TRANSFORM_BUTTON, "&Transform..."},
    {NONE_ACTION_BUTTON, "N&one"},
    {COPY_ACTION_BUTTON, "&Copy"},
    {PASTE_ACTION_BUTTON, "&Paste"},

    {CLOSE_BUTTON, "&Close"},
    {ATTRIBUTE_COUNT, "Attribute Count:"},
    {CASE_COUNT, "Case Count:"},
    {SAMPLE_CASE_COUNT, "Sample Case Count:"},
    {COUNT, "Count:"},
    {GET_CASE_COUNT, "&Retrieve Case Count..."},
    {PERCENTAGE, "Percentage:"},
    {NAME, "N&ame:"},
    {COMMENT, "&Comment:"},
    {COPY_CLIPBOARD, "Copy &To Clipboard..."},
    {SAVE_TO_FILE, "Save To &File..."},
    {SETTINGS, "&Settings..."},
    {HISTOGRAM, "Hi&stogram"},
    {TABLE_NAME_ONLY, "Table"},
    {COLUMN_NAME_ONLY, "Column"},
    {UNKNOWN_VALUE, "Unknown"},
    {MEAN, "Mean"},
    {MIN, "M&in"},
    {MAX, "M&ax"},
    {MODE, "Mode"},
    {NONE, "None"},
    {ZERO, "Zero"},
    {SPARSE, "Sparse"},

    // standard dialog titles
    {ERROR_DIALOG_TITLE, "Application error"},
    {WARNING_DIALOG_TITLE, "Application warning"},
    {CONFIRMATION_DIALOG_TITLE, "Application confirmation"},
    {INFORMATIONAL_DIALOG_TITLE, "Application informational"},
    {SYSTEM_ERROR_DIALOG_TITLE, "Unrecoverable system error"},
    {UI_ERROR_DIALOG_TITLE, "User error"},

    // general preview data
    {SHOW_PREVIEW_DIALOG_TITLE, "Show Preview"},
    {SHOW_PREVIEW_DESCRIPTION, "Preview result data."},

    // ********** Sampling Transformation Wizard
    {SAMPLE_TRANSFORM_WIZARD_NAME, "Random Sample Transformation Wizard"},
    {WELCOME_TRANSFORMATION_SAMPLE_INTRO, "Welcome to the Sample Transformation Wizard."},
    {WELCOME_TRANSFORMATION_SAMPLE_LINE1,
     "This wizard allows you to create a random sample table or view using a base table or view."},
    {WELCOME_TRANSFORMATION_SAMPLE_LINE2,
     "User can specify the sampling size either by case count or as a percentage."},
    {WELCOME_TRANSFORMATION_SAMPLE_CLOSER,
     "Once the view is created, it will appear in the navigator tree and the view details will be displayed."},

    {SAMPLE_SETTINGS_STEP_NAME, "Sampling"},
    {SAMPLE_SETTINGS_STEP_DESCRIPTION,
     "You can edit fields to set size of case count or percentage. You can change random seed."},
    {SAMPLE_SETTINGS_BOX_TITLE, "Sample size"},
    {SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES, "Total number of cases"},
    { SAMPLE_SETTINGS_NUMBER_OF_CASES, "N&umber of cases:" },
    { SAMPLE_SETTINGS_PERCENTAGE_OF_CASES, "&Percentage of cases:" },
    {SAMPLE_SETTINGS_RANDOM_NUMBER_SEED, "&Random Number Seed:"},
    {SAMPLE_SETTINGS_ADVANCED, "&Advanced"},

    { SAMPLE_ADVANCED_STRAT_SETTINGS, "Specify random number seed" },
    { SAMPLE_ADVANCED_STRATIFIED_SETTINGS_DIALOG_DESCRIPTION, "You can change the sample seed value." },
    {SAMPLE_TYPE, "Sampling Type:"},
    {SAMPLE_RANDOM, "R&andom"},
    {SAMPLE_STRATIFIED, "S&tratified"},

    // ********** Compute Field Transformation Wizard
    {COMPUTEFIELD_TRANSFORM_WIZARD_NAME, "Compute Field Transformation Wizard"},
    {WELCOME_TRANSFORMATION_COMPUTEFIELD_INTRO, "Welcome to the Compute Field Transformation Wizard."},
    {WELCOME_TRANSFORMATION_COMPUTEFIELD_LINE1,
     "This wizard allows you to create a view with one or more new fields "},
    {WELCOME_TRANSFORMATION_COMPUTEFIELD_LINE2, "calculated from fields in input data view, or table."},
    {WELCOME_TRANSFORMATION_COMPUTEFIELD_CLOSER, "Once the view is created, it will appear in the navigator tree."},

    {TRANSFORMATION_COMPUTEFIELD_DATA_STEP_DESCRIPTION,
     "Select the data you want as input for Compute Field transformation."},

    {COMPUTEFIELD_SEL_COL_PAGE_DESCRIPTION,
     "Choose the columns that you would like to be included in the new view."},
    {COMPUTEFIELD_SEL_COL_STEP_NAME, "Choose Columns"},

    {COMPUTEFIELD_SETTINGS_PAGE_DESCRIPTION,
     "You can define one or more new columns to be created.  To add a new column, click New. To edit a column definition, click Edit. To delete a column definition, click Delete."},
    {COMPUTEFIELD_SETTINGS_STEP_NAME, "Define New Columns"},
    {COMPUTEFIELD_SETTINGS_SELECT_SINGLE_ITEM, "Please select a single item to edit"},
    {COMPUTEFIELD_SETTINGS_SELECT_AN_ITEM, "Please select an item to edit"},
    {COMPUTEFIELD_SETTINGS_DELETE_ITEM, "Delete selected items?"},
    {COMPUTEFIELD_SETTINGS_SELECT_ITEM_DELETE, "Please select one or more items to delete"},

    {COMPUTEFIELD_FINISH_STEP_DESCRIPTION,
     "You are now ready to create the new view.  Click finish to proceed. "},

    // ********** Split Transformation Wizard
    {SPLIT_TRANSFORM_WIZARD_NAME, "Split Transformation Wizard"},
    {WELCOME_TRANSFORMATION_SPLIT_INTRO, "Welcome to the Split Transformation Wizard."},
    {WELCOME_TRANSFORMATION_SPLIT_LINE1,
     "This wizard allows you to split a table or view into a build and test table"},
    {WELCOME_TRANSFORMATION_SPLIT_LINE2,
     "of randomized data in support of Classification Models."},
    {WELCOME_TRANSFORMATION_SPLIT_CLOSER,
     "Once the tables are created, they will appear in the navigator tree and the build table details will be displayed."},

    {TRANSFORMATION_SPLIT_DATA_STEP_DESCRIPTION, "Select the data you want as input for transformation split."},

    {SPLIT_NAME_STEP_NAME, "Name"},
    {SPLIT_NAME_STEP_DESCRIPTION, "Specify the names of the build and test tables you want created."},
    {SPLIT_NAME_BUILD_TABLE_NAME, "Build T&able:"},
    {SPLIT_NAME_TABLE_COMMENT, "&Comment:"},
    {SPLIT_NAME_BUILD_TABLE_COMMENT, "&Comment:"},
    {SPLIT_NAME_TEST_TABLE_COMMENT, "C&omment:"},
    {SPLIT_NAME_TEST_TABLE_NAME, "T&est Table:"},
    {SPLIT_NAME_TABLE_NAME, "Name:"},
    {SPLIT_NAME_CREATE, "Create As:"},
    {SPLIT_NAME_CREATE_TABLE, "&Tables"},
    {SPLIT_NAME_CREATE_VIEW, "&Views"},

    {COUNTING_CASES_DIALOG_TITLE, "Counting Cases"},
    {COUNTING_CASES_DIALOG_DESCRIPTION, "Counting the number of cases in your data."},

    {ATTRIBUTE_VALUE_COUNT_DIALOG_TITLE, "Attribute Value Counts"},
    {ATTRIBUTE_CASES_DIALOG_TITLE, "Counting the number of attribute values in the selected attributes."},

    {SPLIT_SETTINGS_STEP_DESCRIPTION,
     "You can adjust the percentage of cases allocated to the test and build tables."},
    {SPLIT_SETTINGS_STEP_NAME, "Split"},
    {SPLIT_SETTINGS_BUILD_TABLE, "Build Table"},
    {SPLIT_SETTINGS_TEST_TABLE, "Test Table"},
    {SPLIT_SETTINGS_TOTAL_CASE_COUNT, "Total Case Count:"},
    {SPLIT_SETTINGS_RANDOMIZE, "&Randomize Before Split"},

    {SPLIT_FINISH_STEP_DESCRIPTION, "When you click finish, your tables or views will be generated. "},

    // ********** Stratified Split Transformation Wizard
    {STRATIFIED_SPLIT_TRANSFORM_WIZARD_NAME, "Stratified Split Transformation Wizard"},
    { WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_INTRO, "Welcome to the Stratified Split Transformation Wizard." },
    { WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE1, "This wizard allows you to create stratified split build and test tables or views using a base table or view." },
    { WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE2, "User can select an attribute to be used to stratify the split." },
    { WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_CLOSER, "Once the tables are created, they will appear in the navigator tree and the build table details will be displayed." },

    {TRANSFORMATION_FINISH_DIALOG_TITLE, "Creating Tranformation"},
    {TRANSFORMATION_FINISH_DIALOG_DESC, "Your transformation is being generated."},
    {TRANSFORMATION_FINISH_UPPER_DESC, "Finishing transformation wizard."},
    {TRANSFORMATION_FINISH_LOWER_STEP_1, "Generating transformation."},
    {TRANSFORMATION_FINISH_LOWER_STEP_2, "Creating stored procedure package."},
    {TRANSFORMATION_FINISH_LOWER_STEP_3, "Creating stored procedure body."},

    { FILEIMPORT_FINISH_DIALOG_TITLE, "Importing File"},
    { FILEIMPORT_FINISH_DIALOG_DESC, "Your file is being imported."},

    { FILEIMPORT_SETTINGS_COLUMN_NAME, "Column Name"},
    { FILEIMPORT_SETTINGS_DATA_TYPE, "Data Type"},
    { FILEIMPORT_SETTINGS_DATA_SIZE , "Data Size/Format"},
    { FILEIMPORT_SETTINGS_NULL_IF, "Null If"},

    { FILTER2D_TRANSFORM_WIZARD_NAME, "Filter Single-Record Wizard"},
    { WELCOME_TRANSFORMATION_FILTER2D_INTRO, "Welcome to the Filter Single-Record Transformation Wizard."},
    { WELCOME_TRANSFORMATION_FILTER2D_LINE1, "This wizard allows you to create a view that selects the rows "},
    { WELCOME_TRANSFORMATION_FILTER2D_LINE2, "based on the criteria you specify."},

    { FILTER2D_SETTINGS_STEP_NAME, "Specify filter conditions."},
    { FILTER2D_SETTINGS_STEP_DESCRIPTION, "Specify filter conditions (WHERE clause)."},
    { FILTER2D_SETTINGS_BUILDER, "&Filter"},

    { AGGREGATE_TRANSFORM_WIZARD_NAME, "Aggregate Transformation Wizard"},
    { WELCOME_TRANSFORMATION_AGGREGATE_INTRO, "Welcome to the Aggregate Transformation Wizard."},
    { WELCOME_TRANSFORMATION_AGGREGATE_LINE1, "This wizard allows you to create an aggregation view "},
    { WELCOME_TRANSFORMATION_AGGREGATE_LINE2, "from the original source table or view."},

    { AGGREGATE_SETTINGS_STEP_NAME, "Specify Aggregation."},
    { AGGREGATE_SETTINGS_STEP_DESCRIPTION,
      "You can define one or more new aggregate functions to be created.  To add a new function, click New. To edit a function definition, click Edit. To delete a function definition, click Delete."},
    { AGGREGATE_SETTINGS_ADD, "Ne&w..."},
    { AGGREGATE_SETTINGS_EDIT, "&Edit..."},
    { AGGREGATE_SETTINGS_DELETE, "&Delete..."},
    { AGGREGATE_SETTINGS_SELECT_SINGLE_ITEM, "Please select a single item to edit"},
    { AGGREGATE_SETTINGS_SELECT_AN_ITEM, "Please select an item to edit"},
    { AGGREGATE_SETTINGS_DELETE_ITEM, "Delete selected items?"},
    { AGGREGATE_SETTINGS_SELECT_ITEM_DELETE, "Please select one or more items to delete"},

    { AGGREGATE_FUNCTION_DIALOG_TITLE, "Expression"},
    { AGGREGATE_FUNCTION_STEP_DESCRIPTION,
      "Create an aggregation function expression by selecting values for each of the choice boxes below."},
    { AGGREGATE_FUNCTION_NAME, "&Name:"},
    { AGGREGATE_FUNCTION, "&Function:"},
    { AGGREGATE_FUNCTION_ALL_DISTINCT, "&ALL/DISTINCT:"},
    { AGGREGATE_FUNCTION_PARAMETER, "&Parameter:"},

    { AGGREGATE_TABLE_SETTINGS_STEP_DESCRIPTION,
      "Specify GROUP BY, or HAVING clauses to the aggregation query."},
    { AGGREGATE_TABLE_SETTINGS_GROUP_BY, "&Group By"},
    { AGGREGATE_TABLE_SETTINGS_HAVING, "H&aving"},

    { AGGREGATE_GROUP_BY_DIALOG_TITLE, "Group By Clause"},
    { AGGREGATE_GROUP_BY_DESCRIPTION, "Select attributes to include in group by clause."},
    { AGGREGATE_GROUP_BY_AVAILABLE_ATTRIBUTES, "&Available Attributes"},
    { AGGREGATE_GROUP_BY_SELECTED_ATTRIBUTES, "&GROUP BY Attributes"},
    { AGGREGATE_GROUP_BY_UP, "&Up"},
    { AGGREGATE_GROUP_BY_DOWN, "&Down"},

    // ********** File Import Transformation Wizard
    {FILEIMPORT_TRANSFORM_WIZARD_NAME, "File Import Wizard"},
    {WELCOME_TRANSFORMATION_FILEIMPORT_INTRO, "Welcome to the File Import Wizard."},
    {WELCOME_TRANSFORMATION_FILEIMPORT_LINE1, "This wizard allows you to import data into a database "},
    {WELCOME_TRANSFORMATION_FILEIMPORT_LINE2, "from your selected data file."},
    {WELCOME_TRANSFORMATION_FILEIMPORT_CLOSER,
     "Once the file is imported, the data import details will be displayed."},

    {FILEIMPORT_FINISH_STEP_DESCRIPTION,
     "When you click finish, your selected data file will be imported and all log files will be created in your working directory.  Please examine these log files carefully to ensure all records have been loaded successfully."},

    {FILEIMPORT_SETTINGS_STEP_NAME, "Specify data format."},
    {FILEIMPORT_SETTINGS_STEP_DESCRIPTION, "Specify data format of the file to be imported."},
    {FILEIMPORT_SETTINGS_FIELD_DELIMITER, "Field &Delimiter"},
    {FILEIMPORT_SETTINGS_FIELD_CHARSETS, "&Encoding"},
    {FILEIMPORT_SETTINGS_ENCLOSURE, "Field &Enclosure"},
    {FILEIMPORT_SETTINGS_FIELD_NAMES, "&First record contains field names"},
    {FILEIMPORT_SETTINGS_ADVANCE, "&Advanced Settings"},
    {FILEIMPORT_SETTINGS_PREVIEW, "&Preview"},

    {FILEIMPORT_ADVANCE_DIALOG_TITLE, "Advanced Settings"},
    {FILEIMPORT_ADVANCE_DESCRIPTION, "Advanced-Override default settings for..."},

    {DISCARD_MAXIMUM_NAME, "&Discard maximum"},
    {SKIP_COUNT_NAME, "&Skip count"},
    {LOAD_COUNT_NAME, "&Load count"},
    {MAX_ERROR_NAME, "&Max errors"},
    {ROWS_TO_SCAN_NAME, "&Rows to scan"},
    {DIRECT_PATH_NAME, "&Use direct path"},

    {FILEIMPORT_TABLE_SETTINGS_STEP_NAME, "Target field definitions."},
    {FILEIMPORT_TABLE_SETTINGS_STEP_DESCRIPTION,
     "Specify field definitions corresponding to fields in imported record.  Please press enter key after you have modified any cell to ensure the new value has been recorded."},
    {FILEIMPORT_TABLE_SETTINGS_VARCHAR, "&VARCHAR"},
    {FILEIMPORT_TABLE_SETTINGS_NUMBER, "&NUMBER"},
    {FILEIMPORT_TABLE_SETTINGS_PREVIEW, "&Preview"},

    {FILEIMPORT_NUMBER_SETTINGS_DIALOG_TITLE, "Number Data Type Settings"},
    {FILEIMPORT_NUMBER_SETTINGS_DIALOG_DESCRIPTION, "Specify number data type definitions."},
    {FILEIMPORT_NUMBER_SETTINGS_DIALOG_NUMBER, "&Number"},
    {FILEIMPORT_NUMBER_SETTINGS_DIALOG_NUMBER_WITH_PRECISION, "N&umber(Precision, Scale)"},
    {FILEIMPORT_NUMBER_SETTINGS_DIALOG_PRECISION, "&Precision:"},
    {FILEIMPORT_NUMBER_SETTINGS_DIALOG_SCALE, "&Scale:"},

    {FILEIMPORT_VARCHAR_SETTINGS_DIALOG_TITLE, "Varchar Data Type Settings"},
    {FILEIMPORT_VARCHAR_SETTINGS_DIALOG_DESCRIPTION, "Specify varchar data type definitions."},
    {FILEIMPORT_VARCHAR_SETTINGS_DIALOG_SIZE, "&Size:"},

    {FILEIMPORT_DESTINATION_STEP_NAME, "Destination."},
    {FILEIMPORT_DESTINATION_STEP_DESCRIPTION,
     "Specify a new table or an existing table to perform data import."},
    {FILEIMPORT_DESTINATION_EXISTING_TABLE_NAME, "&Append to Existing Table"},
    {FILEIMPORT_DESTINATION_NEW_TABLE_NAME, "Import to &New Table"},
    {FILEIMPORT_DESTINATION_TABLE_NAME, "&Table"},
    {FILEIMPORT_DESTINATION_ENTER_NEW_TABLE_NAME, "&Enter Table Name"},

    // ********** Missing Values Transformation Wizard
    {MISSING_VALUES_SETTINGS_NAME, "Missing Values"},
    {MISSING_VALUES_SETTINGS_STEP_DESCRIPTION,
     "Default missing values strategies have been defined for both numerical and categorical attributes.  Review and change as necessary."},
    {MISSING_VALUES_NUMERICAL_STRATEGY, "Numerical Strategy:"},
    {MISSING_VALUES_CATEGORICAL_STRATEGY, "Categorical Strategy:"},
    {MISSING_VALUES_CATEGORICAL_APPLY_TO_ALL_EXCEPT_SPARSE,
     "Apply to all attributes except for the sparse ones"},
    {MISSING_VALUES_CATEGORICAL_APPLY_TO_SPARSE_ONLY, "Apply only to sparse attributes"},

    {MISSING_VALUES_TRANSFORM_WIZARD_NAME, "Missing Values Transformation Wizard"},
    {WELCOME_TRANSFORMATION_MISSING_VALUES_INTRO, "Welcome to the Missing Values Transformation Wizard."},
    {WELCOME_TRANSFORMATION_MISSING_VALUES_LINE1,
     "This wizard allows you to create the view with missing values treatment "},
    {WELCOME_TRANSFORMATION_MISSING_VALUES_LINE2, "from the original source table or view."},

    {MISSING_VALUES_DATA_USAGE_DIALOG_DESC, "Determining the types of mining attributes."},
    {MISSING_VALUES_DATA_USAGE_STEP_DESCRIPTION,
     "You can change the mining types for single record case tables.  Multiple record case tables allow only numerical mining types."},

    {MISSING_VALUES_DATA_USAGE_STEP_NAME, "Mining Type Usage"},

    {MISSING_VALUES_NUMERICAL_SETTINGS_STEP_NAME, "Missing Values Numerical Attributes"},
    {MISSING_VALUES_NUMERICAL_SETTINGS_STEP_DESCRIPTION,
     "Default missing values strategies have been defined for all numerical attributes.  Review and change as necessary."},
    {MISSING_VALUES_NUMERICAL_SETTINGS_RESTORE,
     "Your previous missing values transformation will be erased. Do you want to proceed?"},

    {MISSING_VALUES_NUMERICAL_STRATEGY_DIALOG_TITLE, "Missing Values Numerical Strategy"},
    {MISSING_VALUES_NUMERICAL_STRATEGY_DIALOG_DESCRIPTION, "Missing Values Replacement"},
    {MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH, "&Replace with"},
    {MISSING_VALUES_NUMERICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE, "Replace with &custom value"},
    {MISSING_VALUES_NUMERICAL_STRATEGY_DROP_ATTRIBUTE, "&Drop attribute if column is null"},

    {MISSING_VALUES_CATEGORICAL_STRATEGY_DIALOG_TITLE, "Missing Values Categorical Strategy"},
    {MISSING_VALUES_CATEGORICAL_STRATEGY_DIALOG_DESCRIPTION, "Missing Values Replacement"},
    {MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH, "&Replace with"},
    {MISSING_VALUES_CATEGORICAL_STRATEGY_REPLACE_WITH_CUSTOM_VALUE, "Replace with &custom value"},
    {MISSING_VALUES_CATEGORICAL_STRATEGY_DROP_ATTRIBUTE, "&Drop attribute if column is null"},

    {MISSING_VALUES_CATEGORICAL_SETTINGS_STEP_NAME, "Missing Values Categorical Attributes"},
    {MISSING_VALUES_CATEGORICAL_SETTINGS_STEP_DESCRIPTION,
     "Default missing values strategies have been defined for all categorical attributes.  Review and change as necessary."},

    {MISSING_VALUES_PERCENT, "Missing %"},
    {DROP_ATTRIBUTE, "Drop Attribute"},
    {DISTINCT_COUNT, "Distinct count"},
    {STATS_MODE, "Mode"},
    
    {MISSING_VALUES_ROW_DROPPING_DIALOG_DESC, "Determining a list of records that need to be dropped."},
     {MISSING_VALUES_ROW_DROPPING_STEP_DESCRIPTION,
         "Please select the attributes(s) that will determine when to drop rows. A row is dropped only when all of the selected attributes in that row are null."},
     {MISSING_VALUES_ROW_DROPPING_STEP_NAME, "Filter Out Missing Values"},
     {MISSING_VALUES_ROW_DROPPING_GRID_DROP_ROW, "Drop Row"},
     {MISSING_VALUES_ROW_DROPPING_GRID_TRANSFORMATION, "Transformation"},
     

    // ********** Outlier Treatment Transformation Wizard
    {OUTLIER_TRANSFORM_WIZARD_NAME, "Outlier Treatment Wizard"},
    {WELCOME_OUTLIER_DISCRETIZE_INTRO, "Welcome to the Outlier Treatment Transformation Wizard."},
    {WELCOME_OUTLIER_DISCRETIZE_LINE1, "This wizard allows you to apply an outlier strategy "},
    {WELCOME_OUTLIER_DISCRETIZE_LINE2, "to the original source table or view."},

    {OUTLIER_SETTINGS_STEP_NAME, "Numeric Attributes Outlier Treatment"},
    {OUTLIER_SETTINGS_TREATMENT, "Treatment"},
    {OUTLIER_STEP_DESCRIPTION, "Specify the outlier treatment you want to apply."},
    {OUTLIER_STRATEGY_BY_STDEV, "S&td Deviation"},
    {OUTLIER_STRATEGY_BY_PERCENT, "&Percent"},
    {OUTLIER_STRATEGY_BY_VALUE, "&Value"},

    {OUTLIER_SETTINGS_RESTORE,
     "Your previous outlier treatment strategies will be erased. Do you want to proceed?"},
    {OUTLIER_STRATEGY_BY_SIGMA, "Mutliples of &Sigma"},
     
    {OUTLIER_SIGMA_STRATEGY_DIALOG_TITLE, "Outlier Strategy Treatment"},

    {OUTLIER_STRATEGY_BY_PERCENT_DIALOG_DESCRIPTION,
     "Specify percentage for the lower and upper tails"},
    {OUTLIER_STRATEGY_BY_VALUE_DIALOG_DESCRIPTION,
     "Specify the values that are outliers (for example, values that are more than 3 standard deviations from the mean)."},
    {OUTLIER_STRATEGY_BY_STDEV_DIALOG_DESCRIPTION, "Apply to selected attributes, replace with:"},

    {OUTLIER_STRATEGY_BY_PERCENT_LOWER_TAIL, "&Lower Tail %"},
    {OUTLIER_STRATEGY_BY_PERCENT_UPPER_TAIL, "&Upper Tail %"},

    {OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL, "&Lower Tail"},
    {OUTLIER_STRATEGY_BY_VALUE_UPPER_TAIL, "&Upper Tail"},

    { OUTLIER_STRATEGY_BY_VALUE_LOWER_TAIL, "&Lower Value" },
    { OUTLIER_STRATEGY_BY_VALUE_UPPER_TAIL, "&Upper Value" },

    { OUTLIER_STRATEGY_BY_STDEV_NULLS, "&nulls" },
    { OUTLIER_STRATEGY_BY_STDEV_EDGES, "&edge values" },
     
    { OUTLIER_STRATEGY_CUSTOM, "&custom" },
    { OUTLIER_STRATEGY_CUSTOM_CUTOFF_POINTS, "Cutoff points" },
    { OUTLIER_STRATEGY_CUSTOM_REPLACE_WITH, "Replace with" },
    
    // ********** Binning Transformation Wizard
    {DISCRETIZE_NUMERICAL_STRATEGY, "&Numerical Strategy:"},
    {DISCRETIZE_CATEGORICAL_STRATEGY, "&Categorical Strategy:"},
    {DISCRETIZE_NUMERICAL_BIN_NUMBER, "Default N&umerical Bin Number:"},
    {DISCRETIZE_CATEGORICAL_BIN_NUMBER, "Default C&ategorical Bin Number:"},

    {DISCRETIZE_TRANSFORM_WIZARD_NAME, "Discretize Transformation Wizard"},
    {WELCOME_TRANSFORMATION_DISCRETIZE_INTRO, "Welcome to the Discretize Transformation Wizard."},
    {WELCOME_TRANSFORMATION_DISCRETIZE_LINE1, "This wizard allows you to create the discretized view "},
    {WELCOME_TRANSFORMATION_DISCRETIZE_LINE2, "from the original source table or view."},

    {DISCRETIZE_DATA_USAGE_STEP_DESCRIPTION,
     "Validate that the mining types are correct.  Also insure that any unique attributes have been indicated."},
    {DISCRETIZE_DATA_USAGE_TITLE, "Mining Type Usage page"},
    {DISCRETIZE_DATA_USAGE_DIALOG_DESC, "Determining the types of mining attributes."},

    {DISCRETIZE_SETTINGS_STEP_NAME, "Discretize Numeric Attributes"},
    {DISCRETIZE_CATEGORICAL_SETTINGS_STEP_NAME, "Discretize Categorical Attributes"},

    {DISCRETIZE_SETTINGS_STEP_DESCRIPTION, "Specify the binning transformation you want to create."},

    { DISCRETIZATION_HISTOGRAM, "Hi&stogram"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_BIN, "Bin"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_NAME, "Name"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_AVERAGE, "Average"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_MAX, "Max"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_MIN, "Min"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_VAR, "Variance"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_SIGMA, "Sigma"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_SKEW, "Skewness"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_LIST_KURT, "Kurtosis"},
    { DISCRETIZATION_SETTINGS_ATTRIBUTE_SIZE, "Sample Size"},
    { DISCRETIZATION_SETTINGS_NULL_COUNT, "Nulls"},

    { DISCRETIZATION_SETTINGS_RESTORE,
      "Your previous binning strategies will be erased. Do you want to proceed?"},

    //Histogram Dialog
    { HISTOGRAM_DIALOG_TITLE, "Histogram for selected attribute"},
    { HISTOGRAM_BIN_X_TITLE, "Bin range"},
    { HISTOGRAM_BIN_Y_TITLE, "Bin Count"},
    { HISTOGRAM_SERIES, "Series:"},
    { HISTOGRAM_BIN_TITLE, "Histogram for:"},
    { HISTOGRAM_X_NUMBER, "Group"},
    { HISTOGRAM_RANGE_VALUE, "Value(s)"},
    { HISTOGRAM_OTHER, "other"},
    { HISTOGRAM_NULL_VALUE, "Null value"},
    { "Name", "Name"},
    { "Value", "Value"},
    { HISTOGRAM_PERCENT_OF_TOTAL, "% of Total"},
    { HISTOGRAM_NOT_NULL, "not null"},
    { HISTOGRAM_NULLS, "nulls"},
    { HISTOGRAM_ERROR , "Error"},

    // finish page
    { DISCRETIZATION_FINISH_INTRO,
      "The following bin boundary tables will be created as part of the transformation" },
    { DISCRETIZATION_FINISH_LINE1, "Numeric attribute bin boundary: {0}.{1}" },
    { DISCRETIZATION_FINISH_LINE2, "Categorical attribute bin boundary: {0}.{1}" },

    {UNBIN_SELECTED_BUTTON, "&Unbin Selected"},
    {GENERATE_DEFAULTS_DIALOG_TITLE, "Default algorithm settings"},
    {GENERATE_DEFAULTS_DIALOG_DESCRIPTION, "What mining algorithm are you planning to use?"},
    {AI_OPTION_NAME, "Attribute &Importance"},
    {AR_OPTION_NAME, "Association &Rules"},
    {SVM_CLASSIIFCATION_OPTION_NAME, "&Support Vector Machine (classification)"},
    {SVM_REGRESSION_OPTION_NAME, "Support &Vector Machine (regression)"},
    {OTHER_ALGORITHMS, "Other (no &treatment)"},

    // Binning Strategy Dialog
    {BINNING_STRATEGY_DIALOG_TITLE, "Binning Strategy"},
    {BINNING_STRATEGY_DIALOG_DESCRIPTION, "Specify the binning strategy you want to apply."},

    {BINNING_STRATEGY_GRID_TITLE, "Transformation"},

    {EQUAL_WIDTH_BINNING_STRATEGY_DIALOG_DESCRIPTION, "Equal Width Binning"},
    {QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION, "Quantile Binning"},
    {WINSORIZE_BINNING_STRATEGY_DIALOG_DESCRIPTION, "Winsorize Binning"},
    {WINSORIZE_WARNING_DESCRIPTION, "Winsorizing of multiple attributes can take a few minites.\nDo you wish to continue?"},
    { WINSORIZE_WARNING_ANYMORE, "&Don't show this warning anymore" }, 
    { WINSORIZE_ERROR_DESCRIPTION_SINGLE, " attribute can not be winsorized with the given tail percent." }, 
    {WINSORIZE_ERROR_DESCRIPTION_MANY, "Some of the attributes can not be winsorized with the given tail percent."},
    {TOPN_BINNING_STRATEGY_DIALOG_DESCRIPTION, "Top N Binning"},

    { EQW_BINNING_STRATEGY_DIALOG_WARNING_LIST, 
      "Attributes:\n{0}\ncannot be binned because the minimum is greater than or equal to the maximum. \n"},
    { EQW_BINNING_STRATEGY_DIALOG_WARNING_SOME, 
      "Some attributes cannot be binned because the minimum\nis greater than or equal to the maximum. \n"},

    {TOPN_BINNING_STRATEGY_DIALOG_WARNING,
     "The number of bins for attributes:\n{0}\nwill be adjusted because the number of distinct counts\nwas less then the number of bins specified.\nDo you want to proceed?"},
    { TOPN_BINNING_STRATEGY_DIALOG_WARNING_MUTIPLE, 
      "The number of bins for several attributes:\n"+
      "will be adjusted because the number of distinct counts\n"+ 
      "was less then the number of bins specified.\n"+
      "Do you want to proceed?"},
  
    {QTILE_BINNING_STRATEGY_DIALOG_WARNING,
     "As a result of quantile discretization\n" +
     "the number of bins was adjusted as follows:\n" +
     "{0}"},
    {QTILE_BINNING_STRATEGY_DIALOG_WARNING_UNBINNED ,
     "Some attributes cannot be binned.\n"+
     "As a result of quantile discretization\n"+
     "the number of bins was adjusted as follows:\n"+
     "{0}"},
  
    {QTILE_BINNING_STRATEGY_DIALOG_WARNING_DETAILS,
     "As a result of quantile discretization\n" +
     "the number of bins for some attributes was adjusted."}, 
    { QTILE_BINNING_STRATEGY_DIALOG_WARNING_DETAILS_UNBINNED,
      "Some attributes cannot be binned.\n"+
      "As a result of quantile discretization\n"+
      "the number of bins for some attributes was adjusted."
    },
    {QTILE_BINNING_STRATEGY_DIALOG_UNBINNED_DETAILS ,
     "The following attributes cannot be binned:\n" + "{0}"}, 

    {QTILE_BINNING_STRATEGY_DIALOG_UNBINNED_LIST ,
     "Some attributes cannot be binned.\n"}, 
 
    {CUSTOM_QTILE_BINNING_STRATEGY_DIALOG_WARNING, 
     "As a result of quantile discretization the number of bins\n"+
     "for attribute {1} was adjusted to:{0}"},

    {BINNING_STRATEGY_EQUAL_WIDTH_OPTION, "Equal &Width..."},
    {BINNING_STRATEGY_WINSORIZE_OPTION, "Winsori&ze..."},
    {BINNING_STRATEGY_CUSTOM_BINNING_OPTION, "Custom Binning"},
    {BINNING_STRATEGY_QTILE_BINNING_OPTION, "&Quantile Binning..."},
    {BINNING_STRATEGY_TOP_N_OPTION, "To&p N..."},

    {CUSTOM_STRATEGY_DIALOG_TITLE, "Custom Categorical Binning Strategy"},
    {CUSTOM_BINNING_BIN_NUMBER, "Bin &Category:"},
    { CUSTOM_NUM_BINNING_BIN_NUMBER, "Bin Number"},
    { CUSTOM_NUM_LOWER_BOUND, "Lower Bound"},
    { CUSTOM_LOWER_BOUND, "Bin Range"},
    { CUSTOM_BIN_VALUE, "Bin Value" },
    { CUSTOM_EDIT_BINNING_STRATEGY, "Edit Categorical Binning Strategy"},
      
    { CUSTOM_SHOW_UNASSIGNED, "Show &Unassigned"},
    { CUSTOM_ALL_DISTINCT_VALUES, "All Distinct Values"},
    { CUSTOM_UNASSIGNED_ONLY_DISTINCT_VALUES, "Unassigned Distinct Values"},
    { CUSTOM_SELECTED_BIN_VALUES, "Selected Bin Values"},
    { CUSTOM_CATEGORIC_REMOVE_CATEGORY_WARNING, "Selected bin categories will be removed. Do you want to proceed?"},

    {BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY, "&Specify maximum number of bins"},
    { BINNING_STRATEGY_NUMBER_OF_BINS_AUTO, "&Calculate number of bins"},
    {BINNING_STRATEGY_TAIL_PERCENT, "Tail percentage"},
    {BINNING_STRATEGY_SPECIFICATIONS, "Binning settings"},
    {BINNING_STRATEGY_BIN_BOUNDARIES, "G&enerate Default Bins..."},
    {BINNING_STRATEGY_UPPER_BOUND,
     "The first bin always designates all values up to, but excluding the lower bound of the second bin.\nThe last bin always designates all values from its lower bound, and up to maximum value."},
    {BINNING_STRATEGY_NO_UPPER_BOUND, "No lower bound"},

    {ADDING_NEW_BIN_DIALOG_TITLE, "Add a new bin."},
    {ADDING_NEW_BIN_DIALOG_DESCRIPTION, "Enter a lower bound value for the new bin or use slider."},
    {ADDING_DEFAULT_BIN_DIALOG_DESCRIPTION, "Adding the default bin."},
    {ADDING_NEW_BIN_MIN, "MIN"},
    {ADDING_NEW_BIN_MAX, "MAX"},
    {BINNING_STRATEGY_LOWER_BOUND, "&Lower Bound"},
    {ADDING_NEW_CATEGORICAL_BIN_DIALOG_DESCRIPTION, "Select attrubute distinct value to be binned."},
    {BINNING_ADD_CATEGORICAL_DISTINCT_VALUES, "Distinct Values"},

    { CALCULATING_STATS_DIALOG_TITLE, "Calculating Statistics" },

    { BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE, "Calculating bin boundaries"},
    { BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC, "New bin boundaries are being calculated." },
    { HISTOGRAM_CALCULATION_DIALOG_TITLE, "Calculating the histogram values"},
    { HISTOGRAM_CALCULATION_DIALOG_DESC, "Binned attribute frequencies are being calculated." },
    { HISTOGRAM_FUNCTION_CALCULATION_DIALOG_DESC,  "Function values are being calculated." },

    {
        HISTOGRAM_STATISTICS_HEADER, "Statistics:" }, {
            HISTOGRAM_STATISTICS_SAMPLE_COUNT, "Sample count:" }, {
                HISTOGRAM_STATISTICS_MIN, "Minimum value:" }, {
                    HISTOGRAM_STATISTICS_MAX, "Maximum value:" }, {
                       HISTOGRAM_STATISTICS_AVERAGE, "Average value:" }, {
                           HISTOGRAM_STATISTICS_VARIANCE, "Variance:" }, {
                               HISTOGRAM_STATISTICS_SIGMA, "Sigma:" }, {
                                   HISTOGRAM_STATISTICS_SKEW, "Skewness:" }, {
                                       HISTOGRAM_STATISTICS_KURTOSIS, "Kurtosis:" },
    { HISTOGRAM_ORIENTATION_HEADER, "Graph orientation:" }, {
        HISTOGRAM_ORIENTATION_VERT, "Vertical" }, {
            HISTOGRAM_ORIENTATION_HORZ, "Horizontal" },
    { HISTOGRAM_STRATEGY_HEADER, "Binning Strategy:" }, {
        HISTOGRAM_STATISTICS_STATS_MODE, "Mode:" },

    // ********** Data Summarization Viewer
    {DATA_SUMMARIZATION_VIEWER, "Data Summarization Viewer"},
    {DATA_SUMMARIZATION_EXIT, "E&xit"},
    {DATA_SUMMARIZATION_HELP, "&Help"},
    {DATA_SUMMARIZATION_HELP_CONTENTS, "&Help Contents"},

    {DATA_SUMMARIZATION_FILE, "&File"},
    {SUMMARIZATION_PREFERENCE, "&Preference..."},
    {DATA_SUMMARIZATION_SELECT_ALL, "Select &All"},

    {SUMMARIZATION_DESCRIPTION, "Summary statistics for "},

    {DATA_SUMMARIZATION_ATTRIBUTE_COUNT, "Attribute Count: "},
    {DATA_SUMMARIZATION_SAMPLE_COUNT, "Sample Count: "},
    {DATA_SUMMARIZATION_OTHER, "Other"},
    {SUMMARIZATION_PREFRENCES_DIALOG_DESCRIPTION, "Specify the preferences."},
    {DATA_SUMMARIZATION_DIALOG_TITLE, "Preferences for selected attribute"},
    {DATA_SUMMARIZATION_HISTOGRAM_OK, "O&K"},

    {CREATE_VIEW_BUILDER, "Create View Builder"},

    {CREATE_VIEW_BUILDER_FILE, "&File"},
    {CREATE_VIEW_BUILDER_HELP, "&Help"},
    {CREATE_VIEW_BUILDER_HELP_CONTENTS, "&Help Contents"},
    {CREATE_VIEW_BUILDER_CREATE_VIEW, "&Create View..."},
    {CREATE_VIEW_BUILDER_EXIT, "E&xit"},

    {CREATE_VIEW_ERROR_DIALOG, "Error"},
    {CREATE_VIEW_DUPLICATE_COLUMNS,
     "Can not create the view with duplicate column names.  Please rename the conflict columns."},
    {CREATE_VIEW_SAVE_DIALOG, "Create View Dialog"},

    {CREATE_VIEW_WARNING_DIALOG, "Warning"},
    {CREATE_VIEW_WARNING_DESCRIPTION, "Do you want to save the changes you made to a view?"},

    {SELECT_TABLE_FOR_SUMMARIZE_VIEWER, "ODM Browser - Select Table to View"},

    {GETTING_ATTRS_DIALOG_TITLE, "Getting attributes"},
    {GETTING_ATTRS_DIALOG_DESCRIPTION, "Getting the attributes in your data."},

    {RECODE_SCHEME_VALUE, "&Value"},
    {RECODE_SCHEME_VALUE2, "Va&lue"},
    {RECODE_SCHEME_RANGE, "&Range"},
    {RECODE_SCHEME_OTHERS, "&Other values"},
    {RECODE_SCHEME_NULL, "&NULL value"},

    {RECODE_SCHEME_DIALOG_TITLE, "Define Recode Scheme"},
    {RECODE_SCHEME_ERR_DIALOG_TITLE, "Recode Error"},

    {RECODE_SCHEME_REPLACE, "Replace"},
    {RECODE_SCHEME_WITH, "With"},
    {RECODE_SCHEME_ADD, "&Add"},
    {RECODE_SCHEME_DEL, "&Delete"},

    { ERR_RECODE_SCHEME_EMPTY_REPLACE_VALUE, "The replace value is empty, please enter a value" },
    { ERR_RECODE_SCHEME_INCOMP_TARGET_DATATYPE, "The replace value type must be {0}" },
    {
        ERR_RECODE_SCHEME_DIFF_TARGET_DATATYPE, "The replace value data type is different than the ones already defined"
                                                },
    { ERR_RECODE_SCHEME_OPTION_ALREADY_DEFINED, "This option is already defined" },
    { ERR_RECODE_SCHEME_ONLY_ONE_INSTANCE, "Only one instance of this option is allowed" },
    {
        ERR_RECODE_SCHEME_NEED_OTHER_OPTIONS, "At least one other recode option must exist for this option"
                                              },

    {RECODE_TRANSFORM_WIZARD_NAME, "Recode Transformation Wizard"},
    {WELCOME_TRANSFORMATION_RECODE_INTRO, "Welcome to the Recode Transformation Wizard."},
    {WELCOME_TRANSFORMATION_RECODE_LINE1, "This wizard allows you to create the recode view "},
    {WELCOME_TRANSFORMATION_RECODE_LINE2, "from the original source table or view."},

    {RECODE_SETTINGS_STEP_NAME, "Recode"},
    {RECODE_SETTINGS_STEP_DESCRIPTION, "Specify the recode transformation you want to create."},

    {NORMALIZE_HISTOGRAM, "Hi&stogram..."},
    {NORMALIZE_SCHEME_NO_SELECTION, "Select a transformation"},
    {NORMALIZE_SCHEME_SEL_DESC, "Specify the transformation you want to perform"},

    {NORMALIZE_SCHEME_EXP_DESC,
     "Stabilizes random variance and approximates solutions for difficult distributions, especially when the future distribution is not affected by the past."},
    {NORMALIZE_SCHEME_LN_DESC,
     "Stabilizes marked increases in variance, normalizes the dependent variable in a positively skewed distributions of residuals, and linearizes regression models with consistently increasing slope."},
    {NORMALIZE_SCHEME_SQRT_DESC,
     "Stabilizes a variance that is proportional to the mean, particularly when the dependent variable has a Poisson distribution."},
    {NORMALIZE_SCHEME_MEAN_DESC, "Normalizes data to a new mean and variance."},
    {NORMALIZE_SCHEME_SCALE_DESC, "Normalizes data to a range between the minimum and maximum."},
    {NORMALIZE_SCHEME_ZSCORE_DESC, "Normalizes data to a mean of zero and a standard deviation of one."},
    {NORMALIZE_SCHEME_SPARSE_SCALE_DESC,
     "Normalizes data to a range between -1 and 1, use this for sparse data."},

    {NORMALIZE_SCHEME_TITLE, "Scheme"},
    {NORMALIZE_SCHEME_FORMULA, "&Formula:"},
    {NORMALIZE_SCHEME_EXP, "&EXP(x)"},
    {NORMALIZE_SCHEME_EXP2, "1 / E&XP(AVG(x) - x)"},
    {NORMALIZE_SCHEME_LN, "&LN(x + a)"},
    {NORMALIZE_SCHEME_LN2, "L&N((x - a) / (b - x))"},
    {NORMALIZE_SCHEME_LOG, "L&OG(10, x + a)"},
    {NORMALIZE_SCHEME_SQRT, "&SQRT(x)"},
    {NORMALIZE_SCHEME_MEAN, "(new var / VARIANCE(x)) * (x - (new mean - AVG(x)))"},
    {NORMALIZE_SCHEME_SCALE, "(x - MIN(x)) / (MAX(x) - MIN(x)) * (new max - new min) + new min"},
    {NORMALIZE_SCHEME_ZSCORE, "(x - AVG(x)) / SQRT(VARIANCE(x))"},
    {NORMALIZE_SCHEME_SPARSE_SCALE, "(x / MAX(ABS(MIN(x)), ABS(MAX(x))))"},

    {NORMALIZE_SCHEME_VAR1, "&a:"},
    {NORMALIZE_SCHEME_VAR2, "&b:"},
    {NORMALIZE_SCHEME_NEW_VAR, "new var:"},
    {NORMALIZE_SCHEME_NEW_MEAN, "new mean:"},
    {NORMALIZE_SCHEME_NEW_MIN, "new min:"},
    {NORMALIZE_SCHEME_NEW_MAX, "new max:"},

    {NORMALIZE_SCHEME_STATISTICS, "Statistics"},
    {NORMALIZE_SCHEME_ORG_VALUES, "Original values"},
    {NORMALIZE_SCHEME_NEW_VALUES, "Transformed values"},
    {NORMALIZE_SCHEME_MIN_VALUE, "Minimum value"},
    {NORMALIZE_SCHEME_MAX_VALUE, "Maximum value"},
    {NORMALIZE_SCHEME_AVG_VALUE, "Average value"},
    {NORMALIZE_SCHEME_STD_VALUE, "Std"},
    {NORMALIZE_SCHEME_SKEW_VALUE, "Skewness"},
    {NORMALIZE_SCHEME_KURT_VALUE, "Kurtosis"},

    {NORMALIZE_SCHEME_DIALOG_TITLE, "Define Transformation Scheme"},
    {NORMALIZE_SCHEME_ERR_DIALOG_TITLE, "Transformation Error"},
    {NORMALIZE_SCHEME_PREVIEW_FAILED, "Refresh transformation failed: {0}"},

    // ********** Normalize Transformation Wizard
    {NORMALIZE_TRANSFORM_WIZARD_NAME, "Normalize Transformation Wizard"},
    // ********** Numeric Transformation Wizard
    {NUMERIC_TRANSFORM_WIZARD_NAME, "Numeric Transformation Wizard"},

    // ********** Welcome Pages
    {WELCOME_TRANSFORMATION_NUMERIC_INTRO, "Welcome to the Numeric Transformation Wizard."},
    {WELCOME_TRANSFORMATION_NUMERIC_LINE1,
     "Use this transformation to modify the data distribution using a predefined scheme."},
    {WELCOME_TRANSFORMATION_NUMERIC_LINE2,
     "If you do not want to use a predefined scheme, use the Compute Field transformation or use the Discretization transformation for numerical columns."},
    {WELCOME_TRANSFORMATION_NORMALIZE_INTRO, "Welcome to the Normalize Transformation Wizard."},
    {WELCOME_TRANSFORMATION_NORMALIZE_LINE1,
     "Use this transformation to normalize the data using a predefined scheme."},
    {WELCOME_TRANSFORMATION_NORMALIZE_LINE2,
     "If you do not want to use a predefined scheme, use the New Column transformation or use the Discretization transformation for numerical columns."},

    {NORMALIZE_SETTINGS_STEP_NAME, "Normalization"},
    {NORMALIZE_SETTINGS_STEP_DESCRIPTION,
     "Specify normalize option for all numerical attributes.  You can specify either Min-Max or Z-Score."},

    {NORMALIZE_SCHEME_NUMBER_PASTED, "{0} out of {1} selections are pasted successfully"},

    {SAVE_TRANSFORM_DIALOG_TITLE, "Save Transform Dialog"},

    // ********** Stratified Sampling Transformation Wizard
    {STRATIFIED_TRANSFORM_WIZARD_NAME, "Stratified Sampling Transformation Wizard"},
    {WELCOME_TRANSFORMATION_STRATIFIED_INTRO, "Welcome to the Stratified Sampling Transformation Wizard."},
    {WELCOME_TRANSFORMATION_STRATIFIED_LINE1,
     "This wizard allows you to create a stratified sampling table or view using a base table or view."},
    {WELCOME_TRANSFORMATION_STRATIFIED_LINE2,
     "User can select an attribute to be used to stratify the sample and specify the sample size either by number of cases or by percentage of cases, after that user can redistribute percentage of cases by selected attribute's values in sample population."},
    {WELCOME_TRANSFORMATION_STRATIFIED_CLOSER,
     "Once the view is created, it will appear in the navigator tree and the view details will be displayed."},

    //			STRATIFIED TARGET SELECTION PAGE
    { STRATIFIED_TARGET_STEP_DESCRIPTION, "Select attribute name you want to use for stratifying your data." },
    { STRATIFIED_TARGET_STEP_NAME, "Attribute Name" },

    {STRATIFIED_TARGET_COLUMN, "&Attribute Name:"},
    {STRATIFIED_TARGET_HISTOGRAM, "&Histogram"},

//			STRATIFIED SETTINGS PAGE
    { STRATIFIED_SETTINGS_STEP_DESCRIPTION, "You can redistribute the sample count or percentage of cases by clicking on the value cells of 'Sample Count' column. The initial defaults are set to maintain the existing distribution." },
    { STRATIFIED_SETTINGS_STEP_NAME, "Sampling" },

    { STRATIFIED_SETTINGS_TARGET, "Attribute Name:" },
    { STRATIFIED_SETTINGS_VALUE, "Value" },
    { STRATIFIED_SETTINGS_TOTAL_COUNT, "Total Count" },
    { STRATIFIED_SETTINGS_SAMPLE_PERCENTAGE, "Sample percentage" },

    { STRATIFIED_SETTINGS_RESTORE, "&Restore" },
    { STRATIFIED_EQUAL_DSTRIBUTION, "&Equal Distribution" },
    { STRATIFIED_SETTINGS_UPDATE, "&Update" },

    { STRATIFIED_SETTINGS_ATTRVAL_TOTAL_COUNT_COLNAME, "Total Count" },
    { STRATIFIED_SETTINGS_ATTRVAL_ORIGINAL_DISTRIBUTION_COLNAME, "Original Distribution" },
    { STRATIFIED_SETTINGS_ATTRVAL_SAMPLE_COUNT_COLNAME, "Sample Count" },
    { STRATIFIED_SETTINGS_ATTRVAL_SAMPLE_COUNT_DISTRIBUTION_COLNAME, "Sample Distribution" },
    { STRATIFIED_SETTINGS_SAMPLE_SIZE_EXCEEDED, "Sample size exceeding original size" },

    { STRATIFIED_SETTINGS_ATTRVAL_TOTAL_PERCENTAGE, "Total percentage:" },
    { STRATIFIED_SETTINGS_ATTRVAL_TOTAL_SAMPLE, "Total Sample Count:" },
    { STRATIFIED_SETTINGS_ATTRVAL_PERCENTAGE_OTIGINAL, "Percentage of Original:" },

    { STRATIFIED_SETTINGS_ATTRVAL_TOTAL_NUMBER_OF_CASES, "Total Number of Cases:" },
    { STRATIFIED_SETTINGS_EXCEED_TOTAL_COUNT,
      "Sample Count can not exceed the Total Count for the given value.\nSample Count will be adjusted." },
    {
        STRATIFIED_SETTINGS_RESTORE_CONFIRMATION, "All your previous settings will be lost.\nDo you want to proceed?" 
   },
    {STRATIFIED_SETTINGS_DEFAULTS_DIALOG, "Stratified Sampling Defaults"},

    // ********** Filter XNL Wizard
    {FILTER_XNL_WIZARD_NAME, "Variation Filter Wizard"},
    { WELCOME_FILTER_XNL_INTRO,
      "Welcome to the Variation Filter Transformation Wizard." },
    {
        WELCOME_FILTER_XNL_LINE1, "Define a variation filter that filters out cases "+
                                  "that do not promise interesting data." },
    { WELCOME_FILTER_XNL_LINE2, "This type of filtering is used in bioinformatics and chemoinformatics." },
    { WELCOME_FILTER_XNL_CLOSER,
      "Once the view/table is created, it is added to the navigator tree and the view/table details are displayed." },

    // Filter XNL Attribute List Wizard step
    { FILTER_XNL_ATTRLIST_STEP_DESCRIPTION,
      "Select the attributes to be used for filtering. You must select two or more attributes." },
    { FILTER_XNL_ATTRLIST_STEP_NAME, "Attribute selection" },

    // Filter Settings
    { FILTER_XNL_SETTINGS_STEP_DESCRIPTION, "Select filtering criteria." },
    { FILTER_XNL_SETTINGS_STEP_NAME, "Filter Settings" },
    { FILTER_XNL_SETTINGS_FILTER_LBL, "Filters" },
    { FILTER_XNL_SETTINGS_MAXBYMIN_LBL, "max/min" },
    { FILTER_XNL_SETTINGS_MAXMINUSMIN_LBL, "max-min" },
    { FILTER_XNL_SETTINGS_APPLYNOT_LBL, "Apply NOT to the filters" },

    // ********** Oracle Data Miner Text Transformation Wizard
    { ODMR_TEXT_TRANSFORM_WIZARD_NAME,
        "Oracle Data Miner Text Transformation Wizard" },
    {
        WELCOME_TRANSFORMATION_ODMR_TEXT_INTRO, "Welcome to the Oracle Data Miner Text Transformation Wizard." },
    { WELCOME_TRANSFORMATION_ODMR_TEXT_LINE1,
      "This wizard creates an Explain table and a Mapping table for a selected text column. " },
    { WELCOME_TRANSFORMATION_ODMR_TEXT_LINE2,
      "The Explain table has a list of extracted IDs and the coefficient values; "
      + "the Mapping table maps IDs to actual text values." },
    { WELCOME_TRANSFORMATION_ODMR_TEXT_CLOSER,
      "Once transformed text column is created, the new created transformed tables will appear in the navigator tree." },


    { ODMR_TEXT_NAME_STEP_NAME, "Name" },
    { ODMR_TEXT_NAME_STEP_DESCRIPTION, "Specify the names of the explain and mapping tables you want created." },
    { ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME, "&Explain Table:" },
    { ODMR_TEXT_NAME_TABLE_COMMENT, "&Comment:" },
    { ODMR_TEXT_NAME_EXPLAIN_TABLE_COMMENT, "&Comment:" },
    { ODMR_TEXT_NAME_MAPPING_TABLE_COMMENT, "C&omment:" },
    { ODMR_TEXT_NAME_MAPPING_TABLE_NAME, "&Mapping Table:" },
    { ODMR_TEXT_NAME_TABLE_NAME, "Name:" },
    { ODMR_TEXT_NAME_CREATE, "Create As:" },
    { ODMR_TEXT_NAME_CREATE_TABLE, "&Tables" },
    { ODMR_TEXT_NAME_CREATE_VIEW, "&Views" },

    { ODMR_TEXT_SETTINGS_STEP_NAME, "Text Attribute Settings" },
    { ODMR_TEXT_SETTING_ATTRIBUTE_NAME, "Selected Text Attribute Count:" },
    { ODMR_TEXT_SETTING_STEP_DESCRIPTION, "Please select the text attribute." },
    { ODMR_TEXT_SETTING_ATTRIBUTE_RESTRICTIONS, "Only allowable data types are displayed." },
    { ODMR_TEXT_SETTINGS_STEP_DESCRIPTION, "Specify settings of your selected text attribute."},

    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_NAME, "Text Context Index Settings"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STEP_DESCRIPTION, "Specify context index settings of your selected text attribute."},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_NOT_APPLICABLE, "NOT APPLICABLE"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE, "Data Store:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER, "Lexer:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST, "Word List:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE, "Storage:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_USE_MULTILEXER, "&Use multilexer"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_OVERWRITE_INDEX, "Use &existing index if there is one"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST, "Stoplist:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER, "Filter:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION, "Section:"},

    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_SCHEMA, "&Schema:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_DATASTORE_NAME, "N&ame:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_SCHEMA, "S&chema:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_LEXER_NAME, "Na&me:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_SCHEMA, "&Schema:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_WORDLIST_NAME, "N&am&e:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_SCHEMA, "Schem&a:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STORAGE_NAME, "N&ame:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST_SCHEMA, "Schem&a:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_STOPLIST_NAME, "N&ame:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER_SCHEMA, "Schem&a:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_FILTER_NAME, "N&ame:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION_SCHEMA, "Schem&a:"},
    {ODMR_TEXT_CONTEXT_INDEX_SETTINGS_SECTION_NAME, "N&ame:"},

    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_NAME, "Text Feature Extraction Settings"},
    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_STEP_DESCRIPTION, "Specify feature extraction settings of your selected text attribute."},
    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_TERMS, "&Maximum number of terms:"},
    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MAX_FEATURES, "Maximum number of distinct &features:"},
    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_THEMES, "Use themes as features:"},
    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_REG_TOKENS, "Use regular tokens as features:"},
    {ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_USE_STEMMED_TOKENS, "Use stemmed tokens as features:"},
    { ODMR_TEXT_FEATURE_EXTRACTION_SETTINGS_MEMORY_SIZE, "Mem&ory Size (MB):" },

    { ODMR_TEXT_FINISH_STEP_DESCRIPTION,
        "You are now ready to invoke Oracle Data Miner text transformation.  "
      + "Click finish to start your transformation. " },


    // ********** Text Transformation Wizard
    { TEXT_TRANSFORM_WIZARD_NAME,
        "Text Transformation Wizard" },
    {
        WELCOME_TRANSFORMATION_TEXT_INTRO, "Welcome to the Text Transformation Wizard." },
    {
        WELCOME_TRANSFORMATION_TEXT_LINE1, "This wizard transforms a text columns into a nested column. " },
    {
        WELCOME_TRANSFORMATION_TEXT_LINE2,
        "The nested column has text features as attribute names.  Note that you cannot use "
        +
        "this table in a Build Mining Activity. " },
    {
        WELCOME_TRANSFORMATION_TEXT_CLOSER,
        "Once transformed text column is created, the new created transformed table will appear in the navigator tree." },

    { TEXT_SETTINGS_STEP_NAME, "Text Attribute Settings" },
    { TEXT_SETTING_ATTRIBUTE_NAME, "Selected Text Attribute Count:" },
    { TEXT_SETTING_STEP_DESCRIPTION, "Please select the text attribute." },
    { TEXT_SETTING_ATTRIBUTE_RESTRICTIONS, "Only allowable data types are displayed." },

    {
        TEXT_FINISH_STEP_DESCRIPTION,
        "You are now ready to invoke text transformation asynchronous task.  "
        + "Click finish to submit your job and your active job will be shown in active task list. " },

    // ********** Context Index Settings Wizard
    { CONTEXTINDEX_TRANSFORM_WIZARD_NAME,
        "Create Text Index Wizard" },
    {
        WELCOME_TRANSFORMATION_CONTEXTINDEX_INTRO, "Welcome to the Create Text Index Wizard." },
    {
        WELCOME_TRANSFORMATION_CONTEXTINDEX_LINE1,
        "This wizard allows you to create a context index on text data." },
    {
        WELCOME_TRANSFORMATION_CONTEXTINDEX_LINE2,
        "By generating a context index on a text column, you are preparing that data for "
        + "text mining. Text mining must be performed directly on a table, so the "
        + "wizard will also generate a table if necessary." },
    {
        WELCOME_TRANSFORMATION_CONTEXTINDEX_CLOSER,
        "Once the index is created, the table will appear in the navigator tree and the table details will be displayed." },

    // data dialog.
    {CONTEXTINDEX_DATA_STEP_DESCRIPTION, "Select the data you want as input for Create Text Index."},

    // data copy dialog.
    {CONTEXTINDEX_DATA_WARNING_DESCRIPTION,
     "Only input data from local schema can be used for text transformation.  Do you want to copy your selected input data into your local schema?"},

    // ********** Create Text Index Wizard
    {CONTEXTINDEX_NAME_STEP_DESCRIPTION,
     "Specify the name of the table that will be created from your selected view."},
    {CONTEXTINDEX_SETTINGS_STEP_NAME, "Index Settings"},
    {CONTEXTINDEX_SETTING_ATTRIBUTE_NAME, "Selected &Attribute:"},
    {CONTEXTINDEX_SETTING_STEP_DESCRIPTION, "Which attribute contains your text data?"},
    {CONTEXTINDEX_SETTING_ATTRIBUTE_RESTRICTIONS, "Only allowable data types are displayed."},

    {CONTEXTINDEX_FINISH_STEP_DESCRIPTION,
     "You are now ready to create the index.  Click finish to proceed. "},
    {CONTEXTINDEX_FINISH_STEP_SETTINGS, "Context Index &Settings..."},

    {INDEX_SETTINGS_DIALOG_TITLE, "Context Index Settings"},
    {INDEX_SETTINGS_DESCRIPTION,
     "You can change the default settings used in creating the context index."},
    {INDEX_SETTINGS_INDEX_NAME, "Index &Name:"},

    // *****************************************************
    //
    //
    //           DISCOVERER WIZARD BUNDLE KEYS
    //
    //
    // *****************************************************

    { DISCO_KF_WIZARD_NAME, "Key Factor Analysis Wizard" },
    { WELCOME_DISCO_KF_INTRO, "Welcome to the Key Factor Analysis Wizard." },
    {
        WELCOME_DISCO_KF_LINE1,
            "Select the attribute importance model that needs to be used for key factor analysis." },
    {
        WELCOME_DISCO_KF_LINE2,
            "Check if you would like to include the model input data to the analysis." },
    { WELCOME_DISCO_KF_CLOSER, "Once this wizard completes, objects required for the key factor analysis will "
      +"be available for the discoverer through Oracle Data Miner Gateway." },

    //			Model Selection Step
    {
        DISCO_KF_SETTINGS_STEP_DESCRIPTION, "Select the model." },
    { DISCO_KF_SETTINGS_STEP_NAME, "Key Factor Model" },


    // ********************************************************
    //
    //  ** 						Common Keys					  **
    //		These keys are common to most of the forwardwizards
    //
    // ********************************************************

    // common to all wizard dialogs
    {WIZARD_STEP, "Step"},
    {WIZARD_STEP_OF, "of"},
    {CLICK_NEXT, "Click Next to continue."},

    // Welcome Page
    {WELCOME_CLOSER,
     "Once the model/result is built, you can right click it in the navigator tree and perform other operations, such as \"Deletion\" or \"Publish to Discoverer\"."},

    // Name Page
    {NAME_STEP_NAME, "Name"},
    {NAME_STEP_DESCRIPTION, "You can change the name shown below."},

    {MODEL_NAME, "&Model Name:"},
    {MODEL_TEST_NAME, "&Test Result:"},
    {MODEL_LIFT_NAME, "&Test Metrics Result:"},
    {DATA_USAGE_VIEW_NAME, "&Data Usage View:"},
    {COST_MATRIX_NAME, "C&ost Matrix Result:"},
    {CONFUSION_MATRIX_NAME, "&Confusion Matrix Result:"},
    {ROC_NAME, "&ROC Result:"},
    {LIFT_NAME, "&Lift Result:"},
    {MODEL_APPLY_NAME, "&Apply Result:"},

    // Model Page
    {MODEL_STEP_NAME, "Model"},
    {MODEL_STEP_ALGORITHM, "Algorithm:"},
    {MODEL_STEP_INPUT_SCHEMA, "Schema:"},
    {MODEL_STEP_INPUT_TABLE, "Table/View:"},
    {MODEL_STEP_INPUT_DATA, "Input Data:"},
    {MODEL_STEP_COMP_BUILD_DATE, "Completion Date:"},
    {MODEL_STEP_COMP_BUILD_TIME, "Completion Time:"},
    {MODEL_STEP_TEST_DESCRIPTION, "Which model do you want to produce a test result for?"},
    {MODEL_STEP_LIFT_DESCRIPTION, "Which model do you want to produce a test metrics result for?"},
    {MODEL_STEP_APPLY_DESCRIPTION, "Which model do you want to produce a apply result for?"},

    // Test Page
    {TEST_STEP_NAME, "Test"},
    {TEST_STEP_DESCRIPTION, "Naive Bayes models allow for two approaches in testing "
                            +"your model. The amount of modeling data you have will determine "
                            +"which testing apporach you should choose."},
    {TEST_STANDARD_TEST_OPTION, "&Standard Test"},
    {TEST_STANDARD_HINT, "Test data selected must not include any data used for "
                         +"building the model."},
    {TEST_CROSS_VALID_TEST_OPTION, "Cross &Validation Test"},
    {TEST_CROSS_VALID_HINT, "Test data can be the same as that used to build the model."},
    {TEST_CROSS_VALID_MFS_NAME, "Mining &Function Settings Name"},

    // data dialog.
    {DATA_STEP_NAME, "Data"},
    {SCHEMA_NAME, "&Schema:"},
    {TABLE_NAME, "&Table/View:"},
    {DATA_FORMAT_DESCRIPTION, "Do the cases span multiple database records?"},
    {SINGLE_RECORD_CASE_OPTION, "S&ingle record per case"},
    {MULTIPLE_RECORD_CASE_OPTION, "Multi&ple record per case"},
    {DATA_FORMAT_DETAILS_BUTTON, "&Format Details..."},
    {DATA_SYNCHRONIZE_BUTTON, "S&ynchronize..."},

    // MRC Format Dialog
    {MRC_FORMAT_DIALOG_TITLE, "Multiple Record Case Format"},
    {MRC_FORMAT_DESCRIPTION,
     "You would use a multiple record case format when either you have data that exceeds 1000 attributes or your data is sparse (not many attributes have values).  To use this format you must have already prepared the data in the required format."},
    {MRC_FORMAT_HINT,
     "Map the required columns to the actual columns in your data. Note: Column selections have been limited to only valid column types. Click \"Help\" for details."},
    {MRC_FORMAT_SEQUENCE_ID, "&Sequence Id:"},
    {MRC_FORMAT_HINT_SEQUENCE_ID, "(Identifies each case)"},
    {MRC_FORMAT_HINT_ATTRIBUTE_NAME, "(Example: \"Color\")"},
    {MRC_FORMAT_VALUE, "&Value:"},
    {MRC_FORMAT_HINT_VALUE, "(Example: Color value of \"1\")"},

    // Select Column Dialog
    {MRC_FORMAT_SELECT_COLUMN_DIALOG_TITLE, "Select Column"},
    {MRC_FORMAT_SELECT_COLUMN_DESCRIPTION, "Select a column to use in mapping to the Multiple Record Format."},

    // model data dialog.
    {MODEL_DATA_STEP_DESCRIPTION, "Select the data you want as input for your model build."},
    {MODEL_DATA_STEP_DESCRIPTION2, "Selected input data:"},

    // has data been binned? dialog.
    {HAS_DATA_BEEN_BINNED_DESCRIPTION, "Has the data been previously binned?"},
    {YES_DATA_BINNED_OPTION, "&Yes"},
    {NO_DATA_BINNED_OPTION, "N&o - unbinned data will have all attributes automatically binned"},

    // data preparation
    {DATA_PREP_STEP_NAME, "Data Preparation"},
    {DATA_PREP_STEP_DESCRIPTION, "Select the data preparation option for your model build."},
    {DATA_PREP_STEP_DESCRIPTION2, "Selected data preparation option for your model build."},
    {DATA_PREP_DISCRETIZATION_OPTIONS_QUESTION, "How should data be prepared?"},
    {DATA_PREP_DISCRETIZATION_SELECTED_OPTION, "Preparation option:"},
    {DATA_PREP_CUSTOM_DISCRETIZATION, "&Custom preparation"},
    {DATA_PREP_AUTO_DISCRETIZATION, "&Automatic preparation"},
    {DATA_PREP_REUSE_DISCRETIZATION, "&Reuse original model's preparation tables"},
    {DATA_PREP_NONE_DISCRETIZATION, "&Data is already prepared"},

    // Target Page
    {TARGET_STEP_NAME, "Target Attribute"},
    {TARGET_STEP_DESCRIPTION,
     "What attribute do you want to predict? This is referred to as the target attribute. "},
    {TARGET_NAME, "Selected &Target Attribute:"},
    {TARGET_AVAILABLE_ATTRIBUTES, "Available Attributes:"},
    {TARGET_ATTRIBUTES_RESTRICTION, "Only string, integer and float attributes are displayed."},
    {TARGET_ATTRIBUTES_REGRESSION_RESTRICTION,
     "Only integer and float attributes are displayed."},

    // Explain Target Page
    {EXPLAIN_TARGET_STEP_NAME, "Target Attribute"},
    {EXPLAIN_TARGET_STEP_DESCRIPTION,
     "What attribute do you want to explain? This is referred to as the target attribute. "},

    // Extracting Attributes Dialog
    {ATTRIBUTE_EXTRACT_DIALOG_TITLE, "Extracting Attributes"},
    {ATTRIBUTE_EXTRACT_DESCRIPTION,
     "The selected table's attribute and case information will now be retrieved from the database"},

    // Counting Cases Dialog
    {COUNTING_CASE_DIALOG_TITLE, "Counting Cases"},
    {COUNTING_CASE_DESCRIPTION, "The selected table's case information will now be retrieved from the database"},

    // Validating Data Dialog
    {VALIDATE_MODEL_TO_DATA_DIALOG_TITLE, "Validating Data"},
    {VALIDATE_MODEL_TO_DATA_DESCRIPTION,
     "The selected table will now be validated to insure it has the required attributes for the model."},

    // Extracting Target Values Dialog
    {TARGET_VALUE_EXTRACT_DIALOG_TITLE, "Extracting Target Values"},
    {TARGET_VALUE_EXTRACT_DESCRIPTION, "The distinct values for the selected target field will now be retrieved from the database"},

    // Target Value Page
    {TARGET_VALUE_STEP_NAME, "Target Value"},
    {TARGET_VALUE_STEP_DESCRIPTION,
     "Select which apply output option you want to use in generating the apply output table."},
    {TARGET_VALUE, "Target Value"},
    {TARGET_VALUE_REFRESH, "&Refresh target values"},
    {TARGET_PREDICTION_COLUMN, "Base Column Name"},
    { MODEL_TARGET_VALUE_STEP_DESCRIPTION,
      "If you need to refine the handling of your target values you can do so in this step." },

    {TARGET_VALUE_WEIGHTING_QUESTION,
     "Do you want to provide costs for the target values? If yes is selected, model apply will generate costs instead of probabilities."},
    {TARGET_VALUE_WEIGHT_YES, "&Yes - provide costs"},
    {TARGET_VALUE_WEIGHTS_QUESTION,
     "Do you want to provide weights for the target values? This will allow you to alter the default behavior of the model, which is to maximize the total number of correct predictions, regardless of target value?"},
    {TARGET_VALUE_WEIGHTS_YES, "Yes - pro&vide weights"},
    {TARGET_VALUE_WEIGHTS_SETTING, "Weight &Settings..."},
    {TARGET_VALUE_PRIORS_QUESTION,
     "Does the original data contain a different distribution of target values from that contained in the data you will be building your model from?"},
    {TARGET_VALUE_PRIORS_YES, "Yes - pro&vide priors"},
    {TARGET_VALUE_PRIORS_SETTING, "Prior &Settings..."},
    {TARGET_VALUE_COST_MATRIX_SETTING, "&Cost Matrix Settings..."},
    {TARGET_VALUE_WEIGHTING_QUESTION2,
     "Do you want to provide costs for the target values? If yes is selected, model test will generate costs instead of probabilities."},

    // cost matrix settings dialog
    {COST_MATRIX_SETTINGS_DIALOG_TITLE, "Cost Matrix Settings"},
    {COST_MATRIX_SETTINGS_DIALOG_DESCRIPTION,
     "Use this dialog to define costs for your target values for scoring purposes."},

    // cost matrix weight panel
    {COST_MATRIX_WEIGHTING_DESCRIPTION,
     "What is more important to avoid, false positives or false negatives? Increasing the weight results in less chance of that error occuring."},
    {COST_MATRIX_TARGET_VALUE, "&Target Value:"},
    {COST_MATRIX_WEIGHT, "&Weight:"},
    {COST_MATRIX_WEIGHT_HINT, "(Range: >0)"},
    {COST_MATRIX_FP_DEFINITION, "False &Positive: Incorrectly indentifying a case as a target."},
    {COST_MATRIX_FN_DEFINITION, "False &Negative: Incorrectly indentifying a case as a non-target."},
    {COST_MATRIX_WEIGHT_APPLY, "&Apply"},

    // cost matrix weight table panel
    {COST_MATRIX_MATRIX_NOTE, "Cost Matrix: Rows = Actual; Columns = Predicted"},
    {ERR_COST_MATRIX_COST_OUT_OF_RANGE, "Invalid cost value. Cost must be a number >= 0."},
    {ERR_COST_MATRIX_WEIGHT_EMPTY, "Weight value is not filled in."},
    {COST_MATRIX_WEIGHTS_TABLE, "Cost Matrix Weights:"},

    // weight settings dialog
    {WEIGHTS_SETTINGS_DIALOG_TITLE, "Weight Settings"},
    {WEIGHTS_SETTINGS_DIALOG_DESCRIPTION_WEIGHT,
     "The \"Weights\" have been initialized to achieve the best average predictions across "
     + "all target values. By increasing or decreasing the weight value, you will increase "
     + "or decrease the percentage of correct predictions for that associated class. The "
     + "weight value is normalized between 0 and 1 prior to saving it into the model."},

    // weight setting panel
    {WEIGHTS_SETTINGS_WEIGHT_ATTRIBUTE, "Weight:"},

    // weights table panel
    {WEIGHTS_SETTINGS_TARGET_WEIGHT, "Weight"},
    {WEIGHTS_SETTINGS_TABLE_WEIGHT, "Weight Settings:"},

    // priors settings dialog
    {PRIORS_SETTINGS_DIALOG_TITLE, "Priors Probability Settings"},
    {PRIORS_SETTINGS_DIALOG_DESCRIPTION_PRIOR,
     "Adjust each target value's \"Priors Distribution\" column to equal its distribution "
     + "in the original datasource."},
    // priors table panel
    {PRIORS_SETTINGS_TARGET_ATTRIBUTE, "Target:"},
    {PRIORS_SETTINGS_VALUE, "Value"},
    {PRIORS_SETTINGS_CURRENT_COUNT, "Count"},
    {PRIORS_SETTINGS_CURRENT_DISTRIBUTION, "Current Distribution"},
    {PRIORS_SETTINGS_PRIOR_DISTRIBUTION, "Priors Distribution"},
    {PRIORS_TOTAL, "Priors Total:"},
    {PRIORS_SETTINGS_TABLE_PRIOR, "Priors Statistics:"},

    // data usage page
    {DATA_USAGE_STEP_NAME, "Data Usage"},
    {DATA_USAGE_STEP_DESCRIPTION,
     "Choose which attributes should be included in your model. You can adjust the mining type if the defaults are not appropriate."},
    {NUMERICAL_BUTTON, "Num&erical"},
    {CATEGORICAL_BUTTON, "&Categorical"},
    {RESTORE_BUTTON, "&Restore"},
    {GENERATE_DEFAULTS, "D&efaults..."},
    {ATTRIBUTES_AVAILABLE, "Attributes Available:"},
    {INCLUDE_BUTTON, "&Include"},
    {EXCLUDE_BUTTON, "&Exclude"},
    {DATA_USAGE_GRID_HINT, "Do not include attributes that are unique."},
    {DATA_USAGE_INCLUDE, "&Include"},
    {DATA_USAGE_ATTRIBUTE_NAME, "N&ame"},
    {DATA_USAGE_DATA_TYPE, "Data &Type"},
    {DATA_USAGE_MINING_TYPE, "&Mining Type"},
    {DATA_USAGE_SPARSITY, "&Sparsity"},
    {DATA_USAGE_UNIDUE, "&Unique"},
    {DATA_USAGE_COUNT, "C&ount"},
    {DATA_USAGE_MISSING, "Missin&g %"},
    {DATA_USAGE_SAMPLE_COUNT, "Sam&ple"},
    {DATA_USAGE_SELECTED_TARGET, "Selected Target:"},

    // Select Case ID (SequenceId) Column Dialog
    {SEQUENCEID_TEXT_NAME, "&Text Attribute Name:"},
    {SEQUENCEID_SEQID_NAME, "&Case Id Attribute Name:"},
    {SEQUENCEID_AVAILABLE_ATTRIBUTES, "Available Case Id Attributes:"},
    {SEQUENCEID_ATTRIBUTES_RESTRICTION, "Only integer and float attributes are displayed."},
    {SEQUENCEID_STEP_DESCRIPTION, "Select a case id attribute for the data"},
    {SEQUENCEID_STEP_NAME, "Case Id Attribute"},
    {SEQUENCEID_STEP_USE_QUESTION, "Do you want to specify a case id?"},

    { DISCRETIZATION_DATA_USAGE_STEP_NAME, "Mining Type Usage"},
    { DISCRETIZATION_UNIQUE_BUTTON, "&Unique"},
    { DISCRETIZATION_CLEAR_BUTTON, "C&lear"},

    {NUMERICAL_DISCRETIZATION_STEP_NAME, "Numerical discretization"},
    {NUMERICAL_DISCRETIZATION_DESCRIPTION, "Define the numerical data discretization"},
    {CATEGORICAL_DISCRETIZATION_STEP_NAME, "Categorical discretization"},
    {CATEGORICAL_DISCRETIZATION_DESCRIPTION, "Define the categorical data discretization"},

    {NORMALIZATION_STEP_NAME, "Normalization"},
    {NORMALIZATION_DESCRIPTION, "Select the normalization scheme to use"},
    {NORMALIZATION_OPTIONS_QUESTION, "How should data be normalized?"},
    {NORMALIZATION_MINMAX_OPTION, "&Min/Max (default)"},
    {NORMALIZATION_ZSCORE_OPTION, "&Z-Score"},
    {NORMALIZATION_NONSPARSE_SCHEMES, "Schemes for non-sparse attributes:"},
    {NORMALIZATION_SPARSE_SCHEMES, "Scheme for sparse attributes:"},
    {NORMALIZATION_LINSCALE_OPTION, "&Linear Scale"},

    // Apply Id'S Page
    {APPLY_ID_STEP_NAME, "Supplemental Data"},
    {APPLY_ID_STEP_DESCRIPTION,
     "Select any additional attributes that you would find useful to be included in your apply output table. "},

    // Apply Options Page
    { APPLY_OPTION_STEP_NAME, "Apply Option" },
    { APPLY_OPTION_STEP_DESCRIPTION_FOR_CLASSIFICATION,
       "Select which apply output option you want to use in generating the apply output table.  For specific option, "
       + "you can specify the base column name on which the output prediction columns will be based" },

    {APPLY_OPTION_PROBABLE_OPTION, "Most &Probable Target Value or Lowest Cost"},
    {APPLY_OPTION_SPECIFIC_OPTION, "&Specific Target Values"},
    {APPLY_OPTION_TOPN_OPTION, "N&umber of Best Target Values"},
    {APPLY_OPTION_TARGET_NAME, "Distinct Target Values Count:"},
    {APPLY_OPTION_PRIORS_TARGET_COUNT, "Prior Distinct Target Values Count:"},
    //clustering
    { CLUSTER_ID, "Cluster ID" },
    {APPLY_OPTION_CLUSTERING_STEP_DESCRIPTION,
     "Select which cluster id output options you want for your cluster apply.  For specific option, "
     + "you can specify the base column name on which " +
       "the output prediction columns will be based" },
    {APPLY_OPTION_CLUSTERING_PROBABLE_OPTION, "Most &Probable Cluster Id"},
    {APPLY_OPTION_CLUSTERING_SPECIFIC_OPTION, "&Specific Cluster Ids"},
    {APPLY_OPTION_CLUSTERING_TOPN_OPTION, "N&umber of Best Cluster Ids"},
    {APPLY_OPTION_CLUSTERING_LEAF_ID_COUNT, "Leaf Cluster Ids Count:"},

    {SPECIFIC_PREDICTIONS_DIALOG_TITLE, "Add Specific Target Value"},
    {SPECIFIC_PREDICTIONS_DESCRIPTION,
     "Enter the specific target attribute value that you wish to add to your prediction output."},
    {SPECIFIC_PREDICTIONS_VALUE, "Target &Value:"},

    {DELETE_SPECIFIC_PREDICTION_DIALOG_TITLE, "Delete Specific Target Value(s)"},
    {DELETE_SPECIFIC_PREDICTION_DIALOG_MESSAGE, "Do you want to delete the selected target values?"},

    {TABLE_ONLY_NAME, "&Table:"},

    // Apply Output Table Page
    {APPLIED_OUTPUT_STEP_NAME, "Applied Output"},
    {APPLIED_OUTPUT_STEP_DESCRIPTION,
     "The apply operation will generate a table containing your apply results.  Do you want to change the table name?"},

    // Predict Output Table Page
    {PREDICT_OUTPUT_STEP_NAME, "Predict Output"},
    { PREDICT_OUTPUT_STEP_DESCRIPTION, "The predict operation will generate a table containing your predict results.  "
                                       +"Do you want to change the table name?" },

    // Explain Output Table Page
    {EXPLAIN_OUTPUT_STEP_NAME, "Explain Output"},
    {EXPLAIN_OUTPUT_STEP_DESCRIPTION,
     "The explain operation will generate a table containing your explain results.  Do you want to change the table name?"},

    // Synchronize Model Build
    { SYNCRHONIZE_MB_ACTION, "Action" },
    { SYNCRHONIZE_MB_ADDED, "Added" },
    { SYNCRHONIZE_MB_DROPPED, "Dropped" },

    // **** ALGORITHM PAGE SPLIT/SEPARATE KEYS ****

    // ** General Algorithm Page keys **
    {ALGORITHM_STEP_NAME, "Algorithm"},
    {ALGORITHM_STEP_DESCRIPTION,
     "Although the default settings are expected to work well, you may find it worthwhile to alter these settings based on the benefits outlined below."},
    {ALGORITHM_SETTINGS_BUTTON, "Al&gorithm Settings..."},
    {ALGORITHM_STEP_ALGORITHM, "&Algorithm:"},

    // ** Association Rule keys **
    {ALGO_ASSOC_DIALOG_TITLE, "Association Rule Settings"},
    {ASSOC_MINIMUM_SUPPORT, "Minimum &Support %:"},
    {ASSOC_MINIMUM_SUPPORT_HINT1, "Range: 0(slower) to 100(faster)"},
    {ASSOC_MINIMUM_CONFIDENCE, "Minimum &Confidence %:"},
    {ASSOC_MINIMUM_CONFIDENCE_HINT1, "Range: 0(slower) to 100(faster)"},
    {ASSOC_MAXIMUM_RULE_LENGTH, "Limit Number of Attributes in each &Rule"},
    {ASSOC_ALGO_MAX_RULE_LENGTH_ADA, "Maximum number of attributes in each rule."},
    {ASSOC_MAXIMUM_RULE_HINT1, "Range: 2(faster) to 20(slower)"},
    {ASSOC_ALGO_FOOTNOTE, "You can reduce the number of rules generated by "
                          + "increasing the minimum support and confidence settings."},

    // ** General Alogrithm Selection page keys **
    // ** Adaptive Bayes Network **
    {ABN_OPTION_NAME, "&Adaptive Bayes Network"},
    {ABN_HINT1, "Fast, scalable build with optional rules"},
    // ** Naive Bayes **
    {NB_OPTION_NAME, "Nai&ve Bayes"},
    {NB_HINT1, "Fast build using Bayes' Theorem"},
    // ** SVM **
    {SVM_OPTION_NAME, "&Support Vector Machine"},
    {SVM_HINT1, "Maximum predictive accuracy that avoids over fit"},
    // ** Decision Tree **
    {DT_OPTION_NAME, "Decision &Tree"},
    {DT_HINT1, "Fast, scalable build with rules"},
    // ** Generalized Linear Models **
    {GLM_OPTION_NAME, "&Generalized Linear Model"},
    {GLM_HINT1, "Maximum predictive accuracy"},
    // ** O-Cluster Clustering **
    {OCLUSTER_OPTION_NAME, "&O-Cluster"},
    {OCLUSTER_HINT1, "Hierarchical, grid-based clustering"},
    {OCLUSTER_HINT2, "Handles large dataset with all mining attribute types"},
    {OCLUSTER_MAX_NUMBER_CLUSTERS, "Maximum &Number of Clusters:"},
    {OCLUSTER_RANDOM_SEED_QUESTION, "&Do you want to specify the random seed?"},
    {OCLUSTER_RANDOM_SEED, "&Random Seed:"},
    {OCLUSTER_RANDOM_SEED_HINT, "Range: > 0"},
    // ** K-Means Clustering **
    {KMEANS_OPTION_NAME, "&K-Means"},
    {KMEANS_HINT1, "Distance based clustering with a specified number of clusters"},
    {KMEANS_HINT2, "Handles small dataset with numeric mining attributes only"},

    {KMEANS_NUMBER_CLUSTERS,"&Number of Clusters:"},
    // ** NMF Feature Extraction **
    {NMF_OPTION_NAME, "&NMF Feature Extraction"},
    {NMF_HINT1, "Reduce representation of the original data "},
    {NMF_HINT2, "into user defined number of features"},

    // ** Algorithm Settings description **
    { ALGO_SETTING_DESCRIPTION,
      "By adjusting these default values you may improve model precision "
      + "but the model may take longet to build. Unselecting a setting removes any limits." },

    // ** ALGORITHM SPECIFIC KEYS
    // ** Adaptive Bayes Network **
    {ALGO_ABN_DIALOG_TITLE, "Adaptive Bayes Network Settings"},
    {ALGO_ABN_MODEL_BUILD_TYPE, "Model &Type:"},
    {ALGO_ABN_MODEL_BUILD_TYPE_HINT1, "Only single feature provides rules."},
    {ALGO_ABN_RUN_TIME_QUESTION, "Do you want to limit the amount of time for building the model?"},
    {ALGO_ABN_RUN_TIME_LIMIT, "Run Time &Limit:"},
    {ALGO_ABN_RUN_TIME_LIMIT_HINT1, "Range: 1 to maximum integer(minutes)"},
    { ALGO_ABN_NETWORK_FEATURE_DEPTH, "Network Feature &Depth:" },
    { ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT1,
      "Range: 1(faster) to maximum integer(slower)" },
    { ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT2, "-Where attributes > cases, set to 1" },
    { ALGO_ABN_NETWORK_FEATURE_DEPTH_HINT3, "-Where cases < 300, set to 1" },
    {ALGO_ABN_NUMBER_OF_NETWORK_FEATURES, "&Predictors:"},
    {ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_HINT1, "Range: 1(faster) to number of attributes(slower)"},
    {ALGO_ABN_PRUNED_NETWORK_FEATURES, "&Pruned Network Features:"},
    { ALGO_ABN_PRUNED_NETWORK_FEATURES_HINT1,
      "Range: 1(faster) to number of attributes(slower)" },
    { ALGO_ABN_PRUNED_NETWORK_FEATURES_HINT2,
      "-Where cases > 300,000, and attributes < 40, set to 0" },
    {ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES, "Naive Ba&yes Predictors:"},
    {ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_HINT1, "Range: 1(faster) to number of attributes(slower)"},

    // ** Naive Bayes **
    {ALGO_NB_DIALOG_TITLE, "Naive Bayes Settings"},
    {ALGO_NB_SINGLETON_THRESHOLD, "&Singleton Threshold:"},
    {ALGO_NB_SINGLETON_THRESHOLD_HINT1, "Range: 0(slower) to 1(faster)"},
    {ALGO_NB_PAIRWISE_THRESHOLD, "&Pairwise Threshold:"},
    {ALGO_NB_PAIRWISE_THRESHOLD_HINT1, "Range: 0(slower) to 1(faster)"},

    // ** SVM **
    {ALGO_SVM_DIALOG_TITLE, "Support Vector Machine Settings"},
    {ALGO_SVM_ERROR_METRIC, "&Error Metric:"},
    {ALGO_SVM_KERNEL_FUNCTION, "&Kernel function:"},
    {ALGO_SVM_TOLERANCE, "&Tolerance value:"},
    {ALGO_SVM_TOLERANCE_HINT1, "Range: > 0 and <= 0.1"},
    {ALGO_SVM_STD_QUESTION, "Do you want to specify the standard deviation for gaussian kernel?"},
    {ALGO_SVM_STD, "&Standard deviation:"},
    {ALGO_SVM_STD_HINT1, "Range: > 0"},
    {ALGO_SVM_COMPLEXITY_FACTOR_QUESTION, "Do you want to specify the complexity factors?"},
    {ALGO_SVM_COMPLEXITY_FACTOR, "&Complexity factor:"},
    {ALGO_SVM_COMPLEXITY_FACTOR_HINT1, "Range: > 0"},
    {ALGO_SVM_KERNEL_CACHE_SIZE, "&Cache size (M):"},
    {ALGO_SVM_KERNEL_CACHE_SIZE_HINT1, "Range: > 0"},

    {ALGO_SVM_EPSILON_QUESTION, "Do you want to specify the epsilon value?"},
    {ALGO_SVM_EPSILON, "E&psilon value:"},
    {ALGO_SVM_EPSILON_HINT1, "Range: > 0"},
    {ALGO_SVM_OUTLINER, "O&utlier rate:"},
    {ALGO_SVM_OUTLINER_HINT1, "Range: > 0 and <= 1"},
    {ALGO_SVM_ACTIVE_LEARNING_QUESTION, "Do you want Active Learning?"},
    // ** OCluster **
    {ALGO_OCLUSTER_DIALOG_TITLE, "O-Cluster Settings"},
    { ALGO_OCLUSTER_DESCRIPTION_1,
      "By increasing the sensitivity value you may increase the number of "
      + "clusters created, but the model will take longer to build." },
    {ALGO_OCLUSTER_DESCRIPTION_2, "A higher sensitivity value makes the algorithm detect smaller density variation as clusters."},

    {ALGO_OCLUSTER_SENSITIVITY, "&Sensitivity:"},
    {ALGO_OCLUSTER_SENSITIVITY_HINT1, "Range: 0(fewer clusters) to 1(more clusters)"},
    {ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE, "&Maximum Buffer Size:"},
    {ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_HINT, "Range: > 0"},


    {ALGO_KMEANS_DIALOG_TITLE, "K-Means Settings"},
    {ALGO_KMEANS_DESCRIPTION, "The first criteria met will stop the model from building."},
    {ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE, "&Minimum Error Tolerance:"},
    {ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_HINT1, "Range: .001(slower) to .1(faster)"},
    {ALGO_KMEANS_MAXIMUM_ITERATIONS, "M&aximum Iterations:"},
    {ALGO_KMEANS_MAXIMUM_ITERATIONS_HINT1, "Range: 2(faster) to 20(slower)"},
    {ALGO_KMEANS_DISTANCE_FUNCTION, "&Distance Function:"},
    {ALGO_KMEANS_MINIMUM_SUPPORT, "Minimum &Support:"},
    {ALGO_KMEANS_MINIMUM_SUPPORT_HINT, "Range: >= 0 and <= 1.0"},
    {ALGO_KMEANS_NUMBER_OF_BINS, "Num&ber of Bins:"},
    {ALGO_KMEANS_NUMBER_OF_BINS_HINT, "Range: > 0"},
    {ALGO_KMEANS_SPLIT_CRITERION, "&Split Criterion:"},
    {ALGO_KMEANS_BLOCK_GROWTH_HINT, "Range: > 1 and <= 5"},
    {ALGO_KMEANS_BLOCK_GROWTH, "Block &Growth:"},

    {ALGO_NMF_DIALOG_TITLE, "NMF Feature Extraction algorithm Settings" },
    {ALGO_NMF_NUM_FEATURES_QUESTION, "Do you want to specify the number of Features?"},
    {ALGO_NMF_NUM_FEATURES, "Number of &Features:"},
    {ALGO_NMF_NUM_FEATURES_HINT1, "Range: > 0 and <= number of attributes or cases"},
    {ALGO_NMF_MAXIMUM_NUM_ITERATIONS, "Maximum &Iterations:"},
    {ALGO_NMF_MAXIMUM_NUM_ITERATIONS_HINT1, "Range: 1(faster) to 500(slower)"},
    {ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE, "Minimum &Convergence Tolerance:"},
    {ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_HINT1, "Range: > 0(slower) and <= 0.5(faster)"},
    {ALGO_NMF_RANDOM_SEED_SELECTION, "Specify Random Seed?"},
    {ALGO_NMF_RANDOM_SEED, "&Random Seed:"},
    {ALGO_NMF_RANDOM_SEED_HINT, "Range: > 0"},

    // ** Decision Tree **
    {ALGO_DT_DIALOG_TITLE, "Decision Tree Settings"},
    {ALGO_DT_MAX_DEPTH, "Maximum &Depth:"},
    {ALGO_DT_MAX_DEPTH_HINT1, "Range: 2 to 20"},
    {ALGO_DT_MIN_SIZE_CNT, "Minimum Records in a &Node:"},
    {ALGO_DT_MIN_SIZE_CNT_HINT1, "Range: >= 0"},
    {ALGO_DT_MIN_SIZE_PERCENT, "Minimum Percent of Records in a Node:"},
    {ALGO_DT_MIN_SIZE_PERCENT_HINT1, "Range: 0 to 10"},
    {ALGO_DT_NODE_SIZE_CNT, "Minimum Records for a &Split:"},
    {ALGO_DT_NODE_SIZE_CNT_HINT1, "Range: >= 0"},
    {ALGO_DT_NODE_SIZE_PERCENT, "Minimum Percent of Records for a Split:"},
    {ALGO_DT_NODE_SIZE_PERCENT_HINT1, "Range: 0 to 20"},
    {ALGO_DT_MIN_IMPURITY, "Minimum Decrease in &Impurity:"},
    {ALGO_DT_MIN_IMPURITY_HINT1, "Range: > 0"},
    {ALGO_DT_HOMOGENEITY_METRIC, "Homogeneity &Metric :"},


    // ** Generalized Linear Model **
    {ALGO_GLM_DIALOG_TITLE, "Generalized Linear Settings"},
    {ALGO_GLM_CONFIDENCE_LEVEL, "&Confidence Level:"},
    {ALGO_GLM_CONFIDENCE_LEVEL_HINT, "Range: > 0 and < 1.0"},
    {ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION, "&Generate Diagnostics Table"},
    {ALGO_GLM_DIAGNOSTICS_TABLE, "&Table Name:"},
    {ALGO_GLM_RIDGE_REGRESSION, "&Ridge Regression:"},
    {ALGO_GLM_RIDGE_VALUE_OPTION, "Ridge Value"},
    {ALGO_GLM_RIDGE_VALUE_SYSTEM, "&System Determined"},
    {ALGO_GLM_RIDGE_VALUE_USER, "&User Specified"},
    {ALGO_GLM_RIDGE_VALUE, "&Value:"},
    {ALGO_GLM_RIDGE_VALUE_HINT, "Range: > 0"},
    {ALGO_GLM_VIF_FOR_RIDGE, "Produce Variance &Inflation Factor statistics"},
    {ALGO_GLM_REFERENCE_CLASS, "Reference &Target Class:"},

    // summary page
    {SUMMARY_STEP_NAME, "Finish"},
    {SUMMARY_STEP_DESCRIPTION_VIEW,
     "A data usage view {0} will be generated as a new input data source. You can change the default view name by clicking the Advanced Settings button.</p><p></p><p>"},
    {SUMMARY_STEP_DESCRIPTION,
     "When you click finish, this task will be queued to the server for execution."},
    {SUMMARY_STEP_DESCRIPTION_OBJECTS,
     "The task generates some objects. You can change the default names of the objects by clicking the Advanced Settings button."},
    {SUMMARY_STEP_SUCCESS_MESG, "{0} is complete."},
    {SUMMARY_STEP_ADVANCE_SETTINGS, "Advanced &Settings..."},

    // general buttons
    { NEW_BUTTON, "Ne&w..." },
    { ADD_BUTTON, "&Add..." },

    { EDIT_BUTTON, "&Edit..." },
    { DELETE_BUTTON, "&Delete" },
    { SELECT_BUTTON, "Selec&t" },
    { SELECT_BUTTON2, "Sele&ct" },
    { SELECT_BUTTON3, "Se&lect" },
    { SELECT_ALL_BUTTON, "Select &All" },

    { YES, "&Yes" },
    { NO, "N&o" },

    // common labels
    {ATTRIBUTE_COUNT, "Attribute Count:"},
    {ACTIVE_ATTRIBUTE_COUNT, "Active Attribute Count:"},
    {SELECTED_ATTRIBUTE_COUNT, "Selected Attribute Count:"},

    // accessibility
    {IMAGE_CHECK_MARK_DESCRIPTION, "Signifies completion of the associated task."},

    // *****************************************************
    //
    //
    //						Classification Wizard
    //
    //
    // *****************************************************

    // Build Wizard
    {CLASSIFICATION_BUILD_WIZARD_NAME, "Classification Model Build Wizard"},
    {CLASSIFICATION_BUILD_MENU_NAME, "Classification Model Build..."},
    {CLASSIFICATION_BUILD_MENU_ACC, "C"},
    {WELCOME_CLASSIFICATION_BUILD_INTRO, "Welcome to the Classification Model Build Wizard."},
    {WELCOME_CLASSIFICATION_BUILD_LINE1, "Classification Models provide the ability to predict attributes"},
    {WELCOME_CLASSIFICATION_BUILD_LINE2, "about data entities."},
    {CLASSIFICATION_MODEL_NAME, "ClassificationModel"},
    {SUMMARY_CLASSIFICATION_BUILD_INTRO, "You have finished the wizard."},

    // synchronize data to model
    {SYNCHRONIZE_MODEL_BUILD_DIALOG_TITLE, "Comparing Data To Model"},
    { SYNCHRONIZE_MODEL_BUILD_DESCRIPTION,
      "The selected table's attribute information "
      + "will now be retrieved from the database and validated with the model." },

    // Test Result Wizard
    {CLASSIFICATION_TEST_WIZARD_NAME, "Classification Model Test Wizard"},
    {WELCOME_CLASSIFICATION_TEST_INTRO, "Welcome to the Classification Model Test Wizard."},
    {WELCOME_CLASSIFICATION_TEST_LINE1, "A classification test result allows you to see how accurate your"},
    {WELCOME_CLASSIFICATION_TEST_LINE2, "model is when predicting across all possible target values."},

    {MODEL_TEST_DATA_STEP_DESCRIPTION, "Select the data you want as input for your model test."},

    // Test Metrics Wizard
    {CLASSIFICATION_LIFT_WIZARD_NAME, "Classification Model Test Metrics Wizard"},
    {WELCOME_CLASSIFICATION_LIFT_INTRO, "Welcome to the Classification Model Test Metrics Wizard."},
    {WELCOME_CLASSIFICATION_LIFT_LINE1, "A classification test metrics result allows you to see how well your"},
    {WELCOME_CLASSIFICATION_LIFT_LINE2, "model can identify a specific target value."},

    // TestMetrics Options Page
    { CLASSIFICATION_TM_OPTIONS_STEP_NAME, "TestMetrics Options" },
    {CLASSIFICATION_TM_OPTIONS_DESCRIPTION, "Select the output options you want for your model test metrics."},
    {CLASSIFICATION_TM_OPTIONS_TEST, "&Confusion Matrix"},
    {CLASSIFICATION_TM_OPTIONS_LIFT, "&Lift Result"},
    {CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_SETTING, "Advanced &Setting..."},
    {CLASSIFICATION_TM_OPTIONS_ROC, "&ROC Result"},
    {CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DIALOG, "Lift Result Setting"},
    {CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DESCRIPTION,
     "Specify the number of quantiles for the lift result."},
    {CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE, "&Number of lift quantiles"},
    {CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE_HINT1, "Range: 2 to 100"},
    {CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX, "Use Cost &Matrix"},
    {CLASSIFICATION_TM_OPTIONS_COST_MATRIX_HINT, "Hint: Used by Lift Result Only"},
    {CLASSIFICATION_TM_OPTIONS_TARGET_VALUE_HINT, "Hint: Used by Lift Result and ROC Result Only"},

    {CLASSIFICATION_TM_THRESHOLD_DESCRIPTION, "Please define your desired probability threshold value."},
     {CLASSIFICATION_TM_THRESHOLD, "&Probability Threshold:"},

    {OBJECT_NAME_DIALOG_TITLE, "Object Names"},
    {OBJECT_NAME_SETTINGS_DESCRIPTION,
     "Below are the objects that will be generated, you can name these objects as you want."},
    {OBJECT_NAME_DATA_USAGE_VIEW, "&Data Usage View Name:"},
    {OBJECT_NAME_COST_MATRIX, "&Cost Matrix Name:"},
    {OBJECT_NAME_CONFUSION_MATRIX, "&Confusion Matrix Name:"},
    {OBJECT_NAME_ROC, "R&OC Name:"},
    {OBJECT_NAME_LIFT, "&Lift Name:"},
    {TRANSFORM_TABLES_NUMERIC_BIN_BOUND, "&Numeric bin boundary table"},
    {TRANSFORM_TABLES_CATEGORIC_BIN_BOUND, "&Categorical bin boundary table"},
    {TRANSFORM_TABLES_NORMALIZATION, "&Normalization table"},
    {TRANSFORM_TABLE_NAME, "&Transformation table name:"},
    {MODEL_LIFT_DATA_STEP_DESCRIPTION, "Select the data you want as input for your model test metrics."},

    { ONE_CLASS_SVM_BUILD_WIZARD_NAME, "Anomaly Detection Model Build Wizard" },
    {
        WELCOME_ONE_CLASS_SVM_MODEL_BUILD_INTRO, "Welcome to the Anomaly Detection Model Build Wizard." },
    { WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE1, "Anomaly Detection Models looks for anomalous behavior that" },
    { WELCOME_ONE_CLASS_SVM_MODEL_BUILD_LINE2, "deviates from the normal model." },

    { ONE_CLASS_SVM_APPLY_WIZARD_NAME, "Anomaly Detection Model Apply Wizard" },
    { WELCOME_ONE_CLASS_SVM_MODEL_APPLY_INTRO,
        "Welcome to the Anomaly Detection Model Apply Wizard." },
    { WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE1,
        "Anomaly Detection apply result allows you to see predictions" },
    { WELCOME_ONE_CLASS_SVM_MODEL_APPLY_LINE2,
        "produced by your model on a selected set of data." },


    // Apply Wizard
     { CLASSIFICATION_APPLY_WIZARD_NAME, "Classification Model Apply Wizard" },
    {
        WELCOME_CLASSIFICATION_APPLY_INTRO, "Welcome to the Classification Model Apply Wizard." },
    { WELCOME_CLASSIFICATION_APPLY_LINE1, "A classification apply result allows you to see predictions" },
    { WELCOME_CLASSIFICATION_APPLY_LINE2, "produced by your model on a selected set of data." },

    { MODEL_APPLY_DATA_STEP_DESCRIPTION, "Select the data you want as input for your model apply." },

    // *****************************************************
    //
    //
    //						Transformation Split Wizard
    //
    //
    // *****************************************************
    {TRANSFORMATION_SPLIT_WIZARD_NAME, "Transformation Split Wizard"},
    {WELCOME_TRANSFORMATION_SPLIT_INTRO, "Welcome to the Split Transformation Wizard."},
    {WELCOME_TRANSFORMATION_SPLIT_LINE1, "This wizard allows you to generate build and test tables"},
    {WELCOME_TRANSFORMATION_SPLIT_LINE2,
     "of randomized data in support of Classification Models."},

    {TRANSFORMATION_SPLIT_DATA_STEP_DESCRIPTION, "Select the data you want as input for transformation split."},

    { SPLIT_PARTITION_STEP_DESCRIPTION,
      "You can adjust the percentage of cases allocated to the test and build tables." },
    { SPLIT_PARTITION_STEP_NAME, "Transformation Split Partition" },
    { SPLIT_PARTITION_PERCENTAGE, "Percentage:" },
    { SPLIT_PARTITION_COUNT, "Count:" },
    { SPLIT_PARTITION_BUILD_TABLE, "Build Table" },
    { SPLIT_PARTITION_TEST_TABLE, "Test Table" },

    // Output Page
    { SPLIT_OUTPUT_STEP_NAME, "Transformation Split Output" },

    { SPLIT_OUTPUT_STEP_DESCRIPTION,
      "Running the component will generate the following build and test tables." +
      " Do you want to change the names or schema?" },
    { SPLIT_OUTPUT_BUILD_TABLE_NAME, "&Build Table Name:" },
    { SPLIT_OUTPUT_TEST_TABLE_NAME, "&Test Table Name:" },

    { TRANSFORMATION_BIN_WIZARD_NAME, "Transformation Discretization Wizard" },
    { TRANSFORMATION_BIN_DATA_STEP_DESCRIPTION,
        "Select the data you want as input for discretization." },
    // *****************************************************
    //
    //
    //						Association Rules Wizard
    //
    //
    // *****************************************************

    //	Build Wizard
    { ASSOCIATION_BUILD_WIZARD_NAME, "Association Model Build Wizard" },
    {
        WELCOME_ASSOCIATION_MODEL_BUILD_INTRO, "Welcome to the Association Model Build Wizard." },
    { WELCOME_ASSOCIATION_BUILD_LINE1, "Association Models provide the ability to show relationships" },
    { WELCOME_ASSOCIATION_BUILD_LINE2, " that exist in your data." },

    { APRIORI_OPTION_NAME, "Apriori" },

    // *****************************************************
    //
    //
    //						Clustering Wizard
    //
    //
    // *****************************************************

    //	Apply Wizard
     { CLUSTERING_APPLY_WIZARD_NAME, "Clustering Model Apply Wizard" },
    {
        WELCOME_CLUSTERING_APPLY_INTRO, "Welcome to the Clustering Model Apply Wizard." },
    { WELCOME_CLUSTERING_APPLY_LINE1, "A clustering apply result allows you to see cluster " },
    { WELCOME_CLUSTERING_APPLY_LINE2, "predictions produced by your model on a selected set of data." },

    // *****************************************************
    //
    //
    //						Attribute Importance Wizard
    //
    //
    // *****************************************************

    //	Build Wizard
     { ATTRIBUTE_IMPORTANCE_BUILD_WIZARD_NAME, "Attribute Importance Model Build Wizard" },
    { WELCOME_ATTRIBUTE_IMPORTANCE_MODEL_BUILD_INTRO,
        "Welcome to the Attribute Importance Model Build Wizard." },
    { WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE1,
        "Attribute Importance Models provide the ability to generate" },
    { WELCOME_ATTRIBUTE_IMPORTANCE_BUILD_LINE2,
        "a ranked list of predictive attributes about your data." },

    // *****************************************************
    //
    //
    //						Clustering Wizard
    //
    //
    // *****************************************************

    //	Build Wizard
     { CLUSTERING_BUILD_WIZARD_NAME, "Clustering Model Build Wizard" },
    {
        WELCOME_CLUSTERING_MODEL_BUILD_INTRO, "Welcome to the Clustering Model Build Wizard." },
    { WELCOME_CLUSTERING_BUILD_LINE1, "Clustering Models are useful in understanding groupings in your data " },
    { WELCOME_CLUSTERING_BUILD_LINE2, "that can contribute to such tasks as market segmentation." },

    //	Missing Attributes Dialog
    { MISSING_ATTRIBUTES_DIALOG_TITLE, "Missing Attributes" },
    { MISSING_ATTRIBUTES_DESCRIPTION,
        "Your data does not have all of the required attributes to utilize the selected model.  "
        + "Do you want to continue?" },

    //	Synchronized Attributes Dialog
    {
        SYNCHRONIZED_ATTRIBUTES_DIALOG_TITLE, "Model Signature Discrepancy" },
    { SYNCHRONIZED_ATTRIBUTES_DESCRIPTION,
      "The model signature has additional attributes not present in your selected data. "
      + "You can still proceed without these attributes. "
      + "Click \"Details\" to review missing attributes. "
      + "Click \"Help\" for more details on the impact of missing attributes." },
    { SYNCHRONIZED_ATTRIBUTES_ATTRIB_SUMMARY, "Attribute Summary:" },
    { SYNCHRONIZED_ATTRIBUTES_CASE_SUMMARY, "Case Summary:" },
    { SYNCHRONIZED_ATTRIBUTES_ORIG_TOTAL, "Original Total:" },
    { SYNCHRONIZED_ATTRIBUTES_NEW_TOTAL, "New Total:" },
    { SHOW_LOG_BUTTON, "&Details..." },

    //	Synchronized Attributes Details Dialog
    { SYNCHRONIZED_ATTRIBUTES_LOG_DIALOG_TITLE, "Model Signature Discrepancy Details" },
    { SYNCHRONIZED_ATTRIBUTES_LOG_DESCRIPTION,
        "The attributes that are missing in the data when compared to the model signature are shown"
        + " in the table below." },
    {
        SYNCHRONIZED_ATTRIBUTES_DROPPED_TABLE, "Missing Attributes:" },

    //	Synchronized Attributes Labels/Headings
    {
        SYNCHRONIZED_ATTRIBUTES_DROPPED, "Attributes Missing:" }, {
                                             SYNCHRONIZED_ATTRIBUTES_ADDED, "Attributes Added:" },

    //	Dialog Titles
    { ERROR_DIALOG_TITLE, "Application Error" },
    { WARNING_DIALOG_TITLE, "Application Warning" },
    { INFORMATIONAL_DIALOG_TITLE, "Application Informational" },
    { SYSTEM_ERROR_DIALOG_TITLE, "Unrecoverable System Error" },
    { UI_ERROR_DIALOG_TITLE, "User Error" },

    { MODEL_BUILD_DIALOG_TITLE, "Building Mining Object" },
    {
        MODEL_BUILD_UPPER_DESC, "Building mining object." },
    { MODEL_BUILD_UPPER_STEP_1, "Creating mining task..." },
    { MODEL_BUILD_UPPER_STEP_2, "Executing mining task..." },
    {
        MODEL_REBUILD_DIALOG_TITLE, "Loading Mining Wizard" },
    { MODEL_REBUILD_UPPER_DESC, "Loading mining wizard." },
    {
        MODEL_REBUILD_UPPER_STEP_1, "Loading mining object..." },
    { MODEL_REBUILD_UPPER_STEP_2,
      "Loading input data and mining settings..." },
    { MODEL_REBUILD_UPPER_STEP_3, "Validating data against model..." },
    //	Generic message explaining attribute selection is required when attribute rows exist.
    { ATTRIBUTE_SELECTION_REQUIRED,
        "No attribute rows are selected. Select one or more rows prior to performing this operation." },

    // *****************************************************
    //
    //
    //						Regression Wizard
    //
    //
    // *****************************************************

    // Build Wizard
    { REGRESSION_BUILD_WIZARD_NAME, "Regression Model Build Wizard" },
    {
        WELCOME_REGRESSION_MODEL_BUILD_INTRO, "Welcome to the Regression Model Build Wizard." },
    { WELCOME_REGRESSION_BUILD_LINE1, "Regression Models provide the ability to predict numerical attributes" },
    { WELCOME_REGRESSION_BUILD_LINE2, "about data entities." },

    // Test Result Wizard
    {REGRESSION_TEST_WIZARD_NAME, "Regression Model Test Wizard"},
    { WELCOME_REGRESSION_MODEL_TEST_INTRO,
      "Welcome to the Regression Model Test Wizard." },
    { WELCOME_REGRESSION_TEST_LINE1, "A regression test result allows you to see how accurate your" },
    { WELCOME_REGRESSION_TEST_LINE2, "model is when predicting across all possible target values." },

    // Apply Wizard
    { REGRESSION_APPLY_WIZARD_NAME, "Regression Model Apply Wizard" },
    {WELCOME_REGRESSION_MODEL_APPLY_INTRO, "Welcome to the Regression Model Apply Wizard."},
    { WELCOME_REGRESSION_APPLY_LINE1, "A regression apply result allows you to see predictions" },
    { WELCOME_REGRESSION_APPLY_LINE2, "produced by your model on a selected set of data." },

    // Residual Plot Wizard
    { REGRESSION_RESIDUAL_PLOT_WIZARD_NAME, "Regression Model Residual Plot Wizard" },
    { WELCOME_REGRESSION_MODEL_RESIDUAL_PLOT_INTRO,
      "Welcome to the Regression Model Residual Plot Wizard." },
    { WELCOME_REGRESSION_RESIDUAL_PLOT_LINE1, "A regression residual plot result allows you to see the difference between" },
    { WELCOME_REGRESSION_RESIDUAL_PLOT_LINE2,
      "predictions and actual value produced by your model on a selected set of data." },

    // *****************************************************
    //
    //
    //						Feature Extraction Wizard (NMF)
    //
    //
    // *****************************************************

    //	Build Wizard
    { NMF_BUILD_WIZARD_NAME, "Feature Extraction Model Build Wizard" },
    {
        WELCOME_NMF_MODEL_BUILD_INTRO, "Welcome to the Feature Extraction Model Build Wizard." },
    { WELCOME_NMF_BUILD_LINE1, "Feature Extraction Models provide the ability to describe the data with a number of features" },
    { WELCOME_NMF_BUILD_LINE2, "far smaller than the number of original dimensions (attributes)." },


    //	Apply Wizard
     { NMF_APPLY_WIZARD_NAME, "Feature Extraction Model Apply Wizard" },
     {WELCOME_NMF_MODEL_APPLY_INTRO, "Welcome to the Feature Extraction Model Apply Wizard."},
     {WELCOME_NMF_APPLY_LINE1, "A Feature Extraction apply maps the original data into the new set of attributes (features)"},
     {WELCOME_NMF_APPLY_LINE2, "discovered by the model."},
     
     //	Apply Wizard
     { FEATURE_EXTRACTION_APPLY_WIZARD_NAME, "Feature Extraction Model Apply Wizard" },
     {
         WELCOME_FEATURE_EXTRACTION_MODEL_APPLY_INTRO, "Welcome to the Feature Extraction Model Apply Wizard." },
     { WELCOME_FEATURE_EXTRACTION_APPLY_LINE1, "A feature extraction apply result allows you to see feature " },
     { WELCOME_FEATURE_EXTRACTION_APPLY_LINE2, "predictions produced by your model on a selected set of data." },

     { FEATURE_ID, "Feature ID" },
     { APPLY_OPTION_STEP_DESCRIPTION_FOR_FEATURE_EXTRACTION,
       "Select which feature id output options you want for your feature extraction apply.  "
       + "For specific option, you can specify the base column name on which the output prediction columns will be based" },
     {APPLY_OPTION_FEATURE_PROBABLE_OPTION, "Most &Probable Feature Id"},
     {APPLY_OPTION_FEATURE_EXTRACTION_SPECIFIC_OPTION, "&Specific Feature Ids"},
     {APPLY_OPTION_FEATURE_EXTRACTION_TOPN_OPTION, "N&umber of Best Feature Ids"},
     {APPLY_OPTION_NMF_FEATURE_ID_COUNT, "Feature Ids Count:"},

     {PREDICT_WIZARD_NAME, "Predict Wizard" },
     {
         WELCOME_PREDICT_INTRO, "Welcome to the Predict Wizard." },
     { WELCOME_PREDICT_LINE1,
        "Predict Wizard provides an ability to fill in NULL value of your selected target column in your provided input data set." },
     { WELCOME_PREDICT_LINE2,
        "Data transformation, algorithm selection and settings will be determined automatically by the Predict Wizard." },

     // Export Decision Tree Leaf Rules
     { EXPORT_TREE_RULES_DIALOG_TITLE, "Export Decision Tree Leaf Rules" },
     { EXPORT_TREE_RULES_DIALOG_DESCRIPTION, "Exporting rules to selected file/path." },

     // *****************************************************
     //
     //
     //						Explain Wizard (Feature selection)
     //
     //
     // *****************************************************

     //	Build Wizard
     { EXPLAIN_WIZARD_NAME, "Explain Wizard" },
     { WELCOME_EXPLAIN_INTRO, "Welcome to the Explain Wizard." },
        { WELCOME_EXPLAIN_LINE1,
            "Explain Wizard is used to identify columns that are important for explaining the variation of a column of interest." },
        { WELCOME_EXPLAIN_LINE2,
            "This task analyzes the input table, performs data preprocessing, builds a model, "
            + "analyzes the model to identify key columns, and creates a result table listing "
            + "the important columns and quantifying the explanatory power of each important column." },
        // AR Mapping Wizard
        { AR_MAPPING_BUTTON, "&Mapping" },
        { AR_MAPPING_DEFINE_MAPPING_DIALOG, "Define Attribute Mapping" },
        { AR_MAPPING_DIALOG_DESCRIPTION,
            "Select the \"Item\" column.  This will be the value that the Association rules "
            + "will be based on. If you prefer a more meaningful name when viewing the rules, "
            + "you can use the lookup settings to map a name to the item.\n\n"
            + "You must also select the unique case ids that define the grouping level of the data." },
        { AR_MAPPING_DIALOG_NESTED_NAME, "Item" },
        { AR_MAPPING_DIALOG_USE_LOOKUP, "Use Name Lookup For Item" },
        { AR_MAPPING_DIALOG_LOOKUP_TABLE_NAME, "Table" },
        { AR_MAPPING_DIALOG_LOOKUP_SCHEMA_NAME, "Schema" },
        { AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM, "Item ID" },
        { AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM_DESCRIPTION, "Description" },
        { AR_MAPPING_DIALOG_CASE_IDS_TABLE_DESCRIPTION, "Transaction Identifier" },
        { AR_MAPPING_DIALOG_UNI_CASE_ID_TABLE_SELECT, "Select" },
        { AR_MAPPING_DIALOG_UNI_CASE_ID_TABLE_ATTRIBUTE, "Attribute" },
        { AR_CHOOSE_CASE_ID, "Transaction ID Selection Step" },
        { AR_CHOOSE_MAPPING, "Select Transactional Data" },

        // activity data steps
        { BUILD_ACTIVITY_DATA_STEP_DESC, "Select the Case Table" },
        { APPLY_ACTIVITY_DATA_STEP_DESC, "Select the Apply Table" },
        { TEST_ACTIVITY_DATA_STEP_DESC, "Select the Test Table" },
        {
            BUILD_ACTIVITY_DATA_STEP_DETAIL_DESC_BASIC,
            "Select the table containing the \"cases\" (individual records/rows) that will be "
            + "input to your mining activity.  You can unselect any table columns that you "
            + "know should not be considered as mining attributes.  You can also join additional "
            + "data in with the case table by selecting the checkbox below." },
        {
            BUILD_ACTIVITY_DATA_STEP_DETAIL_STANDALONE_DESC_BASIC,
            "Select the table containing the \"cases\" (individual records/rows) that will be "
            + "input to your mining activity." },

        // *****************************************************
        //
        //
        //
        //						Code generation Wizard
        //
        //
        //
        //
        // *****************************************************

        { CODE_GEN_WIZARD_NAME, "Data Mining PL/SQL Package Wizard" },
        { WELCOME_CODE_GEN_INTRO, "Welcome to the Data Mining PL/SQL Package Wizard." },
            { WELCOME_CODE_GEN_LINE1, "This wizard allows you to generate PL/SQL code "},
            { WELCOME_CODE_GEN_LINE2, "from existing mining activities."},
            {WELCOME_CODE_GEN_CLOSER_ONLINE,
                "Once the PL/SQL procedure is created, it will appear in the navigator tree\n" +
                "the packages/types will be saved to the database and its details will be displayed."},
            {WELCOME_CODE_GEN_CLOSER_OFFLINE,
                "Once the PL/SQL procedure is created, it will appear in the navigator tree\n" +
                "the packages/types will be saved to the offline database and its details will be displayed."},
            {WELCOME_CODE_GEN_ODMR_CLOSER, "Once the PL/SQL procedure is created, the sql script will be saved to disk."},

        // Select Connection step
            { CODE_GEN_CHOOSE_CONNECTION_STEP_NAME, "Select schema with mining activities"},
            // select activities step
            { CODE_GEN_CHOOSE_ACTIVITY_STEP_NAME, "Select Mining Activities" },
            { CODE_GEN_SELECTED, "Selected" },
            { CODE_GEN_ACTIVITY_NAME, "Activity Name" },
            { CODE_GEN_MODEL_NAME, "Model Name" },
            { CODE_GEN_ACTIVITY_TYPE, "Type" },
            { CODE_GEN_FUNCTION, "Function" },
            { CODE_GEN_ALGORITHM, "Algorithm" },
            { CODE_GEN_CREATION_DATE, "Creation Date" },
            { CODE_GEN_COMMENT, "Comment" },
            // select files/objects picker step
            { CODE_GEN_PROCEDURE_NAME, "Procedure" },
            { CODE_GEN_SQL_INTEGRATION, "Result Set Support" },
            // select target package name step
            { CODE_GEN_CHOOSE_TARGET_STEP_NAME, "Choose target PL/SQL package name" },
            { CODE_GEN_CHOOSE_TARGET_STEP_NAME_OFFLINE, "Choose target schema and PL/SQL package name" },

            // populate activities dialog
            { CG_POPULATING_ACTIVITIES, "Retrieving mining activities" },
            { CG_CHOOSE_ACTIVITIES, "Select mining activities from which to generate code" },

            { CG_CHOOSE_TARGET_PLSQL_PACKAGE_NAME, "Specify target package name" },
            { CG_CHOOSE_TARGET_PLSQL_PACKAGE_SCHEMA_NAME, "Specify target schema and package names" },
            { CG_TARGET_SCHEMA_NAME, "Schema name" },
            { CG_TARGET_PACKAGE_NAME, "Package name" },

            // edit package name dialog
            { CG_EDIT_PROC_NAME_DESCRIPTION, "Edit package settings" },
            { CG_EDIT_PROC_NAME_DIALOG_TITLE, "Edit Procedure Settings" },
            { CG_EDIT_PROC_NAME, "Procedure name" },

            // verify connection dialog
            { CG_INITIALIZING_CONNECTION, "Verifying connection"},
            { CG_CHOOSE_CONNECTION, "Choose database connection"},
            { CG_CONNECTION_NAME, "Connection name:" },

            // validate selected activities dialog
            { CG_VALIDATING_ACTIVITIES, "Validating selected activities" },

            { CODE_GEN_CHOOSE_TARGET_FILE_STEP_NAME, "Choose file name" },
            { CG_CHOOSE_TARGET_FILE_DIRECTORY_NAME, "Choose output file location" },
            { CG_TARGET_DIRECTORY_NAME, "Directory:" },
            { CG_TARGET_FILE_NAME, "File:" },
            { CG_BROWSE_BUTTON, "Browse..." },

            { CG_CANCEL_GENERATE_CODE, "Cancel" },
            { CG_RESUME_GENERATE_CODE, "Start" },
            { CG_PLSQL_FILE_TYPE, "PL/SQL files" },

            { CG_CONNECTION_DETAILS_USER, "User name:" },
            { CG_CONNECTION_DETAILS_DRIVER, "Driver:" },
            { CG_CONNECTION_DETAILS_URL, "Connect string:" },
            { CG_TARGET_PACKAGE_COMMENT, "Package comment" },
            { CG_CHOOSE_TARGET_DEFINER, "Definer rights" },
            { CG_CHOOSE_TARGET_INVOKER, "Invoker rights" },
            { CG_CHOOSE_TARGET_DROP_EXISTING, "Drop existing objects" },
            { CG_SUPPORT_WORKFLOW_API, "Workflow API support" },
            { CG_EDIT_PROC_RECORD_TYPE, "Record type name" },
            { CG_EDIT_PROC_TABLE_TYPE, "Table type name" },
            { CG_TARGET_PACKAGE_EXECUTION, "Package execution:" },

            // code generation step
            { CODE_GEN_RESULTS_STEP_NAME, "Results of Generating Mining Activities" },
            { CODE_GEN_RESULTS_STEP_NAME_LABEL, "Generating PL/SQL Code for selected Mining Activities"},
            { CODE_GEN_RESULTS_STEP_PROCESSING_LABEL, "Processing:" },
            { CODE_GEN_RESULTS_STEP_GENERATED_CODE_LABEL, "Generated code for:" },
            { CODE_GEN_RESULTS_STEP_ERROR_GENERATED_CODE_LABEL, "Error generating code for:" },
            { CODE_GEN_RESULTS_STEP_ABORTED, "Code generation was aborted by user" },
            { CODE_GEN_RESULTS_SUCCESFULLY_GENERATED, "Successfully generated PL/SQL code for selected mining activities" },
            {
                CODE_GEN_RESULTS_WARNINGS_GENERATED, "Errors or warnings encountered. Please review the results." },
            { CODE_GEN_ACTIVITY_STATUS, "Status" },
            { CODE_GEN_IMAGE_OK_ICON, "Success"},
            { CODE_GEN_IMAGE_WARNING_ICON, "Warning"},
            { CODE_GEN_IMAGE_ERROR_ICON, "Error"},
            { CODE_GEN_ACTIVITY_DETAILS, "Details for "},

            // code generation step success
            { CODE_GEN_RESULTS_SUCCESFULLY_GENERATED_CODE_FOR_ACTIVITY, "Successfully generated PL/SQL code"}
        };

    /**
     * Returns the whole key and text table to the caller, such as code in the base type. Nothing
     * is built or filtered here, so every call sees the same rows in the same order, duplicate
     * keys included. The array is built once in the static initializer, and this method allocates
     * nothing. The rows come back exactly as written, with markers such as {0} still unfilled;
     * replacing them is left to the code that reads a value. Adding a row to contents is enough to
     * make it appear in the result, provided its key is a constant declared in UIBundleKeys or a
     * plain string.
     */
    @Override
    public Object[][] getContents() {
        // Hands back the static array itself, not a copy. A caller that writes into the returned
        // array, or into one of its rows, changes the table for every later caller in the same
        // class loader. Code that needs to change the rows should copy them first.
        return contents;
    }
}
