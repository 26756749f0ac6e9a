// Stand-in for the IDE host library type oracle.javatools.util.ModelUtil: null-safe comparisons.
package oracle.javatools.util;

public class ModelUtil {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areDifferent(Object a, Object b) {
        return !areEqual(a, b);
    }

    public static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }
}
