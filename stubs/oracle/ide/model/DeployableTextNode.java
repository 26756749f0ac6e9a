// Stand-in for the IDE host's oracle.ide.model.DeployableTextNode: a text file of a project.
package oracle.ide.model;

import java.net.URL;

public class DeployableTextNode extends TextNode
{
  public DeployableTextNode()
  {
  }

  public DeployableTextNode(URL url)
  {
    super(url);
  }
}
