/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the model details of the
 * server's package DBMS_DATA_MINING that the viewers and reports read as tables: GET_MODEL_DETAILS_KM
 * and _OC (clusters, see DetailFunctionsClusters), _NB, _SVM and _NMF, registered as H2 aliases by
 * mining.sql. Their nested collections (a cluster's CENTROID, an NB row's CONDITIONALS, ...) come as
 * the statement layer (oracle.jdbc.standin.NestedTables) asks: the parent row's column holds a key,
 * and a second function "<function>$<column>" with the same arguments gives the elements, each with
 * its parent's key in NESTED$KEY. An object column (a cluster's RULE) comes as its fields, RULE$<field>
 * (see DetailFunctionsSql). A condition's ATTRIBUTE_NUM_VALUE is text, as the callers' NVL(ATTRIBUTE_STR_VALUE,
 * ATTRIBUTE_NUM_VALUE) needs in H2, whose NVL takes the type of the wider argument. */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.h2.tools.SimpleResultSet;

public final class DetailFunctions {
    private DetailFunctions() {
    }

    private static final int V = Types.VARCHAR, D = Types.DOUBLE, I = Types.INTEGER, L = Types.BIGINT;

    /** A result with the given columns (name, type, name, type, ...). */
    private static SimpleResultSet result(Object... columns) {
        SimpleResultSet rs = new SimpleResultSet();
        for (int k = 0; k < columns.length; k += 2) {
            int type = (Integer) columns[k + 1];
            rs.addColumn((String) columns[k], type, type == V ? 4000 : 0, 0);
        }
        return rs;
    }

    private static Engine model(Connection conn, String model) throws Exception {
        return Store.load(conn, CaseTable.dbName(model));
    }

