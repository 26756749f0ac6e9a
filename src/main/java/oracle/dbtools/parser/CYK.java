package oracle.dbtools.parser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.util.Util;

/**
 * CYK chart parser. The grammar is held in Chomsky form: each rule has one or two right-hand
 * symbols. At class load it is read from the grammar text plsql.bnf beside this class (rules
 * "head : symbols | ... ;" as PlsqlRules.parseBNFtext reads them; quoted symbols are keywords and
 * operators, identifier, digits and string_literal stand for those kinds of tokens). Empty
 * alternatives are folded into the rules that use them, and longer right-hand sides are split
 * with helper symbols named by the rest of the right-hand side, which parse trees never show.
 */
public class CYK {
    /** the Chomsky rules, the symbols by index and the indexes by symbol */
    public static Set<ChomskiTuple> rules;
    public static String[] allSymbols;
    public static Map<String, Integer> symbolIndexes;
    /** the quoted keyword and operator symbols */
    public static Set<String> keywords;
    /** for a symbol X, every symbol A with A =>* X through one-symbol rules, X included */
    public static Set<Integer>[] singleRhsRules;
    /** for a symbol B, the pairs {C, A} of the rules A : B C */
    public static int[][][] doubleRhsRules;

    private static final String GRAMMAR = "plsql.bnf";

