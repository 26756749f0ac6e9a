package oracle.dmt.dm4j.wizard.steps.transformsteps;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenProcNameTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenProcNameTableSorter;

/**
 * CodeGenProcNameTable
 * Custom table that controls the real time support cell rendering and receives
 * value changed event when the selected row changes.
 */
public class CodeGenProcNameTable extends JTable
{
   private CodeGenTargetPanel m_parentPanel;
  
  /**
   * Class extending DefaultTableCellRenderer in order to override
   * setValue() method so that setValue() has no effect. 
   */
   class CustomDefaultTableCellRenderer extends DefaultTableCellRenderer
   {
      protected void setValue(Object value)
      {
      
      }
   }
   /**
    * CodeGenProcNameTable
    * @param parentPanel    parent panel
    * @param model          table model 
    */
   public CodeGenProcNameTable(CodeGenTargetPanel  parentPanel,TableModel   model)
   {
      super(model);
      m_parentPanel = parentPanel;
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   }

   /**
    * getCellRenderer
    * @param r      current row
    * @param c      current column
    * @return TableCellRenderer  returns a cell renderer
    */
   public TableCellRenderer getCellRenderer (int r, int c)
   {
      // Only the real-time column on non-apply rows gets the blank renderer; every other cell
      // keeps the default one.
      if (c != CodeGenProcNameTableModel.REALTIME_SUPPORT)
         return super.getCellRenderer(r, c);
      // Assumes the model is a CodeGenProcNameTableSorter; any other model makes this cast throw.
      if(((CodeGenProcNameTableSorter)dataModel).isApplyActivity(r))
         return super.getCellRenderer(r, c);
      else
         return new CustomDefaultTableCellRenderer();
   }
   
   /**
    * getCellEditor
    * @param r      current row
    * @param c      current column
    * @return TableCellEditor  returns a cell editor
    */ 
   public TableCellEditor getCellEditor(int r, int c) 
   {
      return super.getCellEditor(r, c);
   }
   
  /**
   * valueChanged
   * @param e  list selection event
   */  
  public void valueChanged(ListSelectionEvent e) 
  {
      // Calls the JTable handling first so the selection is updated before the parent panel reads
      // it.
      super.valueChanged(e);
      if( m_parentPanel != null )
          m_parentPanel.valueChanged(e);
  }
   
      
}
