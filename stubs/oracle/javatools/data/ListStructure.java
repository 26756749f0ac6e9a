// Stand-in for the IDE host library type oracle.javatools.data.ListStructure: a list kept inside a
// HashStructure.
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListStructure implements Iterable<Object>, java.io.Serializable {
    private final List<Object> m_items = new ArrayList<Object>();

    public static ListStructure newInstance() {
        return new ListStructure();
    }

    public synchronized boolean add(Object item) {
        return m_items.add(item);
    }

    public synchronized int size() {
        return m_items.size();
    }

    public synchronized Object get(int i) {
        return m_items.get(i);
    }

    /** Iterate while holding this lock. */
    public Object iteratorLock() {
        return this;
    }

    public Iterator<Object> iterator() {
        return m_items.iterator();
    }

    public synchronized <T> T[] toArray(T[] a) {
        return m_items.toArray(a);
    }
}
