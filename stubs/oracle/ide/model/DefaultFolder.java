// Stand-in for the IDE host's oracle.ide.model.DefaultFolder: a Folder keeping its children in a list.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFolder extends DefaultElement implements Folder
{
  protected final List<Element> _children = new ArrayList<Element>();

  public DefaultFolder()
  {
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  public Iterator getChildren()
  {
    synchronized (_children)
    {
      return new ArrayList<Element>(_children).iterator();
    }
  }

}
