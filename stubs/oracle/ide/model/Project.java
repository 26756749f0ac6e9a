// Stand-in for the IDE host's oracle.ide.model.Project: a project: a node with shared (saved with
// the project), user and transient (this run only) properties.
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.javatools.data.HashStructure;

public class Project extends Node
{
  private final HashStructure _shared = HashStructure.newInstance();
  private final HashStructure _user = HashStructure.newInstance();
  private final Map<String, Object> _transient = new HashMap<String, Object>();

  public Project()
  {
  }

  public Project(URL url)
  {
    super(url);
  }

  public HashStructure getSharedPropertiesOnly()
  {
    return _shared;
  }

  public HashStructure getUserPropertiesOnly()
  {
    return _user;
  }

  public Map<String, Object> getTransientProperties()
  {
    return _transient;
  }

  /** This plain host keeps projects in memory: saving only clears the dirty mark. */
  protected void saveImpl() throws IOException
  {
  }
}
