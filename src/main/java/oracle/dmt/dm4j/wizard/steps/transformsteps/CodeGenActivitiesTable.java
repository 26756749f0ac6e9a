/*
 * Table of code-generation activities with fixed preferred column widths. The widths sit in a
 * static map keyed by column index, using the DMEMetadata column constants. Automatic resizing is
 * off, so resizeColumns can set each column's preferred width and that width is kept.
 * getSelectedIndexes wraps the selected row indexes as Integers.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dmt.dm4j.datasources.DMEMetadata;

/**
 * CodeGenActivitiesTable is a JTable listing the activities available
 * for code generation.
 */
public class CodeGenActivitiesTable extends JTable
{

  /**
   * Shared by every instance and filled once, when the class loads.
   */
  private static Hashtable m_htColumnWidth  = null;

  static
  {
    m_htColumnWidth = new Hashtable();
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN), new Integer(45));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_NAME_COLUMN), new Integer(190));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_TYPE_COLUMN), new Integer(40));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_FUNCTION_NAME_COLUMN), new Integer(45));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_ALG_NAME_COLUMN), new Integer(50));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_MODEL_COLUMN), new Integer(145));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_CREATION_DATE_COLUMN), new Integer(70));
    m_htColumnWidth.put( new Integer(DMEMetadata.CG_ACTIVITY_COMMENT_COLUMN), new Integer(60));

  }

  /**
   * Simple constructor which turns off automatic column resizing.
   */
  public CodeGenActivitiesTable(TableModel dm)
  {
    super( dm);
    // With AUTO_RESIZE_OFF, JTable keeps the preferred widths set by resizeColumns instead of
    // stretching columns to the viewport.
    setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
  }

  public TableCellRenderer getCellRenderer(int row, int column)
  {
      return super.getCellRenderer(row, column);
  }

  public TableCellEditor getCellEditor(int row, int column)
  {
      return super.getCellEditor(row, column);
  }

  /**
   * Get the indexes of the rows selected in this table
   *
   * @return Vector of Integer row indexes
   */
  public Vector getSelectedIndexes()
  {
    // getSelectedRows returns view row indexes, and they are passed on without conversion to model
    // indexes.
    int[] selectedRowIds = getSelectedRows();
    Vector vector = new Vector();
    for( int i=0; i<selectedRowIds.length; i++)
    {
      vector.add(new Integer(selectedRowIds[i]));
    }
    return vector;
  }


  public void resizeColumns() throws Exception
  {
    //Resize the columns
    int columnCount = getColumnCount();

    // A table with no columns is left as is.
    if (0 == columnCount)
    {
      return;
    }

    for( int i=0; i < columnCount; i++)
    {
      TableColumn column = this.getColumnModel().getColumn(i);

      // The lookup key is the view column index i, so column i takes the width stored under the
      // constant equal to i.
      Integer width = (Integer)m_htColumnWidth.get(new Integer(i));

      if( width == null)
      {
        // An index with no width entry aborts the loop, and columns before it keep the widths
        // already set.
        throw new Exception(); //throw internal error exception here
      }

      column.setPreferredWidth(width.intValue());
    }

  }

}
