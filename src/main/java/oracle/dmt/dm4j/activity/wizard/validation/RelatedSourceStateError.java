/*
 * A StateErrorType constant for related tables that are not defined. The private constructor keeps
 * instances to the one declared here, and toString returns its name.
 */
package oracle.dmt.dm4j.activity.wizard.validation;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class RelatedSourceStateError extends StateErrorType
{
  private final String name;

  private RelatedSourceStateError(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static final RelatedSourceStateError RELATED_TABLES_NOT_DEFINED = 
      new RelatedSourceStateError("RELATED_TABLES_NOT_DEFINED");
}
