/*
 * Keeps the editor's fold regions for PL/SQL text in step with a background parser. When the
 * parser reports a new result, stateChanged builds a fresh block tree by walking the parse tree
 * with walkParseTree. Each new block takes its expanded state from a matching block in the old
 * tree. Between parses, reload moves existing block offsets by the length of an edit. Offsets
 * taken from parser tokens are moved past the parser's increment ranges before use. Each
 * TypedFoldingBlock records the grammar symbol that produced it, so callers can fold or unfold
 * blocks of one kind.
 */
package oracle.dbtools.raptor.plsql.folding;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.ParserEventListener;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.editor.folding.DefaultFoldingBlock;
import oracle.javatools.editor.language.NumberRange;

public class PlSqlFoldingModel extends DefaultCodeFoldingModel implements ParserEventListener {
    /**
     * Supplies the parsed text, its token list, the parse tree and the increment ranges that every
     * block computation reads.
     */
    BackgroundParser parser;
    
    public PlSqlFoldingModel(BasicDocument document, BackgroundParser parser) {
        super(document);
        this.parser=parser;
        // Registers the model so that each parser result reaches stateChanged.
        parser.addParserEventListener(this);
        TextBuffer tb = getDocument().getTextBuffer();
        tb.readLock();
        // The first root spans the whole buffer under a read lock; type -1 marks it as a root, not
        // a grammar block.
        setRoot(new TypedFoldingBlock(0,tb.getLength(),"",-1));
        tb.readUnlock();
    }
    
    /**
     * Shifts the current blocks to follow an edit of length characters at offset from, with a
     * negative length for a removal. Nothing is shifted until the parser has produced a tree.
     */
    public void reload(int from, int length) {
        if (parser.output==null) return;
        updateFoldingBlock((TypedFoldingBlock) getRoot(), from, length);
        super.reload();
    }
    
    /**
     * Moves every start or end at or after from by length, recursing through all descendants. For
     * example, inserting 3 characters at offset 100 turns [50,200) into [50,203) and [120,180)
     * into [123,183). A block that straddles the edit point only grows.
     */
    public static void updateFoldingBlock(TypedFoldingBlock bl, int from, int length) {
        if (bl.getStartOffset()>=from)
            bl.setStartOffset(bl.getStartOffset()+length);
        if (bl.getEndOffset()>=from)
            bl.setEndOffset(bl.getEndOffset()+length);
        Iterator it = bl.getChildren();
        while (it.hasNext()) {
            TypedFoldingBlock b = (TypedFoldingBlock) it.next();
            updateFoldingBlock(b, from, length);
        }
    }
    
    /**
     * Grammar symbol ids are looked up once per model. The plugin's menus compare block types
     * against these same fields.
     */
    final int basic_decl_item = BackgroundParser.translateSymbol("basic_decl_item");
    final int compilation     = BackgroundParser.translateSymbol("compilation_unit");
    final int body            = BackgroundParser.translateSymbol("body");
    final int stmt            = BackgroundParser.translateSymbol("stmt");
    
