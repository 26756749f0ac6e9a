/* Stand-in for oracle.dmt.jdm.data.OraPhysicalDataSet (mining API implementation), written from its
 * callers: a table or view of the database ([schema.]name, each part quoted or not) as the input
 * of a task, with its attributes: those added to it (such as the case id), then the table's other
 * columns as the database shows them when asked. */
package oracle.dmt.jdm.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalDataSet;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraPhysicalDataSet extends OraDMObject implements PhysicalDataSet {
    private static final long serialVersionUID = 1L;

    private final String m_uri;
    private final Map<String, PhysicalAttribute> m_attributes = new LinkedHashMap<>();

    public OraPhysicalDataSet(OraConnection connection, String uri) throws JDMException {
        super(connection, null, NamedObject.physicalDataSet);
        if (uri == null || uri.trim().length() == 0)
            throw new JDMException("A physical data set needs a table or view");
        m_uri = uri.trim();
    }

    public String getURI() {
        return m_uri;
    }

    /** The schema part of the URI, null when the URI names none. */
    public String getSchemaName() {
        String[] parts = split(m_uri);
        return parts.length > 1 ? parts[0] : null;
    }

    /** The table part of the URI. */
    public String getTableName() {
        return tableName(m_uri);
    }

    /** The table part of a [schema.]table name, as the database names it. */
    public static String tableName(String uri) {
        String[] parts = split(uri);
        return parts[parts.length - 1];
    }

    public void addAttribute(PhysicalAttribute attribute) throws JDMException {
        if (m_attributes.containsKey(attribute.getName()))
            throw new JDMException("The data set already has an attribute " + attribute.getName());
        m_attributes.put(attribute.getName(), attribute);
    }

    public Collection getAttributes() {
        Collection<PhysicalAttribute> all = new ArrayList<>(m_attributes.values());
        java.util.Set<String> added = new java.util.HashSet<>();
        for (String name : m_attributes.keySet())
            added.add(databaseName(name));
        if (getDatabaseConnection() == null)
            return all;
        try (Statement st = getDatabaseConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM " + m_uri + " WHERE 1 = 0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String name = md.getColumnName(i);
                if (added.contains(name))
                    continue;
                int t = md.getColumnType(i);
                AttributeDataType type = t == Types.INTEGER || t == Types.SMALLINT || t == Types.BIGINT
                        || t == Types.TINYINT ? AttributeDataType.integerType
                        : t == Types.NUMERIC || t == Types.DECIMAL || t == Types.DOUBLE || t == Types.FLOAT
                        || t == Types.REAL ? AttributeDataType.doubleType : AttributeDataType.stringType;
                all.add(new OraPhysicalAttribute(getConnection(), name, type, null));
            }
        } catch (java.sql.SQLException e) {
            getConnection().getLogger().warning("Could not read the columns of " + m_uri + ": " + e.getMessage());
        }
        return all;
    }

    /** A name as the database knows it: a quoted one as written, any other upper-cased. */
    private static String databaseName(String name) {
        return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1)
                : name.toUpperCase();
    }

    /** The parts of the URI as the database names them: quoted ones as written, others upper-cased. */
    private static String[] split(String uri) {
        java.util.List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false, wasQuoted = false;
        for (char c : uri.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                wasQuoted = true;
            } else if (c == '.' && !quoted) {
                parts.add(wasQuoted ? sb.toString() : sb.toString().toUpperCase());
                sb.setLength(0);
                wasQuoted = false;
            } else
                sb.append(c);
        }
        parts.add(wasQuoted ? sb.toString() : sb.toString().toUpperCase());
        return parts.toArray(new String[0]);
    }
}
