package oracle.dbtools.raptor.data.writers;

import java.util.Locale;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.data.core.Column;

public class DateFormattor implements ITypeFormattor {
  /** Private members **/
  private Locale _locale;
  
  public DateFormattor() {
  }

  /**
   * Format the date column definition
   * 
   * @param column
   * @return
   */
  public String formatColumn(Column column) {
    String colStr = null;
    
    // No precision is appended, since date and time types are written as the bare type name.
    colStr = DBUtil.enquote(column.getName()) + ' ' + column.getType();
    
    if (column.getDefault() != null && column.getDefault().trim().length()>0)
      colStr += " DEFAULT " + column.getDefault();
    
    if (!column.isNullable())
      colStr += " NOT NULL";
    
    return colStr;
  }

  /**
   * Format the date data and return a string representation.
   * 
   * @param value
   * @param column
   * @return
   */
  public String formatData(Object value, Column column) {
    String tableSnippet = null;
    tableSnippet = "NULL";

    if (value != null) {
      // The value is wrapped in to_date with the column's own format mask, so the text must match
      // that mask when the script runs.
      tableSnippet = "to_date('" + value.toString().replaceAll("'", "''") + "', '"+column.getFormat()+"')";
    }

    return tableSnippet;
  }

  public void setLocale(Locale l) {
    _locale = l;
  }

  public Locale getLocale() {
    return _locale;
  }

}
