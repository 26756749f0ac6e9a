// Stand-in for the IDE host's oracle.ide.net.DefaultNameGenerator: names base.ext, then base1.ext,
// base2.ext, ... (counting from start + 1; a negative start begins without a number).
package oracle.ide.net;

public class DefaultNameGenerator
{
  private final String _base;
  private final String _ext;
  private int _n;

  public DefaultNameGenerator(String base, String ext, int start)
  {
    _base = base;
    _ext = ext;
    _n = start;
  }

  public String nextName()
  {
    String name = _n < 0 ? _base : _base + _n;
    _n = _n < 0 ? 1 : _n + 1;
    return _ext == null || _ext.isEmpty() ? name : name + "." + _ext;
  }
}
