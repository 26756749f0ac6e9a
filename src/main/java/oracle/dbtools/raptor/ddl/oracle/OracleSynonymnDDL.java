/*
 * Produces the text that recreates one synonym, either as plain DDL or as a script with a banner
 * heading. Both public methods first load the synonym query into syn_ddl, run it with the object's
 * owner and name as binds, and append the first column of each row followed by _EOL. If no result
 * set comes back or a SQLException is thrown, they use OracleDDLGenerator instead and put a note
 * line before its output, but only when that output is non-empty. The result set and its statement
 * are closed in finally, and any close error is ignored.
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
 * OracleSynonymnDDL is the DDL class for Synonymn. 
 *
 */
public class OracleSynonymnDDL extends OracleObjectDDL {

	/**
	 * Set by getQueries at the start of every public call and read right after, so it always holds
	 * the SQL chosen for the most recent connection.
	 */
	private String syn_ddl;
	
	private void getQueries(Connection conn) {
		QueryXMLSupport s = QueryXMLSupport
				.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/SynonymnSql.xml");
		// getQuery is given the connection, so the SQL chosen can depend on it, which is why the
		// lookup runs on each call instead of once.
		syn_ddl = s.getQuery("syn_ddl", conn).getSql();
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
			rs = db.executeQuery(dbobj.getConnection(), syn_ddl, binds);
			if (rs !=null) {
				// Only column 1 is read; for example, a query returning three rows yields three
				// lines, each ending in _EOL.
				while (rs.next()) {
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				// A null result set is handled like a failure: the internal generator is tried,
				// and if the object has no Database nothing is appended and an empty string is
				// returned.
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
			// The statement is closed before the result set; if that throws, the result set alone
			// is closed, and errors here are swallowed so cleanup cannot replace the returned
			// text.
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
		// The banner is written before the query runs, so it appears even when no rows come back;
		// the catch block below starts a new builder, which drops it on a SQLException.
		ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
		ddl.append("--  DDL for Synonymn " + dbobj.getObjectName()  + _EOL);
		ddl.append("--------------------------------------------------------" + _EOL);

		try {
			DBUtil db = DBUtil.getInstance();
			db.setRaiseError(false);
			rs = db.executeQuery(dbobj.getConnection(), syn_ddl, binds);
			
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
				} catch (Exception e2) {}
			}
		}
		return ddl.toString();		

	}
	
	
	
	

}
