/*
 * Produces DDL for Oracle materialized view logs and lists the logs in a schema. doGetDDL runs two
 * queries in order. First, object_ddl maps the log table name to its master. Then script_ddl,
 * bound with the owner and that master name, returns the DDL rows. doGetDDLScript binds script_ddl
 * directly with the object's own name and writes a banner before each row. On a missing result set
 * or a SQLException, both DDL methods fall back to OracleDDLGenerator output after a note line.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleMatViewLogDDL extends OracleObjectDDL {
	/**
	 * Static, so all instances share it; each getQueries call overwrites it for the connection
	 * passed in.
	 */
	private static String LIST_OBJECTS;
	private String script_ddl;
	private String object_ddl;

	/**
	 * Must run before any query field is read, which is why each public method calls it first.
	 */
	private void getQueries(final Connection connection) {
		final QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/MatViewLogSql.xml");
		LIST_OBJECTS = qs.getQuery("list_objects", connection).getSql();
		script_ddl = qs.getQuery("script_ddl", connection).getSql();
		object_ddl = qs.getQuery("object_ddl", connection).getSql();
	}

	@Override
	public String doGetDDL(final DBObject dbObject) {
		getQueries(dbObject.getConnection());
		StringBuilder ddl = new StringBuilder();
		HashMap<String, String> m = new HashMap<String, String>();
		ResultSet rs = null;
		m.clear();
		m.put("LOG_TABLE", dbObject.getObjectName());
		String mview = "";
		try {
			DBUtil dbUtil = DBUtil.getInstance();
			dbUtil.setRaiseError(false);
			// First step: map the log table to its master. When several rows come back, the last
			// one wins. If the lookup gives no result set, the internal generator is used instead.
			// This rs is closed before rs is reassigned below.
			rs = dbUtil.executeQuery(dbObject.getConnection(), object_ddl, m);
			if (rs == null) {
				// Throwing sends control to the catch below, so the master lookup and the script
				// query are skipped and the generator fallback runs.
				throw new SQLException("Unable to look up the materialized view log master");
			}
			try {
				while (rs.next()) {
					mview = rs.getString(1);
				}
			} finally {
				// Closed in its own finally because rs is reassigned next; the outer finally
				// closes only the second result set.
				rs.getStatement().close();
				rs.close();
			}
			// LOG_TABLE stays in the same map, so the second query receives LOG_TABLE, OWNER and
			// NAME. NAME holds the master read above, the last row if several matched.
			m.put("OWNER", dbObject.getSchemaName());
			m.put("NAME", mview);
			rs = dbUtil.executeQuery(dbObject.getConnection(), script_ddl, m);
			if (rs != null) {
				while (rs.next()) {
					// Each row's first column is appended in order, ended with _EOL.
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db = dbObject.getDatabase();
				if (db != null) {
					Ddl ddlOut = new OracleDDLGenerator(db).getCreateDDL(dbObject.getSchemaObject(), false, false);
					if (ddlOut.getDdl().length() > 0) {
						ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
						ddl.append(ddlOut.getDdl() + _EOL);
					}
				}
			}
		} catch (SQLException e1) {
			// Rows appended before the exception are discarded, so output is either all script
			// rows or only generator text.
			ddl = new StringBuilder();
			Database db = dbObject.getDatabase();
			if (db != null) {
				Ddl ddlOut = new OracleDDLGenerator(db).getCreateDDL(dbObject.getSchemaObject(), false, false);
				if (ddlOut.getDdl().length() > 0) {
					ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
					ddl.append(ddlOut.getDdl() + _EOL);
				}
			}
		} finally {
			// The statement is closed first; if that throws, a second close of the result set
			// alone is tried and errors are ignored.
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ee) {
				}
			}
		}
		return ddl.toString();
	}

	@Override
	public String doGetDDLScript(final DBObject dbObject) {
		getQueries(dbObject.getConnection());
		StringBuilder ddl = new StringBuilder();
		HashMap<String, String> m = new HashMap<String, String>();
		ResultSet rs = null;
		m.clear();
		m.put("OWNER", dbObject.getSchemaName());
		m.put("NAME", dbObject.getObjectName());

		try {
			DBUtil dbUtil = DBUtil.getInstance();
			dbUtil.setRaiseError(false);
			// Unlike doGetDDL, NAME here is the object's own name, with no master lookup first.
			rs = dbUtil.executeQuery(dbObject.getConnection(), script_ddl, m);
			if (rs != null) {
				while (rs.next()) {
					// The banner is written once per row, so two rows give two banners, each
					// followed by one DDL chunk; no rows gives an empty string.
					ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
					ddl.append("--  DDL for MATERIALIZED_VIEW_LOG " + dbObject.getObjectName() + _EOL);
					ddl.append("--------------------------------------------------------" + _EOL);
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db = dbObject.getDatabase();
				if (db != null) {
					Ddl ddlOut = new OracleDDLGenerator(db).getCreateDDL(dbObject.getSchemaObject(), false, false);
					if (ddlOut.getDdl().length() > 0) {
						ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
						ddl.append(ddlOut.getDdl() + _EOL);
					}
				}
			}
		} catch (SQLException e1) {
			ddl = new StringBuilder();
			Database db = dbObject.getDatabase();
			if (db != null) {
				Ddl ddlOut = new OracleDDLGenerator(db).getCreateDDL(dbObject.getSchemaObject(), false, false);
				if (ddlOut.getDdl().length() > 0) {
					ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
					ddl.append(ddlOut.getDdl() + _EOL);
				}
			}
		} finally {
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ee) {
				}
			}
		}
		return ddl.toString();
	}

	@Override
	public ArrayList<DBObject> getSchemaObjects(Connection connection, String schema, String category) {
		getQueries(connection);
		ArrayList<DBObject> objects = new ArrayList<DBObject>();
		HashMap<String, String> m = new HashMap<String, String>();
		URL connNode = null;
		URL typeNode = null;
		m.put("OWNER", schema);
		// TYPE is fixed to the log type rather than taken from category, but category still picks
		// the navigator folder in the URL below.
		m.put("TYPE", "MATERIALIZED_VIEW_LOG");
		DBUtil dbUtil = DBUtil.getInstance();
		ResultSet rs = dbUtil.executeQuery(connection, LIST_OBJECTS, m);
		String connName = Connections.getInstance().getConnectionName(connection);
		// Any exception, a null result set included, ends the loop silently and returns the
		// objects gathered so far.
		try {
			while (rs.next()) {
				// The inner call forms the folder URL and the outer call appends the row's object
				// name, one DBObject per row.
				URL node = DBURLFormatHelper.getURL(
						DBURLFormatHelper.getURL("sqldev.nav", connName, null, schema,
								category),
						rs.getString(1));
				objects.add(new DBObject(node));
			}
		} catch (Exception e) {
		} finally {
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ee) {
				}
			}
		}
		return objects;
	}
}
