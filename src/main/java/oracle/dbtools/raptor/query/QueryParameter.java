package oracle.dbtools.raptor.query;

/**
 * A named value of a query that a navigator filter may constrain: a bind or a result column.
 */
public interface QueryParameter
{
  String getName();

  /** The data type name (e.g. VARCHAR2, NUMBER, DATE), or null when unknown. */
  String getType();

  /**
   * Both Bind and Column stay false unless the XML says filter="true".
   */
  boolean isFilterable();
}
