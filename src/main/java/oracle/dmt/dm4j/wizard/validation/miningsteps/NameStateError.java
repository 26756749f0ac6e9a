/*
 * Collects the naming errors for the objects mining steps create: models, tests, lifts, views,
 * matrices, ROC and lift results, apply outputs, split tables, components and packages. The values
 * fall into families by problem (empty, over the maximum length, duplicate, invalid), and each
 * family repeats much the same subjects, so adding a subject usually means adding one constant per
 * family. As in the sibling classes, the private constructor fixes the set, constants are compared
 * by identity, and toString returns the label.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class NameStateError extends StateErrorType
{
  /**
   * Label returned by toString; every constant here passes a string equal to its own field name.
   */
  private final String name;

  private NameStateError(final String name) {
    this.name = name;
  }

  /**
   * Empty-name family. Components also have an empty-description case, and packages have an
   * empty-name case with no matching length or duplicate entry.
   */
  public static final NameStateError MODEL_NAME_EMPTY = new NameStateError("MODEL_NAME_EMPTY");
  public static final NameStateError MODEL_TEST_NAME_EMPTY = new NameStateError("MODEL_TEST_NAME_EMPTY");
  public static final NameStateError MODEL_LIFT_NAME_EMPTY = new NameStateError("MODEL_LIFT_NAME_EMPTY");
  public static final NameStateError DATA_USAGE_VIEW_NAME_EMPTY = new NameStateError("DATA_USAGE_VIEW_NAME_EMPTY");
  public static final NameStateError COST_MATRIX_NAME_EMPTY = new NameStateError("COST_MATRIX_NAME_EMPTY");
  public static final NameStateError CONFUSION_MATRIX_NAME_EMPTY = new NameStateError("CONFUSION_MATRIX_NAME_EMPTY");
  public static final NameStateError ROC_NAME_EMPTY = new NameStateError("ROC_NAME_EMPTY");
  public static final NameStateError LIFT_NAME_EMPTY = new NameStateError("LIFT_NAME_EMPTY");
  public static final NameStateError MODEL_APPLY_NAME_EMPTY = new NameStateError("MODEL_APPLY_NAME_EMPTY");
  public static final NameStateError SPLIT_BUILD_TABLE_NAME_EMPTY = new NameStateError("SPLIT_BUILD_TABLE_NAME_EMPTY");
  public static final NameStateError SPLIT_TEST_TABLE_NAME_EMPTY = new NameStateError("SPLIT_TEST_TABLE_NAME_EMPTY");
  public static final NameStateError COMPONENT_NAME_EMPTY = new NameStateError("COMPONENT_NAME_EMPTY");
  public static final NameStateError COMPONENT_DESCRIPTION_EMPTY = new NameStateError("COMPONENT_DESCRIPTION_EMPTY");
  public static final NameStateError PACKAGE_NAME_EMPTY = new NameStateError("PACKAGE_NAME_EMPTY");
  /**
   * Length family, covering the component name and description plus each object name; there is no
   * package entry here.
   */
  public static final NameStateError COMPONENT_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("COMPONENT_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError COMPONENT_DESCRIPTION_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("COMPONENT_DESCRIPTION_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError MODEL_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("MODEL_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError MODEL_TEST_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("MODEL_TEST_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError MODEL_LIFT_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("MODEL_LIFT_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError DATA_USAGE_VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("DATA_USAGE_VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError COST_MATRIX_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("COST_MATRIX_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError CONFUSION_MATRIX_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("CONFUSION_MATRIX_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError ROC_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("ROC_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError LIFT_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("LIFT_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError MODEL_APPLY_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("MODEL_APPLY_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError SPLIT_BUILD_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("SPLIT_BUILD_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final NameStateError SPLIT_TEST_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH = new NameStateError("SPLIT_TEST_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH");
  /**
   * Duplicate family, without split tables or components. Duplicate split table names are reported
   * by NameStateWarning as warnings, not as errors.
   */
  public static final NameStateError MODEL_NAME_DUPLICATE = new NameStateError("MODEL_NAME_DUPLICATE");
  public static final NameStateError MODEL_TEST_NAME_DUPLICATE = new NameStateError("MODEL_TEST_NAME_DUPLICATE");
  public static final NameStateError MODEL_LIFT_NAME_DUPLICATE = new NameStateError("MODEL_LIFT_NAME_DUPLICATE");
  public static final NameStateError DATA_USAGE_VIEW_NAME_DUPLICATE = new NameStateError("DATA_USAGE_VIEW_NAME_DUPLICATE");
  public static final NameStateError COST_MATRIX_NAME_DUPLICATE = new NameStateError("COST_MATRIX_NAME_DUPLICATE");
  public static final NameStateError CONFUSION_MATRIX_NAME_DUPLICATE = new NameStateError("CONFUSION_MATRIX_NAME_DUPLICATE");
  public static final NameStateError ROC_NAME_DUPLICATE = new NameStateError("ROC_NAME_DUPLICATE");
  public static final NameStateError LIFT_NAME_DUPLICATE = new NameStateError("LIFT_NAME_DUPLICATE");
  public static final NameStateError MODEL_APPLY_NAME_DUPLICATE = new NameStateError("MODEL_APPLY_NAME_DUPLICATE");
  /**
   * The invalid family has just two values, one for model names and one for general database
   * object naming. OutputTableError declares a constant with the same field name and label, but
   * the two are separate objects, so == between them is false.
   */
  public static final NameStateError MODEL_NAME_INVALID = new NameStateError("MODEL_NAME_INVALID");
  public static final NameStateError DATAMINING_NAME_INVALID_DB_OBJECT_NAME = new NameStateError("DATAMINING_NAME_INVALID_DB_OBJECT_NAME");

  @Override
  public String toString() {
    return name;
  }
}
