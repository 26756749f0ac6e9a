package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Clustering model report: three objects, at the indices of CLU_DGWPanel, for the clusters'
 * details, their rules and their histograms, read from the model details of k-means or O-Cluster
 * models.
 */
public class CLUReport extends DiscoReport {

  private Connection m_dmeConn = null;
  private String m_dmObjName = null;

  /**
   * MODEL_NAME is swapped for the escaped model name and ALG for km or oc. One row per cluster.
   */
  private static final String QRY_CLU_DETAILS =
      "SELECT a.id CLUSTER_ID, a.record_count RECORD_COUNT, a.parent PARENT_ID," +
      " a.tree_level TREE_LEVEL, a.dispersion DISPERSION" +
      " FROM TABLE(dbms_data_mining.get_model_details_ALG('MODEL_NAME', null, null, 0, 0, 0)) a";

  /** One row per antecedent condition of each cluster's rule. */
  private static final String QRY_CLU_RULES =
      "SELECT a.id CLUSTER_ID, a.rule.rule_id RULE_ID, a.rule.rule_support RULE_SUPPORT," +
      " a.rule.rule_confidence RULE_CONFIDENCE, rl_ant.attribute_name ATTRIBUTE_NAME," +
      " rl_ant.conditional_operator CONDITIONAL_OPERATOR," +
      " NVL(rl_ant.attribute_str_value, TO_CHAR(rl_ant.attribute_num_value)) ATTRIBUTE_VALUE" +
      " FROM TABLE(dbms_data_mining.get_model_details_ALG('MODEL_NAME', null, null, 0, 0, 2)) a," +
      " TABLE(a.rule.antecedent) rl_ant";

  /** One row per histogram bin of each cluster and attribute. */
  private static final String QRY_CLU_HISTOGRAMS =
      "SELECT a.id CLUSTER_ID, hg.attribute_name ATTRIBUTE_NAME, hg.bin_id BIN_ID," +
      " hg.lower_bound LOWER_BOUND, hg.upper_bound UPPER_BOUND, hg.label LABEL, hg.count BIN_COUNT" +
      " FROM TABLE(dbms_data_mining.get_model_details_ALG('MODEL_NAME', null, null, 0, 1, 0)) a," +
      " TABLE(a.histogram) hg";

  public CLUReport(Connection dmeConn, String dmObjName, Vector rptTblNames,
                   Vector rptTblDescList, Vector rptTblTypesList,
                   Vector rptTblCreateFlagList)
      throws SQLException {
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn = dmeConn;
    m_dmObjName = dmObjName;
    m_reportTableNames = rptTblNames;
    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = rptTblTypesList;
    m_objDescription = rptTblDescList;
    m_gwObjCreateFlags = rptTblCreateFlagList;

    // Any model not listed among the k-means models is read as O-Cluster, including when the
    // metadata returns no names at all.
    String alg = isKMeans() ? "km" : "oc";
    // The name goes inside a single-quoted SQL literal, so its quotes have to be escaped first.
    String model = DM4JStringUtils.escapeSingleQuotesForSQL(m_dmObjName);
    m_reportTableDefinitions = new Vector<String>();
    // ALG is replaced before MODEL_NAME so that a model name that itself contains "ALG" stays
    // unchanged. The order of these three definitions must follow the order of the table names.
    m_reportTableDefinitions.add(QRY_CLU_DETAILS.replace("ALG", alg).replace("MODEL_NAME", model));
    m_reportTableDefinitions.add(QRY_CLU_RULES.replace("ALG", alg).replace("MODEL_NAME", model));
    m_reportTableDefinitions.add(QRY_CLU_HISTOGRAMS.replace("ALG", alg).replace("MODEL_NAME", model));
  }

  /** Whether the model is one of the k-means clustering models. */
  private boolean isKMeans() {
    String[] names = DMEMetadata.getInstance().getModelNames(m_dbConn, "CLUSTERING",
                                                             DMEMetadata.KMEANS_MODEL);
    // This is an exact, case-sensitive match on the model name.
    return names != null && Arrays.asList(names).contains(m_dmObjName);
  }
}
