package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A node of a parse tree: the token interval [from,to) and the grammar symbols that derive it.
 * A node without symbols is auxiliary: the root of a text that does not parse as one whole, whose
 * children are the parsed pieces. When topLevel is set (by a caller that parsed the pieces
 * itself), it holds the children.
 */
public class ParseNode implements Comparable<ParseNode> {
    public int from;
    public int to;
    public Set<ParseNode> topLevel = null;
    private final Set<Integer> m_content = new TreeSet<Integer>();
    /**
     * Kept ordered by compareTo: left to right, and the longer child first when two start
     * together. Two children with the same interval and symbols are kept as one.
     */
    private final Set<ParseNode> m_children = new TreeSet<ParseNode>();

    /**
     * A negative symbol means none; with both negative the node is auxiliary.
     */
    public ParseNode(int from, int to, int symbol1, int symbol2) {
        this.from = from;
        this.to = to;
        if (symbol1 >= 0) m_content.add(symbol1);
        if (symbol2 >= 0) m_content.add(symbol2);
    }

    void addContent(int symbol) {
        m_content.add(symbol);
    }

    void addChild(ParseNode child) {
        m_children.add(child);
    }

    /** the grammar symbols of this node */
    public Set<Integer> content() {
        return m_content;
    }

    /** the text of the node's tokens, separated by blanks */
    public String content(List<LexerToken> tokens) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            if (i > from) sb.append(' ');
            sb.append(tokens.get(i).content);
        }
        return sb.toString();
    }

    public boolean contains(int symbol) {
        return m_content.contains(symbol);
    }

    public boolean isAuxiliary() {
        return m_content.isEmpty();
    }

    public Set<ParseNode> children() {
        // A non-null topLevel replaces the children built by addChild.
        return topLevel != null ? topLevel : m_children;
    }

    /** this node and all nodes below it, parents before their children */
    public List<ParseNode> descendants() {
        List<ParseNode> all = new ArrayList<ParseNode>();
        LinkedList<ParseNode> todo = new LinkedList<ParseNode>();
        todo.add(this);
        while (!todo.isEmpty()) {
            ParseNode n = todo.removeFirst();
            all.add(n);
            // Children are put at the front, in order, so the walk is depth-first and a parent
            // comes before its children.
            todo.addAll(0, n.children());
        }
        return all;
    }

    /** the deepest node of this tree whose interval holds [x,y) and is larger, or null */
    public ParseNode parent(int x, int y) {
        // Null for a node that is exactly [x,y) or does not hold it, so the result is always a
        // strict ancestor of the interval.
        if (from > x || y > to || (from == x && to == y)) return null;
        for (ParseNode c : children()) {
            ParseNode p = c.parent(x, y);
            if (p != null) return p;
        }
        return this;
    }

    /** the nodes of this tree whose interval holds [x,y), innermost first */
    public List<ParseNode> intermediates(int x, int y) {
        LinkedList<ParseNode> path = new LinkedList<ParseNode>();
        ParseNode n = this;
        // Follows the first child that holds the interval; addFirst puts the innermost node first.
        while (n != null && n.from <= x && y <= n.to) {
            path.addFirst(n);
            ParseNode next = null;
            for (ParseNode c : n.children()) {
                if (c.from <= x && y <= c.to) {
                    next = c;
                    break;
                }
            }
            n = next;
        }
        return path;
    }

    /** shifts this tree by offset tokens */
    public void moveInterval(int offset) {
        for (ParseNode n : descendants()) {
            n.from += offset;
            n.to += offset;
        }
    }

    public void printTree() {
        printTree("");
    }

    private void printTree(String indent) {
        System.out.println(indent + this);
        for (ParseNode c : children()) {
            c.printTree(indent + "  ");
        }
    }

    public int compareTo(ParseNode o) {
        if (from != o.from) return from - o.from;
        // For the same start, the longer interval sorts first.
        if (to != o.to) return o.to - to;
        Iterator<Integer> i = m_content.iterator();
        Iterator<Integer> j = o.m_content.iterator();
        while (i.hasNext() && j.hasNext()) {
            int d = i.next() - j.next();
            if (d != 0) return d;
        }
        // When one content is a prefix of the other, the shorter sorts first.
        return i.hasNext() ? 1 : j.hasNext() ? -1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParseNode && compareTo((ParseNode) o) == 0;
    }

    @Override
    public int hashCode() {
        // Uses only the interval; nodes that compare equal share an interval, so they hash alike.
        return from * 31 + to;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[" + from + "," + to + ")");
        for (int s : m_content) {
            sb.append(' ').append(CYK.allSymbols[s]);
        }
        return sb.toString();
    }
}
