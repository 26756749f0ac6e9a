/*
 * Builds, on first request, a panel with a scrolling ResultSetTable that runs the "memory" query
 * from StatusSql.xml, looked up for this connection.
 */
package oracle.dbtools.raptor.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.query.QueryXMLSupport;

/**
 * The memory areas of the database instance (the "memory" query of the status queries), in a
 * table that Refresh reloads.
 */
public class MemoryPanel
{
  private final Connection m_conn;
  private final ResultSetTable m_table = new ResultSetTable();
  private JPanel m_panel;

  public MemoryPanel(Connection conn)
  {
    m_conn = conn;
  }

  public JPanel getPanel()
  {
    // The query is set only here, so getPanel must be called before refresh; later calls return
    // the same panel.
    if (m_panel == null)
    {
      m_panel = new JPanel(new BorderLayout());
      m_table.setQuery(m_conn, null,
                       QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/status/StatusSql.xml").getQuery("memory",
                                                                                                                 m_conn).getSql());
      JScrollPane sp = new JScrollPane(m_table);
      sp.setPreferredSize(new Dimension(300, 120));
      m_panel.add(sp, BorderLayout.CENTER);
    }
    return m_panel;
  }

  public void refresh()
  {
    m_table.refresh();
  }
}
