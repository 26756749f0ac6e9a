// Stand-in for the IDE host's oracle.ide.model.NodeEvent: a node was opened, closed or saved.
package oracle.ide.model;

import java.util.EventObject;

public class NodeEvent extends EventObject
{
  public NodeEvent(Node node)
  {
    super(node);
  }

  public Node getNode()
  {
    return (Node) getSource();
  }
}
