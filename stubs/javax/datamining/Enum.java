/* Stand-in for javax.datamining.Enum (mining API), written from its callers: the base of the
 * API's named constants. Each subclass keeps its constants, in order, in one registry, so that
 * valueOf, values and extensions work, and a constant read back from the object store is the
 * same instance. */
package javax.datamining;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Enum implements Serializable, Comparable<Enum> {
    private static final Map<Class<?>, Map<String, Enum>> REGISTRY = new HashMap<>();

    private String m_name;

    /** For subclasses that are not constants themselves (they carry no name). */
    protected Enum() {
    }

    protected Enum(String name) {
        m_name = name;
        synchronized (REGISTRY) {
            REGISTRY.computeIfAbsent(getClass(), k -> new LinkedHashMap<>()).putIfAbsent(name, this);
        }
    }

    public String name() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }

    /** Constants of one kind compare in the order they were made. */
    public int compareTo(Enum other) {
        if (other == this)
            return 0;
        if (other.getClass() != getClass())
            return getClass().getName().compareTo(other.getClass().getName());
        java.util.List<Enum> all = new ArrayList<>(REGISTRY.get(getClass()).values());
        return Integer.compare(all.indexOf(this), all.indexOf(other));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Enum> T[] values(Class<T> type, T[] empty) {
        synchronized (REGISTRY) {
            Map<String, Enum> m = REGISTRY.get(type);
            return m == null ? empty : new ArrayList<>(m.values()).toArray(empty);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Enum> T valueOf(Class<T> type, String name) throws JDMException {
        init(type);
        synchronized (REGISTRY) {
            Map<String, Enum> m = REGISTRY.get(type);
            Enum e = m == null ? null : m.get(name);
            if (e == null)
                throw new JDMException("Unknown " + type.getSimpleName() + " value: " + name);
            return (T) e;
        }
    }

    /** Adds (or finds) the constant of that name to the subclass, as implementations extend the API's sets. */
    @SuppressWarnings("unchecked")
    public static <T extends Enum> T extension(Class<T> type, String name) {
        init(type);
        synchronized (REGISTRY) {
            Map<String, Enum> m = REGISTRY.get(type);
            if (m != null && m.get(name) != null)
                return (T) m.get(name);
        }
        try {
            Constructor<T> c = type.getDeclaredConstructor(String.class);
            c.setAccessible(true);
            c.newInstance(name);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        synchronized (REGISTRY) {
            return (T) REGISTRY.get(type).get(name);
        }
    }

    private static void init(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException ignore) {
        }
    }

    protected Object readResolve() throws ObjectStreamException {
        if (m_name == null)
            return this;
        Enum e = extension(getClass(), m_name);
        return e;
    }
}
