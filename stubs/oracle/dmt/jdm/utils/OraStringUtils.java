/* Stand-in for oracle.dmt.jdm.utils.OraStringUtils (mining API implementation), written from its
 * callers. */
package oracle.dmt.jdm.utils;

public final class OraStringUtils {
    private OraStringUtils() {
    }

    /** A double-quoted name without its quotes; any other name is returned as it is. */
    public static String processQuotedName(String name) {
        if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
            return name.substring(1, name.length() - 1);
        return name;
    }
}