    private static boolean columnsOnly(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    // ---------------------------------------------------------------------------------------
    // GET_MODEL_DETAILS_KM / _OC (model, cluster_id, attribute, centroid, histogram, rules [, attribute_subname])

    private static final Object[] CLUSTER = { "ID", I, "RECORD_COUNT", L, "PARENT", I, "TREE_LEVEL", I,
        "DISPERSION", D, "CHILD", V, "CENTROID", V, "HISTOGRAM", V, "RULE$RULE_ID", I, "RULE$RULE_SUPPORT", D,
        "RULE$RULE_CONFIDENCE", D, "RULE$ANTECEDENT", V, "RULE$CONSEQUENT", V };
    private static final Object[] CONDITION = { "NESTED$KEY", V, "ATTRIBUTE_NAME", V, "ATTRIBUTE_SUBNAME", V,
        "CONDITIONAL_OPERATOR", V, "ATTRIBUTE_NUM_VALUE", V, "ATTRIBUTE_STR_VALUE", V, "ATTRIBUTE_SUPPORT", D,
        "ATTRIBUTE_CONFIDENCE", D };

    /** The rows of a clustering model's details, or of one of its nested collections (nested not null). */
    private static ResultSet clusters(Connection conn, boolean oc, String nested, String model, Integer clusterId,
                                      String attribute, String subname, Integer centroid, Integer histogram,
                                      Integer rules) throws Exception {
        SimpleResultSet rs;
        if (nested == null) {
            rs = result(CLUSTER);
            if (oc)
                rs.addColumn("SPLIT_PREDICATE", V, 4000, 0);
        } else if (nested.equals("CHILD"))
            rs = result("NESTED$KEY", V, "ID", I);
        else if (nested.equals("CENTROID"))
            rs = result("NESTED$KEY", V, "ATTRIBUTE_NAME", V, "ATTRIBUTE_SUBNAME", V, "MEAN", D, "MODE_VALUE", V,
                        "VARIANCE", D);
        else if (nested.equals("HISTOGRAM"))
            rs = result("NESTED$KEY", V, "ATTRIBUTE_NAME", V, "ATTRIBUTE_SUBNAME", V, "BIN_ID", I, "LOWER_BOUND", D,
                        "UPPER_BOUND", D, "LABEL", V, "COUNT", L);
        else
            rs = result(CONDITION);
        if (columnsOnly(conn))
            return rs;
        Engine e = model(conn, model);
        if (!"CLUSTERING".equals(e.function))
            throw new SQLException("ORA-40220: " + model + " is not a clustering model", "42000", 40220);
        if (!(e.extra instanceof DetailFunctionsClusters))
            throw new SQLException("ORA-40284: model " + model + " has no cluster details", "42000", 40284);
        boolean withRules = rules == null || rules > 0;
        for (DetailFunctionsClusters.Cluster c : ((DetailFunctionsClusters) e.extra).clusters) {
            if (clusterId != null && clusterId != c.id)
                continue;
            String key = Integer.toString(c.id);
            if (nested == null) {
                Object[] row = { c.id, c.count, c.parent, c.level, c.dispersion, key, key, key,
                    withRules ? c.id : null, withRules ? c.ruleSupport : null, withRules ? c.ruleConfidence : null,
                    key, key, key };
                rs.addRow(oc ? row : java.util.Arrays.copyOf(row, row.length - 1));
            } else if (nested.equals("CHILD")) {
                for (int child : c.children)
                    rs.addRow(key, child);
            } else if (nested.equals("CENTROID")) {
                if (centroid == null || centroid > 0)
                    for (Object[] r : c.centroid)
                        if (wanted(r[0], attribute, subname))
                            rs.addRow(key, r[0], null, r[1], r[2], r[3]);
            } else if (nested.equals("HISTOGRAM")) {
                if (histogram == null || histogram > 0)
                    for (Object[] r : c.histogram)
                        if (wanted(r[0], attribute, subname))
                            rs.addRow(key, r[0], null, r[1], r[2], r[3], r[4], r[5]);
            } else if (nested.equals("RULE$ANTECEDENT")) {
                if (withRules)
                    for (Object[] r : c.antecedent)
                        if (wanted(r[0], attribute, subname))
                            rs.addRow(key, r[0], null, r[1], r[2] == null ? null : Engine.label(r[2]), r[3],
                                      ((Number) r[4]).doubleValue(), r[5]);
            } else if (nested.equals("RULE$CONSEQUENT")) {
                if (withRules)
                    rs.addRow(key, "CLUSTER_ID", null, "=", Integer.toString(c.id), null, c.ruleSupport, c.ruleConfidence);
            } else if (nested.equals("SPLIT_PREDICATE")) {
                for (Object[] r : c.split)
                    rs.addRow(key, r[0], null, r[1], r[2] == null ? null : Engine.label(r[2]), r[3],
                              ((Number) r[4]).doubleValue(), r[5]);
            }
        }
        return rs;
    }

    /**
     * Any non-null subname rejects every row, so a call that passes attribute_subname gets no
     * centroid, histogram or antecedent rows, unlike the server's GET_MODEL_DETAILS_KM, where
     * attribute_subname picks out a nested attribute (attribute_name.attribute_subname). With a
     * null subname, a null attribute passes every name and any other attribute passes only the
     * equal name.
     */
    private static boolean wanted(Object name, String attribute, String subname) {
        return subname == null && (attribute == null || Objects.equals(name, attribute));
    }

    public static ResultSet km(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r) throws Exception {
        return clusters(c, false, null, m, id, a, null, ce, h, r);
    }

    public static ResultSet km(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r, String s)
            throws Exception {
        return clusters(c, false, null, m, id, a, s, ce, h, r);
    }

    public static ResultSet kmChild(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, false, "CHILD", m, id, a, null, ce, h, r);
    }

    public static ResultSet kmChild(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r,
                                    String s) throws Exception {
        return clusters(c, false, "CHILD", m, id, a, s, ce, h, r);
    }

