// Stand-in for the IDE host library type oracle.javatools.editor.highlight.HighlightLayer: a set of
// highlights of one editor pane, drawn by the pane's Swing highlighter.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class HighlightLayer {
    private final JTextComponent m_text;
    private final List<HighlightedText> m_highlights = new ArrayList<HighlightedText>();

    public HighlightLayer(JTextComponent text) {
        m_text = text;
    }

    public synchronized HighlightedText addHighlight(HighlightStyle style, int start, int end) {
        try {
            Object tag = m_text.getHighlighter().addHighlight(start, end, painter(style));
            HighlightedText h = new HighlightedText(style, tag);
            m_highlights.add(h);
            return h;
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    public synchronized void removeHighlight(HighlightedText h) {
        if (m_highlights.remove(h)) {
            m_text.getHighlighter().removeHighlight(h.getTag());
        }
    }

    public synchronized void removeAllHighlights() {
        for (HighlightedText h : m_highlights) {
            m_text.getHighlighter().removeHighlight(h.getTag());
        }
        m_highlights.clear();
    }

    private static Highlighter.HighlightPainter painter(final HighlightStyle style) {
        if (style.getUnderlineColor() == null) {
            return new DefaultHighlighter.DefaultHighlightPainter(style.getBackground() != null ? style.getBackground() : Color.YELLOW);
        }
        return new DefaultHighlighter.DefaultHighlightPainter(style.getBackground()) {
            public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view) {
                Shape s = style.getBackground() != null ? super.paintLayer(g, p0, p1, bounds, c, view) : null;
                try {
                    Rectangle r = c.modelToView(p0).union(c.modelToView(Math.max(p0, p1)));
                    g.setColor(style.getUnderlineColor());
                    int y = r.y + r.height - 2;
                    for (int x = r.x; x < r.x + Math.max(r.width, 4); x += 4) {
                        g.drawLine(x, y + 1, x + 2, y - 1);
                        g.drawLine(x + 2, y - 1, x + 4, y + 1);
                    }
                    return s != null ? s : r;
                } catch (BadLocationException e) {
                    return s;
                }
            }
        };
    }
}
