// Stand-in for the IDE host's oracle.ide.util.PatternFilters: include patterns over relative file
// paths ("**" any directories, "*" any name part, "?" one character).
package oracle.ide.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oracle.javatools.data.HashStructure;

public class PatternFilters
{
  private final List<Pattern> _includes = new ArrayList<Pattern>();

  /**
   * This stub ignores the hash and returns filters that accept every path, unlike the host's
   * class, which reads its patterns from it.
   */
  public static PatternFilters getInstance(HashStructure hash)
  {
    return new PatternFilters();
  }

  public void addInclude(String pattern)
  {
    StringBuilder re = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++)
    {
      char c = pattern.charAt(i);
      if (pattern.startsWith("**/", i))
      {
        re.append("(.*/)?");
        i += 2;
      }
      else if (c == '*')
        re.append("[^/]*");
      else if (c == '?')
        re.append("[^/]");
      else
        re.append(Pattern.quote(String.valueOf(c)));
    }
    _includes.add(Pattern.compile(re.toString()));
  }

  public boolean accept(String relativePath)
  {
    for (Pattern p : _includes)
      if (p.matcher(relativePath).matches())
        return true;
    return _includes.isEmpty();
  }
}
