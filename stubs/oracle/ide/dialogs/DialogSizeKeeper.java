// Stand-in for the IDE host's oracle.ide.dialogs.DialogSizeKeeper: remembers a window's size under
// a key in the host's preferences and gives it back the next time.
package oracle.ide.dialogs;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

public class DialogSizeKeeper
{
  public static void attachToComponent(final Window window, final String key)
  {
    final HashStructure sizes = Preferences.getPreferences().getProperties().getOrCreateHashStructure("DialogSizeKeeper");
    int w = sizes.getInt(key + ".width", -1), h = sizes.getInt(key + ".height", -1);
    if (w > 0 && h > 0)
      window.setSize(new Dimension(w, h));
    window.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        sizes.putInt(key + ".width", window.getWidth());
        sizes.putInt(key + ".height", window.getHeight());
      }
    });
  }
}
