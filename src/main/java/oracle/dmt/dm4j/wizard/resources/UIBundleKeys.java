package oracle.dmt.dm4j.wizard.resources;

public interface UIBundleKeys 
{
	/* Key constants for Transformation Wizard */
	public static final String WIZARD_STEP			          = "WIZARD_STEP";
	public static final String WIZARD_STEP_OF		          = "WIZARD_STEP_OF";
	public static final String CLICK_NEXT				      = "CLICK_NEXT";
	public static final String WELCOME_TRANSFORMATION_CLOSER  = "WELCOME_TRANSFORMATION_CLOSER";
	
	public static final String TABLE_NAME_ONLY                = "TABLE_NAME_ONLY";
	public static final String COLUMN_NAME_ONLY               = "COLUMN_NAME_ONLY";
    
    public static final String VIEW_NAME_STEP_NAME            = "VIEW_NAME_STEP_NAME";
    public static final String VIEW_NAME_STEP_DESCRIPTION     = "VIEW_NAME_STEP_DESCRIPTION";
    public static final String VIEW_TABLE_NAME_STEP_DESCRIPTION     
                                                              = "VIEW_TABLE_NAME_STEP_DESCRIPTION";
    public static final String VIEW_NAME_COMMENT_TEMPLATE     = "VIEW_NAME_COMMENT_TEMPLATE";
    public static final String VIEW_NAME_COMMENT              = "VIEW_NAME_COMMENT";
	public static final String VIEW_NAME_HEADER               = "VIEW_NAME_HEADER";
    public static final String VIEW_NAME_CREATE               = "VIEW_NAME_CREATE";
    public static final String VIEW_NAME_CREATE_TABLE         = "VIEW_NAME_CREATE_TABLE";
    public static final String VIEW_NAME_CREATE_VIEW          = "VIEW_NAME_CREATE_VIEW";
	public static final String VIEW_NAME_CREATE_VIEW_WARNING  = "VIEW_NAME_CREATE_VIEW_WARNING";

    public static final String OPEN_FILE_STEP_NAME            = "OPEN_FILE_STEP_NAME";
    public static final String OPEN_FILE_STEP_DESCRIPTION     = "OPEN_FILE_STEP_DESCRIPTION";
    public static final String OPEN_FILE_FILENAME             = "OPEN_FILE_FILENAME";
    public static final String OPEN_FILE_BROWSE               = "OPEN_FILE_BROWSE";
    
    public static final String DATA_STEP_NAME                 = "DATA_STEP_NAME";
    public static final String JOIN_DATA_STEP_NAME            = "JOIN_DATA_STEP_NAME";
     
    public static final String SCHEMA_NAME                    = "SCHEMA_NAME";
    public static final String TABLE_NAME                     = "TABLE_NAME";
    public static final String DATA_FORMAT_DESCRIPTION        = "DATA_FORMAT_DESCRIPTION";
    public static final String SINGLE_RECORD_CASE_OPTION      = "SINGLE_RECORD_CASE_OPTION";
    public static final String MULTIPLE_RECORD_CASE_OPTION    = "MULTIPLE_RECORD_CASE_OPTION";
    public static final String DATA_FORMAT_DETAILS_BUTTON     = "DATA_FORMAT_DETAILS_BUTTON";    
    public static final String DATA_SYNCHRONIZE_BUTTON        = "DATA_SYNCHRONIZE_BUTTON";
    public static final String DATA_TABLE_DETAILS             = "DATA_TABLE_DETAILS";

