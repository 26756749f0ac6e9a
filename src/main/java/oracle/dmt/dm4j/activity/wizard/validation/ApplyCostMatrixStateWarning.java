/*
 * A StateWarningType constant for a test metric that is not completed. The private constructor
 * allows no instances beyond those declared here, and toString returns the given name.
 */
package oracle.dmt.dm4j.activity.wizard.validation;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

public class ApplyCostMatrixStateWarning extends StateWarningType
{
  private final String name;

  private ApplyCostMatrixStateWarning(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static final ApplyCostMatrixStateWarning TEST_METRIC_NOT_COMPLETED = 
      new ApplyCostMatrixStateWarning("TEST_METRIC_NOT_COMPLETED");
}
