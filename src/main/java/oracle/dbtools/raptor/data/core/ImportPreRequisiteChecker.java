/*
 * Checks an import target table, read from the wizard context, before data is loaded. runTests
 * runs each check in a fixed order, and every check runs even after an earlier one fails. Each
 * check tells the registered listeners when it starts and when it ends, with a pass flag and a
 * message naming the offending source columns or types. Any failure sets the shared testResult to
 * FAIL, which runTests returns; nothing in this class sets WARN.
 */
package oracle.dbtools.raptor.data.core;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.readers.DataReadable;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.dbtools.raptor.data.ui.PreReqListener;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.util.ModelUtil;

/**
 * Performs a variety of validation checking on the table definition
 *
 */
public class ImportPreRequisiteChecker {

//    these are results of tests
    public static final int ALL_OK = 0;
    public static final int FAIL = 1;
    public static final int WARN = 2;
    /**
     * Registered listeners, notified in the order they were added; duplicates are refused by
     * addListener.
     */
    private ArrayList<PreReqListener> m_audience = new ArrayList();
    private TraversableContext m_ctx;
    private GenericTable table;
    private Column[] selectedColumns;

    /**
     * Starts at ALL_OK and is only ever set to FAIL, never reset. Once a run fails, every later
     * runTests call on this instance also returns FAIL.
     */
    private int testResult = ALL_OK;

    /**
     * Constructor. Accepts context as parameter
     *
     * @param ctx
     *            context
     */
    public ImportPreRequisiteChecker(TraversableContext ctx) {
        m_ctx = ctx;
    }

    /**
     * Runs all tests.
     *
     * @return combined test result
     */
    public int runTests() {
//        get table meta data from context
        table = (GenericTable) m_ctx.get("TABLE");
        selectedColumns = (Column[]) m_ctx.get("SELECTED_COLUMNS");

        // All checks need TABLE in the context. columnsHaveSize also needs FILENAME and PAGEID to
        // open the source file, and datesHaveMasks reads LOCALE.
        tableNameOK();
        allColumnsMapped();
        columnsHaveDataTypes();
        columnsHaveSize();
        datesHaveMasks();
        dataTypeSupported();

        return testResult;
    }

    /**
     * A column with an empty or null target name counts as unmapped. The message lists source
     * column names with a trailing separator, for example "A, B, " when two source columns have no
     * target.
     */
    private void allColumnsMapped() {
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMNS_MAPPED), null);

        boolean passed = true;
        StringBuffer badColumns = new StringBuffer();
        for (Column column : table.getColumns()) {
            if (!ModelUtil.hasLength(column.getName())) {
                passed = false;
                badColumns.append(column.getSourceColumnName());
                badColumns.append(", ");
            }
        }

        if (passed) {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMNS_MAPPED), true, null);
        } else {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMNS_MAPPED), false, DataImportArb.format(DataImportArb.COLUMNS_NOT_MAPPED_ERROR, badColumns.toString()));

        }

    }

    /**
     * Tests table name for white spaces
     *
     */
    private void tableNameOK() {
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_TABLE_NAME), null);

        // Fails if the name is empty or contains any whitespace character. For example, "MY TABLE"
        // fails.
        String tablename = table.getTable().getTablename();

        if (ModelUtil.hasLength(tablename)) {
            boolean ok = !containsWhiteSpace(tablename);
            if (!ok) {
                testResult = FAIL;
                fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_TABLE_NAME), false, DataImportArb.format(DataImportArb.TABLE_NAME_WHITESPACE_ERROR, tablename));
            } else {
                fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_TABLE_NAME), true, null);

            }
        } else {
            // A missing table name is reported as failed and sets testResult.
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_TABLE_NAME), false, DataImportArb.getString(DataImportArb.TABLE_NAME_ERROR));
        }

    }

    /**
     * Columns with no name are skipped here, since they have no whitespace to check.
     */
    private void columnNamesOK() {
        boolean fail = false;
        StringBuffer badColumnNames = new StringBuffer();
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMN_NAME), null);
        for (Column column : table.getColumns()) {
            if (ModelUtil.hasLength(column.getName())) {
                if (containsWhiteSpace(column.getName())) {
                    fail = true;
                    badColumnNames.append(column.getSourceColumnName());
                    badColumnNames.append(", ");
                }
            }
        }
        if (fail) {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMN_NAME), false, DataImportArb.format(DataImportArb.COLUMN_NAME_WHITESPACE_ERROR, badColumnNames.toString()));
        } else {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMN_NAME), true, null);
        }
    }

    /**
     * Tests if table has datatypes set for each column
     *
     */
    private void columnsHaveDataTypes() {
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMN_DATA_TYPES), null);

        boolean passed = true;
        StringBuffer badColumns = new StringBuffer();
        for (Column column : table.getColumns()) {
            // A missing or empty type fails here. dataTypeSupported then skips such columns, so
            // they are reported only once.
            if (!ModelUtil.hasLength(column.getType())) {
                passed = false;
                badColumns.append(column.getSourceColumnName());
                badColumns.append(", ");
            }
        }

        if (passed) {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMN_DATA_TYPES), true, null);
        } else {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_COLUMN_DATA_TYPES), false, DataImportArb.format(DataImportArb.COLUMN_DATA_TYPE_ERROR, badColumns.toString()));

        }

    }