    public static final String MRC_DATA_TRANSFORM_STEP_DESCRIPTION
                                                              = "MRC_DATA_TRANSFORM_STEP_DESCRIPTION";
    public static final String MRC_DATA_TRANSFORM_STEP2_DESCRIPTION
                                                              = "MRC_DATA_TRANSFORM_STEP2_DESCRIPTION";
    public static final String DATA_TRANSFORM_STEP_DESCRIPTION = "DATA_TRANSFORM_STEP_DESCRIPTION";
    // multiple record case dialog
    public static final String MRC_FORMAT_DIALOG_TITLE        = "MRC_FORMAT_DIALOG_TITLE";
    public static final String MRC_FORMAT_DESCRIPTION         = "MRC_FORMAT_DESCRIPTION";
    public static final String MRC_FORMAT_SEQUENCE_ID         = "MRC_FORMAT_SEQUENCE_ID";
    public static final String MRC_FORMAT_HINT_SEQUENCE_ID    = "MRC_FORMAT_HINT_SEQUENCE_ID";
    public static final String MRC_FORMAT_ATTRIBUTE_NAME      = "MRC_FORMAT_ATTRIBUTE_NAME";
    public static final String MRC_FORMAT_DATA_SOURCE         = "MRC_FORMAT_DATA_SOURCE";
    public static final String MRC_FORMAT_HINT_ATTRIBUTE_NAME = "MRC_FORMAT_HINT_ATTRIBUTE_NAME";
    public static final String MRC_FORMAT_VALUE               = "MRC_FORMAT_VALUE";
    public static final String MRC_FORMAT_HINT_VALUE          = "MRC_FORMAT_HINT_VALUE";
    public static final String MRC_FORMAT_SINGLE_METRIC       = "MRC_FORMAT_SINGLE_METRIC";
    public static final String MRC_FORMAT_SELECT_COLUMN_DIALOG_TITLE
                                                              = "MRC_FORMAT_SELECT_COLUMN_DIALOG_TITLE";
    public static final String MRC_FORMAT_SELECT_COLUMN_DESCRIPTION
                                                              = "MRC_FORMAT_SELECT_COLUMN_DESCRIPTION";
	
	// show data transformation dialog
	public static final String SHOW_TRANSFORM_DIALOG_TITLE    = "SHOW_TRANSFORM_DIALOG_TITLE";
	public static final String SHOW_TRANSFORM_DESCRIPTION     = "SHOW_TRANSFORM_DESCRIPTION";
	public static final String SHOW_TRANSFORM_SQL             = "SHOW_TRANSFORM_SQL";
	public static final String SHOW_TRANSFORM_CREATE_SQL_OPTION
                                                              = "SHOW_TRANSFORM_CREATE_SQL_OPTION";
	public static final String SHOW_TRANSFORM_PREVIEW_SQL_OPTION
                                                              = "SHOW_TRANSFORM_PREVIEW_SQL_OPTION";
	public static final String SHOW_TRANSFORM_SHOW_PACKAGE_OPTION
                                                              = "SHOW_TRANSFORM_SHOW_PACKAGE_OPTION";
	public static final String SHOW_TRANSFORM_SHOW_PACKAGE_BODY_OPTION
                                                              = "SHOW_TRANSFORM_SHOW_PACKAGE_BODY_OPTION";
	
	// data preview dialog
	public static final String FINISH_PREVIEW_DIALOG_TITLE	= "FINISH_PREVIEW_DIALOG_TITLE";
	public static final String FINISH_PREVIEW_DESCRIPTION	= "FINISH_PREVIEW_DESCRIPTION";							  						
	public static final String FINISH_PREVIEW_PREVIEW_TAB	= "FINISH_PREVIEW_PREVIEW_TAB";
	public static final String FINISH_PREVIEW_SQL_TAB		= "FINISH_PREVIEW_SQL_TAB";
	public static final String FINISH_PREVIEW_PACKAGE_TAB		= "FINISH_PREVIEW_PACKAGE_TAB";
	public static final String FINISH_PREVIEW_PROCEDURE_TAB	= "FINISH_PREVIEW_PROCEDURE_TAB";
	
	public static final String CREATION_SQL_DIALOG_TITLE      = "CREATION_SQL_DIALOG_TITLE";
	public static final String CREATION_SQL_DESCRIPTION	      = "CREATION_SQL_DESCRIPTION";							  						
	
