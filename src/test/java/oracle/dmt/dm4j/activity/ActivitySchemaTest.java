/*
 * Checks that ActivitySchema finds no repository in a new in-memory database (host "mem"), creates
 * it, then finds it with its VERSION, and that the dictionary views list the activities table with
 * five typed columns in order. A second test checks that the connection manager refuses a wrong
 * password for a user who has just logged in.
 */
package oracle.dmt.dm4j.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import oracle.dmt.dm4j.DM4JConnectionManager;

import org.junit.Test;

/**
 * Logs in through the client's connection manager to the database stand-in in memory (host
 * "mem"), creates the activity repository table and finds it in the dictionary views.
 */
public class ActivitySchemaTest {

    @Test
    public void repositoryTableShowsInDictionary() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "ACTSCHEMA", false, "dmuser",
                                         "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection()) {
            // This assertion holds only if nothing has created the schema in the ACTSCHEMA
            // database earlier in the same run.
            assertFalse(ActivitySchema.isSchemaExists(conn));
            ActivitySchema.createSchema(conn);
            assertTrue(ActivitySchema.isSchemaExists(conn));
            assertEquals(ActivitySchema.VERSION, ActivitySchema.getVersion(conn));

            try (PreparedStatement ps = conn.prepareStatement(
                     "select count(*) from ALL_TABLES where OWNER = ? and TABLE_NAME = ?")) {
                // The login used "dmuser", but the owner is queried as DMUSER, so the test relies
                // on the dictionary holding user names in upper case.
                ps.setString(1, "DMUSER");
                ps.setString(2, ActivitySchema.ACTIVITIES_TABLE);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(1, rs.getInt(1));
                }
            }
            // Each column is appended as "NAME TYPE;", in COLUMN_ID order, so the expected string
            // below checks names, types and order together. It ends with ';' and has no lengths,
            // because DATA_TYPE carries none.
            StringBuilder columns = new StringBuilder();
            try (PreparedStatement ps = conn.prepareStatement(
                     "select COLUMN_NAME, DATA_TYPE from ALL_TAB_COLUMNS where OWNER = ? and TABLE_NAME = ?"
                     + " order by COLUMN_ID")) {
                ps.setString(1, "DMUSER");
                ps.setString(2, ActivitySchema.ACTIVITIES_TABLE);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        columns.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(';');
                    }
                }
            }
            assertEquals("NAME VARCHAR2;TYPE VARCHAR2;ACTIVITY XMLTYPE;COMMENTS VARCHAR2;CREATION_DATE DATE;",
                         columns.toString());
        }
    }

    @Test
    public void knownUserWithWrongPasswordIsRefused() throws Exception {
        DM4JConnectionManager.initialize("mem", "1521", "ACTLOGIN", false, "dmuser",
                                         "secret".toCharArray(), Locale.US);
        DM4JConnectionManager.getDbConnection().close();
        // Only the password differs from the login that just worked, so the refusal can only come
        // from the wrong password.
        DM4JConnectionManager.initialize("mem", "1521", "ACTLOGIN", false, "dmuser",
                                         "wrong".toCharArray(), Locale.US);
        try {
            DM4JConnectionManager.getDbConnection();
            fail("logged in with a wrong password");
        } catch (SQLException e) {
            assertEquals(1017, e.getErrorCode());
        }
    }
}
