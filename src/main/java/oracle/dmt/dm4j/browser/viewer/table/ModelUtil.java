package oracle.dmt.dm4j.browser.viewer.table;

/**
 * Null-safe comparisons and checks used by the table model and its database objects.
 */
public class ModelUtil {
    private ModelUtil() {
    }

    /** True when both are null or equal. */
    public static boolean areEqual(Object o1, Object o2) {
        // When o1 is not null its equals() decides.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean areDifferent(Object o1, Object o2) {
        return !areEqual(o1, o2);
    }

    /** True when the string is not null and not empty. */
    public static boolean hasLength(String s) {
        // A string of blanks counts as having length.
        return s != null && s.length() > 0;
    }
}
