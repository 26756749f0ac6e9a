// Stand-in for the IDE host library type oracle.javatools.editor.folding.AbstractCodeFoldingPlugin: an
// editor plugin that makes the folding model through its provider when installed and hands the
// document's inserts and removals to the provider. The editor shows the folding menu (getPopupMenu)
// on a right click in the left margin area of the pane (x below 16 pixels).
package oracle.javatools.editor.folding;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractCodeFoldingPlugin implements EditorPlugin {
    private CodeFoldingProvider m_provider;
    private CodeFoldingModel m_model;
    private BasicEditorPane m_editor;

    private final DocumentListener m_docListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            m_provider.insertUpdate(m_model, e.getOffset(), e.getLength());
        }

        public void removeUpdate(DocumentEvent e) {
            m_provider.removeUpdate(m_model, e.getOffset(), e.getLength());
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    private final MouseAdapter m_mouse = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            JPopupMenu menu = e.isPopupTrigger() && e.getX() < 16 ? getPopupMenu() : null;
            if (menu != null) {
                menu.show(m_editor, e.getX(), e.getY());
            }
        }
    };

    protected abstract CodeFoldingProvider createProvider();

    public CodeFoldingModel getModel() {
        return m_model;
    }

    /** The menu of folding commands; none by default. */
    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void install(BasicEditorPane editor) {
        m_editor = editor;
        m_provider = createProvider();
        m_model = m_provider.createModel(editor);
        editor.getDocument().addDocumentListener(m_docListener);
        editor.addMouseListener(m_mouse);
    }

    public void deinstall(BasicEditorPane editor) {
        editor.getDocument().removeDocumentListener(m_docListener);
        editor.removeMouseListener(m_mouse);
        m_model = null;
        m_editor = null;
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
