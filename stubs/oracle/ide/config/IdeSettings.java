// Stand-in for the IDE host's oracle.ide.config.IdeSettings: the host's settings by name
// (environment options, key strokes, and the data add-ins put there), the preference pages
// registered by add-ins, and the settings dialog that shows those pages over the preferences.
package oracle.ide.config;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TDialogLauncher;

public class IdeSettings
{
  private static final List<Navigable> s_pages = new ArrayList<Navigable>();

  private final Map<String, Object> _data = new HashMap<String, Object>();
  private final KeyStrokeOptions _keyStrokeOptions = new KeyStrokeOptions();

  public IdeSettings()
  {
    _data.put(EnvironOptions.KEY,
              new EnvironOptions(Preferences.getPreferences().getProperties().getOrCreateHashStructure(EnvironOptions.KEY)));
  }

  public synchronized Object getData(String key)
  {
    return _data.get(key);
  }


  /** Keeps data under a name it had in older settings, for readers that still look it up there. */
  public synchronized void putLegacyData(String key, Object data)
  {
    _data.put(key, data);
  }

  public KeyStrokeOptions getKeyStrokeOptions()
  {
    return _keyStrokeOptions;
  }

  // ----- preference pages

  public static synchronized void registerUI(Navigable page)
  {
    s_pages.add(page);
  }

  public static synchronized List<Navigable> getRegisteredUIs()
  {
    return new ArrayList<Navigable>(s_pages);
  }

  /**
   * The settings dialog: each registered page on the preferences; OK commits every page that was
   * shown (onExit) and saves the preferences; true when the user chose OK.
   */
  public static boolean showDialog(Frame owner)
  {
    TDialogLauncher dlg = new TDialogLauncher(owner, "Preferences", getRegisteredUIs(), Preferences.getPreferences());
    boolean ok = dlg.showDialog();
    dlg.dispose();
    if (ok)
      Preferences.getPreferences().save();
    return ok;
  }
}
