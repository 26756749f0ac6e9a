// Stand-in for the IDE host library type oracle.javatools.editor.folding.DefaultCodeFoldingModel.
package oracle.javatools.editor.folding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.javatools.editor.BasicDocument;

public class DefaultCodeFoldingModel implements CodeFoldingModel {
    private final BasicDocument m_document;
    private DefaultFoldingBlock m_root;
    private final List<ChangeListener> m_listeners = new CopyOnWriteArrayList<ChangeListener>();

    public DefaultCodeFoldingModel(BasicDocument document) {
        m_document = document;
    }

    public BasicDocument getDocument() {
        return m_document;
    }

    public DefaultFoldingBlock getRoot() {
        return m_root;
    }

    public void setRoot(DefaultFoldingBlock root) {
        m_root = root;
    }

    public void reload() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : m_listeners) {
            l.stateChanged(e);
        }
    }

    public void addChangeListener(ChangeListener l) {
        m_listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        m_listeners.remove(l);
    }
}
