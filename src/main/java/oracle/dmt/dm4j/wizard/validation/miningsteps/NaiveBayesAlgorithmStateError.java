/*
 * The singleton and pairwise thresholds of the naive Bayes settings each get an empty and an
 * invalid error value, held as fixed instances of a closed type.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class NaiveBayesAlgorithmStateError extends StateErrorType
{
  /**
   * The only field; it is final, so a constant's label cannot change once the class is loaded.
   */
  private final String name;

  private NaiveBayesAlgorithmStateError(final String name)
  {
    this.name = name;
  }

  public static final NaiveBayesAlgorithmStateError ALGO_NB_SINGLETON_THRESHOLD_EMPTY = new NaiveBayesAlgorithmStateError("ALGO_NB_SINGLETON_THRESHOLD_EMPTY");
  public static final NaiveBayesAlgorithmStateError ALGO_NB_SINGLETON_THRESHOLD_INVALID = new NaiveBayesAlgorithmStateError("ALGO_NB_SINGLETON_THRESHOLD_INVALID");
  public static final NaiveBayesAlgorithmStateError ALGO_NB_PAIRWISE_THRESHOLD_EMPTY = new NaiveBayesAlgorithmStateError("ALGO_NB_PAIRWISE_THRESHOLD_EMPTY");
  public static final NaiveBayesAlgorithmStateError ALGO_NB_PAIRWISE_THRESHOLD_INVALID = new NaiveBayesAlgorithmStateError("ALGO_NB_PAIRWISE_THRESHOLD_INVALID");

  @Override
  public String toString()
  {
    return name;
  }
}
