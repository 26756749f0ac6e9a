// Stand-in for the IDE host's oracle.ide.controls.tree.TreeCellCheckedEvent: a cell's box was
// checked or unchecked.
package oracle.ide.controls.tree;

import java.util.EventObject;

public class TreeCellCheckedEvent extends EventObject
{
  private final JMutableTreeNode _node;

  public TreeCellCheckedEvent(Object source, JMutableTreeNode node)
  {
    super(source);
    _node = node;
  }

  public JMutableTreeNode getNode()
  {
    return _node;
  }
}
