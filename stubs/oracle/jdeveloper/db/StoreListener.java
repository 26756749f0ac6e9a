// Stand-in for the IDE host library type oracle.jdeveloper.db.StoreListener.
package oracle.jdeveloper.db;

public interface StoreListener {
    void storeAdded(String name);
    void storeRemoved(String name);
}
