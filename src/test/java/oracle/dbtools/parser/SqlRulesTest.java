package oracle.dbtools.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SqlRulesTest {
    /** A BNF page is tokenized: tags and blanks are dropped, and a bold keyword run gives one quoted token per word. */
    @Test
    public void bnfPageIsTokenized() {
        List<String> contents = new ArrayList<String>();
        for (LexerToken t : SqlRules.parse("<pre><b>ORDER BY</b> expr [, expr ]...</pre>")) {
            contents.add(t.content);
        }
        assertEquals(Arrays.asList("'ORDER'", "'BY'", "expr", "[", "','", "expr", "]", "..."), contents);
    }

    /** A bold double bar gives one bar token. */
    @Test
    public void boldDoubleBarIsOneToken() {
        List<String> contents = new ArrayList<String>();
        for (LexerToken t : SqlRules.parse("<pre>expr <b>||</b> expr</pre>")) {
            contents.add(t.content);
        }
        assertEquals(Arrays.asList("expr", "'|'", "expr"), contents);
    }
}
