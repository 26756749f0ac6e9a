package oracle.dmt.dm4j.sqlworksheet;

import oracle.dmt.dm4j.browser.SwingWorkerBasic;

/**
 * Background worker of the SQL worksheet: construct() runs on its own thread, finished() on the
 * event dispatch thread, and get() waits for the result.
 */
public abstract class SwingWorker extends SwingWorkerBasic {
    /**
     * This class adds no behaviour to SwingWorkerBasic.
     */
    public SwingWorker() {
    }
}
