// Stand-in for the IDE host's oracle.ide.IdeCore: the part of the host that Ide.startup runs; a
// host subclasses it to name its product and to load its add-ins.
package oracle.ide;

public class IdeCore
{
  private final IdeArgs _args;

  public IdeCore(IdeArgs args)
  {
    _args = args;
  }

  public String getProductID()
  {
    return "oracle.ide";
  }

  /** Creates the add-in manager and makes it the host's. */
  protected AddinManager getAddinManager()
  {
    AddinManager manager = oracle.ideimpl.extension.AddinManagerImpl.createInstance();
    AddinManager.setAddinManager(manager);
    return manager;
  }

  /** Loads the product's and the user's add-ins; this plain host has none of its own. */
  protected void initProductAndUserAddins()
  {
  }
}
