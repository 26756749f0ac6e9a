/*
 * Runs work off the Swing event thread and shows a modal progress dialog only if the work lasts
 * longer than the delay. start calls preWork on the calling thread, gives doWork to a SwingWorker
 * and starts a one-shot Swing timer. When the timer fires and the worker is still busy, a dialog
 * is built around the shared ProgressPanel, with a Cancel button when cancellable. The worker's
 * done step runs on the event thread: it disposes of any dialog and hands the result to finish.
 */
package oracle.dbtools.raptor.controls.progress;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Runs an IDelayedProgressRunnable in the background and shows a progress dialog (title,
 * message, detail component, and a Cancel button when cancellable) only when the work lasts
 * longer than the delay given, in milliseconds. start() is called on the Swing event thread.
 */
public class DelayedProgressRunnable
{
  private final String m_title;
  private final int m_delay;
  private final JComponent m_detail;
  private final ProgressPanel m_panel;
  /**
   * Read once per start, so setRunnable affects only later calls to start.
   */
  private IDelayedProgressRunnable m_runnable;
  private boolean m_cancellable;
  private JDialog m_dialog;

  public DelayedProgressRunnable(String title, String message, int delay, IDelayedProgressRunnable runnable)
  {
    this(title, message, delay, runnable, null);
  }

  public DelayedProgressRunnable(String title, String message, int delay, IDelayedProgressRunnable runnable,
                                 JComponent detail)
  {
    m_title = title;
    m_delay = delay;
    m_runnable = runnable;
    m_detail = detail;
    m_panel = new ProgressPanel(message, detail);
  }

  public void setRunnable(IDelayedProgressRunnable runnable)
  {
    m_runnable = runnable;
  }

  public void setCancellable(boolean cancellable)
  {
    m_cancellable = cancellable;
  }

  public JComponent getDetailComponent()
  {
    return m_detail;
  }

  public ProgressPanel getProgressPanel()
  {
    return m_panel;
  }

  public void start()
  {
    // The captured work is the one that gets doWork, finish and cancel, even if the field changes
    // while it runs.
    final IDelayedProgressRunnable work = m_runnable;
    work.preWork();
    final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>()
      {
        protected Object doInBackground()
        {
          return work.doWork();
        }

        protected void done()
        {
          if (m_dialog != null)
          {
            m_dialog.dispose();
            m_dialog = null;
          }
          Object result = null;
          try
          {
            // A cancelled worker and an exception from doWork both reach finish as a null result.
            result = isCancelled() ? null : get();
          }
          catch (Exception e)
          {
            result = null;
          }
          work.finish(result);
        }
      };
    worker.execute();
    // Without a display the work still runs and finish is still called, but no timer or dialog is
    // made.
    if (GraphicsEnvironment.isHeadless())
      return;
    Timer timer = new Timer(m_delay, new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Work that ends first never shows a dialog: with a delay of 500 and work that takes 200
          // ms, the worker is done before the timer fires.
          if (!worker.isDone())
            showDialog(work);
        }
      });
    timer.setRepeats(false);
    timer.start();
  }

  private void showDialog(final IDelayedProgressRunnable work)
  {
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    m_dialog = new JDialog(owner, m_title, JDialog.DEFAULT_MODALITY_TYPE);
    // The window's close button does nothing, so the dialog goes away only when done disposes of
    // it.
    m_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel content = new JPanel(new BorderLayout());
    content.add(m_panel, BorderLayout.CENTER);
    if (m_cancellable)
    {
      final JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // Disabled after the first click so that cancel is called only once; the SwingWorker
            // itself is not cancelled, so done waits until doWork returns.
            cancel.setEnabled(false);
            work.cancel();
          }
        });
      JPanel south = new JPanel();
      south.add(cancel);
      content.add(south, BorderLayout.SOUTH);
    }
    m_dialog.setContentPane(content);
    m_dialog.pack();
    m_dialog.setLocationRelativeTo(owner);
    // On a modal dialog, setVisible blocks this timer callback until the dialog is disposed.
    m_dialog.setVisible(true);
  }
}
