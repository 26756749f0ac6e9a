package oracle.dbtools.raptor.connections;

import java.util.Properties;

/**
 * One way of giving the address of an Oracle connection (basic, TNS, advanced URL, LDAP): it
 * writes its fields into the connection's properties, and can be cleared or reset.
 */
public interface CDComponentView
{
  /**
   * Writes this view's fields into props; setProperty replaces any value already there.
   */
  void populateComponent(Properties props);

  void clear();

  void setDefaultPrompts();
}
