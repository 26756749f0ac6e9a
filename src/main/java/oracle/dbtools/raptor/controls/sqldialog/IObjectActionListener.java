package oracle.dbtools.raptor.controls.sqldialog;

import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * Told after an object action ran, when the action asks for it: the object was removed from its
 * parent, the object or its parent is to be reloaded.
 */
public interface IObjectActionListener
{
  /**
   * Each call matches an action flag: removeFromParent here, and reload and reloadparent for the
   * two below.
   */
  void removedFromParent(String connName, ObjectAction action, Map<String, Object> dictionary,
                         List<String> values, DBObject dbobj);

  void reload(String connName, ObjectAction action, Map<String, Object> dictionary, List<String> values,
              DBObject dbobj);

  void reloadParent(String connName, ObjectAction action, Map<String, Object> dictionary,
                    List<String> values, DBObject dbobj);
}
