// Stand-in for the IDE host's oracle.ide.util.SwingWorker: runs construct() in a thread, then
// finished() on the event thread; get() waits for construct's value.
package oracle.ide.util;

import javax.swing.SwingUtilities;

public abstract class SwingWorker
{
  private Object _value;
  private Thread _thread;

  public abstract Object construct();

  public void finished()
  {
  }

  public synchronized Object getValue()
  {
    return _value;
  }

  private synchronized void setValue(Object value)
  {
    _value = value;
  }

  public void start()
  {
    _thread = new Thread(() ->
    {
      try
      {
        setValue(construct());
      }
      finally
      {
        SwingUtilities.invokeLater(this::finished);
      }
    }, getClass().getName());
    _thread.setDaemon(true);
    _thread.start();
  }

  public void interrupt()
  {
    if (_thread != null)
      _thread.interrupt();
  }

  /** Waits for construct to end; its value. */
  public Object get()
  {
    Thread t = _thread;
    while (t != null && t.isAlive())
    {
      try
      {
        t.join();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return null;
      }
    }
    return getValue();
  }
}
