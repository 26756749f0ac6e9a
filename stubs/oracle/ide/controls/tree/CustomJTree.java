// Stand-in for the IDE host's oracle.ide.controls.tree.CustomJTree: a tree of JTreeCellData cells
// with check boxes. Clicking a box toggles it, sets the node's children the same, and makes each
// ancestor true, false or partial after its children; listeners hear of each box checked or
// unchecked.
package oracle.ide.controls.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.util.TriStateBoolean;

public class CustomJTree extends JTree
{
  private final List<TreeCellCheckedListener> _listeners = new CopyOnWriteArrayList<TreeCellCheckedListener>();

  public CustomJTree(TreeModel model)
  {
    super(model);
    setCellRenderer(new Renderer());
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        TreePath p = getPathForLocation(e.getX(), e.getY());
        Rectangle r = p == null ? null : getPathBounds(p);
        if (r == null || e.getX() > r.x + new JCheckBox().getPreferredSize().width)
          return;
        Object n = p.getLastPathComponent();
        if (n instanceof JMutableTreeNode)
          toggle((JMutableTreeNode) n);
      }
    });
  }

  public void addTreeCellCheckedListener(TreeCellCheckedListener l)
  {
    _listeners.add(l);
  }

  public void removeTreeCellCheckedListener(TreeCellCheckedListener l)
  {
    _listeners.remove(l);
  }

  private static JTreeCellData data(Object node)
  {
    Object o = node instanceof JMutableTreeNode ? ((JMutableTreeNode) node).getUserObject() : null;
    return o instanceof JTreeCellData ? (JTreeCellData) o : null;
  }

  /** Toggles the node's box (when it has an enabled one). */
  public void toggle(JMutableTreeNode node)
  {
    JTreeCellData d = data(node);
    if (d == null || !d.hasCheckBox() || !d.isCheckBoxEnabled())
      return;
    TriStateBoolean to = d.getCheckBoxState() == TriStateBoolean.TRUE ? TriStateBoolean.FALSE : TriStateBoolean.TRUE;
    set(node, to);
    for (TreeNode a = node.getParent(); a != null; a = a.getParent())
      recompute(a);
    if (getModel() instanceof DefaultTreeModel)
      ((DefaultTreeModel) getModel()).nodeStructureChanged((TreeNode) getModel().getRoot());
    repaint();
  }

  private void set(JMutableTreeNode node, TriStateBoolean state)
  {
    JTreeCellData d = data(node);
    if (d != null && d.hasCheckBox() && d.getCheckBoxState() != state)
    {
      d.setCheckBoxState(state);
      TreeCellCheckedEvent ev = new TreeCellCheckedEvent(this, node);
      for (TreeCellCheckedListener l : _listeners)
      {
        if (state == TriStateBoolean.TRUE)
          l.cellChecked(ev);
        else
          l.cellUnchecked(ev);
      }
    }
    for (int i = 0; i < node.getChildCount(); i++)
      if (node.getChildAt(i) instanceof JMutableTreeNode)
        set((JMutableTreeNode) node.getChildAt(i), state);
  }

  private static void recompute(TreeNode parent)
  {
    JTreeCellData d = data(parent);
    if (d == null || !d.hasCheckBox())
      return;
    boolean anyTrue = false, anyFalse = false;
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      JTreeCellData c = data(parent.getChildAt(i));
      if (c == null || !c.hasCheckBox())
        continue;
      anyTrue |= c.getCheckBoxState() != TriStateBoolean.FALSE;
      anyFalse |= c.getCheckBoxState() != TriStateBoolean.TRUE;
    }
    if (anyTrue || anyFalse)
      d.setCheckBoxState(anyTrue && anyFalse ? TriStateBoolean.PARTIAL : anyTrue ? TriStateBoolean.TRUE : TriStateBoolean.FALSE);
  }

  private static class Renderer extends JPanel implements TreeCellRenderer
  {
    private final JCheckBox _box = new JCheckBox();
    private final JLabel _label = new JLabel();

    Renderer()
    {
      super(new BorderLayout());
      setOpaque(false);
      _box.setOpaque(false);
      add(_box, BorderLayout.WEST);
      add(_label, BorderLayout.CENTER);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
      JTreeCellData d = data(value);
      _label.setText(d != null ? d.getText() : String.valueOf(value));
      _label.setEnabled(d == null || d.isTextEnabled());
      _box.setVisible(d != null && d.hasCheckBox());
      if (d != null)
      {
        _box.setSelected(d.getCheckBoxState() != TriStateBoolean.FALSE);
        _box.setEnabled(d.isCheckBoxEnabled() && d.getCheckBoxState() != TriStateBoolean.PARTIAL);
      }
      return this;
    }
  }
}
