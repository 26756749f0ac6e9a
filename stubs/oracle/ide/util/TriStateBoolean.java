// Stand-in for the IDE host's oracle.ide.util.TriStateBoolean: true, false, or partly (a check box
// whose children are mixed).
package oracle.ide.util;

public final class TriStateBoolean
{
  public static final TriStateBoolean TRUE = new TriStateBoolean("true");
  public static final TriStateBoolean FALSE = new TriStateBoolean("false");
  public static final TriStateBoolean PARTIAL = new TriStateBoolean("partial");

  private final String _name;

  private TriStateBoolean(String name)
  {
    _name = name;
  }

  public boolean isFalse()
  {
    return this == FALSE;
  }

  /** True for the partial state (neither true nor false). */
  public boolean isTriState()
  {
    return this == PARTIAL;
  }

  public String toString()
  {
    return _name;
  }
}
