package oracle.dbtools.raptor.navigator;

import java.sql.Connection;

import oracle.javatools.util.Version;

/**
 * What the navigator knows of one open connection: its name, the JDBC connection, the database
 * version, the connection type (the database product name the navigator descriptors key on), the
 * catalog (if any) and the schema of its user.
 */
public class ConnectionInfo
{
  private final String m_name;
  private final Connection m_connection;
  private final Version m_version;
  private final String m_type;
  private final String m_catalog;
  private final String m_schema;

  /**
   * All values are fixed at construction; the getters return them exactly as passed.
   */
  public ConnectionInfo(String connectionName, Connection connection, Version version, String connectionType,
                        String catalog, String schema)
  {
    m_name = connectionName;
    m_connection = connection;
    m_version = version;
    m_type = connectionType;
    m_catalog = catalog;
    m_schema = schema;
  }

  public String getConnectionName()
  {
    return m_name;
  }

  public Connection getConnection()
  {
    return m_connection;
  }

  public Version getVersion()
  {
    return m_version;
  }

  public String getConnectionType()
  {
    return m_type;
  }

  public String getCatalog()
  {
    return m_catalog;
  }

  public String getSchema()
  {
    return m_schema;
  }
}
