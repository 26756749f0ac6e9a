/*
 * Static facade over NLSProvider: each method looks up the provider for the given connection,
 * forwards the call and returns the result unchanged. The class holds no per-connection state of
 * its own, so every call repeats the getProvider lookup.
 */
package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.raptor.nls.NLSProvider;

/**
 *   Facade to the NLS classes.
 *
 *
 */
public class NLSUtils {
    /**
     * Setting names exposed as public constants for callers; no method in this class reads them.
     */
    public static final String NLS_LANG = "NLS_LANG";
    public static final String NLS_TERR = "NLS_TERR";
    public static final String NLS_SORT = "NLS_SORT";
    public static final String NLS_COMP = "NLS_COMP";

    public static final String NLS_DATE_LANG = "NLS_DATE_LANG";
    public static final String NLS_DATE_FORM = "NLS_DATE_FORM";
    public static final String NLS_TS_FORM = "NLS_TS_FORM";
    public static final String NLS_TS_TZ_FORM = "NLS_TS_TZ_FORM";

    public static final String NLS_DEC_SEP = "NLS_DEC_SEP";
    public static final String NLS_GRP_SEP = "NLS_GRP_SEP";
    public static final String NLS_CURR = "NLS_CURR";
    public static final String NLS_ISO_CURR = "NLS_ISO_CURR";
    public static final String NLS_LENGTH = "NLS_LENGTH";
    private static final Logger LOGGER = Logger.getLogger(NLSUtils.class.getName());

    
    /**
     * Public constructor, even though every method is static and needs no instance.
     */
    public NLSUtils() {
        super();
    }
    /**
     * grab settings from preferences and apply them for a connection.
     * @param conn
     */

    public static void setNlsFromPrefs(Connection conn) {
        NLSProvider.getProvider(conn).setNlsFromPrefs();
    }
    

    /**
     * name is passed through as a plain Object; which types are accepted is decided by the
     * provider.
     */
    public static Object getValue(Connection conn, Object name) {
        return NLSProvider.getProvider(conn).getValue(name);
    }
    /**
     * Given the Map loaded with name and values update the appropriate object.
     * @param map
     */

    public static void updateDefaults(Connection conn, Map<String, String> map) {
        NLSProvider.getProvider(conn).updateDefaults(map);
    }

    /**
     * Populate the NLS settings of the connection's provider.
     */

    public static void populateNLS(Connection conn) {
        NLSProvider.getProvider(conn).populateNLS();
    }

    public static String getDateFormat(Connection conn) {
        return NLSProvider.getProvider(conn).getDateFormat();
    }

    public static String getTimeStampWithTimeZoneFormat(Connection conn) {
        return NLSProvider.getProvider(conn).getTimeStampWithTimeZoneFormat();
    }

    public static String getTimeStampFormat(Connection conn) {
        return NLSProvider.getProvider(conn).getTimeStampFormat();
    }

    /**
     * Returns a single char, so a separator longer than one character cannot be expressed through
     * this method.
     */
    public static char getDecimalSeparator(Connection conn) {
        return NLSProvider.getProvider(conn).getDecimalSeparator();
    }
    /**
     * Forwards to the provider's getSQL, the one method here whose name differs from the call it
     * makes.
     */
    public static String toSql(Connection conn, Object value){
        return  NLSProvider.getProvider(conn).getSQL(value);
    }

    public static String format(Connection conn, Object value) {
        return   NLSProvider.getProvider(conn).format(value);
    }
    public static String getDBCharset(Connection conn){
        return NLSProvider.getProvider(conn).getDBCharset();
    }
    
}
