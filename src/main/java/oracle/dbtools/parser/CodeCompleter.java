package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.util.Util;

/**
 * Works out which grammar symbols fit at the caret. The caller puts the tokens around the caret in
 * fragment, with auxiliary tokens at the caret whose chart cells it fills with every symbol that
 * may stand there, and the chart in matrix. evaluate parses and keeps the tree (root) and the
 * symbols the parse gives the caret's cell (symbols); reduce drops the last auxiliary token of
 * the run at the caret and evaluates again.
 */
public class CodeCompleter {
    public List<LexerToken> fragment;
    public Matrix matrix;
    public ParseNode root;
    public Set<Integer> symbols = new TreeSet<Integer>();

    public void evaluate(int cursorpos) {
        int n = fragment.size();
        // closure takes one past the token count.
        CYK.closure(matrix, 0, n + 1, null);
        root = CYK.forest(n, matrix);
        symbols = new TreeSet<Integer>();
        // Only nodes that cover exactly the caret's token are used; their content is what the
        // parse picked there in context.
        for (ParseNode node : root.descendants()) {
            if (node.from == cursorpos && node.to == cursorpos + 1) {
                symbols.addAll(node.content());
            }
        }
        // If the tree has no node for the caret's token, for example because it fell outside every
        // parsed piece, the whole chart cell is used.
        if (symbols.isEmpty()) {
            int[] cell = matrix.get(Util.pair(cursorpos, cursorpos + 1));
            if (cell != null) for (int s : cell) symbols.add(s);
        }
    }

    public void reduce(int cursorpos) {
        // Assumes the caret token starts a run of auxiliary tokens. The last token of that run is
        // removed, and only one-token cells are carried over, those after it moving down by one;
        // evaluate rebuilds the longer cells.
        int last = cursorpos;
        while (last + 1 < fragment.size() && fragment.get(last + 1).type == Token.AUXILIARY) last++;
        // a list of its own: the earlier candidates keep theirs, which their trees index
        fragment = new ArrayList<LexerToken>(fragment);
        fragment.remove(last);
        Matrix reduced = new Matrix();
        for (int i = 0; i < fragment.size(); i++) {
            reduced.put(Util.pair(i, i + 1), matrix.get(Util.pair(i < last ? i : i + 1, (i < last ? i : i + 1) + 1)));
        }
        matrix = reduced;
        evaluate(cursorpos);
    }

    /** the number of tokens of the largest parsed piece that holds the caret */
    public int weightedLength(int cursorpos) {
        int cover = maxCover(root, cursorpos);
        return Util.Y(cover) - Util.X(cover);
    }

    /** the interval, as Util.pair, of the largest parsed piece of the tree that holds pos */
    public static int maxCover(ParseNode root, int pos) {
        // A root with symbols parsed the whole text, so it covers the caret.
        if (!root.isAuxiliary()) return Util.pair(root.from, root.to);
        for (ParseNode c : root.children()) {
            if (c.from <= pos && pos < c.to) return Util.pair(c.from, c.to);
        }
        // A caret that lies in no parsed piece counts as one token.
        return Util.pair(pos, pos + 1);
    }

    /** the symbols that can begin a text derived from the symbol, the symbol included */
    public static Set<Integer> startingSymbols(int symbol) {
        Set<Integer> result = new TreeSet<Integer>();
        LinkedList<Integer> todo = new LinkedList<Integer>();
        todo.add(symbol);
        while (!todo.isEmpty()) {
            int s = todo.removeFirst();
            // Symbols already seen are skipped, which ends cycles such as A : A B.
            if (!result.add(s)) continue;
            // Only the left symbol is followed. Empty alternatives were folded away, so no left
            // symbol of a Chomsky rule derives empty text.
            for (CYK.ChomskiTuple r : CYK.rules) {
                if (r.head == s) todo.add(r.rhs0);
            }
        }
        return result;
    }

    /** the keywords (without quotes) that can begin a text derived from the symbol */
    public static Set<String> startingKeywords(int symbol) {
        Set<String> result = new TreeSet<String>();
        for (int s : startingSymbols(symbol)) {
            if (isWordKeyword(s)) result.add(CYK.allSymbols[s].substring(1, CYK.allSymbols[s].length() - 1));
        }
        return result;
    }

    /**
     * A quoted symbol whose first inner character is a letter; operators such as '(' are left out.
     */
    private static boolean isWordKeyword(int s) {
        String name = CYK.allSymbols[s];
        return name.length() > 2 && name.startsWith("'") && Character.isLetter(name.charAt(1));
    }

    /** every keyword symbol and identifier */
    public static Set<Integer> allKeywordsPlusId() {
        Set<Integer> result = new TreeSet<Integer>();
        for (int s = 0; s < CYK.allSymbols.length; s++) {
            if (isWordKeyword(s)) result.add(s);
        }
        result.add(CYK.symbolIndexes.get("identifier"));
        return result;
    }

    /** the keyword symbols that begin with the typed prefix, and identifier */
    public Set<Integer> allKeywordsPlusId(String partial) {
        Set<Integer> result = new TreeSet<Integer>();
        for (Map.Entry<String, Integer> e : CYK.symbolIndexes.entrySet()) {
            // The opening quote is dropped and the prefix is upper-cased to match the upper-case
            // grammar keywords. An empty prefix matches every keyword.
            if (isWordKeyword(e.getValue()) && e.getKey().substring(1).startsWith(partial.toUpperCase())) result.add(e.getValue());
        }
        result.add(CYK.symbolIndexes.get("identifier"));
        return result;
    }

    /** every symbol of the grammar */
    public static Set<Integer> allSymbols() {
        Set<Integer> result = new TreeSet<Integer>();
        for (int s = 0; s < CYK.allSymbols.length; s++) result.add(s);
        return result;
    }
}
