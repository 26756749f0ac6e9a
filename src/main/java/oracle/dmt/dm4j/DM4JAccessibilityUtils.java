package oracle.dmt.dm4j;

import java.awt.Component;

import javax.accessibility.AccessibleContext;

/**
 * Accessibility helpers of the client's screens.
 */
public class DM4JAccessibilityUtils {
    private DM4JAccessibilityUtils() {
    }

    /** Gives the component the name that assistive technologies read out. */
    public static void setAccessibleName(Component component, String name) {
        AccessibleContext context = component.getAccessibleContext();
        // A component without an accessible context is left unchanged.
        if (context != null) {
            context.setAccessibleName(name);
        }
    }
}
