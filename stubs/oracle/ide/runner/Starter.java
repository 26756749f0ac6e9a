// Stand-in for the IDE host's oracle.ide.runner.Starter: starts a run of a node (add-ins subclass it).
package oracle.ide.runner;

public class Starter
{
  public Starter()
  {
  }
}