	public static final String FINISH_STEP_NAME               = "FINISH_STEP_NAME";
	public static final String FINISH_STEP_SUCCESS_MESG       = "FINISH_STEP_SUCCESS_MESG";
	public static final String FINISH_STEP_DESCRIPTION	      = "FINISH_STEP_DESCRIPTION";
	public static final String CG_ODMR_FINISH_STEP_DESCRIPTION    
                                                              = "CG_ODMR_FINISH_STEP_DESCRIPTION";	  
    public static final String CG_JDEV_OFF_FINISH_STEP_DESCRIPTION    
                                                              = "CG_JDEV_OFF_FINISH_STEP_DESCRIPTION";	  
    public static final String CG_JDEV_ON_FINISH_STEP_DESCRIPTION    
                                                              = "CG_JDEV_ON_FINISH_STEP_DESCRIPTION";	  
	public static final String FINISH_STEP_PREVIEW            = "FINISH_STEP_PREVIEW";
	public static final String CG_FINISH_STEP_PREVIEW         = "CG_FINISH_STEP_PREVIEW";
	public static final String FINISH_STEP_SHOW_SQL           = "FINISH_STEP_SHOW_SQL";
	public static final String FINISH_STEP_GENERATE_PROC      
                                                              = "FINISH_STEP_GENERATE_PROC";
	public static final String FINISH_STEP_ADVANCED_SQL       = "FINISH_STEP_ADVANCED_SQL";
	public static final String PACKAGE_SETTINGS_DIALOG_TITLE  
                                                              = "PACKAGE_SETTINGS_DIALOG_TITLE";
	public static final String PACKAGE_SETTINGS_DESCRIPTION   
                                                              = "PACKAGE_SETTINGS_DESCRIPTION";
	public static final String PACKAGE_SETTINGS_PACKAGE_NAME  
                                                              = "PACKAGE_SETTINGS_PACKAGE_NAME";
	
	public static final String PLSQL_PROCEDURE_COMMENT        
                                                              = "PLSQL_PROCEDURE_COMMENT";

	
	/* Key constants for Buttons */
	public static final String NEW_BUTTON                     = "NEW_BUTTON";
	public static final String ADD_BUTTON                     = "ADD_BUTTON";
	public static final String EDIT_BUTTON                    = "EDIT_BUTTON";
	public static final String DELETE_BUTTON                  = "DELETE_BUTTON";
	public static final String SELECT_BUTTON                  = "SELECT_BUTTON";
	public static final String UNSELECT_BUTTON                = "UNSELECT_BUTTON";
    public static final String SELECT_ALL_BUTTON              = "SELECT_ALL_BUTTON";
    public static final String DESELECT_ALL_BUTTON            = "DESELECT_ALL_BUTTON";
	public static final String DEFINE_BUTTON                  = "DEFINE_BUTTON";
	public static final String CLEAR_BUTTON                   = "CLEAR_BUTTON";
	public static final String COPY_BUTTON                    = "COPY_BUTTON";
	public static final String PASTE_BUTTON                   = "PASTE_BUTTON";	
	public static final String REFRESH_BUTTON                 = "REFRESH_BUTTON";
	public static final String TRANSFORM_BUTTON               = "TRANSFORM_BUTTON";	
	public static final String NONE_ACTION_BUTTON             = "NONE_ACTION_BUTTON";
    public static final String COPY_ACTION_BUTTON             = "COPY_ACTION_BUTTON";
    public static final String PASTE_ACTION_BUTTON            = "PASTE_ACTION_BUTTON";
	public static final String CLOSE_BUTTON                   = "CLOSE_BUTTON";
	
	public static final String YES                            = "YES";
	public static final String NO                             = "NO";
    
