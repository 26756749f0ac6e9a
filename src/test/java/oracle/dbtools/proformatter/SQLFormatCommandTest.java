package oracle.dbtools.proformatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLFormatCommandTest {
    /** With the default settings keywords go upper case and each clause starts a line. */
    @Test
    public void formatsKeywordCaseAndClauseLines() {
        // The output breaks after the comma and before FROM, WHERE and AND, and spaces the '='.
        String out = new SQLFormatCommand().formatScript("select a,b from emp where a=1 and b=2");
        assertEquals("SELECT a,\n  b\nFROM emp\nWHERE a = 1\n  AND b = 2", out);
    }
}
