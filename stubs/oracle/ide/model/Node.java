// Stand-in for the IDE host's oracle.ide.model.Node: a document of the host's model, found by its
// URL: opened (openImpl), saved (saveImpl) and closed (closeImpl) by the host, marked dirty when
// changed, observed as a Subject (its observers hear of it being closed, so a navigator folds it);
// NodeListeners hear of it being opened, closed and saved.
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.ide.net.URLFileSystem;

public class Node implements Element, Locatable, Subject
{
  private static final Map<Class<?>, List<NodeListener>> s_typeListeners = new ConcurrentHashMap<Class<?>, List<NodeListener>>();

  private final IdeSubject _subject = new IdeSubject();
  private final List<NodeListener> _listeners = new CopyOnWriteArrayList<NodeListener>();
  private final Attributes _attributes = new Attributes();
  private URL _url;
  private volatile boolean _open;
  private volatile boolean _dirty;

  public Node()
  {
  }

  public Node(URL url)
  {
    _url = url;
  }

  // ----- location and display

  public URL getURL()
  {
    return _url;
  }

  public void setURL(URL url)
  {
    URL old = _url;
    _url = url;
    NodeFactory.recache(this, old, url);
  }

  public String getShortLabel()
  {
    return _url != null ? URLFileSystem.getFileName(_url) : getClass().getSimpleName();
  }

  public String getLongLabel()
  {
    return _url != null ? URLFileSystem.getPlatformPathName(_url) : getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  public String toString()
  {
    return getShortLabel();
  }

  // ----- element

  public Object getData()
  {
    return this;
  }

  public boolean mayHaveChildren()
  {
    return false;
  }

  public Iterator getChildren()
  {
    return null;
  }

  public Attributes getAttributes()
  {
    return _attributes;
  }

  // ----- life cycle

  public boolean isOpen()
  {
    return _open;
  }

  public void open() throws IOException
  {
    synchronized (getLock())
    {
      if (_open)
        return;
      openImpl();
      _open = true;
    }
    fire(0);
  }

  /** Opens the node when it is not; a failure goes to reportOpenException. */
  public void ensureOpen()
  {
    try
    {
      open();
    }
    catch (IOException e)
    {
      reportOpenException(e);
    }
  }

  protected void reportOpenException(Exception e)
  {
    Logger.getLogger(getClass().getName()).log(Level.WARNING, "cannot open " + this, e);
  }

  public void close() throws IOException
  {
    synchronized (getLock())
    {
      if (!_open)
        return;
      closeImpl();
      _open = false;
      _dirty = false;
    }
    fire(1);
    UpdateMessage.fireObjectClosed(this);
  }

  public void save() throws IOException
  {
    saveImpl();
    _dirty = false;
    fire(2);
  }

  protected Object getLock()
  {
    return this;
  }

  protected void openImpl() throws IOException
  {
  }

  protected void closeImpl() throws IOException
  {
  }

  protected void saveImpl() throws IOException
  {
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void markDirty(boolean dirty)
  {
    _dirty = dirty;
  }

  public boolean isReadOnly()
  {
    return _url != null && !URLFileSystem.canWrite(_url) && URLFileSystem.exists(_url);
  }

  // ----- listeners and observers

  public static void addNodeListenerForType(Class<?> type, NodeListener l)
  {
    s_typeListeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<NodeListener>()).add(l);
  }

  public void addNodeListener(NodeListener l)
  {
    _listeners.add(l);
  }

  public void removeNodeListener(NodeListener l)
  {
    _listeners.remove(l);
  }

  private void fire(int what)
  {
    List<NodeListener> ls = new ArrayList<NodeListener>(_listeners);
    for (Map.Entry<Class<?>, List<NodeListener>> e : s_typeListeners.entrySet())
      if (e.getKey().isInstance(this))
        ls.addAll(e.getValue());
    NodeEvent ev = new NodeEvent(this);
    for (NodeListener l : ls)
    {
      if (what == 0)
        l.nodeOpened(ev);
      else if (what == 1)
        l.nodeClosed(ev);
      else
        l.nodeSaved(ev);
    }
  }

  public void attach(Observer observer)
  {
    _subject.attach(observer);
  }

  public void detach(Observer observer)
  {
    _subject.detach(observer);
  }

  public void notifyObservers(Object observed, UpdateMessage message)
  {
    _subject.notifyObservers(observed, message);
  }
}
