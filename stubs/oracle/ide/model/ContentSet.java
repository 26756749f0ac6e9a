// Stand-in for the IDE host's oracle.ide.model.ContentSet: the source root directories of a
// project, and the file nodes under them.
package oracle.ide.model;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.ide.util.IntersectedFilters;

public class ContentSet
{
  private final URLPath _roots;

  public ContentSet(URLPath roots)
  {
    _roots = roots;
  }

  public URLPath getAllRootDirs()
  {
    return _roots;
  }

  /** The nodes of the root directories. */
  public Iterator nodeIterator(Object filter)
  {
    List<Node> l = new ArrayList<Node>();
    for (URL u : _roots.getEntries())
      l.add(node(u));
    return l.iterator();
  }

  private static Node node(URL u)
  {
    try
    {
      return NodeFactory.findOrCreate(u);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** The nodes of the files under the roots whose paths (relative to their root) the filters accept. */
  public Iterator nodeIterator(Object filter, IntersectedFilters filters)
  {
    List<Node> l = new ArrayList<Node>();
    for (URL root : _roots.getEntries())
    {
      File dir = new File(URLFileSystem.getPlatformPathName(root));
      collect(dir, "", filters, l);
    }
    return l.iterator();
  }

  private static void collect(File dir, String rel, IntersectedFilters filters, List<Node> out)
  {
    File[] files = dir.listFiles();
    if (files == null)
      return;
    for (File f : files)
    {
      String path = rel.isEmpty() ? f.getName() : rel + "/" + f.getName();
      if (f.isDirectory())
        collect(f, path, filters, out);
      else if (filters == null || filters.accept(path))
        out.add(node(URLFactory.newFileURL(f.getPath())));
    }
  }
}
