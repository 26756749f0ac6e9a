/*
 * Copies the binning settings and summary statistics of one row of a DiscretizeDataSource and
 * later writes them back to that same row. The second constructor calls collectBackupData, which
 * records the row index and reads the bin count, binning type, tail percent, eight statistics, bin
 * bounds and view definition. restoreBackupData writes all of this back, while
 * partialRestoreBackupData writes back everything except the statistics. Both restore methods
 * return the stored row index. With the no-arg constructor, collectBackupData must run before a
 * restore, or the restore writes nulls into row 0.
 */
package oracle.dmt.odm.binning;

import java.util.Vector;

import oracle.dmt.dm4j.datasources.DiscretizeDataSource;

/**
 * Holds a copy of the binning settings and statistics of one attribute row.
 */
public class BackupData {
/**
 * Constructor.
 */
    public BackupData()
    { }
    /**
     * Constructor.
     * @param data
     * @param row_index
     */
    public BackupData(DiscretizeDataSource data, int row_index)
    {
        collectBackupData(data, row_index);
    }

    /**
     * Overwrites every field on each call, so one instance can be reused for another row. The
     * bounds Vector and view StringBuffer are kept as the references the data source returns;
     * nothing here copies them.
     */
    public void collectBackupData(DiscretizeDataSource data, int row_index)
    {
        m_selectedRow = row_index;
        m_numberofBins = data.getNumberOfBins(row_index);
        m_binningType = data.getBinningType(row_index);
        m_tailPercent = data.getTailPercent(row_index);
        // getStats casts each cell to Integer or Double, so a statistic cell holding another type
        // throws ClassCastException here.
        getStats(data, row_index);

        m_binBounds = data.getBinBounds(row_index);
        m_viewDefinition = data.getViewDefinition(row_index);
        n_numeric = data.isNumeric(row_index);
    }
    public int restoreBackupData(oracle.dmt.dm4j.datasources.DiscretizeDataSource data)
    {

        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.BINNUMBER,
            m_selectedRow, m_numberofBins);
        // As in partialRestoreBackupData, a null bin count resets the bin type to NONE.
        if (m_numberofBins != null)
        {
            // The saved type and count are handed over together, so the row's type matches the
            // count written just above.
            data.markAttributeBinned(m_selectedRow, m_binningType, m_numberofBins);
        }
        else
        {
            data.setBinTypeNONE(m_selectedRow);
        }
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT,
            m_selectedRow, m_tailPercent);
        // Only the full restore puts the statistics back; it does so after the tail percent and
        // before the bounds and view definition.
        setStats(data, m_selectedRow);

        data.setBinBounds(m_selectedRow, m_binBounds);
        data.setViewDefinition(m_selectedRow, m_viewDefinition);

        // Returns the row the snapshot came from. A backup of row 5 returns 5, so the caller knows
        // which row changed.
        return m_selectedRow;

    }
    /**
     * Restores the binning settings without the statistics.
     */

    public int partialRestoreBackupData(oracle.dmt.dm4j.datasources.DiscretizeDataSource data)
    {
        // Same steps as restoreBackupData except setStats, so the TOTAL through KURT cells keep
        // whatever values they hold now.
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.BINNUMBER,
            m_selectedRow, m_numberofBins);

        if (m_numberofBins != null)
        {
            data.markAttributeBinned(
                m_selectedRow, m_binningType, m_numberofBins);
        }
        else
        {
            data.setBinTypeNONE(m_selectedRow);
        }

        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT,
            m_selectedRow, m_tailPercent);
        data.setBinBounds(m_selectedRow, m_binBounds);
        data.setViewDefinition(m_selectedRow, m_viewDefinition);

        return m_selectedRow;

    }

    /**
     * Writes the eight statistics into selectedRow, matching getStats column for column: TOTAL,
     * AVG, MAX, MIN, VAR, STDDEV, SKEW, KURT.
     */
    private void setStats(oracle.dmt.dm4j.datasources.DiscretizeDataSource data, int selectedRow)
    {
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.TOTAL,
            selectedRow, m_totalCount);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.AVG,
            selectedRow, m_average);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.MAX,
            selectedRow, m_max);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.MIN,
            selectedRow, m_min);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.VAR,
            selectedRow, m_var);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.STDDEV,
            selectedRow, m_stdev);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.SKEW,
            selectedRow, m_skew);
        data.setData(
            DiscretizeDataSource.COLUMN_NAMES.KURT,
            selectedRow, m_kurt);

    }

    /**
     * TOTAL is read as Integer and the other seven as Double. A null cell is stored as null and
     * written back as null.
     */
    private void getStats(oracle.dmt.dm4j.datasources.DiscretizeDataSource data, int selectedRow)
    {
        m_totalCount =
            (Integer) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.TOTAL, selectedRow);
        m_average =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.AVG, selectedRow);
        m_max =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.MAX, selectedRow);
        m_min =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.MIN, selectedRow);
        m_var =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.VAR, selectedRow);
        m_stdev =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.STDDEV, selectedRow);
        m_skew =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.SKEW, selectedRow);
        m_kurt =
            (Double) data.getData(
                DiscretizeDataSource.COLUMN_NAMES.KURT, selectedRow);
    }

    /**
     * The source row of the snapshot and the only row that either restore writes to.
     */
    private int m_selectedRow;
    /**
     * Null means the row had no bin count, and a restore then calls setBinTypeNONE instead of
     * markAttributeBinned.
     */
    private Integer m_numberofBins;
    private BinningType m_binningType;
    private Double m_tailPercent;

    private Vector m_binBounds;
    private StringBuffer m_viewDefinition;
    private boolean n_numeric;

    private Integer m_totalCount;
    private Double m_average;
    private Double m_max;
    private Double m_min;
    private Double m_var;
    private Double m_stdev;
    private Double m_skew;
    private Double m_kurt;

}
