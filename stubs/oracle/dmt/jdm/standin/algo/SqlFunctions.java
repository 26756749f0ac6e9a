/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the functions of the
 * server's package DBMS_DATA_MINING that the viewers query as tables, registered as H2 aliases by
 * mining.sql. Each reads the connected user's model (see Store) and returns its rows; H2 first calls
 * them on a "column list" connection to learn the columns, and then they return no rows. */
package oracle.dmt.jdm.standin.algo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

import weka.core.Instance;

public final class SqlFunctions {
    private SqlFunctions() {
    }

    private static boolean columnsOnly(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    private static Engine model(Connection conn, String model) throws Exception {
        return Store.load(conn, CaseTable.dbName(model));
    }

    /** GET_MODEL_SETTINGS(model): SETTING_NAME, SETTING_VALUE, SETTING_TYPE. */
    public static ResultSet getModelSettings(Connection conn, String model) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("SETTING_NAME", Types.VARCHAR, 30, 0);
        rs.addColumn("SETTING_VALUE", Types.VARCHAR, 4000, 0);
        rs.addColumn("SETTING_TYPE", Types.VARCHAR, 7, 0);
        if (columnsOnly(conn))
            return rs;
        for (Map.Entry<String, String> s : model(conn, model).settings.entrySet())
            rs.addRow(s.getKey(), s.getValue(), s.getKey().equals("ALGO_NAME") ? "INPUT" : "DEFAULT");
        return rs;
    }

