/*
 * Gives the OCluster settings their error values, built like the other algorithm error classes as
 * fixed instances with a private constructor and a label returned by toString.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class OClusterAlgorithmStateError extends StateErrorType
{
  /**
   * Holds the label; it is final and set only in the constructor.
   */
  private final String name;

  private OClusterAlgorithmStateError(final String name)
  {
    this.name = name;
  }

  /**
   * Sensitivity, cluster count and maximum buffer size each pair an empty case with an invalid
   * one, six values in all.
   */
  public static final OClusterAlgorithmStateError ALGO_OCLUSTER_SENSITIVITY_EMPTY = new OClusterAlgorithmStateError("ALGO_OCLUSTER_SENSITIVITY_EMPTY");
  public static final OClusterAlgorithmStateError ALGO_OCLUSTER_SENSITIVITY_INVALID = new OClusterAlgorithmStateError("ALGO_OCLUSTER_SENSITIVITY_INVALID");
  public static final OClusterAlgorithmStateError ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_EMPTY = new OClusterAlgorithmStateError("ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_EMPTY");
  public static final OClusterAlgorithmStateError ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID = new OClusterAlgorithmStateError("ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID");
  public static final OClusterAlgorithmStateError ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_EMPTY = new OClusterAlgorithmStateError("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_EMPTY");
  public static final OClusterAlgorithmStateError ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_INVALID = new OClusterAlgorithmStateError("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_INVALID");

  @Override
  public String toString()
  {
    return name;
  }
}