    static {
        // The grammar is read once, when the class loads; a missing or unreadable plsql.bnf
        // becomes ExceptionInInitializerError, and the class cannot be used after that.
        try (InputStream in = CYK.class.getResourceAsStream(GRAMMAR)) {
            rules = getChomskyRules(PlsqlRules.parseBNFtext(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // This must come after getChomskyRules, which sets allSymbols as it goes; both tables are
        // sized by it and are built from the rules.
        singleRhsRules = filterSingleRhsRules();
        doubleRhsRules = filterDoubleRhsRules();
    }

    /** A rule head : rhs0 [rhs1] by symbol index; rhs1 is -1 for a one-symbol rule. */
    public static class ChomskiTuple implements Comparable<ChomskiTuple> {
        public final int head;
        public final int rhs0;
        public final int rhs1;

        public ChomskiTuple(int head, int rhs0, int rhs1) {
            this.head = head;
            this.rhs0 = rhs0;
            this.rhs1 = rhs1;
        }

        public int compareTo(ChomskiTuple o) {
            // Comparing by subtraction cannot overflow: indexes are never negative and rhs1 is
            // never below -1.
            if (head != o.head) return head - o.head;
            if (rhs0 != o.rhs0) return rhs0 - o.rhs0;
            return rhs1 - o.rhs1;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ChomskiTuple && compareTo((ChomskiTuple) o) == 0;
        }

        @Override
        public int hashCode() {
            return (head * 31 + rhs0) * 31 + rhs1;
        }

        @Override
        public String toString() {
            return allSymbols[head] + ": " + allSymbols[rhs0] + (rhs1 < 0 ? "" : " " + allSymbols[rhs1]);
        }
    }

    /**
     * Turns the rules into Chomsky form and numbers their symbols (setting allSymbols,
     * symbolIndexes and keywords).
     */
    public static Set<ChomskiTuple> getChomskyRules(Set<RuleTuple> tuples) {
        // symbols that derive the empty text
        Set<String> nullable = new TreeSet<String>();
        // Repeats until a whole pass adds no head. A rule with an empty right-hand side makes its
        // head nullable on the first pass, because all stays true.
        for (boolean changed = true; changed; ) {
            changed = false;
            for (RuleTuple r : tuples) {
                if (nullable.contains(r.head)) continue;
                boolean all = true;
                for (String s : r.rhs) all &= nullable.contains(s);
                if (all) changed |= nullable.add(r.head);
            }
        }
        // every rule without each combination of its nullable symbols, then split into pairs
        Set<List<String>> expanded = new java.util.LinkedHashSet<List<String>>();
        for (RuleTuple r : tuples) {
            List<List<String>> variants = new ArrayList<List<String>>();
            // Starts from one empty variant, and each nullable symbol doubles the variants. For A
            // : B C with C nullable this gives [B C] and [B], so k nullable symbols give up to 2^k
            // variants.
            variants.add(new ArrayList<String>());
            for (String s : r.rhs) {
                List<List<String>> next = new ArrayList<List<String>>();
                for (List<String> v : variants) {
                    List<String> with = new ArrayList<String>(v);
                    with.add(s);
                    next.add(with);
                    if (nullable.contains(s)) next.add(v);
                }
                variants = next;
            }
            for (List<String> v : variants) {
                // Empty variants are dropped because the chart has no empty rules, and A : A is
                // dropped because it adds nothing.
                if (v.isEmpty() || (v.size() == 1 && v.get(0).equals(r.head))) continue;
                String head = r.head;
                // A : B C D becomes A : B "C D" and "C D" : C D. The helper is named by the joined
                // tail, so rules that end the same way share one helper, and isHelper depends on
                // the blank.
                while (v.size() > 2) {
                    List<String> rest = v.subList(1, v.size());
                    String helper = String.join(" ", rest);
                    List<String> pair = new ArrayList<String>();
                    pair.add(head);
                    pair.add(v.get(0));
                    pair.add(helper);
                    expanded.add(pair);
                    head = helper;
                    v = new ArrayList<String>(rest);
                }
                List<String> rule = new ArrayList<String>();
                rule.add(head);
                rule.addAll(v);
                expanded.add(rule);
            }
        }
        // An index is the count of symbols seen before, so indexes follow first appearance: the
        // grammar's own symbols first, then the helpers.
        symbolIndexes = new TreeMap<String, Integer>();
        keywords = new TreeSet<String>();
        for (RuleTuple r : tuples) {
            index(r.head);
            for (String s : r.rhs) index(s);
        }
        for (List<String> rule : expanded) {
            for (String s : rule) index(s);
        }
        allSymbols = new String[symbolIndexes.size()];
        for (Map.Entry<String, Integer> e : symbolIndexes.entrySet()) {
            allSymbols[e.getValue()] = e.getKey();
        }
        Set<ChomskiTuple> result = new TreeSet<ChomskiTuple>();
        for (List<String> rule : expanded) {
            result.add(new ChomskiTuple(symbolIndexes.get(rule.get(0)), symbolIndexes.get(rule.get(1)),
                                        rule.size() > 2 ? symbolIndexes.get(rule.get(2)) : -1));
        }
        return result;
    }

    /**
     * Gives the symbol the next free index the first time it is seen; any symbol that starts with
     * a quote is also recorded in keywords.
     */
    private static void index(String symbol) {
        if (!symbolIndexes.containsKey(symbol)) {
            symbolIndexes.put(symbol, symbolIndexes.size());
            if (symbol.startsWith("'")) keywords.add(symbol);
        }
    }

    /** a helper symbol made when a rule is split; parse trees leave it out */
    static boolean isHelper(int symbol) {
        // Only a name joined from two or more symbols has a blank after its first character.
        return allSymbols[symbol].indexOf(' ') > 0;
    }

    /**
     * Each set starts with its own symbol. Then, for every rule A : X, everything above A is also
     * put above X, until a whole pass adds nothing.
     */
    @SuppressWarnings("unchecked")
    public static Set<Integer>[] filterSingleRhsRules() {
        Set<Integer>[] up = new Set[allSymbols.length];
        for (int i = 0; i < up.length; i++) {
            up[i] = new TreeSet<Integer>();
            up[i].add(i);
        }
        for (boolean changed = true; changed; ) {
            changed = false;
            for (ChomskiTuple r : rules) {
                if (r.rhs1 >= 0) continue;
                for (Integer a : new ArrayList<Integer>(up[r.head])) {
                    // r.head =>* ... so every symbol above r.head is also above r.rhs0
                    changed |= up[r.rhs0].add(a);
                }
            }
        }
        return up;
    }

    /**
     * Indexed by the left symbol so closure can walk the left cell's symbols; each entry is {right
     * symbol, head}.
     */
    public static int[][][] filterDoubleRhsRules() {
        List<List<int[]>> byLeft = new ArrayList<List<int[]>>();
        for (int i = 0; i < allSymbols.length; i++) byLeft.add(new ArrayList<int[]>());
        for (ChomskiTuple r : rules) {
            if (r.rhs1 >= 0) byLeft.get(r.rhs0).add(new int[] { r.rhs1, r.head });
        }
        int[][][] result = new int[allSymbols.length][][];
        for (int i = 0; i < result.length; i++) result[i] = byLeft.get(i).toArray(new int[0][]);
        return result;
    }

    /**
     * Keeps the order the set iterates in, so a TreeSet gives the sorted array that
     * Matrix.contains needs.
     */
    public static int[] toArray(Set<Integer> symbols) {
        int[] a = new int[symbols.size()];
        int i = 0;
        for (int s : symbols) a[i++] = s;
        return a;
    }

    /** The chart's one-token cells; a word is a keyword or, if it is none, an identifier. */
    public static Matrix initArray1(List<LexerToken> tokens) {
        return initArray(tokens, true);
    }

    /** The chart's one-token cells; a word is an identifier as well as a keyword. */
    public static Matrix initArray(List<LexerToken> tokens) {
        return initArray(tokens, false);
    }

    /**
     * Every token gets a cell, even an empty one, so the chart has as many one-token cells as
     * there are tokens.
     */
    private static Matrix initArray(List<LexerToken> tokens, boolean reserved) {
        Matrix m = new Matrix();
        int i = 0;
        for (LexerToken t : tokens) {
            Set<Integer> symbols = new TreeSet<Integer>();
            // The token is upper-cased before lookup, so a word matches only a grammar keyword
            // written in upper case, whatever case it was typed in.
            Integer keyword = symbolIndexes.get("'" + t.content.toUpperCase() + "'");
            String kind = null;
            switch (t.type) {
            case IDENTIFIER:
                // In reserved mode a word that is a keyword is not also an identifier; otherwise
                // it is both.
                if (keyword == null || !reserved) kind = "identifier";
                break;
            // A double-quoted name is only an identifier, even when its text matches a keyword.
            case DQUOTED_STRING:
                kind = "identifier";
                keyword = null;
                break;
            case QUOTED_STRING:
                kind = "string_literal";
                keyword = null;
                break;
            // A digits token keeps its keyword match, if any, as well as digits.
            case DIGITS:
                kind = "digits";
                break;
            case OPERATION:
                break;
            // Whitespace, comments and other kinds get no symbols.
            default:
                keyword = null;
            }
            if (keyword != null) symbols.addAll(singleRhsRules[keyword]);
            if (kind != null && symbolIndexes.containsKey(kind)) symbols.addAll(singleRhsRules[symbolIndexes.get(kind)]);
            m.put(Util.pair(i, i + 1), toArray(symbols));
            i++;
        }
        return m;
    }

    /**
     * Fills the chart for every interval [x,y) with from <= x < y < to. The one-token cells get
     * their one-symbol closure first. A non-null stats map receives, by interval length, the
     * entries found (sets of Node).
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void closure(Matrix m, int from, int to, Map stats) {
        // to is one past the last token, so closure(m, 0, tokens + 1, ...) covers every token.
        int n = to - 1;
        Map<Integer, BitSet> cells = new HashMap<Integer, BitSet>();
        for (int x = from; x < n; x++) {
            int[] cell = m.get(Util.pair(x, x + 1));
            if (cell == null) continue;
            BitSet b = new BitSet();
            // Closing the one-token cells here also closes cells the caller filled after
            // initArray, such as those of auxiliary tokens.
            for (int s : cell) for (int a : singleRhsRules[s]) b.set(a);
            store(m, cells, x, x + 1, b, stats);
        }
        // Lengths go up, so both halves of every split are finished before the interval that uses
        // them.
        for (int len = 2; len <= n - from; len++) {
            for (int x = from; x + len <= n; x++) {
                int y = x + len;
                BitSet heads = new BitSet();
                for (int k = x + 1; k < y; k++) {
                    BitSet left = cells.get(Util.pair(x, k));
                    BitSet right = cells.get(Util.pair(k, y));
                    // A missing cell means no symbol derives that piece.
                    if (left == null || right == null) continue;
                    for (int b = left.nextSetBit(0); b >= 0; b = left.nextSetBit(b + 1)) {
                        for (int[] ca : doubleRhsRules[b]) {
                            if (right.get(ca[0])) heads.set(ca[1]);
                        }
                    }
                }
                // Intervals with no symbol are never stored, so forest and tree see null for them.
                if (heads.isEmpty()) continue;
                BitSet b = new BitSet();
                for (int h = heads.nextSetBit(0); h >= 0; h = heads.nextSetBit(h + 1)) {
                    for (int a : singleRhsRules[h]) b.set(a);
                }
                store(m, cells, x, y, b, stats);
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void store(Matrix m, Map<Integer, BitSet> cells, int x, int y, BitSet b, Map stats) {
        if (b.isEmpty()) return;
        cells.put(Util.pair(x, y), b);
        // BitSet streams its bits in ascending order, so the stored arrays are sorted, as
        // Matrix.contains requires.
        m.put(Util.pair(x, y), b.stream().toArray());
        if (stats != null) {
            // stats is keyed by interval length; each length keeps its own set of Node.
            Set<Node> row = (Set<Node>) stats.get(y - x);
            if (row == null) {
                row = new TreeSet<Node>();
                stats.put(y - x, row);
            }
            for (int s = b.nextSetBit(0); s >= 0; s = b.nextSetBit(s + 1)) row.add(new Node(x, y, s));
        }
    }

    /**
     * The parse tree of tokens [0,n) from a filled chart. When no symbol derives all of them the
     * root is auxiliary and its children are the longest parsed pieces, from left to right.
     */
    public static ParseNode forest(int n, Matrix m) {
        Set<Integer> top = set(m.get(Util.pair(0, n)));
        if (!top.isEmpty()) {
            return tree(0, n, top, m);
        }
        ParseNode root = new ParseNode(0, n, -1, -1);
        for (int x = 0; x < n; ) {
            // Takes the longest parsed piece that starts at x, falling back to the single token. A
            // token with no symbols is skipped, and x still moves past it.
            int y = n;
            while (y > x + 1 && m.get(Util.pair(x, y)) == null) y--;
            Set<Integer> cell = set(m.get(Util.pair(x, y)));
            if (!cell.isEmpty()) root.addChild(tree(x, y, cell, m));
            x = y;
        }
        return root;
    }

    private static Set<Integer> set(int[] a) {
        Set<Integer> s = new TreeSet<Integer>();
        if (a != null) for (int i : a) s.add(i);
        return s;
    }

    /** the symbols of the cell reachable upwards from the given ones through one-symbol rules */
    private static Set<Integer> up(Set<Integer> symbols, Set<Integer> cell) {
        Set<Integer> s = new TreeSet<Integer>();
        for (int a : symbols) for (int b : singleRhsRules[a]) if (cell.contains(b)) s.add(b);
        return s;
    }

    /**
     * The symbols of the cell from the bottom ones up to the wanted ones through one-symbol rules
     * (all above the bottom when none is wanted); a token's own symbols (those no other symbol of
     * the cell gives) only when wanted. So a name after a dot is an identifier, not an expression.
     */
    private static Set<Integer> chain(Set<Integer> bottom, Set<Integer> wanted, Set<Integer> cell, boolean token) {
        Set<Integer> r = new TreeSet<Integer>();
        for (int s : up(bottom, cell)) {
            // own means s is one of the token's lowest symbols: s is not wanted and is not above
            // any other symbol of the cell.
            boolean reaches = false, own = token && !wanted.contains(s);
            for (int w : singleRhsRules[s]) reaches |= wanted.contains(w);
            // singleRhsRules[t] holds the symbols above t, so this line asks whether s is above t.
            for (int t : cell) own &= t == s || !singleRhsRules[t].contains(s);
            if (reaches && !own) r.add(s);
        }
        // If nothing leads to a wanted symbol, every symbol above the bottom ones is kept, so the
        // node still gets content.
        return r.isEmpty() ? up(bottom, cell) : r;
    }

    /**
     * The node of [x,y) for a parent that needs one of the wanted symbols there: the split whose
     * rules reach most wanted symbols is taken, and the children get the symbols those rules need.
     */
    private static ParseNode tree(int x, int y, Set<Integer> wanted, Matrix m) {
        Set<Integer> cell = set(m.get(Util.pair(x, y)));
        ParseNode node = new ParseNode(x, y, -1, -1);
        if (y == x + 1) {
            for (int s : chain(cell, wanted, cell, true)) if (!isHelper(s)) node.addContent(s);
            return node;
        }
        int bestK = -1, bestScore = -1;
        Set<Integer> bestHeads = null;
        for (int k = x + 1; k < y; k++) {
            Set<Integer> left = set(m.get(Util.pair(x, k)));
            Set<Integer> right = set(m.get(Util.pair(k, y)));
            if (left.isEmpty() || right.isEmpty()) continue;
            Set<Integer> heads = new TreeSet<Integer>();
            for (int b : left) for (int[] ca : doubleRhsRules[b]) if (right.contains(ca[0]) && cell.contains(ca[1])) heads.add(ca[1]);
            if (heads.isEmpty()) continue;
            Set<Integer> reached = up(heads, cell);
            reached.retainAll(wanted);
            // The comparison is strict, so on equal scores the leftmost split wins.
            if (reached.size() > bestScore) {
                bestScore = reached.size();
                bestK = k;
                bestHeads = heads;
            }
        }
        for (int s : chain(bestHeads == null ? cell : bestHeads, wanted, cell, false)) if (!isHelper(s)) node.addContent(s);
        // If no split produced a symbol of the cell, the node is a leaf with whatever chain gave
        // it.
        if (bestHeads == null) return node;
        // only the rules whose head leads to a wanted symbol, if there are such
        Set<Integer> useful = new TreeSet<Integer>();
        for (int h : bestHeads) {
            Set<Integer> r = up(java.util.Collections.singleton(h), cell);
            r.retainAll(wanted);
            if (!r.isEmpty()) useful.add(h);
        }
        // If no head leads to a wanted symbol, all heads of the chosen split are kept, so the
        // children still get wanted symbols.
        if (useful.isEmpty()) useful = bestHeads;
        Set<Integer> left = set(m.get(Util.pair(x, bestK)));
        Set<Integer> right = set(m.get(Util.pair(bestK, y)));
        Set<Integer> wantLeft = new TreeSet<Integer>(), wantRight = new TreeSet<Integer>();
        for (int b : left) for (int[] ca : doubleRhsRules[b]) {
            if (right.contains(ca[0]) && useful.contains(ca[1])) {
                wantLeft.add(b);
                wantRight.add(ca[0]);
            }
        }
        for (ParseNode child : new ParseNode[] { tree(x, bestK, wantLeft, m), tree(bestK, y, wantRight, m) }) {
            // A node whose symbols were all helpers has no content; its children are lifted into
            // this node, which is why helpers never show in a tree. An auxiliary node with no
            // children is still added as a child.
            if (child.isAuxiliary() && !child.children().isEmpty()) {
                for (ParseNode c : child.children()) node.addChild(c); // a helper symbol's node
            } else {
                node.addChild(child);
            }
        }
        return node;
    }

    public static void print(Matrix m) {
        for (Map.Entry<Integer, int[]> e : m.entrySet()) {
            StringBuilder sb = new StringBuilder("[" + Util.X(e.getKey()) + "," + Util.Y(e.getKey()) + ")");
            for (int s : e.getValue()) sb.append(' ').append(allSymbols[s]);
            System.out.println(sb);
        }
    }

    public static void printSelectedChomskiRules(String head) {
        for (ChomskiTuple r : rules) {
            if (allSymbols[r.head].equals(head)) System.out.println(r);
        }
    }
}
