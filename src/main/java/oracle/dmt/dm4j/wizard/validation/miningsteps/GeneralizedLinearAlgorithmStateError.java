/*
 * Holds the seven error values for generalized linear model settings, built like the other state
 * error classes: fixed instances from a private constructor, each returning its own label through
 * toString.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class GeneralizedLinearAlgorithmStateError extends StateErrorType
{
  private final String name;

  private GeneralizedLinearAlgorithmStateError(String name)
  {
    this.name = name;
  }

  /**
   * Confidence level and ridge value each get an empty case and an invalid case.
   */
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_CONFIDENCE_LEVEL_EMPTY = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_CONFIDENCE_LEVEL_EMPTY");
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_CONFIDENCE_LEVEL_INVALID = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_CONFIDENCE_LEVEL_INVALID");
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_RIDGE_VALUE_EMPTY = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_RIDGE_VALUE_EMPTY");
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_RIDGE_VALUE_INVALID = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_RIDGE_VALUE_INVALID");
  /**
   * The three diagnostics-table entries cover a name that is too long, already taken, or not a
   * valid database object name, rather than an empty name.
   */
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_DIAGNOSTICS_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_DIAGNOSTICS_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_DIAGNOSTICS_TABLE_NAME_DUPLICATE = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_DIAGNOSTICS_TABLE_NAME_DUPLICATE");
  public static final GeneralizedLinearAlgorithmStateError ALGO_GLM_DIAGNOSTICS_TABLE_NAME_INVALID_DB_OBJECT_NAME = new GeneralizedLinearAlgorithmStateError("ALGO_GLM_DIAGNOSTICS_TABLE_NAME_INVALID_DB_OBJECT_NAME");

  @Override
  public String toString()
  {
    return name;
  }
}
