package oracle.dbtools.raptor.scriptrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class ScriptRunnerTest {
    /** A two-statement script creates a table and fills it, and reports each step. */
    @Test
    public void runsTwoStatementScript() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "SCRIPTTEST", "pw")) {
            ScriptRunner runner = new ScriptRunner("create table runner_t (n number);\ninsert into runner_t values (42);\n", conn);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            runner.setOut(new BufferedOutputStream(bytes));
            runner.setScriptRunnerContext(new ScriptRunnerContext());
            runner.run();
            String out = bytes.toString(StandardCharsets.UTF_8.name());
            assertTrue(out, out.contains("CREATE succeeded."));
            assertTrue(out, out.contains("1 row inserted"));
            try (ResultSet rs = conn.createStatement().executeQuery("select n from runner_t")) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }
}
