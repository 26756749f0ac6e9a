// Stand-in for the IDE host's oracle.ide.model.NodeListener: told when a node opens, closes or is
// saved; subclasses override what they need.
package oracle.ide.model;

public class NodeListener
{
  public void nodeOpened(NodeEvent event)
  {
  }

  public void nodeClosed(NodeEvent event)
  {
  }

  public void nodeSaved(NodeEvent event)
  {
  }
}
