// Stand-in for the IDE host's oracle.ide.explorer.TNode: a node of a navigator tree showing an
// element of the host's model.
package oracle.ide.explorer;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import oracle.ide.model.Element;

public interface TNode
{
  Element getData();

  TreeExplorer getOwner();

  Enumeration getChildTNodes();

  TreeNode[] getPath();

  /** The nearest ancestor's data of the class (this node's own data too when includeSelf). */
  Element getAncestor(Class<?> type, boolean includeSelf);

  TNode getAncestorTNode(Class<?> type, boolean includeSelf);

  /** The filter that gives this node's children; null when the data gives them itself. */
  Object findChildFilter();

  boolean isSet(int flag);
}
