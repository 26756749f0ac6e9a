/* Stand-in for javax.datamining.resource.Connection (mining API), written from its callers. */
package javax.datamining.resource;

import javax.datamining.ExecutionHandle;
import javax.datamining.Factory;
import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

public interface Connection {
    javax.datamining.Factory getFactory(String objectFactoryName) throws JDMException;
    void saveObject(String name, javax.datamining.MiningObject object, boolean replace) throws JDMException;
    javax.datamining.MiningObject retrieveObject(String name, javax.datamining.NamedObject objectType) throws JDMException;
    void removeObject(String name, javax.datamining.NamedObject objectType) throws JDMException;
    boolean doesObjectExist(String name, javax.datamining.NamedObject objectType) throws JDMException;
    java.util.Collection getObjectNames(javax.datamining.NamedObject objectType) throws JDMException;
    javax.datamining.ExecutionHandle execute(String taskName) throws JDMException;
    ConnectionMetaData getMetaData() throws JDMException;
    void close() throws JDMException;
}
