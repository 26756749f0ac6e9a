// Stand-in for the IDE host's oracle.ide.util.IntersectedFilters: accepts a path when every one of
// its filters does.
package oracle.ide.util;

public class IntersectedFilters
{
  private final PatternFilters[] _filters;

  public IntersectedFilters(PatternFilters... filters)
  {
    _filters = filters;
  }

  public boolean accept(String relativePath)
  {
    for (PatternFilters f : _filters)
      if (!f.accept(relativePath))
        return false;
    return true;
  }
}
