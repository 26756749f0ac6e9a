// Stand-in for the IDE host library type oracle.javatools.util.EnvironmentVariables.
package oracle.javatools.util;

public class EnvironmentVariables {
    public static String getVariable(String name) {
        return System.getenv(name);
    }
}
