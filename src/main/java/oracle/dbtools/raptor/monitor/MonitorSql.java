/*
 * Fetches the SQL monitor HTML report for the database session behind a connection and shows it in
 * a dialog. monitor reads the session's SID property from the given connection, then on a new
 * thread runs the report query on a cloned connection. The HTML string is handed to the Swing
 * event thread, which builds a scrollable panel and opens it as a dialog. The result set, its
 * statement and the clone are all closed before the dialog is scheduled.
 */
package oracle.dbtools.raptor.monitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.jdeveloper.db.ConnectionException;

public class MonitorSql {
	/**
	 * The :SESSIONID bind is filled from the SID property; the report asks for all detail in HTML
	 * form.
	 */
	private static String SQL = " select dbms_sqltune.report_sql_monitor(session_id=>:SESSIONID,report_level=>'ALL',type=>'HTML') from dual";

	public static void monitor(final String connName, final Connection conn) {
		Thread t = new Thread() {
			public void run() {
				// The SID comes from the caller's connection, while the query itself runs on a
				// clone.
				String id = (String)Connections.getInstance().getProperty(conn, "SID");
				ResultSet rs = null;
				String rptStr = null;
				Connection sqlConn = null;
				try {
					sqlConn = Connections.getInstance().cloneConnection(
							connName);
					HashMap<String, Object> binds = new HashMap<String, Object>();
					binds.put("SESSIONID", id);
					rs = DBUtil.getInstance().executeQuery(sqlConn, SQL, binds);
					// Without a result set no dialog is shown at all; the finally block below
					// still closes the clone.
					if (rs == null)
						return;
					if (rs.next()) {
						// This will return a string which we will stick in a viewer
						rptStr = rs.getString(1);
					}
				} catch (ConnectionException e) {
					// Failures are logged with the first stack frame as the message; rptStr stays
					// null and the dialog still opens with that null content.
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);					
				} catch (SQLException e) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);					
				} finally {
					if (rs != null) {
						try {
							rs.getStatement().close();
						} catch (SQLException ex) {
						}
					}
					if (rs != null) {
						try {
							rs.close();
						} catch (SQLException ex) {
						}						
					}
					// The cloned connection exists only for this one report and is closed whether
					// or not the query succeeded.
					if (sqlConn != null) {
						try {
							sqlConn.close();
						} catch (SQLException e) {
						}						
					}
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final String html = rptStr;
				// The Swing components are built on the event dispatch thread rather than this
				// worker thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JPanel pnl = new JPanel();
						pnl.setLayout(new BorderLayout());
						JEditorPane txt = new JEditorPane(
								"text/html", html);
						JScrollPane jsp = new JScrollPane(txt);
						pnl.add(jsp, BorderLayout.CENTER);
						pnl.setMinimumSize(new Dimension(400,400));
						UIUtils.showPanelAsDialog(pnl,
								"status", null);
					}
				});
			}
		};
		t.setName("Opening Monitor");
		t.start();
	}
}
