package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DatabaseObject;

/**
 * A database object description read from a navigator descriptor; it may name the class of the
 * instances of its objects.
 */
public interface XmlDBObject extends DatabaseObject
{
  /**
   * Null when the node names no instance class; the factory then uses AbstractNodeInstance.
   */
  Class getDBObjectInstanceClass();
}
