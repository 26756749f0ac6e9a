// Stand-in for the UI toolkit's oracle.bali.ewt.shuttle.ReorderableListPicker: a ListPicker whose
// selected item can be moved up and down.
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class ReorderableListPicker extends ListPicker {
  private Runnable _onReorder;

  public ReorderableListPicker(JList list) {
    super(list);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    JButton up = new JButton("\u25b2"), down = new JButton("\u25bc");
    up.addActionListener(e -> move(-1));
    down.addActionListener(e -> move(1));
    buttons.add(up);
    buttons.add(down);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);
  }

  /** Moves the selected item by delta places. */
  public void move(int delta) {
    JList list = getList();
    int i = list.getSelectedIndex();
    DefaultListModel m = model();
    int j = i + delta;
    if (i < 0 || j < 0 || j >= m.getSize()) return;
    Object o = m.remove(i);
    m.add(j, o);
    list.setSelectedIndex(j);
    if (_onReorder != null) _onReorder.run();
  }

  void setReorderCallback(Runnable r) { _onReorder = r; }
}
