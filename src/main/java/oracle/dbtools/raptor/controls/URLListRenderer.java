/*
 * Turns navigator database URLs into text built from the URL's schema, name and base type. Any
 * other value goes to DefaultListCellRenderer unchanged.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;

import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

/**
 * Shows a navigator URL of a database object in a list as SCHEMA.NAME (TYPE).
 */
public class URLListRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
  {
    Object shown = value;
    if (value instanceof URL && DBURLFormatHelper.isDBURL((URL) value))
    {
      URL url = (URL) value;
      String schema = DBURLFormatHelper.getSchema(url);
      // With no schema the prefix is dropped: name EMP and type TABLE give "EMP (TABLE)".
      shown = (schema != null ? schema + "." : "") + DBURLFormatHelper.getName(url) + " ("
              + DBURLFormatHelper.getBaseType(url) + ")";
    }
    return super.getListCellRendererComponent(list, shown, index, selected, focus);
  }
}
