// Stand-in for the IDE host library type oracle.javatools.editor.plugins.LineHighlightPlugin: marks the
// line of the caret.
package oracle.javatools.editor.plugins;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;

public class LineHighlightPlugin implements EditorPlugin, CaretListener {
    private static final HighlightStyle STYLE = new HighlightStyle("current-line", "Current Line", 0, null, new Color(235, 240, 255), 0, 0, null);
    private BasicEditorPane m_editor;
    private HighlightLayer m_layer;

    public void install(BasicEditorPane editor) {
        m_editor = editor;
        m_layer = editor.createHighlightLayer();
        editor.addCaretListener(this);
        caretUpdate(null);
    }

    public void deinstall(BasicEditorPane editor) {
        editor.removeCaretListener(this);
        editor.destroyHighlightLayer(m_layer);
        m_editor = null;
    }

    public void caretUpdate(CaretEvent e) {
        m_layer.removeAllHighlights();
        int line = m_editor.getLineFromOffset(m_editor.getCaretPosition());
        int start = m_editor.getLineStartOffset(line);
        m_layer.addHighlight(STYLE, start, Math.max(start, m_editor.getLineEndOffset(line)));
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
