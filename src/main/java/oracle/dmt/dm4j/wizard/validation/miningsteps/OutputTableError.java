/*
 * Error values for an output table's schema and name, following the same fixed-instance pattern as
 * the other state error classes.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class OutputTableError extends StateErrorType
{
  private final String name;

  private OutputTableError(final String name)
  {
    this.name = name;
  }

  public static final OutputTableError SCHEMA_NOT_IN_DB = new OutputTableError("SCHEMA_NOT_IN_DB");
  public static final OutputTableError OUTPUT_TABLE_NAME_EMPTY = new OutputTableError("OUTPUT_TABLE_NAME_EMPTY");
  public static final OutputTableError OUTPUT_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH = new OutputTableError("OUTPUT_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH");
  public static final OutputTableError DATAMINING_NAME_INVALID_DB_OBJECT_NAME = new OutputTableError("DATAMINING_NAME_INVALID_DB_OBJECT_NAME");
  /**
   * From here on, the label passed in differs from the field name, so toString gives
   * "APPLY_OUTPUT_TABLE_NAME_GREATER_30_BTYES" and so on. Code that matches on the text must use
   * the label, not the field name.
   */
  public static final OutputTableError OUTPUT_TABLE_NAME_GREATER_30_BTYES= new OutputTableError("APPLY_OUTPUT_TABLE_NAME_GREATER_30_BTYES");

  public static final OutputTableError OUTPUT_TABLE_NAME_DUPLICATE = new OutputTableError("APPLY_OUTPUT_TABLE_DUPLICATE_NAME");
  public static final OutputTableError TABLE_NAME_DUPLICATE = new OutputTableError("OUTPUT_TABLE_DUPLICATE_NAME");

  @Override
  public String toString()
  {
    return name;
  }
}