    public static ResultSet kmCentroid(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, false, "CENTROID", m, id, a, null, ce, h, r);
    }

    public static ResultSet kmCentroid(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r,
                                       String s) throws Exception {
        return clusters(c, false, "CENTROID", m, id, a, s, ce, h, r);
    }

    public static ResultSet kmHistogram(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, false, "HISTOGRAM", m, id, a, null, ce, h, r);
    }

    public static ResultSet kmHistogram(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r,
                                        String s) throws Exception {
        return clusters(c, false, "HISTOGRAM", m, id, a, s, ce, h, r);
    }

    public static ResultSet kmAntecedent(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, false, "RULE$ANTECEDENT", m, id, a, null, ce, h, r);
    }

    public static ResultSet kmAntecedent(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r,
                                         String s) throws Exception {
        return clusters(c, false, "RULE$ANTECEDENT", m, id, a, s, ce, h, r);
    }

    public static ResultSet kmConsequent(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, false, "RULE$CONSEQUENT", m, id, a, null, ce, h, r);
    }

    public static ResultSet kmConsequent(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r,
                                         String s) throws Exception {
        return clusters(c, false, "RULE$CONSEQUENT", m, id, a, s, ce, h, r);
    }

    public static ResultSet oc(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r) throws Exception {
        return clusters(c, true, null, m, id, a, null, ce, h, r);
    }

    public static ResultSet ocChild(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, true, "CHILD", m, id, a, null, ce, h, r);
    }

    public static ResultSet ocCentroid(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, true, "CENTROID", m, id, a, null, ce, h, r);
    }

    public static ResultSet ocHistogram(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, true, "HISTOGRAM", m, id, a, null, ce, h, r);
    }

    public static ResultSet ocAntecedent(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, true, "RULE$ANTECEDENT", m, id, a, null, ce, h, r);
    }

    public static ResultSet ocConsequent(Connection c, String m, Integer id, String a, Integer ce, Integer h, Integer r)
            throws Exception {
        return clusters(c, true, "RULE$CONSEQUENT", m, id, a, null, ce, h, r);
    }

    public static ResultSet ocSplitPredicate(Connection c, String m, Integer id, String a, Integer ce, Integer h,
                                             Integer r) throws Exception {
        return clusters(c, true, "SPLIT_PREDICATE", m, id, a, null, ce, h, r);
    }

    // ---------------------------------------------------------------------------------------
    // GET_MODEL_DETAILS_NB(model): a row per target value, with its prior and CONDITIONALS, the
    // probability of each attribute value given it; read from the model's tables DM$P1 and DM$P0.

    public static ResultSet nb(Connection conn, String model) throws Exception {
        SimpleResultSet rs = result("TARGET_ATTRIBUTE_NAME", V, "TARGET_ATTRIBUTE_STR_VALUE", V,
                                    "TARGET_ATTRIBUTE_NUM_VALUE", D, "PRIOR_PROBABILITY", D, "CONDITIONALS", V);
        if (columnsOnly(conn))
            return rs;
        Engine e = nbModel(conn, model);
        boolean numeric = e.targetValues.length > 0 && e.targetValues[0] instanceof Double;
        // a text target value is keyed by its number in DM$PE
        try (PreparedStatement ps = conn.prepareStatement("SELECT P.\"VALUE\", P.LOG_PRIOR, COALESCE(E.SVAL, P.\"VALUE\") FROM "
                 + table("DM$P1", model) + " P LEFT JOIN " + table("DM$PE", model) + " E ON E.NVAL = P.\"VALUE\"");
             ResultSet p = ps.executeQuery()) {
            while (p.next()) {
                String value = p.getString(1);
                rs.addRow(e.target, numeric ? null : p.getString(3), numeric ? Double.valueOf(value) : null,
                          Math.exp(p.getDouble(2)), value);
            }
        }
        return rs;
    }

    public static ResultSet nbConditionals(Connection conn, String model) throws Exception {
        SimpleResultSet rs = result("NESTED$KEY", V, "ATTRIBUTE_NAME", V, "ATTRIBUTE_SUBNAME", V,
                                    "ATTRIBUTE_STR_VALUE", V, "ATTRIBUTE_NUM_VALUE", D, "CONDITIONAL_PROBABILITY", D);
        if (columnsOnly(conn))
            return rs;
        nbModel(conn, model);
        try (PreparedStatement ps = conn.prepareStatement("SELECT CONSEQUENT_VALUE, ANTECEDENT_ATTRIBUTE_NAME,"
                + " ANTECEDENT_SUBNAME, ANTECEDENT_VALUE, LOG_CONDITIONAL_PROBABILITY FROM " + table("DM$P0", model));
             ResultSet p = ps.executeQuery()) {
            while (p.next())
                rs.addRow(p.getString(1), p.getString(2), p.getString(3), p.getString(4), null,
                          Math.exp(p.getDouble(5) - NBDetail.LOG_SHIFT));
        }
        return rs;
    }

    private static Engine nbModel(Connection conn, String model) throws Exception {
        Engine e = model(conn, model);
        if (!"NAIVE_BAYES".equals(e.algorithm))
            throw new SQLException("ORA-40220: " + model + " is not a naive Bayes model", "42000", 40220);
        return e;
    }

    private static String table(String prefix, String model) {
        return "\"" + (prefix + CaseTable.dbName(model)).replace("\"", "\"\"") + "\"";
    }

    // ---------------------------------------------------------------------------------------
    // GET_MODEL_DETAILS_SVM(model): a row per target value (one row with no value for regression),
    // with the coefficients of a linear model in ATTRIBUTE_SET, the intercept with no attribute.

    public static ResultSet svm(Connection conn, String model) throws Exception {
        SimpleResultSet rs = result("CLASS", V, "ATTRIBUTE_SET", V);
        if (columnsOnly(conn))
            return rs;
        java.util.Set<Object> classes = new java.util.LinkedHashSet<>();
        for (Object[] r : svmModel(conn, model).m_rows)
            classes.add(r[0]);
        for (Object c : classes)
            rs.addRow(c, svmKey(c));
        return rs;
    }

    public static ResultSet svmAttributeSet(Connection conn, String model) throws Exception {
        SimpleResultSet rs = result("NESTED$KEY", V, "ATTRIBUTE_NAME", V, "ATTRIBUTE_SUBNAME", V, "ATTRIBUTE_VALUE", V,
                                    "COEFFICIENT", D);
        if (columnsOnly(conn))
            return rs;
        for (Object[] r : svmModel(conn, model).m_rows)
            rs.addRow(svmKey(r[0]), r[1], null, r[2], r[3]);
        return rs;
    }

    /** The key of a target value's row (regression has one row, with no value). */
    private static String svmKey(Object target) {
        return target == null ? "*" : "=" + target;
    }

    private static LinearDetail svmModel(Connection conn, String model) throws Exception {
        Engine e = model(conn, model);
        if (!(e.extra instanceof LinearDetail) || e.algorithm == null || !e.algorithm.startsWith("SUPPORT"))
            throw new SQLException("ORA-40220: " + model + " is not a support vector machine model", "42000", 40220);
        return (LinearDetail) e.extra;
    }

    // ---------------------------------------------------------------------------------------
    // GET_MODEL_DETAILS_NMF(model): a row per feature, with the coefficient of each attribute (each
    // value of a categorical one) in ATTRIBUTE_SET; read from the model's tables DM$PZ and DM$PD.

    public static ResultSet nmf(Connection conn, String model) throws Exception {
        SimpleResultSet rs = result("FEATURE_ID", I, "MAPPED_FEATURE_ID", V, "ATTRIBUTE_SET", V);
        if (columnsOnly(conn))
            return rs;
        nmfModel(conn, model);
        try (PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT FEATURE_ID FROM " + table("DM$PZ", model)
                                                          + " ORDER BY FEATURE_ID");
             ResultSet p = ps.executeQuery()) {
            while (p.next())
                rs.addRow(p.getInt(1), null, Integer.toString(p.getInt(1)));
        }
        return rs;
    }

    public static ResultSet nmfAttributeSet(Connection conn, String model) throws Exception {
        SimpleResultSet rs = result("NESTED$KEY", V, "ATTRIBUTE_NAME", V, "ATTRIBUTE_SUBNAME", V, "ATTRIBUTE_VALUE", V,
                                    "COEFFICIENT", D);
        if (columnsOnly(conn))
            return rs;
        nmfModel(conn, model);
        try (PreparedStatement ps = conn.prepareStatement("SELECT z.FEATURE_ID, d.ATTR, d.ATTR_SUBNAME, d.SVAL, z.COEFFICIENT"
                + " FROM " + table("DM$PZ", model) + " z JOIN " + table("DM$PD", model) + " d ON d.AID = z.ENCODING"
                + " ORDER BY z.FEATURE_ID, z.ENCODING");
             ResultSet p = ps.executeQuery()) {
            while (p.next())
                rs.addRow(Integer.toString(p.getInt(1)), p.getString(2), p.getString(3), p.getString(4), p.getDouble(5));
        }
        return rs;
    }

    private static void nmfModel(Connection conn, String model) throws Exception {
        if (!(model(conn, model).extra instanceof Nmf))
            throw new SQLException("ORA-40220: " + model + " is not a non-negative matrix factorization model", "42000",
                                   40220);
    }
}
