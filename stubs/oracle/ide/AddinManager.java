// Stand-in for the IDE host's oracle.ide.AddinManager: keeps the add-ins the host created, one per
// class.
package oracle.ide;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AddinManager
{
  private static AddinManager s_manager;

  protected final Map<Class<?>, Addin> _addins = new LinkedHashMap<Class<?>, Addin>();
  private final Map<Class<?>, String> _extensionIds = new LinkedHashMap<Class<?>, String>();

  public static synchronized AddinManager getAddinManager()
  {
    if (s_manager == null)
      s_manager = oracle.ideimpl.extension.AddinManagerImpl.createInstance();
    return s_manager;
  }

  public static synchronized void setAddinManager(AddinManager manager)
  {
    s_manager = manager;
  }

  /** The add-in of that class; it is created and initialized on first request. */
  public synchronized Addin getAddin(Class<?> addinClass)
  {
    Addin addin = _addins.get(addinClass);
    if (addin == null && Addin.class.isAssignableFrom(addinClass))
    {
      try
      {
        addin = (Addin) addinClass.getDeclaredConstructor().newInstance();
      }
      catch (Exception e)
      {
        throw new IllegalStateException("cannot create add-in " + addinClass.getName(), e);
      }
      _addins.put(addinClass, addin);
      addin.initialize();
    }
    return addin;
  }

  /** Registers an add-in the host created itself (for instance from a manifest) under an extension id. */
  public synchronized void registerAddin(Addin addin, String extensionId)
  {
    _addins.put(addin.getClass(), addin);
    if (extensionId != null)
      _extensionIds.put(addin.getClass(), extensionId);
  }

  public synchronized String getExtensionIDForAddin(Class<?> addinClass)
  {
    String id = _extensionIds.get(addinClass);
    return id != null ? id : addinClass.getName();
  }

  /** The command class name for the command id: this host registers none of its own, so the default. */
  public String getCommand(int cmdId, String defaultCommand)
  {
    return defaultCommand;
  }
}
