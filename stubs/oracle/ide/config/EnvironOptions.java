// Stand-in for the IDE host's oracle.ide.config.EnvironOptions: the environment settings the
// add-ins read: line terminator (0 platform, 1 CR LF, 2 LF, 3 CR) and file encoding, kept in the
// host's preferences.
package oracle.ide.config;

import java.nio.charset.Charset;

import oracle.javatools.data.HashStructure;

public class EnvironOptions
{
  public static final String KEY = "environment-options";

  private final HashStructure _hash;

  EnvironOptions(HashStructure hash)
  {
    _hash = hash;
  }

  public int getLineTerminator()
  {
    return _hash.getInt("lineTerminator", 0);
  }

  public String getEncoding()
  {
    return _hash.getString("encoding", Charset.defaultCharset().name());
  }

}
