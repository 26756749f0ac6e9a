/*
 * Produces the text that recreates one object type, using a single statement, type_ddl, loaded
 * from the type query resource. Both public methods reload it, bind the owner and name, and append
 * the first column of each row with _EOL, with OracleDDLGenerator as the fallback when no result
 * set comes back or a SQLException occurs. doGetDDLScript also writes a banner first and, at the
 * end, trims the text after its last '/' and closes the script with one '/' line. Result set and
 * statement are closed in finally, ignoring errors.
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
 * OracleTypeDDL is the DDL class for Type. 
 *
 */
public class OracleTypeDDL extends OracleObjectDDL {

	/**
	 * Set by getQueries at the start of each public call, so the SQL matches the connection of the
	 * object being rendered.
	 */
	private String type_ddl;
	
	private void getQueries(Connection conn) {
		QueryXMLSupport s = QueryXMLSupport
				.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/TypeSql.xml");
		type_ddl = s.getQuery("type_ddl", conn).getSql();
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
			// The connection comes from the object itself, the same one getQueries used to pick
			// the SQL.
			rs = db.executeQuery(dbobj.getConnection(), type_ddl, binds);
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
			// Reached only after the builder was replaced, so partial rows read before the
			// exception do not mix with the generator's text.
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
			// The statement is closed first, then the result set; on any failure the result set
			// alone is closed, and errors are swallowed.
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
		// The banner has no '/', so the trailing trim below never cuts into it, but it is lost if
		// a SQLException resets the builder.
		ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
		ddl.append("--  DDL for Type " + dbobj.getObjectName()  + _EOL);
		ddl.append("--------------------------------------------------------" + _EOL);

		try {
			DBUtil db = DBUtil.getInstance();
			db.setRaiseError(false);
			rs = db.executeQuery(dbobj.getConnection(), type_ddl, binds);
			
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
			// Cleanup must finish before the trim below, which works on the final text only.
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e1) {
				try {
				rs.close();	
				} catch (Exception e2) {};
			}
		}
		// cut everything after the last '/' and end the script with a single '/' line
		String ddlst = ddl.toString();
		// Example: text ending in "END;" + _EOL + "/" + _EOL + "  " becomes "END;" + _EOL + _EOL +
		// "/" + _EOL, since the old terminator and all that follows are cut and one '/' line is
		// added; text with no '/' at all is returned unchanged.
		if (ddlst.lastIndexOf("/")>-1) {
			int x = ddlst.lastIndexOf("/");
			ddlst = ddlst.substring(0, x);
			ddlst += _EOL + "/" + _EOL;
		}
		return ddlst;		

	}
	
	
	
	

}
