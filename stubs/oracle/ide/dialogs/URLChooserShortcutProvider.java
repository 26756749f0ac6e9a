// Stand-in for the IDE host's oracle.ide.dialogs.URLChooserShortcutProvider: gives the file
// chooser its shortcuts.
package oracle.ide.dialogs;

import java.util.Collection;

import oracle.ide.Context;

public interface URLChooserShortcutProvider
{
  Collection<URLChooserShortcut> createShortcuts(Context context);
}
