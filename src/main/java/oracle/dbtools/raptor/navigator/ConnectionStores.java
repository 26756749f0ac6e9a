package oracle.dbtools.raptor.navigator;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Element;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.StoreListener;

/**
 * This represents our DB connection stores.  Unlike a normal navigator node
 * we won't reflect the structure of the file system but rather just have an open 
 * one that holds another layer with one child per store.
 */
class ConnectionStores extends DefaultContainer implements StoreListener {

    /**
     * Single shared root; the constructor is private.
     */
    public static final ConnectionStores s_instance = new ConnectionStores();

    private ConnectionStores() {
        super();
    }

    /**
     * Adds one child per existing store, then listens for store changes.
     */
    protected void openImpl() {
        List<Element> kids = _children;
        DatabaseConnectionStores stores = DatabaseConnectionStores.getInstance();
        // Load in child nodes that represent the stores that should exist
        for (String s : (Collection<String>) (Collection) stores.listStores()) {
            kids.add(new Databases(s));
        }
        
        // The listener is added after the children, so stores added later come through storeAdded.
        stores.addStoreListener(this);
    }
    
    public void storeAdded(String id) {
        try {
            // Opening first makes sure existing stores are loaded before the new store is added.
            open();
            add(new Databases(id), true);
        }
        catch (Exception ex) {
            // Failures while adding the new store are ignored.
        }
    }
    
    public void storeRemoved(String id) {
        if (isOpen()) {
            Databases dbs = null;
    
            List<Element> kids = _children;
            // Search under the children lock; the store may not be found, leaving dbs null.
            synchronized (kids) {
                for (Object kid : kids) {
                    if (kid instanceof Databases) {
                        Databases kd = (Databases)kid;
                        if (ModelUtil.areEqual(id, kd.getStoreId())) {
                            dbs = kd;
                            break;
                        }
                    }
                }
            }
            // Called outside the lock, even when dbs is still null.
            remove(dbs, true);
        }
    }

    public String getShortLabel() {
        return DatabaseNavigatorResources.getString(DatabaseNavigatorResources.PACKAGED_TAB_NAME);
    }

    public String getLongLabel() {
        return getShortLabel();
    }

    public Icon getIcon() {
        return OracleIcons.getIcon("dbconn.png");
    }

}
