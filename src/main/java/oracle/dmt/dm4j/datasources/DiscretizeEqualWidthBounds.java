/*
 * Runs as a cancelable background task that builds equal-width bin boundaries for one column. It
 * opens its own database connection, fetches equal-width statistics for the column, stores them on
 * the data source row, asks the data source for bins from those statistics and the requested bin
 * count, and writes one table entry per bin. The progress bar is marked done on both success and
 * failure. Errors are recorded through setException rather than thrown, and the connection is
 * always closed at the end.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;
import oracle.dmt.odm.binning.Bin;

public class DiscretizeEqualWidthBounds extends LongRunningProcess implements Cancelable
{
    /**
     * Set by cancel and read only inside the loop that adds table entries, so a cancel stops
     * filling the table but not the statistics query, and setBinBounds still runs with the full
     * bin list.
     */
    protected boolean m_canceled = false;
    protected DiscretizeDataSource    m_model = null;
    protected String    m_columnName = null;
    /**
     * Row of the data source that receives both the statistics and the bin list.
     */
    protected int       m_row;
    protected int       m_binNumber;

    private BinBoundaryTableModel m_tableModel = null;

    public DiscretizeEqualWidthBounds(DiscretizeDataSource model, BinBoundaryTableModel tableModel,
                                    String colName, int row, int binNumber)
    {
        super();

        m_model = model;
        m_columnName = colName;
        m_row = row;
        m_binNumber = binNumber;
        m_tableModel = tableModel;
    }

    public void run()
    {
        Connection con = null;

        try
        {
            con = DM4JConnectionManager.getDbConnection();
            // The table is emptied before querying, so a null statistics or bin result leaves it
            // empty instead of showing old boundaries.
            m_tableModel.deleteAllEntries();

            double[] stats = m_model.getEqualWidthStats(con, m_columnName, null);

            if(stats != null)
            {
                m_model.set1stOrderStatistics(m_row, stats);

                Vector vBins = m_model.getEqualWidthBounds(stats, m_binNumber);

                if(vBins != null)
                {
                    for(int i = 0; i < vBins.size() && !m_canceled; i++)
                    {
                        Bin bin = (Bin) vBins.elementAt(i);

                        // Each entry pairs the bin's position with its lower bound; for example,
                        // three bins give entries 0, 1 and 2, and no upper bound is added.
                        BinBoundary bndry = new
                            BinBoundary(new Integer(i), new Double(bin.getLowerBound()));
                        m_tableModel.addEntry(bndry);
                    }
                    m_model.setBinBounds(m_row, vBins);
                }
            }

            getProgressBar().setDoneStatus();
        }
        catch (Exception e)
        {
            if (DiscretizeDataSource.isDebug())
                e.printStackTrace();

            setException(e);
            getProgressBar().setDoneStatus();
        }
        finally
        {
            // Errors from close are ignored so they cannot replace an outcome already reported to
            // the progress bar.
            try
            {
                if(con != null)
                    con.close();
            }
            catch (Exception ex) {}
        }

    }

    public boolean isCancelled()
    {
        return m_canceled;
    }

    public void cancel()
    {
        m_canceled = true;
    }

}
