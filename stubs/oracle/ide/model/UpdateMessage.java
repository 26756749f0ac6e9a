// Stand-in for the IDE host's oracle.ide.model.UpdateMessage: what an Observer is told of a
// change: the kind of change and, for children added or removed, the children. The fire methods
// tell the observers of a subject (and the navigators showing it).
package oracle.ide.model;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateMessage
{
  private static final Map<String, Integer> s_ids = new HashMap<String, Integer>();

  public static final int CHILDREN_ADDED = newMessageID("CHILDREN_ADDED");
  public static final int CHILDREN_REMOVED = newMessageID("CHILDREN_REMOVED");
  public static final int OBJECT_CLOSED = newMessageID("OBJECT_CLOSED");
  public static final int OBJECT_RENAMED = newMessageID("OBJECT_RENAMED");
  public static final int PROPERTY_SET = newMessageID("PROPERTY_SET");
  public static final int STRUCTURE_CHANGED = newMessageID("STRUCTURE_CHANGED");

  private final int _messageID;
  private final Object _source;
  private final List<Object> _added = new ArrayList<Object>();
  private final List<Object> _removed = new ArrayList<Object>();
  private PropertyChangeEvent[] _changes = new PropertyChangeEvent[0];

  public UpdateMessage(int messageID, Object source)
  {
    _messageID = messageID;
    _source = source;
  }

  /** The id of the message kind of that name, made when new. */
  public static synchronized int newMessageID(String name)
  {
    Integer id = s_ids.get(name);
    if (id == null)
      s_ids.put(name, id = s_ids.size() + 1);
    return id;
  }

  public int getMessageID()
  {
    return _messageID;
  }

  public List getAddObjects()
  {
    return Collections.unmodifiableList(_added);
  }

  public List getRemoveObjects()
  {
    return Collections.unmodifiableList(_removed);
  }

  // ----- firing

  private static void fire(Object subject, UpdateMessage m)
  {
    if (subject instanceof Subject)
      ((Subject) subject).notifyObservers(subject, m);
  }

  public static void fireChildAdded(Object parent, Object child)
  {
    fireChildrenAdded(parent, Collections.singletonList(child));
  }

  public static void fireChildrenAdded(Object parent, List<?> children)
  {
    UpdateMessage m = new UpdateMessage(CHILDREN_ADDED, parent);
    m._added.addAll(children);
    fire(parent, m);
  }

  public static void fireChildRemoved(Object parent, Object child)
  {
    UpdateMessage m = new UpdateMessage(CHILDREN_REMOVED, parent);
    m._removed.add(child);
    fire(parent, m);
  }

  public static void fireObjectClosed(Object subject)
  {
    fire(subject, new UpdateMessage(OBJECT_CLOSED, subject));
  }

  public static void fireObjectRenamed(Object subject)
  {
    fire(subject, new UpdateMessage(OBJECT_RENAMED, subject));
  }

  public static void fireStructureChanged(Object subject)
  {
    fire(subject, new UpdateMessage(STRUCTURE_CHANGED, subject));
  }

  public static void firePropertiesChanged(Object subject, PropertyChangeEvent[] changes, Object data)
  {
    UpdateMessage m = new UpdateMessage(PROPERTY_SET, subject);
    m._changes = changes == null ? new PropertyChangeEvent[0] : changes.clone();
    fire(subject, m);
  }
}
