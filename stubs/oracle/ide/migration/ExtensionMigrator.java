// Stand-in for the IDE host's oracle.ide.migration.ExtensionMigrator: names an extension's settings
// to carry over from an older installation (this host has none to migrate from).
package oracle.ide.migration;

import java.util.List;

public abstract class ExtensionMigrator
{
  protected abstract String getExtensionID();

  protected abstract List getSettingKeys();
}
