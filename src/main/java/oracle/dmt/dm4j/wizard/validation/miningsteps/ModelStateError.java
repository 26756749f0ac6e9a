/*
 * Two fixed error values for the model choice: one for when none is given and one for when the
 * named model cannot be found; toString returns each constant's own label.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class ModelStateError extends StateErrorType
{
  private final String name;

  private ModelStateError(final String name)
  {
    this.name = name;
  }

  public static final ModelStateError MODEL_EMPTY = new ModelStateError("MODEL_EMPTY");
  public static final ModelStateError MODEL_DOES_NOT_EXIST = new ModelStateError("MODEL_DOES_NOT_EXIST");

  @Override
  public String toString()
  {
    return name;
  }
}
