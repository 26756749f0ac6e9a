/*
 * Calls LicenseUtils.requiresTuning twice on the event thread. Meanwhile a Swing Timer, firing
 * every 200 ms on that same thread, presses No in each visible modal dialog and counts the dialogs
 * it finds. A stored confirmation is set first, so two refusals and a count of two show that the
 * prompt appears on every call despite it. The test is skipped when no display is available.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.javatools.dialogs.MessageDialog;

import org.junit.Test;

/** The licence prompts stay in force: the user is asked every time, even after a stored "yes", and "No" refuses. */
public class LicenseUtilsTest {
    @Test
    public void promptAsksEveryTimeAndNoRefuses() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        final AtomicInteger asked = new AtomicInteger();
        // A modal dialog runs a nested event loop, so this action still fires while requiresTuning
        // blocks inside invokeAndWait.
        final Timer answer = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible() && ((JDialog) w).isModal()) {
                    asked.incrementAndGet();
                    press(w, "No");
                }
            }
        });
        answer.start();
        try {
            MessageDialog.getPersistence().setConfirmed("requiresTuning", Boolean.TRUE);
            // An array, because a lambda can only capture effectively final locals; the two slots
            // hold the first and second answers.
            final boolean[] granted = new boolean[2];
            SwingUtilities.invokeAndWait(() -> {
                granted[0] = LicenseUtils.requiresTuning();
                granted[1] = LicenseUtils.requiresTuning();
            });
            assertFalse(granted[0]);
            assertFalse(granted[1]);
            assertEquals(2, asked.get());
        } finally {
            // Stopped in finally so the timer cannot keep clicking dialogs in later tests.
            answer.stop();
        }
    }

    /**
     * Depth-first search through the component tree for a button whose text matches exactly. It
     * clicks the first such button and returns true, or returns false when none exists.
     */
    private static boolean press(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                ((AbstractButton) k).doClick();
                return true;
            }
            if (k instanceof Container && press((Container) k, text)) {
                return true;
            }
        }
        return false;
    }
}
