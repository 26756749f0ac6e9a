// Stand-in for the IDE host's oracle.ide.model.NodeFactory: one node per URL: finds the node made
// for a URL, or makes it (of the class given, else the class the Recognizer finds).
package oracle.ide.model;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeFactory
{
  private static final Map<String, Node> s_nodes = new ConcurrentHashMap<String, Node>();

  public static Node find(URL url)
  {
    return url == null ? null : s_nodes.get(url.toString());
  }

  public static Node findOrCreate(URL url)
  {
    return findOrCreate(Recognizer.recognizeURL(url), url);
  }

  public static synchronized Node findOrCreate(Class<?> nodeClass, URL url)
  {
    Node n = find(url);
    if (n != null)
      return n;
    try
    {
      n = (Node) nodeClass.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot create a " + nodeClass.getName() + " for " + url, e);
    }
    n.setURL(url);
    s_nodes.put(url.toString(), n);
    return n;
  }

}
