/*
 * Produces the text that recreates one trigger, using a single statement, trigger_ddl, loaded from
 * the trigger query resource for both output forms. Each public method reloads that statement,
 * binds the owner and name, and appends the first column of every row with _EOL; doGetDDLScript
 * first writes a three-line banner. When the query gives back no result set or throws a
 * SQLException, OracleDDLGenerator supplies the text instead, preceded by a note line when
 * non-empty. Cleanup in finally closes the statement and result set and ignores errors.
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
 * OracleTriggerDDL is the DDL class for Trigger. 
 *
 */
public class OracleTriggerDDL extends OracleObjectDDL {

	/**
	 * One statement shared by both methods; the script form differs only by the banner added in
	 * doGetDDLScript.
	 */
	private String trigger_ddl;
	
	private void getQueries(Connection conn) {
		QueryXMLSupport s = QueryXMLSupport
				.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/TriggerSql.xml");
		trigger_ddl = s.getQuery("trigger_ddl", conn).getSql();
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
			// Error raising is switched off on the DBUtil instance before executing; executeQuery
			// can then return null, which the else branch treats the same way the catch treats a
			// SQLException.
			db.setRaiseError(false);
			rs = db.executeQuery(dbobj.getConnection(), trigger_ddl, binds);
			if (rs !=null) {
				while (rs.next()) {
					ddl.append(rs.getString(1) + _EOL);
				}
			} else {
				Database db1 = dbobj.getDatabase();
				if (db1 != null) {
					Ddl ddl1 = new OracleDDLGenerator(db1)
							.getCreateDDL(dbobj.getSchemaObject(), false, false);
					// The note line is added only together with non-empty generator output, so an
					// empty result gives an empty string rather than a lone note.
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
			// The statement is closed before the result set; if that throws, only the result set
			// is closed, and errors are swallowed so the built text is still returned.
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
		// Written before the query, so the banner survives an empty or null result but is lost
		// when a SQLException resets the builder.
		ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
		ddl.append("--  DDL for Trigger " + dbobj.getObjectName()  + _EOL);
		ddl.append("--------------------------------------------------------" + _EOL);

		try {
			DBUtil db = DBUtil.getInstance();
			db.setRaiseError(false);
			rs = db.executeQuery(dbobj.getConnection(), trigger_ddl, binds);
			
			if (rs !=null) {
				// Each row's first column becomes one line; no other columns are read.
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
