// Stand-in for the IDE host library type oracle.javatools.editor.gutter.Gutter: the strip beside an
// editor pane; it tells its click listeners which line was clicked.
package oracle.javatools.editor.gutter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import oracle.javatools.editor.BasicEditorPane;

public abstract class Gutter extends JComponent {
    private final List<GutterClickListener> m_listeners = new CopyOnWriteArrayList<GutterClickListener>();
    protected BasicEditorPane m_editor;

    protected Gutter() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (m_editor == null) {
                    return;
                }
                int offset = m_editor.viewToModel(new java.awt.Point(0, e.getY()));
                int line = m_editor.getLineFromOffset(Math.max(0, offset));
                for (GutterClickListener l : m_listeners) {
                    l.lineClicked(Gutter.this, line, e);
                }
            }
        });
    }

    public void addGutterClickListener(GutterClickListener l) {
        m_listeners.add(l);
    }

    public void removeGutterClickListener(GutterClickListener l) {
        m_listeners.remove(l);
    }
}
