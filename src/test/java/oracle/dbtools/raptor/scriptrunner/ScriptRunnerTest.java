/*
 * Runs short scripts through ScriptRunner on direct JDBC connections, then checks the text it
 * prints or the state it leaves in the database. Most tests go through run, which installs the
 * connection resolver and the script row limit and uses the ORCL service. Tests that need their
 * own setup, such as autocommit off or a second session, build the runner themselves, several on a
 * service of their own. Tests that share a service create tables under different names. Output
 * goes through a BufferedOutputStream over a byte array and is read only after run returns.
 */
package oracle.dbtools.raptor.scriptrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ScriptRunnerTest {
    /** A two-statement script creates a table and fills it, and reports each step. */
    @Test
    public void runsTwoStatementScript() throws Exception {
        // Loads the Oracle driver so DriverManager can find it for the URL below.
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "SCRIPTTEST", "pw")) {
            ScriptRunner runner = new ScriptRunner("create table runner_t (n number);\ninsert into runner_t values (42);\n", conn);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            runner.setOut(new BufferedOutputStream(bytes));
            runner.setScriptRunnerContext(new ScriptRunnerContext());
            runner.run();
            // Reading here relies on run having flushed the buffered stream into bytes.
            String out = bytes.toString(StandardCharsets.UTF_8.name());
            // Each statement reports its own line: CREATE succeeded. for the table and 1 row
            // inserted for the insert.
            assertTrue(out, out.contains("CREATE succeeded."));
            assertTrue(out, out.contains("1 row inserted"));
            try (ResultSet rs = conn.createStatement().executeQuery("select n from runner_t")) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }

    /** CREATE VIEW commits itself, its text as written too: another session sees that text in ALL_VIEWS. */
    @Test
    public void createViewTextIsCommitted() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:VIEWTXT", "SCRIPTTEST", "pw");
             Connection other = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:VIEWTXT", "SCRIPTTEST", "pw")) {
            // With autocommit off, only the commit done by the DDL itself can make the view
            // visible to the second session.
            conn.setAutoCommit(false);
            ScriptRunner runner = new ScriptRunner("create table vt (n number);\ncreate view vt_v as select n from vt where n > 1;\n", conn);
            runner.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
            runner.setScriptRunnerContext(new ScriptRunnerContext());
            runner.run();
            try (ResultSet rs = other.createStatement().executeQuery("select text from all_views where view_name = 'VT_V'")) {
                assertTrue(rs.next());
                // The stored text must equal the script's query exactly, with no semicolon or
                // newline after it.
                assertEquals("select n from vt where n > 1", rs.getString(1));
            }
        }
    }

    /** DESCRIBE finds a table of the current schema (its query asks SYS_CONTEXT for the schema). */
    @Test
    public void describesTableOfCurrentSchema() throws Exception {
        // desc_t is created in the connecting user's schema, SCRIPTTEST.
        String out = run("create table desc_t (n number, s varchar2(10));\ndesc desc_t\n");
        assertTrue(out, out.contains("VARCHAR2(10)"));
    }

    /** DESCRIBE's Name and Type columns are as wide as the server's (128), not thousands of characters. */
    @Test
    public void describeColumnsAreNarrow() throws Exception {
        String out = run("create table desc_w (n number, s varchar2(10));\ndesc desc_w\n");
        String heading = out.substring(out.indexOf("Name"));
        // A Name column 128 wide plus one separating space puts Null at offset 129.
        assertEquals(129, heading.indexOf("Null"));
        // The whole heading line must stay under 300 characters.
        assertTrue(heading, heading.indexOf('\n') < 300);
    }

    /** A sum and a count print as plain numbers, the count under its own heading. */
    @Test
    public void printsSumAndCountPlainly() throws Exception {
        StringBuilder script = new StringBuilder("create table sum_t (n number);\n");
        // Ten rows of 10 give a sum of 100 and a count of 10.
        for (int i = 0; i < 10; i++) {
            script.append("insert into sum_t values (10);\n");
        }
        String out = run(script + "select sum(n) from sum_t;\nselect count(*) from sum_t;\n");
        // Each number starts a line and is followed by padding; E+ would mean scientific notation.
        assertTrue(out, out.contains("\n100 ") && out.contains("\nCOUNT(*) ") && out.contains("\n10 "));
        assertFalse(out, out.contains("E+"));
    }

    /** A date prints in the session's timestamp format (DD-MON-RR HH.MI.SSXFF AM: X is the decimal character). */
    @Test
    public void printsSysdate() throws Exception {
        String out = run("select sysdate from dual;\n");
        // SYSDATE has no fractional seconds, so after the period decimal character the fraction
        // prints as six zeros, following two-digit day, three-letter month, two-digit year and
        // period-separated time.
        assertTrue(out, out.matches("(?s).*\\d\\d-[A-Z]{3}-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.0{6} [AP]M.*"));
    }

    /** WHENEVER SQLERROR EXIT with an exit code and ROLLBACK rolls back the script's pending work. */
    @Test
    public void wheneverExitCodeRollbackRollsBack() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:WHENEVER", "SCRIPTTEST", "pw")) {
            // The table is created while autocommit is still on, so it survives the rollback.
            conn.createStatement().execute("create table wh_t (n number)");
            conn.setAutoCommit(false);
            // The first insert succeeds and stays pending. The second fails on a missing table,
            // which triggers the exit with rollback, so the count below must be 0.
            ScriptRunner runner = new ScriptRunner("whenever sqlerror exit 1 rollback\ninsert into wh_t values (1);\n"
                    + "insert into no_such_table values (1);\n", conn);
            runner.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
            runner.setScriptRunnerContext(new ScriptRunnerContext());
            runner.run();
            try (ResultSet rs = conn.createStatement().executeQuery("select count(*) from wh_t")) {
                assertTrue(rs.next());
                assertEquals(0, rs.getInt(1));
            }
        }
    }

    /** A literal over several lines, in a statement with a '--' comment, is stored as written. */
    @Test
    public void keepsMultiLineLiteralBesideComment() throws Exception {
        // The literal holds a, two newlines and b. The select turns newlines into / and spaces
        // into _, so an intact value prints as a//b on one line.
        String out = run("create table lit_t (s varchar2(20));\ninsert into lit_t -- note\nvalues ('a\n\nb');\n"
                + "select replace(replace(s, chr(10), '/'), ' ', '_') as v from lit_t;\n");
        assertTrue(out, out.contains("a//b"));
    }

    /** SPOOL writes to the file named as written, capitals included. */
    @Test
    public void spoolsToTheNameAsWritten() throws Exception {
        // The file name is mixed case, so a spool that changed its case would leave this file
        // missing.
        File file = new File(Files.createTempDirectory("spool").toFile(), "Spool_Out.lst");
        // 6 * 7 gives 42, the value looked for in the spooled file.
        run("spool " + file.getPath() + "\nselect 6 * 7 as answer from dual;\nspool off\n");
        assertTrue(file.exists());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("42"));
    }

    /** The finished flag stays false until the last command of the script has run. */
    @Test
    public void finishedOnlyAfterLastCommand() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:FINISHED", "SCRIPTTEST", "pw")) {
            ScriptRunner runner = new ScriptRunner("create table fin_t (n number);\ninsert into fin_t values (1);\n", conn);
            ByteArrayOutputStream whileRunning = new ByteArrayOutputStream();
            // Bytes reach this stream only when the buffer flushes, and are kept only while
            // finished is false. Finding 1 row inserted therefore shows the last command's output
            // was flushed before the flag was set.
            runner.setOut(new BufferedOutputStream(new OutputStream() {
                public void write(int b) {
                    if (!runner.finished) {
                        whileRunning.write(b);
                    }
                }
            }));
            runner.setScriptRunnerContext(new ScriptRunnerContext());
            runner.run();
            String out = whileRunning.toString(StandardCharsets.UTF_8.name());
            assertTrue(out, out.contains("1 row inserted"));
            assertTrue(runner.finished);
        }
    }

    /** A connection name whose login fails leaves the command runner on its connection and that connection's name. */
    @Test
    public void failedConnectionLookupKeepsNameAndConnection() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        if (DBUtil.getConnectionResolver() == null) {
            DBUtil.setConnectionResolver(Connections.getInstance());
        }
        Properties p = new Properties();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:ORCL");
        p.setProperty("user", "SCRIPTTEST");
        // The stored password differs from the pw used for the direct connection, so logging in by
        // this name fails.
        p.setProperty("password", "wrong");
        DatabaseConnections.getInstance().addConnection("badlogin", p);
        String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "badlogin").getQualifiedName();
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "SCRIPTTEST", "pw")) {
            SQL sql = new SQL(null, null);
            sql.setConn(conn);
            String before = sql.getConnName();
            // Switching to the name whose login fails must leave both the connection and the name
            // as they were set before.
            sql.setConnName(name);
            assertSame(conn, sql.getConn());
            assertEquals(before, sql.getConnName());
        } finally {
            // Removes the connection entry even on failure so later tests do not see it.
            DatabaseConnections.getInstance().removeConnection("badlogin");
        }
    }

    /** Runs a script as the IDE's script runner does (its connection resolver set, results printed). */
    private static String run(String script) throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        if (DBUtil.getConnectionResolver() == null) {
            DBUtil.setConnectionResolver(Connections.getInstance());
        }
        // Applies the script row limit from the configuration before the run.
        ResultSetFormatter.setMaxRows(DBConfig.getInstance().getInt(DBConfig.MAXSCRIPTROWS));
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "SCRIPTTEST", "pw")) {
            ScriptRunner runner = new ScriptRunner(script, conn);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            runner.setOut(new BufferedOutputStream(bytes));
            runner.setScriptRunnerContext(new ScriptRunnerContext());
            runner.run();
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
