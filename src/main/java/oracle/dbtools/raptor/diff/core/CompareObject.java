/*
 * Works out how one database object, named by a navigator URL, differs between a source and a
 * destination connection, and packs the result into a DiffObject. setup must come first: it stores
 * both connections and the URL, loads SQL texts from an XML query file, and checks whether the
 * object already exists in the destination. getDiff then takes one of three paths: full creation
 * DDL when the object is missing, a hash comparison yielding replacement DDL when compSource is
 * set, or else one instance of every registered CompareAttribute class run against the same
 * connections. The attribute class registry is static and shared by all instances.
 */
package oracle.dbtools.raptor.diff.core;

import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public abstract class CompareObject {
    /**
     * Each entry must be a CompareAttribute subclass with a public no-argument constructor, since
     * getDiff builds them with newInstance and casts; list order sets the order of attribute SQL
     * in the result.
     */
    private static List<Class> attributeRegistry = new ArrayList<Class>();

    private Connection sourceConn;
    private Connection destConn;
    private URL _url;
    private String destCheckSql;
    private String logCheckSql;
    private String sourceHashSql;
    private String viewHashSql;
    private String matViewHashSql;
    private String matViewLogHashSql;
    /**
     * Only setup sets this, and getDiff refuses to run while it is false.
     */
    private boolean validSetup = false;
    private String setupError = "";
    /**
     * True when the destination lookup found no row; getDiff also sets it when the source hashes
     * differ.
     */
    private boolean createObj;
    private static Exception setupNotValid;
    private DDLFormat ddlFormat;
    private boolean compSource = false;
    
    /**
     * A class already present is not added again, since Class equality is identity.
     */
    public static void registerAttribute(Class cAttribClass) {
        if(attributeRegistry.indexOf(cAttribClass) == -1){
            attributeRegistry.add(cAttribClass);
        }
    }
    
    /**
     * Takes an instance and removes the class of that instance from the registry, if it is
     * registered.
     */
    public static void unRegisterAttribute(CompareAttribute o) {
        if(attributeRegistry.indexOf(o.getClass()) == -1){
            return;
        }
        if(attributeRegistry.indexOf(o.getClass()) >= 0){
            attributeRegistry.remove(o.getClass());
        }
    }
    
    public void setup(Connection source, Connection dest, URL url) throws Exception{
        // All three arguments are required; if any is null nothing is stored and the error text is
        // set.
        if(source != null && dest != null && url != null){
            sourceConn = source;
            destConn = dest;
            _url = url;
            // Queries must be loaded before setCreate, which runs the existence queries.
            getQueries();
            setCreate();
            validSetup = true;
        } else {
            setupError = "Invalid setup parameters passed.";
            throw setupNotValid;
        }    
    }
    
    private void getQueries(){
        String xmlQueriesFile = "/oracle/dbtools/raptor/diff/core/CoreSql.xml";
        QueryXMLSupport q = QueryXMLSupport.getQueryXMLSupport(xmlQueriesFile);
        // Each query is looked up for the destination connection's name, and checkSource later
        // runs the same hash texts against the source connection as well.
        destCheckSql = q.getQuery("get_object", Connections.getInstance().getConnectionName(destConn)).getSql();
        
        logCheckSql = q.getQuery("get_log_object", Connections.getInstance().getConnectionName(destConn)).getSql();
        
        sourceHashSql = q.getQuery("get_source_hash", Connections.getInstance().getConnectionName(destConn)).getSql();
        
        viewHashSql = q.getQuery("get_view_hash", Connections.getInstance().getConnectionName(destConn)).getSql();
        
        matViewHashSql = q.getQuery("get_matview_hash", Connections.getInstance().getConnectionName(destConn)).getSql();
        
        matViewLogHashSql = q.getQuery("get_matviewlog_hash", Connections.getInstance().getConnectionName(destConn)).getSql();
    }
    
    private void setCreate(){
        HashMap bind = new HashMap();
        ResultSet rs = null;
        try{
            bind.clear();
            // The owner is the destination login user, not the schema in the URL, so the check
            // looks in that user's own schema.
            bind.put("OWNER", destConn.getMetaData().getUserName());
            bind.put("NAME", DBURLFormatHelper.getName(_url));
            bind.put("TYPE", DBURLFormatHelper.getBaseType(_url));
            DBUtil dbUtil = DBUtil.getInstance();
            dbUtil.setRaiseError(false); 
            // Materialized view logs are looked up with their own query.
            if(DBURLFormatHelper.getBaseType(_url).equals("MATERIALIZED VIEW LOG")){
                rs = dbUtil.executeQuery(destConn, logCheckSql, bind);
            } else {
                rs = dbUtil.executeQuery(destConn, destCheckSql, bind);
            }
            // Any returned row means the object exists; no row or a null result set means it must
            // be created.
            if (rs != null && rs.next()) {
                createObj = false;
            } else {
                createObj = true;
            }
        }catch(Exception e){
        }finally{
            try {
                      if (rs != null && rs.getStatement() != null) {
                        rs.getStatement().close(); 
                      }
                    } catch (SQLException e) {
                    }
                    try {
                      if (rs != null) {
                        rs.close();
                      }
                    } catch (SQLException e) {
                    }
        }
    }
    
    private boolean checkSource(){
        //returns true if source code different to dest
        int s = 0; int d = 0;
        // Both sides run the same hash query, chosen by object type, each with its own login user
        // as owner, and the two integers are compared.
        CallableStatement cs = null;
        try {
            if (DBURLFormatHelper.getBaseType(_url).equals("VIEW")) {
                cs = sourceConn.prepareCall(viewHashSql);
            } else if (DBURLFormatHelper.getBaseType(_url).equals("MATERIALIZED VIEW")) {
                cs = sourceConn.prepareCall(matViewHashSql);
            } else if (DBURLFormatHelper.getBaseType(_url).equals("MATERIALIZED VIEW LOG")) {
                cs = sourceConn.prepareCall(matViewLogHashSql);
            } else {
                cs = sourceConn.prepareCall(sourceHashSql);
            }
            cs.registerOutParameter("RETURN", Types.NUMERIC);
            cs.setString("TYPE", DBURLFormatHelper.getBaseType(_url));
            cs.setString("NAME", DBURLFormatHelper.getName(_url));
            cs.setString("OWNER", sourceConn.getMetaData().getUserName());
            cs.execute();
            s = cs.getInt("RETURN");
            // The first statement is closed before cs is reused, since the finally block closes
            // only the last one.
            cs.close();
            
            if (DBURLFormatHelper.getBaseType(_url).equals("VIEW")) {
                cs = destConn.prepareCall(viewHashSql);
            } else if (DBURLFormatHelper.getBaseType(_url).equals("MATERIALIZED VIEW")) {
                cs = destConn.prepareCall(matViewHashSql);
            } else if (DBURLFormatHelper.getBaseType(_url).equals("MATERIALIZED VIEW LOG")) {
                cs = destConn.prepareCall(matViewLogHashSql);
            } else {
                cs = destConn.prepareCall(sourceHashSql);
            }
            cs.registerOutParameter("RETURN", Types.NUMERIC);
            cs.setString("TYPE", DBURLFormatHelper.getBaseType(_url));
            cs.setString("NAME", DBURLFormatHelper.getName(_url));
            cs.setString("OWNER", destConn.getMetaData().getUserName());
            cs.execute();
            d = cs.getInt("RETURN");
            cs.close();
        }
        catch(Exception e){
            // treat a failed hash lookup as a difference
            return true;
        }
        finally{
            try {
                      if (cs != null) {
                        cs.close(); 
                      }
                    } catch (SQLException e) {
                    }
        }
            if(s == d){
                return false;
            } else {
                return true;
            }
    }
    
    public String getSetupError() {
        return setupError;
    }
    
    public void setCompSource(boolean compSource){
        this.compSource = compSource;
    }
    
    public boolean isCreate() {
        return createObj;
    }
    
    public DiffObject getDiff() throws Exception{
        if(!validSetup){
            throw setupNotValid;
        }    
        DiffObject ret = new DiffObject();
        ret.setSource(sourceConn);
        ret.setDest(destConn);
        ret.setUrl(_url);
        
        // Missing in the destination: script the whole object instead of comparing attributes.
        if(isCreate()){
            DDLGenerator ddlGen = oracle.dbtools.raptor.ddl.DDLGenerator.getInstance();
            ddlGen.setFormating(ddlFormat);
            DBObject o = new DBObject(_url);
            String create = ddlGen.getScriptDDL(o);
            
            String constraints = "";
            String refconstraints = "";
            if (o.getObjectType().equals("TABLE")) {
                String connName = Connections.getInstance().getConnectionName(sourceConn);
                // Constraint and referential constraint scripts come from navigator URLs built on
                // the source connection's name, under the same schema and object name.
                URL constraint = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, o.getSchemaName(), "CONSTRAINT"), o.getObjectName());
                DBObject oc = new DBObject(constraint);
                constraints = ddlGen.getScriptDDL(oc);
                // The schema prefix is removed from each script; with schema HR, "HR"."EMP"
                // becomes "EMP".
                constraints = constraints.replace("\"" + o.getSchemaName() + "\".", "");
                
                URL refconstraint = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, o.getSchemaName(), "REFCONSTRAINT"), o.getObjectName());
                DBObject rcConst = new DBObject(refconstraint);
                refconstraints = ddlGen.getScriptDDL(rcConst);
                refconstraints = refconstraints.replace("\"" + o.getSchemaName() + "\".", "");
            }

            // The result is the object DDL, then constraints, then referential constraints; both
            // extras stay empty for non-tables.
            ret.setCreate(create.replace("\"" + o.getSchemaName() + "\".", "") + constraints + refconstraints);
        } else {
            if(compSource){
                // Differing hashes mark this comparer as create, yet the result carries the DDL as
                // an alter, so DiffObject reports ALTER with a count of one.
                if(checkSource()){
                    createObj = true;
                    DDLGenerator ddlGen = oracle.dbtools.raptor.ddl.DDLGenerator.getInstance();
                    ddlGen.setFormating(ddlFormat);
                    DBObject o = new DBObject(_url);
                    ret.setAlter(ddlGen.getScriptDDL(o).replace("\"" + o.getSchemaName() + "\".", ""));
                }
            } else {
                // Each registered class gets a fresh instance and its own DiffObjectAttributes
                // bound to the same connections and URL, so row maps are never shared between
                // attributes.
                for (Class c : attributeRegistry ) {
                    CompareAttribute tAtrib = (CompareAttribute)c.newInstance();
                    tAtrib.setObj(new DiffObjectAttributes());
                    tAtrib.getObj().setSource(sourceConn);
                    tAtrib.getObj().setDest(destConn);
                    tAtrib.getObj().setUrl(_url);
                    // doDiff runs before the attribute is added, and any reflection or doDiff
                    // exception propagates out of getDiff.
                    tAtrib.doDiff();
                    ret.addDiffAttrib(tAtrib);
                }
            }
        }
        return ret;
    }

    /**
     * @return the ddlFormat
     */
    public DDLFormat getDDLFormat() {
        return ddlFormat;
    }

    /**
     * @param ddlFormat the ddlFormat to set
     */
    public void setDDLFormat(DDLFormat ddlFormat) {
        this.ddlFormat = ddlFormat;
    }

    /**
     * @return the _url
     */
    protected URL getUrl() {
        return _url;
    }

    /**
     * @return the ddlFormat
     */
    protected DDLFormat getFormat() {
        return ddlFormat;
    }

    /**
     * @return the sourceConn
     */
    protected Connection getSource() {
        return sourceConn;
    }

    /**
     * @return the destConn
     */
    protected Connection getDest() {
        return destConn;
    }

    
}
