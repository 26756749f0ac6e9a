/*
 * Checks SwingWorkerBasic's contract: start runs construct on another thread, and get waits for
 * and returns its result. finished then runs on the event dispatch thread, where getValue gives
 * the same result. The latch lets the test wait for finished, which may still be running when get
 * returns.
 */
package oracle.dmt.dm4j.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerBasicTest {
    /** construct() runs off the event thread and finished() gets its result on the event thread. */
    @Test
    public void workerHandsItsResultToFinished() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Slot 0 holds construct's thread, slot 1 the value finished saw, and slot 2 whether
        // finished ran on the event thread.
        final Object[] seen = new Object[3];
        final Thread caller = Thread.currentThread();
        SwingWorkerBasic worker = new SwingWorkerBasic() {
            public Object construct() {
                seen[0] = Thread.currentThread();
                return "loaded";
            }

            public void finished() {
                seen[1] = getValue();
                seen[2] = Boolean.valueOf(SwingUtilities.isEventDispatchThread());
                done.countDown();
            }
        };
        worker.start();
        // get blocks until construct has returned.
        assertEquals("loaded", worker.get());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotSame(caller, seen[0]);
        assertEquals("loaded", seen[1]);
        assertEquals(Boolean.TRUE, seen[2]);
    }
}
