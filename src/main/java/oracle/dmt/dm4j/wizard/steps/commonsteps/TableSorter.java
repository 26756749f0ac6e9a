/*
 * Presents another table model's rows in a sorted order without changing the other model. A click
 * on the given header calls setSortingStatus, which drops the cached view-to-model map and fires a
 * data change. Every read or write by view row goes through modelIndex. modelIndex rebuilds the
 * map lazily, on first use after a change, by sorting row numbers with compareValues. Any event
 * from the underlying model also drops the map, so both paths leave the rebuild to the next read.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column of
 * the header it is given sorts by that column, ascending; a second click descending; a third
 * restores the order of the underlying model. Row indexes given to this model are view indexes;
 * modelIndex() turns them into indexes of the underlying model.
 */
public class TableSorter extends AbstractTableModel
{
  /**
   * The direction multiplies compareValues, so DESCENDING flips its sign. NOT_SORTED never reaches
   * the comparator, because getViewToModel returns null when no sort is set.
   */
  public static final int DESCENDING = -1;
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;

  /** the model whose rows are shown */
  protected TableModel tableModel;

  private JTableHeader tableHeader;
  /**
   * A model column index, not a view column; it is -1 whenever sortDirection is NOT_SORTED.
   */
  private int sortColumn = -1;
  private int sortDirection = NOT_SORTED;
  /** view row -> model row, null while not sorted */
  private int[] viewToModel;

  /**
   * A change in the underlying model can add, remove or reorder rows, so the cached map is
   * dropped. The event is passed on for rows 0 to Integer.MAX_VALUE, meaning the whole table.
   * HEADER_ROW is kept so that a structure change stays one.
   */
  private final TableModelListener modelListener = new TableModelListener()
  {
    public void tableChanged(TableModelEvent e)
    {
      viewToModel = null;
      fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow() == TableModelEvent.HEADER_ROW ?
                                                             TableModelEvent.HEADER_ROW : 0, Integer.MAX_VALUE));
    }
  };

  private final MouseAdapter headerListener = new MouseAdapter()
  {
    public void mouseClicked(MouseEvent e)
    {
      JTableHeader header = (JTableHeader) e.getSource();
      // Returns -1 for a click right of the last column; such clicks are ignored.
      int viewColumn = header.getColumnModel().getColumnIndexAtX(e.getX());
      if (viewColumn == -1)
        return;
      // Columns can be dragged into a new order in the view, so the view column is turned into the
      // model column that sortColumn holds.
      int column = header.getColumnModel().getColumn(viewColumn).getModelIndex();
      // Clicks cycle the state. For example, while sorted on column 0, a click on column 2 sorts
      // it ascending, a second descending, and a third unsorts it. Then sortColumn is -1, so a
      // fourth click sorts ascending again.
      if (column != sortColumn)
        setSortingStatus(column, ASCENDING);
      else if (sortDirection == ASCENDING)
        setSortingStatus(column, DESCENDING);
      else
        setSortingStatus(column, NOT_SORTED);
    }
  };

  public TableSorter()
  {
  }

  public TableSorter(TableModel model)
  {
    setTableModel(model);
  }

  public TableSorter(TableModel model, JTableHeader header)
  {
    setTableModel(model);
    setTableHeader(header);
  }

  public TableModel getTableModel()
  {
    return tableModel;
  }

  /**
   * The listener moves from the old model to the new one, so events from the old model no longer
   * clear the map. The sort is reset because the old column may not exist in the new model.
   */
  public void setTableModel(TableModel model)
  {
    if (tableModel != null)
      tableModel.removeTableModelListener(modelListener);
    tableModel = model;
    if (tableModel != null)
      tableModel.addTableModelListener(modelListener);
    sortColumn = -1;
    sortDirection = NOT_SORTED;
    viewToModel = null;
    fireTableStructureChanged();
  }

  public JTableHeader getTableHeader()
  {
    return tableHeader;
  }

  /**
   * The mouse listener is moved, so only the current header changes the sort.
   */
  public void setTableHeader(JTableHeader header)
  {
    if (tableHeader != null)
      tableHeader.removeMouseListener(headerListener);
    tableHeader = header;
    if (tableHeader != null)
      tableHeader.addMouseListener(headerListener);
  }

  public boolean isSorting()
  {
    return sortDirection != NOT_SORTED;
  }

  public int getSortingStatus(int column)
  {
    return (column == sortColumn) ? sortDirection : NOT_SORTED;
  }

  public void setSortingStatus(int column, int direction)
  {
    // On NOT_SORTED the column is cleared, so getSortingStatus reports NOT_SORTED for every
    // column.
    sortColumn = (direction == NOT_SORTED) ? -1 : column;
    sortDirection = direction;
    viewToModel = null;
    fireTableDataChanged();
    if (tableHeader != null)
      tableHeader.repaint();
  }

  /**
   * The row of the underlying model shown at a view row.
   */
  public int modelIndex(int viewIndex)
  {
    int[] map = getViewToModel();
    // When unsorted, the map is null and view and model indexes are the same. An index outside the
    // map is passed through unchanged.
    return (map == null || viewIndex < 0 || viewIndex >= map.length) ? viewIndex : map[viewIndex];
  }

  private int[] getViewToModel()
  {
    if (tableModel == null || !isSorting())
      return null;
    // The map is rebuilt when it was dropped, and also when its length no longer matches the row
    // count.
    if (viewToModel == null || viewToModel.length != tableModel.getRowCount())
    {
      int rows = tableModel.getRowCount();
      Integer[] order = new Integer[rows];
      for (int i = 0; i < rows; i++)
        order[i] = new Integer(i);
      final int column = sortColumn;
      final int direction = sortDirection;
      // Arrays.sort on objects is stable, so rows with equal values keep their model order. For
      // example, ascending on values [3, 1, 3] gives the order [1, 0, 2].
      Arrays.sort(order, new Comparator()
      {
        public int compare(Object a, Object b)
        {
          Object va = tableModel.getValueAt(((Integer) a).intValue(), column);
          Object vb = tableModel.getValueAt(((Integer) b).intValue(), column);
          return direction * compareValues(va, vb);
        }
      });
      viewToModel = new int[rows];
      for (int i = 0; i < rows; i++)
        viewToModel[i] = order[i].intValue();
    }
    return viewToModel;
  }

  /** nulls first; comparable values of one kind by their order; others by their text */
  protected int compareValues(Object a, Object b)
  {
    if (a == null)
      return (b == null) ? 0 : -1;
    if (b == null)
      return 1;
    // The isInstance check keeps compareTo from getting a value of another class. A mixed pair
    // such as Integer 10 and String "9" is compared as text, and "10" sorts before "9".
    if (a instanceof Comparable && a.getClass().isInstance(b))
      return ((Comparable) a).compareTo(b);
    return a.toString().compareToIgnoreCase(b.toString());
  }

  public int getRowCount()
  {
    return (tableModel == null) ? 0 : tableModel.getRowCount();
  }

  public int getColumnCount()
  {
    return (tableModel == null) ? 0 : tableModel.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return tableModel.getColumnName(column);
  }

  public Class getColumnClass(int column)
  {
    return tableModel.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column)
  {
    // Each row-based call maps the view row to its model row first; column indexes pass through
    // unchanged.
    return tableModel.isCellEditable(modelIndex(row), column);
  }

  public Object getValueAt(int row, int column)
  {
    return tableModel.getValueAt(modelIndex(row), column);
  }

  public void setValueAt(Object value, int row, int column)
  {
    tableModel.setValueAt(value, modelIndex(row), column);
  }
}
