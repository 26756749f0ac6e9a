/*
 * Enumerates the NMF setting errors as shared constants compared by identity. The private
 * constructor limits the set to the eight declared here, and toString returns each one's label.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class NMFAlgorithmStateError extends StateErrorType
{
  private final String name;

  private NMFAlgorithmStateError(final String name)
  {
    this.name = name;
  }

  /**
   * Four settings, four pairs: feature count, convergence tolerance, iteration limit and random
   * seed each report either an empty field or an invalid value.
   */
  public static final NMFAlgorithmStateError ALGO_NMF_NUM_FEATURES_EMPTY = new NMFAlgorithmStateError("ALGO_NMF_NUM_FEATURES_EMPTY");
  public static final NMFAlgorithmStateError ALGO_NMF_NUM_FEATURES_INVALID = new NMFAlgorithmStateError("ALGO_NMF_NUM_FEATURES_INVALID");
  public static final NMFAlgorithmStateError ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_EMPTY = new NMFAlgorithmStateError("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_EMPTY");
  public static final NMFAlgorithmStateError ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_INVALID = new NMFAlgorithmStateError("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_INVALID");
  public static final NMFAlgorithmStateError ALGO_NMF_MAXIMUM_NUM_ITERATIONS_EMPTY = new NMFAlgorithmStateError("ALGO_NMF_MAXIMUM_NUM_ITERATIONS_EMPTY");
  public static final NMFAlgorithmStateError ALGO_NMF_MAXIMUM_NUM_ITERATIONS_INVALID = new NMFAlgorithmStateError("ALGO_NMF_MAXIMUM_NUM_ITERATIONS_INVALID");
  public static final NMFAlgorithmStateError ALGO_NMF_RANDOM_SEED_EMPTY = new NMFAlgorithmStateError("ALGO_NMF_RANDOM_SEED_EMPTY");
  public static final NMFAlgorithmStateError ALGO_NMF_RANDOM_SEED_INVALID = new NMFAlgorithmStateError("ALGO_NMF_RANDOM_SEED_INVALID");

  /**
   * The label is returned as given, with no formatting, so it stays equal to the field name.
   */
  @Override
  public String toString()
  {
    return name;
  }
}
