/*
 * Builds per-cluster attribute histograms for a clustering model from the database and serves them
 * as JDM univariate statistics. getStatistics(ODMrComplexAttributeName) picks a histogram query
 * based on the build transform and binds model name, cluster id and attribute name. It reads the
 * bins into HistogramPoint rows and turns them into either numeric intervals or a category set,
 * then caches the result. When the model was built on binned or normalized data,
 * getHistogramQueryDecode joins the model details against the bin or normalization table, so bins
 * show original values or bin-table labels. The lists of binned columns and the model signature
 * are loaded lazily from the database into fields.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.data.AttributeType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.IntervalClosure;
import javax.datamining.data.ModelSignature;
import javax.datamining.data.SignatureAttribute;
import javax.datamining.statistics.AttributeStatisticsSet;
import javax.datamining.statistics.AttributeStatisticsSetCapability;
import javax.datamining.statistics.UnivariateStatistics;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.clustering.OraClusteringSignatureAttribute;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.data.OraInterval;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;

public class ODMrOraAttributeStatisticsSet extends OraDMObject implements AttributeStatisticsSet
{
    /**
     * Column aliases used both when building the SQL and when reading columns by name, so the
     * queries and the ResultSet reads stay in step through these constants.
     */
    private static final String hist_bin_id = "hist_bin_id";
    private static final String hist_lower_bound = "hist_lower_bound";
    private static final String hist_upper_bound = "hist_upper_bound";
    private static final String hist_label = "hist_label";
    private static final String hist_frequency = "hist_frequency";

    /**
     * Plain, undecoded histogram query. Its {0} slot and the open subquery are left to
     * ODMrOraClusteringModel.getQuery, which receives this text together with an ORDER BY clause
     * or null.
     */
    private static String QRY_CLUSTER_HISTOGRAM_ATTRIBUTE = "SELECT "
            + "         hg.bin_id                       " + hist_bin_id + ", "
            + "         hg.lower_bound                  " + hist_lower_bound + ", "
            + "         hg.upper_bound                  " + hist_upper_bound + ", "
            + "         hg.label                        " + hist_label + ", "
            + "         hg.count                        " + hist_frequency + " "
            + "FROM (SELECT * "
            + " {0}   "
            +   ",TABLE(a.histogram) hg "
            + "  ORDER by " + hist_bin_id;


    /**
     * Order clause handed to m_model.getQuery with the plain histogram query in getStatistics.
     */
    private static String ORDER_BY_ID = "ORDER BY id";

    /**
     * O-Cluster numeric decode tail. It starts inside an unfinished clause (two closing
     * parentheses) and reads label_view without defining it, so it is only used appended to
     * ODMrOraClusteringModel.DECODE_VIEW or DECODE_VIEW_ROUNDED; {0} is the numerical bin table.
     * The label falls back to the model's own label when no bin-table label exists, but the inner
     * join on column and bin id keeps only bins that appear in that table.
     */
    private static String QRY_DECODE_CLUSTER_HISTOGRAM_OC_NUM = "    FROM {0} ) ) SELECT  "
      + "hg.attribute_name               " + "hist_attribute_name" + ", "
      + "hg.bin_id                       " + hist_bin_id + ", "
      + "hg.lower_bound                  " + hist_lower_bound + ", "
      + "hg.upper_bound                  " + hist_upper_bound + ", "
      + " NVL((select label from label_view l where hg.bin_id=l.bin and "
        + "  l.col=hg.attribute_name), hg.label )" + " " + hist_label + ", "
      + "hg.count                        " + hist_frequency + " "
      + " FROM (SELECT * "
      + " FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a "
      + " ,TABLE(a.histogram) hg "
      + " ,label_view l "
      + " WHERE hg.attribute_name = l.col AND hg.bin_id = l.bin"
      + " order by " + "hist_attribute_name" + ", "
                     + hist_bin_id + " ";

    /**
     * O-Cluster categorical decode query, complete on its own; {0} is the categorical bin table.
     * It matches the model's bin label to the bin table's bin column and shows the stored val
     * instead, falling back to the model label when val is NULL; rows are ordered by label, then
     * bin id.
     */
    private static String QRY_DECODE_CLUSTER_HISTOGRAM_OC_CAT = " WITH label_view as "
      + "( SELECT col, bin, val FROM {0} ) "
      + "SELECT  "
      + "hg.attribute_name               " + "hist_attribute_name" + ", "
      + "hg.bin_id                       " + hist_bin_id + ", "
      + "hg.lower_bound                  " + hist_lower_bound + ", "
      + "hg.upper_bound                  " + hist_upper_bound + ", "
      + " NVL( val, "
      + "                      hg.label) " + hist_label + ", "
      + "hg.count                        " + hist_frequency + " "
      + " FROM (SELECT * "
      + " FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a "
      + " ,TABLE(a.histogram) hg  "
      + " ,label_view l "
      + " WHERE hg.attribute_name = l.col AND hg.label = l.bin "
      + " ORDER BY hg.label, " + hist_bin_id + " ";


    /**
     * Transform applied to the build data; its type decides which histogram query getStatistics
     * uses and which table the decode queries read.
     */
    private OraTransformation m_buildTransform;
    /**
     * Cache of built statistics; getStatistics(ODMrComplexAttributeName) reads it by the complex
     * name's toString, and addAttributeStatistics writes it under whatever key it is given.
     */
    private Hashtable m_attrStatisticsMap = new Hashtable();
    private ModelSignature m_modelSignature;
    private int m_clusterId;
    private String m_modelName;
    private ODMrOraClusteringModel m_model;
    /**
     * Names of columns present in the numerical bin table, filled on first use by
     * isNumericallyBinned; null means not yet loaded, or the table gave no rows, or the load
     * failed.
     */
    private Hashtable m_numAttributeMap;
    /**
     * Names of columns present in the categorical bin table, with the same null meaning as the
     * numerical map.
     */
    private Hashtable m_catAttributeMap;
    /**
     * Signature attributes keyed by name, filled by getAttributes the first time getAttribute
     * finds the map empty.
     */
    private TreeMap m_signMap = new TreeMap();

    /**
     * Only keeps the references needed for later queries; nothing is read from the database until
     * statistics are requested.
     */
    public ODMrOraAttributeStatisticsSet( OraConnection conn,
                                          ODMrOraClusteringModel model,
                                          ModelSignature sign,
                                          String modelName,
                                          int clusterId,
                                          OraTransformation buildTransform)
    {
        super(conn, null );
        m_modelSignature = sign;
        m_modelName = modelName;
        m_clusterId = clusterId;
        m_buildTransform = buildTransform;
        m_model = model;
    }

    /**
     * Reports whether attrName has a row in the categorical bin table. The first call loads the
     * whole distinct column list; while that load returns null the field stays null, so each call
     * queries again.
     */
    private boolean isCategoricallyBinned(Connection sqlConn, String attrName) {
    	if (m_catAttributeMap!=null) {
    		return (null!=m_catAttributeMap.get(attrName));
    	}
    	m_catAttributeMap = isBinned( sqlConn, attrName, false );
        if (m_catAttributeMap==null) return false;
    	return (null!=m_catAttributeMap.get(attrName));
    }
    /**
     * Numerical counterpart of isCategoricallyBinned, with the same lazy loading and re-query on a
     * null load.
     */
    private boolean isNumericallyBinned(Connection sqlConn, String attrName) {
    	if (m_numAttributeMap!=null) {
    		return (null!=m_numAttributeMap.get(attrName));
    	}
        m_numAttributeMap = isBinned( sqlConn, attrName, true );
        if (m_numAttributeMap==null) return false;
        return (null!=m_numAttributeMap.get(attrName));
    }

    /**
     * Returns a map of every distinct COL value in the numerical (bNumeric true) or categorical
     * bin table, mapping each name to itself, or null when there are no rows or the query fails.
     * attrName does not narrow the query; the whole set is loaded so later checks are answered
     * from the map.
     */
    private Hashtable isBinned( Connection sqlConn, String attrName, boolean bNumeric ) {
        Hashtable attrMap = null;
        String qry="SELECT distinct COL FROM " + getXformTableName(bNumeric);
        Statement statement=null;
        ResultSet resultSet=null;

        try {
            statement = sqlConn.createStatement();
            resultSet = statement.executeQuery(qry);
            while (resultSet.next()) {
                String name = resultSet.getString(1);
                if (attrMap==null) {
                    attrMap = new Hashtable();
                }
                attrMap.put(name, name);
            }
        }catch( Exception ex ){
            System.out.println(ex);
            // On failure any partly filled map is discarded, so callers see null rather than an
            // incomplete list.
            if (attrMap!=null) {
                attrMap.clear();
                attrMap=null;
            }
        } finally{
              // Close errors are ignored; if createStatement failed, resultSet is still null and
              // the resulting exception is absorbed by the same catch.
              try { resultSet.close(); statement.close(); }catch (Exception e){};
        }
        return attrMap;
    }

    /**
     * Name-only lookup always returns null; statistics in this class are only built by the
     * ODMrComplexAttributeName overload, which can carry a sub-attribute name.
     */
    public UnivariateStatistics getStatistics(String s) throws JDMException
    {
        return null;

    }

    /**
     * Builds, caches and returns the histogram statistics for one attribute in cluster
     * m_clusterId. Returns null when the query yields no rows or a SQLException occurs. The result
     * is stored through addAttributeStatistics under the plain attribute name.
     */
    public UnivariateStatistics getStatistics(ODMrComplexAttributeName complexAttrName) throws JDMException
    {
        String attrName = complexAttrName.getAttributeName();
        boolean bIsBinnedAttribute=false;
        // First check the cache before going to DB
        UnivariateStatistics stats = (UnivariateStatistics)m_attrStatisticsMap.get(complexAttrName.toString());
        if ( stats!=null ) {
            return stats;
        }
        Vector vecHistPoints = new Vector();




        // The version flag selects the query variant in m_model.getQuery and whether a seventh
        // parameter is bound below.
        boolean bIs102 = getConnection().is102();
        Connection sqlConn = getDatabaseConnection();

        // The signature's attribute type later decides between intervals and categories.
        SignatureAttribute signatureAttr = m_modelSignature.getAttribute(attrName);
        AttributeType attrType = signatureAttr.getAttributeType();

        // setup query string
        String qry="";
        // With no transform, or when the attribute is not found in a bin table, the plain model
        // query is used. A normalized k-means attribute with a nonzero SCALE, or an attribute
        // listed in a bin table, uses a decode query, so bins come back in original units or with
        // bin-table labels.
        if (m_buildTransform != null) {
            if (m_buildTransform instanceof OraNormalizeTransform ) {
                Double scale = getScale( sqlConn, attrName );
                // A missing or zero scale, or a non-k-means model, keeps the plain query;
                // normalized O-Cluster data is never decoded here.
                if( scale!=null && scale.doubleValue()!=0
                    && m_model.getMiningAlgorithm().equals( MiningAlgorithm.kMeans ) ) {
                    qry = getHistogramQueryDecode( QRY_CLUSTER_HISTOGRAM_ATTRIBUTE , null, true);
                } else {
                    qry = m_model.getQuery(QRY_CLUSTER_HISTOGRAM_ATTRIBUTE, ORDER_BY_ID, bIs102);
                }
            }
            else if (m_buildTransform instanceof OraBinningTransform ) {
                    // The numerical bin table is checked first, so a column listed in both tables
                    // is decoded as numeric. bIsBinnedAttribute then makes the result a category
                    // set built from labels, even for numerical attributes.
                    if ( isNumericallyBinned( sqlConn, attrName ) ) {
                        qry = getHistogramQueryDecode( QRY_CLUSTER_HISTOGRAM_ATTRIBUTE , null, true);
                        bIsBinnedAttribute=true;
                    }
                    else if ( isCategoricallyBinned(sqlConn, attrName)) {
                        qry = getHistogramQueryDecode( QRY_CLUSTER_HISTOGRAM_ATTRIBUTE , null, false);
                        bIsBinnedAttribute=true;
                    }
                    else {
                      qry =  m_model.getQuery(QRY_CLUSTER_HISTOGRAM_ATTRIBUTE, ORDER_BY_ID, bIs102);
                    }
            }
            else {
                throw new JDMException(); // "Invalid transform applied to clustering model bld data"
            }
        }
        else {
            qry =  m_model.getQuery(QRY_CLUSTER_HISTOGRAM_ATTRIBUTE, ORDER_BY_ID, bIs102);
        }
        // K-Means queries on non-10.2 databases take an extra sub-attribute name parameter
        boolean bIsKMeans = (true==m_model.getMiningAlgorithm().equals( MiningAlgorithm.kMeans ));

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        int index=1;
        try
        {
            // Positional parameters are the model name, cluster id and attribute name, then the
            // fixed values 0, 1 and 0, filling the six markers of get_model_details_km or
            // get_model_details_oc.
            statement = sqlConn.prepareStatement(qry);
            statement.setString(index++, m_modelName);
            statement.setInt(index++, m_clusterId);
            statement.setString(index++, attrName);
            statement.setInt(index++, 0);
            statement.setInt(index++, 1);
            statement.setInt(index++, 0);
            if (!bIs102 && bIsKMeans) {
                // When there is no sub-name the seventh marker is still bound, as a VARCHAR NULL.
                if (complexAttrName.getAttributeSubName()!=null) {
                    statement.setString(index, complexAttrName.getAttributeSubName());
                } else {
                    statement.setNull( index, Types.VARCHAR );
                }
            }
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                int histPointId = resultSet.getInt(hist_bin_id);
                // Each bound is read as a primitive and then checked with wasNull, so a NULL bound
                // becomes a null Double here rather than 0.0.
                double tempHistLowerBound = resultSet.getDouble( hist_lower_bound );
                Double histLowerBound = resultSet.wasNull() ? null : new Double(tempHistLowerBound);
                double tempHistUpperBound = resultSet.getDouble( hist_upper_bound );
                Double histUpperBound = resultSet.wasNull() ? null : new Double(tempHistUpperBound);
                String histLabel = resultSet.getString(hist_label);
                double histFreq = resultSet.getDouble(hist_frequency);
                HistogramPoint histPoint = new HistogramPoint( histPointId,
                                                               histLowerBound,
                                                               histUpperBound,
                                                               histLabel,
                                                               histFreq );
                vecHistPoints.add( histPoint );
            }
            // now check if vecHistPoints is empty
            if(vecHistPoints.isEmpty())
            {
                return stats;
            }
            int vecSize = vecHistPoints.size();
            // freqs[i] is filled in row order, matching the i-th interval or the i-th category
            // added below.
            double[] freqs = new double[ vecSize ] ;

            // Unbinned numerical attributes become closed intervals; everything else, including
            // binned numerical attributes, becomes categories named by the row label.
            if ( attrType.equals(AttributeType.numerical) && !bIsBinnedAttribute ) {
                OraInterval [] bins = new OraInterval[vecSize];
                for (int count=0; count < vecSize; count++ )
                {
                    HistogramPoint histPoint = (HistogramPoint)vecHistPoints.elementAt(count);

                    // A null bound is replaced by 0; for example, a row with a NULL lower bound
                    // and upper bound 5 becomes the interval [0, 5].
                    bins[count] = new OraInterval(getConnection(),
                                                  histPoint.dLowerBound!=null ? histPoint.dLowerBound.doubleValue() : 0,
                                                  histPoint.dUpperBound!=null ? histPoint.dUpperBound.doubleValue() : 0,
                                                  IntervalClosure.closedClosed);

                    freqs[count] = histPoint.value;
                }
                stats = new ODMrOraUnivariateStatistics(getConnection(),
                                                        attrName,
                                                        signatureAttr,
                                                        bins,
                                                        freqs,
                                                        bIsBinnedAttribute);
            }
            else {
                OraCategorySet catSet = new OraCategorySet(getConnection(),
                                                           signatureAttr.getDataType());
                for (int count=0; count < vecSize; count++ ) {
                    HistogramPoint histPoint = (HistogramPoint)vecHistPoints.elementAt(count);
                    // Categories are added as valid in row order, so the query's ordering (bin id,
                    // or label for the O-Cluster categorical decode) sets the category order.
                    catSet.addCategory( histPoint.label, CategoryProperty.valid );
                    freqs[count] = histPoint.value;
                }

                stats = new ODMrOraUnivariateStatistics(getConnection(),
                                                        attrName,
                                                        signatureAttr,
                                                        catSet,
                                                        freqs,
                                                        bIsBinnedAttribute);
            }
            if (stats!=null) {
                addAttributeStatistics( attrName, stats );
            }
        }// end try
        catch(SQLException ex)
        {
            // SQLExceptions are printed and swallowed, and the method then returns null because
            // stats is only assigned after all rows are read. JDMExceptions from building
            // intervals or categories propagate to the caller.
            System.out.println(ex);
            ex.printStackTrace();
        }
        finally {
            try { if (resultSet!=null) resultSet.close(); } catch (SQLException ignoredEx) { }
            try { if (statement!=null) statement.close(); } catch (SQLException ignoredEx) { }
        }
        return stats;
    }



    public void addAttributeStatistics(String attrName, UnivariateStatistics stats) {
        m_attrStatisticsMap.put( attrName , stats );
    }

    /**
     * One histogram row: bin id, bounds (null when the column was NULL), label, and the count used
     * as frequency.
     */
    class HistogramPoint  {
        int binId;
        Double dLowerBound;
        Double dUpperBound;
        String label;
        double value;

        HistogramPoint( int binId, Double dLowerBound, Double dUpperBound, String label, double value )  {
            this.binId=binId;
            this.dLowerBound = dLowerBound;
            this.dUpperBound = dUpperBound;
            this.label = label;
            this.value = value;
        }
    }


    /**
     * Returns the decode query for the current model. For k-means with a non-Euclidean distance it
     * falls back to m_model.getQuery(s1, orderBy, ...). bNumeric picks the numerical or
     * categorical O-Cluster form; the k-means form ignores it.
     */
    private String getHistogramQueryDecode( String s1, String orderBy, boolean bNumeric ) {

        boolean bIs102 = getConnection().is102();
        String qry = null;

        MiningAlgorithm mAlg = m_model.getMiningAlgorithm();
        // The precision preference only affects the O-Cluster numeric path. When it is set, the
        // rounded decode view is formatted with the chosen number of significant digits; for
        // example, a degree of 3 fills its {0} with "3". Otherwise the unrounded view is used.
        UserPreferences pref = UserPreferences.getInstance();
        boolean rounding= false;
        int sigDig = 4;
        if (pref.getClusterDetailsPrecisionOption()) {
            rounding=true;
            sigDig = pref.getClusterDetailsPrecisionDegree();
        }

        // k-means
        if (true == mAlg.equals(MiningAlgorithm.kMeans)) {
            // don't do decodes for proximity f(x) not fixed to "eucledian"
            if (!isEucledian()) {
                return m_model.getQuery(s1, orderBy, bIs102);
            }

            // {0} becomes the normalization definition table, whose shift and scale map each bound
            // back to original units with value*scale+shift. For example, a normalized lower bound
            // 0.5 with scale 10 and shift 20 is reported as 25.
            String tmpl = DecodeHistogramKmeans.getDecodeHistogramKmeans(bIs102);
            qry = MessageFormat.format(tmpl,
                                       new String[]{getNormTableName()});


        } else { // O-Cluster
            if(rounding) {
                // The categorical O-Cluster query carries its own WITH clause, so it gets an empty
                // prefix; only the numeric tail needs a decode view in front of it.
                qry = (bNumeric ? MessageFormat.format(ODMrOraClusteringModel.DECODE_VIEW_ROUNDED,
                                                       new String[]{String.valueOf(sigDig)} )
                        : "");

                qry = qry +  MessageFormat.format(bNumeric ? QRY_DECODE_CLUSTER_HISTOGRAM_OC_NUM :
                                                  QRY_DECODE_CLUSTER_HISTOGRAM_OC_CAT,
                                                  new String[]{getXformTableName(bNumeric)});
            } else {
                qry = (bNumeric ? ODMrOraClusteringModel.DECODE_VIEW : "");

                qry = qry +  MessageFormat.format(bNumeric ? QRY_DECODE_CLUSTER_HISTOGRAM_OC_NUM :
                                                  QRY_DECODE_CLUSTER_HISTOGRAM_OC_CAT,
                                                  new String[]{getXformTableName(bNumeric)});

            }

        }
        return qry;
    }

    /**
     * True only when the build settings carry OraKMeansSettings with the Euclidean distance
     * function; any other settings type or distance gives false, which makes
     * getHistogramQueryDecode skip decoding.
     */
    private boolean isEucledian() {

        Object alg = null;
        ClusteringSettings cs = (ClusteringSettings)m_model.getBuildSettings();
        AlgorithmSettings algS = cs.getAlgorithmSettings();
        if ( algS instanceof OraKMeansSettings &&
             ((OraKMeansSettings)algS).getDistanceFunction().equals(ClusteringDistanceFunction.euclidean) ) {
            return true;
        }
        return false;
    }

    /**
     * Normalization table for the k-means decode, or "" when the build transform is not a
     * normalization.
     */
    private String getNormTableName() {
        if (m_buildTransform instanceof OraNormalizeTransform)  {
            return ((OraNormalizeTransform)m_buildTransform).getNormalizationDefinitionTable();
        }
        return "";
    }
    /**
     * Numerical or categorical bin table name, or "" when the build transform is not binning;
     * isBinned and the O-Cluster decode queries insert it directly into their SQL.
     */
    private String getXformTableName( boolean bNumerical ) {
        if (false == m_buildTransform instanceof OraBinningTransform) {
            return "";
        }
        return bNumerical ? ((OraBinningTransform)m_buildTransform).getNumericalBinTable() :
            ((OraBinningTransform)m_buildTransform).getCategoricalBinTable();
    }

    /**
     * Reads SCALE for attrName from the normalization definition table, matching COL against the
     * upper-cased name. Returns the first row's value as a Double, or null when there is no row,
     * the value is NULL, or any exception occurs (it is printed). The cast requires
     * m_buildTransform to be an OraNormalizeTransform, which getStatistics checks before calling.
     */
    public Double getScale( Connection sqlConn, String attrName ) throws JDMException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        BigDecimal scale = null;

        try {
            statement = sqlConn.prepareCall("select SCALE from "
                                            +  ((OraNormalizeTransform)m_buildTransform).getNormalizationDefinitionTable()
                                            + " where COL = ?");
            statement.setString(1, attrName.toUpperCase());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                scale = resultSet.getBigDecimal(1);
            }
        } catch( Exception ex ){
            ex.printStackTrace();
        } finally{
            try { if (resultSet!=null) resultSet.close(); } catch (SQLException ignoredEx) { }
            try { if (statement!=null) statement.close(); } catch (SQLException ignoredEx) { }
        }

        return scale!=null ? new Double(scale.doubleValue()) : null;
    }



    /**
     * Returns the signature attribute for attrName, loading m_signMap first when it is empty; if
     * loading leaves it empty, every call queries again.
     */
    private SignatureAttribute getAttribute(String attrName) throws JDMException {
        if (m_signMap.isEmpty()) {
            getAttributes();
        }
        return (SignatureAttribute)m_signMap.get( attrName );

    }
    /**
     * Loads every attribute of m_modelName, ordered by name, and maps each name to an
     * OraClusteringSignatureAttribute. Both its attribute type and data type come from
     * OraPLSQLMappings applied to the same attribute_type string.
     */
    private void getAttributes() {
        Connection sqlConn = getDatabaseConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        int index=1;
        try
        {
            statement = sqlConn.prepareStatement(QRY_MODEL_SIGNATURE);
            statement.setString(index++, m_modelName);
            resultSet = statement.executeQuery();

            while (resultSet.next()) {

                String sAttrName = resultSet.getString(attribute_name);
                String sAttrType = resultSet.getString(attribute_type);

                SignatureAttribute signatureAttr = new OraClusteringSignatureAttribute(getConnection(),
                                                                                       sAttrName,
                                                                                       OraPLSQLMappings.getAttributeType(sAttrType),
                                                                                       OraPLSQLMappings.getAttributeDataType(sAttrType),
                                                                                       m_model.getMiningAlgorithm() );
                m_signMap.put(signatureAttr.getName(), signatureAttr);
            }
        } catch( Exception ex ){
            getConnection().createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, ex,
                                                   "3517", new Object[] {m_modelName});
        } finally{
            try { if (resultSet!=null) resultSet.close(); } catch (SQLException ignoredEx) { }
            try { if (statement!=null) statement.close(); } catch (SQLException ignoredEx) { }
        }
    }

    /**
     * No timestamp is tracked, so this is always null.
     */
    public java.util.Date getStatisticsTimestamp()
    {
        return null;
    }

    /**
     * Every capability is reported as supported, whatever is passed.
     */
    public boolean supportsCapabiltiy(AttributeStatisticsSetCapability attributeStatisticsSetCapability) throws JDMException
    {
        return true;
    }

    /**
     * The case count is not tracked and is always 0.
     */
    public long getNumberOfCases()
    {
        return 0;
    }

    /**
     * Returns a new Vector of the statistics cached so far, that is, only those built by
     * getStatistics or added through addAttributeStatistics. The order follows Hashtable
     * enumeration and is not fixed.
     */
    public Collection getStatistics() throws JDMException
    {
        Vector stats = new Vector();
        Enumeration enume = m_attrStatisticsMap.elements();
        while( enume.hasMoreElements() ) {
            stats.add( enume.nextElement() );
        }
        return stats;
    }

    /**
     * Signature query used by getAttributes; its single marker is the model name, and the two
     * aliases below are the column names read back.
     */
    private static String QRY_MODEL_SIGNATURE =
        "SELECT attribute_name, attribute_type " +
        " FROM USER_MINING_MODEL_ATTRIBUTES " +
        "WHERE MODEL_NAME = ? ORDER BY ATTRIBUTE_NAME ASC";
    private static final String attribute_name = "attribute_name";
    private static final String attribute_type = "attribute_type";


    /**
     * Holds the two k-means decode templates. getDecodeHistogramKmeans picks the six-marker form
     * when is102 is true and the seven-marker 11g form otherwise, matching the extra sub-name
     * binding in getStatistics.
     */
    private static class DecodeHistogramKmeans {
        /**
         * The outer join (+) keeps histogram rows whose attribute has no row in the normalization
         * table; for those rows scale and shift are NULL, so the converted bounds come out NULL.
         * The label joins the converted lower and upper bounds in scientific notation, separated
         * by a colon; the tripled quotes become single quotes once MessageFormat formats the
         * template.
         */
        private static String _QRY_DECODE_CLUSTER_HISTOGRAM_KM = "WITH label_view as "
            + " (  SELECT col, shift, scale "
            + "    FROM {0} ) "
            + "SELECT  "
            + "hg.attribute_name                " + "hist_attribute_name" + ", "
            + "hg.bin_id                        " + hist_bin_id + ", "
            + "(hg.lower_bound*l.scale)+l.shift " + hist_lower_bound + ","
            + "(hg.upper_bound*l.scale)+l.shift " + hist_upper_bound + ","
            + "(TO_NCHAR( ((hg.lower_bound*l.scale)+l.shift), '''9.99EEEE''' ) || ''':''' || "
            + "TO_NCHAR( ((hg.upper_bound*l.scale)+l.shift), '''9.99EEEE''' ) )" + hist_label + ", "
            + " hg.count                        " + hist_frequency + " "
            + " FROM (SELECT * "
            + "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?))) a  "
            + " ,TABLE(a.histogram) hg "
            + " ,label_view l "
            + " WHERE hg.attribute_name = l.col (+)  "
            + " ORDER by " + hist_bin_id;
        private static String _QRY_DECODE_CLUSTER_HISTOGRAM_KM_11G = "WITH label_view as "
            + "  (  SELECT col, shift, scale "
            + "     FROM {0} ) "
            + " SELECT  "
            + " hg.attribute_name               " + "hist_attribute_name" + ", "
            + " hg.bin_id                       " + hist_bin_id + ", "
            + " (hg.lower_bound*l.scale)+l.shift " + hist_lower_bound + ","
            + " (hg.upper_bound*l.scale)+l.shift " + hist_upper_bound + ","
            + " (TO_NCHAR( ((hg.lower_bound*l.scale)+l.shift), '''9.99EEEE''' ) || ''':''' || TO_NCHAR( ((hg.upper_bound*l.scale)+l.shift), '''9.99EEEE''' ) )"
            + hist_label + ", "
            + " hg.count                        " + hist_frequency + " "
            + " FROM (SELECT * "
            + "  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?, ?))) a  "
            + " ,TABLE(a.histogram) hg "
            + " ,label_view l "
            + "  WHERE hg.attribute_name = l.col (+)  "
            + " ORDER by " + hist_bin_id;

        private static String getDecodeHistogramKmeans(boolean bIs102) {
            return  ( bIs102 ? _QRY_DECODE_CLUSTER_HISTOGRAM_KM :
                      _QRY_DECODE_CLUSTER_HISTOGRAM_KM_11G );
        }
    }
}
