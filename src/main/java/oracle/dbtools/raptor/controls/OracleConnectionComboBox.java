package oracle.dbtools.raptor.controls;

import java.sql.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;

/**
 * A choice of one of the stored Oracle connections.
 */
public class OracleConnectionComboBox extends DBConnectionComboBox
{
  /**
   * Only names for which isOracle is true are offered, in the order getConnNames gives them.
   */
  protected String[] listConnectionNames()
  {
    List<String> names = new ArrayList<String>();
    for (String name : Connections.getInstance().getConnNames())
    {
      if (Connections.getInstance().isOracle(name))
        names.add(name);
    }
    return names.toArray(new String[names.size()]);
  }

  /** The JDBC connection of the chosen connection, opened if need be; null when none is chosen or it fails. */
  public Connection getCurrentConnection()
  {
    String name = getCurrentConnectionName();
    if (name == null)
      return null;
    try
    {
      // A failure is logged and turned into null, so callers check for null rather than catching.
      return Connections.getInstance().getConnection(name);
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
      return null;
    }
  }
}
