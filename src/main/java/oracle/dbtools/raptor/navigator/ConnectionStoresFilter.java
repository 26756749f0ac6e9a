/*
 * Controls the children of the connection-stores tree node. It lists the stores from the owning
 * ConnectionStores and sorts them with the IDE connection store first and the rest by store id.
 * Cached child nodes are keyed by store id. On an update message, added elements become tree
 * children and are cached. Removed elements are found in the cache or, failing that, by a
 * breadth-first search under the node, then removed and uncached.
 */
package oracle.dbtools.raptor.navigator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

public class ConnectionStoresFilter extends BaseRaptorFilter
{
    /**
     * Orders tree nodes whose data is a Databases store; it keeps no state, so one shared instance
     * serves every comparison.
     */
    private static class StoreComparator implements Comparator
    {
        private static final StoreComparator INSTANCE = new StoreComparator();

        public int compare(Object o1, Object o2)
        {
            // The same node compares equal without reading its store id.
            if (o1 == o2)
                return 0;

            return compareTNodes((TNode) o1, (TNode) o2);
        }

        /**
         * Each node's data must be a Databases with a non-null store id, or the cast or compareTo
         * throws. Example: "IdeConnections" vs "B" gives -1, "B" vs "IdeConnections" gives 1, and
         * "A" vs "B" gives a negative String.compareTo result.
         */
        private int compareTNodes(TNode t1, TNode t2)
        {
            Element data1 = t1.getData();
            Element data2 = t2.getData();

            Databases storeNode1 = (Databases) data1;
            Databases storeNode2 = (Databases) data2;

            String id1 = storeNode1.getStoreId();
            String id2 = storeNode2.getStoreId();

            int result;

            // The IDE connection store always sorts first
            if ("IdeConnections".equals(id1))
            {
                result = -1;
            }
            else if ("IdeConnections".equals(id2))
            {
                result = 1;
            }
            else
            {
                result = id1.compareTo(id2);
            }

            return result;
        }
    }

    @Override
    public TNode childrenAdded(UpdateMessage message, TNode node, TreeExplorer explorer)
    {
        // Each added element gets a new child under node and is cached by its key so
        // childrenRemoved can find it quickly.
        for (Element element : (List<Element>) message.getAddObjects())
        {
            TNode child = explorer.addChild(element, node, explorer.getTreeModel());
            cache(child);
        }

        return node;
    }

    @Override
    public TNode childrenRemoved(UpdateMessage message, TNode node, TreeExplorer explorer)
    {
        for (Object object : message.getRemoveObjects())
        {
            // The cache is tried first; the tree search runs only on a cache miss.
            TNode child = lookup((Element) object);

            if (child == null)
            {
                // Not cached, so search the tree for it.
                child = explorer.searchTNodeBreadthFirst((Element) object, node);
            }

            // An element found neither in the cache nor in the tree is skipped.
            if (child != null)
            {
                explorer.removeChild(child, explorer.getTreeModel());
                uncache(child);
            }
        }

        return node;
    }

    @Override
    public void closeChildren()
    {
        // Children are intentionally kept when the node closes.
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator getChildren()
    {
        // The owner's data must be a ConnectionStores; any other type makes this cast throw.
        ConnectionStores children = (ConnectionStores) getOwner().getData();
        return children.getChildren();
    }

    @Override
    public Comparator getComparator()
    {
        return StoreComparator.INSTANCE;
    }

    @Override
    protected Object getKey(Object object)
    {
        // The cache key is the store id for a Databases and null for any other object.
        Object _key = null;
        if (object instanceof Databases) {
            _key = ((Databases) object).getStoreId();
        }
        return _key;
    }
}
