// Stand-in for the IDE host's oracle.ideimpl.db.DatabaseIdePreferences: the database part of the
// host's preferences, kept in the host's preference store.
package oracle.ideimpl.db;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class DatabaseIdePreferences implements PropertyStorage
{
  private static final DatabaseIdePreferences s_instance = new DatabaseIdePreferences();

  public static PropertyStorage getPreferences()
  {
    return s_instance;
  }

  public HashStructure getProperties()
  {
    return Preferences.getPreferences().getProperties().getOrCreateHashStructure("DatabaseIdePreferences");
  }
}
