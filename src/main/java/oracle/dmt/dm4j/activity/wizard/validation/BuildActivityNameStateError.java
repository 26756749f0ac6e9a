/*
 * A StateErrorType constant for an empty build activity name. The private constructor keeps
 * instances to the one declared here, and toString returns its name.
 */
package oracle.dmt.dm4j.activity.wizard.validation;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class BuildActivityNameStateError extends StateErrorType
{
  private final String name;

  private BuildActivityNameStateError(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static final BuildActivityNameStateError BUILD_ACTIVITY_NAME_EMPTY = 
      new BuildActivityNameStateError("BUILD_ACTIVITY_NAME_EMPTY");
}
