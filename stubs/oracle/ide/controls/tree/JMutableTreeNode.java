// Stand-in for the IDE host's oracle.ide.controls.tree.JMutableTreeNode: a node of a check box tree.
package oracle.ide.controls.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class JMutableTreeNode extends DefaultMutableTreeNode
{
  public JMutableTreeNode(Object userObject)
  {
    super(userObject);
  }
}
