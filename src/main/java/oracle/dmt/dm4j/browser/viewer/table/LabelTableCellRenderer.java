/*
 * Renders table cells so that a JLabel value shows its own icon and text, while any other value
 * shows as plain text, with null shown as an empty string.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows the icon and text of JLabel values.
 * 
 */
public class LabelTableCellRenderer extends DefaultTableCellRenderer 
{

    public Component getTableCellRendererComponent(JTable table, Object value,
                     boolean isSelected, boolean hasFocus, int row, int column) 
    {
        return super.getTableCellRendererComponent(
                                    table, value, isSelected, hasFocus, row, column);
    }        
    
    /**
     * Called by the inherited renderer for each cell it paints, so the value may be of any type.
     */
    protected void setValue(Object value) 
    {
        try
        {
            if (value instanceof JLabel) 
            {
                setIcon(((JLabel) value).getIcon());
                setText(((JLabel) value).getText());
            } 
            else 
            {
                // The icon must be cleared because one renderer instance serves every cell, and an
                // icon set for an earlier JLabel cell would otherwise remain.
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }
        }
        catch ( Exception exp )
        {
            // should not happen
        }
    }   
    
}