//    test if all required sizes supplied
    private void columnsHaveSize() {
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_DATA_SIZE), null);

        boolean ok = true;
        StringBuffer badColumns = new StringBuffer();
        for (Column column : table.getColumns()) {
            String type = column.getType();
            // Only VARCHAR2, CHAR, NCHAR and NVARCHAR2 need a size. Precision 0, the Column
            // default, fails.
            if (DataType.VARCHAR2.toString().equals(type) || DataType.CHAR.toString().equals(type) || DataType.NCHAR.toString().equals(type) || DataType.NVARCHAR2.toString().equals(type)) {

                boolean size_ok = column.getPrecision() > 0;
                if (!size_ok) {
                    ok = false;
                    badColumns.append(column.getSourceColumnName());
                    badColumns.append(", ");
                }
            }

        }
        if (ok) {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_DATA_SIZE), true, null);

        } else {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_DATA_SIZE), false, DataImportArb.format(DataImportArb.COLUMN_SIZE_ERROR, badColumns.toString()));
        }

        //   also make sure size picked is wide enough
        boolean saneWidth = true;
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_DATA_SIZE_AGAINST_READER), null);
        String filename = (String) m_ctx.get("FILENAME");
        Integer pageid = (Integer) m_ctx.get("PAGEID");
        DataReadable reader = null;
        // Takes the text after the last dot as the reader key, so "data.csv" gives "csv". A name
        // with no dot gives lastIndexOf -1, so the whole name is used.
        String suffix = filename.substring(filename.lastIndexOf(".", filename.length()) + 1);
        reader = DataReaderRegistry.getReader(suffix);
        reader.openFile(filename);
        reader.setPage(pageid);

        for (Column column : table.getColumns()) {
            String type = column.getType();
            if (DataType.VARCHAR2.toString().equals(type) || DataType.CHAR.toString().equals(type) || DataType.NCHAR.toString().equals(type) || DataType.NVARCHAR2.toString().equals(type)) {
                // The declared size must be at least the widest value the reader reports for the
                // source column. For example, precision 20 against width 25 fails, while 25
                // against 25 passes.
                boolean size_ok = column.getPrecision() >= reader.getWidth(column.getSourceColID());
                if (!size_ok) {
                    saneWidth = false;
                    badColumns.append(column.getSourceColumnName());
                    badColumns.append(", ");
                }
            }
        }
        if (saneWidth) {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_DATA_SIZE_AGAINST_READER), true, null);

        } else {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_DATA_SIZE_AGAINST_READER), false, DataImportArb.format(DataImportArb.COLUMN_SIZE_ERROR_IN_DATA, badColumns.toString()));
        }
        reader = null;
    }

    /**
     * Tests that date columns have a valid format mask
     */
    private void datesHaveMasks() {
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_DATE_MASK), null);
        boolean masksOK = true;
        StringBuffer badColumns = new StringBuffer();
        Locale locale = (Locale) m_ctx.get("LOCALE");
        for (Column column : table.getColumns()) {
            String type = column.getType();
            // Only DATE columns are checked; TIMESTAMP columns are not.
            if (ModelUtil.hasLength(type) && DataType.DATE.toString().equals(type)) {
                String mask = column.getFormat();
                if (ModelUtil.hasLength(mask)) {
                    try {
                        // Building the format parses the mask for the context locale. A
                        // ParseException marks the mask invalid, and the built object is not used
                        // further.
                        OraDATEFormat d = new OraDATEFormat(mask, OraLocaleInfo.getInstance(locale));
                    } catch (ParseException e) {
                        masksOK = false;
                        badColumns.append(column.getSourceColumnName());
                        badColumns.append(", ");
                    }
                } else {
//                    flag error if mask missing
                    masksOK = false;
                    badColumns.append(column.getSourceColumnName());
                    badColumns.append(", ");
                }
            }
        }
        if (masksOK) {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_DATE_MASK), true, null);
        } else {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_DATE_MASK), false, DataImportArb.format(DataImportArb.DATE_MASK_ERROR, badColumns.toString()));
        }
    }

    /**
     * Check all data types are supported
     *
     */
    private void dataTypeSupported() {
        fireStartTest(DataImportArb.getString(DataImportArb.VERIFY_TYPE_SUPPORTED), null);
        boolean dataTypesOK = true;
        StringBuffer badTypes = new StringBuffer();
        // Types are compared exactly with the DataType labels, so "varchar2" is reported as
        // unsupported. Empty types are skipped.
        List values = DataType.getValuesAsList();
        for (Column column : table.getColumns()) {
            String type = column.getType();
            if (ModelUtil.hasLength(type)) {
                boolean contains = values.contains(type);
                if (!contains) {
                    dataTypesOK = false;
                    badTypes.append(column.getType());
                    badTypes.append(", ");
                }
            }
        }
        if (dataTypesOK) {
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_TYPE_SUPPORTED), true, null);
        } else {
            testResult = FAIL;
            fireEndTest(DataImportArb.getString(DataImportArb.VERIFY_TYPE_SUPPORTED), false, DataImportArb.format(DataImportArb.DATA_TYPE_NOT_SUPPORTED, badTypes.toString()));
        }

    }

    /**
     * Add a listener for test notifications
     *
     * @param listener
     *            listener
     */
    public void addListener(PreReqListener listener) {
        // Duplicates are detected with equals, so the same listener is notified at most once per
        // event.
        if (!m_audience.contains(listener)) {
            m_audience.add(listener);
        }
    }

    /**
     * Notify listeners that test has completed.
     *
     * @param testName
     *            test name
     * @param passed
     *            test result
     * @param message
     *            detail message
     * @return passed
     */
    protected boolean fireEndTest(String testName, boolean passed, String message) {
        // Returns passed unchanged after every listener has been told, in registration order.
        for (PreReqListener preReqListener : m_audience) {
            preReqListener.testCompleted(testName, passed, message);
        }
        return passed;
    }

    /**
     * Notify listeners that test has started.
     *
     * @param testName
     *            test name
     * @param message
     *            detail message
     */
    protected void fireStartTest(String testName, String message) {
        for (PreReqListener preReqListener : m_audience) {
            preReqListener.testStarted(testName, message);
        }
    }

    /**
     * Test for whitespace
     *
     * @param string
     *            string to test
     * @return true if space present
     */
    public static boolean containsWhiteSpace(String string) {
        // A null argument throws NullPointerException; the callers here test hasLength first.
        // Character.isWhitespace counts tabs and newlines but not the no-break space.
        char[] charArray = string.toCharArray();
        for (char c : charArray) {
            if (Character.isWhitespace(c)) {
                return true;
            }
        }
        return false;
    }

}
