/*
 * Shows the result of the tablespace query from the shared status SQL resource in a scrollable
 * result table. The constructor stores the connection and loads the query text for it. getPanel
 * binds the table to that query and adds a scroll pane that fills the panel in both directions.
 * refresh reruns the query through the same table.
 */
package oracle.dbtools.raptor.status;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.query.QueryXMLSupport;

public class TableSpacePanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  Connection _conn=null;
  String ts_sql=null;
  ResultSetTable jt = new ResultSetTable();

  public TableSpacePanel(Connection conn)
  {
    super();
    _conn=conn;
    setupSql();
  }

  private void setupSql()
  {
    if (ts_sql == null)
      ts_sql = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/status/StatusSql.xml").getQuery("tablespace",_conn).getSql();
  }


  public JPanel getPanel()
  {
    jt.setQuery(_conn, null, ts_sql);
    JScrollPane jsp = new JScrollPane();
    jsp.setViewportView(jt);
    this.setLayout(new GridBagLayout());
    this.add(jsp,
             new GridBagConstraints(0,0,1,1,.5,.5,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0,0,0,0),
                                    0,0));

    return this;
  }

  public void refresh() {
    jt.refresh();
  }

}
