/*
 * Produces the CREATE text for an Oracle queue table and lists queue tables in a schema for the
 * navigator. Every public method first calls getQueries, which loads SQL text from an XML resource
 * into the instance fields, so those fields hold usable text only after that call. doGetDDL and
 * doGetDDLScript bind OWNER and NAME, run the loaded DDL query and join the first column of every
 * row. When the query yields no result set or throws SQLException, they fall back to
 * OracleDDLGenerator and put a marker comment before its output. getSchemaObjects turns each
 * listed row into a navigator URL wrapped in a DBObject.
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

public class OracleQueueTableDDL extends OracleObjectDDL {

	/**
	 * SQL text of the listing query used by getSchemaObjects, set by getQueries from the
	 * list_objects entry.
	 */
	private String LIST_OBJECTS;
	/**
	 * SQL text whose result rows, joined in order, form the DDL; set by getQueries from the
	 * queueTable_ddl entry.
	 */
	private String type_ddl;
	/**
	 * Platform line separator, used after the fallback marker line and in the script header.
	 */
	private String _EOL = System
	.getProperty("line.separator");
	
	
	 /**
	  * Reloads both query strings on every call and passes the connection along with each query
	  * name; nothing is kept from one call to the next.
	  */
	 private void getQueries(Connection conn) {
	        QueryXMLSupport sql =QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/QueueTableSql.xml");
            type_ddl = sql.getQuery("queueTable_ddl", conn).getSql();
            LIST_OBJECTS = sql.getQuery("list_objects", conn).getSql();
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
									
			rs = dbsql.executeQuery(dbobj.getConnection(), type_ddl, binds);
			// A null result set is treated as a failed query and selects the generator fallback
			// below.
			if (rs != null) {
				while (rs.next()) {
					// Rows are appended with no separator, so text split across several rows is
					// rejoined exactly as returned.
					ddl.append(rs.getString(1));
				}
			} else {
				// dbms_metadata probably invalid call could occur without privileges so let's revert back to internal DDL generator
				Database db = dbobj.getDatabase();
				 // If there is no Database model, or the generator returns empty text, the method
				 // returns an empty string.
				 if (db!=null){
		            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
		            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
		    		    if (sqlcode2.getDdl().length()>0) {
		    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
		            	    ddl.append(sqlcode2.getDdl());
		    		    }

		            }
			}
		} catch (SQLException e) {
			// Replacing the builder drops any rows appended before the exception, so the output is
			// only the generator text.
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
				// When rs is null this line throws NullPointerException. The catch then tries
				// rs.close(), whose second exception is swallowed, so the method still returns.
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
		// The header is written before the query runs, so on the null-result path it appears even
		// when the fallback adds nothing.
		ddl.append("--  DDL for Queue Table " + dbobj.getObjectName() + _EOL);
		ddl.append("--------------------------------------------------------"
				+ _EOL);
		
		
		try {

			DBUtil dbsql = DBUtil.getInstance();
			dbsql.setRaiseError(false); // if we can't generate using
										// dbms_metadata raising an Exception
										// with SQLException isn't very useful
								
			
				rs = dbsql.executeQuery(dbobj.getConnection(), type_ddl, binds);
					if (rs != null) {				
					while (rs.next()) {
						ddl.append(rs.getString(1));
					}
				} else {
					// dbms_metadata probably invalid call could occur without privileges so let's revert back to internal DDL generator
					Database db = dbobj.getDatabase();
					 if (db!=null){
			            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
			            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
			            	if (sqlcode2.getDdl().length()>0) {
		    		    		ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);	    		    	
			            		ddl.append(sqlcode2.getDdl());
			            		
			            	}
			            }
				}
				
		} catch (SQLException e) {
			// Resetting here also discards the header written above, so the fallback output on
			// SQLException has no header.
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
	public ArrayList<DBObject> getSchemaObjects(Connection conn, String schemaName, String type) {
		// Unlike the DDL methods, this binds TYPE as passed in instead of NAME.
		getQueries(conn);
		ArrayList<DBObject> dbobjs = new ArrayList<DBObject>();
		HashMap <String,String>binds = new HashMap <String,String>();

		URL url = null;
		ResultSet rs = null;
		binds.put("OWNER", schemaName);
		binds.put("TYPE", type);

		// If executeQuery returns null, rs.next() below throws NullPointerException, which the
		// catch logs, and an empty list is returned.
		rs = DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS, binds);		
		String connectionName = Connections.getInstance().getConnectionName(conn);
   
		try {
			while (rs.next()) {
				// The inner getURL builds the connection, schema and type base, and the outer call
				// combines it with the value from column 2.
				url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectionName , null, schemaName , type), rs.getString(2));
				dbobjs.add(new DBObject(url));
			}
		} catch (Exception e) {
			// The message is the top stack frame, and rows read before the failure stay in the
			// returned list.
			Logger.getLogger(this.getClass().getName()).log(
					Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		} finally {		
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception e) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}

		}
		return dbobjs;
	}


	


}
