/*
 * Produces the DDL for an Oracle sequence, either as plain text or as a script with a comment
 * banner. Both methods first call getQueries to load seq_ddl from an XML resource. They then bind
 * OWNER and NAME and append the first column of each returned row followed by a line separator.
 * When the query gives no result set or throws SQLException, they use OracleDDLGenerator instead
 * and put a marker comment before its text.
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

public class OracleSequenceDDL extends OracleObjectDDL{

	/**
	 * SQL text loaded from the seq_ddl entry; it is usable only after getQueries runs.
	 */
	private String seq_ddl;

 /**
  * Re-reads the resource on each call and passes the connection along with the query name.
  */
 private void getQueries(Connection conn){
        QueryXMLSupport sql= QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/SequenceSql.xml");
            seq_ddl = sql.getQuery("seq_ddl", conn).getSql();
    }
	@Override
	public String doGetDDL(DBObject dbobj) {
		getQueries(dbobj.getConnection());

		StringBuilder ddl = new StringBuilder();

		HashMap<String, String> binds = new HashMap<String, String>();
		ResultSet rs = null;

		binds.clear();
		binds.put("OWNER", dbobj.getSchemaName());
		binds.put("NAME", dbobj.getObjectName());
		try {
			DBUtil dbsql = DBUtil.getInstance();
			dbsql.setRaiseError(false); // if we can't generate using
										// dbms_metadata raising an Exception
										// with SQLException isn't very useful
			rs = dbsql.executeQuery(dbobj.getConnection(), seq_ddl, binds);			
			// A null result set is treated as a failed query and selects the generator path.
			if (rs != null) {
				while (rs.next()) {
					// Each row gets a trailing separator, so a two-row result becomes two lines.
					ddl.append(rs.getString(1)+_EOL);
				}
			} else {
				// dbms_metadata probably invalid call could occur without privileges so let's revert back to internal DDL generator
				Database db = dbobj.getDatabase();
				 // With no Database model, or empty generator text, doGetDDL returns an empty
				 // string.
				 if (db!=null){
		            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
		            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
						if (sqlcode2.getDdl().length() > 0) {
							ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);	    		    	
			            	ddl.append(sqlcode2.getDdl());
						}
		            }
			}
		} catch (SQLException e) {
			// Drops any rows appended before the exception, so the fallback text stands alone.
			ddl = new StringBuilder();		
            Database db = dbobj.getDatabase();
            if (db!=null){
            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
    		    if (sqlcode2.getDdl().length()>0) {
    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
            	    ddl.append(sqlcode2.getDdl());
    		    }
            }
			
		} finally {
			try {
				// If rs is null, both closes throw and are swallowed, so the method still returns
				// its text.
				rs.getStatement().close();
				rs.close();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
		}
		return ddl.toString();
	}
	
	@Override
	public String doGetDDLScript(DBObject dbobj) {
		getQueries(dbobj.getConnection());

		StringBuilder ddl = new StringBuilder();

		HashMap<String, String> binds = new HashMap<String, String>();
		ResultSet rs = null;

		binds.clear();
		binds.put("OWNER", dbobj.getSchemaName());
		binds.put("NAME", dbobj.getObjectName());
		
		// Header
		ddl.append(_EOL
				+ "--------------------------------------------------------"
				+ _EOL);
		// The banner is written before the query, so the null-result path keeps it even when
		// nothing else follows.
		ddl.append("--  DDL for Sequence " + dbobj.getObjectName() + _EOL);
		ddl.append("--------------------------------------------------------"
				+ _EOL);
		
		
		try {

			DBUtil dbsql = DBUtil.getInstance();
			dbsql.setRaiseError(false); // if we can't generate using
										// dbms_metadata raising an Exception
										// with SQLException isn't very useful
								
			
				rs = dbsql.executeQuery(dbobj.getConnection(), seq_ddl, binds);
					if (rs != null) {				
					while (rs.next()) {
						ddl.append(rs.getString(1)+_EOL);
					}
				} else {
					// dbms_metadata probably invalid call could occur without privileges so let's revert back to internal DDL generator
					Database db = dbobj.getDatabase();
					 if (db!=null){
			            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
			            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
							if (sqlcode2.getDdl().length() > 0) {
    		    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);	    		    	
			            		ddl.append(sqlcode2.getDdl());
			            	}
			            }
				}
				
		} catch (SQLException e) {
			// This reset also drops the banner, so on SQLException the script has no header.
			ddl = new StringBuilder();		
			
            Database db = dbobj.getDatabase();
            if (db!=null){
            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
    		    if (sqlcode2.getDdl().length()>0) {
    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
            	    ddl.append(sqlcode2.getDdl());
    		    }
            }
			
		} finally {
			try {
				// Under JDBC, closing the statement also closes its result set, so the following
				// rs.close() has no further effect.
				rs.getStatement().close();
				rs.close();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
		}
		return ddl.toString();
		
	}



}
