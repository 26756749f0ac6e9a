/*
 * Typed, named constants that identify the activity wizard's steps. Steps are registered and
 * looked up by them, as in getStep(TXN_DATA_STEP) and addStep(getStepType(), ...). Each constant
 * carries a name string passed to StepType, and several constants are built with the same string.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.wizard.steps.StepType;

public class ActivityStepType extends StepType
{

  public static final ActivityStepType WELCOME_STEP = new ActivityStepType("WELCOME_STEP");
  public static final ActivityStepType NAME_STEP = new ActivityStepType("NAME_STEP");
  public static final ActivityStepType DATA_STEP = new ActivityStepType("DATA_STEP");
  public static final ActivityStepType TXN_DATA_STEP = new ActivityStepType("TXN_DATA_STEP");
  public static final ActivityStepType RELATED_TABLES_STEP = new ActivityStepType("RELATED_TABLES_STEP");
  public static final ActivityStepType APPLY_TABLES_STEP = new ActivityStepType("APPLY_TABLES_STEP");
  public static final ActivityStepType DATA_USAGE_STEP = new ActivityStepType("DATA_USAGE_STEP");
  public static final ActivityStepType SUPPLEMENTALS_STEP = new ActivityStepType("SUPPLEMENTALS_STEP");
  public static final ActivityStepType TARGET_VALUE_STEP = new ActivityStepType("TARGET_VALUE_STEP");
  public static final ActivityStepType ACTIVITY_STEP = new ActivityStepType("ACTIVITY_STEP");
  public static final ActivityStepType MODEL_STEP = new ActivityStepType("MODEL_TYPE_STEP");
  public static final ActivityStepType COST_MATRIX_STEP = new ActivityStepType("TARGET_VALUE_STEP");
  public static final ActivityStepType APPLY_CLASS_OPTION_STEP = new ActivityStepType("APPLY_OPTION_STEP");
  public static final ActivityStepType APPLY_CLUST_OPTION_STEP = new ActivityStepType("APPLY_OPTION_STEP");
  public static final ActivityStepType APPLY_FEAT_OPTION_STEP = new ActivityStepType("APPLY_OPTION_STEP");
  public static final ActivityStepType FINISH_STEP = new ActivityStepType("FINISH_STEP");
  public static final ActivityStepType TXN_MAPPING_STEP = new ActivityStepType("TXN_MAPPING_STEP");

  /**
   * Protected, so new step types come only from this class, its subclasses or its package, and the
   * constants above stay the fixed set.
   */
  protected ActivityStepType(String name)
  {
    super( name );
  }
}
