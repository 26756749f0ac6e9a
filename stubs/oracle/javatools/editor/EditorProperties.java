// Stand-in for the IDE host library type oracle.javatools.editor.EditorProperties: the editor settings
// shared by all editor panes; panes are told of changes as property change events.
package oracle.javatools.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared map. A missing or non-Integer integer property reads as -1, and a boolean is
 * parsed from the value's text, so a missing one is false. Changes fire outside the lock.
 */
public class EditorProperties {
    private static final EditorProperties s_instance = new EditorProperties();
    private final Map<String, Object> m_values = new HashMap<String, Object>();
    private final PropertyChangeSupport m_support = new PropertyChangeSupport(this);

    private EditorProperties() {
        m_values.put("show-line-numbers", Boolean.TRUE);
        m_values.put("indent-size", 4);
        m_values.put("tab-size", 8);
        m_values.put("use-tabs", Boolean.FALSE);
        m_values.put("completion-popup-delay", 500);
    }

    public static EditorProperties getProperties() {
        return s_instance;
    }

    public synchronized boolean getBooleanProperty(String key) {
        Object v = m_values.get(key);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public void putBooleanProperty(String key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public synchronized int getIntegerProperty(String key) {
        Object v = m_values.get(key);
        return v instanceof Integer ? (Integer) v : -1;
    }

    public void putIntegerProperty(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    private void put(String key, Object value) {
        Object old;
        synchronized (this) {
            old = m_values.put(key, value);
        }
        m_support.firePropertyChange(key, old, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        m_support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        m_support.removePropertyChangeListener(l);
    }
}
