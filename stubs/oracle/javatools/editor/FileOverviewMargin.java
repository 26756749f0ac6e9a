// Stand-in for the IDE host library type oracle.javatools.editor.FileOverviewMargin: the strip beside
// an editor that marks lines by category (errors, warnings), each category in its colour.
package oracle.javatools.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.javatools.editor.highlight.HighlightStyle;

/**
 * Stores each mark as just its line, ignoring the mark object, and paints it as a 3-pixel bar at
 * line × height / line count, red for categories without a colour.
 */
public class FileOverviewMargin extends JComponent {
    private static final Map<String, Color> s_colors = new HashMap<String, Color>();
    private final Map<String, List<int[]>> m_marks = new LinkedHashMap<String, List<int[]>>();
    private final BasicEditorPane m_editor;

    public FileOverviewMargin(BasicEditorPane editor) {
        m_editor = editor;
        setPreferredSize(new Dimension(10, 10));
    }

    public static void setMarkColor(String category, HighlightStyle style) {
        s_colors.put(category, style.getMarkColor());
    }

    /** Marks the line; the mark object describes it. */
    public synchronized void addMark(String category, int line, Object mark) {
        m_marks.computeIfAbsent(category, c -> new ArrayList<int[]>()).add(new int[] { line });
        repaint();
    }

    public synchronized void clearMarks(String category) {
        m_marks.remove(category);
        repaint();
    }

    protected synchronized void paintComponent(Graphics g) {
        int lines = Math.max(1, m_editor.getLineCount());
        for (Map.Entry<String, List<int[]>> e : m_marks.entrySet()) {
            g.setColor(s_colors.getOrDefault(e.getKey(), Color.RED));
            for (int[] m : e.getValue()) {
                g.fillRect(1, m[0] * getHeight() / lines, getWidth() - 2, 3);
            }
        }
    }
}
