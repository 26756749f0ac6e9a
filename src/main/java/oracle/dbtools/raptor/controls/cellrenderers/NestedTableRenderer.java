/*
 * Renders nested-table and list values as a table icon plus text, both computed by DataTypesUtil
 * without a connection.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class NestedTableRenderer implements ICellRenderer
{
    public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int i, int j)
    {
        // The current pixel width of view column j is passed to DataTypesUtil along with the
        // value.
        return DataTypesUtil.stringValue(value, null, table.getColumn(table.getColumnName(j)).getWidth());
    }

    public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int i, int j)
    {
        JLabel label = new JLabel(ConnectionArb.getIcon(ConnectionArb.TABLE_GIF));
        label.setText(DataTypesUtil.stringValue(value, null, table.getColumn(table.getColumnName(j)).getWidth()));
        // The tooltip uses a fixed width of 128 instead of the column width, so it does not depend
        // on how narrow the column is.
        label.setToolTipText(DataTypesUtil.stringValue(value, null, 128));
        return label;
    }

}
