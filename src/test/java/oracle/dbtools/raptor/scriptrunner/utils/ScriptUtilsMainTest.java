/*
 * Runs ScriptUtils.main with a connect string and an @script path, then inspects the captured
 * standard output. The query must print the value 42 together with its row count. The prompt
 * placed after the schema-qualified DESCRIBE must also print, which shows the run went past it.
 */
package oracle.dbtools.raptor.scriptrunner.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptUtilsMainTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** ScriptUtils' command line prints a SELECT's rows and describes a table named with its schema. */
    @Test
    public void printsRowsAndDescribes() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:UTILRUN", "UTILUSER", "pw")) {
            c.createStatement().execute("create table util_t (amount_col number)");
            c.createStatement().execute("insert into util_t values (42)");
            File script = dir.newFile("s.sql");
            // Order matters: the prompt comes last, so seeing its text proves the DESC did not
            // stop the script.
            Files.writeString(script.toPath(), "select amount_col from util_t;\nDESC UTILUSER.UTIL_T\nprompt after desc\n");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            PrintStream old = System.out;
            // Output goes to the buffer only while main runs; finally puts the real stream back
            // even on failure.
            System.setOut(new PrintStream(bytes, true));
            try {
                ScriptUtils.main(new String[] {"UTILUSER/pw@mem:1521:UTILRUN", "@" + script.getPath()});
            } finally {
                System.setOut(old);
            }
            String out = bytes.toString();
            // Requiring both the value and the row count checks that the query's rows and its
            // summary line were printed.
            assertTrue(out, out.contains("42") && out.contains("1 row selected"));
            assertTrue(out, out.contains("after desc"));
        }
    }
}
