/*
 * StateErrorType constants for choosing a build activity: an empty source selection, and a source
 * for which no model exists. Because the constructor is private, these two declared instances are
 * the only ones, and toString returns each one's name.
 */
package oracle.dmt.dm4j.activity.wizard.validation;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class ChooseBuildActivityStateError extends StateErrorType
{
  private final String name;

  private ChooseBuildActivityStateError(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static final ChooseBuildActivityStateError SOURCE_SELECTION_EMPTY =
      new ChooseBuildActivityStateError("SOURCE_SELECTION_EMPTY");

  public static final ChooseBuildActivityStateError SOURCE_NO_MODEL_EXISTS =
      new ChooseBuildActivityStateError("SOURCE_NO_MODEL_EXISTS");
}
