/* Stand-in for oracle.dmt.jdm.base.OraBuildSettings (mining API implementation), written from its
 * callers: the base of the build settings: they keep every value set on them, and a saved one is
 * also the server's settings table. */
package oracle.dmt.jdm.base;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.BuildSettings;
import javax.datamining.supervised.classification.ClassificationSettings;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.algorithm.abn.OraABNSettings;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettings;
import oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettings;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.regression.OraSVMRegressionSettings;
import oracle.dmt.jdm.algorithm.tree.OraTreeSettings;
import oracle.dmt.jdm.association.OraAssociationSettings;
import oracle.dmt.jdm.clustering.OraClusteringSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraBuildSettings extends OraDMObject implements BuildSettings {
    private static final long serialVersionUID = 1L;

    private final MiningFunction m_function;
    private AlgorithmSettings m_algorithmSettings;
    private Integer m_desiredExecutionTimeInMinutes;
    private boolean m_automatedDataPreparations = true;

    protected OraBuildSettings(OraConnection connection, MiningFunction function) {
        super(connection, null, NamedObject.buildSettings);
        m_function = function;
    }

    public AlgorithmSettings getAlgorithmSettings() {
        return m_algorithmSettings;
    }

    public void setAlgorithmSettings(AlgorithmSettings value) throws JDMException {
        m_algorithmSettings = value;
    }

    public Integer getDesiredExecutionTimeInMinutes() {
        return m_desiredExecutionTimeInMinutes;
    }

    public void setDesiredExecutionTimeInMinutes(Integer value) throws JDMException {
        m_desiredExecutionTimeInMinutes = value;
    }

    public MiningFunction getMiningFunction() {
        return m_function;
    }

    public boolean useAutomatedDataPreparations() {
        return m_automatedDataPreparations;
    }

    public void useAutomatedDataPreparations(boolean use) {
        m_automatedDataPreparations = use;
    }

    /**
     * The settings as the server keeps a saved settings object: a table of that name with a row per
     * setting (SETTING_NAME, SETTING_VALUE), under the server's setting names; the priors of a
     * classification go to a table of their own (TARGET_VALUE, PRIOR_PROBABILITY), named in a row.
     * Without algorithm settings there is no ALGO_NAME row: the server takes its default algorithm.
     */
    public void writeTable(Connection con, String table) throws SQLException {
        Map<String, Object> rows = new LinkedHashMap<>();
        String function = serverName(m_function.name());
        rows.put("JDMS_FUNCTION_TYPE", m_function == MiningFunction.association ? "ASSOCIATION_RULES" : function);
        AlgorithmSettings a = getAlgorithmSettings();
        if (a != null) {
            String name = a.getMiningAlgorithm().name();
            rows.put("ALGO_NAME", "ALGO_" + switch (name) {
                case "svmClassification", "svmRegression" -> "SUPPORT_VECTOR_MACHINES";
                case "kMeans" -> "KMEANS";
                case "minimumDescriptionLength" -> "AI_MDL";
                case "nonNegativeMatrixFactorization" -> "NONNEGATIVE_MATRIX_FACTOR";
                default -> serverName(name);
            });
        }
        rows.put("PREP_AUTO", m_automatedDataPreparations ? "ON" : "OFF");
        Map priors = null;
        if (this instanceof ClassificationSettings) {
            ClassificationSettings c = (ClassificationSettings) this;
            rows.put("JDMS_TARGET_NAME", c.getTargetAttributeName());
            rows.put("CLAS_COST_TABLE_NAME", c.getCostMatrixName());
            priors = c.getPriorProbabilitiesMap(c.getTargetAttributeName());
            if (priors != null)
                rows.put("CLAS_PRIORS_TABLE_NAME", table + "_PRIORS");
        } else if (this instanceof javax.datamining.supervised.regression.RegressionSettings)
            rows.put("JDMS_TARGET_NAME", ((javax.datamining.supervised.regression.RegressionSettings) this).getTargetAttributeName());
        else if (this instanceof javax.datamining.attributeimportance.AttributeImportanceSettings)
            rows.put("JDMS_TARGET_NAME", ((javax.datamining.attributeimportance.AttributeImportanceSettings) this).getTargetAttributeName());
        else if (this instanceof OraClusteringSettings)
            rows.put("CLUS_NUM_CLUSTERS", ((OraClusteringSettings) this).getMaxNumberOfClusters());
        else if (this instanceof OraFeatureExtractionSettings)
            rows.put("FEAT_NUM_FEATURES", ((OraFeatureExtractionSettings) this).getNumberOfFeatures());
        else if (this instanceof OraAssociationSettings) {
            OraAssociationSettings s = (OraAssociationSettings) this;
            rows.put("ASSO_MIN_SUPPORT", s.getMinSupport());
            rows.put("ASSO_MIN_CONFIDENCE", s.getMinConfidence());
            rows.put("ASSO_MAX_RULE_LENGTH", s.getMaxRuleLength());
        }
        if (a instanceof OraNaiveBayesSettings) {
            rows.put("NABS_PAIRWISE_THRESHOLD", ((OraNaiveBayesSettings) a).getPairwiseThreshold());
            rows.put("NABS_SINGLETON_THRESHOLD", ((OraNaiveBayesSettings) a).getSingletonThreshold());
        } else if (a instanceof OraTreeSettings) {
            OraTreeSettings t = (OraTreeSettings) a;
            rows.put("TREE_TERM_MAX_DEPTH", t.getMaxDepth());
            if (t.getBuildHomogeneityMetric() != null)
                rows.put("TREE_IMPURITY_METRIC", "TREE_IMPURITY_" + t.getBuildHomogeneityMetric().name().toUpperCase());
        } else if (a instanceof OraABNSettings) {
            OraABNSettings b = (OraABNSettings) a;
            if (b.getModelType() != null)
                rows.put("ABNS_MODEL_TYPE", "ABNS_" + serverName(b.getModelType().name()));
            rows.put("ABNS_MAX_PREDICTORS", b.getMaximumNumberOfPredictors());
            rows.put("ABNS_MAX_NB_PREDICTORS", b.getNaiveBayesNumberOfPredictors());
        } else if (a instanceof OraSVMClassificationSettings) {
            OraSVMClassificationSettings v = (OraSVMClassificationSettings) a;
            rows.put("SVMS_KERNEL_FUNCTION", v.getKernelFunction() == null ? null : "SVMS_" + v.getKernelFunction().name().substring(1).toUpperCase());
            rows.put("SVMS_COMPLEXITY_FACTOR", v.getComplexityFactor());
            rows.put("SVMS_STD_DEV", v.getStandardDeviation());
            rows.put("SVMS_OUTLIER_RATE", v.getOutlierRate());
        } else if (a instanceof OraSVMRegressionSettings) {
            OraSVMRegressionSettings v = (OraSVMRegressionSettings) a;
            rows.put("SVMS_KERNEL_FUNCTION", v.getKernelFunction() == null ? null : "SVMS_" + v.getKernelFunction().name().substring(1).toUpperCase());
            rows.put("SVMS_COMPLEXITY_FACTOR", v.getComplexityFactor());
            rows.put("SVMS_STD_DEV", v.getStandardDeviation());
            rows.put("SVMS_EPSILON", v.getEpsilon());
        } else if (a instanceof OraGLMSettings) {
            OraGLMSettings g = (OraGLMSettings) a;
            rows.put("GLMS_CONF_LEVEL", g.getConfidenceLevel());
            rows.put("GLMS_DIAGNOSTICS_TABLE_NAME", g.getDiagnosticsTableName());
            rows.put("GLMS_RIDGE_VALUE", Boolean.TRUE.equals(g.useRidgeRegression()) ? g.getRidgeValue() : null);
        } else if (a instanceof OraOClusterSettings)
            rows.put("OCLT_SENSITIVITY", ((OraOClusterSettings) a).getSensitivity());
        String t = "\"" + table + "\"", p = "\"" + table + "_PRIORS\"";
        try (Statement st = con.createStatement()) {
            st.execute("DROP TABLE IF EXISTS " + t);
            st.execute("DROP TABLE IF EXISTS " + p);
            st.execute("CREATE TABLE " + t + " (SETTING_NAME VARCHAR2(30), SETTING_VALUE VARCHAR2(4000))");
            if (priors != null)
                st.execute("CREATE TABLE " + p + " (TARGET_VALUE VARCHAR2(4000), PRIOR_PROBABILITY NUMBER)");
        }
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + t + " VALUES (?, ?)")) {
            for (Map.Entry<String, Object> r : rows.entrySet())
                if (r.getValue() != null) {
                    ps.setString(1, r.getKey());
                    ps.setString(2, r.getValue().toString());
                    ps.executeUpdate();
                }
        }
        if (priors != null)
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + p + " VALUES (?, ?)")) {
                for (Object o : priors.entrySet()) {
                    ps.setString(1, String.valueOf(((Map.Entry) o).getKey()));
                    ps.setObject(2, ((Map.Entry) o).getValue());
                    ps.executeUpdate();
                }
            }
    }

    /** An enumeration's name as the server's setting values spell it: naiveBayes as NAIVE_BAYES. */
    private static String serverName(String name) {
        return name.replaceAll("([A-Z])", "_$1").toUpperCase();
    }
}
