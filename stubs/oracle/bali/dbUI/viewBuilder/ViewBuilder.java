// Stand-in for the UI toolkit's oracle.bali.dbUI.viewBuilder.ViewBuilder: the tables of a query
// being built, each shown as a box of column check boxes; the checked columns make the SELECT list.
package oracle.bali.dbUI.viewBuilder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;

public class ViewBuilder extends JPanel {
  private final Map<Table, List<JCheckBox>> _tables = new LinkedHashMap<>();
  private final Map<Table, JPanel> _boxes = new LinkedHashMap<>();
  private final JPanel _diagram = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
  private final CopyOnWriteArrayList<ChangeListener> _listeners = new CopyOnWriteArrayList<>();

  public ViewBuilder() {
    super(new BorderLayout());
    add(new JScrollPane(_diagram), BorderLayout.CENTER);
  }

  public Table[] getTables() { return _tables.keySet().toArray(new Table[0]); }

  public void addTable(Table t) { addTable(t, false); }

  /** Adds the table with all its columns checked or none. */
  public void addTable(Table t, boolean selectAll) {
    if (t == null || _tables.containsKey(t)) return;
    JPanel box = new JPanel(new BorderLayout());
    box.setBorder(BorderFactory.createTitledBorder(t.getSchema().getName() + "." + t.getName()));
    JPanel cols = new JPanel();
    cols.setLayout(new BoxLayout(cols, BoxLayout.Y_AXIS));
    List<JCheckBox> checks = new ArrayList<>();
    for (int i = 0; i < t.getColumnCount(); i++) {
      JCheckBox cb = new JCheckBox(t.getColumn(i).getName(), selectAll);
      cb.addItemListener(e -> _fire());
      checks.add(cb);
      cols.add(cb);
    }
    JButton remove = new JButton("Remove");
    remove.addActionListener(e -> removeTable(t));
    box.add(cols, BorderLayout.CENTER);
    box.add(remove, BorderLayout.SOUTH);
    _tables.put(t, checks);
    _boxes.put(t, box);
    _diagram.add(box);
    _diagram.revalidate();
    _fire();
  }

  public void removeTable(Table t) {
    JPanel box = _boxes.remove(t);
    _tables.remove(t);
    if (box != null) _diagram.remove(box);
    _diagram.revalidate();
    _diagram.repaint();
    _fire();
  }

  public void removeAllTables() {
    for (Table t : getTables()) removeTable(t);
  }

  /** Checks or unchecks a column of a table shown. */
  public void setColumnSelected(Column column, boolean selected) {
    for (Map.Entry<Table, List<JCheckBox>> e : _tables.entrySet()) {
      for (int i = 0; i < e.getValue().size(); i++) {
        if (e.getKey().getColumn(i) == column) e.getValue().get(i).setSelected(selected);
      }
    }
  }

  /** The checked columns, table by table. */
  public Column[] getSelectedColumns() {
    List<Column> out = new ArrayList<>();
    for (Map.Entry<Table, List<JCheckBox>> e : _tables.entrySet()) {
      for (int i = 0; i < e.getValue().size(); i++) if (e.getValue().get(i).isSelected()) out.add(e.getKey().getColumn(i));
    }
    return out.toArray(new Column[0]);
  }

  public void addChangeListener(ChangeListener l) { _listeners.addIfAbsent(l); }

  public void removeChangeListener(ChangeListener l) { _listeners.remove(l); }

  private void _fire() {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : _listeners) l.stateChanged(e);
  }
}
