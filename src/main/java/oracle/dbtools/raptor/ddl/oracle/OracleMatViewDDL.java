/*
 * Produces DDL for an Oracle materialized view and lists the materialized views of a schema as
 * navigator objects. Each public method reloads the SQL from an XML query resource for the given
 * connection into instance fields and reads those fields afterwards. DDL text is the first column
 * of each row from the matview query, bound with OWNER and NAME. When that query gives no result
 * set or throws SQLException, the code uses OracleDDLGenerator output for the schema object,
 * prefixed with a note line, and drops any rows already read.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleMatViewDDL extends OracleObjectDDL {
	/**
	 * An instance field here, unlike the static one in the index class, so each object keeps its
	 * own copy, rewritten by every getQueries call.
	 */
	private String LIST_OBJECTS;
	private String matview_ddl;

	private void getQueries(final Connection connection) {
		final QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/MatViewSql.xml");
		matview_ddl = qs.getQuery("matview_ddl", connection).getSql();
		LIST_OBJECTS = qs.getQuery("list_objects", connection).getSql();
	}

	@Override
	public String doGetDDL(final DBObject dbObject) {
		getQueries(dbObject.getConnection());
		StringBuilder ddl = new StringBuilder();
		HashMap<String, String> m = new HashMap<String, String>();
		ResultSet rs = null;
		m.clear();
		m.put("OWNER", dbObject.getSchemaName());
		m.put("NAME", dbObject.getObjectName());
		try {
			DBUtil dbUtil = DBUtil.getInstance();
			// With error raising off, the code treats a null result set as a failed query and uses
			// the internal generator in the else branch.
			dbUtil.setRaiseError(false);
			rs = dbUtil.executeQuery(dbObject.getConnection(), matview_ddl, m);
			if (rs != null) {
				while (rs.next()) {
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db = dbObject.getDatabase();
				if (db != null) {
					Ddl ddlOut = new OracleDDLGenerator(db).getCreateDDL(dbObject.getSchemaObject(), false, false);
					// Generator output is used only when non-empty; with no Database or empty text
					// the method returns an empty string.
					if (ddlOut.getDdl().length() > 0) {
						ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
						ddl.append(ddlOut.getDdl() + _EOL);
					}
				}
			}
		} catch (SQLException e1) {
			// Starting a new builder drops any rows read before the failure, so the result is
			// either all query rows or only generator text.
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
			// When rs was never assigned, both close calls throw, and the nested catches swallow
			// those exceptions.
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
		// The first dash line of the banner starts with a space. The whole banner is discarded if
		// the catch below replaces the builder.
		ddl.append(_EOL + " --------------------------------------------------------" + _EOL);
		ddl.append("--  DDL for Materialized View " + dbObject.getObjectName() + _EOL);
		ddl.append("--------------------------------------------------------" + _EOL);
		try {
			DBUtil dbUtil = DBUtil.getInstance();
			dbUtil.setRaiseError(false);
			rs = dbUtil.executeQuery(dbObject.getConnection(), matview_ddl, m);
			if (rs != null) {
				while (rs.next()) {
					// Each row's first column is one chunk of DDL, kept in query order and ended
					// with _EOL.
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
		// TYPE is bound to the caller's category besides OWNER; the same category also picks the
		// navigator folder in the URL below.
		m.put("TYPE", category);
		DBUtil dbUtil = DBUtil.getInstance();
		ResultSet rs = dbUtil.executeQuery(connection, LIST_OBJECTS, m);
		String connName = Connections.getInstance().getConnectionName(connection);
		try {
			while (rs.next()) {
				// The inner call forms the folder URL from connection name, schema and category,
				// and the outer call appends the row's object name.
				URL node = DBURLFormatHelper.getURL(
						DBURLFormatHelper.getURL("sqldev.nav", connName, null, schema,
								category),
						rs.getString(1));
				objects.add(new DBObject(node));
			}
		} catch (Exception e) {
			// The first stack frame becomes the log message. Objects gathered before the failure
			// are still returned, and a null result set ends up here with an empty list.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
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
