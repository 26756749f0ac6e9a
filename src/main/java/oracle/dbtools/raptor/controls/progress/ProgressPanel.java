/*
 * Content of a progress dialog: a message label at the top, an indeterminate bar in the middle,
 * and the detail component below it when one is given. setMessage can be called from any thread:
 * on the event thread it updates the label at once, and from any other thread it queues the update
 * there.
 */
package oracle.dbtools.raptor.controls.progress;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The content of a progress dialog: a message, a running bar and an optional detail component.
 */
public class ProgressPanel extends JPanel
{
  private final JLabel m_message = new JLabel(" ");

  public ProgressPanel(String message, JComponent detail)
  {
    super(new BorderLayout(6, 6));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setMessage(message);
    add(m_message, BorderLayout.NORTH);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    add(bar, BorderLayout.CENTER);
    if (detail != null)
      add(detail, BorderLayout.SOUTH);
  }

  /** Shows the message (from any thread). */
  public void setMessage(final String message)
  {
    Runnable r = new Runnable()
      {
        public void run()
        {
          // A null or empty message is shown as one space, so the label keeps a line's height in
          // the layout.
          m_message.setText(message == null || message.isEmpty() ? " " : message);
        }
      };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
