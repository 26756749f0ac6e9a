// Stand-in for the UI toolkit's oracle.bali.ewt.shuttle.Shuttle: moves items between a "from" list
// and a "to" list with move, move all, remove and remove all buttons. Components added with the
// constraint "FromHeader" or "ToHeader" go above the lists and are found by getComponent(String).
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel {
  public static final String FROM_HEADER = "FromHeader";
  public static final String TO_HEADER = "ToHeader";

  private ListPicker _from = new ListPicker(), _to = new ListPicker();
  private final JPanel _fromBox = new JPanel(new BorderLayout()), _toBox = new JPanel(new BorderLayout());
  private final JButton _move = new JButton(">"), _moveAll = new JButton(">>"), _remove = new JButton("<"),
                        _removeAll = new JButton("<<");
  private final JPanel _buttons = new JPanel(new GridLayout(0, 1, 0, 4));
  private final Map<String, Component> _named = new HashMap<>();
  private final CopyOnWriteArrayList<ShuttleListener> _listeners = new CopyOnWriteArrayList<>();
  private boolean _horizontal = true, _ready;

  public Shuttle() {
    super(new GridBagLayout());
    _buttons.add(_move);
    _buttons.add(_moveAll);
    _buttons.add(_remove);
    _buttons.add(_removeAll);
    _move.addActionListener(e -> _moved(_from.removeSelectedItems(), true));
    _moveAll.addActionListener(e -> _moved(_from.removeAllItems(), true));
    _remove.addActionListener(e -> _moved(_to.removeSelectedItems(), false));
    _removeAll.addActionListener(e -> _moved(_to.removeAllItems(), false));
    _ready = true;
    _layout();
  }

  private void _moved(Object[] items, boolean toTo) {
    if (items.length == 0) return;
    (toTo ? _to : _from).addItems(items);
    ShuttleEvent e = new ShuttleEvent(this, items);
    for (ShuttleListener l : _listeners) {
      if (toTo) l.shuttleItemsMoved(e);
      else l.shuttleItemsRemoved(e);
    }
  }

  private void _layout() {
    super.removeAll();
    _fromBox.removeAll();
    _toBox.removeAll();
    _fromBox.add(_from, BorderLayout.CENTER);
    _toBox.add(_to, BorderLayout.CENTER);
    if (_named.get(FROM_HEADER) != null) _fromBox.add(_named.get(FROM_HEADER), BorderLayout.NORTH);
    if (_named.get(TO_HEADER) != null) _toBox.add(_named.get(TO_HEADER), BorderLayout.NORTH);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = c.weighty = 1;
    super.addImpl(_fromBox, c.clone(), -1);
    if (_horizontal) c.gridx = 1;
    else c.gridy = 1;
    c.weightx = c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    super.addImpl(_buttons, c.clone(), -1);
    if (_horizontal) c.gridx = 2;
    else c.gridy = 2;
    c.weightx = c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    super.addImpl(_toBox, c, -1);
    revalidate();
    repaint();
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    if (_ready && constraints instanceof String) {
      _named.put((String) constraints, comp);
      _layout();
    } else {
      super.addImpl(comp, constraints, index);
    }
  }

  /** The component added with the given constraint, or null. */
  public Component getComponent(String constraint) { return _named.get(constraint); }

  public ListPicker getFromPicker() { return _from; }

  public void setFromPicker(ListPicker p) {
    _from = p != null ? p : new ListPicker();
    _layout();
  }

  public ListPicker getToPicker() { return _to; }

  public void setToPicker(ListPicker p) {
    _to = p != null ? p : new ListPicker();
    if (_to instanceof ReorderableListPicker) {
      ((ReorderableListPicker) _to).setReorderCallback(() -> {
        ShuttleEvent e = new ShuttleEvent(this, new Object[] { _to.getList().getSelectedValue() });
        for (ShuttleListener l : _listeners) l.shuttleItemsReordered(e);
      });
    }
    _layout();
  }

  public void setHorizontalLayout(boolean b) {
    _horizontal = b;
    _buttons.setLayout(b ? new GridLayout(0, 1, 0, 4) : new GridLayout(1, 0, 4, 0));
    _layout();
  }

  /** Mnemonics of move, move all, remove, remove all (further entries are not used). */
  public void setButtonMnemonics(int[] mnemonics) {
    JButton[] b = { _move, _moveAll, _remove, _removeAll };
    for (int i = 0; mnemonics != null && i < Math.min(b.length, mnemonics.length); i++) b[i].setMnemonic(mnemonics[i]);
  }

  public void addShuttleListener(ShuttleListener l) { if (l != null) _listeners.addIfAbsent(l); }

  public void removeShuttleListener(ShuttleListener l) { _listeners.remove(l); }
}
