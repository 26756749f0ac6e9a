// Stand-in for the IDE host library type oracle.javatools.editor.highlight.HighlightStyle: how a range of
// text is marked (background and/or underline colour).
package oracle.javatools.editor.highlight;

import java.awt.Color;

public class HighlightStyle {
    private final String m_id;
    private final String m_name;
    private final int m_priority;
    private final Color m_foreground;
    private final Color m_background;
    private final int m_underlineStyle;
    private final Color m_underlineColor;

    public HighlightStyle(String id, String name, int priority, Color foreground, Color background, int fontStyle,
            int underlineStyle, Color underlineColor) {
        m_id = id;
        m_name = name;
        m_priority = priority;
        m_foreground = foreground;
        m_background = background;
        m_underlineStyle = underlineStyle;
        m_underlineColor = underlineColor;
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public int getPriority() {
        return m_priority;
    }

    public Color getForeground() {
        return m_foreground;
    }

    public Color getBackground() {
        return m_background;
    }

    public int getUnderlineStyle() {
        return m_underlineStyle;
    }

    public Color getUnderlineColor() {
        return m_underlineColor;
    }

    /** The colour a mark of this style shows in a margin. */
    public Color getMarkColor() {
        return m_underlineColor != null ? m_underlineColor : m_background != null ? m_background : m_foreground;
    }
}
