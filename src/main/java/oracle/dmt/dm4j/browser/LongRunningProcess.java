package oracle.dmt.dm4j.browser;

/**
 * Abstract class that has a run() method.  Does not extend Thread
 * but implements Runnable.  Intended to be run by a ProgressBar,
 * which creates a thread that calls the run() method and monitors
 * completion status.  Call ProgressBar.updateProgress to update
 * the ProgressBar UI.
 */
public abstract class LongRunningProcess implements Runnable
{
    /**
     * Stays null until a ProgressBar is attached; subclasses must allow for that when calling
     * updateProgress.
     */
    private ProgressBar m_progressBar = null;
    private Exception   m_exception   = null;

    /**
     * Sets the progressbar for this instance.
     */
    public void setProgressBar(ProgressBar pb)
    {
        m_progressBar = pb;
    }

    /**
     * Set an exception as the reason for a stop.
     */
    protected void setException(Exception ex)
    {
        // Kept so the caller can inspect the cause after the thread ends; a later call overwrites
        // an earlier one.
        m_exception = ex;
    }

    protected ProgressBar getProgressBar()
    {
        return m_progressBar;
    }

    /**
     * Returns any exception recorded by the run() method.
     */
    public Exception getException()
    {
        return m_exception;
    }

    /**
     * Implement this method in your subclass.
     */
    public abstract void run();
}
