/*
 * Drives ProgressBar, which shows a modal dialog owned by a frame while it runs a Runnable. In one
 * test the work calls setDoneStatus itself, and start returns after it has run, uncancelled. In
 * the other the work blocks until cancelled, while a helper thread finds the dialog's Cancel
 * button and clicks it; the test then checks the work's cancel ran and hasUserCancelled reports
 * it. Both tests call start on the event thread through invokeAndWait, so the test thread waits
 * until the modal dialog closes.
 */
package oracle.dmt.dm4j.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.event.Cancelable;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Long-running work runs under a modal progress dialog that closes when the work reports it is done;
 * pressing Cancel closes it and asks the work to stop. Needs a display (xvfb-run).
 */
public class ProgressBarTest {
  /**
   * Owner of each dialog; the cancel test finds the dialog by this owner.
   */
  private JFrame _frame;

  @Before
  public void frame() throws Exception {
    // Skips the test rather than failing it when no display is available.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    SwingUtilities.invokeAndWait(() -> _frame = new JFrame("owner"));
  }

  @After
  public void dispose() throws Exception {
    // Null when the assumption skipped the setup, since @After still runs then.
    if (_frame != null) SwingUtilities.invokeAndWait(() -> _frame.dispose());
  }

  /**
   * Depth-first search of the component tree for the first JButton whose text equals text exactly;
   * returns null when none matches.
   */
  private static JButton find(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
      if (k instanceof Container) {
        JButton b = find((Container) k, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  @Test(timeout = 20000)
  public void dialogClosesWhenTheWorkIsDone() throws Exception {
    // One-element arrays let the lambdas write results back, since captured locals must be
    // effectively final.
    final boolean[] ran = { false };
    final ProgressBar[] bar = new ProgressBar[1];
    bar[0] = new ProgressBar(_frame, "Working", () -> {
      ran[0] = true;
      // bar[0] is read when the work runs, after the assignment has finished, so the lambda sees
      // the constructed bar.
      bar[0].setDoneStatus();
    }, true);
    // start returns only after the dialog closes, so ran[0] is already set when it is checked.
    SwingUtilities.invokeAndWait(() -> bar[0].start("working", ""));
    assertTrue(ran[0]);
    assertFalse(bar[0].hasUserCancelled());
  }

  @Test(timeout = 20000)
  public void cancelStopsTheWork() throws Exception {
    final CountDownLatch cancelled = new CountDownLatch(1);
    class Work implements Runnable, Cancelable {
      public void run() {
        try {
          // Blocks until cancel counts the latch down, or for at most 15 seconds, which keeps the
          // dialog open for the clicking thread.
          cancelled.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          // Restores the interrupt flag so the thread's interrupted state is not lost.
          Thread.currentThread().interrupt();
        }
      }

      public void cancel() { cancelled.countDown(); }

      /**
       * Reports cancelled once the latch has reached zero.
       */
      public boolean isCancelled() { return cancelled.getCount() == 0; }
    }
    final ProgressBar bar = new ProgressBar(_frame, "Working", new Work(), true);
    bar.setCancelable(true);
    bar.setEnableUserCancel(true);
    // Polls every 100 ms, up to 100 times, because the modal start below blocks the test thread,
    // so the test thread cannot press the button itself.
    new Thread(() -> {
      try {
        for (int i = 0; i < 100; i++) {
          Thread.sleep(100);
          final JButton[] cancel = new JButton[1];
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              // Searches only showing windows owned by this test's frame.
              if (w.isShowing() && w.getOwner() == _frame) cancel[0] = find(w, "Cancel");
            }
            if (cancel[0] != null) cancel[0].doClick();
          });
          // Stops polling after the first click.
          if (cancel[0] != null) return;
        }
      } catch (Exception e) {
        // The failure is rethrown on this helper thread only; the test then fails because the
        // latch is never released.
        throw new RuntimeException(e);
      }
    }).start();
    SwingUtilities.invokeAndWait(() -> bar.start("working", ""));
    // The work was cancelled only if the latch reached zero.
    assertTrue(cancelled.await(5, TimeUnit.SECONDS));
    assertTrue(bar.hasUserCancelled());
  }
}
