// Stand-in for the IDE host's oracle.ide.IdeArgs: the host's start arguments.
package oracle.ide;

public class IdeArgs
{
  private final String[] _args;

  public IdeArgs(String... args)
  {
    _args = args == null ? new String[0] : args;
  }

}
