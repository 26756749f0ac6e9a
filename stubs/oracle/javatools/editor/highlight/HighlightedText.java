// Stand-in for the IDE host library type oracle.javatools.editor.highlight.HighlightedText: one
// highlighted range of a layer.
package oracle.javatools.editor.highlight;

public class HighlightedText {
    private final HighlightStyle m_style;
    private final Object m_tag;

    public HighlightedText(HighlightStyle style, Object tag) {
        m_style = style;
        m_tag = tag;
    }

    public HighlightStyle getStyle() {
        return m_style;
    }

    /** The Swing highlighter's tag of the range. */
    public Object getTag() {
        return m_tag;
    }
}