    // creates a folding block for every declaration, compilation unit, body
    // and statement node spanning more than two lines;
    // blocks found in its subtree become its children
    void walkParseTree(String s, LineMap lm, ParseNode node, TypedFoldingBlock current, TypedFoldingBlock prevRoot) {
        TypedFoldingBlock newNode = current;
        int type = -1;
        if (node==null) return;
        // The loop does not stop at a match, so when a node carries several of the four symbols,
        // the last one listed wins.
        for (Integer i: node.content()) {
            if (i==basic_decl_item) {
                type = i;
                continue;
            } else if (i==compilation) {
                type = i;
                continue;
            } else if (i==body) {
                type = i;
                continue;
            } else if (i==stmt) {
                type = i;
                continue;
            }
        }
        if (type>=0) {
            // ind keeps the unadjusted offset into the parsed text for slicing the label, while
            // start and end are moved into buffer coordinates.
            int ind = parser.src.get(node.from).begin;
            int start = ind;
            int end = parser.src.get(node.to-1).end;
            // Each increment range pushes any offset at or past its start forward by its length.
            // For example, the range [10,15) turns start 20 into 25 and leaves start 8 unchanged.
            for (NumberRange r: parser.increments) {
                if (start>=r.start)
                    start+=(r.end-r.start);
                if (end>=r.start)
                    end+=(r.end-r.start);
            }
            
            int dif = lineDiff(lm, start, end);
            if (dif>2) {
                // The fold label is the text from the node's first token through the end of its
                // second token, followed by "...".
                int end1 = parser.src.get(node.from+1).end;
                newNode = new TypedFoldingBlock(start, end, s.substring(ind, end1)+"...", type);
                current.add(newNode);
                if (prevRoot!=null) {
                    TypedFoldingBlock shifted = null;
                    // The shift between parsed and buffer offsets lets an old block match either
                    // at the same place or moved by that shift.
                    shifted = searchShiftedBlock(prevRoot, newNode, start-ind);
                    if (shifted!=null)
                        newNode.setExpanded(shifted.isExpanded());
                }
            }
        }
        // Children attach to the new block when one was made, otherwise to the nearest ancestor
        // block, so the tree keeps only qualifying nodes.
        for (ParseNode n: node.children())
            walkParseTree(s, lm, n, newNode, prevRoot);
    }
    
    /**
     * Folds runs of comments found in gaps between consecutive tokens. A gap shorter than 30
     * characters is skipped, and startComment always advances to the end of the token just seen.
     */
    void foldComments(String s, LineMap lm, TypedFoldingBlock current, TypedFoldingBlock prevRoot) {
        TypedFoldingBlock newNode = null;
        int startComment = 0;
        for (LexerToken t: parser.src) {
            if (t.begin<startComment+30) {
                startComment = t.end;
                continue;
            }
            LexerToken comment = null;
            LexerToken endComment = null;
            int ind = startComment;
            int start = startComment;
            int end = t.begin;
            for (NumberRange r: parser.increments) {
                if (start>=r.start)
                    start+=(r.end-r.start);
                if (end>=r.start)
                    end+=(r.end-r.start);
            }
            startComment = t.end;
            // Lexes the gap text on its own and scans the result for comment tokens.
            List<LexerToken> lst = LexerToken.parse(s.substring(start, end), true);
            for (LexerToken tt: lst) {
                if (tt.type==Token.COMMENT || tt.type==Token.LINE_COMMENT) {
                    // endComment is the latest comment
                    endComment = tt;
                    // only if the comment is the first thing on a line
                    // is it correct to fold it as a comment
                    if (comment==null &&
                        lm.getLineStartOffset(lm.getLineFromOffset(start+tt.begin))==start+tt.begin)
                        comment = tt;
                }
            }
            // A gap with no comment starting a line yields no block.
            if (comment==null) continue;
            end = start+endComment.end;
            start+=comment.begin;
            int dif = lineDiff(lm, start, end);
            if (dif>2) {
                // The block runs from the first line-leading comment to the end of the last
                // comment in the gap. Type -1000 marks comment blocks, apart from grammar types
                // and the root's -1.
                newNode = new TypedFoldingBlock(start, end, comment.content, -1000);
                current.add(newNode);
                if (prevRoot!=null) {
                    TypedFoldingBlock shifted = null;
                    shifted = searchShiftedBlock(prevRoot, newNode, start-ind);
                    if (shifted!=null)
                        newNode.setExpanded(shifted.isExpanded());
                }
            }
        }
    }
    
    private int lineDiff(LineMap lm, int start, int end) {
        // Counts line breaks between the offsets; block creation requires a count above 2.
        return lm.getLineFromOffset(end)-lm.getLineFromOffset(start);
    }
    
    /**
     * Writes the tree to standard output, two spaces per level, as a half-open range and class
     * name.
     */
    public static void print(DefaultFoldingBlock b, int indent) {
        for(int i = 0;i<indent;i++)
            System.out.print("  ");
        System.out.println("["+b.getStartOffset()+","+b.getEndOffset()+") "+b.getClass().getName());
        Iterator it = b.getChildren();
        while (it.hasNext()) {
            TypedFoldingBlock bb = (TypedFoldingBlock) it.next();
            print(bb, indent+1);
        }
    }
    
