package oracle.dbtools.raptor.config;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The bind values kept in the preferences between sessions (the "BindConfig" structure, one entry
 * per bind name); they are cleared at shutdown unless SAVEBINDS is on.
 */
public class BindConfig extends HashStructureAdapter
{
  private static final String KEY = "BindConfig";

  private BindConfig(HashStructure hash)
  {
    super(hash);
  }

  public static BindConfig getInstance(PropertyStorage storage)
  {
    // Wraps the structure stored under BindConfig in the storage, or a new one when there is none.
    return new BindConfig(findOrCreate(storage, KEY));
  }

  public static BindConfig getInstance()
  {
    return getInstance(Preferences.getPreferences());
  }

  public String getBind(String name)
  {
    return _hash.getString(name);
  }

  public void setBind(String name, String value)
  {
    _hash.putString(name, value);
  }

  public void clearBinds()
  {
    // The keys are copied to an array first, so removing entries does not disturb the walk over
    // the key set.
    for (String key : _hash.keySet().toArray(new String[0]))
      _hash.remove(key);
  }
}
