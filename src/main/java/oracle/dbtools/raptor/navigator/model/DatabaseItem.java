package oracle.dbtools.raptor.navigator.model;

import javax.swing.Icon;

/**
 * The description of a kind of item in the database navigator: its type, icon, and the class
 * that implements its nodes (null for the default).
 */
public interface DatabaseItem
{
  String getType();

  Icon getIcon();

  /**
   * Null means the navigator's default node class is used.
   */
  Class getImplementationClass();
}