    /**
     * True when b2 equals b1 moved by shift at both ends, or when both blocks have the same
     * offsets. For example, with shift 5, [10,50) and [15,55) match.
     */
    public static boolean isShifted(TypedFoldingBlock b1, TypedFoldingBlock b2, int shift) {
        if (b2.getStartOffset()-b1.getStartOffset()==shift&&
            b2.getEndOffset()-b1.getEndOffset()==shift)
            return true;
        if (b2.getStartOffset()-b1.getStartOffset()==0&&
            b2.getEndOffset()-b1.getEndOffset()==0)
            return true;
        return false;
    }
    
    /**
     * Searches depth first, b1 before its children, and returns the first block that matches.
     */
    public static TypedFoldingBlock searchShiftedBlock(TypedFoldingBlock b1, TypedFoldingBlock b2, int shift) {
        if (isShifted(b1, b2, shift))
            return b1;
        Iterator it = b1.getChildren();
        while (it.hasNext()) {
            TypedFoldingBlock b3 = searchShiftedBlock((TypedFoldingBlock) it.next(), b2, shift);
            if (b3!=null)
                return b3;
        }
        return null;
    }
    
    public void stateChanged(BackgroundParser pp) {
        // The old root is kept only to carry expanded states over to the new tree.
        TypedFoldingBlock prevRoot = (TypedFoldingBlock) getRoot();
        TypedFoldingBlock fbl = new TypedFoldingBlock(0, 
                                                   parser.text!=null?parser.text.length():0,
                                                   "", -1);
        TextBuffer tb = getDocument().getTextBuffer();
        tb.readLock();
        LineMap lm = null;
        try {
            lm = tb.getLineMap();
        }
        catch (ExpiredTextBufferException e) {
            // If the buffer has expired, the rebuild is abandoned and the old tree stays in place;
            // finally still releases the lock.
            return;
        }
        finally {
            tb.readUnlock();
        }
        walkParseTree(parser.text, lm, parser.output, fbl, prevRoot);

        // The new tree replaces the old one only after it is complete.
        setRoot(fbl);
        super.reload();
    }
    
    /**
     * A fold block tagged with a type: a grammar symbol id, -1 for a root, or -1000 for comments.
     * Ordering is by start offset, then end offset.
     */
    static class TypedFoldingBlock extends DefaultFoldingBlock implements Comparable {
        int type;
        public TypedFoldingBlock(int startOffset, int endOffset, String replacementText, int type) {
            // Blocks made with this constructor start expanded.
            super(startOffset, endOffset, replacementText, true);
            this.type = type;
        }
        public TypedFoldingBlock(int startOffset, int endOffset, String replacementText, boolean expanded, int type) {
            super(startOffset, endOffset, replacementText, expanded);
            this.type = type;
        }
        /**
         * Lists the subtree in post-order, so each child subtree comes before its parent and this
         * block comes last.
         */
        public List<TypedFoldingBlock> descendants() {
            List<TypedFoldingBlock> lst = new LinkedList<PlSqlFoldingModel.TypedFoldingBlock>();
            Iterator it = getChildren();
            while (it.hasNext()) {
                TypedFoldingBlock b = (TypedFoldingBlock) it.next();
                lst.addAll(b.descendants());
            }
            lst.add(this);
            return lst;
        }
        public String toString() {
            return "["+getStartOffset()+","+getEndOffset()+") "+getReplacementText();
        }
        @Override
        public int compareTo(Object o) {
            TypedFoldingBlock b = (TypedFoldingBlock) o;
            if (getStartOffset()!=b.getStartOffset())
                return getStartOffset()-b.getStartOffset();
            if (getEndOffset()!=b.getEndOffset())
                return getEndOffset()-b.getEndOffset();
            return 0;
        }
        
        
    }
}
