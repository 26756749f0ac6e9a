package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import oracle.dmt.dm4j.browser.SwingWorkerBasic;

/**
 * Background worker of the browser: like SwingWorkerBasic, and counted by its thread manager as
 * a running thread while construct() runs.
 */
public abstract class SwingWorker extends SwingWorkerBasic {
    protected WorkerThreadManager m_threadManager;

    public SwingWorker(WorkerThreadManager threadManager) {
        m_threadManager = threadManager;
    }

    protected void beforeConstruct() {
        if (m_threadManager != null) {
            m_threadManager.addThreadCnt();
        }
    }

    protected void afterConstruct() {
        if (m_threadManager != null) {
            // afterConstruct() runs in the base class's finally, so the count drops also when
            // construct() threw.
            m_threadManager.removeThreadCnt();
        }
    }

    /**
     * The event whose source is the value construct() returned, null after a failed load
     * (EventObject rejects a null source, so it is set after construction).
     */
    protected EventObject createValueEvent() {
        // The instance initializer overwrites EventObject's protected source after the constructor
        // has accepted this, since that constructor rejects null.
        return new EventObject(this) { { source = getValue(); } };
    }
}
