// Stand-in for the IDE host's oracle.ide.IdeMainWindow: the host's main frame: a menu bar (File,
// Edit, View, Navigate, Run, Tools, Help) with the host's standard commands (Open a file in its
// editor, Save, Delete, Properties, Refresh, Exit), the navigators and dockable windows in tabs on
// the left, the editors in tabs on the right, and a status line. Tools > Preferences opens the
// settings dialog of the pages registered with IdeSettings.registerUI; File > Exit asks the
// shutdown hooks.
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.SaveCommand;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.IdeAction;
import oracle.ide.config.IdeSettings;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.StatusBar;
import oracle.ide.controller.Controller;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLChooser;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

public class IdeMainWindow extends JFrame
{
  public static final String ACTION_CATEGORY_FILE = "File";
  public static final String ACTION_CATEGORY_VIEW = "View";
  public static final String ACTION_CATEGORY_TOOLS = "Tools";

  /** The host's own command ids, which add-ins find by number (IdeAction.find). */
  public static final int DELETE_CMD_ID = 20;
  public static final int REFRESH_CMD_ID = 51;
  public static final int PROPERTIES_CMD_ID = 56;
  /** File > Open: a command of its own, as the add-ins relabel the host's command 66 ("Connect"). */
  public static final int OPEN_CMD_ID = Ide.findOrCreateCmdID("IdeMainWindow.OPEN_CMD_ID");

  private final Menubar _menubar = new Menubar("File", "Edit", "View", "Navigate", "Run", "Tools", "Help");
  private final StatusBar _statusBar = new StatusBar();
  private final JTabbedPane _dockables = new JTabbedPane();
  private final JTabbedPane _editors = new JTabbedPane();
  private final Map<View, Component> _views = new LinkedHashMap<View, Component>();
  private final List<ActiveViewListener> _viewListeners = new ArrayList<ActiveViewListener>();
  private View _activeView;

  IdeMainWindow(String title)
  {
    super(title);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setJMenuBar(_menubar.getGUI());
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _dockables, _editors);
    split.setDividerLocation(300);
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(_statusBar, BorderLayout.SOUTH);
    setSize(1100, 750);

