package oracle.dbtools.raptor.navigator.model;

import oracle.dbtools.raptor.navigator.ObjectFactory;

/**
 * One item of a connection's navigator: named properties (NAME, SCHEMA, TYPE, ...), its
 * description, and the factory of its connection.
 */
public interface DBItemInstance
{
  /**
   * Keys are names such as NAME, SCHEMA and TYPE.
   */
  Object getProperty(String key);

  void setProperty(String key, Object value);

  String[] getPropertyKeys();

  /**
   * The kind of item this is.
   */
  DatabaseItem getDescriptor();

  ObjectFactory getObjectFactory();
}
