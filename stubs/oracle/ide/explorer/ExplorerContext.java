// Stand-in for the IDE host's oracle.ide.explorer.ExplorerContext: the tree nodes a navigator put
// in a Context (the selected ones).
package oracle.ide.explorer;

import oracle.ide.Context;

public class ExplorerContext
{
  static final String TNODES = "oracle.ide.explorer.TNodes";

  public static TNode[] getTNodes(Context context)
  {
    Object o = context == null ? null : context.getProperty(TNODES);
    return o instanceof TNode[] ? ((TNode[]) o).clone() : new TNode[0];
  }

  public static void setTNodes(Context context, TNode[] nodes)
  {
    context.setProperty(TNODES, nodes == null ? null : nodes.clone());
  }

  public static TNode getFirstTNode(Context context)
  {
    TNode[] n = getTNodes(context);
    return n.length > 0 ? n[0] : null;
  }

  /** The selected node when exactly one is selected. */
  public static TNode getSingleTNode(Context context)
  {
    TNode[] n = getTNodes(context);
    return n.length == 1 ? n[0] : null;
  }

  /** Expands the root (this host keeps no expansion state between runs). */
  public static void restoreExpansionState(TNode root, TreeExplorer tree, Object state)
  {
    if (root != null)
      tree.expand(root, false);
  }
}
