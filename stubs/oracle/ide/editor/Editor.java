// Stand-in for the IDE host's oracle.ide.editor.Editor: a view that shows a node in the main
// window's editor area; the EditorManager makes it, gives it its Context and opens it; it observes
// its node while open.
package oracle.ide.editor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;

public abstract class Editor implements View, Observer
{
  private Context _context;
  private final Map<String, Object> _attributes = new HashMap<String, Object>();

  public abstract Component getGUI();

  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = new Context(context);
    _context.setView(this);
  }

  public void open()
  {
  }

  public void close()
  {
  }

  public void update(Object observed, UpdateMessage message)
  {
  }

  /** The editor itself when it is a Controller; else none. */
  public Controller getController()
  {
    return this instanceof Controller ? (Controller) this : null;
  }

  public Toolbar getToolbar()
  {
    return null;
  }

  /** What the main window shows above the editor (a toolbar, for instance); null for nothing. */
  public Component getFixedTopMargin()
  {
    return null;
  }

  public void setEditorAttribute(String name, Object value)
  {
    _attributes.put(name, value);
  }

  public String getTabLabel()
  {
    Node n = _context == null ? null : _context.getNode();
    return n != null ? n.getShortLabel() : getClass().getSimpleName();
  }

  public String getTitleLabel()
  {
    Node n = _context == null ? null : _context.getNode();
    return n != null ? n.getLongLabel() : getTabLabel();
  }
}
