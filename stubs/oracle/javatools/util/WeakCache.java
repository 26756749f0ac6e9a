// Stand-in for the IDE host library type oracle.javatools.util.WeakCache: a map whose values may be
// collected when nothing else holds them.
package oracle.javatools.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache {
    private final Map<Object, SoftReference<Object>> m_map = new HashMap<Object, SoftReference<Object>>();

    public synchronized Object get(Object key) {
        SoftReference<Object> ref = m_map.get(key);
        Object v = ref == null ? null : ref.get();
        if (ref != null && v == null) {
            m_map.remove(key);
        }
        return v;
    }

    public synchronized Object put(Object key, Object value) {
        SoftReference<Object> old = m_map.put(key, new SoftReference<Object>(value));
        return old == null ? null : old.get();
    }
}
