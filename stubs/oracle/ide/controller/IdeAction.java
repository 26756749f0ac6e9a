// Stand-in for the IDE host's oracle.ide.controller.IdeAction: one action per command id, shared
// by the menus and toolbars that show it. Choosing it hands it, with the current Context, to the
// view's controller and then to the controllers added to it, until one handles it; update asks the
// same controllers whether it is enabled. An action with a command class that no controller
// handles runs that command through the CommandProcessor.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.ToggleAction;
import oracle.ide.util.ArrayResourceBundle;
import oracle.ide.view.View;

public class IdeAction extends ToggleAction
{
  public static final String CATEGORY = "Category";
  public static final String COMMAND_CLASS = "CommandClass";

  private static final Map<Integer, IdeAction> s_actions = new HashMap<Integer, IdeAction>();
  private static final Map<Integer, List<Controller>> s_globalControllers = new HashMap<Integer, List<Controller>>();

  private final int _cmdId;
  private final List<Controller> _controllers = new ArrayList<Controller>();
  private View _localView;

  protected IdeAction(int cmdId)
  {
    _cmdId = cmdId;
  }

  // ----- finding and making actions

  public static synchronized IdeAction find(int cmdId)
  {
    return s_actions.get(cmdId);
  }

  public static IdeAction find(String cmdName)
  {
    Integer id = Ide.findCmdID(cmdName);
    return id == null ? null : find(id);
  }

  public static synchronized List<IdeAction> getAll()
  {
    return new ArrayList<IdeAction>(s_actions.values());
  }

  public static synchronized IdeAction get(int cmdId)
  {
    IdeAction a = s_actions.get(cmdId);
    if (a == null)
    {
      a = new IdeAction(cmdId);
      s_actions.put(cmdId, a);
    }
    return a;
  }

  public static IdeAction get(int cmdId, String name, Integer mnemonic)
  {
    return get(cmdId, null, name, null, mnemonic, (Icon) null, null, true);
  }

  public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                              Icon icon, Object data, boolean enabled)
  {
    IdeAction a = get(cmdId);
    if (cmdClass != null)
      a.putValue(COMMAND_CLASS, cmdClass);
    if (name != null)
      a.putValue(NAME, name);
    if (category != null)
      a.putValue(CATEGORY, category);
    if (mnemonic != null)
      a.putValue(MNEMONIC_KEY, mnemonic);
    if (icon != null)
      a.putValue(SMALL_ICON, icon);
    if (data instanceof Boolean)
      a.setState((Boolean) data);
    a.setEnabled(enabled);
    return a;
  }

  /** As above, the icon being the iconKey entry of iconBundle (an ArrayResourceBundle index or an image resource next to the bundle's class). */
  public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                              Object iconBundle, Object iconKey, Object data, boolean enabled)
  {
    return get(cmdId, cmdClass, name, category, mnemonic, iconOf(iconBundle, iconKey), data, enabled);
  }

  private static Icon iconOf(Object bundle, Object key)
  {
    if (bundle instanceof Icon)
      return (Icon) bundle;
    if (key instanceof Integer && bundle instanceof ArrayResourceBundle)
      return ((ArrayResourceBundle) bundle).getIconImpl((Integer) key);
    if (key instanceof String && bundle != null)
    {
      java.net.URL url = bundle.getClass().getResource((String) key);
      return url == null ? null : new javax.swing.ImageIcon(url);
    }
    return null;
  }

  /** An action of the command id that acts only in the view (for instance an editor's toolbar). */
  public static IdeAction newLocalAction(int cmdId, View view)
  {
    IdeAction global = find(cmdId);
    IdeAction a = new IdeAction(cmdId);
    a._localView = view;
    if (global != null)
    {
      for (Object key : global.getKeys())
        a.putValue((String) key, global.getValue((String) key));
      a._controllers.addAll(global._controllers);
    }
    return a;
  }

  /** The context of the view a local action belongs to; the main window's context for others. */
  public Context getLocalContext()
  {
    return _localView != null ? _localView.getContext() : Ide.getMainWindow().getContext();
  }

  public boolean isLocalAction()
  {
    return _localView != null;
  }

  public int getCommandId()
  {
    return _cmdId;
  }

  // ----- controllers

  public synchronized void addController(Controller c)
  {
    if (!_controllers.contains(c))
      _controllers.add(c);
  }

  /** Adds a controller for the command id, also to actions of that id made later. */
  public static synchronized void addController(int cmdId, Controller c)
  {
    List<Controller> l = s_globalControllers.get(cmdId);
    if (l == null)
      s_globalControllers.put(cmdId, l = new ArrayList<Controller>());
    if (!l.contains(c))
      l.add(c);
  }

  private synchronized List<Controller> controllers(Context context)
  {
    List<Controller> l = new ArrayList<Controller>();
    View view = _localView != null ? _localView : context.getView();
    if (view != null && view.getController() != null)
      l.add(view.getController());
    l.addAll(_controllers);
    synchronized (IdeAction.class)
    {
      List<Controller> g = s_globalControllers.get(_cmdId);
      if (g != null)
        l.addAll(g);
    }
    return l;
  }

  // ----- running and updating

  public void actionPerformed(ActionEvent e)
  {
    super.actionPerformed(e);
    performAction(contextOf(e));
  }

  /** Hands the action to the controllers until one handles it; true when one did. */
  public boolean performAction(Context context)
  {
    for (Controller c : controllers(context))
      if (c.handleEvent(this, context))
        return true;
    Object cmdClass = getValue(COMMAND_CLASS);
    if (cmdClass instanceof String)
    {
      Command cmd = CommandProcessor.createCommand((String) cmdClass, context);
      try
      {
        if (cmd != null)
          return CommandProcessor.getInstance().invoke(cmd) == Command.OK;
      }
      catch (Exception e)
      {
        oracle.ide.feedback.FeedbackManager.reportException(e);
      }
    }
    return false;
  }

  /** Asks the controllers to set the enabled state for the context. */
  public boolean updateAction(Context context)
  {
    for (Controller c : controllers(context))
      if (c.update(this, context))
        return true;
    return false;
  }

  private Context contextOf(ActionEvent e)
  {
    if (_localView != null)
      return _localView.getContext();
    Object src = e == null ? null : e.getSource();
    if (src instanceof Component)
    {
      for (Component c = (Component) src; c != null; )
      {
        if (c instanceof JPopupMenu)
        {
          Object cm = ((JPopupMenu) c).getClientProperty(ContextMenu.class);
          if (cm instanceof ContextMenu && ((ContextMenu) cm).getContext() != null)
            return ((ContextMenu) cm).getContext();
          c = ((JPopupMenu) c).getInvoker();
        }
        else
          c = c.getParent();
      }
    }
    return Ide.getMainWindow().getContext();
  }
}
