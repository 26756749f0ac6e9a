// Stand-in for the IDE host's oracle.ide.util.ModelUtil: null-safe string tests.
package oracle.ide.util;

public class ModelUtil
{
  public static boolean hasLength(String s)
  {
    return s != null && s.length() > 0;
  }
}
