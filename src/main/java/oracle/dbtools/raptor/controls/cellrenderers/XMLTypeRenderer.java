/*
 * Supplies one-line text for XML opaque values only. getText returns null, leaving the value to
 * another renderer, for non-OPAQUE values, for type names not ending in XMLTYPE, and when the type
 * name cannot be read. getComponent always returns null.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import java.sql.SQLException;

import javax.swing.JTable;

import oracle.sql.OPAQUE;

/**
 * Shows opaque values of type XMLTYPE as their XML text on one line.
 */
public class XMLTypeRenderer implements ICellRenderer
{
  public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (!(value instanceof OPAQUE))
      return null;
    OPAQUE o = (OPAQUE) value;
    try
    {
      // A null type name is still treated as XML.
      if (o.getSQLTypeName() != null && !o.getSQLTypeName().toUpperCase().endsWith("XMLTYPE"))
        return null;
    }
    catch (SQLException e)
    {
      return null;
    }
    String text = o.stringValue();
    // Each run of line breaks and the whitespace around it becomes one space: "<a>\n  <b/>\n</a>"
    // gives "<a> <b/> </a>".
    return text == null ? null : text.replaceAll("\\s*[\\r\\n]+\\s*", " ");
  }

  public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    return null;
  }
}
