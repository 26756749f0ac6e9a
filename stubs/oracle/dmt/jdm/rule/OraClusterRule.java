/* Stand-in for oracle.dmt.jdm.rule.OraClusterRule (mining API implementation), written from its
 * callers: the rule of a cluster ("antecedent implies the case is in the cluster"), read from the
 * model's details in the database (the server's GET_MODEL_DETAILS_KM and _OC functions). */
package oracle.dmt.jdm.rule;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;

public class OraClusterRule extends OraDMObject implements Rule {
    private static final long serialVersionUID = 1L;

    // Each query takes the model name and the cluster id and returns ATTRIBUTE_NAME, COND_OP and
    // PREDICTOR_VAL; the DECODE forms read the values through a WITH clause named label_view
    // (COL, BIN, LABEL), which the caller puts in front.
    private static final String KM = "FROM (SELECT * FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a, ";
    private static final String OC = "FROM (SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?,?,null,0,0,2))) a, ";
    private static final String PLAIN = "SELECT r.attribute_name attribute_name, r.conditional_operator cond_op,"
        + " NVL(r.attribute_str_value, r.attribute_num_value) predictor_val ";
    private static final String DECODE = "SELECT r.attribute_name attribute_name, r.conditional_operator cond_op,"
        + " NVL(l.label, NVL(r.attribute_str_value, r.attribute_num_value)) predictor_val ";
    private static final String ORDER = " ORDER BY attribute_name, cond_op, predictor_val";

    protected static String QRY_RULE_ANTECEDENT_KM = PLAIN + KM + "TABLE(a.rule.antecedent) r" + ORDER;
    protected static String QRY_RULE_CONSEQUENT_KM = PLAIN + KM + "TABLE(a.rule.consequent) r" + ORDER;
    protected static String QRY_RULE_ANTECEDENT_OC = PLAIN + OC + "TABLE(a.rule.antecedent) r" + ORDER;
    protected static String QRY_RULE_CONSEQUENT_OC = PLAIN + OC + "TABLE(a.rule.consequent) r" + ORDER;
    protected static String QRY_DECODE_RULE_ANTECEDENT_OC = DECODE + OC + "TABLE(a.rule.antecedent) r, label_view l"
        + " WHERE r.attribute_name = l.col(+) AND NVL(r.attribute_str_value, r.attribute_num_value) = l.bin(+)" + ORDER;
    protected static String QRY_DECODE_RULE_CONSEQUENT_OC = DECODE + OC + "TABLE(a.rule.consequent) r, label_view l"
        + " WHERE r.attribute_name = l.col(+) AND NVL(r.attribute_str_value, r.attribute_num_value) = l.bin(+)" + ORDER;

    protected String m_modelName;
    protected int m_ruleId;
    /** 0 for k-means, 1 for O-Cluster. */
    protected int m_modelType;
    protected int m_clusterId;
    protected double m_confidence;
    protected double m_support;
    protected OraTransformation m_Transform;
    protected ClusteringDistanceFunction m_distanceFunction;
    protected OraPredicate m_antecedent;
    protected OraPredicate m_consequent;

    /** As the viewers' clustering model calls it: the model's type, the cluster, its rule, support, confidence. */
    public OraClusterRule(OraConnection connection, String modelName, int modelType, int clusterId, int ruleId,
                          double support, double confidence, OraTransformation transformation,
                          ClusteringDistanceFunction distanceFunction) throws JDMException {
        super(connection, null);
        m_modelName = modelName;
        m_ruleId = ruleId;
        m_modelType = modelType;
        m_clusterId = clusterId;
        m_confidence = confidence;
        m_support = support;
        m_Transform = transformation;
        m_distanceFunction = distanceFunction;
    }

    public int getRuleIdentifier() {
        return m_ruleId;
    }

    public double getConfidence() {
        return m_confidence;
    }

    public double getSupport() {
        return m_support;
    }

    public Predicate getAntecedent() {
        if (m_antecedent == null)
            m_antecedent = (OraPredicate) getPredicate(m_modelType == 0 ? QRY_RULE_ANTECEDENT_KM : QRY_RULE_ANTECEDENT_OC);
        return m_antecedent;
    }

    public Predicate getConsequent() {
        if (m_consequent == null)
            m_consequent = (OraPredicate) getPredicate(m_modelType == 0 ? QRY_RULE_CONSEQUENT_KM : QRY_RULE_CONSEQUENT_OC);
        return m_consequent;
    }

    /** The conditions that the query returns for this rule, joined by AND. */
    protected Predicate getPredicate(String sql) {
        List<Predicate> predicates = new ArrayList<>();
        try (PreparedStatement ps = getDatabaseConnection().prepareStatement(sql)) {
            ps.setString(1, m_modelName);
            ps.setInt(2, m_ruleId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String value = rs.getString("predictor_val");
                    Double number = null;
                    Object[] categories = null;
                    if (value != null) {
                        try {
                            number = Double.valueOf(value);
                        } catch (NumberFormatException e) {
                            categories = new Object[] { value };
                        }
                    }
                    predicates.add(new OraSimplePredicate(getConnection(), rs.getString("attribute_name"),
                            OraPLSQLMappings.getComparisonOperator(rs.getString("cond_op")), number, categories));
                }
            }
        } catch (SQLException | JDMException e) {
            getConnection().createRuntimeException("2002", new Object[] { m_modelName }, e);
        }
        return new OraCompoundPredicate(getConnection(), predicates.toArray(new Predicate[0]), BooleanOperator.and);
    }
}
