package oracle.dbtools.raptor.data.ui;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.data.core.Column;

/**
 * Keeps the map from source (file) columns to target (table) columns of a data import, and tells
 * the panels taking part when one of them changed its selection.
 */
public class ColumnMapMediator
{
  /**
   * There is one map for the whole application, so call clearMap before a new import or the last
   * import's mappings remain.
   */
  private static final ColumnMapMediator INSTANCE = new ColumnMapMediator();

  /**
   * Keyed by identity: two Column objects with equal names are different keys, so a lookup needs
   * the very instance that was mapped.
   */
  private final Map<Column, Column> m_map = new IdentityHashMap<Column, Column>();
  private final List<ColumnMapNotificationListener> m_listeners = new ArrayList<ColumnMapNotificationListener>();

  public static ColumnMapMediator getInstance()
  {
    return INSTANCE;
  }

  public synchronized void addNotificationListeners(ColumnMapNotificationListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.add(l);
  }

  /** Tells every other panel that the source changed its selection. */
  public void selChangeNotification(ColumnMapNotificationListener source)
  {
    List<ColumnMapNotificationListener> l;
    synchronized (this)
    {
      // The list is copied under the lock and the listeners are called outside it, so a listener
      // may register others or call back here while being notified.
      l = new ArrayList<ColumnMapNotificationListener>(m_listeners);
    }
    for (ColumnMapNotificationListener n : l)
    {
      if (n != source)
        n.handleMapChange(source);
    }
  }

  /** Maps the source column to the target column. */
  public synchronized void addToMapSrc(Column source, Column target)
  {
    // A null source is ignored; mapping a source again keeps only its last target.
    if (source != null)
      m_map.put(source, target);
  }

  /** The target column mapped to the source column, or null. */
  public synchronized Column getSrcValue(Column source)
  {
    return source == null ? null : m_map.get(source);
  }

  public synchronized boolean isEmpty()
  {
    return m_map.isEmpty();
  }

  public synchronized void clearMap()
  {
    m_map.clear();
  }
}