    public static final String ATTRIBUTE_COUNT                = "ATTRIBUTE_COUNT";
    public static final String CASE_COUNT                     = "CASE_COUNT";
    public static final String SAMPLE_CASE_COUNT              = "SAMPLE_CASE_COUNT";
    public static final String COUNT                          = "COUNT";
    public static final String GET_CASE_COUNT                 = "GET_CASE_COUNT";
    public static final String PERCENTAGE                     = "PERCENTAGE";
    public static final String NAME                           = "NAME";
    public static final String COMMENT                        = "COMMENT";
    public static final String COPY_CLIPBOARD                 = "COPY_CLIPBOARD";
    public static final String SAVE_TO_FILE                   = "SAVE_TO_FILE";
    public static final String SETTINGS                       = "SETTINGS";
    public static final String HISTOGRAM                      = "HISTOGRAM";
    public static final String MEAN                           = "MEAN";
    public static final String UNKNOWN_VALUE                  = "UNKNOWN_VALUE";
    public static final String MIN                            = "MIN";
    public static final String MAX                            = "MAX";
    public static final String MODE                           = "MODE";
    public static final String NONE                           = "NONE";
    public static final String ZERO                           = "ZERO";
    public static final String SPARSE                         = "SPARSE";
    
    /* Key constants for dialog title */
    public static final String ERROR_DIALOG_TITLE             = "ERROR_DIALOG_TITLE";
    public static final String WARNING_DIALOG_TITLE           = "WARNING_DIALOG_TITLE";
    public static final String INFORMATIONAL_DIALOG_TITLE     = "INFORMATIONAL_DIALOG_TITLE";
    public static final String CONFIRMATION_DIALOG_TITLE      = "CONFIRMATION_DIALOG_TITLE";
    public static final String SYSTEM_ERROR_DIALOG_TITLE      = "SYSTEM_ERROR_DIALOG_TITLE";
    public static final String UI_ERROR_DIALOG_TITLE          = "UI_ERROR_DIALOG_TITLE";
    public static final String SAMPLE_TRANSFORM_WIZARD_NAME   = "SAMPLE_TRANSFORM_WIZARD_NAME";    
    public static final String WELCOME_TRANSFORMATION_SAMPLE_INTRO    = "WELCOME_TRANSFORMATION_SAMPLE_INTRO";
    public static final String WELCOME_TRANSFORMATION_SAMPLE_LINE1    = "WELCOME_TRANSFORMATION_SAMPLE_LINE1";
    public static final String WELCOME_TRANSFORMATION_SAMPLE_LINE2    = "WELCOME_TRANSFORMATION_SAMPLE_LINE2";
    public static final String WELCOME_TRANSFORMATION_SAMPLE_CLOSER   = "WELCOME_TRANSFORMATION_SAMPLE_CLOSER";
    public static final String SAMPLE_SETTINGS_STEP_DESCRIPTION       = "SAMPLE_SETTINGS_STEP_DESCRIPTION";
    public static final String SAMPLE_SETTINGS_STEP_NAME              = "SAMPLE_SETTINGS_STEP_NAME";
    public static final String SAMPLE_SETTINGS_BOX_TITLE              = "SAMPLE_SETTINGS_BOX_TITLE";
    public static final String SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES  = "SAMPLE_SETTINGS_TOTAL_NUMBER_OF_CASES";
    public static final String SAMPLE_SETTINGS_NUMBER_OF_CASES        = "SAMPLE_SETTINGS_NUMBER_OF_CASES";
    public static final String SAMPLE_SETTINGS_PERCENTAGE_OF_CASES    = "SAMPLE_SETTINGS_PERCENTAGE_OF_CASES";
    public static final String SAMPLE_SETTINGS_RANDOM_NUMBER_SEED     = "SAMPLE_SETTINGS_RANDOM_NUMBER_SEED";
    public static final String SAMPLE_SETTINGS_ADVANCED               = "SAMPLE_SETTINGS_ADVANCED";
    public static final String SAMPLE_ADVANCED_STRAT_SETTINGS         = "SAMPLE_ADVANCED_STRAT_SETTINGS";
    public static final String SAMPLE_ADVANCED_STRATIFIED_SETTINGS_DIALOG_DESCRIPTION 
                                                                      = "SAMPLE_ADVANCED_STRATIFIED_SETTINGS_DIALOG_DESCRIPTION";
    public static final String SAMPLE_TYPE                            = "SAMPLE_TYPE";
    public static final String SAMPLE_RANDOM                          = "SAMPLE_RANDOM";
    public static final String SAMPLE_STRATIFIED                      = "SAMPLE_STRATIFIED";    
    
