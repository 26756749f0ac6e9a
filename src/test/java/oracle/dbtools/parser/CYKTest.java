/*
 * Tests the CYK parser and the identifier lookup built on it. A shared helper turns a lexed
 * statement into a parse tree. One test checks that a query's root covers every token; the other
 * checks the scope recorded for a declared PL/SQL variable.
 */
package oracle.dbtools.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.insight.IdentifiersDb;
import oracle.dbtools.util.Util;

import org.junit.Test;

public class CYKTest {
    /**
     * Builds the CYK matrix from the tokens, closes it over the full span from 0 to n + 1, and
     * extracts the parse forest's root.
     */
    private static ParseNode parse(List<LexerToken> tokens) {
        Matrix m = CYK.initArray1(tokens);
        int n = m.size();
        CYK.closure(m, 0, n + 1, null);
        return CYK.forest(n, m);
    }

    /** A query parses as one whole: the root spans every token and is a query specification. */
    @Test
    public void queryRootIsQuerySpecification() {
        List<LexerToken> tokens = LexerToken.parse("select e.ename, sal * 2 total from emp e where sal > 1000 order by 2");
        ParseNode root = parse(tokens);
        // The root ending at tokens.size() means the whole input was parsed as one node.
        assertEquals(tokens.size(), root.to);
        assertFalse(root.isAuxiliary());
        assertTrue(root.contains(CYK.symbolIndexes.get("query_specification")));
        assertTrue(root.contains(CYK.symbolIndexes.get("sql_query_or_dml_stmt")));
    }

    /** Insight finds the variable a PL/SQL block declares, scoped to the block. */
    @Test
    public void blockVariableIsScopedToTheBlock() {
        List<LexerToken> tokens = LexerToken.parse("declare x number; begin x := x + 1; end;");
        // Maps each identifier node to its scope, with two token positions packed into one int.
        Map<ParseNode, Integer> ids = IdentifiersDb.instance.collectIdentifiers(parse(tokens));
        assertEquals(1, ids.size());
        ParseNode x = ids.keySet().iterator().next();
        assertEquals("x", x.content(tokens));
        int scope = ids.get(x);
        assertEquals(1, Util.X(scope));
        // The scope runs from token 1, the x after declare, to the last token, the final
        // semicolon.
        assertEquals(tokens.size() - 1, Util.Y(scope));
    }
}
