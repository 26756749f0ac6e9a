/*
 * Lists the k-means validation errors as fixed instances of a closed type. The constructor is
 * private, so no code outside this class can add a value, and identity comparison is enough to
 * tell two errors apart.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class KMeansAlgorithmStateError extends StateErrorType
{
  private final String name;

  /**
   * Stores the label that toString returns; each constant below passes a string spelled the same
   * as its own field name.
   */
  private KMeansAlgorithmStateError(final String name)
  {
    this.name = name;
  }

  /**
   * Six numeric settings each have an empty and an invalid constant: error tolerance, iterations,
   * clusters, support, bins and block growth.
   */
  public static final KMeansAlgorithmStateError ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_EMPTY = new KMeansAlgorithmStateError("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_EMPTY");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_INVALID = new KMeansAlgorithmStateError("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_INVALID");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_MAXIMUM_ITERATIONS_EMPTY = new KMeansAlgorithmStateError("ALGO_KMEANS_MAXIMUM_ITERATIONS_EMPTY");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_MAXIMUM_ITERATIONS_INVALID = new KMeansAlgorithmStateError("ALGO_KMEANS_MAXIMUM_ITERATIONS_INVALID");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_NUMBER_OF_CLUSTERS_EMPTY = new KMeansAlgorithmStateError("ALGO_KMEANS_NUMBER_OF_CLUSTERS_EMPTY");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID = new KMeansAlgorithmStateError("ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID");
  /**
   * Unlike its neighbours, this value concerns the input columns rather than a setting value, and
   * it has no empty or invalid partner.
   */
  public static final KMeansAlgorithmStateError ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED = new KMeansAlgorithmStateError("ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_MINIMUM_SUPPORT_EMPTY = new KMeansAlgorithmStateError("ALGO_KMEANS_MINIMUM_SUPPORT_EMPTY");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_MINIMUM_SUPPORT_INVALID = new KMeansAlgorithmStateError("ALGO_KMEANS_MINIMUM_SUPPORT_INVALID");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_NUMBER_OF_BINS_EMPTY = new KMeansAlgorithmStateError("ALGO_KMEANS_NUMBER_OF_BINS_EMPTY");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_NUMBER_OF_BINS_INVALID = new KMeansAlgorithmStateError("ALGO_KMEANS_NUMBER_OF_BINS_INVALID");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_BLOCK_GROWTH_EMPTY = new KMeansAlgorithmStateError("ALGO_KMEANS_BLOCK_GROWTH_EMPTY");
  public static final KMeansAlgorithmStateError ALGO_KMEANS_BLOCK_GROWTH_INVALID = new KMeansAlgorithmStateError("ALGO_KMEANS_BLOCK_GROWTH_INVALID");

  /**
   * Returns the stored label unchanged, so it equals the constant's field name.
   */
  @Override
  public String toString()
  {
    return name;
  }
}
