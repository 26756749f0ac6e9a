/*
 * Checks that ScriptRunner.main runs a script given as a user/password@host:port:sid string plus
 * an @file argument. The script describes a schema-qualified table and then queries it. Finding
 * the column name and its type in the captured output proves the DESCRIBE ran. Finding the
 * inserted value 42 proves the run continued to the next command.
 */
package oracle.dbtools.raptor.scriptrunner;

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

public class ScriptRunnerMainTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The command-line runner describes a table named with its schema, then goes on to the next command. */
    @Test
    public void describesSchemaTableAndRunsOn() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:MAINRUN", "RUNUSER", "pw")) {
            c.createStatement().execute("create table desc_me (amount_col number)");
            c.createStatement().execute("insert into desc_me values (42)");
            File script = dir.newFile("s.sql");
            Files.writeString(script.toPath(), "DESC RUNUSER.DESC_ME\nselect amount_col from desc_me;\n");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            PrintStream old = System.out;
            // System.out is swapped only while main runs; the finally block restores it so later
            // tests print normally.
            System.setOut(new PrintStream(bytes, true));
            try {
                ScriptRunner.main(new String[] {"RUNUSER/pw@mem:1521:MAINRUN", "@" + script.getPath()});
            } finally {
                System.setOut(old);
            }
            String out = bytes.toString();
            // Passing the whole captured output as the message shows everything printed when the
            // check fails.
            assertTrue(out, out.contains("AMOUNT_COL") && out.contains("NUMBER"));
            assertTrue(out, out.contains("42"));
        }
    }
}
