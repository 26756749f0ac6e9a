package oracle.dmt.dm4j.sqlworksheet.db;

import java.sql.Connection;
import java.util.List;

import oracle.dmt.dm4j.browser.viewer.table.db.JdbcDatabase;

/**
*
* Unqualified JDBC Database. 
* <p>
* This implementation is non-specific and does not
* provide any DB-specific capabilities such as object 
* verification, database and session information.
*/
 
final class GenericJdbcDatabase extends JdbcDatabase { 
    
  GenericJdbcDatabase(String dbSid,  Connection conn) {
      super(dbSid, conn);
  }

  /**
   * Fallback database with fixed answers: every object is reported as existing, every name as
   * valid, and the user as unprivileged.
   */
  public List getJavaObjects(int context, String owner, String library, int flags){
    return null;
  }
  
  public Object getSource(int context, String owner, String objectName){
    return null;
  }

  public boolean isUserPrivileged(){
    return false;
  }
      
  public boolean exists(String object, String owner, String type){
    return true;
  }
  
  public boolean isValidName(String name) { 
    return true;
  }
  
  public long getTimestamp(String objectName, String owner, String objectType){
     // A timestamp of -1 means no timestamp is available.
     return -1;
  }
  
  protected String transformSQLStatement(String statement) { 
      // Statements are passed through without rewriting.
      return statement;
  }
  
 /**
 * Gets the extended version of this product (which may include patch
 * or spatch levels).
 */	
 public String getFullVersionString() {
     // The version methods return placeholder values, -1 or 0, since there is no platform version.
     return "-1";
 }
  
 /**
 * Gets this platform's version.
 */
 public int getFullVersion() {
     return 0;
 }
 
 /**
 * Gets the major version.
 */
 public int getMajorVersion() {
     return -1;
 }
}
