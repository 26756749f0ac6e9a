/*
 * Builds one anonymous block from a single DROP VIEW statement with two handled exception names.
 * It then checks that the block's text holds the word EXCEPTION exactly once, so both handlers
 * fall under one section.
 */
package oracle.dmt.dm4j.sql;

import static org.junit.Assert.assertEquals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The anonymous blocks the transform packages are made of, as text.
 */
public class PLSQLAnonymousBlockTest {

    @Test
    public void handledExceptionsShareOneExceptionSection() {
        String block = new PLSQLAnonymousBlock(
                new StringBuffer[] { new StringBuffer("DROP VIEW V1") }, new String[0],
                new String[] { "object_not_found", "no_data_found" }, new boolean[] { true }, true).getResult();
        // The match ignores case and needs whole words, so the handler names themselves, such as
        // no_data_found, are never counted.
        Matcher m = Pattern.compile("(?i)\\bEXCEPTION\\b").matcher(block);
        int sections = 0;
        while (m.find()) {
            sections++;
        }
        assertEquals(block, 1, sections);
    }
}
