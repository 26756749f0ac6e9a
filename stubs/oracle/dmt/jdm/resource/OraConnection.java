/* Stand-in for oracle.dmt.jdm.resource.OraConnection (mining API implementation), written from its
 * callers: a mining connection over one java.sql.Connection. Named objects are kept in the
 * user's schema (OraRepository); execute runs a saved task as a job in the background, on a
 * connection of its own. */
package oracle.dmt.jdm.resource;

import java.util.Collection;
import java.util.logging.Logger;

import javax.datamining.ExecutionHandle;
import javax.datamining.Factory;
import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.resource.ConnectionMetaData;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraRepository;
import oracle.dmt.jdm.algorithm.kmeans.OraClusteringDistanceFunction;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.data.OraAttributeDataType;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplyContent;

public class OraConnection implements Connection {
    private final java.sql.Connection m_dbConnection;
    private final OraConnectionFactory m_factory;
    private final Logger m_logger = Logger.getLogger("oracle.dmt.jdm");

    static {
        // the implementation's own constants join the API's sets before any is looked up by name
        for (Class<?> c : new Class<?>[] { OraMiningAlgorithm.class, OraMiningFunction.class,
                OraClusteringDistanceFunction.class, OraAttributeDataType.class, OraClassificationApplyContent.class }) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    public OraConnection(java.sql.Connection dbConnection, OraConnectionFactory factory) throws JDMException {
        m_dbConnection = dbConnection;
        m_factory = factory;
        try {
            OraRepository.createCatalog(dbConnection);
        } catch (java.sql.SQLException e) {
            throw new JDMException("Could not set up the mining catalog: " + e.getMessage(), e);
        }
    }

    public java.sql.Connection getDatabaseConnection() {
        return m_dbConnection;
    }

    /** A new mining connection over a new database connection of the same data source (for jobs). */
    public OraConnection newConnection() throws JDMException {
        return m_factory == null ? this : (OraConnection) m_factory.getConnection();
    }

    public Logger getLogger() {
        return m_logger;
    }

    /** The server release: the stand-in serves the queries of the releases after 10.2. */
    public boolean is102() {
        return false;
    }

    /**
     * The factory of an object kind, by the name of its interface: oracle.dmt.jdm.x.OraY gives
     * oracle.dmt.jdm.x.OraYFactory, javax.datamining.x.Y gives oracle.dmt.jdm.x.OraYFactory.
     */
    public Factory getFactory(String objectFactoryName) throws JDMException {
        String cls = objectFactoryName;
        if (cls.startsWith("javax.datamining.")) {
            int dot = cls.lastIndexOf('.');
            cls = "oracle.dmt.jdm." + cls.substring("javax.datamining.".length(), dot + 1) + "Ora" + cls.substring(dot + 1);
        }
        try {
            return (Factory) Class.forName(cls + "Factory").getConstructor(OraConnection.class).newInstance(this);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new JDMException("No factory for " + objectFactoryName);
        }
    }

    public void saveObject(String name, MiningObject object, boolean replace) throws JDMException {
        OraRepository.save(this, name, object, replace);
    }

    public MiningObject retrieveObject(String name, NamedObject objectType) throws JDMException {
        return OraRepository.retrieve(this, name, objectType);
    }

    public void removeObject(String name, NamedObject objectType) throws JDMException {
        OraRepository.remove(this, name, objectType);
    }

    public boolean doesObjectExist(String name, NamedObject objectType) throws JDMException {
        return OraRepository.exists(this, name, objectType);
    }

    public Collection getObjectNames(NamedObject objectType) throws JDMException {
        return OraRepository.getNames(this, objectType);
    }

    public ExecutionHandle execute(String taskName) throws JDMException {
        return OraTask.start(this, taskName);
    }

    /** The release of the API that the implementation follows (the 11.2 one). */
    public ConnectionMetaData getMetaData() {
        return new ConnectionMetaData() {
            public String getProviderVersion() {
                return "11.2.0.1";
            }
        };
    }

    public void close() throws JDMException {
        try {
            m_dbConnection.close();
        } catch (java.sql.SQLException e) {
            throw new JDMException(e.getMessage(), e);
        }
    }

    public void createRuntimeException(String key, Object[] keyArgs, Throwable cause, String code, Object[] args) {
        throw new RuntimeException(OraDMObject.message(key, keyArgs, code, args), cause);
    }

    public void createRuntimeException(String code, Object[] args, Throwable cause) {
        throw new RuntimeException(OraDMObject.message(null, null, code, args), cause);
    }
}
