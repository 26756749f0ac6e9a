/*
 * Produces the DDL for a table's referential constraints and lists tables for the navigator. Each
 * public method first calls getQueries, which loads SQL text from an XML resource into
 * LIST_OBJECTS and script_ddl. The two DDL methods bind OWNER and NAME, run script_ddl and append
 * the first column of each row followed by a line separator. When no result set comes back or
 * SQLException is thrown, they fall back to OracleDDLGenerator behind a marker comment.
 * getSchemaObjects maps each listed row to a navigator URL wrapped in a DBObject.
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

public class OracleRefConstraintDDL extends OracleObjectDDL{

	
	/**
	 * Static, so all instances share it, and every getQueries call on any instance overwrites it.
	 */
	private static String LIST_OBJECTS;
	/**
	 * Instance field set by getQueries, holding the query whose rows are the constraint
	 * statements.
	 */
	private String script_ddl;
	
	
	 private void getQueries(Connection conn) {
	        QueryXMLSupport sql =QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/RefConstraintSql.xml");
            LIST_OBJECTS = sql.getQuery("list_objects", conn).getSql();	 
            script_ddl = sql.getQuery("script_ddl", conn).getSql();	
            
	 }

	@Override
	public String doGetDDL(DBObject dbobj) {
		// script_ddl is null until getQueries has run, so this call must come before the query is
		// executed.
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
								
	
				rs = dbsql.executeQuery(dbobj.getConnection(), script_ddl, binds);		
					if (rs != null) {				
					while (rs.next()) {
						// Each row ends with a line separator, so every returned statement lands
						// on its own line.
						ddl.append(rs.getString(1)+_EOL);
					}
				} else {
					// dbms_metadata probably invalid call could occur without privileges so let's revert back to internal DDL generator
					Database db = dbobj.getDatabase();
					 if (db!=null){
			            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
			            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
							// On this null-result path the generator text gets no trailing
							// separator, unlike the SQLException path below.
							if (sqlcode2.getDdl().length() > 0) {
    		    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);	    		    	
			            		ddl.append(sqlcode2.getDdl());
			            	}
			            }
				}
				
		} catch (SQLException e) {
			// Discards rows already appended before the exception, so only the fallback text is
			// returned.
			ddl = new StringBuilder();	
            Database db = dbobj.getDatabase();
            
            if (db!=null){
            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
    		    if (sqlcode2.getDdl().length()>0) {
    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
            	    ddl.append(sqlcode2.getDdl()+_EOL);
    		    } 		    	
            }
            
		} finally {
			try {
				// A null rs makes both closes throw, and the nested catches swallow them, so the
				// built text is still returned.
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
		
		
		
		try {

			DBUtil dbsql = DBUtil.getInstance();

			dbsql.setRaiseError(false); // if we can't generate using
										// dbms_metadata raising an Exception
										// with SQLException isn't very useful
								
	
				rs = dbsql.executeQuery(dbobj.getConnection(), script_ddl, binds);
					if (rs != null) {				
					while (rs.next()) {
				// Header
				ddl.append(_EOL+ "--------------------------------------------------------"+ _EOL);
				// The header sits inside the loop, so it is repeated before every row: three rows
				// give three banners, and zero rows give no header at all.
				ddl.append("--  Ref Constraints for Table " + dbobj.getObjectName() + _EOL);
				ddl.append("--------------------------------------------------------"+ _EOL);
						ddl.append(rs.getString(1)+_EOL);
					}
				} else {
					// dbms_metadata probably invalid call could occur without privileges so let's revert back to internal DDL generator
					Database db = dbobj.getDatabase();
					 // Fallback output on this path gets no header, since the header is only
					 // written per row.
					 if (db!=null){
			            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
			            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
							if (sqlcode2.getDdl().length() > 0) {
    		    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);	    		    	
			            		ddl.append(sqlcode2.getDdl()+_EOL);
			            	}
			            }
				}
				
		} catch (SQLException e) {
			// Discards any banners and rows appended before the exception.
			ddl = new StringBuilder();	
            Database db = dbobj.getDatabase();
            
            if (db!=null){
            	OracleDDLGenerator generator = new OracleDDLGenerator(db);
            	Ddl sqlcode2 = generator.getCreateDDL(dbobj.getSchemaObject(), false, false);
    		    if (sqlcode2.getDdl().length()>0) {
    		    	ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
            	    ddl.append(sqlcode2.getDdl()+_EOL);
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
		getQueries(conn);
		ArrayList<DBObject> dbobjs = new ArrayList<DBObject>();
		HashMap <String,String>binds = new HashMap <String,String>();
		URL url = null;
		ResultSet rs = null;
		binds.put("OWNER", schemaName);
		// TYPE is always bound to TABLE, whatever type is passed in. The type argument is used
		// only to build the URL.
		binds.put("TYPE", "TABLE");

		// A null rs makes rs.next() throw, and the catch below swallows it, so an empty list is
		// returned.
		rs = DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS, binds);		
		String connectionName = Connections.getInstance().getConnectionName(conn);
   
		try {
			while (rs.next()) {
				// Column 1 supplies the value combined with the connection, schema and type base
				// URL.
				url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connectionName , null, schemaName , type), rs.getString(1));
				dbobjs.add(new DBObject(url));
			}
		} catch (Exception e) {
			// ignored; whatever was collected so far is returned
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
