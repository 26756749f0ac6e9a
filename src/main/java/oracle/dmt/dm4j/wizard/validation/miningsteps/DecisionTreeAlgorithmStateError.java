/*
 * Defines a closed set of decision-tree setting errors in the type-safe enum style. The
 * constructor is private, so the ten constants below are the only instances; callers can compare
 * them with ==, and each one's toString returns the exact text it was built with.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class DecisionTreeAlgorithmStateError extends StateErrorType
{
  /**
   * Set once in the constructor and never changed; it is the only state an instance holds.
   */
  private final String name;

  private DecisionTreeAlgorithmStateError(final String name)
  {
    this.name = name;
  }

  /**
   * Constants come in EMPTY and INVALID pairs, one pair per setting, so a check can report a blank
   * field separately from a value that fails its rule.
   */
  public static final DecisionTreeAlgorithmStateError ALGO_DT_MAX_DEPTH_EMPTY = new DecisionTreeAlgorithmStateError("ALGO_DT_MAX_DEPTH_EMPTY");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_MAX_DEPTH_INVALID = new DecisionTreeAlgorithmStateError("ALGO_DT_MAX_DEPTH_INVALID");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_MIN_SIZE_CNT_EMPTY = new DecisionTreeAlgorithmStateError("ALGO_DT_MIN_SIZE_CNT_EMPTY");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_MIN_SIZE_CNT_INVALID = new DecisionTreeAlgorithmStateError("ALGO_DT_MIN_SIZE_CNT_INVALID");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_MIN_SIZE_PERCENT_EMPTY = new DecisionTreeAlgorithmStateError("ALGO_DT_MIN_SIZE_PERCENT_EMPTY");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_MIN_SIZE_PERCENT_INVALID = new DecisionTreeAlgorithmStateError("ALGO_DT_MIN_SIZE_PERCENT_INVALID");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_NODE_SIZE_CNT_EMPTY = new DecisionTreeAlgorithmStateError("ALGO_DT_NODE_SIZE_CNT_EMPTY");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_NODE_SIZE_CNT_INVALID = new DecisionTreeAlgorithmStateError("ALGO_DT_NODE_SIZE_CNT_INVALID");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_NODE_SIZE_PERCENT_EMPTY = new DecisionTreeAlgorithmStateError("ALGO_DT_NODE_SIZE_PERCENT_EMPTY");
  public static final DecisionTreeAlgorithmStateError ALGO_DT_NODE_SIZE_PERCENT_INVALID = new DecisionTreeAlgorithmStateError("ALGO_DT_NODE_SIZE_PERCENT_INVALID");

  @Override
  public String toString()
  {
    return name;
  }
}
