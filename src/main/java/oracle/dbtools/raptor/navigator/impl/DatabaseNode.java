package oracle.dbtools.raptor.navigator.impl;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.ide.db.model.DBObjectNode;
import oracle.ide.model.Subject;

/**
 * The node instance provides an access to the database node instance from the elements.
 */
public interface DatabaseNode extends DatabaseElement, Subject, DBObjectNode {

    /**
     * Set the node instance, the instance can change, this version will set the instance and if the new and old instances
     * are different then send an update message to the node 
     * @param instance node instance
     */
    public void setNodeInstance(DBObjectInstance instance);

    /**
     * @return get the node instance
     */
    public DBObjectInstance getNodeInstance();
    
}
