// Stand-in for the IDE host's oracle.ide.net.WildcardURLFilter: accepts directories and the files
// whose names match a wildcard pattern ("*.xml", "connections?.txt").
package oracle.ide.net;

import java.net.URL;
import java.util.regex.Pattern;

public class WildcardURLFilter implements URLFilter
{
  private final String _description;
  private final Pattern _pattern;

  public WildcardURLFilter(String pattern, boolean caseSensitive, String description)
  {
    _description = description;
    StringBuilder re = new StringBuilder();
    for (char c : pattern.toCharArray())
      re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    _pattern = Pattern.compile(re.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
  }

  public boolean accept(URL url)
  {
    return URLFileSystem.isDirectoryPath(url) || URLFileSystem.isDirectory(url)
      || _pattern.matcher(URLFileSystem.getFileName(url)).matches();
  }

  public String getDescription()
  {
    return _description;
  }

  public String toString()
  {
    return _description;
  }
}
