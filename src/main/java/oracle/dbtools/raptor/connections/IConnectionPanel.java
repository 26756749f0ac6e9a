package oracle.dbtools.raptor.connections;

import java.sql.Connection;

import java.util.Properties;

import javax.swing.JPanel;

import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

/**
 * The tab of the connection dialog for one connection type: it shows and reads the
 * type-specific fields, gives the connection's properties and can test them.
 */
public abstract class IConnectionPanel extends JPanel
{
  /** The properties common to all types (ConnName, user, password, SavePassword), from the dialog. */
  protected Properties m_props = new Properties();
  private ConnectionDialog m_dialog;

  public abstract void clear();

  public abstract void updatePrompts(Properties props);

  public abstract Properties getConnectionProperties();

  public abstract String getDriver();

  public abstract void setDefaultPrompts();

  public abstract String getConnectionType();

  public void setDialog(ConnectionDialog dialog)
  {
    m_dialog = dialog;
  }

  public ConnectionDialog getDialog()
  {
    return m_dialog;
  }

  public void setConnectionProperties(Properties props)
  {
    // A fresh copy, so later changes to the caller's props do not reach the panel; null gives
    // empty properties.
    m_props = new Properties();
    if (props != null)
      m_props.putAll(props);
  }

  public String getConnectionName()
  {
    // The dialog's name comes first; without a dialog, ConnName from the stored properties is
    // used.
    return m_dialog != null ? m_dialog.getConnectionName() : m_props.getProperty("ConnName");
  }

  public void setStatus(String status)
  {
    // Without a dialog the status is dropped.
    if (m_dialog != null)
      m_dialog.setStatus(status);
  }

  public void setErrorStatus(String status)
  {
    if (m_dialog != null)
      m_dialog.setErrorStatus(status);
  }

  /** Connects with the panel's properties and the user and password given; true when it works. */
  public Boolean testConnection(String user, String password) throws ConnectionException
  {
    Properties props = new Properties();
    // Copied so that the user and password below are not written into the properties
    // getConnectionProperties returned.
    props.putAll(getConnectionProperties());
    // A null user or password keeps whatever value the panel's properties already hold.
    if (user != null)
      props.setProperty("user", user);
    if (password != null)
      props.setProperty("password", password);
    testConnection(props);
    // Reached only when the test did not throw, so this method never returns false.
    setStatus("Success");
    return Boolean.TRUE;
  }

  /** Opens and closes a connection with the properties. */
  protected void testConnection(Properties props) throws ConnectionException
  {
    try
    {
      Connection c = new DatabaseProvider(props).getConnection();
      // The connection is closed at once; only opening it is tested.
      c.close();
    }
    catch (Exception e)
    {
      // Any failure is shown on the dialog and rethrown as a ConnectionException that keeps the
      // cause.
      setErrorStatus("Failure - " + e.getMessage());
      throw new ConnectionException(e.getMessage(), e);
    }
  }
}
