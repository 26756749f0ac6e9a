/*
 * Runs a two-command script through ScriptRunner.main against an in-memory database URL and
 * captures everything it prints to System.out. It then checks alignment by comparing character
 * offsets: each value in a data line must start at the same index as its heading in the header
 * line. The helper lineWith picks the lines to compare by their text, so each header and row must
 * hold fragments that no earlier line holds.
 */
package oracle.dbtools.raptor.scriptrunner;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptOutputColumnsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Returns the first line, in output order, that contains every given fragment. When several
     * lines match, the earliest wins; when none match, the test fails with the whole output in the
     * message.
     */
    private static String lineWith(List<String> lines, String... texts) {
        for (String l : lines) {
            if (Arrays.stream(texts).allMatch(l::contains)) {
                return l;
            }
        }
        throw new AssertionError("no line with " + Arrays.toString(texts) + " in " + lines);
    }

    /** The command-line runner's DESCRIBE and query output put each value under its heading. */
    @Test
    public void valuesStandUnderTheirHeadings() throws Exception {
        Class.forName("oracle.jdbc.OracleDriver");
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:COLRUN", "COLUSER", "pw")) {
            c.createStatement().execute("create table col_t (empno number(4) not null, ename varchar2(10), sal number(7,2))");
            c.createStatement().execute("insert into col_t values (7369, 'SMITH', 800)");
            File script = dir.newFile("s.sql");
            Files.writeString(script.toPath(), "DESC COL_T\nselect empno, ename, sal from col_t;\n");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            PrintStream old = System.out;
            // Autoflush pushes each println into the buffer. System.out is global, so the finally
            // block must restore it even if main throws.
            System.setOut(new PrintStream(bytes, true));
            try {
                ScriptRunner.main(new String[] {"COLUSER/pw@mem:1521:COLRUN", "@" + script.getPath()});
            } finally {
                System.setOut(old);
            }
            List<String> lines = Arrays.asList(bytes.toString().split("\n"));
            // Only the DESCRIBE header matches, because contains is case-sensitive and the EMPNO
            // row's "NOT NULL" has no "Null".
            String head = lineWith(lines, "Null");
            String empno = lineWith(lines, "NOT NULL");
            String ename = lineWith(lines, "VARCHAR2(10)");
            // The first argument is the failure message, so a mismatch prints the offending line.
            // For example, if "Null" starts at column 32 of the header, "NOT NULL" must also start
            // at 32.
            assertEquals(empno, head.indexOf("Null"), empno.indexOf("NOT NULL"));
            assertEquals(empno, head.indexOf("Type"), empno.indexOf("NUMBER(4)"));
            assertEquals(ename, head.indexOf("Type"), ename.indexOf("VARCHAR2(10)"));
            // No DESCRIBE line holds both ENAME and SAL, so this picks the query's heading line.
            String qhead = lineWith(lines, "ENAME", "SAL");
            // The inserted name appears only in the query row, which identifies that line.
            String row = lineWith(lines, "SMITH");
            assertEquals(row, qhead.indexOf("ENAME"), row.indexOf("SMITH"));
            assertEquals(row, qhead.indexOf("SAL"), row.indexOf("800"));
        }
    }
}