    public static final String COMPUTEFIELD_TRANSFORM_WIZARD_NAME   = "COMPUTEFIELD_TRANSFORM_WIZARD_NAME";
    public static final String WELCOME_TRANSFORMATION_COMPUTEFIELD_INTRO    = "WELCOME_TRANSFORMATION_COMPUTEFIELD_INTRO";
    public static final String WELCOME_TRANSFORMATION_COMPUTEFIELD_LINE1    = "WELCOME_TRANSFORMATION_COMPUTEFIELD_LINE1";
    public static final String WELCOME_TRANSFORMATION_COMPUTEFIELD_LINE2    = "WELCOME_TRANSFORMATION_COMPUTEFIELD_LINE2";
    public static final String WELCOME_TRANSFORMATION_COMPUTEFIELD_CLOSER   = "WELCOME_TRANSFORMATION_COMPUTEFIELD_CLOSER";
    public static final String TRANSFORMATION_COMPUTEFIELD_DATA_STEP_DESCRIPTION = "TRANSFORMATION_COMPUTEFIELD_DATA_STEP_DESCRIPTION";
    public static final String COMPUTEFIELD_SEL_COL_PAGE_DESCRIPTION = "COMPUTEFIELD_SEL_COL_PAGE_DESCRIPTION";
    public static final String COMPUTEFIELD_SEL_COL_STEP_NAME = "COMPUTEFIELD_SEL_COL_STEP_NAME";        

    public static final String COMPUTEFIELD_SETTINGS_PAGE_DESCRIPTION = "COMPUTEFIELD_SETTINGS_PAGE_DESCRIPTION";
    public static final String COMPUTEFIELD_SETTINGS_STEP_NAME = "COMPUTEFIELD_SETTINGS_STEP_NAME";        
    public static final String COMPUTEFIELD_SETTINGS_SELECT_SINGLE_ITEM = "COMPUTEFIELD_SETTINGS_SELECT_SINGLE_ITEM";        
    public static final String COMPUTEFIELD_SETTINGS_SELECT_AN_ITEM = "COMPUTEFIELD_SETTINGS_SELECT_AN_ITEM";        
    public static final String COMPUTEFIELD_SETTINGS_DELETE_ITEM = "COMPUTEFIELD_SETTINGS_DELETE_ITEM";        
    public static final String COMPUTEFIELD_SETTINGS_SELECT_ITEM_DELETE = "COMPUTEFIELD_SETTINGS_SELECT_ITEM_DELETE";

    public static final String COMPUTEFIELD_FINISH_STEP_DESCRIPTION = "COMPUTEFIELD_FINISH_STEP_DESCRIPTION";
    
    
    public static final String SPLIT_TRANSFORM_WIZARD_NAME          = "SPLIT_TRANSFORM_WIZARD_NAME";
    public static final String WELCOME_TRANSFORMATION_SPLIT_INTRO   = "WELCOME_TRANSFORMATION_SPLIT_INTRO";
    public static final String WELCOME_TRANSFORMATION_SPLIT_LINE1   = "WELCOME_TRANSFORMATION_SPLIT_LINE1";
    public static final String WELCOME_TRANSFORMATION_SPLIT_LINE2   = "WELCOME_TRANSFORMATION_SPLIT_LINE2";
    public static final String WELCOME_TRANSFORMATION_SPLIT_LINE3   = "WELCOME_TRANSFORMATION_SPLIT_LINE3";
    public static final String WELCOME_TRANSFORMATION_SPLIT_CLOSER  = "WELCOME_TRANSFORMATION_SPLIT_CLOSER";

