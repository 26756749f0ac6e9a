/*
 * Holds the text identifier of each wizard step as a public String constant whose value equals its
 * own field name. StepType builds its shared instances from some of these strings, so
 * StepType.toString returns exactly this text. The comment headings only group the constants into
 * common, name, settings, build, apply and data-preparation steps.
 */
package oracle.dmt.dm4j.wizard.steps;

/**
 * Defines as constants the list of all possible step identifiers that can be
 * used to identify a particular wizard step.
 */
public class StepConstants {

    /**
     * The protected constructor lets only code in this package, or a subclass, create an instance;
     * such a subclass can add further identifiers.
     */
    protected StepConstants() {}

    // Common steps
    public static final String WELCOME_STEP = "WELCOME_STEP";
    /**
     * Because each value matches its field name, StepType.DATA_STEP prints as "DATA_STEP".
     */
    public static final String DATA_STEP = "DATA_STEP";
    public static final String FINISH_STEP = "FINISH_STEP";

    // Name step
    public static final String NAME_STEP = "NAME_STEP";

    // Setting Settings Steps
    public static final String SETTING_STEP = "SETTING_STEP";
    	// one of the following should be used
    public static final String SETTING_STEP_1 = "SETTING_STEP_1";
    /**
     * StepType wraps all three numbered variants as well as plain SETTING_STEP.
     */
    public static final String SETTING_STEP_2 = "SETTING_STEP_2";
    public static final String SETTING_STEP_3 = "SETTING_STEP_3";

    // Build Steps
    public static final String SERVER_STEP = "SERVER_STEP";
    public static final String MODEL_STEP = "MODEL_STEP";
    public static final String TEST_STEP = "TEST_STEP";

    // Build Algorithm-specific Steps
    public static final String TARGET_STEP = "TARGET_STEP";
    public static final String TARGET_VALUE_STEP = "TARGET_VALUE_STEP";

    /**
     * This is the only identifier after FINISH_STEP that StepType wraps, together with
     * WELCOME_STEP; StepType declares no instance for TARGET_STEP or the apply and
     * data-preparation steps.
     */
    public static final String DATA_USAGE_STEP = "DATA_USAGE_STEP";

    public static final String SUPPLEMENTALS_STEP = "SUPPLEMENTALS_STEP";

    public static final String SEQ_ID_STEP = "SEQ_ID_STEP";

    public static final String ALGORITHM_STEP = "ALGORITHM_STEP";

    // Apply Steps
     public static final String APPLY_ID_STEP = "APPLY_ID_STEP";
     public static final String APPLY_OPTION_STEP = "APPLY_OPTION_STEP";
     public static final String OUTPUT_DATA_STEP = "OUTPUT_DATA_STEP";
     public static final String SPLIT_OUTPUT_STEP = "SPLIT_OUTPUT_STEP";
     public static final String SPLIT_PARTITION_STEP = "SPLIT_PARTITION_STEP";

 // Data Preparation steps
     public static final String SUMMARY_STEP = "SUMMARY_STEP";
    public static final String DATA_PREP_STEP = "DATA_PREP_STEP";
    public static final String NUM_DISC_STEP = "NUM_DISC_STEP"; // Numerical Discritization
    public static final String CAT_DISC_STEP = "CAT_DISC_STEP"; // Catagorical Discritization
    public static final String NORMALIZATION_STEP = "NORMALIZATION_STEP"; // Normalization Step
    
    public static final String TM_OPTIONS_STEP = "TM_OPTIONS_STEP";
    
    public static final String ACTIVITY_STEP = "ACTIVITY_STEP";
    public static final String TXN_DATA_STEP = "TXN_DATA_STEP";    
    
    public static final String MODEL_TYPE_STEP = "MODEL_TYPE_STEP";
    
   public static final String RELATED_TABLES_STEP = "RELATED_TABLES_STEP";
   public static final String APPLY_TABLES_STEP = "APPLY_TABLES_STEP";
    
    public static final String TXN_MAPPING_STEP = "TXN_MAPPING_STEP";
    

}
