/*
 * A StateErrorType constant for a test metric that has not been selected. The private constructor
 * limits instances to those declared here, and toString gives the stored name.
 */
package oracle.dmt.dm4j.activity.wizard.validation;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class ApplyCostMatrixStateError extends StateErrorType
{
  private final String name;

  private ApplyCostMatrixStateError(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static final ApplyCostMatrixStateError TEST_METRIC_NOT_SELECTED = 
      new ApplyCostMatrixStateError("TEST_METRIC_NOT_SELECTED");
}
