// Stand-in for the IDE host library type oracle.javatools.editor.highlight.HighlightStyle: how a range of
// text is marked (background and/or underline colour).
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle {
    private final Color m_foreground;
    private final Color m_background;
    private final Color m_underlineColor;

    public HighlightStyle(String id, String name, int priority, Color foreground, Color background, int fontStyle,
            int underlineStyle, Color underlineColor) {
        m_foreground = foreground;
        m_background = background;
        m_underlineColor = underlineColor;
    }

    public Color getBackground() {
        return m_background;
    }

    public Color getUnderlineColor() {
        return m_underlineColor;
    }

    /** The colour a mark of this style shows in a margin. */
    public Color getMarkColor() {
        return m_underlineColor != null ? m_underlineColor : m_background != null ? m_background : m_foreground;
    }
}
