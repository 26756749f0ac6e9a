/*
 * Configures DBMS_METADATA session transform parameters on a JDBC connection before DDL is fetched
 * from it. The constructor stores the connection and runs setup at once, which picks a source of
 * formatting flags by setup type, fills a bind map with them and executes one of two anonymous
 * PL/SQL blocks. The parameters are set with SESSION_TRANSFORM, so they stay in effect for that
 * connection's database session until changed. For that reason callers build a new instance right
 * before each metadata request.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.export.ExpPanel;
import oracle.dbtools.raptor.export.ExportOptions;

public class OracleMetaSetup  {
    /**
     * Connection the PL/SQL block runs on, stored by the constructor before setup uses it.
     */
    Connection _conn = null;

    /**
     * Block used for the fallback setup type. The local ifelse function turns each numeric bind
     * into a PL/SQL boolean, 0 giving false and any other value true, which is what
     * SET_TRANSFORM_PARAM takes for these flags. It reads the :ALTER bind, which only the fallback
     * branch of setup supplies.
     */
    private static String META_SETUP = "declare" + 
                                "  FUNCTION ifelse (bool_in IN number)" + 
                                "    RETURN boolean" + 
                                "  IS" + 
                                "  BEGIN" + 
                                "    IF bool_in = 0" + 
                                "    THEN" + 
                                "      RETURN false;" + 
                                "   ELSE" + 
                                "      RETURN true; " + 
                                "  END IF;" + 
                                "  END;"+
                                "  begin"+
                                "   DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', ifelse(:SEGMENTS));"+ 
                                "   dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR', ifelse(:TERMINATOR));"+
                                "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY', ifelse(:PRETTY));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD', ifelse(:BYTE));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE', ifelse(:FORCE));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS_AS_ALTER', ifelse(:ALTER));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA', ifelse(:SHOWSCHEMA));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS', ifelse(:SCRIPT)); "+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'REF_CONSTRAINTS', ifelse(:SCRIPT2)); end;";

    /**
     * Variant for the COPY, SCRIPT and DEP types. It sets the same flags as META_SETUP, except
     * that CONSTRAINTS_AS_ALTER is fixed to false inside the block. It therefore has no :ALTER
     * placeholder, and those branches of setup do not bind ALTER.
     */
    private static String META_SETUP_SCRIPT = "declare" + 
                                "  FUNCTION ifelse (bool_in IN number)" + 
                                "    RETURN boolean" + 
                                "  IS" + 
                                "  BEGIN" + 
                                "    IF bool_in = 0" + 
                                "    THEN" + 
                                "      RETURN false;" + 
                                "   ELSE" + 
                                "      RETURN true; " + 
                                "  END IF;" + 
                                "  END;"+
                                "  begin"+
                                "   DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', ifelse(:SEGMENTS));"+ 
                                "   dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR',  ifelse(:TERMINATOR));"+
                                "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY',  ifelse(:PRETTY));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD',  ifelse(:BYTE));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE',  ifelse(:FORCE));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA',  ifelse(:SHOWSCHEMA));"+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS', ifelse(:SCRIPT)); "+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'REF_CONSTRAINTS', ifelse(:SCRIPT2)); "+
                                "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS_AS_ALTER', false); "+
                                " end;";

    /**
     * setupType selects the flag source in setup and must not be null, because setup calls equals
     * on it. All the work happens here, so creating the object is its whole effect.
     */
    public OracleMetaSetup(final Connection connection, final String setupType) {
        _conn = connection;
        setup( setupType);
    }

    /**
     * Replaces the stored connection only; setup is not run again, so no parameters are applied to
     * the new connection's session.
     */
    public void setConnection(final Connection connection) {
        _conn = connection;
    }

    /**
     * Builds binds keyed by the placeholder names of the chosen block. SCRIPT and COPY read the
     * DDL generator's format and turn CONSTRAINTS and REF_CONSTRAINTS off, and COPY also forces
     * EMIT_SCHEMA off. DEP reads the export panel's options with both constraint flags on. Any
     * other value, such as the "DDL" used by OracleObjectDDL, reads the DDL_* keys of DBConfig,
     * including DDL_ALTER.
     */
    private void setup( final String setupType) {

        HashMap binds = new HashMap();


        if (setupType.equals("SCRIPT")) {
            DDLFormat format = DDLGenerator.getInstance().getFormating();
            binds.put("SEGMENTS", format.getSegments());
            binds.put("TERMINATOR", format.getTerminator());
            binds.put("PRETTY", format.getPretty());
            binds.put("BYTE", format.getByte());
            binds.put("FORCE", format.getForce());
            binds.put("SHOWSCHEMA", format.getSchema());
            binds.put("SCRIPT", false);
            binds.put("SCRIPT2", false);
        } else if (setupType.equals("COPY")) {
            DDLFormat format = DDLGenerator.getInstance().getFormating();
            binds.put("SEGMENTS", format.getSegments());
            binds.put("TERMINATOR", format.getTerminator());
            binds.put("PRETTY", format.getPretty());
            binds.put("BYTE", format.getByte());
            binds.put("FORCE", format.getForce());
            binds.put("SHOWSCHEMA", false);
            binds.put("SCRIPT", false);
            binds.put("SCRIPT2", false);
        } else   if (setupType.equals("DEP")) {
            ExportOptions format = ExpPanel.getInstance().getOptions();
            binds.put("SEGMENTS", format.getSegments());
            binds.put("TERMINATOR", format.getTerminator());
            binds.put("PRETTY", format.getPretty());
            binds.put("BYTE", format.getByte());
            binds.put("FORCE", format.getForce());
            binds.put("SHOWSCHEMA", format.getSchema());
            binds.put("SCRIPT", true);
            binds.put("SCRIPT2", true);
        } else {
            binds.put("SEGMENTS", DBConfig.getInstance().getBoolean("DDL_SEGMENTS"));
            binds.put("TERMINATOR", DBConfig.getInstance().getBoolean("DDL_TERMINATOR"));
            binds.put("PRETTY", DBConfig.getInstance().getBoolean("DDL_PRETTY"));
            binds.put("BYTE", DBConfig.getInstance().getBoolean("DDL_BYTE"));
            binds.put("FORCE", DBConfig.getInstance().getBoolean("DDL_FORCE"));
            binds.put("ALTER", DBConfig.getInstance().getBoolean("DDL_ALTER"));
            binds.put("SHOWSCHEMA", DBConfig.getInstance().getBoolean("DDL_SCHEMA"));
            binds.put("SCRIPT", true);
            binds.put("SCRIPT2", true);
        }

        ResultSet rs = null;
        DBUtil dbUtil = DBUtil.getInstance();
        
        // Error raising is switched off on the shared DBUtil instance before the block runs, so a
        // failing setup is not raised to the caller here.
        dbUtil.setRaiseError(false);
        
        // The three script-style types must use META_SETUP_SCRIPT because their maps lack ALTER.
        // Every other type uses META_SETUP, whose :ALTER is bound only in the fallback branch.
        if (setupType.equals("COPY") || setupType.equals("SCRIPT") || setupType.equals("DEP")) 
          rs = dbUtil.executeQuery(_conn, META_SETUP_SCRIPT, binds);
        else
          rs = dbUtil.executeQuery(_conn, META_SETUP, binds);

        // The result is used only to release resources: its statement is closed first, then the
        // set. If that throws, for example on a null result, a plain close is tried and any
        // further exception is ignored.
        try {
            rs.getStatement().close();
            rs.close();
        } catch (Exception e) {
            try {
                rs.close();
            } catch (Exception e1) {
            }
        }

    }
}
