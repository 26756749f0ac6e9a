// Stand-in for the IDE host's oracle.ide.util.PropertyAccess: named string properties (a window's
// saved layout).
package oracle.ide.util;

public interface PropertyAccess
{
  String getProperty(String key, String defaultValue);

  void setProperty(String key, String value);
}
