/* Stand-in for oracle.dmt.jdm.OraDMObject (mining API implementation), written from its callers:
 * the base of every object of the stand-in. It keeps the values set on it; named objects are
 * kept in the database by OraRepository, which writes them serialized (the connection is not
 * kept with them and is attached again when they are read back). */
package oracle.dmt.jdm;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;

import oracle.dmt.jdm.resource.OraConnection;

public class OraDMObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient OraConnection m_connection;
    private String m_name;
    private String m_description;
    private String m_identifier;
    private String m_creatorInfo;
    private Date m_creationDate = new Date();
    private NamedObject m_objectType;

    public OraDMObject(OraConnection connection, String name) {
        m_connection = connection;
        m_name = name;
    }

    protected OraDMObject(OraConnection connection, String name, NamedObject objectType) {
        this(connection, name);
        m_objectType = objectType;
    }

    public OraConnection getConnection() {
        return m_connection;
    }

    /** Attaches an object read back from the store (or handed to a job) to a connection. */
    protected void attach(OraConnection connection) {
        m_connection = connection;
    }

    public java.sql.Connection getDatabaseConnection() {
        return m_connection == null ? null : m_connection.getDatabaseConnection();
    }

    /** True when the server is the 10.2 release; the stand-in serves the later forms of the queries. */
    public boolean is102() {
        return m_connection != null && m_connection.is102();
    }

    public String getName() {
        return m_name;
    }

    protected void setName(String name) {
        m_name = name;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) throws JDMException {
        m_description = description;
    }

    public String getObjectIdentifier() {
        return m_identifier;
    }

    protected void setObjectIdentifier(String identifier) {
        m_identifier = identifier;
    }

    public Date getCreationDate() {
        return m_creationDate;
    }

    protected void setCreationDate(Date date) {
        m_creationDate = date;
    }

    public String getCreatorInfo() {
        return m_creatorInfo;
    }

    protected void setCreatorInfo(String creatorInfo) {
        m_creatorInfo = creatorInfo;
    }

    public NamedObject getObjectType() {
        return m_objectType;
    }

    /** Checks of the arguments that callers pass. */
    protected ValidationHandler getValidationHandler() {
        return VALIDATION;
    }

    private static final ValidationHandler VALIDATION = new ValidationHandler();

    public static final class ValidationHandler {
        private ValidationHandler() {
        }

        /** Throws when the value is below the minimum. */
        public void validateNumber(int value, int minimum, String argumentName) throws JDMException {
            if (value < minimum)
                throw new JDMException(argumentName + " must be at least " + minimum + ", not " + value);
        }
    }

    /** Throws a JDMException whose message is built from the key and the arguments. */
    protected void createException(String key, Object[] keyArgs, Throwable cause, String code, Object[] args)
            throws JDMException {
        JDMException e = new JDMException(code, message(key, keyArgs, code, args));
        if (cause != null)
            e.initCause(cause);
        throw e;
    }

    /** Throws the runtime form of createException. */
    protected void createRuntimeException(String key, Object[] keyArgs, Throwable cause, String code, Object[] args) {
        throw new RuntimeException(message(key, keyArgs, code, args), cause);
    }

    protected void createRuntimeException(String key, Object[] keyArgs, Throwable cause) {
        throw new RuntimeException(message(key, keyArgs, null, null), cause);
    }

    public static String message(String key, Object[] keyArgs, String code, Object[] args) {
        StringBuilder sb = new StringBuilder();
        if (code != null)
            sb.append("JDM-").append(code).append(": ");
        sb.append(key == null ? "" : MessageFormat.format(key, keyArgs == null ? new Object[0] : keyArgs));
        if (args != null)
            for (Object a : args)
                sb.append(' ').append(a);
        return sb.toString().trim();
    }
}
