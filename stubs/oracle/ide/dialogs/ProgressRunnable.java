// Stand-in for the IDE host's oracle.ide.dialogs.ProgressRunnable: runs doWork in a background
// thread while a modal progress dialog (title, message, Cancel when cancelable) shows, then hands
// the result to finish. Off the event thread, or without a screen, the work runs in the caller.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.KeyboardFocusManager;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public abstract class ProgressRunnable
{
  private String _title = "";
  private String _message = "";
  private boolean _cancelable;
  private volatile boolean _cancelRequested;
  private JLabel _messageLabel;

  protected abstract Object doWork() throws Exception;

  /** Gets the result of doWork, on the event thread when there is a dialog. */
  protected void finish(Object result)
  {
  }

  /** The user chose Cancel. */
  protected void doCancel()
  {
    _cancelRequested = true;
  }

  protected boolean isCancelRequested()
  {
    return _cancelRequested;
  }

  public void setTitle(String title)
  {
    _title = title;
  }

  public void setMessage(final String message)
  {
    _message = message;
    if (_messageLabel != null)
      SwingUtilities.invokeLater(() -> _messageLabel.setText(message));
  }

  public void setCancelable(boolean cancelable)
  {
    _cancelable = cancelable;
  }

  /** Runs the work; its result. A failure of the work is thrown as a ProgressException. */
  public Object start(boolean modal) throws ProgressException
  {
    if (!SwingUtilities.isEventDispatchThread() || GraphicsEnvironment.isHeadless())
    {
      Object result;
      try
      {
        result = doWork();
      }
      catch (Exception e)
      {
        throw new ProgressException(e);
      }
      finish(result);
      return result;
    }
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    final JDialog dlg = new JDialog(owner, _title, JDialog.DEFAULT_MODALITY_TYPE);
    dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel p = new JPanel(new BorderLayout(8, 8));
    p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    _messageLabel = new JLabel(_message == null || _message.isEmpty() ? " " : _message);
    p.add(_messageLabel, BorderLayout.NORTH);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    p.add(bar, BorderLayout.CENTER);
    if (_cancelable)
    {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e ->
      {
        cancel.setEnabled(false);
        doCancel();
      });
      JPanel south = new JPanel();
      south.add(cancel);
      p.add(south, BorderLayout.SOUTH);
    }
    dlg.setContentPane(p);
    dlg.pack();
    dlg.setLocationRelativeTo(owner);
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>()
    {
      protected Object doInBackground() throws Exception
      {
        return doWork();
      }

      protected void done()
      {
        dlg.dispose();
      }
    };
    worker.execute();
    if (!worker.isDone())
      dlg.setVisible(true);
    _messageLabel = null;
    Object result;
    try
    {
      result = worker.get();
    }
    catch (ExecutionException e)
    {
      throw new ProgressException(e.getCause());
    }
    catch (InterruptedException e)
    {
      throw new ProgressException(e);
    }
    finish(result);
    return result;
  }
}
