package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - Algorithm Step Page
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class AdaptiveBayesNetworkAlgorithmStateError extends StateErrorType 
{
  /** Algorithm tab - Run optimizer time in minutes empty */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_RUN_TIME_EMPTY = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_RUN_TIME_EMPTY");
  
  /** Algorithm tab - Run optimizer time in minutes invalid */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_RUN_TIME_INVALID = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_RUN_TIME_INVALID");
  
  /** Algorithm tab - Maximum network feature depth is empty */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_NETWORK_FEATURE_DEPTH_EMPTY = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_NETWORK_FEATURE_DEPTH_EMPTY");
  
  /** Algorithm tab - Maximum Network feature depth invalid */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID");
  
  /** Algorithm tab - Number of network features is empty */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_EMPTY = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_EMPTY");
  
  /** Algorithm tab - Number of network features invalid */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID");
  
  /** Algorithm tab - Number of network features to build is empty */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_EMPTY = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_EMPTY");
  
  /** Algorithm tab - Number of network features to build invalid */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID");
  
  /** Algorithm tab - Number of network features to prune is empty */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_PRUNED_NETWORK_FEATURES_EMPTY = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_PRUNED_NETWORK_FEATURES_EMPTY");

  /** Algorithm tab - Number of network features to prune invalid */
  public static final AdaptiveBayesNetworkAlgorithmStateError ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID = new AdaptiveBayesNetworkAlgorithmStateError("ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID");

  /**
   * This plays the same role as value in the sibling classes: a final key set once by the private
   * constructor.
   */
  private final String name;
  
  /**
   * StateError constructor
   * 
   * @param name - String containing the name of this error
   */
  private AdaptiveBayesNetworkAlgorithmStateError(String name)
  {
    // This calls the StateErrorType no-argument constructor. This class keeps its own key and does
    // not pass the name up.
    super();

    this.name = name;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key exactly as given, for example "ALGO_ABN_RUN_TIME_EMPTY", which matches the
    // field name.
    return name;
  }
    
}
