/*
 * Copies the binning settings and four statistics of one row of a CategoricDiscretizeDataSource
 * and writes them back later. The statistics are total, distinct count, mode and missing percent.
 * The second constructor calls collectBackupData. restoreBackupData writes everything back, and
 * partialRestoreBackupData leaves the statistics out. Both return the saved row index. Unlike the
 * numeric backup, it stores no tail percent, and a null bin count leads to markAttributeUnBinned.
 */
package oracle.dmt.odm.binning;

import java.util.Vector;

import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;

/**
 * Holds a copy of the binning settings and statistics of one categorical attribute row.
 */
public class CategoricalBackupData {
/**
 * Constructor
 */
    public CategoricalBackupData()
    {  }

    /**
     * Constructor.
     * @param data
     * @param row_index
     */
    public CategoricalBackupData(
        CategoricDiscretizeDataSource data,
        int row_index)
    {
        collectBackupData(data, row_index);
    }

    /**
     * Replaces every field on each call. The bounds Vector and view StringBuffer are kept as the
     * references returned, without a copy.
     */
    public void collectBackupData(
        CategoricDiscretizeDataSource data,
        int row_index)
    {
        m_selectedRow = row_index;
        m_numberofBins = data.getNumberOfBins(row_index);
        m_binningType = data.getBinningType(row_index);
        // A statistic cell holding an unexpected type throws ClassCastException in getStats.
        getStats(data, row_index);
        m_binBounds = data.getBinBounds(row_index);
        m_viewDefinition = data.getViewDefinition(row_index);
        n_numeric = data.isNumeric(row_index);
    }

    public int restoreBackupData(CategoricDiscretizeDataSource data)
    {

        data.setData(
            CategoricDiscretizeDataSource.COLUMN_NAMES.BINNUMBER,
            m_selectedRow, m_numberofBins);

        // A saved null count marks the row unbinned. Otherwise the saved type and count are marked
        // together, matching the count written just above.
        if (m_numberofBins != null)
            data.markAttributeBinned(
                m_selectedRow, m_binningType, m_numberofBins);
        else
            data.markAttributeUnBinned(m_selectedRow);

        // The statistics are written after the binned state and before the bounds. Only the full
        // restore writes them.
        setStats(data, m_selectedRow);
        data.setBinBounds(m_selectedRow, m_binBounds);
        data.setViewDefinition(m_selectedRow, m_viewDefinition);

        // Returns the row the snapshot was taken from. A backup of row 3 returns 3.
        return m_selectedRow;

    }
    /**
     * Restores the binning settings without the statistics.
     */
    public int partialRestoreBackupData(CategoricDiscretizeDataSource data)
    {

        // Same as restoreBackupData without setStats, so TOTAL, DISTINCT, MODE and MISSING_PERCENT
        // keep their current values.
        data.setData(
            CategoricDiscretizeDataSource.COLUMN_NAMES.BINNUMBER,
            m_selectedRow, m_numberofBins);

        if (m_numberofBins != null)
            data.markAttributeBinned(
                m_selectedRow, m_binningType, m_numberofBins);
        else
            data.markAttributeUnBinned(m_selectedRow);


        data.setBinBounds(m_selectedRow, m_binBounds);
        data.setViewDefinition(m_selectedRow, m_viewDefinition);

        return m_selectedRow;

    }

    /**
     * Writes the four statistics into selectedRow in the same columns getStats read them from.
     */
    private void setStats(
        CategoricDiscretizeDataSource data,
        int selectedRow)
    {
        data.setData(
            CategoricDiscretizeDataSource.COLUMN_NAMES.TOTAL,
            selectedRow, m_totalCount);
        data.setData(
            CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT,
            selectedRow, m_distinctCount);
        data.setData(
            CategoricDiscretizeDataSource.COLUMN_NAMES.MODE,
            selectedRow, m_mode);
        data.setData(
            CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT,
            selectedRow, m_missingPercent);
    }

    /**
     * Casts to Integer, Integer, String and Double in turn. Null cells are kept as null.
     */
    private void getStats(
        CategoricDiscretizeDataSource data,
        int selectedRow)
    {
        m_totalCount =
            (Integer) data.getData(
                CategoricDiscretizeDataSource.COLUMN_NAMES.TOTAL, selectedRow);
        m_distinctCount =
            (Integer) data.getData(
                CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT, selectedRow);
        m_mode =
            (String) data.getData(
                CategoricDiscretizeDataSource.COLUMN_NAMES.MODE, selectedRow);
        m_missingPercent =
            (Double) data.getData(
                CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT,
                selectedRow);
    }

    /**
     * The row both restore methods write to.
     */
    private int m_selectedRow;
    /**
     * Null means the row had no bin count when copied.
     */
    private Integer m_numberofBins;
    private BinningType m_binningType;

    private Vector m_binBounds;
    private StringBuffer m_viewDefinition;
    private boolean n_numeric;

    private Integer m_totalCount;
    private Integer m_distinctCount;
    private String m_mode;
    private Double m_missingPercent;

}
