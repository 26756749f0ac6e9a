/*
 * Reads a clustering model's rules, centroids and split predicates straight from the database
 * through the dbms_data_mining get_model_details_km or get_model_details_oc table functions, and
 * wraps them in ODMr rule, cluster and attribute-name objects. getQuery turns each SQL template
 * into runnable text by filling {0} with the k-means or non-k-means detail source and then with an
 * optional tail. getCentroids and getSplitPredicate choose variants that join the build
 * transform's bin or normalization tables. Clusters, leaf clusters, split predicates and the text
 * lookup table are cached after first use, and getMappedvalue only maps names once getCentroids
 * has loaded that table.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.ComparisonOperator;
import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.data.ModelSignature;
import javax.datamining.resource.Connection;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;
import javax.datamining.rule.SimplePredicate;
import javax.datamining.statistics.AttributeStatisticsSet;

import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraSimplePredicate;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;

/**
 * Clustering model built on top of OraClusteringModel that reads rules,
 * centroids and split predicates directly from the database.
 *
 * It exposes a set of <I>internal</I> methods that are used by the other
 * subpackages of this package.
 */
public class ODMrOraClusteringModel
   extends OraClusteringModel
{
   /**
    * Template for every rule of every cluster. getQuery replaces {0} with the detail function call
    * plus an optional tail and closes the inline view as alias a; with ORDER BY id the FROM
    * becomes (SELECT * FROM TABLE(...) ORDER BY id ) a. The aliases must match the column-name
    * constants that internalGetRules reads.
    */
   private static String QRY_ALL_RULES =
     "SELECT  a.id                            cluster_id, "+
        "        a.rule.rule_id                  rule_id, "+
        "        a.rule.rule_support             rule_support, "+
        "        a.rule.rule_confidence          rule_confidence, "+
        "        a.record_count                  record_count"+
        " FROM (SELECT *  {0} ";

   /**
    * Like QRY_ALL_RULES, but it ends in an open WHERE clause. getRule appends the rule id to the
    * formatted text, so rule 7 yields ... ) a where a.rule.rule_id=7, and {0} gets no tail.
    */
   private static String QRY_RULE_ID =
    "SELECT  a.id                            cluster_id, "+
       "        a.rule.rule_support             rule_support, "+
       "        a.rule.rule_confidence          rule_confidence, "+
       "        a.record_count                  record_count"+
       " FROM (SELECT *  {0} where a.rule.rule_id=";

    /**
     * Ranks the antecedent attributes within each rule by their smallest attribute confidence,
     * breaks ties by name, and keeps ranks up to {1}. {0} is the detail-function suffix, km or oc.
     * Only the model name is a bind variable. With {1}=2 and attributes A 0.9, B 0.7 and C 0.7,
     * the ranks are 1, 2 and 3, so A and B are kept. The variant below also groups by
     * attribute_subname, so one name with different subnames gives separate rows.
     */
    private static String QRY_MOST_RELEVANT_RULES =
	"SELECT * FROM (\n"+
	"  SELECT b.*,\n"+
	"         DENSE_RANK() OVER (PARTITION BY b.rule_id ORDER BY b.attribute_confidence DESC, b.attribute_name ASC) drank\n"+
	"  FROM (\n"+
	"     SELECT\n"+
	"          a.rule.rule_id         rule_id,\n"+
	"          min(a.rule.rule_support)    rule_support,\n"+
	"          min(a.rule.rule_confidence) rule_confidence,\n"+
	"          min(a.record_count)               record_count,\n"+
	"          min(rl_ant.attribute_confidence)  attribute_confidence,\n"+
	"          rl_ant.attribute_name         attribute_name\n"+
	"      FROM (\n"+
	"        SELECT * FROM\n"+
	"        TABLE(dbms_data_mining.get_model_details_{0}(?, null, null, 0, 0, 2) )\n"+
	"       ) a,\n"+
	"       TABLE(a.rule.antecedent) rl_ant\n"+
	"       GROUP BY a.rule.rule_id, rl_ant.attribute_name\n"+
	"    ) b\n"+
	")\n"+
	"WHERE drank <= {1}\n"+
	"order by rule_id, drank, attribute_name\n";


    //Query for 11G
    private static String QRY_MOST_RELEVANT_RULES_11G =
	"SELECT * FROM (\n"+
	"  SELECT b.*,\n"+
	"         DENSE_RANK() OVER (PARTITION BY b.rule_id ORDER BY b.attribute_confidence DESC, b.attribute_name ASC) drank\n"+
	"  FROM (\n"+
	"     SELECT\n"+
	"          a.rule.rule_id         rule_id,\n"+
	"          min(a.rule.rule_support)    rule_support,\n"+
	"          min(a.rule.rule_confidence) rule_confidence,\n"+
	"          min(a.record_count)               record_count,\n"+
	"          min(rl_ant.attribute_confidence)  attribute_confidence,\n"+
	"          rl_ant.attribute_name         attribute_name,\n"+
	"          rl_ant.attribute_subname         attribute_subname\n"+
	"      FROM (\n"+
	"        SELECT * FROM\n"+
	"        TABLE(dbms_data_mining.get_model_details_{0}(?, null, null, 0, 0, 2) )\n"+
	"       ) a,\n"+
	"       TABLE(a.rule.antecedent) rl_ant\n"+
	"       GROUP BY a.rule.rule_id, rl_ant.attribute_name, rl_ant.attribute_subname\n"+
	"    ) b\n"+
	")\n"+
	"WHERE drank <= {1}\n"+
	"order by rule_id, drank, attribute_name\n";


     /**
      * Detail source for non-k-means models that getQuery puts into a template's {0}. It has six
      * bind placeholders, its own {0} takes the tail (for example ORDER BY id), and it closes the
      * inline view that the template opened, naming it a.
      */
     private static String OCLUSTER_DETAILS = "  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?)) {0} ) a ";

    /**
     * Label view over a bin table with columns col, bin and val. Each label joins the previous val
     * of the same column (lv) and the row's own val, opened with [ for bin 1 and ( otherwise; lv
     * 10 and val 20 in bin 2 give (10,20]. The text stops before the inner FROM, which the caller
     * supplies.
     */
    public static String DECODE_VIEW =
    "WITH label_view as ( "+
    "  SELECT col, bin, "+
    "   Decode(bin,'1','[','(') || lv || ',' || val || ']' label "+
    "    FROM (SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val ";

    /**
     * Same label view as DECODE_VIEW, written for MessageFormat: quotes are doubled so they
     * survive formatting, and {0} sets the number of digits both bounds are rounded to.
     */
    public static String DECODE_VIEW_ROUNDED =
    "WITH label_view as ( "+
    "  SELECT col, bin, "+
    "   Decode(bin,''1'',''['',''('') || lv || '','' || val || '']'' label "+
    "    FROM (SELECT col, bin, ROUND(last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding),{0}) lv, ROUND(val,{0}) val ";

    /**
     * Opening of the label view used by getCentroidQueryDecode. It is concatenated outside
     * MessageFormat.format so its single quotes stay as written, and QRY_DECODE_GET_CENTROID_OC or
     * _NUM supplies its FROM clause.
     */
    private static String QRY_DECODE_GET_CENTROID_OC_VIEW = "WITH label_view as  ( SELECT col, bin, Decode(bin,'1','[','(') || lv || ',' || val || ']' label  ";

    /**
     * Centroid query for non-k-means models when both bin tables hold rows: {0} is the numerical
     * bin table feeding the label view and {1} the categorical one. A numeric mean that matches a
     * bin is replaced by that bin's label. A mode value that matches a bin is replaced by its val,
     * or kept when val is null. Both halves are inner joins, so rows matching no bin are not
     * returned.
     */
    private static String QRY_DECODE_GET_CENTROID_OC = "\n"+
    "FROM \n"+
  "(SELECT col, bin, last_value(val) over (PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val  FROM {0}) ), \n"+
  "model_detail as \n"+
  " ( SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?) ) a  , \n"+
  "  TABLE(a.centroid) ) \n"+
  "SELECT NVL(label, cd.mean) as centroid_mean, \n"+
  "\t   cd.attribute_name      attribute_name, \n"+
  "\tnull                      centroid_mode_value \n"+
  "FROM model_detail cd, label_view l \n"+
  "WHERE cd.attribute_name = l.col  AND cd.mean=l.bin \n"+
  "UNION ALL \n"+
  "SELECT \n"+
  "\tnull                   as centroid_mean, \n"+
  "\tcd.attribute_name      attribute_name, \n"+
  "\tNVL(val, cd.mode_value) centroid_mode_value \n"+
  "FROM model_detail cd,  {1} lcat \n"+
  "WHERE cd.attribute_name = lcat.col  AND cd.mode_value = lcat.bin";

    /**
     * Variant used when the categorical bin table is empty: numeric means are still decoded
     * through the label view built from {0}, and every row with a non-null mode value is returned
     * as stored.
     */
    private static String QRY_DECODE_GET_CENTROID_OC_NUM = "\n"+
    "FROM \n"+
  "(SELECT col, bin, last_value(val) over (PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val  FROM {0}) ), \n"+
  "model_detail as \n"+
  " ( SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?) ) a  , \n"+
  "  TABLE(a.centroid) ) \n"+
  "SELECT NVL(label, cd.mean) as centroid_mean, \n"+
  "\t   cd.attribute_name      attribute_name, \n"+
  "\tnull                      centroid_mode_value \n"+
  "FROM model_detail cd, label_view l \n"+
  "WHERE cd.attribute_name = l.col  AND cd.mean=l.bin \n"+
  "UNION ALL \n"+
  "SELECT \n"+
  "\tnull                   as centroid_mean, \n"+
  "\tcd.attribute_name      attribute_name, \n"+
  "\tcd.mode_value          centroid_mode_value \n"+
  "FROM model_detail cd \n"+
  "WHERE cd.mode_value is not null";

    /**
     * Variant used when the numerical bin table is empty: non-null means pass through unchanged,
     * and mode values are decoded through the categorical bin table {0}. It carries no label view,
     * so it is used without QRY_DECODE_GET_CENTROID_OC_VIEW.
     */
    private static String QRY_DECODE_GET_CENTROID_OC_CAT =  "\n"+
    "WITH model_detail as \n"+
  " ( SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?) ) a  , \n"+
  "  TABLE(a.centroid) ) \n"+
  "SELECT cd.mean              centroid_mean, \n"+
  "\tcd.attribute_name         attribute_name, \n"+
  "\tnull                      centroid_mode_value \n"+
  "FROM model_detail cd  \n"+
  "WHERE cd.mean is not null \n"+
  "UNION ALL \n"+
  "SELECT \n"+
  "\tnull                   as centroid_mean, \n"+
  "\tcd.attribute_name      attribute_name, \n"+
  "\tNVL(val, cd.mode_value) centroid_mode_value \n"+
  "FROM model_detail cd,  {0} lcat \n"+
  "WHERE cd.attribute_name = lcat.col  AND cd.mode_value = lcat.bin";

    /**
     * Undecoded split predicates for all clusters, one row per predicate entry. It is used when
     * there is no build transform or both bin tables are empty. It has six placeholders and no
     * {0}, so it is used directly rather than through getQuery.
     */
    private static String QRY_GET_SPLIT_PREDICATE =
    "SELECT                a.id                             cluster_id, "+
    "               split.attribute_name          attribute_name, "+
    "               split.conditional_operator       conditional_operator, "+
    "               split.attribute_num_value     attribute_num_value, "+
    "               split.attribute_str_value     attribute_str_value "+
    "FROM (SELECT * "+
    "  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a,"+
    "        TABLE(a.split_predicate) split";

    /**
     * Split predicates with numeric values decoded through the numerical bin table {0} and string
     * values through the categorical bin table {1}. Each half is an inner join, so an entry whose
     * value matches no bin row is not returned.
     */
    private static String QRY_DECODE_GET_SPLIT_PREDICATE_BOTH =
    "WITH \n"+
  "    model_detail as \n"+
  "    ( SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?) ) a  , \n"+
  "    TABLE(a.split_predicate) \n"+
  "    ) \n"+
  "SELECT \n"+
  "model_detail.id                         cluster_id, \n"+
  "model_detail.attribute_name             attribute_name, \n"+
  "model_detail.conditional_operator       conditional_operator, \n"+
  "NVL(val, model_detail.attribute_num_value )  \n"+
  "                                     as attribute_num_value, \n"+
  "null                                  attribute_str_value \n"+
  "FROM model_detail, {0} lnum \n"+
  "WHERE model_detail.attribute_num_value=lnum.bin and lnum.col= model_detail.attribute_name \n"+
  "UNION ALL \n"+
  "SELECT \n"+
  "  model_detail.id                         cluster_id, \n"+
  "  model_detail.attribute_name             attribute_name, \n"+
  "  model_detail.conditional_operator       conditional_operator, \n"+
  "  null                                    attribute_num_value, \n"+
  "  NVL(val, model_detail.attribute_str_value ) \n"+
  "                                        as attribute_str_value \n"+
  "FROM model_detail, {1} lcat \n"+
  "WHERE model_detail.attribute_str_value=lcat.bin and lcat.col= model_detail.attribute_name";

   /**
    * Split predicates when only the numerical bin table has rows: numeric values are decoded
    * through {0}, and the second branch returns every entry with its string value as stored.
    */
   private static String QRY_DECODE_GET_SPLIT_PREDICATE_NUM =
    "WITH \n"+
  "    model_detail as \n"+
  "    ( SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?) ) a  , \n"+
  "    TABLE(a.split_predicate) \n"+
  "    ) \n"+
  "SELECT \n"+
  "model_detail.id                         cluster_id, \n"+
  "model_detail.attribute_name             attribute_name, \n"+
  "model_detail.conditional_operator       conditional_operator, \n"+
  "NVL(val, model_detail.attribute_num_value )  \n"+
  "                                     as attribute_num_value, \n"+
  "null                                  attribute_str_value \n"+
  "FROM model_detail, {0} lnum \n"+
  "WHERE model_detail.attribute_num_value=lnum.bin and lnum.col= model_detail.attribute_name \n"+
  "UNION ALL \n"+
  "SELECT \n"+
  "  model_detail.id                         cluster_id, \n"+
  "  model_detail.attribute_name             attribute_name, \n"+
  "  model_detail.conditional_operator       conditional_operator, \n"+
  "  null                                    attribute_num_value, \n"+
  "  model_detail.attribute_str_value        attribute_str_value \n"+
  "FROM model_detail";

   /**
    * Split predicates when only the categorical bin table has rows: entries with a numeric value
    * pass through unchanged, and string values are decoded through {0}.
    */
   private static String QRY_DECODE_GET_SPLIT_PREDICATE_CAT =
    "WITH \n"+
  "    model_detail as \n"+
  "    ( SELECT * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?) ) a  , \n"+
  "    TABLE(a.split_predicate) \n"+
  "    ) \n"+
  "SELECT \n"+
  "model_detail.id                       cluster_id, \n"+
  "model_detail.attribute_name           attribute_name, \n"+
  "model_detail.conditional_operator     conditional_operator, \n"+
  "model_detail.attribute_num_value      as attribute_num_value, \n"+
  "null                                  attribute_str_value \n"+
  "FROM model_detail \n"+
  "where model_detail.attribute_num_value is not null \n"+
  "UNION ALL \n"+
  "SELECT \n"+
  "  model_detail.id                         cluster_id, \n"+
  "  model_detail.attribute_name             attribute_name, \n"+
  "  model_detail.conditional_operator       conditional_operator, \n"+
  "  null                                    attribute_num_value, \n"+
  "  NVL(val, model_detail.attribute_str_value ) \n"+
  "                                        as attribute_str_value \n"+
  "FROM model_detail, {0} lcat \n"+
  "WHERE model_detail.attribute_str_value=lcat.bin and lcat.col= model_detail.attribute_name";

    /**
     * Tail passed to getQuery so that internalGetRules reads the detail rows ordered by cluster
     * id.
     */
    private static String ORDER_BY_ID = "ORDER BY id";

   // Column names.
   private final static String cluster_id = "cluster_id";
   /**
    * ResultSet getters look each constant up by label, so every value must equal the alias written
    * in the SQL templates above.
    */
   private final static String record_count = "record_count";
   private final static String rule_id = "rule_id";
   private final static String rule_support = "rule_support";
   private final static String rule_confidence = "rule_confidence";
   private final static String attribute_name = "attribute_name";
   private final static String attribute_subname = "attribute_subname";
   private final static String centroid_mean = "centroid_mean";
   private final static String centroid_mode_value = "centroid_mode_value";
   private final static String conditional_operator = "conditional_operator";
   private final static String attribute_num_value = "attribute_num_value";
   private final static String attribute_str_value = "attribute_str_value";
   /**
    * Alias of the DENSE_RANK column in the most-relevant-rules queries.
    */
   private final static String dense_rank = "drank";

    /**
     * Mining function, algorithm and build duration are set only by the copying constructor and
     * returned by the overrides below. With the name-only constructor they stay null, so methods
     * that call getMiningAlgorithm().equals need the copying constructor.
     */
    private MiningFunction m_function = null;
    private MiningAlgorithm m_algorithm = null;
    private Integer m_buildDuration = null;
    //Clusters keyed by cluster id
    private TreeMap m_clusters = null;
    /**
     * Leaf clusters keyed by id. They hold the same ODMrCluster objects as m_clusters, and both
     * maps are filled once and then reused.
     */
    private TreeMap m_leafs = null;
   /**
    * Hashtable to hold the map between clusterid and split predicate,
    * so that the split predicates are fetched only once.
    */
    private Hashtable m_splitRules = new Hashtable();

    /**
     * Maps an attribute name to a replacement name. It is loaded on the first getCentroids call
     * and read there and by getMappedvalue. It stays null until then, or if the load returns null.
     */
    private Hashtable m_lookupTableMap = null;


    /**
     * Public constructor.
     *
     * @param connection The context.
     * @param name       The name of the model.
     * @exception        javax.datamining.JDMException
     *                   Throws this exception for any error.
     */
    public ODMrOraClusteringModel(OraConnection connection, String name)
       throws JDMException
    {
       // Only the connection and name are set here, so algorithm, function and build duration
       // remain null.
       super(connection, name);
    }

   /**
    * Public constructor.
    *
    * @param connection The context.
    * @param model      The model whose details are copied.
    * @exception        javax.datamining.JDMException
    *                   Throws this exception for any error.
    */
   public ODMrOraClusteringModel(Connection connection,
			       OraClusteringModel model)
     throws JDMException
   {
     // Delegates to the name-only constructor, then copies identity, creation and build details
     // from the given model so the overrides below report that model's values. A connection that
     // is not an OraConnection makes this cast throw ClassCastException.
     this ((OraConnection) connection,model.getName());
      m_algorithm = model.getMiningAlgorithm();
      m_function  = model.getMiningFunction();

    setObjectIdentifier(model.getObjectIdentifier());
    setCreationDate(model.getCreationDate());
    setCreatorInfo(model.getCreatorInfo());
    m_buildDuration = model.getBuildDuration();
   }


    /**
     * @return Returns the mining algorithm used to build this model.
     */
    @Override
    public MiningAlgorithm getMiningAlgorithm()
    {
        return m_algorithm;
    }

    /**
     * @return Returns the mining function of the this model.
     */
    @Override
    public MiningFunction getMiningFunction()
    {
        return m_function;
    }

    /**
     * Returns the duration to build the model.
     *
     * @return The duration to build the model.
     */
    @Override
    public Integer getBuildDuration()
    {
       return m_buildDuration;
    }

   /**
    * Returns the rule for a cluster.
    *
    * @param  ruleid The id of the rule.
    * @return The rule for a cluster.
    * @exception javax.datamining.JDMException
    *                   Throws this exception for any error.
    */
   public Rule getRule(int ruleid)
     throws JDMException
   {
      // Runs QRY_RULE_ID for one rule and builds an ODMrOraClusterRule from the matching row. If
      // several rows match, the last one wins; if none match, null is returned.
      Rule rule = null;
      int     cluster_id;
      double  support;
      double  confidence;
      double  support_div;
      long    record_count;

      String modelName = this.getName();
      OraConnection con = getConnection();
      boolean oracle102 = con.is102();
      java.sql.Connection sqlCon = con.getDatabaseConnection();
      MiningAlgorithm alg = this.getMiningAlgorithm();
      // 0 for k-means models, 1 otherwise
      int alltype = 1;
      if (true ==alg.equals(MiningAlgorithm.kMeans))
	alltype = 0;


      // The distance function is handed to each rule and stays null unless the algorithm settings
      // are OraKMeansSettings.
      ClusteringSettings bs = (ClusteringSettings)getBuildSettings();
      AlgorithmSettings as = bs.getAlgorithmSettings();
      ClusteringDistanceFunction distfunc = null;
      if (as instanceof OraKMeansSettings )
      {
	OraKMeansSettings kmsettings = (OraKMeansSettings)as;
	distfunc = kmsettings.getDistanceFunction();

      }


       boolean isKmeansModel = (true == alg.equals(MiningAlgorithm.kMeans))?true:false;
       PreparedStatement ps = null;
       ResultSet rs = null;
       int pidx = 1; // parameter index

       try
       {
            // getQuery fills the template with no tail, and the rule id is appended as literal
            // text after where a.rule.rule_id=.
            ps = sqlCon.prepareStatement(getQuery(QRY_RULE_ID,null,oracle102)+ruleid);

            // Set the parameter values to be passed to the function.
            ps.setString(pidx++, modelName);
            // Bind values for the six placeholders of the detail function, in order: model name,
            // null integer, null string, 0, 0 and 1.
            ps.setNull(pidx++, java.sql.Types.INTEGER);
            ps.setNull(pidx++, java.sql.Types.VARCHAR);
            ps.setInt(pidx++,0);
            ps.setInt(pidx++,0);
            ps.setInt(pidx++,1);
	    // For k-means, when the oracle102 flag is false, the detail call has a seventh
	    // placeholder, which is bound here to a null string.
	    if (!oracle102  && (true == isKmeansModel))
	    {
	      ps.setNull(pidx, java.sql.Types.VARCHAR);
	    } 

            rs = ps.executeQuery();

            while (rs.next())
            {
                cluster_id = rs.getInt(ODMrOraClusteringModel.cluster_id);
                // wasNull refers to the cluster id just read, and rows without one are skipped.
                if (rs.wasNull())
                {
		  System.out.println("Rule id is null");
                    continue; // rule could be null.
                }
		//Read the relevant details.
		support = rs.getDouble(rule_support);
		confidence = rs.getDouble(rule_confidence);
		// record_count is read as an int and widened. Dividing the double support by it gives a
		// double, so a zero count yields Infinity or NaN rather than an exception.
		record_count = (long)rs.getInt(this.record_count);
		// Example: support 40 over a record count of 200 gives 0.2, which becomes the rule's
		// support.
		support_div = support/record_count;
		//Create a rule.

		rule = new ODMrOraClusterRule(this.getConnection(),
									  modelName,
									  alltype,
									  cluster_id,
									  ruleid,
									  support_div,
									  confidence,m_buildTransform,distfunc);
            }
       }
       catch(Exception e)
       {
	 // Any failure, including one from the rule constructor, is printed and then rethrown as a new
	 // JDMException.
	 e.printStackTrace();
           throw new JDMException();
       }
       finally
       {
         //just to be safe, close
         try
         {
             // Result set and statement are closed in separate try blocks, so a failure closing
             // one still lets the other close; close errors are ignored, and the database
             // connection stays open.
             if (rs != null)
                 rs.close();
         }
         catch (SQLException sqle)    {}
         try
         {
             if (ps != null)
                 ps.close();
         }
         catch (SQLException sqle)    {}
     }

     return rule;
   }

    /**
     * Returns the rules of a clustering model.
     *
     * @return The rules of a clustering model.
     * @exception javax.datamining.JDMException
     *                   Throws this exception for any error.
     */
    public Collection getRules()
       throws JDMException
    {
       // Delegates to the synchronized internalGetRules, so concurrent callers do not run the rule
       // query on this model at the same time.
       return internalGetRules();
    }

    /**
     * Returns the rules of a clustering model.
     *
     * @return The rules of a clustering model.
     * @exception javax.datamining.JDMException
     *                   Throws this exception for any error.
     */
    private synchronized Collection internalGetRules()
       throws JDMException
    {
      // Builds every rule of the model from one QRY_ALL_RULES query. Rules are keyed by rule id in
      // a TreeMap, so the values come back in ascending rule id order, and a repeated rule id
      // keeps only its last row.
      TreeMap rules = null;
      int     cluster_id;
      int     ruleid;
      double  support;
      double  confidence;
      double  support_div;
      long    record_count;

      String modelName = this.getName();
      OraConnection con = getConnection();
      boolean oracle102 = con.is102();

      java.sql.Connection sqlCon = con.getDatabaseConnection();
      MiningAlgorithm alg = this.getMiningAlgorithm();
      // 0 for k-means models, 1 otherwise
      int alltype = 1;
      if (true ==alg.equals(MiningAlgorithm.kMeans))
	alltype = 0;


      ClusteringSettings bs = (ClusteringSettings)getBuildSettings();
      AlgorithmSettings as = bs.getAlgorithmSettings();
      ClusteringDistanceFunction distfunc = null;
      if (as instanceof OraKMeansSettings )
      {
	OraKMeansSettings kmsettings = (OraKMeansSettings)as;
	distfunc = kmsettings.getDistanceFunction();

      }


      boolean isKmeansModel = (true == alg.equals(MiningAlgorithm.kMeans))?true:false;
      PreparedStatement ps = null;
      ResultSet rs = null;
      int pidx = 1; // parameter index
      try
      {
	//Fetch the rules of all clusters in a single query.
        ps = sqlCon.prepareStatement(getQuery(QRY_ALL_RULES, ORDER_BY_ID, oracle102));
	//Set the parameter values to be passed to the function.
	ps.setString(pidx++, modelName);
	ps.setNull(pidx++, java.sql.Types.INTEGER);
	ps.setNull(pidx++, java.sql.Types.VARCHAR);
	ps.setInt(pidx++,0);
	ps.setInt(pidx++,0);
	ps.setInt(pidx++,1);

	// Binds the seventh placeholder of the k-means detail call when the oracle102 flag is false,
	// as in getRule.
	if (!oracle102  && (true == isKmeansModel))
	{
	  ps.setNull(pidx, java.sql.Types.VARCHAR);
	}

	rs = ps.executeQuery();

	while (rs.next())
	{
	  cluster_id = rs.getInt(ODMrOraClusteringModel.cluster_id);
	  ruleid = rs.getInt(rule_id);
	  // Here wasNull tests the rule id read just before, and rows without one are skipped.
	  if (rs.wasNull())
	    {
	      System.out.println("Rule id is null");
	      continue; // rule could be null.
	    }

	  //Read the relevant details.
	  support = rs.getDouble(rule_support);
	  confidence = rs.getDouble(rule_confidence);
	  record_count = (long)rs.getInt(this.record_count);
	  // Per-record support as in getRule: support 40 and a record_count of 200 give 0.2.
	  support_div = support/record_count;
	  //Create a rule.
	  ODMrOraClusterRule rule =
	    
	    new ODMrOraClusterRule(this.getConnection(),
				   modelName,
				   alltype,
				   cluster_id,
				   ruleid,
                                   support_div,
                                   confidence,
				   m_buildTransform,distfunc);

	  // The map is created on the first usable row. If no row arrives, an empty collection is
	  // returned below.
	  if (null == rules)
	    rules = new TreeMap();
	  
	  rules.put(new Integer(ruleid), rule);
	}
      }
      catch (SQLException e)
	{
          //return all rules or none
          if (rules != null)
              rules.clear();
	  // Only SQLException is handled here. Runtime exceptions, for example from the rule
	  // constructor, reach the caller unchanged.
	  throw new JDMException();
	}
      finally
	{
	  //just to be safe, close
          try
          {
              if (rs != null)
                  rs.close();
          }
          catch (SQLException sqle)    {}
          try
          {
              if (ps != null)
                  ps.close();
          }
          catch (SQLException sqle)    {}
	}
       // Returning the values of a fresh empty TreeMap keeps the result non-null when no row was
       // read.
       if (rules == null)
           return new TreeMap().values();
       return rules.values();
    }

    /**
     * Builds the attribute statistics for one cluster as an ODMrOraAttributeStatisticsSet over
     * this model's signature and build transform. This method itself runs no query.
     */
    AttributeStatisticsSet
    getAttributeStatisticsSet(int clusterid)
        throws JDMException
    {
      String modelName = this.getName();
      ModelSignature sign = this.getSignature();
      ODMrOraAttributeStatisticsSet attstatset = new ODMrOraAttributeStatisticsSet(getConnection(),
									    this,
									    sign,
									    modelName,
									    clusterid,m_buildTransform);

      return attstatset;
    }

    /**
     * Returns the collection of  all the clusters that are in the cluster 
     * hierarchy for the model.
     *
     * @return  The collection of  all the clusters that are in the cluster 
     *          hierarchy for the model.
     */
    @Override
    public Collection getClusters()
    {
      // The first call wraps every cluster from the superclass in an ODMrCluster keyed by cluster
      // id. Later calls return the same cached values in ascending id order. The method is not
      // synchronized.
      if (null == m_clusters)
	{
	  Cluster c = null;
	  ODMrCluster cluster = null;
	  Collection cols = super.getClusters();
	  m_clusters = new TreeMap();
	  for (Iterator it = cols.iterator(); it.hasNext(); )
	    {
	      c = (Cluster)it.next();
	      cluster = new ODMrCluster(this,c);
	      if (cluster.isLeaf())
		;
	      // A repeated cluster id replaces the earlier wrapper.
	      m_clusters.put(new Integer(c.getClusterId()),cluster);
	    }
	}
	    
      return m_clusters.values();
    }
    
    /**
     * Returns the collection of all the leaf clusters that are in the cluster 
     * hierarchy for the model.
     *
     * @return  The collection of all the leaf clusters that are in the cluster 
     *          hierarchy for the model.
     */
    @Override
    public Collection getLeafClusters()
    {
      
      // Leaf clusters come from the superclass, but each one is looked up in m_clusters, so the
      // leaf and full collections share the same ODMrCluster objects.
      if (null == m_leafs)
	{
	  Cluster c = null;
	  ODMrCluster cluster = null;
	  Collection cols = super.getLeafClusters();
	  // Fills m_clusters before the lookups below; without this call the map could still be null.
	  getClusters();
	  m_leafs = new TreeMap();
	  for (Iterator it = cols.iterator(); it.hasNext(); )
	    {
	      c = (Cluster)it.next();
	      //try finding in the list of already created clusters.
	      cluster = (ODMrCluster)m_clusters.get(new Integer(c.getClusterId()));
	      // If a leaf id is absent from m_clusters, the value stored for it is null.
	      m_leafs.put(new Integer(c.getClusterId()),cluster);
	    }
	}
	    
      return m_leafs.values();
    }
    
    
    public ODMrCluster getODMrCluster(int index) throws JDMException
    {
       // With no cached clusters, a fresh wrapper around the superclass cluster is built on each
       // call and not cached. Otherwise the cached wrapper is returned, or null for an unknown id.
       if ((null == m_clusters) || (true == m_clusters.isEmpty()))
	 {
	   Cluster c = super.getCluster(index);
	   return new ODMrCluster(this,c);
	 }
       else
	 {
	   ODMrCluster odmrcluster = null;
	   odmrcluster = (ODMrCluster)m_clusters.get(new Integer(index));
	   return odmrcluster;
	 }	  
    }

    /**
     * Gets the centroid for a cluster as a map from attribute name to its
     * centroid value (mean for numerical attributes, mode for categorical ones).
     * @param clustId 
     *            The id of the cluster which centroid needs to be determined.
     * @return
     *            Returns the centroid for a cluster, or null on a database error.
     */
    public TreeMap<ODMrComplexAttributeName,Object> getCentroids(int clustId)     
        throws JDMException
    {
      // Fetches one cluster's centroid rows and turns each into a map entry. A decoded bin label
      // such as (10,20] becomes the midpoint of its bounds, a categorical row keeps its mode text,
      // and a name found in the text lookup table is replaced by its mapped name.
      String modelName = this.getName();
      OraConnection con = getConnection();
      boolean oracle102 = con.is102();

      java.sql.Connection sqlCon = con.getDatabaseConnection();

      PreparedStatement ps = null;
      ResultSet rs = null;
      int pidx = 1; // parameter index
      TreeMap<ODMrComplexAttributeName,Object> hashtemp = new TreeMap<ODMrComplexAttributeName,Object> ();

      String centroid_table = "";

      //Load the text lookup table once.
      if (m_lookupTableMap == null)
        m_lookupTableMap = DatabaseMetadata.getODMrTextLookupTable(modelName);

      String qry = null;

      // With a build transform, the query comes from getCentroidQueryDecode, which may join bin or
      // normalization tables. Otherwise the plain centroid template is used with no tail.
      if (m_buildTransform != null)
         qry = getCentroidQueryDecode(sqlCon, GetCentroidAll.getCentroidAll(oracle102), null);
      else
         qry = getQuery(GetCentroidAll.getCentroidAll(oracle102),null, oracle102);

      ClusteringSettings bs = (ClusteringSettings)getBuildSettings();
      AlgorithmSettings as = bs.getAlgorithmSettings();
      // This flag decides both whether a seventh bind value is set and whether attribute_subname
      // is read. Both must agree with the centroid template chosen for the oracle102 flag.
      boolean isKmeansModel = (true == this.getMiningAlgorithm().equals(MiningAlgorithm.kMeans))?true:false;

      String attname = null;
      String attsubname = null;
      String centroidmean = null;
      Double centmeandouble = null;
      int posbar = 0;
      int posstart = 0;
      int posend = 0;
      String strlow, strhigh;


      try{
	  ps = sqlCon.prepareStatement(qry);

	  //Set the parameter values to be passed to the function.
	  ps.setString(pidx++, modelName);
	  // The cluster id is bound as the second argument, after the model name; the remaining
	  // arguments are fixed values.
	  ps.setInt(pidx++, clustId);
	  ps.setNull(pidx++,java.sql.Types.VARCHAR);
	  ps.setInt(pidx++, 1);
	  ps.setInt(pidx++, 0);
	  ps.setInt(pidx++,0);

	  if (!oracle102  && (true == isKmeansModel))
	  {
	    ps.setNull(pidx, java.sql.Types.VARCHAR);
	  }

	  rs = ps.executeQuery();

	  String inc_name = null;
      // Each row gives one attribute of the centroid and one entry in the returned map.
      while (rs.next())
          {
	    //Check if the column is numerical or categorical
	    // If column numerical treat the range as centroid_mean
	    // If column is categorical treat the mode as centroid_mode
	    attname = rs.getString(attribute_name);
	    centmeandouble = null;

	    // attsubname is assigned only on this branch; in every other case it keeps its initial
	    // null for all rows.
	    if (!oracle102 && (true == isKmeansModel))
	      {
		//if kmeans model is 11g or greater.
		attsubname = rs.getString(this.attribute_subname);
	      }

	    // A mean that parses as a number is used as is; otherwise the text is treated as a bin
	    // label.
	    centroidmean = rs.getString(centroid_mean);
	    if (null != centroidmean)
	      {
		try
		  {
		    double cmeandouble = Double.parseDouble(centroidmean);
		    centmeandouble = new Double(cmeandouble);
		  }
		catch (Exception ex)
		  {
		      //Binned means are labels like "(low,high]" or "[low,high]".
		      posstart = centroidmean.indexOf("(");
		      // Labels containing ( are tried first. A [ label is examined only when no ( occurs
		      // anywhere in the text.
		      if (posstart != -1)
		      {
			  posbar = centroidmean.indexOf(",");
			  if (posbar != -1)
			  {
			      posend = centroidmean.indexOf("]");
			      if (posend != -1)
			      {
				  //find average of these 2 doubles.
				  strlow = centroidmean.substring(posstart + 1,posbar);
				  // Example: (10,20] gives low 10 and high 20, so the value is 15.0. If either
				  // bound does not parse, for example an empty lower bound, the value stays null.
				  strhigh = centroidmean.substring(posbar + 1,posend);
				  try {
				      double low = Double.parseDouble(strlow);
				      double high = Double.parseDouble(strhigh);
				      centmeandouble = new Double((low + high)/2.0);
				  }
				  catch (Exception ex2)
				      {

				      }
			      }
			  }
		      }
		      else
		      {
			  // Same midpoint rule for labels opened with [; for example, [0,4] gives 2.0.
			  posstart = centroidmean.indexOf("[");
			  if (posstart != -1)
			  {
			      posbar = centroidmean.indexOf(",");
			      if (posbar != -1)
			      {
				  posend = centroidmean.indexOf("]");
				  if (posend != -1)
				  {
				      //find average of these 2 doubles.
				      strlow = centroidmean.substring(posstart + 1,posbar);
				      strhigh = centroidmean.substring(posbar + 1,posend);
				      try {
					  double low = Double.parseDouble(strlow);
					  double high = Double.parseDouble(strhigh);
					  centmeandouble = new Double((low + high)/2.0);
				      }
				      catch (Exception ex2)
					  {

					  }
				  }
			      }
			  }
		      }
		  }
	      }

	    //Categorical attributes report the mode value instead of a mean.
	    centroidmean = rs.getString(centroid_mode_value);
	    Object centvalue = null;

	    // A non-null mode value takes precedence, so a row carrying both a mean and a mode reports
	    // the mode text.
	    if (null != centroidmean)
	      centvalue = centroidmean;
	    else
	      centvalue = centmeandouble;

	    ODMrComplexAttributeName name =
	      new ODMrComplexAttributeName(this, attname,attsubname);


          // Without a lookup table, every name is used unchanged.
          if (m_lookupTableMap == null)
          {
	     hashtemp.put(name, centvalue);
             continue;
          }
          // A mapped name replaces the attribute name but keeps the subname. A later row that maps
          // to the same key overwrites the earlier value.
          inc_name = (String)m_lookupTableMap.get(attname);
	  if (inc_name != null)
	      hashtemp.put(new ODMrComplexAttributeName(this,inc_name,
                                                attsubname), centvalue);
          else
              hashtemp.put(name, centvalue);
          }
      }
      catch (SQLException sqle)
	  {
         //Since we are returning null, no need to worry about partial
         //data returned.
         hashtemp = null;
         getConnection().createRuntimeException("2002",
                new Object[]{modelName}, null);
	  }
      finally{
          try
          {
              if (rs != null)
                  rs.close();
          }
          catch (SQLException ex)        {}
          /*
           * Close the prepared statement. This does not close the connection
           */
          try
          {
              if (ps != null)
                  ps.close();
          }
          catch (SQLException ex)        {}
    	}

    	// Returns null after a SQL error, and an empty map when the query returns no rows.
    	return hashtemp;

    }

    /**
     * Chooses the centroid query text when a build transform exists. For k-means it decodes
     * through the normalization table only with the Euclidean distance; for other algorithms it
     * picks a bin-decoding variant based on which bin tables hold rows. defaultqry and tb are used
     * only on the k-means non-Euclidean path.
     */
    private String getCentroidQueryDecode(java.sql.Connection sqlcon, String defaultqry,
                        String tb)
    {

        boolean  oracle102 = getConnection().is102();
        String qry = null;
        MiningAlgorithm alg = getMiningAlgorithm();

        if (true == alg.equals(MiningAlgorithm.kMeans))
        {
            //if euclidian distance function used decode using norm table.
            if (!isEucledian())
                return getQuery(defaultqry, tb,oracle102);
            else
            {
                // The normalization table name fills {0}, and the query reverses the normalization
                // as mean*scale+shift, so mean 0.5 with scale 10 and shift 2 gives 7. The outer
                // join keeps attributes missing from the table, whose computed mean is then null.
                // This path needs m_buildTransform to be an OraNormalizeTransform.
                qry = MessageFormat.format(
			GetCentroidKmeans.getCentroidKmeans(oracle102),
                        ((OraNormalizeTransform)m_buildTransform).
                            getNormalizationDefinitionTable());
            }
        }
        else
        {
            // Non-k-means models are expected to have an OraBinningTransform here; any other
            // transform type makes this cast throw ClassCastException.
            String num_tb =
		((OraBinningTransform)m_buildTransform).getNumericalBinTable();
            String cat_tb =
		((OraBinningTransform)m_buildTransform).getCategoricalBinTable();

            // Which bin tables are empty decides the variant. Both filled uses the joined query,
            // only numeric uses _NUM, only categorical uses _CAT, and both empty falls back to the
            // undecoded centroid query.
            boolean num_empty = oracle.dmt.dm4j.datasources.DMEMetadata.isTableEmpty(sqlcon, num_tb);
            boolean cat_empty = oracle.dmt.dm4j.datasources.DMEMetadata.isTableEmpty(sqlcon, cat_tb);
            if ((cat_empty == false) && (num_empty == false))
            {
                qry = ODMrOraClusteringModel.QRY_DECODE_GET_CENTROID_OC_VIEW +
                        MessageFormat.format(ODMrOraClusteringModel.QRY_DECODE_GET_CENTROID_OC,
                    ((OraBinningTransform)m_buildTransform).getNumericalBinTable(),
                    ((OraBinningTransform)m_buildTransform).getCategoricalBinTable());
	    }

	    // When both tables have rows, the assignment above stands, because neither of the inner
	    // tests below matches.
	    if ((cat_empty == true) && (num_empty == true))
          		qry = getQuery(GetCentroidAll.getCentroidAll(oracle102),null,oracle102);
	    else	{
		if (cat_empty == true)
		    		qry = ODMrOraClusteringModel.QRY_DECODE_GET_CENTROID_OC_VIEW +
					MessageFormat.format(ODMrOraClusteringModel.QRY_DECODE_GET_CENTROID_OC_NUM,
			((OraBinningTransform)m_buildTransform).getNumericalBinTable());
		else
			if (num_empty == true)
		        	qry = MessageFormat.format(ODMrOraClusteringModel.QRY_DECODE_GET_CENTROID_OC_CAT,
                	((OraBinningTransform)m_buildTransform).getCategoricalBinTable());
		}
 
        }
        return qry;
    }


    /**
     * True only when the build settings are OraKMeansSettings and their distance function equals
     * euclidean.
     */
    private boolean isEucledian()
    {

      ClusteringDistanceFunction distfunc = null;
      ClusteringSettings bs = (ClusteringSettings)getBuildSettings();
      AlgorithmSettings as = bs.getAlgorithmSettings();
      if (as instanceof OraKMeansSettings )
      {
	OraKMeansSettings kmsettings = (OraKMeansSettings)as;
	distfunc = kmsettings.getDistanceFunction();
	if (distfunc.equals(ClusteringDistanceFunction.euclidean))
	  return true;
      }
      return false;
    }

    /**
     * <B> This method is applicable only for Clustering models built using OC. </B>
     * Gets the split predicate that splits this cluster into two children.
     *
     * @param clusterid Identifier of the cluster for whom the split predicate
     *                  needs to be determined.
     * @return The split predicate to create two child clusters.
     * @exception javax.datamining.JDMException
     *                   Throws this exception for any error.
     */
    Predicate getSplitPredicate(int clusterid)
        throws JDMException
    {
        // The first successful query fills m_splitRules for every cluster it returns, so any later
        // call answers from the cache. An id with no cached predicate then yields null without a
        // new query.
        if (false == m_splitRules.isEmpty())
            return (OraCompoundPredicate)m_splitRules.get(
							  new Integer(clusterid));

        String modelName = this.getName();
        java.sql.Connection sqlCon = getDatabaseConnection();
	
        int     cluster_id;
        String attname = null;
        String comparison_op = null;
        Double  num_value;
        String  str_value;
        OraCompoundPredicate cpred = null;

        PreparedStatement ps = null;
        ResultSet rs = null;
        int pidx = 1;


        String qry = null;
        String parent_str = "";

        Hashtable h = new Hashtable();
        TreeMap hashtemp = null;
        boolean num_empty = false;
        boolean cat_empty = false;

        // Picks the split query with the same bin-table emptiness test as getCentroidQueryDecode.
        // No transform, or both tables empty, uses the undecoded query; otherwise _NUM, _CAT or
        // _BOTH is used.
        if (m_buildTransform != null)
        {
            String num_tb =
		((OraBinningTransform)m_buildTransform).getNumericalBinTable();
            String cat_tb =
		((OraBinningTransform)m_buildTransform).getCategoricalBinTable();

            num_empty = oracle.dmt.dm4j.datasources.DMEMetadata.isTableEmpty(sqlCon, num_tb);
            cat_empty = oracle.dmt.dm4j.datasources.DMEMetadata.isTableEmpty(sqlCon, cat_tb);
            if ((cat_empty == true) && (num_empty == true))
                qry = ODMrOraClusteringModel.QRY_GET_SPLIT_PREDICATE;
            else
            {
                if (cat_empty == true)
                    qry = MessageFormat.format(ODMrOraClusteringModel.QRY_DECODE_GET_SPLIT_PREDICATE_NUM, num_tb);
                else
                    if (num_empty == true)
                        qry = MessageFormat.format(ODMrOraClusteringModel.QRY_DECODE_GET_SPLIT_PREDICATE_CAT, cat_tb);

                else
                {
                    parent_str = MessageFormat.format(
                        ODMrOraClusteringModel.QRY_DECODE_GET_SPLIT_PREDICATE_BOTH,
                            num_tb, cat_tb);
                    qry = parent_str;
                }
            }
        }
        else
            qry = ODMrOraClusteringModel.QRY_GET_SPLIT_PREDICATE;

        try {
            ps = sqlCon.prepareStatement(qry);

            //Set the parameter values to be passed to the function.
            ps.setString(pidx++, modelName);
            // No cluster id is bound here, unlike in getCentroids; the second argument is null,
            // and the rows are grouped by cluster_id below, so one query fills the cache for every
            // cluster returned.
            ps.setNull(pidx++, java.sql.Types.INTEGER);

            ps.setNull(pidx++, java.sql.Types.VARCHAR);
            ps.setInt(pidx++, 0);
            ps.setInt(pidx++, 0);
            ps.setInt(pidx++, 1);

            rs = ps.executeQuery();
            while (rs.next())
            {
                cluster_id = rs.getInt(ODMrOraClusteringModel.cluster_id);
                attname = rs.getString(attribute_name);
                comparison_op = rs.getString(conditional_operator);
                // getDouble returns 0 for SQL NULL, so wasNull is checked to keep a missing
                // numeric value distinct from 0.
                num_value = rs.getDouble(attribute_num_value);
                if (rs.wasNull())
                    num_value = null;
                str_value = rs.getString(attribute_str_value);

                //create collection of all info except attname here.
                Integer clusid = new Integer(cluster_id);

                // Rows are grouped in h by cluster id and then by attribute name; the inner
                // TreeMap keeps the names sorted.
                hashtemp = (TreeMap)h.get(clusid);
                if (hashtemp == null)
                {
                    hashtemp = new TreeMap();
                    h.put(clusid, hashtemp);
                }

                // The first row for an attribute fixes its operator and numeric value. Each later
                // row for the same attribute only adds its string value as another category.
                InternalData iddata = (InternalData)hashtemp.get(attname);

                if (iddata == null)
                {
                    // When a transform exists and the numerical bin table is empty, the numeric
                    // value is dropped and only the string value is kept.
                    if (m_buildTransform == null)
	                iddata = new
			InternalData(
				OraPLSQLMappings.getComparisonOperator
						(comparison_op),
				num_value, str_value);
		    else
			if (num_empty == false)
	            	    iddata = new
				InternalData(OraPLSQLMappings.getComparisonOperator
						(comparison_op), num_value, str_value);
			else //num_value set to null; str_val should go as is.
			    iddata = new
				InternalData(OraPLSQLMappings.getComparisonOperator
						(comparison_op), null, str_value);

		    hashtemp.put(attname,iddata);
		}
                else
                {
                    iddata.addCatValue(str_value);
                }
	    }

            // Builds one compound predicate per cluster and caches it under the cluster id.
            // Clusters with no usable entry get no cache entry.
            if (false == h.isEmpty())
            {
                Enumeration e = h.keys();
                while (e.hasMoreElements())
                {
                    Integer clusid = (Integer)e.nextElement();
                    hashtemp = (TreeMap)h.get(clusid);
                    Vector<SimplePredicate> simpvalue = null;

                    if (hashtemp.isEmpty())
			continue;
		    simpvalue = new Vector<SimplePredicate>();
                    Iterator it = hashtemp.keySet().iterator();
                    // Only the first attribute in sorted name order becomes a simple predicate, so
                    // each compound predicate holds at most one.
                    if (it.hasNext() == true)
                    {
						String attname1 = (String)it.next();
                        InternalData iddata = (InternalData)hashtemp.get(attname1);
                        //Skip clusters whose predicate has no values.
                        if ((iddata.numericalValue == null) &&
                            (null == iddata.getCategories()))
                            continue;
                        else
                            simpvalue.add(new OraSimplePredicate(getConnection(),
			     attname1, iddata.compOperator,
                                iddata.numericalValue, iddata.getCategories()));
                    }
                    // The array is created as SimplePredicate[] and passed as Predicate[]; the
                    // compound predicate joins its members with AND.
                    cpred = new OraCompoundPredicate(getConnection(),(Predicate[])simpvalue.toArray
			 (new SimplePredicate[simpvalue.size()]),
			 BooleanOperator.and);
                    m_splitRules.put(clusid,cpred);
		}
	    }
            // The result is read back from the cache, so an id absent from the query results
            // returns null.
            cpred = (OraCompoundPredicate)m_splitRules.get(
						   new Integer(clusterid));
	}
    	catch (SQLException ex)
    	{
          // A SQL error is printed with the cluster id and the last attribute name read, and the
          // method returns null. Nothing is added to the cache, because caching only starts after
          // all rows have been read.
          System.out.println(
		"Failed Operation: OraClusteringModel.getSplitPredicate: "+
	  "cluster id:" + clusterid +
	      ": Attribute name:" + attname +
          " reason: " + ex.toString());
          cpred = null;
            getConnection().createRuntimeException("2002",
		new Object[]{modelName}, null);
        }
        finally
    	{
            try
            {
                if (rs != null)
                    rs.close();
            }
            catch (SQLException ex2)           {}
            /*
             * Close the prepared statement. This does not close the connection
             */
            try
            {
                if (ps != null)
                    ps.close();
            }
            catch (SQLException ex2)           {}
        }
        return cpred;
    }

   /**
    * Has an empty body; cached clusters, leaf clusters and split predicates are left as they are.
    */
   public void clearRules()
   {
   }

    /**
     * Returns the rules of the model, each with its most relevant
     * attributes, as ranked by attribute confidence.
     *
     * @param topN       The maximum rank of attributes kept for each rule.
     * @return           A collection of the most relevant rules.
     * @exception        javax.datamining.JDMException
     *                   Throws this exception for any error.
     */
    public Collection getMostRelevantRules(int topN)
        throws JDMException
    {
         // Delegates to the synchronized internal method, as getRules does.
         return internalGetMostRelevantRules(topN);
    }

    /**
     * Returns the rules of the model, each with its most relevant
     * attributes, as ranked by attribute confidence.
     *
     * @param topN       The maximum rank of attributes kept for each rule.
     * @return           A collection of the most relevant rules.
     * @exception        javax.datamining.JDMException
     *                   Throws this exception for any error.
     */
    private synchronized Collection internalGetMostRelevantRules(int topN)
        throws JDMException
    {
      // Builds one rule per rule id from the ranked rows of the most-relevant query. Each further
      // row for the same rule adds its attribute name and rank, so every rule ends up with the
      // attributes ranked up to topN.
      TreeMap mostrelrules = null;
      int     ruleid;
      double  support;
      double  confidence;
      double  support_div;
      long    record_count;
      String modelName = this.getName();
      OraConnection con = getConnection();
      boolean oracle102 = con.is102();


      java.sql.Connection sqlCon = con.getDatabaseConnection();
      MiningAlgorithm alg = this.getMiningAlgorithm();
      // 0 for k-means models, 1 otherwise
      int alltype = 1;
      // str becomes the detail-function suffix in {0}. It is oc by default and km only when the
      // settings are OraKMeansSettings, while alltype follows the algorithm.
      String str = "oc";
      if (true ==alg.equals(MiningAlgorithm.kMeans))
	alltype = 0;

      ClusteringSettings bs = (ClusteringSettings)getBuildSettings();
      AlgorithmSettings as = bs.getAlgorithmSettings();
      ClusteringDistanceFunction distfunc = null;
      if (as instanceof OraKMeansSettings )
      {
	OraKMeansSettings kmsettings = (OraKMeansSettings)as;
        distfunc = kmsettings.getDistanceFunction();
	str = "km";
      }

      PreparedStatement ps = null;
      ResultSet rs = null;
      int pidx = 1; // parameter index

      // String.valueOf keeps topN as plain digits. Given the int itself, MessageFormat would apply
      // number grouping, writing 1000 as 1,000 inside the SQL.
      try
	{
	  //create the sql string based on oracle version number.
        ps = sqlCon.prepareStatement(
		    MessageFormat.format(
			(oracle102?ODMrOraClusteringModel.QRY_MOST_RELEVANT_RULES:
                    ODMrOraClusteringModel.QRY_MOST_RELEVANT_RULES_11G),
					 str, String.valueOf(topN)));

	  //Set the parameter values to be passed to the query
          ps.setString(pidx++, modelName);
	
	  //Now run the query to get all the rules information for all the clusters
          //in a single go.
	  rs = ps.executeQuery();
          // Rows arrive ordered by rule id, rank and name, so each rule receives its attributes in
          // rank order.
          while (rs.next())
	    {
	      ruleid = rs.getInt(rule_id);
	      support = rs.getDouble(rule_support);
	      confidence = rs.getDouble(rule_confidence);
	      record_count = (long) rs.getInt(this.record_count);
	      // Example: a rule_support of 40 and a record_count of 200 give a support of 0.2; a zero
	      // count gives Infinity or NaN, not an exception.
	      support_div = support/(record_count);
	      String attname = rs.getString(attribute_name);
              String  attsubname = null;
	      // When the oracle102 flag is false, the 11G query also returns attribute_subname. A
	      // non-null subname is appended, so name AGE with subname X becomes AGE.X.
	      if (!oracle102)
		  {
		    attsubname = rs.getString(attribute_subname);
		    if (null != attsubname)
		      attname += "." + attsubname;
		  }

              int  dense_val = rs.getInt(dense_rank);
	      if (null == mostrelrules)
		mostrelrules = new TreeMap();

              // A rule seen before only gets another attribute. A new rule is built with ruleid
              // passed for both the cluster id and the rule id arguments, and is then stored under
              // its rule id.
              ODMrOraClusterRule rule = (ODMrOraClusterRule)mostrelrules.
                  get(new Integer(ruleid));

              //check if this rule contains any attribute from this set before
              if (rule != null)
              {
                  //update info
                  rule.addAttributeName(attname, dense_val);
              }
              else
              {
                //need to create new entry
                rule = new ODMrOraClusterRule(this.getConnection(),
					    modelName,
                                              alltype,
                                              ruleid,
					    ruleid,
                                              support_div,
                                              confidence, m_buildTransform,distfunc);


                    rule.addAttributeName(attname, dense_val);
                mostrelrules.put(new Integer(ruleid),rule);
              }
	    }
	}
      catch (SQLException e)
	{
          //want to return all or nothing.
          if (mostrelrules != null)
              mostrelrules.clear();
	  throw new JDMException();
	}
      finally
	{
	  //just to be safe, close
          try
          {
              if (rs != null)
                  rs.close();
          }
          catch (SQLException sqle)    {}
          try
          {
              if (ps != null)
                  ps.close();
          }
          catch (SQLException sqle)    {}
	}

      // An empty query result returns an empty collection rather than null.
      if (mostrelrules == null)
          return new TreeMap().values();
      return mostrelrules.values();
    }

    /**
     * Turns a template into SQL in two MessageFormat passes. The first fills {0} with the k-means
     * or non-k-means detail source, which carries a {0} of its own; the second fills that with
     * popupQuery or an empty string. Single quotes are doubled before each pass so that
     * MessageFormat keeps them literal. QRY_ALL_RULES with ORDER BY id yields ... FROM (SELECT *
     * FROM TABLE(dbms_data_mining.get_model_details_oc(?, ...)) ORDER BY id ) a.
     */
    public String  getQuery(String defaultQuery,String popupQuery, boolean oracle102)
    {

      String parent_str = null;
      if (true == getMiningAlgorithm().equals(MiningAlgorithm.kMeans))
      {
	// After this pass the quotes are single again, which is why the second pass doubles them once
	// more.
	parent_str = MessageFormat.format(defaultQuery.replaceAll("'","''"),
				    KMeansDetails.getKmeansDetails(oracle102));
	  
      }
      else
      {
	parent_str = MessageFormat.format(defaultQuery.replaceAll("'","''"),
				  ODMrOraClusteringModel.OCLUSTER_DETAILS);
      }

      String child_str = null;
      if (popupQuery != null)
        child_str = MessageFormat.format(parent_str.replaceAll("'","''"), popupQuery);
      else
        child_str = MessageFormat.format(parent_str.replaceAll("'","''"), "");

      return child_str;

    }

    /**
     * Returns the name mapped in the lookup table. The input comes back unchanged when it has no
     * mapping or when getCentroids has not loaded the table yet.
     */
    String getMappedvalue(String value)
    {
        if (m_lookupTableMap == null)
            return value;

        String s = (String)m_lookupTableMap.get(value);
        if (s != null)
            return s;

        return value;
    }


    /**
     * Collects one attribute's split details while getSplitPredicate reads rows: the operator and
     * numeric value come from the first row, and string values come from every row in arrival
     * order.
     */
    private class InternalData
    {
        ComparisonOperator compOperator;
        Double        numericalValue;
        Vector catValues = new Vector();

        InternalData(ComparisonOperator comp_operator,
	         Double num_value, String str_value)
        {
            compOperator = comp_operator;
	    numericalValue = num_value;
	    addCatValue(str_value);
	}

        void addCatValue(String str_value)
        {
            if (str_value != null)
                catValues.add(str_value);
	}

	/**
	 * Returns null rather than an empty array when no string value was added; getSplitPredicate
	 * tests for that null to skip clusters.
	 */
	Object[] getCategories() {
	    if (catValues.isEmpty())
		return null;
	    else
		return catValues.toArray(new Object[catValues.size()]);
	}

    }


    /**
     * Centroid queries for k-means models that undo normalization; getCentroidQueryDecode fills
     * {0} with the normalization definition table.
     */
    private static class GetCentroidKmeans
    {
	private static String _QRY_DECODE_GET_CENTROID_KM =
	"WITH label_view as ( \n"+
	" SELECT col, shift, scale FROM {0} )\n"+
	"SELECT \n"+
	"  cd.attribute_name               attribute_name,\n"+
	"  (cd.mean*l.scale)+l.shift centroid_mean,\n"+
	"  cd.mode_value                   centroid_mode_value \n"+
	"FROM (SELECT * \n"+
	" FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?))) a \n"+
	" ,TABLE(a.centroid) cd, label_view l \n"+
	"WHERE cd.attribute_name = l.col (+)  ";

	/**
	 * Form used when the oracle102 flag is false. It adds attribute_subname, has seven
	 * placeholders, and matches the normalization table on the subname when there is one and on
	 * the name otherwise.
	 */
	private static String _QRY_DECODE_GET_CENTROID_KM_11G =
	"WITH label_view as ( SELECT col, shift, scale FROM {0} ) \n"+
	"SELECT \n"+
	"    cd.attribute_name               attribute_name,\n"+
	"    cd.attribute_subname            attribute_subname,\n"+
	"    (cd.mean*l.scale)+l.shift centroid_mean,\n"+
	"    cd.mode_value                   centroid_mode_value \n"+
	"FROM (SELECT * \n"+
	"    FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?, ?))) a \n"+
	" ,TABLE(a.centroid) cd, label_view l \n"+
	"WHERE NVL(cd.attribute_subname,cd.attribute_name) = l.col (+)";

        private static String getCentroidKmeans( boolean oracle102)
        {
          return (oracle102 ? _QRY_DECODE_GET_CENTROID_KM : _QRY_DECODE_GET_CENTROID_KM_11G);
        }
    }


    /**
     * Detail-source fragments that getQuery substitutes for k-means models. The two forms differ
     * only in a seventh placeholder, which callers bind when the oracle102 flag is false.
     */
    private static class KMeansDetails
    {
        private static String _KMEANS_DETAILS =
        "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?)) {0} ) a ";

        private static String _KMEANS_DETAILS_11G =
        "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?, ?)) {0} ) a ";

        private static String getKmeansDetails(boolean oracle102)
        {
          return (oracle102? _KMEANS_DETAILS :_KMEANS_DETAILS_11G);
        }
    }

    /**
     * Undecoded centroid templates filled by getQuery. The second form also selects
     * attribute_subname, which getCentroids reads only for k-means models when the oracle102 flag
     * is false.
     */
    private static class GetCentroidAll
    {
        private static String _QRY_GET_CENTROID_ALL =
    "SELECT     cd.attribute_name               attribute_name,    cd.mean                         centroid_mean,    cd.mode_value                   centroid_mode_value FROM (SELECT *  {0}  ,TABLE(a.centroid) cd ";

        private static String _QRY_GET_CENTROID_ALL_11G =
    "SELECT     cd.attribute_name               attribute_name,    cd.attribute_subname            attribute_subname,    cd.mean                         centroid_mean,    cd.mode_value                   centroid_mode_value FROM (SELECT *  {0}  ,TABLE(a.centroid) cd ";

        private static String getCentroidAll( boolean oracle102)
        {
          return (oracle102?_QRY_GET_CENTROID_ALL:_QRY_GET_CENTROID_ALL_11G);
        }

    }
}
