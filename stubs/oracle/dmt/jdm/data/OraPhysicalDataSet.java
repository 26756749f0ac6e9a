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
        String[] parts = split();
        return parts.length > 1 ? parts[0] : null;
    }

    /** The table part of the URI. */
    public String getTableName() {
        String[] parts = split();
        return parts[parts.length - 1];
    }

    public void addAttribute(PhysicalAttribute attribute) throws JDMException {
        if (m_attributes.containsKey(attribute.getName()))
            throw new JDMException("The data set already has an attribute " + attribute.getName());
        m_attributes.put(attribute.getName(), attribute);
    }

    public Collection getAttributes() {
        Collection<PhysicalAttribute> all = new ArrayList<>(m_attributes.values());
        if (getDatabaseConnection() == null)
            return all;
        try (Statement st = getDatabaseConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM " + m_uri + " WHERE 1 = 0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String name = md.getColumnName(i);
                if (m_attributes.containsKey(name))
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

    /** The parts of the URI as the database names them: quoted ones as written, others upper-cased. */
    private String[] split() {
        java.util.List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false, wasQuoted = false;
        for (char c : m_uri.toCharArray()) {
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
