/*
 * Produces the source of a package body, first through the package_ddl query. When that query
 * gives no result set, or fails while rows are read, it falls back to the javatools
 * OracleDDLGenerator for the object's database. doGetDDL returns the text bare, while
 * doGetDDLScript puts a banner above it. Both rely on _EOL and the metadata session having been
 * set up by the base class entry points before they are called.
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

public class OraclePackageBodyDDL  extends OracleObjectDDL {

        private String package_ddl;

	/**
	 * Reloads the query text into the instance field on every call, looked up for the object's
	 * connection.
	 */
	private void getQueries(final Connection conn) {
		
        QueryXMLSupport queryXMLSupport =
                QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/PackageBodySql.xml");
		package_ddl = queryXMLSupport.getQuery("package_ddl", conn).getSql();
	}

	@Override
	public String doGetDDL(DBObject value) {
		getQueries(value.getConnection());
		StringBuilder sb = new StringBuilder();
		HashMap map = new HashMap();
		ResultSet rs = null;
		map.clear();

		map.put("OWNER", value.getSchemaName());	
		map.put("NAME", value.getObjectName());
		try {
		    DBUtil dbUtil = DBUtil.getInstance();
		    dbUtil.setRaiseError(false);
			rs = dbUtil.executeQuery(value.getConnection(), package_ddl, map);
			// A null result is handled as a failed query that did not raise; otherwise each
			// returned row becomes one line.
			if(rs != null){
				while(rs.next()){
	   			    sb.append(rs.getString(1) + _EOL);
				}
			}else {

			   // The fallback text starts with a comment line naming the internal generator and is
			   // added only when the generated DDL is non-empty. With no Database the result stays
			   // empty.
			   Database db = value.getDatabase();
			    if(db != null){
			      Ddl sddl = new  OracleDDLGenerator(db).getCreateDDL(value.getSchemaObject(), false,
																				false);
			      if(sddl.getDdl().length() > 0){
					sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
					sb.append(sddl.getDdl() + _EOL); 
			      }
			    }
			}
		}catch(SQLException e){

			   // Rows read before the error are discarded so they are not mixed with the fallback
			   // text.
			   sb = new StringBuilder();
			   Database db = value.getDatabase();
			    if(db != null){
			      Ddl sddl = new  OracleDDLGenerator(db).getCreateDDL(value.getSchemaObject(), false,
																				false);
			      if(sddl.getDdl().length() > 0){
					sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
					sb.append(sddl.getDdl() + _EOL); 
			      }
			    }			
		}finally {
	   	   // Closes the statement and then the result set. On a null result both attempts throw,
	   	   // and that is ignored.
	   	   try {
			rs.getStatement().close();
			rs.close();
		  } catch (Exception e) {
		     try {
			rs.close();
		     }catch (Exception e1) {
		     }
		  }
		}
		return sb.toString();
	}
	
	@Override
	public String doGetDDLScript(DBObject value){
		getQueries(value.getConnection());
		StringBuilder sb = new StringBuilder();
		HashMap map = new HashMap();
		ResultSet rs = null;
		map.clear();

		map.put("OWNER", value.getSchemaName());	
		map.put("NAME", value.getObjectName());
		
		// The banner is written before the query runs. For an object named PKG, the output opens
		// with an empty line, a dashed line, "--  DDL for Package Body PKG" and another dashed
		// line.
		sb.append(_EOL+"--------------------------------------------------------" + _EOL);
        sb.append("--  DDL for Package Body " + value.getObjectName() + _EOL);
		sb.append("--------------------------------------------------------" + _EOL);
		
		try {
		    DBUtil dbUtil = DBUtil.getInstance();
		    dbUtil.setRaiseError(false);
			rs = dbUtil.executeQuery(value.getConnection(), package_ddl, map);
			if(rs != null){
				while(rs.next()){
	   			    sb.append(rs.getString(1) + _EOL);
				}
			}else{
			   Database db = value.getDatabase();
			    if(db != null){
			      Ddl sddl = new  OracleDDLGenerator(db).getCreateDDL(value.getSchemaObject(), false,
																				false);
			      if(sddl.getDdl().length() > 0){
					sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
					sb.append(sddl.getDdl() + _EOL); 
			      }
			    }
			}
		}catch(SQLException e){

			   // Replacing the builder here also drops the banner, so the fallback script has no
			   // header.
			   sb = new StringBuilder();			
			   Database db = value.getDatabase();
			    if(db != null){
			      Ddl sddl = new  OracleDDLGenerator(db).getCreateDDL(value.getSchemaObject(), false,
																				false);
			      if(sddl.getDdl().length() > 0){
					sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
					sb.append(sddl.getDdl() + _EOL); 
			      }
			    }
		}finally {
		    try {
     	       rs.getStatement().close();
		       rs.close();
           } catch (Exception e) {
              try {
        	    rs.close();
              }catch (Exception e1) {
              }
           }
		}
		return sb.toString();
	}
}
