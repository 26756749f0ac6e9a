// Stand-in for the IDE host library type oracle.jdevimpl.debugger.support.DebugFactory: the registered
// debug connectors, by kind.
package oracle.jdevimpl.debugger.support;

import java.util.HashMap;
import java.util.Map;

public class DebugFactory {
    private static final Map<Integer, Class<? extends DebugConnector>> s_connectors = new HashMap<Integer, Class<? extends DebugConnector>>();

    public static synchronized void registerDebugConnector(int kind, Class<? extends DebugConnector> connector, String version) {
        s_connectors.put(kind, connector);
    }

    /** A new connector of the kind, or null when none is registered. */
    public static synchronized DebugConnector newInstance(int kind) {
        Class<? extends DebugConnector> c = s_connectors.get(kind);
        if (c == null) {
            return null;
        }
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
