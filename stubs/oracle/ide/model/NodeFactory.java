// Stand-in for the IDE host's oracle.ide.model.NodeFactory: one node per URL: finds the node made
// for a URL, or makes it (of the class given, else the class the Recognizer finds) with the class's
// public no-argument constructor; a node whose URL changes (a rename) is found by its new URL.
package oracle.ide.model;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeFactory
{
  private static final Map<String, Node> s_nodes = new ConcurrentHashMap<String, Node>();

  public static Node find(URL url) throws IllegalAccessException, InstantiationException
  {
    return url == null ? null : s_nodes.get(url.toString());
  }

  public static Node findOrCreate(URL url) throws IllegalAccessException, InstantiationException
  {
    return findOrCreate(Recognizer.recognizeURL(url), url);
  }

  public static synchronized Node findOrCreate(Class<?> nodeClass, URL url)
    throws IllegalAccessException, InstantiationException
  {
    Node n = find(url);
    if (n != null)
      return n;
    try
    {
      n = (Node) nodeClass.getDeclaredConstructor().newInstance();
    }
    catch (NoSuchMethodException | InvocationTargetException e)
    {
      InstantiationException ie = new InstantiationException("cannot create a " + nodeClass.getName() + " for " + url);
      ie.initCause(e);
      throw ie;
    }
    n.setURL(url);
    s_nodes.put(url.toString(), n);
    return n;
  }

  /** Moves a node made here from its old URL to its new one. */
  static void recache(Node n, URL oldURL, URL newURL)
  {
    if (oldURL != null && s_nodes.remove(oldURL.toString(), n) && newURL != null)
      s_nodes.put(newURL.toString(), n);
  }
}
