// Stand-in for the IDE host's oracle.ide.IdeMainWindow: the host's main frame: a menu bar (File,
// Edit, View, Navigate, Run, Tools, Help) with the host's standard commands (Open, Save, Delete,
// Properties, Refresh, Exit), the navigators and dockable windows in tabs on the left,
// the editors in tabs on the right, and a status line. Tools > Preferences opens the settings
// dialog of the pages registered with IdeSettings.registerUI; File > Exit asks the shutdown hooks.
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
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
import oracle.ide.controller.Menubar;
import oracle.ide.controls.StatusBar;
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
  public static final int OPEN_CMD_ID = 66;

  private final Menubar _menubar = new Menubar("File", "Edit", "View", "Navigate", "Run", "Tools", "Help");
  private final StatusBar _statusBar = new StatusBar();
  private final JTabbedPane _dockables = new JTabbedPane();
  private final JTabbedPane _editors = new JTabbedPane();
  private final List<View> _views = new ArrayList<View>();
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
    _menubar.add(new JMenuItem(IdeAction.get(OPEN_CMD_ID, null, "Open", ACTION_CATEGORY_FILE, null, (Icon) null, null, true)),
                 _menubar.findOrCreateMenu("File"));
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
      if (CommandProcessor.getInstance().invoke(cmd) == Command.OK)
        _statusBar.setText("Saved " + context.getNode().getShortLabel());
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), "Save", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Tells the listeners, asks the shutdown hooks and disposes of the window when they agree. */
  public boolean close()
  {
    IdeEvent ev = new IdeEvent(this);
    for (IdeListener l : Ide.listeners())
      l.mainWindowClosing(ev);
    if (!ExitCommand.shutdown())
      return false;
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

  /** Shows the view in a tab: on the left (navigators, dockable windows) or among the editors. */
  public void showView(final View view, String title, boolean dockable)
  {
    Component gui = view.getGUI();
    JTabbedPane pane = dockable ? _dockables : _editors;
    if (!_views.contains(view))
    {
      _views.add(view);
      pane.addTab(title, gui);
    }
    pane.setSelectedComponent(gui);
    setActiveView(view);
  }

  public void closeView(View view)
  {
    _views.remove(view);
    _dockables.remove(view.getGUI());
    _editors.remove(view.getGUI());
    if (_activeView == view)
      setActiveView(null);
  }

  public List<View> getViews()
  {
    return new ArrayList<View>(_views);
  }

  private View viewOf(Component gui)
  {
    for (View v : _views)
      if (v.getGUI() == gui)
        return v;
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
