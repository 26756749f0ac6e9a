package oracle.dbtools.raptor.data.ui;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A table model that takes rows one update at a time (from any thread) and can be cleared; the
 * table is told of the change on the Swing event thread.
 */
public abstract class AbstractUpdatableTableModel extends AbstractTableModel
{
  /** Takes the value into the model; true when the model changed. */
  protected abstract boolean updateImpl(Object value);

  /** Empties the model; true when it changed. */
  protected abstract boolean clearImpl();

  public void update(Object value)
  {
    if (updateImpl(value))
      fireChanged();
  }

  public void clear()
  {
    if (clearImpl())
      fireChanged();
  }

  private void fireChanged()
  {
    // Swing listeners must be told on the event thread. Called there, this fires at once; from any
    // other thread it is queued, so the table may repaint after update returns.
    if (SwingUtilities.isEventDispatchThread())
      fireTableDataChanged();
    else
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            fireTableDataChanged();
          }
        });
  }
}
