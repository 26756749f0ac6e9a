// Stand-in for the IDE host's oracle.ide.Ide: the host's static entry points (main window, menu
// bar, status line, settings, command ids, directories, listeners). A plain host: the window is a
// Swing frame made on first use.
package oracle.ide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;

import oracle.ide.config.IdeSettings;
import oracle.ide.config.EnvironOptions;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.StatusBar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;

/**
 * Holds host state in static fields, most made lazily on first request under the class lock;
 * getIdeCore stays null until startup runs.
 */
public final class Ide
{
  private static final Map<String, Integer> s_cmdIds = new HashMap<String, Integer>();
  private static final List<IdeListener> s_listeners = new ArrayList<IdeListener>();
  private static int s_nextCmdId = 1000;
  private static IdeCore s_core;
  private static IdeMainWindow s_mainWindow;
  private static IdeSettings s_settings;
  private static WaitCursor s_waitCursor;
  private static KeyStrokeContextRegistry s_keyRegistry;
  private static Project s_defaultProject;
  private static Workspace s_defaultWorkspace;
  private static boolean s_running;

  private Ide()
  {
  }

  /** Starts the host on the core: makes its add-in manager, loads its add-ins and tells the listeners. */
  public static void startup(IdeCore core)
  {
    s_core = core;
    core.getAddinManager();
    core.initProductAndUserAddins();
    s_running = true;
    IdeEvent event = new IdeEvent(core);
    for (IdeListener l : listeners())
      l.addinsLoaded(event);
  }

  public static boolean isRunning()
  {
    return s_running;
  }

  public static IdeCore getIdeCore()
  {
    return s_core;
  }

  public static synchronized IdeMainWindow getMainWindow()
  {
    if (s_mainWindow == null)
    {
      // Asking for the window marks the host running even when startup never ran.
      s_running = true;
      s_mainWindow = new IdeMainWindow(s_core != null ? s_core.getProductID() : "oracle.ide");
    }
    return s_mainWindow;
  }

  public static Menubar getMenubar()
  {
    return getMainWindow().getMenubar();
  }

  public static StatusBar getStatusBar()
  {
    return getMainWindow().getStatusBar();
  }

  public static synchronized WaitCursor getWaitCursor()
  {
    if (s_waitCursor == null)
      s_waitCursor = new WaitCursor(getMainWindow());
    return s_waitCursor;
  }

  public static synchronized IdeSettings getSettings()
  {
    if (s_settings == null)
      s_settings = new IdeSettings();
    return s_settings;
  }

  public static EnvironOptions getEnvironOptions()
  {
    return (EnvironOptions) getSettings().getData(EnvironOptions.KEY);
  }

  public static synchronized KeyStrokeContextRegistry getKeyStrokeContextRegistry()
  {
    if (s_keyRegistry == null)
      s_keyRegistry = new KeyStrokeContextRegistry();
    return s_keyRegistry;
  }

  /** Every IdeAction made so far, keyed by its command id. */
  public static ActionMap getIdeActionMap()
  {
    ActionMap map = new ActionMap();
    for (IdeAction a : IdeAction.getAll())
      map.put(a.getCommandId(), a);
    return map;
  }

  // ----- command ids

  public static synchronized int createCmdID(String name)
  {
    // Ids start at 1000, and a repeated name gets a new id that replaces its old mapping;
    // findOrCreateCmdID reuses an existing one.
    int id = s_nextCmdId++;
    s_cmdIds.put(name, id);
    return id;
  }

  public static synchronized Integer findCmdID(String name)
  {
    return s_cmdIds.get(name);
  }

  public static synchronized int findOrCreateCmdID(String name)
  {
    Integer id = s_cmdIds.get(name);
    return id != null ? id : createCmdID(name);
  }

  // ----- directories and properties

  /** The host's settings directory: the system property ide.user.dir, else ~/.oracle-ide-stand-in. */
  public static String getUserSettingsDirectory()
  {
    String dir = System.getProperty("ide.user.dir");
    if (dir == null)
      dir = new File(getTrueUserHomeDirectory(), ".oracle-ide-stand-in").getPath();
    new File(dir).mkdirs();
    return dir;
  }

  /** The product's home directory, ending in a separator (callers append file names to it). */
  public static String getProductHomeDirectory()
  {
    // Gives the settings directory, unlike the host, where this is the product's install
    // directory.
    String dir = getUserSettingsDirectory();
    return dir.endsWith(File.separator) ? dir : dir + File.separator;
  }

  public static String getTrueUserHomeDirectory()
  {
    return System.getProperty("user.home");
  }

  public static String getProperty(String name)
  {
    return System.getProperty(name);
  }

  // ----- projects

  public static Project getActiveProject()
  {
    // Always the default project, unlike the host, where the active project follows the user's
    // selection.
    return getDefaultProject();
  }

  public static synchronized Project getDefaultProject()
  {
    if (s_defaultProject == null)
    {
      s_defaultProject = new Project();
      s_defaultProject.setURL(URLFactory.newFileURL(new File(getUserSettingsDirectory(), "default.jpr").getPath()));
    }
    return s_defaultProject;
  }

  public static Workspace getActiveWorkspace()
  {
    return getDefaultWorkspace();
  }

  public static synchronized Workspace getDefaultWorkspace()
  {
    if (s_defaultWorkspace == null)
    {
      s_defaultWorkspace = new Workspace();
      s_defaultWorkspace.setURL(URLFactory.newFileURL(new File(getUserSettingsDirectory(), "default.jws").getPath()));
    }
    return s_defaultWorkspace;
  }

  // ----- listeners

  public static synchronized void addIdeListener(IdeListener l)
  {
    s_listeners.add(l);
  }

  public static synchronized void removeIdeListener(IdeListener l)
  {
    s_listeners.remove(l);
  }

  static synchronized List<IdeListener> listeners()
  {
    return new ArrayList<IdeListener>(s_listeners);
  }
}
