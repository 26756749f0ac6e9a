package oracle.dbtools.raptor.data.writers;

import java.util.Locale;

import oracle.dbtools.raptor.data.core.Column;

/**
 * An implementation turns a column into its CREATE TABLE fragment and a single value into a SQL
 * literal for an INSERT statement.
 */
public interface ITypeFormattor {
  /** Public methods **/

  /**
   * Return the DDL snippet for a column based upon its definition.
   * 
   * @return
   */
  public String formatColumn(Column column);

  /**
   * Format the data to the correct DDL snippet.
   * 
   * @param value
   * @param column
   * @return
   */
  public String formatData(Object value, Column column);

  /**
   * Set the locale used to decode any data.
   * 
   * @param l
   */
  public void setLocale(Locale l);

  /**
   * Return the currently used locale for data interpretation.
   * 
   * @return
   */
  public Locale getLocale();

}
