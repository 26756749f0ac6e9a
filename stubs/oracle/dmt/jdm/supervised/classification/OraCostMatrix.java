/* Stand-in for oracle.dmt.jdm.supervised.classification.OraCostMatrix (mining API implementation),
 * written from its callers: a cost matrix over a category set: the cost of predicting one category
 * where another is true. */
package oracle.dmt.jdm.supervised.classification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.CategorySet;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraCostMatrix extends OraDMObject implements CostMatrix {
    private static final long serialVersionUID = 1L;

    private final CategorySet m_categories;
    private final Map<List<Object>, Double> m_costs = new HashMap<>();

    public OraCostMatrix(OraConnection connection, CategorySet categories) {
        super(connection, null, NamedObject.costMatrix);
        m_categories = categories;
    }

    public Collection getCategories() {
        return Arrays.asList(m_categories.getValues());
    }

    /** The cost set for the pair; 0 on the diagonal and 1 elsewhere when none was set. */
    public double getValue(Object actual, Object predicted) throws JDMException {
        check(actual);
        check(predicted);
        Double d = m_costs.get(Arrays.asList(actual, predicted));
        return d != null ? d : actual.equals(predicted) ? 0 : 1;
    }

    public void setValue(Object actual, Object predicted, Double cost) throws JDMException {
        check(actual);
        check(predicted);
        m_costs.put(Arrays.asList(actual, predicted), cost);
    }

    /** The matrix as the server keeps a saved one, which the viewers query: a table of that name, a row per cell. */
    public void writeTable(Connection con, String table) throws SQLException, JDMException {
        Object[] categories = m_categories.getValues();
        String type = categories.length > 0 && categories[0] instanceof Number ? "NUMBER" : "VARCHAR2(4000)";
        String t = "\"" + table + "\"";
        try (Statement st = con.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + t);
            st.execute("CREATE TABLE " + t + " (ACTUAL_TARGET_VALUE " + type + ", PREDICTED_TARGET_VALUE " + type
                       + ", COST NUMBER)");
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + t + " VALUES (?, ?, ?)")) {
            for (Object actual : categories)
                for (Object predicted : categories) {
                    ps.setObject(1, actual);
                    ps.setObject(2, predicted);
                    ps.setDouble(3, getValue(actual, predicted));
                    ps.executeUpdate();
                }
        }
    }

    private void check(Object category) throws JDMException {
        if (!Arrays.asList(m_categories.getValues()).contains(category))
            throw new JDMException("Not a category of the cost matrix: " + category);
    }
}
