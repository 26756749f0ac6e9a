package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;

import java.sql.Connection;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * A choice of one of the stored connections, shown by the names the user gave them; the chosen one is opened on demand.
 */
public class DBConnectionComboBox extends JPanel
{
  private final JComboBox m_combo = new JComboBox();

  public DBConnectionComboBox()
  {
    super(new BorderLayout());
    // Names are read once, when the box is built; connections added later are not offered.
    for (String name : listConnectionNames())
      m_combo.addItem(name);
    m_combo.setRenderer(new DBConnectionNameCellRenderer());
    add(m_combo, BorderLayout.CENTER);
  }

  /** The names offered. */
  protected String[] listConnectionNames()
  {
    // Called from the constructor, so an override must not rely on its subclass's own fields.
    return Connections.getInstance().getConnNames();
  }

  public JComboBox getJComboBox()
  {
    return m_combo;
  }

  public String getCurrentConnectionName()
  {
    return (String) m_combo.getSelectedItem();
  }

  public void setCurrentConnection(String name)
  {
    // A name that is not in the list leaves the selection unchanged.
    m_combo.setSelectedItem(name);
  }

  /** The database of the chosen connection, opened if need be; null when none is chosen. */
  public Database getCurrentDatabase() throws DBException
  {
    String name = getCurrentConnectionName();
    // Opening the connection here may throw DBException.
    return name != null ? Connections.getInstance().getDatabase(name) : null;
  }
}
