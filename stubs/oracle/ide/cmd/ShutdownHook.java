// Stand-in for the IDE host's oracle.ide.cmd.ShutdownHook: asked before the host exits.
package oracle.ide.cmd;

public interface ShutdownHook
{
  boolean canShutdown();

  void shutdown();
}
