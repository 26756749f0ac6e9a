/*
 * Declares a DDL producer for one kind of object: several forms of DDL text for a DBObject, a
 * filter setter, and a listing of a schema's objects of a kind over a JDBC connection.
 */
package oracle.dbtools.raptor.ddl;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.dbtools.raptor.utils.DBObject;

public interface IObjectDDL {

  public void setFilter(String filter);
  public String getScriptDDL(DBObject object) throws Exception;
  public String getDDL(DBObject object) throws Exception;
  public String getDDL(DBObject object, String ddl) throws Exception;
  public String getCopyDDL(DBObject object) throws Exception;
  public String getGrantsDDL(DBObject object) throws Exception;
  public ArrayList<DBObject> getSchemaObjects(Connection con, String schema, String objType) throws Exception;

}
