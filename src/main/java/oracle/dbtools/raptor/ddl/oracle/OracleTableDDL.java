/*
 * Produces the text that recreates one table from two statements loaded from the table query
 * resource: table_ddl feeds doGetDDL and script_ddl feeds doGetDDLScript. Each method reloads both
 * statements, binds the owner and name, and appends the first column of each row with _EOL. A null
 * result set or a SQLException switches to OracleDDLGenerator, whose non-empty output is preceded
 * by a note line. The result set and statement are closed in finally, ignoring close errors.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

/**
 * OracleTableDDL is the DDL class for table.
 * 
 */
public class OracleTableDDL extends OracleObjectDDL {

	/**
	 * Query text for the plain DDL form, reset on every getQueries call.
	 */
	private String table_ddl;
	/**
	 * Query text for the script form, loaded under its own key so the script can come from
	 * different SQL than table_ddl.
	 */
	private String script_ddl;


	private void getQueries(Connection conn) {
		QueryXMLSupport s = QueryXMLSupport
				.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/TableSql.xml");
		table_ddl = s.getQuery("table_ddl", conn).getSql();
		// Both statements are loaded on every call, whichever public method is running.
		script_ddl = s.getQuery("script_ddl", conn).getSql();
	}

	@Override
	public String doGetDDL(DBObject dbobj) {
		getQueries (dbobj.getConnection());
		
		StringBuilder ddl = new StringBuilder();
		HashMap<String, String> binds = new HashMap<String, String>();
		ResultSet rs = null;
		binds.clear();
		binds.put("OWNER", dbobj.getSchemaName());
		binds.put("NAME",  dbobj.getObjectName());
		try {
			DBUtil db = DBUtil.getInstance();
			db.setRaiseError(false);
			// Only table_ddl is used here; script_ddl stays loaded but unread in this method.
			rs = db.executeQuery(dbobj.getConnection(), table_ddl, binds);
			if (rs !=null) {
				while (rs.next()) {
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db1 = dbobj.getDatabase();
				if (db1 != null) {
					Ddl ddl1 = new OracleDDLGenerator(db1)
							.getCreateDDL(dbobj.getSchemaObject(), false, false);
					if ((ddl1.getDdl()).length() > 0) {
						ddl.append("-- Unable to Render DDL with DBMS_METADATA"
								+ " using internal generator." + _EOL);
						ddl.append(ddl1.getDdl());
					}
				}
			}
		} catch (SQLException e1) {
			// exception accessing SQL: substitute the internal DDL generator
			ddl = new StringBuilder();
			// The builder was just replaced, so rows appended before the exception are dropped and
			// only the generator's output, if any, is returned.
			Database db = dbobj.getDatabase();
			if (db != null) {
				Ddl ddl1 = new OracleDDLGenerator(db).getCreateDDL(
						dbobj.getSchemaObject(), false, false);
				if ((ddl1.getDdl()).length() > 0) {
					ddl.append("-- Unable to Render DDL with DBMS_METADATA"
							+ " using internal generator." + _EOL);
					ddl.append(ddl1.getDdl());
				}
			}
		} finally {	
			// Closing the statement first and then the result set; if that fails the result set
			// alone is closed, and every exception here is swallowed.
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e1) {
				try {
				rs.close();	
				} catch (Exception e2) {};
			}
		}
		
		return ddl.toString();
	}
	
	
	
	

	/**
	 * Build a SQL*Plus script to recreate the object
	 * 
	 * @param dbobj
	 *            object to get info for
	 * @return String containing script
	 */
	@Override
	public String doGetDDLScript(DBObject dbobj) {
		getQueries (dbobj.getConnection());
		StringBuilder ddl = new StringBuilder();
		HashMap<String, String> binds = new HashMap<String, String>();
		ResultSet rs = null;
		binds.clear();
		binds.put("OWNER", dbobj.getSchemaName());
		binds.put("NAME",  dbobj.getObjectName());

		try {
			DBUtil db = DBUtil.getInstance();
			db.setRaiseError(false);
			rs = db.executeQuery(dbobj.getConnection(), script_ddl, binds);
			
			if (rs !=null) {
				// The banner is written only once a result set exists, so text from the generator
				// fallback has no banner, and a SQLException while reading rows discards it
				// together with the rows.
				ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
				ddl.append("--  DDL for Table " + dbobj.getObjectName()  + _EOL);
				ddl.append("--------------------------------------------------------" + _EOL);

				// Example: three rows give the three banner lines followed by three lines, each
				// ending in _EOL.
				while (rs.next()) {
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db1 = dbobj.getDatabase();
				if (db1 != null) {
					Ddl ddl1 = new OracleDDLGenerator(db1)
							.getCreateDDL(dbobj.getSchemaObject(), false, false);
					if ((ddl1.getDdl()).length() > 0) {
						ddl.append("-- Unable to Render DDL with DBMS_METADATA"
								+ " using internal generator." + _EOL);
						ddl.append(ddl1.getDdl());
					}
				}
			}
		} catch (SQLException e1) {
			// exception accessing SQL: substitute the internal DDL generator
			ddl = new StringBuilder();
			Database db = dbobj.getDatabase();
			if (db != null) {
				Ddl ddl1 = new OracleDDLGenerator(db).getCreateDDL(
						dbobj.getSchemaObject(), false, false);
				if ((ddl1.getDdl()).length() > 0) {
					ddl.append("-- Unable to Render DDL with DBMS_METADATA"
							+ " using internal generator." + _EOL);
					ddl.append(ddl1.getDdl());
				}
			}
		} finally {	
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e1) {
				try {
				rs.close();	
				} catch (Exception e2) {};
			}
		}
		return ddl.toString();		

	}

	
}
