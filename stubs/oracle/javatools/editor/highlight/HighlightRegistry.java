// Stand-in for the IDE host library's highlight style registry of an editor pane.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class HighlightRegistry {
    private final Map<String, HighlightStyle> m_styles = new HashMap<String, HighlightStyle>();

    /** The style of that id, made with the given colours the first time. */
    public synchronized HighlightStyle createStyle(String id, String name, int priority, Color foreground, Color background) {
        HighlightStyle s = m_styles.get(id);
        if (s == null) {
            s = new HighlightStyle(id, name, priority, foreground, background, 0, 0, null);
            m_styles.put(id, s);
        }
        return s;
    }
}
