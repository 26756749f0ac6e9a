// Stand-in for the IDE host library type oracle.javatools.editor.insight.ListInsightView: a popup list
// under the caret; Enter or a double click completes with the selected item, Escape closes it.
package oracle.javatools.editor.insight;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;

public class ListInsightView implements InsightView {
    private final JList m_list = new JList();
    private final JPopupMenu m_popup = new JPopupMenu();
    private InsightData m_data;
    private AbstractInsight m_insight;

    public ListInsightView() {
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
                super.getListCellRendererComponent(list, value instanceof ListDataItem ? ((ListDataItem) value).getDisplayText() : value,
                        index, sel, focus);
                if (value instanceof ListDataItem) {
                    setIcon(((ListDataItem) value).getIcon());
                }
                return this;
            }
        });
        m_list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && m_insight != null) {
                    complete(m_insight);
                }
            }
        });
        m_popup.setFocusable(false);
        m_popup.add(new JScrollPane(m_list));
    }

    public void show(AbstractInsight insight, InsightData data) {
        m_insight = insight;
        m_data = data;
        if (data instanceof ListInsightData) {
            m_list.setModel(((ListInsightData) data).getListModel());
        } else {
            m_list.setListData(data.getMatchingData());
        }
        Object def = data.getDefault();
        if (def != null) {
            m_list.setSelectedValue(def, true);
        } else if (m_list.getModel().getSize() > 0) {
            m_list.setSelectedIndex(0);
        }
        m_list.setVisibleRowCount(Math.min(10, Math.max(1, m_list.getModel().getSize())));
        try {
            Rectangle r = insight.getEditorPane().modelToView(insight.getEditorPane().getCaretPosition());
            m_popup.pack();
            m_popup.show(insight.getEditorPane(), r.x, r.y + r.height);
        } catch (BadLocationException e) {
            // no place to show it
        }
    }

    public void hide() {
        m_popup.setVisible(false);
        m_data = null;
    }

    public boolean isShowing() {
        return m_popup.isVisible();
    }

    /** Moves the selection for the arrow and page keys while the list shows; true when the key was used. */
    boolean navigate(int keyCode) {
        int n = m_list.getModel().getSize(), i = m_list.getSelectedIndex();
        if (n == 0) {
            return false;
        }
        switch (keyCode) {
        case KeyEvent.VK_DOWN: i = Math.min(n - 1, i + 1); break;
        case KeyEvent.VK_UP: i = Math.max(0, i - 1); break;
        case KeyEvent.VK_PAGE_DOWN: i = Math.min(n - 1, i + 10); break;
        case KeyEvent.VK_PAGE_UP: i = Math.max(0, i - 10); break;
        default: return false;
        }
        m_list.setSelectedIndex(i);
        m_list.ensureIndexIsVisible(i);
        return true;
    }

    public boolean complete(AbstractInsight insight) {
        InsightData data = m_data;
        Object selected = m_list.getSelectedValue();
        hide();
        return data != null && selected != null && data.complete(selected);
    }
}
