// Stand-in for the IDE host library type oracle.javatools.editor.BasicEditorPane: a Swing text pane
// over a BasicDocument with plugins (installed with installPlugin), highlight layers, line helpers,
// grouped edits and integer properties (falling back to the shared EditorProperties), in a code
// editor's fixed-width font.
package oracle.javatools.editor;

import java.awt.Font;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.plugins.EditorPlugin;

public class BasicEditorPane extends JEditorPane {
    private final List<EditorPlugin> m_plugins = new ArrayList<EditorPlugin>();
    private final List<HighlightLayer> m_layers = new ArrayList<HighlightLayer>();
    private final HighlightRegistry m_registry = new HighlightRegistry();
    private final PropertyChangeListener m_propertyRelay = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            for (EditorPlugin p : new ArrayList<EditorPlugin>(m_plugins)) {
                p.propertyChange(e);
            }
        }
    };

    public BasicEditorPane() {
        super();
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        setDocument(new BasicDocument());
        EditorProperties.getProperties().addPropertyChangeListener(m_propertyRelay);
    }

    /** Other documents are replaced by a BasicDocument holding their text. */
    public void setDocument(Document doc) {
        if (doc != null && !(doc instanceof BasicDocument)) {
            BasicDocument bd = new BasicDocument();
            try {
                bd.insertString(0, doc.getText(0, doc.getLength()), null);
            } catch (BadLocationException e) {
                // an empty document then
            }
            doc = bd;
        }
        super.setDocument(doc);
    }

    public BasicDocument getBasicDocument() {
        return (BasicDocument) getDocument();
    }

    public void installPlugin(EditorPlugin plugin) {
        m_plugins.add(plugin);
        plugin.install(this);
    }

    public void uninstallPlugin(EditorPlugin plugin) {
        if (m_plugins.remove(plugin)) {
            plugin.deinstall(this);
        }
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        super.firePropertyChange(name, oldValue, newValue);
        if (m_propertyRelay != null && m_plugins != null && !m_plugins.isEmpty()) {
            m_propertyRelay.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
        }
    }

    /** A property of the pane (a client property, e.g. "editor-ide-context"). */
    public Object getProperty(String key) {
        return getClientProperty(key);
    }

    public void putProperty(String key, Object value) {
        putClientProperty(key, value);
    }

    public int getIntegerProperty(String key) {
        Object v = getClientProperty(key);
        return v instanceof Integer ? (Integer) v : EditorProperties.getProperties().getIntegerProperty(key);
    }

    public void putIntegerProperty(String key, int value) {
        putClientProperty(key, Integer.valueOf(value));
    }

    public HighlightLayer createHighlightLayer() {
        HighlightLayer l = new HighlightLayer(this);
        m_layers.add(l);
        return l;
    }

    public void destroyHighlightLayer(HighlightLayer layer) {
        if (m_layers.remove(layer)) {
            layer.removeAllHighlights();
        }
    }

    public HighlightRegistry getHighlightRegistry() {
        return m_registry;
    }

    private Element root() {
        return getDocument().getDefaultRootElement();
    }

    public int getLineCount() {
        return root().getElementCount();
    }

    public int getLineFromOffset(int offset) {
        return root().getElementIndex(offset);
    }

    public int getLineStartOffset(int line) {
        return root().getElement(line).getStartOffset();
    }

    /** The offset of the end of the line, before its line break. */
    public int getLineEndOffset(int line) {
        Element e = root().getElement(line);
        return Math.max(e.getStartOffset(), Math.min(e.getEndOffset(), getDocument().getLength()) - (line < getLineCount() - 1 ? 1 : 0));
    }

    /** Moves the caret and scrolls so that its line is in the middle of the view. */
    public void setCaretPositionCenter(int offset) {
        setCaretPosition(offset);
        try {
            Rectangle r = modelToView(offset);
            if (r != null && getVisibleRect().height > 0) {
                int h = getVisibleRect().height;
                scrollRectToVisible(new Rectangle(r.x, Math.max(0, r.y - h / 2), r.width, h));
            }
        } catch (BadLocationException e) {
            // nothing to scroll to
        }
    }

    /** Starts a group of edits that undo as one. */
    public void beginEdit(EditDescriptor descriptor) {
        getBasicDocument().getTextBuffer().beginEdit();
    }

    public void endEdit() {
        getBasicDocument().getTextBuffer().endEdit();
    }
}
