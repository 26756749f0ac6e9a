/*
 * Carries the result of a fetch-next or refresh to navigation listeners: the requested fetch size,
 * how many rows came back and whether more data remains. The default navigation bar keeps Fetch
 * Next enabled only when the rows fetched equal the fetch size.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import java.util.EventObject;

/**
 * Event to send when the fetchNext and refresh of a Result Set Navigation Bar is called.
 * 
 */
public class ResultSetNavigationEvent extends EventObject
{
    /**
     * 100 rows, used when no size is given and as the starting value of the bar's fetch-size
     * field.
     */
    public static final int DEFAULT_FETCH_SIZE = 100;

    private int m_fetchSize = DEFAULT_FETCH_SIZE;
    private boolean m_moreData = false;
    /**
     * Stays 0 until the sender calls setNumberFetched.
     */
    private int m_numFetched = 0;


    public ResultSetNavigationEvent(Object src, int fetchSize)
    {
        super(src);
        m_fetchSize = fetchSize;
    }

    public ResultSetNavigationEvent(Object src)
    {
        this(src, DEFAULT_FETCH_SIZE);
    }

    public int getFetchSize()
    {
        return m_fetchSize;
    }

    public void setMoreData(boolean moreData)
    {
        m_moreData = moreData;
    }

    public boolean isMoreData()
    {
        return m_moreData;
    }

    public int getNumberFetched()
    {
        return m_numFetched;
    }

    public void setNumberFetched(int numFetched)
    {
        m_numFetched = numFetched;
    }
}
