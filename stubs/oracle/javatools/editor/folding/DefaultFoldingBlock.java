// Stand-in for the IDE host library type oracle.javatools.editor.folding.DefaultFoldingBlock: a range of
// text that can be collapsed (shown as its replacement text), with nested blocks.
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFoldingBlock {
    private int m_start;
    private int m_end;
    private final String m_replacement;
    private boolean m_expanded;
    private final List<DefaultFoldingBlock> m_children = new ArrayList<DefaultFoldingBlock>();

    public DefaultFoldingBlock(int startOffset, int endOffset, String replacementText, boolean expanded) {
        m_start = startOffset;
        m_end = endOffset;
        m_replacement = replacementText;
        m_expanded = expanded;
    }

    public int getStartOffset() {
        return m_start;
    }

    public void setStartOffset(int offset) {
        m_start = offset;
    }

    public int getEndOffset() {
        return m_end;
    }

    public void setEndOffset(int offset) {
        m_end = offset;
    }

    public String getReplacementText() {
        return m_replacement;
    }

    public boolean isExpanded() {
        return m_expanded;
    }

    public void setExpanded(boolean expanded) {
        m_expanded = expanded;
    }

    public void add(DefaultFoldingBlock child) {
        m_children.add(child);
    }

    public Iterator getChildren() {
        return m_children.iterator();
    }
}
