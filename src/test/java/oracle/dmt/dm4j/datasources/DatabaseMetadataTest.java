/*
 * Initializes the connection manager and builds one table with only VARCHAR2 columns and one with
 * two NUMBER columns. It then asks DatabaseMetadata.getSequenceColumn for each of them.
 */
package oracle.dmt.dm4j.datasources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;

import org.junit.Test;

/**
 * The sequence columns that the sample and split steps look for, in the database stand-in in
 * memory.
 */
public class DatabaseMetadataTest {

    @Test
    public void tableWithoutNumbersHasNoSequenceColumn() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "SEQCOLS", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE TEXT_SRC (NAME VARCHAR2(10), CITY VARCHAR2(10))");
            st.execute("INSERT INTO TEXT_SRC VALUES ('a', 'x')");
            // ID takes the distinct values 1 and 2, while GRP repeats 1 in both rows; the expected
            // [ID] leaves GRP out.
            st.execute("CREATE TABLE NUM_SRC (ID NUMBER, GRP NUMBER)");
            st.execute("INSERT INTO NUM_SRC VALUES (1, 1)");
            st.execute("INSERT INTO NUM_SRC VALUES (2, 1)");

            // With no NUMBER column the result is an empty collection, not null.
            assertTrue(DatabaseMetadata.getSequenceColumn(conn, "DMUSER", "TEXT_SRC").isEmpty());
            // Owner and table are passed in double quotes here and unquoted above, so both
            // spellings must resolve.
            assertEquals("[ID]", DatabaseMetadata.getSequenceColumn(conn, "\"DMUSER\"", "\"NUM_SRC\"").toString());
        }
    }
}
