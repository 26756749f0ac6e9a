package oracle.dbtools.raptor.navigator;

import java.util.Map;

/**
 * A navigator node of an extension that stands for a database object of its own kind: it names
 * its connection, type and object and gives the values its actions may use.
 */
public interface CustomNode
{
  String getConnectionName();

  String getConnType();

  String getObjectType();

  String getObjectName();

  /**
   * Values by name for the node's actions.
   */
  Map<String, Object> getDict();
}
