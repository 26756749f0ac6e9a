/*
 * Exports a single page of an application as text. getDDL looks up the workspace for
 * :APPLICATION_ID, stores it as WORKSPACE_ID in the object's dictionary, initialises the CGI
 * environment, runs the page export and reads the page buffer through getOWA. The dictionary must
 * already hold APPLICATION_ID and PAGE_ID, both of which are bound by name. Every other interface
 * method returns null, and setFilter is empty.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.IObjectDDL;
import oracle.dbtools.raptor.utils.DBObject;

public class OracleApexPage implements IObjectDDL {

  @Override
  public String getScriptDDL(DBObject object) throws Exception {
    return null;
  }

  @Override
  public String getDDL(DBObject object) throws Exception {
    String wid = getSGID(object);
    object.getDictionary().put("WORKSPACE_ID", wid);
    // Runs ahead of the export so the export sees this one-entry CGI environment.
    DBUtil.getInstance().execute(object.getConnectionName(), "declare" +
                                                             "  nm     owa.vc_arr;" +
                                                             "    vl     owa.vc_arr;" +
                                                             "    begin" +
                                                             "   nm(1) := 'WEB_AUTHENT_PREFIX';" +
                                                             "  vl(1) := 'WEB$';" +
                                                             "  owa.init_cgi_env( 1, nm, vl );" +
                                                             "  end;", object.getDictionary());
    // Binds :PAGE_ID in addition to the application and workspace, so only that page is exported.
    DBUtil.getInstance().execute(object.getConnectionName(), "begin apex_util.export_application_page(p_application_id=>:APPLICATION_ID,p_workspace_id=>:WORKSPACE_ID,p_page_id=>:PAGE_ID); end; ", object.getDictionary());
    String ddl = getOWA(object);
    // Keeps the text from the first blank line onward, including that blank line itself.
    return ddl.substring(ddl.indexOf("\n\n"));
  }
  
  private String getSGID(DBObject object) {
    return DBUtil.getInstance().executeReturnOneCol(object.getConnectionName(), "select workspace_id from apex_applications where application_id = :APPLICATION_ID", object.getDictionary());  
  }

  @Override
  public String getCopyDDL(DBObject object) throws Exception {
    return null;
  }

  @Override
  public String getGrantsDDL(DBObject object) throws Exception {
    return null;
  }

  @Override
  public String getDDL(DBObject object, String ddl) throws Exception {
    return null;
  }

  @Override
  public ArrayList<DBObject> getSchemaObjects(Connection con, String schema, String objType) throws Exception {
    return null;
  }

  @Override
  public void setFilter(String filter) {
  }
  
  /**
   * GET_PAGE is given a limit of 999999 lines and returns in l_num the count it filled. The loop
   * copies those lines into a temporary CLOB, which is handed back through the single out bind.
   */
  public String getOWA(DBObject dbo) {    
    String val = null;
    CallableStatement stmt = null;
    
    try {
      stmt = dbo.getConnection().prepareCall("declare"+
      "    l_buf  varchar2(32767);"+
      "    l_clob CLOB;"+
      "    l_lines htp.htbuf_arr;"+
      "    l_num   number := 999999;"+
      "  begin"+
      "    dbms_lob.createtemporary(l_clob, TRUE);"+
      "    OWA.GET_PAGE(l_lines, l_num);"+
      "    for i in 1..l_num loop"+
      "      dbms_lob.append(l_clob,l_lines(i));"+
      "    end loop;"+
      "    ? := l_clob; end;");
      
      stmt.registerOutParameter(1, Types.CLOB);
      stmt.execute();
      Clob clob = stmt.getClob(1);
      // getSubString counts from 1, so (1, length) takes the whole CLOB; the length is narrowed to
      // int.
      val = clob.getSubString(1, (int) clob.length());
    } catch (SQLException ex) {
      // Database errors are logged with the top stack frame as the message and leave the result
      // null; close errors below are ignored.
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    } finally {
      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception e) {
        }
    }
    return val;
  }
}
