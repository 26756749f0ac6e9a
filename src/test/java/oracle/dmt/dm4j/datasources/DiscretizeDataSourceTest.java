/*
 * Exercises the summary and discretization data sources on small tables, each test in its own
 * session. SummarizeDataSource.run computes per-attribute statistics; bins are then set on an
 * attribute's row (quantile, equal-width or top-N), and getNumericFrequency or getFrequency counts
 * the cases in each bin. The wizard path builds a DiscretizeState with a data step, loads a
 * DiscretizationLDSDataSource, runs DiscretizeDataSource together with a categoric source,
 * computes the bins and creates the view whose bin numbers are grouped. Long-running tasks must
 * get their ProgressBar before start, and results are read only after waitUntilDone. Failures are
 * checked through getException instead of being thrown.
 */
package oracle.dmt.dm4j.datasources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizeDataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.DM4JTransformation;

import org.junit.Test;

/**
 * Bins a numeric column of a small table in the database stand-in in memory, through the summary
 * data source that the data summarization viewer opens: the quantile bins and the counts that the
 * binned view gives for them.
 */
public class DiscretizeDataSourceTest {

    /**
     * Creates BIN_T in the session named by sid, runs the summary on this thread and asserts it
     * stored no exception; each test passes its own SID.
     */
    private SummarizeDataSource summarize(String sid) throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", sid, false, "dmuser", "secret".toCharArray(), Locale.US);
        Connection conn = DM4JConnectionManager.getDbConnection();
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE BIN_T (ID NUMBER, X NUMBER)");
            // 1..12, four times 100 and a null: 13 distinct values, so X counts as numerical
            for (int i = 1; i <= 17; i++) {
                // Ids 1..12 take their own value, 13..16 take 100, and 17 is NULL: 13 distinct
                // values, 16 non-null cases and one null.
                String x = (i <= 12) ? String.valueOf(i) : (i <= 16 ? "100" : "NULL");
                st.execute("INSERT INTO BIN_T VALUES (" + i + ", " + x + ")");
            }
        }
        SummarizeDataSource model = new SummarizeDataSource(conn, "BIN_T", "DMUSER", "DMUSER");
        // run is called directly rather than through a progress bar, so the statistics are ready
        // when it returns.
        model.run();
        assertNull(model.getException());
        return model;
    }

    @Test
    public void quantileBinsAndTheirCounts() throws Exception {
        SummarizeDataSource model = summarize("BINNING");
        // getAttributeRow maps a column name to its row in the summary and gives -1 when there is
        // no such row, as the synchronize test shows.
        int row = model.getAttributeRow("X");
        assertTrue(model.isNumeric(row));

        // Four quantile tiles of the 16 non-null sorted values hold four cases each.
        model.getHistogramQuantileBinning(row, new Integer(4), true);
        // tiles 1-4, 5-8, 9-12, 100-100: the last two start at different values, but the tile
        // of 100s ends where it starts, so it joins the bin before it
        Vector bins = model.getBinBounds(row);
        // Worked: the tiles are [1,4], [5,8], [9,12] and [100,100]; the last one starts and ends
        // at 100, so it merges into [9,12], leaving three bins [1,4], [5,8] and [9,100].
        assertEquals(3, bins.size());
        assertEquals(5.0, ((Bin) bins.get(1)).getLowerBound(), 0);
        assertEquals(100.0, ((Bin) bins.get(2)).getUpperBound(), 0);

        try (Connection conn = DM4JConnectionManager.getDbConnection()) {
            // Counts per bin: 1..4 gives 4, 5..8 gives 4, and 9..12 plus the four 100s gives 8;
            // the null case falls in no bin and is counted by getNullCount instead.
            int[] counts = model.getNumericFrequency(conn, "X", row, true);
            assertArrayEquals(new int[] { 4, 4, 8 }, counts);
            assertEquals(1, model.getNullCount());
        }
    }

    /** With range labels the histogram keeps the bins in bin order, not in label text order. */
    @Test
    public void labelledBinsKeepTheirOrder() throws Exception {
        SummarizeDataSource model = summarize("BINLABELS");
        int row = model.getAttributeRow("X");
        // Labels are switched on before binning; the counts must come out in the same bin order as
        // without labels, 4, 4, 8.
        model.setLabels(true);
        model.getHistogramQuantileBinning(row, new Integer(4), true);
        try (Connection conn = DM4JConnectionManager.getDbConnection()) {
            assertArrayEquals(new int[] { 4, 4, 8 }, model.getNumericFrequency(conn, "X", row, true));
        }
    }

    /** Undoing the binning of a row that had none leaves the row unbinned. */
    @Test
    public void restoringTheBackupOfAnUnbinnedRowLeavesItUnbinned() throws Exception {
        SummarizeDataSource model = summarize("BINBACKUP");
        int row = model.getAttributeRow("X");
        // The row is marked unbinned before the backup is taken, so the backup records that state.
        model.markAttributeUnBinned(row);
        BackupData backup = new BackupData(model, row);
        // Binning after the backup changes the row, which restoreBackupData must undo.
        model.getHistogramQuantileBinning(row, new Integer(4), true);
        backup.restoreBackupData(model);
        assertFalse(model.isAttributeBinned(row));
    }

    @Test
    public void synchronizeDropsRowsWhoseMiningTypeChanged() throws Exception {
        SummarizeDataSource model = summarize("BINSYNC");
        // ID is given the type the summary already has, so its entry matches; X is set to
        // categorical, although the summary treats X as numeric (13 distinct values, as the first
        // test checks).
        Hashtable types = new Hashtable();
        types.put("ID", model.getMiningType(model.getAttributeRow("ID")));
        types.put("X", "categorical");

        // After the call, the row of X, whose type changed, is gone (-1) and ID keeps row 0; ID's
        // entry is removed from the table while X's stays.
        DiscretizeDataSource.synchronize(model, types);

        assertEquals(-1, model.getAttributeRow("X"));
        assertEquals(0, model.getAttributeRow("ID"));
        assertFalse(types.containsKey("ID"));
        assertTrue(types.containsKey("X"));
    }

    /** The summary grid sorted by name: each attribute keeps its own distinct and null counts. */
    @Test
    public void sortedSummaryKeepsEachAttributesCounts() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SUMSORT", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SORT_SRC (A VARCHAR2(5), B VARCHAR2(5))");
            // A takes a1..a4, so it has 4 distinct values; B is 'b' three times and NULL once, so
            // it has 1 distinct value and 1 null.
            for (int i = 1; i <= 4; i++)
                st.execute("INSERT INTO SORT_SRC VALUES ('a" + i + "', " + (i == 4 ? "NULL" : "'b'") + ")");
            SummarizeDataSource model = new SummarizeDataSource(conn, "SORT_SRC", "DMUSER", "DMUSER");
            model.run();
            assertNull(model.getException());
            // Sorting reorders the rows; the counts are then looked up by attribute name, so each
            // must follow its attribute rather than stay at its old row position.
            model.sort(DiscretizeDataSource.COLUMN_NAMES.NAME, false);

            assertEquals(4, model.getAttributeDistinctCount("A"));
            assertEquals(1, model.getAttributeDistinctCount("B"));
            assertEquals(1, model.getAttributeNullCount("B"));
        }
    }

    /**
     * The discretize wizard's view: a numeric attribute in 4 quantile bins, a categoric one in
     * its 2 most frequent values and "other", made by the same tasks as the wizard's pages.
     */
    @Test
    public void discretizedViewHoldsTheBinNumbers() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "DISCJOB", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE DISC_SRC (X NUMBER, C VARCHAR2(5))");
            // Counts: a 8, b 4, c 3, d 1; the two most frequent values a and b get bins 1 and 2,
            // and c and d together (4 cases) fall in the other bin, 3.
            String[] c = { "a", "a", "b", "a", "c", "a", "b", "a", "c", "a", "b", "a", "c", "a", "b", "d" };
            for (int i = 1; i <= 16; i++)
                st.execute("INSERT INTO DISC_SRC VALUES (" + (i + 0.5) + ", '" + c[i - 1] + "')");

            // The data step is added and its schema and table are chosen before the data source is
            // built from that step.
            DiscretizeState state = new DiscretizeState(new BrowserContext(null, LaunchPoint.MENU), conn);
            DiscretizeDataState data = new DiscretizeDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("DISC_SRC");
            DiscretizationLDSDataSource lds = new DiscretizationLDSDataSource(DM4JConnectionManager.getDbConnection(), data,
                                                                              "DMUSER", "DISC_SRC", false, true);
            // The progress bar is attached before start, and waitUntilDone blocks until the load
            // ends, so the loaded data source is complete before it is used below.
            ProgressBar progress = new ProgressBar(null, "", lds, true, true);
            lds.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();

            DiscretizeDataSource numeric = new DiscretizeDataSource(conn, lds, "DISC_SRC", "DMUSER", "DMUSER", "DISC_V");
            CategoricDiscretizeDataSource categoric = new CategoricDiscretizeDataSource(conn);
            // The categoric source is attached before run, and categoric is asked for row C
            // afterwards, so run fills it as well.
            numeric.setAdditionalSource(categoric);
            numeric.run();
            assertNull(numeric.getException());

            // Both tables are keyed by attribute name: rows gives X's row in the numeric source
            // and binCounts asks for 4 bins; X's values 1.5 to 16.5 then fall four to a bin.
            Hashtable rows = new Hashtable();
            rows.put("X", new Integer(numeric.getAttributeRow("X")));
            Hashtable binCounts = new Hashtable();
            binCounts.put("X", new Integer(4));
            new DiscretizeQtileArrayMultipleBins(conn, numeric, rows, binCounts).calculate();

            int row = categoric.getAttributeRow("C");
            // TOPN with 2 keeps the two most frequent values of C as bins of their own;
            // setNumberOfBins records the same count on the row.
            categoric.markAttributeBinned(row, BinningType.TOPN, 2);
            categoric.setNumberOfBins(row, 2);
            Hashtable catRows = new Hashtable();
            catRows.put("C", new Integer(row));
            DiscretizeTopNArray topN = new DiscretizeTopNArray(categoric, catRows);
            runSilently(topN);

            // The view definition reads the bins of the categoric source it is given and names the
            // qualified view DISC_V.
            DiscretizeViewDefinition view = new DiscretizeViewDefinition(DM4JConnectionManager.getDbConnection(), categoric,
                                                                         "\"DMUSER\".\"DISC_V\"");
            runSilently(view);
            // The definition's text followed by the source location makes the statement that
            // creates DISC_V, which groups() then reads.
            st.execute(view.getView().toString() + categoric.getOriginalDataLocation());

            // Expected: every X bin holds 4 of the 16 rows, and C gives a 8 in bin 1, b 4 in bin
            // 2, and c plus d 4 in bin 3.
            assertEquals("1:4 2:4 3:4 4:4 ", groups(st, "X"));
            assertEquals("1:8 2:4 3:4 ", groups(st, "C"));
        }
    }

    /** The categoric bin table that a transactional view reads holds each value's bin number. */
    @Test
    public void categoricBinTableHoldsTheBinNumbers() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "CATBINS", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            CategoricDiscretizeDataSource categoric = new CategoricDiscretizeDataSource(conn);
            // No summary run sets the schema here, so it is assigned directly; createColumns must
            // come before addRows and setAttributeName fill row 0.
            categoric.m_userSchemaName = "DMUSER";
            categoric.createColumns();
            categoric.addRows(0, 1);
            categoric.setAttributeName(0, "C");
            Vector bins = new Vector();
            for (String v : new String[] { "a", "b" }) {
                Vector values = new Vector();
                values.add(v);
                bins.add(new CategoricBin(v, values));
            }
            // Two single-value bins in list order, a then b; populateBinBoundaries writes them to
            // the table whose name getCategoricBinBoundatyTableName gives.
            categoric.setBinBounds(0, bins);
            categoric.populateBinBoundaries();

            StringBuilder out = new StringBuilder();
            try (ResultSet rs = st.executeQuery("SELECT VAL, BIN FROM \"DMUSER\".\"" + categoric.getCategoricBinBoundatyTableName()
                                                + "\" WHERE VAL IN ('a', 'b') ORDER BY VAL")) {
                while (rs.next())
                    out.append(rs.getString(1)).append(':').append(rs.getString(2)).append(' ');
            }
            // Each value gets its bin's position in the list: a is 1, b is 2.
            assertEquals("a:1 b:2 ", out.toString());
        }
    }

    /**
     * The top values of a transactional attribute with fractions: the categoric bin table that its
     * view reads holds each of them under its bin.
     */
    @Test
    public void transactionalTopValuesWithFractionsAreRecorded() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "CATBINSTX", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            CategoricDiscretizeDataSource categoric = new CategoricDiscretizeDataSource(conn);
            categoric.m_userSchemaName = "DMUSER";
            // The transactional flag and the bin table name are set, and the table is created,
            // before getViewDefinition writes the bins of row 0 into it.
            categoric.m_isTransactional = true;
            categoric.m_categoricalDiscretizationTableName = "CAT_TX_BINS";
            DM4JTransformation.createPhysicalTables(conn, null, "CAT_TX_BINS", "DMUSER");
            categoric.createColumns();
            categoric.addRows(0, 1);
            categoric.setAttributeName(0, "C");
            Vector bins = new Vector();
            // The bins are given in the order 2.5 then 1.5, each built with its value list passed
            // twice.
            for (String v : new String[] { "2.5", "1.5" }) {
                Vector values = new Vector();
                values.add(v);
                bins.add(new CategoricBin(v, values, values));
            }
            categoric.setBinBounds(0, bins);
            categoric.getViewDefinition(conn, new int[] { 0 }, false);

            StringBuilder out = new StringBuilder();
            try (ResultSet rs = st.executeQuery("SELECT CATEGORY_VALUE, GROUP_ID FROM \"DMUSER\".\"CAT_TX_BINS\" ORDER BY 1")) {
                while (rs.next())
                    out.append(rs.getString(1)).append(':').append(rs.getString(2)).append(' ');
            }
            // Here the group of each value is the value itself, 1.5 and 2.5, not its position in
            // the list; ORDER BY 1 sorts the rows by value.
            assertEquals("1.5:1.5 2.5:2.5 ", out.toString());
        }
    }

    /**
     * The data page's histogram of a numeric attribute in 4 quantile bins, of the discretize
     * wizard and of an activity's step: four bins, the first on its own, and every value in one
     * of them.
     */
    @Test
    public void dataPageQuantileHistogramKeepsEveryBin() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "LDSQTILE", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE QT_SRC (X NUMBER)");
            // Values 1.5 to 16.5: 16 distinct values with fractions, so four quantile bins of four
            // cases each.
            for (int i = 1; i <= 16; i++)
                st.execute("INSERT INTO QT_SRC VALUES (" + (i + 0.5) + ")");

            DiscretizeState state = new DiscretizeState(new BrowserContext(null, LaunchPoint.MENU), conn);
            DiscretizeDataState data = new DiscretizeDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
            state.addStep(StepType.DATA_STEP, data);
            data.setSelectedSchemaName("DMUSER");
            data.setSelectedTableName("QT_SRC");
            DiscretizationLDSDataSource lds = new DiscretizationLDSDataSource(DM4JConnectionManager.getDbConnection(), data,
                                                                              "DMUSER", "QT_SRC", false, true);
            ProgressBar progress = new ProgressBar(null, "", lds, true, true);
            lds.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();
            int row = lds.getAttributeRow("X");
            // Marking the row QTILE with 4 and setting the bin count are both done before the bins
            // are computed, as the wizard's page does.
            lds.markAttributeBinned(row, BinningType.QTILE, 4);
            lds.setNumberOfBins(row, 4);
            lds.getHistogramQuantileBinning(row, new Integer(4));

            int[] counts = lds.getFrequency(conn, "X", row);
            assertEquals(4, counts.length);
            // The first bin must hold its own four cases rather than merge into the next, and the
            // four counts must add up to all 16 values.
            assertEquals(4, counts[0]);
            assertEquals(16, counts[0] + counts[1] + counts[2] + counts[3]);

            // the same page of an activity's step
            ComplexDataStructure input = new ComplexDataStructure("ActivityData", "QT_SRC", "DMUSER", "X");
            // The same table is read as an activity's data with X as the selected column; the
            // activity's data source is loaded through its own progress bar.
            CDSLDSDataSource cds = new CDSLDSDataSource(DM4JConnectionManager.getDbConnection(), data, null, input, input,
                                                        false, true);
            progress = new ProgressBar(null, "", cds, true, true);
            cds.setProgressBar(progress);
            progress.start("", "");
            progress.waitUntilDone();
            row = cds.getAttributeRow("X");
            cds.markAttributeBinned(row, BinningType.QTILE, 4);
            cds.setNumberOfBins(row, 4);
            cds.getHistogramQuantileBinning(row, new Integer(4));
            assertEquals(4, cds.getBinBounds(row).size());
            // The activity's page must give the same four bins and the same counts as the wizard's
            // page.
            assertArrayEquals(counts, cds.getFrequency(conn, "X", row));
        }
    }

    /**
     * Summary of (case id, attribute, value) rows: every attribute is listed, as the value column
     * is a NUMBER; and the preview grid keeps the fraction of a number computed from it.
     */
    @Test
    public void multiRecordSummaryAndComputedNumbers() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SUMTX", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE TX_SRC (ID NUMBER, NAME VARCHAR2(30), VAL NUMBER)");
            // Odd ids are INCOME and even ids are AGE, with VAL = 7 * id; for example, id 1 is
            // INCOME 7.
            for (int i = 1; i <= 6; i++)
                st.execute("INSERT INTO TX_SRC VALUES (" + i + ", '" + (i % 2 == 0 ? "AGE" : "INCOME") + "', " + i * 7 + ")");
            // The extra arguments name the attribute-name, value and case-id columns, so each
            // distinct NAME becomes one summary row: AGE and INCOME.
            SummarizeDataSource model = new SummarizeDataSource(conn, "TX_SRC", "DMUSER", "DMUSER", "NAME", "VAL", "ID");
            model.run();
            assertNull(model.getException());
            assertEquals(2, model.getRowCount());

            // The grid loads its rows asynchronously, so the loop below polls up to 100 times at
            // 50 ms until the first row is there.
            oracle.dmt.dm4j.querybuilder.DM4JJDBCModel grid =
                new oracle.dmt.dm4j.querybuilder.DM4JJDBCModel(conn, "SELECT VAL / 10 FROM TX_SRC WHERE ID = 1");
            for (int i = 0; i < 100 && grid.getRowCount() == 0; i++)
                Thread.sleep(50);
            // Worked: the row with ID 1 has VAL 7, and 7 / 10 must come back as 0.7, not truncated
            // to 0.
            assertEquals(0.7, ((Number) grid.getData(0, 0)).doubleValue(), 1e-9);
        }
    }

    /**
     * Histogram of a multi-record attribute, binned as the summary's histogram bins a numeric
     * one (equal width): the counts are those of the attribute's values in the value column.
     */
    @Test
    public void multiRecordHistogramBinsTheValues() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SUMTXHIST", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE TXH_SRC (ID NUMBER, NAME VARCHAR2(30), VAL NUMBER)");
            // INCOME 10.5, 20.5, 30.5, 40.5, 100.5 (fractions: numerical); AGE 1..5
            double[] income = { 10.5, 20.5, 30.5, 40.5, 100.5 };
            for (int i = 0; i < income.length; i++) {
                st.execute("INSERT INTO TXH_SRC VALUES (" + i + ", 'INCOME', " + income[i] + ")");
                st.execute("INSERT INTO TXH_SRC VALUES (" + i + ", 'AGE', " + (i + 1) + ")");
            }
            SummarizeDataSource model = new SummarizeDataSource(conn, "TXH_SRC", "DMUSER", "DMUSER", "NAME", "VAL", "ID");
            model.run();
            assertNull(model.getException());
            int row = model.getAttributeRow("INCOME");
            assertTrue(model.isNumeric(row));

            model.markAttributeBinned(row, BinningType.EQ_WIDTH, 2);
            model.setNumberOfBins(row, 2);
            // Equal width over min 10.5 and max 100.5 gives two bins of width 45 that meet at
            // 55.5.
            model.setBinBounds(row, model.getEqualWidthBounds(model.getMin(row).doubleValue(),
                                                              model.getMax(row).doubleValue(), 2));
            // 10.5, 20.5, 30.5 and 40.5 fall in the first bin and 100.5 in the second: 4 and 1.
            assertArrayEquals(new int[] { 4, 1 }, model.getNumericFrequency(conn, "INCOME", row, true));
            assertEquals(0, model.getNullCount());
        }
    }

    /**
     * Histogram of a multi-record attribute whose value column is text: the counts of the
     * attribute's values, not of its name grouped as a column.
     */
    @Test
    public void multiRecordHistogramCountsTextValues() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SUMTXTEXT", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE TXT_SRC (ID NUMBER, NAME VARCHAR2(30), VAL VARCHAR2(10))");
            String[] gender = { "F", "M", "M", "F", "M" }, region = { "EAST", "WEST", "EAST", "NORTH", "EAST" };
            for (int i = 0; i < gender.length; i++) {
                st.execute("INSERT INTO TXT_SRC VALUES (" + i + ", 'GENDER', '" + gender[i] + "')");
                st.execute("INSERT INTO TXT_SRC VALUES (" + i + ", 'REGION', '" + region[i] + "')");
            }
            SummarizeDataSource model = new SummarizeDataSource(conn, "TXT_SRC", "DMUSER", "DMUSER", "NAME", "VAL", "ID");
            model.run();
            assertNull(model.getException());
            int row = model.getAttributeRow("REGION");
            assertFalse(model.isNumeric(row));
            // REGION's values are EAST 3 times, WEST once and NORTH once, which gives the counts
            // 3, 1, 1.
            assertArrayEquals(new int[] { 3, 1, 1 }, model.getNumericFrequency(conn, "REGION", row, true));
            assertEquals(0, model.getNullCount());
        }
    }

    /**
     * Histogram of an activity's attribute whose connection is lost: the run reports the database
     * error rather than a result without statistics.
     */
    @Test
    public void activityHistogramReportsALostConnection() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "CDSHISTLOST", false, "DMUSER", "secret".toCharArray(), Locale.US);
        Connection conn = DM4JConnectionManager.getDbConnection();
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE CH_SRC (ID NUMBER, X NUMBER)");
            st.execute("INSERT INTO CH_SRC VALUES (1, 1)");
        }
        // The connection is closed before the query result is built on it, so the run can only
        // fail.
        conn.close();
        ComplexDataStructure input = new ComplexDataStructure("ActivityData", "CH_SRC", "DMUSER", "ID");
        CDSDataQueryResult result = new CDSDataQueryResult(conn, "\"X\"", input, null, new String[] { "X" }, "X", 5, 0.0,
                                                           false, null, null, null);
        ProgressBar progress = new ProgressBar(null, "", result, true, true);
        result.setProgressBar(progress);
        progress.start("", "");
        // The run goes through a progress bar; the result is checked only after waitUntilDone
        // returns.
        progress.waitUntilDone();
        assertNotNull(result.getException());
    }

    /**
     * Statistics of an activity's data with a nested column that is not single-metric: the run
     * reports it rather than a summary without rows.
     */
    @Test
    public void activityStatisticsReportAnUnsupportedNestedColumn() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "CDSSTATSMM", false, "DMUSER", "secret".toCharArray(), Locale.US);
        Connection conn = DM4JConnectionManager.getDbConnection();
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE CS_SRC (ID NUMBER, X NUMBER)");
            st.execute("CREATE TABLE CS_TX (ID NUMBER, NAME VARCHAR2(30), VAL NUMBER)");
            st.execute("INSERT INTO CS_SRC VALUES (1, 1)");
            st.execute("INSERT INTO CS_TX VALUES (1, 'AGE', 30)");
        }
        ComplexDataStructure input = new ComplexDataStructure("ActivityData", "CS_SRC", "DMUSER", "ID");
        // The added transactional source gives the activity's data a nested column built from
        // CS_TX's NAME and VAL columns.
        input.addTxDataSource("DMUSER", "CS_TX", 0, false, "NAME", "ID", "VAL", "CS_TX");
        CDSStatsDataSource stats = new CDSStatsDataSource(conn, input);
        // run executes on this thread; the failure must be stored for getException, not turned
        // into a summary with no rows.
        stats.run();
        assertNotNull(stats.getException());
    }

    /** runs a task as the wizard does when it shows no progress dialog */
    private static void runSilently(LongRunningProcess task) throws Exception {
        // Same order as the wizard: the progress bar is attached, then started, then waited on; a
        // stored exception fails the test here instead of surfacing later.
        ProgressBar progress = new ProgressBar(null, "", task, true, true);
        task.setProgressBar(progress);
        progress.start("", "");
        progress.waitUntilDone();
        assertNull(task.getException());
    }

    /**
     * Returns "value:count " for each distinct value of the column in DISC_V, sorted by value,
     * with a trailing space after each pair.
     */
    private static String groups(Statement st, String column) throws Exception {
        StringBuilder out = new StringBuilder();
        try (ResultSet rs = st.executeQuery("SELECT \"" + column + "\", COUNT(*) FROM \"DMUSER\".\"DISC_V\" GROUP BY \""
                                            + column + "\" ORDER BY 1")) {
            while (rs.next())
                out.append(rs.getString(1)).append(':').append(rs.getInt(2)).append(' ');
        }
        return out.toString();
    }
}
