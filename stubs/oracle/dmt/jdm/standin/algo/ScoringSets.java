/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the scoring operators that
 * give more than one value per case, as the apply SQL of the client (ApplyStep) uses them, registered as
 * H2 aliases by mining.sql: PREDICTION_SET, CLUSTER_SET and FEATURE_SET (a row per target value, cluster
 * or feature), PREDICTION_DETAILS (an XML string: the tree node a case reaches), PREDICTION_BOUNDS (the
 * confidence bounds of a GLM's prediction, see ScoringSetsBounds), and EXTRACTVALUE, which reads such an
 * XML string. H2 has no joins of a table to a function of its rows, so the statement layer
 * (ScoringSetsSql) hands a set operator the query of the FROM item it is joined to; the function scores
 * each row of it and returns the row's columns followed by those of the set. */
package oracle.dmt.jdm.standin.algo;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.h2.tools.SimpleResultSet;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class ScoringSets {
    private ScoringSets() {
    }

    /**
     * PREDICTION_SET(model [, topN [, cutoff]] [COST MODEL] USING ...): the rows of the query, each with
     * the target values in order of probability (of least cost with COST MODEL): PREDICTION,
     * PROBABILITY, COST (the expected cost of predicting the value, with COST MODEL). topN null: all.
     */
    public static ResultSet predictionSet(Connection conn, String model, Integer topN, Double cutoff, Boolean costModel,
                                          String query) throws Exception {
        // the model also when H2 asks for the columns: PREDICTION has the target's type
        Engine e = model(conn, model);
        if (!"CLASSIFICATION".equals(e.function))
            throw new SQLException("ORA-40290: " + model + " is no classification model", "42000", 40290);
        boolean numeric = e.targetValues.length > 0 && e.targetValues[0] instanceof Double;
        return scoreRows(conn, query, new SetColumns("PREDICTION", numeric ? Types.DOUBLE : Types.VARCHAR, "PROBABILITY", true),
                         pairs -> {
                             double[] p = e.distribution(e.fromPairs(pairs));
                             boolean byCost = Boolean.TRUE.equals(costModel);
                             double[] cost = new double[p.length];
                             for (int j = 0; j < p.length; j++)
                                 for (int k = 0; k < p.length; k++)
                                     cost[j] += p[k] * (e.cost != null ? e.cost[k][j] : k == j ? 0 : 1);
                             List<Object[]> set = new ArrayList<>();
                             for (int k : order(byCost ? negated(cost) : p, topN, cutoff, p))
                                 set.add(new Object[] { e.targetValues[k], p[k], byCost ? (Object) cost[k] : null });
                             return set;
                         });
    }

    /** CLUSTER_SET(model [, topN [, cutoff]] USING ...): the rows of the query, each with its clusters: CLUSTER_ID, PROBABILITY. */
    public static ResultSet clusterSet(Connection conn, String model, Integer topN, Double cutoff, String query)
            throws Exception {
        Engine e = columnsOnly(conn) ? null : model(conn, model);
        if (e != null && !"CLUSTERING".equals(e.function))
            throw new SQLException("ORA-40290: " + model + " is no clustering model", "42000", 40290);
        return scoreRows(conn, query, new SetColumns("CLUSTER_ID", Types.INTEGER, "PROBABILITY", false), pairs -> {
            double[] p;
            synchronized (e) {
                p = Clustering.probabilities(e, e.fromPairs(pairs));
            }
            List<Object[]> set = new ArrayList<>();
            for (int k : order(p, topN, cutoff, p))
                set.add(new Object[] { Clustering.leafId(e, k), p[k] }); // leaf cluster ids as CLUSTER_ID gives them
            return set;
        });
    }

    /** FEATURE_SET(model [, topN [, cutoff]] USING ...): the rows of the query, each with its features: FEATURE_ID, VALUE. */
    public static ResultSet featureSet(Connection conn, String model, Integer topN, Double cutoff, String query)
            throws Exception {
        Engine e = columnsOnly(conn) ? null : model(conn, model);
        if (e != null && !(e.extra instanceof Nmf))
            throw new SQLException("ORA-40290: " + model + " is no feature extraction model", "42000", 40290);
        return scoreRows(conn, query, new SetColumns("FEATURE_ID", Types.INTEGER, "VALUE", false), pairs -> {
            double[] w = ((Nmf) e.extra).values(e.fromPairs(pairs));
            List<Object[]> set = new ArrayList<>();
            for (int k : order(w, topN, cutoff, w))
                set.add(new Object[] { k + 1, w[k] });
            return set;
        });
    }

    /**
     * PREDICTION_DETAILS(model USING ...): &lt;Node id="n"/&gt; with the tree node a case reaches (decision
     * tree), or the number of the rule of that leaf (adaptive Bayes network, whose rules are its leaves);
     * null for a model without a tree.
     */
    public static String predictionDetails(Connection conn, String model, String... pairs) throws Exception {
        Engine e = model(conn, model);
        if (!(e.extra instanceof TreeDetail))
            return null;
        return "<Node id=\"" + ScoringSetsColumns.nodeId(e, e.prepared(e.fromPairs(pairs))) + "\"/>";
    }

    /**
     * PREDICTION_BOUNDS(model [, confidence [, value]] USING ...).LOWER or .UPPER (part): a GLM's
     * confidence interval of the predicted value (regression) or of the probability of the value, the
     * best one when null (classification), at the confidence level, when null the model's
     * (GLMS_CONF_LEVEL) or 0.95.
     */
    public static Double predictionBounds(Connection conn, String model, Double confidence, String value, String part,
                                          String... pairs) throws Exception {
        Engine e = model(conn, model);
        if (!(e.extra instanceof LinearDetail) || !e.algorithm.startsWith("GENERALIZED"))
            throw new SQLException("ORA-40290: " + model + " is no GLM model", "42000", 40290);
        double[] bounds = ScoringSetsBounds.bounds(e, e.fromPairs(pairs), ScoringSetsBounds.level(e, confidence), value);
        if (bounds == null)
            return null;
        return "UPPER".equalsIgnoreCase(part) ? bounds[1] : bounds[0];
    }

    /** EXTRACTVALUE(xml, path): the text the path selects in the XML string (null for null). */
    public static String extractValue(String xml, String path) throws Exception {
        if (xml == null || path == null)
            return null;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        String v = XPathFactory.newInstance().newXPath().evaluate(path, d);
        return v.isEmpty() ? null : v;
    }

    // Numeric conversions of the cost-matrix apply SQL that H2 lacks.

    /** TO_NUMBER(value). */
    public static java.math.BigDecimal toNumber(String v) {
        // This stub takes only the one-argument form, and the text must be a plain decimal that
        // BigDecimal accepts. Oracle's TO_NUMBER also takes a format model and NLS parameters.
        return v == null ? null : new java.math.BigDecimal(v.trim());
    }

    /** TO_BINARY_DOUBLE(value). */
    public static Double toBinaryDouble(Double v) {
        // This stub returns its argument unchanged and takes only a number. Oracle's
        // TO_BINARY_DOUBLE also converts character strings.
        return v;
    }

    /** TO_BINARY_FLOAT(value): the value at single precision. */
    public static Double toBinaryFloat(Double v) {
        // The value is rounded to single precision but returned as a double, where Oracle's
        // TO_BINARY_FLOAT gives a BINARY_FLOAT.
        return v == null ? null : (double) v.floatValue();
    }

    // ---------------------------------------------------------------------------------------------

    private static boolean columnsOnly(Connection conn) throws SQLException {
        return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
    }

    private static Engine model(Connection conn, String model) throws Exception {
        return Store.load(conn, CaseTable.dbName(model));
    }

    /** The indexes by descending rank value, at most topN of them, those whose probability is below cutoff left out. */
    private static List<Integer> order(double[] rank, Integer topN, Double cutoff, double[] probability) {
        Integer[] o = new Integer[rank.length];
        for (int k = 0; k < o.length; k++)
            o[k] = k;
        Arrays.sort(o, (a, b) -> Double.compare(rank[b], rank[a]));
        List<Integer> out = new ArrayList<>();
        for (int k : o)
            if ((topN == null || topN <= 0 || out.size() < topN) && (cutoff == null || probability[k] >= cutoff))
                out.add(k);
        return out;
    }

    private static double[] negated(double[] v) {
        double[] n = new double[v.length];
        for (int k = 0; k < v.length; k++)
            n[k] = -v[k];
        return n;
    }

    /** The columns a set operator adds to each row: an id or value, and a number. */
    private static final class SetColumns {
        final String first, second;
        final int firstType;
        final boolean cost;

        SetColumns(String first, int firstType, String second, boolean cost) {
            this.first = first;
            this.firstType = firstType;
            this.second = second;
            this.cost = cost;
        }
    }

    private interface Scorer {
        List<Object[]> score(String[] pairs) throws Exception;
    }

    /** The rows of the query, each repeated with each member of its set after its own columns. */
    private static ResultSet scoreRows(Connection conn, String query, SetColumns set, Scorer scorer) throws Exception {
        SimpleResultSet out = new SimpleResultSet();
        try (PreparedStatement ps = conn.prepareStatement(query)) {
            ResultSetMetaData md = ps.getMetaData();
            int n = md.getColumnCount();
            for (int i = 1; i <= n; i++)
                out.addColumn(md.getColumnLabel(i), md.getColumnType(i), md.getColumnTypeName(i), md.getPrecision(i),
                              md.getScale(i));
            out.addColumn(set.first, set.firstType, set.firstType == Types.VARCHAR ? 4000 : 0, 0);
            out.addColumn(set.second, Types.DOUBLE, 0, 0);
            if (set.cost)
                out.addColumn("COST", Types.DOUBLE, 0, 0);
            if (columnsOnly(conn))
                return out;
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Object[] row = new Object[n];
                    String[] pairs = new String[2 * n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getObject(i + 1);
                        pairs[2 * i] = "\"" + md.getColumnLabel(i + 1) + "\"";
                        pairs[2 * i + 1] = row[i] == null ? null : row[i] instanceof java.math.BigDecimal
                                ? ((java.math.BigDecimal) row[i]).toPlainString() : row[i].toString();
                    }
                    for (Object[] member : scorer.score(pairs)) {
                        Object[] r = Arrays.copyOf(row, n + member.length);
                        System.arraycopy(member, 0, r, n, member.length);
                        if (set.firstType == Types.VARCHAR && r[n] != null)
                            r[n] = Engine.label(r[n]);
                        out.addRow(r);
                    }
                }
            }
        }
        return out;
    }
}
