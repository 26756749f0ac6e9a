// Stand-in for the IDE host library type oracle.javatools.editor.gutter.LineGutterPlugin: a gutter that
// shows line numbers (when the editor property "show-line-numbers" is on); put it in the scroll pane's
// row header.
package oracle.javatools.editor.gutter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.plugins.EditorPlugin;

public class LineGutterPlugin extends Gutter implements EditorPlugin {
    private final DocumentListener m_docListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    public LineGutterPlugin() {
        setBackground(new Color(240, 240, 240));
        setOpaque(true);
    }

    public void install(BasicEditorPane editor) {
        m_editor = editor;
        setFont(editor.getFont());
        editor.getDocument().addDocumentListener(m_docListener);
        changed();
    }

    public void deinstall(BasicEditorPane editor) {
        editor.getDocument().removeDocumentListener(m_docListener);
        m_editor = null;
    }

    public void propertyChange(PropertyChangeEvent e) {
        if ("document".equals(e.getPropertyName()) && m_editor != null) {
            if (e.getOldValue() instanceof javax.swing.text.Document) {
                ((javax.swing.text.Document) e.getOldValue()).removeDocumentListener(m_docListener);
            }
            m_editor.getDocument().addDocumentListener(m_docListener);
        }
        changed();
    }

    private void changed() {
        revalidate();
        repaint();
    }

    private boolean showNumbers() {
        return EditorProperties.getProperties().getBooleanProperty("show-line-numbers");
    }

    public Dimension getPreferredSize() {
        int lines = m_editor == null ? 1 : m_editor.getLineCount();
        int width = showNumbers() ? getFontMetrics(getFont()).stringWidth(String.valueOf(Math.max(lines, 99))) + 12 : 12;
        return new Dimension(width, m_editor == null ? 0 : m_editor.getPreferredSize().height);
    }

    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        if (m_editor == null || !showNumbers()) {
            return;
        }
        g.setColor(Color.GRAY);
        FontMetrics fm = g.getFontMetrics(getFont());
        for (int line = 0; line < m_editor.getLineCount(); line++) {
            try {
                Rectangle r = m_editor.modelToView(m_editor.getLineStartOffset(line));
                if (r == null || r.y > clip.y + clip.height) {
                    break;
                }
                if (r.y + r.height < clip.y) {
                    continue;
                }
                String s = String.valueOf(line + 1);
                g.drawString(s, getWidth() - 6 - fm.stringWidth(s), r.y + fm.getAscent());
            } catch (BadLocationException e) {
                break;
            }
        }
    }
}
