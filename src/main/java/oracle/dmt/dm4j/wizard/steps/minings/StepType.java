/*
 * Fixed set of step identifiers for the mining wizard, each a shared constant built from its own
 * name string. Pages pass one of these to setStepType, and the wizard state registers each step's
 * state under that value with addStep. The protected constructor limits new values to this package
 * and subclasses.
 */
package oracle.dmt.dm4j.wizard.steps.minings;

public class StepType extends oracle.dmt.dm4j.wizard.steps.StepType
{
  public final static StepType WELCOME_STEP = new StepType("WELCOME_STEP");
  public final static StepType NAME_STEP = new StepType("NAME_STEP");
  public final static StepType DATA_STEP = new StepType("DATA_STEP");
  public final static StepType SEQ_ID_STEP = new StepType("SEQ_ID_STEP");
  public final static StepType DATA_PREP_STEP = new StepType("DATA_PREP_STEP");
  public final static StepType NUM_DISC_STEP = new StepType("NUM_DISC_STEP");
  public final static StepType CAT_DISC_STEP = new StepType("CAT_DISC_STEP");
  public final static StepType NORMALIZATION_STEP = new StepType("NORMALIZATION_STEP");
  public final static StepType FINISH_STEP = new StepType("FINISH_STEP");
  public final static StepType ALGORITHM_STEP = new StepType("ALGORITHM_STEP");
  public final static StepType APPLY_ID_STEP = new StepType("APPLY_ID_STEP");
  public final static StepType APPLY_OPTION_STEP = new StepType("APPLY_OPTION_STEP");
  public final static StepType DATA_USAGE_STEP = new StepType("DATA_USAGE_STEP");
  public final static StepType MODEL_STEP = new StepType("MODEL_STEP");
  public final static StepType OUTPUT_DATA_STEP = new StepType("OUTPUT_DATA_STEP");
  public final static StepType SPLIT_OUTPUT_STEP = new StepType("SPLIT_OUTPUT_STEP");
  public final static StepType SPLIT_PARTITION_STEP = new StepType("SPLIT_PARTITION_STEP");
  public final static StepType SERVER_STEP = new StepType("SERVER_STEP");
  public final static StepType SUMMARY_STEP = new StepType("SUMMARY_STEP");
  public final static StepType TARGET_STEP = new StepType("TARGET_STEP");
  public final static StepType TARGET_VALUE_STEP = new StepType("TARGET_VALUE_STEP");
  public final static StepType TEST_STEP = new StepType("TEST_STEP");
  public final static StepType TM_OPTIONS_STEP = new StepType("TM_OPTIONS_STEP");

  /**
   * Protected so that only this package and subclasses can add step types; the name goes to the
   * base type.
   */
  protected StepType(String name)
  {
    super(name);
  }
}
