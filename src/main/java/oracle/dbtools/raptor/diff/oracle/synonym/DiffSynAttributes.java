/*
 * Compares one synonym's attributes between the source and destination connections and, when
 * anything differs, emits the synonym's full DDL. doDiff first fetches the SQL text for each side.
 * It then loads destination rows and then source rows, binding the synonym's name and each side's
 * login user as owner, and finally calls loadDiff. getSql then reads the diffs left on the shared
 * compare object.
 */
package oracle.dbtools.raptor.diff.oracle.synonym;

import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.diff.core.CompareAttribute;
import oracle.dbtools.raptor.diff.core.RowDiffInfo;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public class DiffSynAttributes extends CompareAttribute{
  private String dColSql=null;
  private String sColSql=null;
  /**
   * The query text is looked up separately for each side because the lookup takes that
   * connection's name.
   */
  private void getQueries(){
    QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/diff/oracle/synonym/SynAttribSql.xml");
    dColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getDest())).getSql();
    sColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getSource())).getSql();
  }

  public void doDiff() {
    getQueries();
    try {
      HashMap<String,String> binds = new HashMap<String,String>();
      String destOwner = getObj().getDest().getMetaData().getUserName();
      String sourceOwner = getObj().getSource().getMetaData().getUserName();

      // NAME stays the same for both loads, and only OWNER changes between them.
      binds.put("NAME", DBURLFormatHelper.getName(getObj().getUrl()));
      binds.put("OWNER", destOwner);
      loadDestCols(dColSql, binds);

      // OWNER is overwritten in the same bind map, so the destination load must run before this
      // line.
      binds.put("OWNER", sourceOwner);
      loadSourceCols(sColSql, binds);
      loadDiff();
    } catch (SQLException ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
  }
  

  public String getSql() {
    URL url = getObj().getUrl();
    HashMap<String,RowDiffInfo> cols = getObj().getDiffs();
    String sqltext ="";
    DDLFormat ddlf = new DDLFormat();
    // Any difference at all yields the whole generated DDL, and no differences give an empty
    // string.
    if(cols.size()>0){
      DDLGenerator dgen = DDLGenerator.getInstance();
      dgen.setFormating(ddlf);
      DBObject dbo = new DBObject(url);
      try {
         sqltext = dgen.getScriptDDL(dbo);
      } catch (Exception e) {
      } 
      // Quoted schema prefixes are removed, e.g. "HR"."S1" becomes "S1". If the DDL call threw,
      // the text is still empty and nothing changes.
      sqltext = sqltext.replace("\""+dbo.getSchemaName()+"\".", "");
    }
    
    return sqltext;
  }
}
