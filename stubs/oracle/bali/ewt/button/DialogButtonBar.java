// Stand-in for the UI toolkit's oracle.bali.ewt.button.DialogButtonBar: the button row of a
// dialog. Help goes to the left; the other buttons go to the right in the order yes (OK), no,
// apply, cancel, then any button added without a constraint.
package oracle.bali.ewt.button;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class DialogButtonBar extends JPanel {
  public static final String CONSTRAINT_HELP = "help";
  public static final String CONSTRAINT_YES = "yes";
  public static final String CONSTRAINT_NO = "no";
  public static final String CONSTRAINT_APPLY = "apply";
  public static final String CONSTRAINT_CANCEL = "cancel";

  private static final String[] _ORDER = { CONSTRAINT_YES, CONSTRAINT_NO, CONSTRAINT_APPLY, CONSTRAINT_CANCEL };

  private final JPanel _left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
  private final JPanel _right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
  private final Map<Component, Object> _constraints = new LinkedHashMap<>();
  private boolean _ready;

  public DialogButtonBar() {
    super(new BorderLayout());
    super.addImpl(_left, BorderLayout.WEST, -1);
    super.addImpl(_right, BorderLayout.EAST, -1);
    _ready = true;
  }

  protected void addImpl(Component c, Object constraint, int index) {
    if (!_ready) {
      super.addImpl(c, constraint, index);
      return;
    }
    _constraints.put(c, constraint);
    _relayout();
  }

  public void remove(Component c) {
    if (_constraints.remove(c) != null) _relayout();
  }

  public void removeAll() {
    _constraints.clear();
    _relayout();
  }

  public Component[] getButtons() { return _constraints.keySet().toArray(new Component[0]); }

  private void _relayout() {
    _left.removeAll();
    _right.removeAll();
    List<Component> rest = new ArrayList<>(_constraints.keySet());
    for (Map.Entry<Component, Object> e : _constraints.entrySet()) {
      if (CONSTRAINT_HELP.equals(e.getValue())) {
        _left.add(e.getKey());
        rest.remove(e.getKey());
      }
    }
    for (String o : _ORDER) {
      for (Map.Entry<Component, Object> e : _constraints.entrySet()) {
        if (o.equals(e.getValue())) {
          _right.add(e.getKey());
          rest.remove(e.getKey());
        }
      }
    }
    for (Component c : rest) _right.add(c);
    revalidate();
    repaint();
  }
}
