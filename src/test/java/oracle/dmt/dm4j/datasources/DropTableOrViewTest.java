package oracle.dmt.dm4j.datasources;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;

import org.junit.Test;

/**
 * Drops a table and a view as the client's drop and an activity's Reset do (DatabaseMetadata), on
 * the database stand-in in memory: the object goes, the views that read it stay, and the
 * dictionary keeps answering.
 */
public class DropTableOrViewTest {

    /**
     * Each test passes its own SID and so gets its own in-memory database; both tests create
     * NORM_T and NORM_V, and sharing one database would make the second CREATE fail.
     */
    private Connection login(String sid) throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", sid, false, "DMUSER", "secret".toCharArray(), Locale.US);
        return DM4JConnectionManager.getDbConnection();
    }

    /** DROP TABLE ... PURGE of a table that a view reads. */
    @Test
    public void dropTableLeavesTheViewThatReadsIt() throws Exception {
        try (Connection conn = login("DROPTABLE"); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE NORM_T (ID NUMBER, X NUMBER)");
            st.execute("CREATE VIEW NORM_V AS SELECT ID, X / 2 X FROM NORM_T");
            DatabaseMetadata.dropTable(conn, "DMUSER", "NORM_T");
            // NORM_T was the only table, and a view is not listed among the tables.
            assertEquals("[]", DatabaseMetadata.getAccessableTables(conn, "DMUSER").toString());
            // The view that reads NORM_T outlives it: dropping the table does not take dependent
            // views with it.
            assertEquals("[NORM_V]", DatabaseMetadata.getAccessableViews(conn, "DMUSER").toString());
        }
    }

    /** A view's text, which the code generator copies, is the query as written, also after a drop. */
    @Test
    public void viewTextIsAsWritten() throws Exception {
        try (Connection conn = login("VIEWTEXT"); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE NORM_T (ID NUMBER, X NUMBER)");
            // The CAST and the division make the text easy to alter, so an exact match shows it is
            // kept as written rather than rebuilt.
            String text = "SELECT ID, CAST(X / 2 AS NUMBER) X FROM NORM_T";
            st.execute("CREATE OR REPLACE VIEW NORM_V AS " + text);
            assertEquals(text, DatabaseMetadata.getViewText(conn, "DMUSER", "NORM_V"));
            DatabaseMetadata.dropTable(conn, "DMUSER", "NORM_T");
            // The text is read again once the table it selects from is gone and must still be
            // unchanged.
            assertEquals(text, DatabaseMetadata.getViewText(conn, "DMUSER", "NORM_V"));
        }
    }

    /** A Reset from an early step drops the view that a later step's WITH clause reads. */
    @Test
    public void dictionaryAnswersAfterDroppingAViewThatAnotherViewReads() throws Exception {
        try (Connection conn = login("DROPVIEW"); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE SRC (ID NUMBER, X NUMBER)");
            st.execute("CREATE VIEW STEP1 AS SELECT ID, X FROM SRC");
            // STEP2 reads STEP1 only inside a WITH clause and an inline view with ROWNUM, the
            // shape a later step's query has.
            st.execute("CREATE VIEW STEP2 AS SELECT ID, X FROM (WITH S AS (SELECT COUNT(*) C FROM STEP1)"
                       + " SELECT T.ID, T.X FROM S, (SELECT ID, X, ROWNUM RNUM FROM STEP1 T) T)");
            // After this STEP2 names a view that no longer exists; the dictionary queries below
            // must still answer rather than fail on it.
            DatabaseMetadata.dropView(conn, "DMUSER", "STEP1");
            assertEquals("[SRC]", DatabaseMetadata.getAccessableTables(conn, "DMUSER").toString());
            // Tables and views come in one list, sorted by name.
            assertEquals("[SRC, STEP2]", DatabaseMetadata.getAccessableTablesAndViews(conn, "DMUSER").toString());
        }
    }
}
