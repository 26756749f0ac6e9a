// Stand-in for the IDE host's oracle.ide.Context: what an action acts on: the view, the node and
// the selected elements, the project and workspace, the event that asked, and named properties.
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.view.View;

public class Context
{
  private View _view;
  private Node _node;
  private Element[] _selection = new Element[0];
  private Project _project;
  private Workspace _workspace;
  private EventObject _event;
  private final Map<String, Object> _properties = new HashMap<String, Object>();

  public Context()
  {
  }

  public Context(Context other)
  {
    if (other != null)
    {
      _view = other._view;
      _node = other._node;
      _selection = other._selection.clone();
      _project = other._project;
      _workspace = other._workspace;
      _event = other._event;
      _properties.putAll(other._properties);
    }
  }

  /** A context on the element: its node when it is one, and the element selected. */
  public static Context newIdeContext(Element element)
  {
    Context c = new Context();
    if (element instanceof Node)
      c._node = (Node) element;
    if (element != null)
      c._selection = new Element[] { element };
    c._project = Ide.getActiveProject();
    c._workspace = Ide.getActiveWorkspace();
    return c;
  }

  public View getView()
  {
    return _view;
  }

  public void setView(View view)
  {
    _view = view;
  }

  public Node getNode()
  {
    return _node;
  }

  public void setNode(Node node)
  {
    _node = node;
  }

  /** The first selected element, else the node. */
  public Element getElement()
  {
    return _selection.length > 0 ? _selection[0] : _node;
  }

  public Element[] getSelection()
  {
    return _selection.clone();
  }

  public void setSelection(Element[] selection)
  {
    _selection = selection == null ? new Element[0] : selection.clone();
  }

  public Project getProject()
  {
    return _project;
  }

  public void setProject(Project project)
  {
    _project = project;
  }

  public Workspace getWorkspace()
  {
    return _workspace;
  }

  public void setWorkspace(Workspace workspace)
  {
    _workspace = workspace;
  }

  public EventObject getEvent()
  {
    return _event;
  }

  public void setEvent(EventObject event)
  {
    _event = event;
  }

  public Object getProperty(String name)
  {
    return _properties.get(name);
  }

  public void setProperty(String name, Object value)
  {
    if (value == null)
      _properties.remove(name);
    else
      _properties.put(name, value);
  }
}
