package oracle.dbtools.raptor.data.writers;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.data.core.Column;

public class NumberFormattor implements ITypeFormattor {
  /** Private members **/
  private Locale _locale;

  public NumberFormattor() {
    
  }
  
  /**
   * Format a number column
   * 
   * @param column
   * @return
   */
  public String formatColumn(Column column) {
    String colStr = null;
    
    colStr = DBUtil.enquote(column.getName()) + ' ' + column.getType();
    // A scale is appended only when it is positive, so NUMBER(10, 0) is written as NUMBER(10).
    if (column.getName()!=null && column.getPrecision() > 0) {
      if (column.getScale() > 0)
        colStr += "(" + column.getPrecision() + ", " + column.getScale() + ')';
      else
        colStr += "(" + column.getPrecision() + ')';
    }
    
    if (column.getDefault() != null && column.getDefault().trim().length()>0)
      colStr += " DEFAULT " + column.getDefault();
    
    if (!column.isNullable())
      colStr += " NOT NULL";
    
    return colStr;
  }

  /**
   * Format the number data and return a string representation.
   * 
   * @param value
   * @param column
   * @return
   */
  public String formatData(Object value, Column column) {
    String tableSnippet = null;
    tableSnippet = "NULL";
    NumberFormat fmt = null;

    // The number is parsed with the formatter's locale when one is set, so "1,5" means 1.5 under a
    // locale that uses a comma for decimals.
    if (_locale != null)
      fmt = NumberFormat.getInstance(_locale);
    else
      fmt = NumberFormat.getInstance();

    if (value != null) {
      try {
        // Decimal when a scale is given or neither precision nor scale is set, otherwise integral
        if ((column.getPrecision() > 0 && column.getScale() > 0) || (column.getPrecision() == 0 && column.getScale() == 0))
          tableSnippet = fmt.parse(value.toString()).doubleValue() + "";
        else
          tableSnippet = fmt.parse(value.toString()).longValue() + "";
      } catch (ParseException pe) {
        // Not parseable as a number: use the text as a quoted literal
        String text = value.toString();
        // An empty unparseable value stays empty and becomes NULL below. Any other text is quoted
        // with its quotes doubled.
        tableSnippet = text.length() == 0 ? text : "'" + text.replace("'", "''") + "'";
      }
    }

    if (tableSnippet.length() == 0)
      tableSnippet = "NULL";

    return tableSnippet;
  }

  public void setLocale(Locale l) {
    _locale = l;
  }

  public Locale getLocale() {
    return _locale;
  }

}
