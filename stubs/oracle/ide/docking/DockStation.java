// Stand-in for the IDE host's oracle.ide.docking.DockStation: finds docked windows by view id.
package oracle.ide.docking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ide.layout.ViewId;

public class DockStation
{
  private static final DockStation s_instance = new DockStation();
  private final Map<String, Dockable> _dockables = new ConcurrentHashMap<String, Dockable>();

  public static DockStation getDockStation()
  {
    return s_instance;
  }

  public void dock(ViewId id, Dockable d)
  {
    _dockables.put(id.getId(), d);
  }

  public Dockable findDockable(ViewId id)
  {
    return id == null ? null : _dockables.get(id.getId());
  }
}
