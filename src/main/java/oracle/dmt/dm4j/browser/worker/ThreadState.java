/*
 * Distinct power-of-two flags that WorkerThreadManager ORs into one mask of the kinds of work that
 * are running.
 */
package oracle.dmt.dm4j.browser.worker;

public interface ThreadState
{
    public static final int IDLE       = 0x01;
    public static final int LIST       = 0x02;
    public static final int RESTORE    = 0x04;
    public static final int REMOVE     = 0x08;
    public static final int REFRESH    = 0x10;
}
