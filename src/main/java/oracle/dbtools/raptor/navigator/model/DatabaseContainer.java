package oracle.dbtools.raptor.navigator.model;

/**
 * The description of a navigator item that holds other items and shows a label.
 */
public interface DatabaseContainer extends DatabaseItem
{
  /**
   * The text shown on the node, such as "Tables".
   */
  String getLabel();
}