    public static final String STRATIFIED_SPLIT_TRANSFORM_WIZARD_NAME          = "STRATIFIED_SPLIT_TRANSFORM_WIZARD_NAME";
    public static final String WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_INTRO   = "WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_INTRO";
    public static final String WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE1   = "WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE1";
    public static final String WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE2   = "WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_LINE2";
    public static final String WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_CLOSER  = "WELCOME_TRANSFORMATION_STRATIFIED_SPLIT_CLOSER";
    
    public static final String TRANSFORMATION_SPLIT_DATA_STEP_DESCRIPTION       = "TRANSFORMATION_SPLIT_DATA_STEP_DESCRIPTION";
    
    public static final String SPLIT_NAME_STEP_DESCRIPTION                    = "SPLIT_NAME_STEP_DESCRIPTION";
    public static final String SPLIT_NAME_STEP_NAME                           = "SPLIT_NAME_STEP_NAME";
    public static final String SPLIT_NAME_BUILD_TABLE_NAME                    = "SPLIT_NAME_BUILD_TABLE_NAME";
    public static final String SPLIT_NAME_TABLE_COMMENT                       = "SPLIT_NAME_TABLE_COMMENT";
    public static final String SPLIT_NAME_BUILD_TABLE_COMMENT                 = "SPLIT_NAME_BUILD_TABLE_COMMENT";
    public static final String SPLIT_NAME_TEST_TABLE_NAME                     = "SPLIT_NAME_TEST_TABLE_NAME";
    public static final String SPLIT_NAME_TEST_TABLE_COMMENT                  = "SPLIT_NAME_TEST_TABLE_COMMENT";
    public static final String SPLIT_NAME_TABLE_NAME                          = "SPLIT_NAME_TABLE_NAME";
    
    public static final String SPLIT_NAME_CREATE                    = "SPLIT_NAME_CREATE";
    public static final String SPLIT_NAME_CREATE_TABLE              = "SPLIT_NAME_CREATE_TABLE";
    public static final String SPLIT_NAME_CREATE_VIEW               = "SPLIT_NAME_CREATE_VIEW";
    
    // data summarization
    public static final String DATA_SUMMARIZATION_VIEWER            = "DATA_SUMMARIZATION_VIEWER";    
    public static final String DATA_SUMMARIZATION_EXIT              = "DATA_SUMMARIZATION_EXIT";
    public static final String DATA_SUMMARIZATION_HELP              = "DATA_SUMMARIZATION_HELP";
    public static final String DATA_SUMMARIZATION_HELP_CONTENTS     = "DATA_SUMMARIZATION_HELP_CONTENTS";
    public static final String DATA_SUMMARIZATION_FILE              = "DATA_SUMMARIZATION_FILE";
    public static final String DATA_SUMMARIZATION_OTHER             = "DATA_SUMMARIZATION_OTHER";
    public static final String DATA_SUMMARIZATION_PREFERENCE        = "SUMMARIZATION_PREFERENCE";
    public static final String DATA_SUMMARIZATION_SELECT_ALL        = "DATA_SUMMARIZATION_SELECT_ALL";
    public static final String DATA_SUMMARIZATION_DESCRIPTION       = "SUMMARIZATION_DESCRIPTION";
    public static final String DATA_SUMMARIZATION_ATTRIBUTE_COUNT   = "DATA_SUMMARIZATION_ATTRIBUTE_COUNT";
    public static final String DATA_SUMMARIZATION_SAMPLE_COUNT      = "DATA_SUMMARIZATION_SAMPLE_COUNT";
    public static final String DATA_SUMMARIZATION_HISTOGRAM_OK      = "DATA_SUMMARIZATION_HISTOGRAM_OK";
    
    // generate defaults
    public static final String GENERATE_DEFAULTS_DIALOG_TITLE        = "GENERATE_DEFAULTS_DIALOG_TITLE";    
    public static final String GENERATE_DEFAULTS_DIALOG_DESCRIPTION        = "GENERATE_DEFAULTS_DIALOG_DESCRIPTION";
}
