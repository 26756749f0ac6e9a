package oracle.dmt.dm4j.browser;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread started by start(); when it returns, its result is kept
 * (getValue, get) and finished() runs on the event dispatch thread, where the result may be shown.
 */
public abstract class SwingWorkerBasic {
    /**
     * Read and written only through the synchronized accessors, since construct() sets it on the
     * background thread while finished() and get() read it on others.
     */
    private Object m_value;
    private Thread m_thread;

    public SwingWorkerBasic() {
    }

    /** The work of the background thread; its result is handed to finished() through getValue(). */
    public abstract Object construct();

    /** Runs on the event dispatch thread after construct() has returned. */
    public void finished() {
    }

    /** The result of construct(), or null while it runs. */
    protected synchronized Object getValue() {
        return m_value;
    }

    private synchronized void setValue(Object value) {
        m_value = value;
    }

    private synchronized Thread getThread() {
        return m_thread;
    }

    private synchronized void clearThread() {
        m_thread = null;
    }

    /** Called on the background thread before construct(). */
    protected void beforeConstruct() {
    }

    /** Called on the background thread after construct(), also when it failed. */
    protected void afterConstruct() {
    }

    /** Starts the background thread. */
    public void start() {
        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    beforeConstruct();
                    setValue(construct());
                } finally {
                    // Cleared in finally and before finished() is queued, so get() returning from
                    // join() finds no thread and reads the value, also when construct() threw and
                    // left it null.
                    clearThread();
                    afterConstruct();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        };
        Thread t = new Thread(doConstruct);
        // Recorded under the lock before the thread starts, so interrupt() or get() called right
        // after start() find it.
        synchronized (this) {
            m_thread = t;
        }
        t.start();
    }

    /** Interrupts the background thread, if it still runs. */
    public void interrupt() {
        Thread t = getThread();
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * Waits for construct() to return and gives its result; null when the waiting thread is
     * interrupted.
     */
    public Object get() {
        while (true) {
            // Re-read after each join, so a worker started again in the meantime is waited for as
            // well; the value is returned only once no thread is recorded.
            Thread t = getThread();
            if (t == null) {
                return getValue();
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join() cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
