package oracle.dbtools.parser;

/**
 * One entry of the chart: a grammar symbol found over the token interval [from,to). CYK.closure
 * reports the entries it finds, by interval length, to a caller that asks for them.
 */
public class Node implements Comparable<Node> {
    public final int from;
    public final int to;
    public final int symbol;

    public Node(int from, int to, int symbol) {
        this.from = from;
        this.to = to;
        this.symbol = symbol;
    }

    /**
     * Orders by start, then end, then symbol; the subtractions are of non-negative values.
     */
    public int compareTo(Node o) {
        if (from != o.from) return from - o.from;
        if (to != o.to) return to - o.to;
        return symbol - o.symbol;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node && compareTo((Node) o) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal nodes hash alike.
        return (from * 31 + to) * 31 + symbol;
    }

    @Override
    public String toString() {
        return CYK.allSymbols[symbol] + "[" + from + "," + to + ")";
    }
}
