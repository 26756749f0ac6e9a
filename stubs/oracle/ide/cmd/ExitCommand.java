// Stand-in for the IDE host's oracle.ide.cmd.ExitCommand: exits the host when every shutdown hook
// agrees, after running them.
package oracle.ide.cmd;

import java.util.ArrayList;
import java.util.List;

public class ExitCommand
{
  private static final List<ShutdownHook> s_hooks = new ArrayList<ShutdownHook>();

  public static synchronized void addShutdownHook(ShutdownHook hook)
  {
    if (!s_hooks.contains(hook))
      s_hooks.add(hook);
  }

  public static synchronized void removeShutdownHook(ShutdownHook hook)
  {
    s_hooks.remove(hook);
  }

  /** Asks every hook; when all can shut down, runs them and returns true. */
  public static boolean shutdown()
  {
    List<ShutdownHook> hooks;
    synchronized (ExitCommand.class)
    {
      hooks = new ArrayList<ShutdownHook>(s_hooks);
    }
    for (ShutdownHook h : hooks)
      if (!h.canShutdown())
        return false;
    for (ShutdownHook h : hooks)
      h.shutdown();
    return true;
  }
}
