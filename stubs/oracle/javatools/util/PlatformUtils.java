// Stand-in for the IDE host library type oracle.javatools.util.PlatformUtils.
package oracle.javatools.util;

public class PlatformUtils {
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
