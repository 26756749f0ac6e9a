// Stand-in for the IDE host library type oracle.javatools.data.HashStructure: a map of named values
// (strings, numbers, booleans, nested hash and list structures) that tells its listeners of changes.
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HashStructure implements java.io.Serializable {
    private final Map<String, Object> m_values = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private transient List<StructureChangeListener> m_listeners = new CopyOnWriteArrayList<StructureChangeListener>();

    public static HashStructure newInstance() {
        return new HashStructure();
    }

    public Set<String> keySet() {
        synchronized (m_values) {
            return new java.util.LinkedHashSet<String>(m_values.keySet());
        }
    }

    public boolean containsKey(String key) {
        return m_values.containsKey(key);
    }

    public Object getObject(String key) {
        return m_values.get(key);
    }

    public void putObject(String key, Object value) {
        Object old = value == null ? m_values.remove(key) : m_values.put(key, value);
        if (old == null ? value == null : old.equals(value)) {
            return;
        }
        int type = value == null ? ChangeInfo.PROPERTY_REMOVED : old == null ? ChangeInfo.PROPERTY_ADDED : ChangeInfo.VALUE_CHANGED;
        if (m_listeners != null && !m_listeners.isEmpty()) {
            List<ChangeInfo> changes = new ArrayList<ChangeInfo>();
            changes.add(new ChangeInfo(key, type, value));
            StructureChangeEvent event = new StructureChangeEvent(this, changes);
            for (StructureChangeListener l : m_listeners) {
                l.structureValuesChanged(event);
            }
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object v = m_values.get(key);
        return v == null || v instanceof HashStructure || v instanceof ListStructure ? def : v.toString();
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public int getInt(String key, int def) {
        Object v = m_values.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putInt(String key, int value) {
        putObject(key, Integer.valueOf(value));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = m_values.get(key);
        return v == null ? def : v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(v.toString());
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, Boolean.valueOf(value));
    }

    public HashStructure getHashStructure(String key) {
        Object v = m_values.get(key);
        return v instanceof HashStructure ? (HashStructure) v : null;
    }

    public void putHashStructure(String key, HashStructure value) {
        putObject(key, value);
    }

    public synchronized HashStructure getOrCreateHashStructure(String key) {
        HashStructure h = getHashStructure(key);
        if (h == null) {
            h = newInstance();
            putObject(key, h);
        }
        return h;
    }

    public ListStructure getListStructure(String key) {
        Object v = m_values.get(key);
        return v instanceof ListStructure ? (ListStructure) v : null;
    }

    public void putListStructure(String key, ListStructure value) {
        putObject(key, value);
    }

    public synchronized ListStructure getOrCreateListStructure(String key) {
        ListStructure l = getListStructure(key);
        if (l == null) {
            l = ListStructure.newInstance();
            putObject(key, l);
        }
        return l;
    }

    public void remove(String key) {
        putObject(key, null);
    }

    public synchronized void addStructureChangeListener(StructureChangeListener l) {
        if (m_listeners == null) {
            m_listeners = new CopyOnWriteArrayList<StructureChangeListener>();
        }
        m_listeners.add(l);
    }

    public synchronized void removeStructureChangeListener(StructureChangeListener l) {
        if (m_listeners != null) {
            m_listeners.remove(l);
        }
    }
}
