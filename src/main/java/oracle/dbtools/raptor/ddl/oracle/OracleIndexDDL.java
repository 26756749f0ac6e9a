/*
 * Produces DDL text for an Oracle index and lists a schema's indexes as navigator objects. Each
 * public method first loads its SQL from an XML query resource for the given connection. It then
 * runs that SQL through the shared DBUtil helper with OWNER and NAME binds. DDL is the first
 * column of each returned row. When the query gives no result set or throws SQLException, output
 * from OracleDDLGenerator for the same schema object is used instead, after a note line.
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

public class OracleIndexDDL extends OracleObjectDDL {
	/**
	 * Static, so every instance shares it; each getQueries call overwrites it with the text chosen
	 * for the latest connection.
	 */
	private static String LIST_OBJECTS;
	private String index_ddl;

	/**
	 * Runs at the start of each public method because the SQL fields are read right after it and
	 * the query text may differ per connection.
	 */
	private void getQueries(final Connection connection) {
		final QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/IndexSql.xml");
		index_ddl = qs.getQuery("index_ddl", connection).getSql();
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
			// Error raising is switched off before the query. The code then treats a null result
			// set as failure and takes the generator fallback in the else branch.
			dbUtil.setRaiseError(false);
			rs = dbUtil.executeQuery(dbObject.getConnection(), index_ddl, m);
			if (rs != null) {
				// DDL may span several rows; each row's first column is appended in query order
				// and ended with _EOL.
				while (rs.next()) {
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db = dbObject.getDatabase();
				if (db != null) {
					Ddl ddlOut = new OracleDDLGenerator(db).getCreateDDL(dbObject.getSchemaObject(), false, false);
					// The note line and generator text are added only when the generator returns
					// non-empty text; with no Database the result is an empty string.
					if (ddlOut.getDdl().length() > 0) {
						ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
						ddl.append(ddlOut.getDdl() + _EOL);
					}
				}
			}
		} catch (SQLException e1) {
			// Rows appended before the exception are discarded. A failure after, say, two rows
			// returns only the generator text, not a mix of both.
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
			// The statement is closed before its result set. If that throws, a lone close of the
			// result set is tried and any error is ignored.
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
		// The catch below replaces the builder, so this banner is lost whenever a SQLException
		// occurs.
		ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
		ddl.append("--  DDL for Index " + dbObject.getObjectName() + _EOL);
		ddl.append("--------------------------------------------------------" + _EOL);
		try {
			DBUtil dbUtil = DBUtil.getInstance();
			dbUtil.setRaiseError(false);
			rs = dbUtil.executeQuery(dbObject.getConnection(), index_ddl, m);
			if (rs != null) {
				while (rs.next()) {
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
		DBUtil dbUtil = DBUtil.getInstance();
		// Only OWNER is bound, so the list query yields the index names of the whole schema in
		// column one.
		ResultSet rs = dbUtil.executeQuery(connection, LIST_OBJECTS, m);
		String connName = Connections.getInstance().getConnectionName(connection);
		// Any exception while reading, including a null result set from the query, ends the loop
		// silently. The caller gets the objects gathered so far, possibly none.
		try {
			while (rs.next()) {
				// The inner call builds the navigator URL for connection, schema and category; the
				// outer call appends the row's object name, giving one DBObject per row.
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
