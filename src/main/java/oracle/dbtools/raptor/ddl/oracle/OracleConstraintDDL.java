/*
 * Produces constraint DDL for a table and lists a schema's tables as DBObjects. Each public method
 * first loads two SQL texts for the given connection from an XML query resource. The two DDL
 * methods run script_ddl with OWNER and NAME binds and emit the first column of each row as a
 * line. When the query yields a null result set or throws an SQLException, they fall back to the
 * internal DDL generator for the schema object and prefix a comment line. getSchemaObjects runs
 * LIST_OBJECTS and wraps each returned name in a DBObject built from a DBURLFormatHelper URL.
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

public class OracleConstraintDDL extends OracleObjectDDL {
  
  /**
   * Static, so every getQueries call on any instance overwrites it with the text for the latest
   * connection.
   */
  private static String LIST_OBJECTS;
  private String script_ddl;
  
  private void getQueries(Connection con) {
    QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ConstraintSql.xml");
      LIST_OBJECTS = qs.getQuery("list_objects", con).getSql();
      script_ddl = qs.getQuery("script_ddl", con).getSql();
  }

  @Override
  public String doGetDDL(DBObject dbo)
  {
    // Queries are loaded per connection, since getQuery takes the connection, so this must run
    // before script_ddl is used.
    getQueries(dbo.getConnection());
    StringBuilder retVal = new StringBuilder();
    HashMap input = new HashMap();
    ResultSet rset = null;
    input.clear();
    input.put("OWNER", dbo.getSchemaName());
    input.put("NAME", dbo.getObjectName());
    try 
    {
      DBUtil dbUtil = DBUtil.getInstance();
      // With errors not raised, a null result set is treated as failure and routed to the
      // generator fallback below.
      dbUtil.setRaiseError(false);
      rset = dbUtil.executeQuery(dbo.getConnection(), script_ddl, input);
      if (rset != null) {
        while (rset.next()) 
        {
          retVal.append(rset.getString(1) + _EOL);
        }
      }
      else
      {
        Database db=dbo.getDatabase();
        if (db!=null) {
          OracleDDLGenerator ddlGenerator=new OracleDDLGenerator(db);
          Ddl ddl=ddlGenerator.getCreateDDL(dbo.getSchemaObject(), false, false);
          // Nothing is appended when the generator yields empty DDL, so the result can be an empty
          // string.
          if (ddl.getDdl().length()>0) {
            retVal.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
            retVal.append(ddl.getDdl() + _EOL);
          }
        }
      }
    }
    catch (SQLException e) 
    {
        // Lines appended before the exception are discarded, so the output comes either wholly
        // from the query or wholly from the generator.
        retVal = new StringBuilder();
        Database db=dbo.getDatabase();
        if (db!=null) {
          OracleDDLGenerator ddlGenerator=new OracleDDLGenerator(db);
          Ddl ddl=ddlGenerator.getCreateDDL(dbo.getSchemaObject(), false, false);
          if (ddl.getDdl().length()>0) {
            retVal.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
            retVal.append(ddl.getDdl() + _EOL);
          }
        }
    }
    finally
    {
      // Closes the statement and then the result set. If rset is null or that step fails, only
      // rset.close() is tried, and every failure is ignored.
      try
      {
        rset.getStatement().close();
        rset.close();
      }
      catch (Exception e)
      {
        try
        {
          rset.close();
        }
        catch (Exception e1)
        {
        }
      }
    }

    return retVal.toString();
  }
  
  @Override
  public String doGetDDLScript(DBObject dbo) {
    getQueries(dbo.getConnection());
    StringBuilder retVal = new StringBuilder();
    HashMap input = new HashMap();
    ResultSet rset = null;
    input.clear();
    input.put("OWNER", dbo.getSchemaName());
    input.put("NAME", dbo.getObjectName());
    try 
    {
      DBUtil dbUtil = DBUtil.getInstance();
      dbUtil.setRaiseError(false);
      rset = dbUtil.executeQuery(dbo.getConnection(), script_ddl, input);
      if (rset != null){
        while (rset.next())
        {
          // Each row gets its own three-line banner naming the table, so two constraint rows
          // produce two banners.
          retVal.append(_EOL + "--------------------------------------------------------" + _EOL);
          retVal.append("--  Constraints for Table " + dbo.getObjectName() +_EOL);
          retVal.append("--------------------------------------------------------" + _EOL);
          retVal.append(rset.getString(1) + _EOL);
        }
      }
      else
      {
        Database db=dbo.getDatabase();
        if (db!=null) {
          OracleDDLGenerator ddlGenerator=new OracleDDLGenerator(db);
          Ddl ddl=ddlGenerator.getCreateDDL(dbo.getSchemaObject(), false, false);
          if (ddl.getDdl().length()>0) {
            retVal.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
            retVal.append(ddl.getDdl() + _EOL);
          }
        }
      }
    }
    catch (SQLException e) 
    {
      retVal = new StringBuilder();
      Database db=dbo.getDatabase();
      if (db!=null) {
        OracleDDLGenerator ddlGenerator=new OracleDDLGenerator(db);
        Ddl ddl=ddlGenerator.getCreateDDL(dbo.getSchemaObject(), false, false);
        if (ddl.getDdl().length()>0) {
          retVal.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
          retVal.append(ddl.getDdl() + _EOL);
        }
      }
    }
    finally
    {
      try
      {
        rset.getStatement().close();
        rset.close();
      }
      catch (Exception e)
      {
        try
        {
          rset.close();
        }
        catch (Exception e1)
        {
        }
      }
    }

    return retVal.toString();
    
  }

  @Override
  public ArrayList<DBObject> getSchemaObjects(Connection con, String schema, String objType)
  {
    getQueries(con);
    ArrayList<DBObject> retList = new ArrayList<DBObject>();
    HashMap input = new HashMap();

    ResultSet rs = null;
    input.put("OWNER", schema);
    // TYPE is fixed to TABLE whatever objType is; objType only goes into the URL of each object.
    input.put("TYPE", "TABLE");

    rs = DBUtil.getInstance().executeQuery(con, LIST_OBJECTS, input);
    String connectionName = Connections.getInstance().getConnectionName(con);
    try
    {
      while (rs.next())
      {
        // Builds the URL for the connection, schema and objType, then appends the row's first
        // column as the object name.
        URL thisURL = DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, schema, objType);
        URL dbURL = DBURLFormatHelper.getURL(thisURL, rs.getString(1));
        DBObject dbo = new DBObject(dbURL);
        retList.add(dbo);
      }
    }
    catch (Exception ex)
    {
      // errors end the listing; the objects collected so far are returned
    }
    finally
    {
      try
      {
        rs.getStatement().close();
        rs.close();
      }
      catch (Exception e)
      {
        try
        {
          rs.close();
        }
        catch (Exception e1)
        {
        }
      }
    }
    return retList;
  }

}