    _menubar.findOrCreateMenu("Tools").add(new AbstractAction("Preferences...")
    {
      public void actionPerformed(ActionEvent e)
      {
        IdeSettings.showDialog(IdeMainWindow.this);
      }
    });
    // the host's standard commands: the active view's controller (and those added) handle them
    IdeAction open = IdeAction.get(OPEN_CMD_ID, null, "Open...", ACTION_CATEGORY_FILE, null, (Icon) null, null, true);
    open.addController(new Controller()
    {
      public boolean handleEvent(IdeAction action, Context context)
      {
        if (action.getCommandId() != OPEN_CMD_ID)
          return false;
        URLChooser chooser = new URLChooser();
        if (chooser.showOpenDialog(IdeMainWindow.this) == 0 && chooser.getSelectedURL() != null)
        {
          try
          {
            EditorUtil.openDefaultEditorInFrame(NodeFactory.findOrCreate(chooser.getSelectedURL()));
          }
          catch (ReflectiveOperationException e)
          {
            JOptionPane.showMessageDialog(IdeMainWindow.this, String.valueOf(e.getMessage()), "Open", JOptionPane.ERROR_MESSAGE);
          }
        }
        return true;
      }

      public boolean update(IdeAction action, Context context)
      {
        return false;
      }
    });
    _menubar.add(new JMenuItem(open), _menubar.findOrCreateMenu("File"));
    _menubar.findOrCreateMenu("File").add(new AbstractAction("Save")
    {
      public void actionPerformed(ActionEvent e)
      {
        save(getContext());
      }
    });
    _menubar.add(new JMenuItem(IdeAction.get(DELETE_CMD_ID, null, "Delete", "Edit", null, (Icon) null, null, true)),
                 _menubar.findOrCreateMenu("Edit"));
    _menubar.add(new JMenuItem(IdeAction.get(PROPERTIES_CMD_ID, null, "Properties...", "Edit", null, (Icon) null, null, true)),
                 _menubar.findOrCreateMenu("Edit"));
    _menubar.add(new JMenuItem(IdeAction.get(REFRESH_CMD_ID, null, "Refresh", ACTION_CATEGORY_VIEW, null, (Icon) null, null, true)),
                 _menubar.findOrCreateMenu("View"));
    _menubar.findOrCreateMenu("File").add(new AbstractAction("Exit")
    {
      public void actionPerformed(ActionEvent e)
      {
        close();
      }
    });
    javax.swing.event.ChangeListener tabs = e -> setActiveView(viewOf(((JTabbedPane) e.getSource()).getSelectedComponent()));
    _dockables.addChangeListener(tabs);
    _editors.addChangeListener(tabs);
    addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        IdeEvent ev = new IdeEvent(IdeMainWindow.this);
        for (IdeListener l : Ide.listeners())
          l.mainWindowOpened(ev);
      }

      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
  }

  /** Saves the context's node (File > Save); a failure is shown to the user. */
  private void save(Context context)
  {
    try
    {
      Command cmd = CommandProcessor.createCommand(SaveCommand.class.getName(), context);
      if (cmd != null && CommandProcessor.getInstance().invoke(cmd) == Command.OK)
        _statusBar.setText("Saved " + context.getNode().getShortLabel());
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), "Save", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Tells the listeners, asks the shutdown hooks and, when they agree, saves the preferences and disposes of the window. */
  public boolean close()
  {
    IdeEvent ev = new IdeEvent(this);
    for (IdeListener l : Ide.listeners())
      l.mainWindowClosing(ev);
    if (!ExitCommand.shutdown())
      return false;
    Preferences.getPreferences().save();
    dispose();
    return true;
  }

  public Menubar getMenubar()
  {
    return _menubar;
  }

  public StatusBar getStatusBar()
  {
    return _statusBar;
  }

  // ----- views

  /** Shows the view in a tab: on the left (navigators, dockable windows) or among the editors (with the editor's top margin above it). */
  public void showView(final View view, String title, boolean dockable)
  {
    JTabbedPane pane = dockable ? _dockables : _editors;
    Component tab = _views.get(view);
    if (tab == null)
    {
      // a view's GUI may sit in the view's own panel (the code editor's pane): that panel is shown
      for (tab = view.getGUI(); tab.getParent() != null; tab = tab.getParent());
      Component margin = view instanceof Editor ? ((Editor) view).getFixedTopMargin() : null;
      if (margin != null)
      {
        JPanel p = new JPanel(new BorderLayout());
        p.add(margin, BorderLayout.NORTH);
        p.add(tab, BorderLayout.CENTER);
        tab = p;
      }
      _views.put(view, tab);
      pane.addTab(title, tab);
    }
    pane.setSelectedComponent(tab);
    setActiveView(view);
  }

  public void closeView(View view)
  {
    Component tab = _views.remove(view);
    if (tab != null)
    {
      _dockables.remove(tab);
      _editors.remove(tab);
    }
    if (_activeView == view)
      setActiveView(null);
  }

  public List<View> getViews()
  {
    return new ArrayList<View>(_views.keySet());
  }

  private View viewOf(Component tab)
  {
    for (Map.Entry<View, Component> e : _views.entrySet())
      if (e.getValue() == tab)
        return e.getKey();
    return null;
  }

  public View getActiveView()
  {
    return _activeView;
  }

  public void setActiveView(View view)
  {
    if (view == _activeView)
      return;
    View old = _activeView;
    _activeView = view;
    ActiveViewEvent ev = new ActiveViewEvent(this, old, view);
    for (ActiveViewListener l : new ArrayList<ActiveViewListener>(_viewListeners))
      l.activeViewChanged(ev);
  }

  public void addActiveViewListener(ActiveViewListener l)
  {
    _viewListeners.add(l);
  }

  public void removeActiveViewListener(ActiveViewListener l)
  {
    _viewListeners.remove(l);
  }

  /** The active view's context, else an empty one. */
  public Context getContext()
  {
    Context c = _activeView != null ? _activeView.getContext() : null;
    return c != null ? c : new Context();
  }

}
