package oracle.dbtools.raptor.utils;

import javax.swing.SwingUtilities;

/**
 * A worker thread with a name: start() runs construct() on it, then finished() on the event
 * thread. Like any thread it starts only once.
 */
public abstract class NamedSwingWorker extends Thread {
    private Object m_value;

    public NamedSwingWorker(String name) {
        super(name);
        // As a daemon thread, a worker still running does not keep the JVM from exiting.
        setDaemon(true);
    }

    public abstract Object construct();

    public void finished() {
    }

    public Object getValue() {
        return m_value;
    }

    @Override
    public void run() {
        try {
            m_value = construct();
        } finally {
            // finished runs on the event thread even when construct throws. getValue is then null.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    finished();
                }
            });
        }
    }
}
