package oracle.dbtools.raptor.data.writers;

import java.util.Locale;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.data.core.Column;

public class CharFormattor implements ITypeFormattor {
  /** Private variables **/
  private Locale _locale;
  
  public CharFormattor() {
    
  }
  
  /**
   * Format the column definition for a CHAR column
   * 
   * @param column
   * @return
   */
  public String formatColumn(Column column) {
    String colStr = null;
    
    colStr = DBUtil.enquote(column.getName()) + ' ' + column.getType();
    // The precision is appended only when it is positive, so a column with precision 0 is written
    // as the bare type name.
    if (column.getName()!=null && column.getPrecision() > 0) {
      colStr += "(" + column.getPrecision() + ")";
    }
    
    if (column.getDefault() != null && column.getDefault().trim().length()>0)
      colStr += " DEFAULT " + column.getDefault();
    
    if (!column.isNullable())
      colStr += " NOT NULL";
    
    return colStr;
  }

  /**
   * Format the text so that it is valid SQL
   * 
   * @param value
   * @param column
   * @return
   */
  public String formatData(Object value, Column column) {
    String tableSnippet = null;
    // A null value is written as the SQL keyword NULL rather than as an empty quoted string.
    tableSnippet = "NULL";

    if (value != null) {
      String text = value.toString();
      // Doubling each single quote keeps the value inside one SQL string literal, so O'Brien
      // becomes 'O''Brien'.
      text = text.replaceAll("'", "''");
      text = "'" + text + "'";
      tableSnippet = text;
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
