/*
 * Runs as a background task that computes the frequency array for one attribute row on a
 * connection supplied by the caller, which it never closes. For numeric rows where skew or
 * kurtosis is not yet known, it then has the model compute second-order statistics. It picks the
 * winsorized, custom-range or equal-width variant from the row's binning settings. Callers read
 * the result through getFrequency once the progress bar reports done. After any exception that
 * result is null and the exception is stored with setException.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
* Create binning data
*/
public class DiscretizeFrequency extends LongRunningProcess implements Cancelable{
    private boolean                   m_canceled = false;
    private DiscretizeDataSource      m_model;
    private int                       m_row;
    private String                    m_attributeName;
    private int[]                     m_frequency = null;
    private String                    m_samplingView = null;
    /**
     * Owned by the caller; run uses it for every query and leaves it open.
     */
    private Connection                m_conn;

    /**
     * Constructor
     * @param conn database connection
     * @param model DiscretizeDataSource
     * @param row row of the selected attribute
     * @param samplingView sampling view used for calculation
     */
    public DiscretizeFrequency(Connection conn, DiscretizeDataSource model,
                           int row, String samplingView)
    {
      super();

      m_conn = conn;
      m_model = model;
      m_row = row;
      // The attribute name is fixed here, so later renames of the row do not affect this task.
      m_attributeName = m_model.getAttributeName(m_row);
      m_samplingView = samplingView;
    }

    /**
     * Create binning data
     */
    public void run() {

        try {
            // The bin count is unboxed here, so a null count ends the run through the catch block;
            // the array itself is replaced by the next call's result.
            m_frequency = new int[m_model.getNumberOfBins(m_row).intValue() + 1];

            m_frequency = m_model.getNumericFrequency(m_conn,
                                    m_attributeName, m_row, true);

            // Second-order statistics are computed only when the frequency query returned data and
            // the row is numeric.
            if( m_frequency != null && m_model.isNumeric(m_row))
            {
                    Double skew = m_model.getSkew(m_row);
                    Double kurtosis = m_model.getKurtosis(m_row);

                    double[] vals = null;
                    // A cached skew and kurtosis pair skips the queries, but if either one is
                    // missing both are recomputed.
                    if( skew == null || kurtosis == null)
                    {
                        // The row's stored statistics are handed to whichever second-order call is
                        // chosen. Winsorized settings take precedence over custom bounds, and
                        // equal width is the fallback and the only variant that uses the sampling
                        // view.
                        vals = m_model.getStats(m_row);
                        if( m_model.isWinsorizeBinning(m_row))
                        {
                            m_model.getWinsorized2ndorderStats(
                                    m_conn, m_row, vals,
                                    m_attributeName,
                                    m_model.getTailPercent(m_row));
                        }
                        else
                            if( m_model.isCustomBinning(m_row))
                            {
                                m_model.getCustom2ndorderStats(
                                    m_conn, m_row, vals,
                                    m_attributeName,
                                    m_model.getCustomLowerBound(m_row),
                                    m_model.getCustomUpperBound(m_row));
                            }
                        else
                            m_model.getEqualWidth2ndorderStats(
                                m_conn, m_row, vals, m_attributeName, m_samplingView
                                );
                   }
            }

          getProgressBar().setDoneStatus();
        }
        catch( Exception e)
        {
            if (DiscretizeDataSource.isDebug())
              e.printStackTrace();
            setException(e);

            // Clearing the array lets callers of getFrequency tell that the run failed, even if
            // the frequency query had already returned data.
            m_frequency = null;
            getProgressBar().setDoneStatus();
        }
    }

    /**
     * isCancelled -
     * flag to mark if process was cancelled
     * @return cancelation flag
     * @see Cancelable
     */
    public boolean isCancelled()
    {
        return m_canceled;
    }

    /**
     * cancel -
     * set canceled flag
     * @see Cancelable
     */
    public void cancel()
    {
        m_canceled = true;
    }

    /**
     * getFrequency - get data array
     * @return binning data
     */
    public int[] getFrequency()
    {
        return m_frequency;
    }
}
