// Stand-in for the IDE host library type oracle.javatools.db.ora.OracleDatabaseFactory: the default
// auto-commit of new connections and version parsing.
package oracle.javatools.db.ora;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDatabaseFactory {
    private static boolean s_autocommit = true;

    public static void setDefaultAutocommit(boolean autocommit) {
        s_autocommit = autocommit;
    }

    public static boolean getDefaultAutocommit() {
        return s_autocommit;
    }

    /** Major and minor version from a product version text such as "Oracle Database 10g ... 10.2.0.1.0". */
    public static int[] getOracleMajorMinorVersion(String productVersion) {
        if (productVersion != null) {
            Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(productVersion);
            if (m.find()) {
                return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
            }
        }
        return new int[] { 0, 0 };
    }
}
