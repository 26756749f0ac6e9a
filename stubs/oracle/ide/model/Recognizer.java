// Stand-in for the IDE host's oracle.ide.model.Recognizer: finds the node class for a URL: first
// by its extension (mapExtensionToClass), then by asking the recognizers registered (recognize);
// TextNode when none knows it.
package oracle.ide.model;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.net.URLFileSystem;

public class Recognizer
{
  private static final Map<String, Class<?>> s_extensions = new ConcurrentHashMap<String, Class<?>>();
  private static final Map<Class<?>, Class<?>> s_conversions = new ConcurrentHashMap<Class<?>, Class<?>>();
  private static final List<Recognizer> s_recognizers = new CopyOnWriteArrayList<Recognizer>();

  static
  {
    // the host's own kind of file: SQL scripts
    s_extensions.put(".sql", oracle.ide.db.model.SqlNode.class);
  }

  /** The node class of the URL as this recognizer sees it; null when it does not know it. */
  public Class recognize(URL url)
  {
    return null;
  }

  public static void mapExtensionToClass(String extension, Class<?> nodeClass)
  {
    s_extensions.put(extension.toLowerCase(), nodeClass);
  }

  public static void registerLowPriorityRecognizer(Recognizer r)
  {
    s_recognizers.add(r);
  }

  /** Records that a node of class "from" may be turned into one of class "to". */
  public static void registerConversion(Class<?> from, Class<?> to)
  {
    s_conversions.put(from, to);
  }

  public static Class<?> getConversion(Class<?> from)
  {
    return s_conversions.get(from);
  }

  public static Class<?> recognizeURL(URL url)
  {
    String suffix = URLFileSystem.getSuffix(url);
    Class<?> c = suffix.isEmpty() ? null : s_extensions.get(suffix.toLowerCase());
    for (int i = 0; c == null && i < s_recognizers.size(); i++)
      c = s_recognizers.get(i).recognize(url);
    return c != null ? c : TextNode.class;
  }
}
