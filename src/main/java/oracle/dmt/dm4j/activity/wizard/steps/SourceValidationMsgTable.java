/*
 * Shows validation messages in a read-only JTable whose column 0 paints a severity icon instead of
 * text. Each value in that column must be a Boolean: true selects the error icon and false the
 * warning icon. Both icons are fetched from ActivityIconManager when the table is built.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import oracle.dmt.dm4j.browser.viewer.activity.ActivityIconManager;

public class SourceValidationMsgTable extends JTable
{
    // ---------------------------------------------------------------
    // OVERRIDDEN METHODS
    // ---------------------------------------------------------------
    public boolean isCellEditable(int row, int col)
    {
        // Every cell is read-only, whatever the model says.
        return false;
    }
      
    public TableCellRenderer getCellRenderer(int row, int col)
    {
        if (col == 0)
        {
            return _severityColRenderer;
        }
        else
        {
            return super.getCellRenderer(row, col);
        }
    }
      
    // ---------------------------------------------------------------
    // INNER CLASSES
    // ---------------------------------------------------------------

    class SeverityRenderer extends DefaultTableCellRenderer
    {
      private Icon _iconError;
      private Icon _iconWarning;
     
      public SeverityRenderer()
      {
          ActivityIconManager iconManager = ActivityIconManager.getInstance();
          _iconError = iconManager.getIcon("FAILED");
          _iconWarning = iconManager.getIcon("WARNING");
      }
            
      public void setValue(Object value)
      {
          // A null or non-Boolean value throws here. No text is set, so the cell shows only the
          // icon.
          if (((Boolean) value).booleanValue())
          {
              setIcon(_iconError);
          }
          else
          {
              setIcon(_iconWarning);
          }
      }
    } 

    private SeverityRenderer _severityColRenderer = new SeverityRenderer();

}
