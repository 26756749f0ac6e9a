// Stand-in for the UI toolkit's oracle.bali.ewt.shuttle.ListPicker: one side of a Shuttle, a JList
// in a scroll pane whose items can be taken out and put in (kept sorted when asked).
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class ListPicker extends JPanel {
  private final JList _list;
  private boolean _sorted;

  public ListPicker(JList list) {
    super(new BorderLayout());
    _list = list != null ? list : new JList();
    add(new JScrollPane(_list), BorderLayout.CENTER);
  }

  public ListPicker() { this(new JList()); }

  public JList getList() { return _list; }

  public void setItemsSorted(boolean b) {
    _sorted = b;
    if (b) _sort();
  }

  public boolean isItemsSorted() { return _sorted; }

  /** The list's model as a DefaultListModel (a fixed model is copied into one first). */
  protected DefaultListModel model() {
    ListModel m = _list.getModel();
    if (m instanceof DefaultListModel) return (DefaultListModel) m;
    DefaultListModel d = new DefaultListModel();
    for (int i = 0; i < m.getSize(); i++) d.addElement(m.getElementAt(i));
    _list.setModel(d);
    return d;
  }

  public Object[] getItems() {
    ListModel m = _list.getModel();
    Object[] out = new Object[m.getSize()];
    for (int i = 0; i < out.length; i++) out[i] = m.getElementAt(i);
    return out;
  }

  /** Removes the selected items and returns them. */
  public Object[] removeSelectedItems() {
    List<Object> out = new ArrayList<>();
    DefaultListModel m = model();
    int[] sel = _list.getSelectedIndices();
    for (int i = sel.length - 1; i >= 0; i--) out.add(0, m.remove(sel[i]));
    return out.toArray();
  }

  public Object[] removeAllItems() {
    Object[] all = getItems();
    model().clear();
    return all;
  }

  public void addItems(Object[] items) {
    DefaultListModel m = model();
    for (Object o : items) m.addElement(o);
    if (_sorted) _sort();
  }

  private void _sort() {
    DefaultListModel m = model();
    Object[] items = m.toArray();
    Collator c = Collator.getInstance();
    java.util.Arrays.sort(items, (a, b) -> c.compare(String.valueOf(a), String.valueOf(b)));
    m.clear();
    for (Object o : items) m.addElement(o);
  }
}