    /** GET_MODEL_DETAILS_GLM(model): the coefficients of a GLM, the intercept with no attribute name. */
    public static ResultSet getModelDetailsGlm(Connection conn, String model) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("CLASS", Types.VARCHAR, 4000, 0);
        rs.addColumn("ATTRIBUTE_NAME", Types.VARCHAR, 128, 0);
        rs.addColumn("ATTRIBUTE_SUBNAME", Types.VARCHAR, 128, 0);
        rs.addColumn("ATTRIBUTE_VALUE", Types.VARCHAR, 4000, 0);
        String[] figures = { "COEFFICIENT", "STD_ERROR", "TEST_STATISTIC", "P_VALUE", "VIF", "STD_COEFFICIENT",
            "LOWER_COEFF_LIMIT", "UPPER_COEFF_LIMIT", "EXP_COEFFICIENT", "EXP_LOWER_COEFF_LIMIT", "EXP_UPPER_COEFF_LIMIT" };
        for (String f : figures)
            rs.addColumn(f, Types.DOUBLE, 0, 0);
        if (columnsOnly(conn))
            return rs;
        Engine e = model(conn, model);
        if (!(e.extra instanceof LinearDetail))
            throw new SQLException("ORA-40220: " + model + " is not a linear model", "42000", 40220);
        for (Object[] r : ((LinearDetail) e.extra).m_rows) {
            double c = (Double) r[3];
            rs.addRow(r[0], r[1], null, r[2], c, null, null, null, null, null, null, null, Math.exp(c), null, null);
        }
        return rs;
    }

    /** GET_MODEL_DETAILS_AI(model): ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME, IMPORTANCE_VALUE, RANK. */
    public static ResultSet getModelDetailsAi(Connection conn, String model) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("ATTRIBUTE_NAME", Types.VARCHAR, 128, 0);
        rs.addColumn("ATTRIBUTE_SUBNAME", Types.VARCHAR, 128, 0);
        rs.addColumn("IMPORTANCE_VALUE", Types.DOUBLE, 0, 0);
        rs.addColumn("RANK", Types.INTEGER, 0, 0);
        if (columnsOnly(conn))
            return rs;
        Engine e = model(conn, model);
        if (!"ATTRIBUTE_IMPORTANCE".equals(e.function))
            throw new SQLException("ORA-40220: " + model + " is not an attribute importance model", "42000", 40220);
        for (Object o : (java.util.ArrayList<?>) e.extra) {
            Object[] r = (Object[]) o;
            rs.addRow(r[0], null, r[1], r[2]);
        }
        return rs;
    }

    // The scoring functions. The statement layer hands a call "F(model [, value] USING <columns>)" on as
    // "F('model' [, value], 'COLUMN1', COLUMN1, 'COLUMN2', COLUMN2, ...)": each column's name, then its value.

    /** PREDICTION: the best target value (classification, least cost when the model has costs) or value (regression). */
    public static String prediction(Connection conn, String model, String... pairs) throws Exception {
        Engine e = model(conn, model);
        Instance i = e.fromPairs(pairs);
        if ("CLASSIFICATION".equals(e.function))
            return Engine.label(e.targetValues[e.best(e.distribution(i))]);
        // A regression value comes back as text here, where the server's PREDICTION returns a
        // number.
        if ("REGRESSION".equals(e.function))
            return Engine.label(e.predict(i));
        throw new SQLException("ORA-40290: " + model + " is no classification or regression model", "42000", 40290);
    }

    /** PREDICTION_PROBABILITY: the probability of the given target value, or of the best one when it is null. */
    public static Double predictionProbability(Connection conn, String model, String target, String... pairs)
            throws Exception {
        Engine e = model(conn, model);
        if (!"CLASSIFICATION".equals(e.function))
            throw new SQLException("ORA-40290: " + model + " is no classification model", "42000", 40290);
        double[] p = e.distribution(e.fromPairs(pairs));
        int k = target == null ? e.best(p) : e.targetIndex(target);
        return k < 0 ? null : p[k];
    }

    /** CLUSTER_ID: the leaf cluster a case most likely belongs to. */
    public static Integer clusterId(Connection conn, String model, String... pairs) throws Exception {
        double[] p = clusterProbabilities(conn, model, pairs);
        int b = 0;
        for (int k = 1; k < p.length; k++)
            if (p[k] > p[b])
                b = k;
        return Clustering.leafId(model(conn, model), b);
    }

    /** CLUSTER_PROBABILITY: the probability of the given cluster, or of the most likely one when it is null. */
    public static Double clusterProbability(Connection conn, String model, Integer cluster, String... pairs)
            throws Exception {
        double[] p = clusterProbabilities(conn, model, pairs);
        int k = Clustering.leafIndex(model(conn, model), cluster == null ? clusterId(conn, model, pairs) : cluster);
        return k < 0 || k >= p.length ? null : p[k];
    }

    private static double[] clusterProbabilities(Connection conn, String model, String[] pairs) throws Exception {
        Engine e = model(conn, model);
        if (!"CLUSTERING".equals(e.function))
            throw new SQLException("ORA-40290: " + model + " is no clustering model", "42000", 40290);
        synchronized (e) {
            return Clustering.probabilities(e, e.fromPairs(pairs));
        }
    }

    /** FEATURE_ID: the feature with the highest value for a case. */
    public static Integer featureId(Connection conn, String model, String... pairs) throws Exception {
        double[] w = featureValues(conn, model, pairs);
        int b = 0;
        for (int k = 1; k < w.length; k++)
            if (w[k] > w[b])
                b = k;
        return b + 1;
    }

    /** FEATURE_VALUE: the value of the given feature for a case, or of the highest one when it is null. */
    public static Double featureValue(Connection conn, String model, Integer feature, String... pairs) throws Exception {
        double[] w = featureValues(conn, model, pairs);
        int k = feature == null ? featureId(conn, model, pairs) - 1 : feature - 1;
        return k < 0 || k >= w.length ? null : w[k];
    }

    private static double[] featureValues(Connection conn, String model, String[] pairs) throws Exception {
        Engine e = model(conn, model);
        if (!(e.extra instanceof Nmf))
            throw new SQLException("ORA-40290: " + model + " is no feature extraction model", "42000", 40290);
        return ((Nmf) e.extra).values(e.fromPairs(pairs));
    }
}
