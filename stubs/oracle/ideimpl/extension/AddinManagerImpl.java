// Stand-in for the IDE host's oracle.ideimpl.extension.AddinManagerImpl: the host's add-in manager.
package oracle.ideimpl.extension;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Addin;
import oracle.ide.AddinManager;

public class AddinManagerImpl extends AddinManager
{
  public static AddinManagerImpl createInstance()
  {
    return new AddinManagerImpl();
  }

  /** The add-ins known so far, in the order they came. */
  public synchronized List<Addin> getAddins()
  {
    return new ArrayList<Addin>(_addins.values());
  }
}
