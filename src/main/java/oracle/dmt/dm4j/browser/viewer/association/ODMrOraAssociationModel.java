/*
 * Serves an association model's rules, frequent itemsets, items and summary figures to the browser
 * by running DBMS_DATA_MINING table-function queries against the model name. The public rules
 * methods turn a RulesFilter into positional arguments for get_association_rules. getRulesQuery
 * then picks a query variant based on a binning transform, a lookup (XMAP) table and whether the
 * server is 11g. The private getRules binds the parameters and builds ODMrOraAssociationRule
 * objects row by row. Each query method takes its own connection from DM4JConnectionManager and
 * closes it in a finally block. Items, itemsets, rules, the maximum rule length and the
 * transparency-table map are kept in fields once loaded, so later calls reuse them without
 * querying again.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.SortOrder;
import javax.datamining.association.AssociationModel;
import javax.datamining.association.RuleComponentOption;
import javax.datamining.association.RuleProperty;
import javax.datamining.association.RulesFilter;
import javax.datamining.base.ModelDetail;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;

public class ODMrOraAssociationModel extends OraModel implements AssociationModel {

    /**
     * Cache of ODMrOraItemset objects for all frequent itemsets. It is filled once by the private
     * getItemsets and tested with isEmpty, so it must never be null.
     */
    private Vector m_itemsets=null;
    /**
     * Cache of the unfiltered rules built by getRules(); it stays null until that method first
     * runs.
     */
    private Collection m_rules=null;
    /**
     * Set to true once getRulesQuery has built the unbinning variant of the rules query for a
     * model with a binning transform.
     */
    private boolean m_isUnbinning=false;
    /**
     * Largest rule length, loaded lazily by getMaxRuleLength. It stays null while the model has no
     * rules or the query failed, so the query is retried on the next call.
     */
    private Integer m_maxRuleLength=null;
    /**
     * Distinct item strings of the frequent itemsets, cached by getItems after the first query.
     */
    private HashSet m_items=null;
    /**
     * Count of frequent itemsets from the last call to getNumberOfItemsets; it is overwritten on
     * each call and set to 0 on failure.
     */
    private int m_numberOfItemsets=0;
    /**
     * Confidence and support bounds read by loadSupportConfidence as the database returns them.
     * The public confidence getters multiply them by 100.
     */
    private double m_minConfidence=0.0;
    private double m_maxConfidence=0.0;
    private double m_minSupport=0;
    private double m_maxSupport=0;
    /**
     * Transparency tables of the model, filled once by getLookupTable. Only the entry under "XMAP"
     * is read in this class.
     */
    private Hashtable m_htTransparencyTables=null;

    /**
     * Counts frequent itemsets; the single bind parameter is the model name.
     */
    private static String QRY_AR_NUM_ITEMSETS =
            "SELECT count(*) number_of_itemsets " +
            "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) )";

    /**
     * Returns one row per item of each itemset. Ordering by support and then itemset_id keeps all
     * rows of one itemset next to each other, which the private getItemsets relies on when it
     * counts rows per itemset.
     */
    private static String QRY_AR_GET_ITEMSETS =
            "SELECT t.itemset_id itemset_id, t.support support, " +
            "t.number_of_items itemset_size, i.column_value item " +
            "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) ) t, " +
            "TABLE(t.items) i " +
            "ORDER BY support desc, itemset_id asc, column_value asc, number_of_items asc ";

    /**
     * Column list for the plain rules query. Joining antecedent and consequent nested tables
     * yields one row per antecedent item and consequent item pair of each rule, all carrying the
     * same rule_id.
     */
    private static String QRY_AR_GET_ALL_RULES_START =
            "SELECT t.rule_id rule_id, " +
            "t.rule_support rule_support, " +
            "t.rule_confidence rule_confidence, " +
            "ante.attribute_name ante_attr, " +
            "ante.conditional_operator ante_op, " +
            "NVL(ante.attribute_str_value , ante.attribute_num_value ) ante_val, " +
            "cons.attribute_name cons_attr, " +
            "cons.conditional_operator cons_op, " +
            "NVL(cons.attribute_str_value, cons.attribute_num_value) cons_val, " +
            "ante.attribute_support ante_support, " +
            "cons.attribute_support cons_support, " +
            "ante.attribute_confidence ante_conf, " +
            "cons.attribute_confidence cons_conf, " +
            "t.number_of_items rule_length ";

    /**
     * Same columns as the plain start, but on 11g each attribute is shown as name and subname
     * joined by a dot, e.g. name BASKET with subname MILK gives BASKET.MILK.
     */
    private static String QRY_AR_GET_ALL_RULES_START_11G =
            "SELECT t.rule_id rule_id, " +
            "t.rule_support rule_support, " +
            "t.rule_confidence rule_confidence, " +
            "concat(ante.attribute_name,concat('.',ante.attribute_subname)) ante_attr, "+            // 11g Change
            "ante.conditional_operator ante_op, " +
            "NVL(ante.attribute_str_value , ante.attribute_num_value ) ante_val, " +
            "concat(cons.attribute_name,concat('.',cons.attribute_subname)) cons_attr, " +            // 11g Change
            "cons.conditional_operator cons_op, " +
            "NVL(cons.attribute_str_value, cons.attribute_num_value) cons_val, " +
            "ante.attribute_support ante_support, " +
            "cons.attribute_support cons_support, " +
            "ante.attribute_confidence ante_conf, " +
            "cons.attribute_confidence cons_conf, " +
            "t.number_of_items rule_length ";

    /**
     * FROM clause that completes either start string. {0} is replaced by the argument list built
     * from the filter, e.g. "?" for the model name alone.
     */
    private static String QRY_AR_GET_ALL_RULES_END =
            "FROM TABLE( dbms_data_mining.get_association_rules({0}) ) t, " +
            "TABLE(t.antecedent) ante, " +
            "TABLE(t.consequent) cons ";


    /**
     * Rules query that outer-joins the lookup table {1} on attribute_name. Each attribute is shown
     * by its lookup value, or by the key when the value is null; because of the outer join,
     * attributes without a lookup row are still returned.
     */
    private static String QRY_AR_GET_ALL_RULES_WITH_LOOKUP =
            "SELECT t.rule_id rule_id, " +
            "t.rule_support rule_support, " +
            "t.rule_confidence rule_confidence, " +
            "NVL(ante_lookup." +ActivityUtils.LOOKUP_VIEW_VALUE+" , ante_lookup." +ActivityUtils.LOOKUP_VIEW_KEY+") ante_attr, " +
            "ante.conditional_operator ante_op, " +
            "NVL(ante.attribute_str_value , ante.attribute_num_value ) ante_val, " +
            "NVL(cons_lookup." +ActivityUtils.LOOKUP_VIEW_VALUE+", cons_lookup." +ActivityUtils.LOOKUP_VIEW_KEY+") cons_attr, " +
            "cons.conditional_operator cons_op, " +
            "NVL(cons.attribute_str_value, cons.attribute_num_value) cons_val, " +
            "ante.attribute_support ante_support, " +
            "cons.attribute_support cons_support, " +
            "ante.attribute_confidence ante_conf, " +
            "cons.attribute_confidence cons_conf, " +
            "t.number_of_items rule_length " +
            "FROM TABLE( dbms_data_mining.get_association_rules({0}) ) t, " +
            "TABLE(t.antecedent) ante, " +
            "TABLE(t.consequent) cons, " +
            "{1} ante_lookup,  " +
            "{1} cons_lookup " +
            "where " +
            "ante_lookup." + ActivityUtils.LOOKUP_VIEW_KEY +"(+) = ante.attribute_name " +
            "and " +
            "cons_lookup." + ActivityUtils.LOOKUP_VIEW_KEY +"(+) = cons.attribute_name ";

    /**
     * 11g lookup variant: the lookup key is joined to attribute_subname instead of attribute_name,
     * because on 11g the item identity sits in the subname.
     */
    private static String QRY_AR_GET_ALL_RULES_WITH_LOOKUP_11G =
    		"SELECT t.rule_id rule_id, " +
            "t.rule_support rule_support, " +
            "t.rule_confidence rule_confidence, " +
    		"NVL(ante_lookup." +ActivityUtils.LOOKUP_VIEW_VALUE+" , ante_lookup." +ActivityUtils.LOOKUP_VIEW_KEY+") ante_attr, " +
            "ante.conditional_operator ante_op, " +
            "NVL(ante.attribute_str_value , ante.attribute_num_value ) ante_val, " +
            "NVL(cons_lookup." +ActivityUtils.LOOKUP_VIEW_VALUE+", cons_lookup." +ActivityUtils.LOOKUP_VIEW_KEY+") cons_attr, " +
            "cons.conditional_operator cons_op, " +
            "NVL(cons.attribute_str_value, cons.attribute_num_value) cons_val, " +
            "ante.attribute_support ante_support, " +
            "cons.attribute_support cons_support, " +
            "ante.attribute_confidence ante_conf, " +
            "cons.attribute_confidence cons_conf, " +
            "t.number_of_items rule_length " +
            "FROM TABLE( dbms_data_mining.get_association_rules({0}) ) t, " +
            "TABLE(t.antecedent) ante, " +
            "TABLE(t.consequent) cons, " +
            "{1} ante_lookup,  " +
            "{1} cons_lookup " +
            "where " +
            "ante_lookup." + ActivityUtils.LOOKUP_VIEW_KEY +"(+) = ante.attribute_subname " +
            "and " +
            "cons_lookup." + ActivityUtils.LOOKUP_VIEW_KEY +"(+) = cons.attribute_subname ";

    /**
     * Used for models with a binning transform. label_view ({0}) maps column and bin to a label,
     * and the label replaces the raw bin value of both antecedent and consequent items where one
     * exists. ante_pred gathers antecedent data per rule and is outer-joined to each consequent
     * row. {1} is the argument list.
     */
    private static String QRY_AR_GET_ALL_RULES_WITH_UNBINNING = 
    		"WITH " +
            " label_view as ( {0} )," +
            " rules as ( SELECT * FROM TABLE( dbms_data_mining.get_association_rules({1}) ) ), " +
            " ante_pred as ( " +
            "   SELECT rules.rule_id rule_id, " +
            " rules.rule_support rule_support, " +
            " rules.rule_confidence rule_confidence, " +
            " ante.attribute_name ante_attr, " +
            "  ante.conditional_operator ante_op, " +
            "  NVL( l.label, NVL(ante.attribute_str_value , ante.attribute_num_value )) ante_val, " +
            "  ante.attribute_support ante_support, " +
            " ante.attribute_confidence ante_conf, " +
            " rules.number_of_items rule_length " +
            "   FROM rules, " +
            "   TABLE(rules.antecedent) ante, " +
            "   label_view l " +
            "   WHERE " +
            "   ante.attribute_name = l.col (+) AND " +
            "   (NVL(ANTE.attribute_str_value, ANTE.attribute_num_value) = l.bin (+)) " +
            "   ) " +
            "SELECT ante.*, cons.attribute_name cons_attr, " +
            "   cons.conditional_operator cons_op, " +
            "   NVL( l.label, NVL(cons.attribute_str_value ,cons.attribute_num_value )) cons_val, " +
            "   cons.attribute_support cons_support, " +
            "   cons.attribute_confidence cons_conf " +
            "FROM rules, " +
            "   TABLE(rules.consequent) cons, " +
            "   ANTE_PRED ante, " +
            "   label_view l " +
            " WHERE " +
            "     rules.rule_id=ante.rule_id (+) AND " +
            "   cons.attribute_name = l.col (+) AND " +
            "   (NVL(CONS.attribute_str_value, CONS.attribute_num_value) = l.bin (+) ) ";

    /**
     * Largest antecedent size plus one, e.g. a biggest antecedent of 3 items gives 4. The result
     * is NULL when the model has no rules.
     */
    private static String QRY_AR_GET_MAX_RULE_LENGTH =
            "SELECT max(cardinality(antecedent))+1 max_rule_length " +
            "FROM TABLE( dbms_data_mining.get_association_rules(?) )";

    /**
     * Appended by getRules() so the cached, unfiltered rules come back newest rule_id first.
     */
    private static String ORDER_BY_RULE_ID = "ORDER BY rule_id desc ";

    /**
     * Distinct item values across all frequent itemsets of the model named by the bind parameter.
     */
    private static String QRY_AR_GET_ITEMS =
            "SELECT distinct i.column_value item " +
            "FROM TABLE( dbms_data_mining.get_frequent_itemsets(?) ) t, " +
            "TABLE(t.items) i";

    /**
     * Single-row aggregate of rule confidence and support used by loadSupportConfidence.
     */
    private static String QRY_AR_MODEL_CONSTANTS =
            "SELECT max(rule_confidence) max_confidence, " +
            "min(rule_confidence) min_confidence, " +
            "max(rule_support) max_support, " +
            "min(rule_support) min_support " +
            "FROM TABLE( dbms_data_mining.get_association_rules(?) )";

    /**
     * Maps display values back to lookup keys. {0} is the lookup table name and {1} a
     * comma-separated list of quoted values.
     */
    private static String QRY_GET_KEYS =
            "SELECT KEY FROM {0} " +
            "WHERE VALUE IN ({1})";

    /**
     * Template for one item of the 11g DM_ITEMS list. getKeys11G replaces both placeholders and
     * joins the results with commas.
     */
    private static final String _DM_ITEM = "DM_ITEM('<attribute_name>','<attribute_subname>', null, null )\n";

    /**
     * Registers the model under the association mining function. The itemset vector is created
     * here because the itemset getters call isEmpty on it before any query runs.
     */
    public ODMrOraAssociationModel(final OraConnection connection, final String _name) throws JDMException {
        super(connection, _name, MiningFunction.association);
        m_itemsets = new Vector();
    }

    public ModelDetail getModelDetail() {
        // Always returns null; no model detail is built here.
        return null;
    }

    public int getMaxTransactionSize() {
        // The transaction and absolute-support getters below return fixed zeros and run no query.
        return 0;
    }

    public Double getAverageTransactionSize() {
        return new Double(0);
    }

    public long getNumberOfTransactions() {
        return 0;
    }

    public int getMinAbsoluteSupport() {
        return 0;
    }

    public int getMaxAbsoluteSupport() {
        return 0;
    }

    public Double getMinConfidence() {
        // Confidence comes back as a fraction and is returned as a percentage, e.g. 0.75 becomes
        // 75.0.
        loadSupportConfidence();
        return new Double(m_minConfidence * 100);
    }

    public Double getMaxConfidence() {
        loadSupportConfidence();
        return new Double(m_maxConfidence * 100);
    }

    /**
     * Loads the four confidence and support bounds in one query. Any failure is swallowed, leaving
     * the fields at their previous values (0.0 at first).
     */
    private void loadSupportConfidence() {
        // Loaded values are detected by a positive maximum support. If the query failed or
        // returned a maximum of 0, the query simply runs again on the next call.
        if (m_maxSupport > 0) {
            return;
        }

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = DM4JConnectionManager.getDbConnection();
            // The aggregate always yields one row; when the model has no rules the columns are
            // NULL, and getDouble reads them as 0.
            statement = connection.prepareCall(QRY_AR_MODEL_CONSTANTS);
            statement.setString(1, getName());

            rs = statement.executeQuery();
            if (rs.next()) {
                m_maxConfidence = rs.getDouble("MAX_CONFIDENCE");
                m_minConfidence = rs.getDouble("MIN_CONFIDENCE");
                m_maxSupport = rs.getDouble("MAX_SUPPORT");
                m_minSupport = rs.getDouble("MIN_SUPPORT");
            }
        } catch (Exception e) {
        } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                    }
                }
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (SQLException e) {
                    }
                }
        }
    }
    
    /**
     * 11g form of the filtered rules query. Antecedent and consequent filters become DM_ITEMS
     * lists built by getKeys11G for the attribute named by attributeName. sortCriteria from 0 to 4
     * wraps the query in an outer ORDER BY, and -1 leaves its order alone.
     */
    public Collection getRules11G(final RulesFilter _rf, String attributeName, int sortCriteria, boolean sortAscending)
    		throws JDMException {

        // WARNING: This method sets class member variables. BAAAD!
        // TODO: Look into refactoring this so it doesn't.

        if (_rf == null) {
            throw new JDMException();
        }

        // Get filter conditions for MaxNumberOfRules, Confidence, Support, Min Length, Max Length, and orderingConditions
        final int numOfRules = _rf.getMaxNumberOfRules();
        // Only minimum confidence and support go to the server; the maximums are applied row by
        // row in the private getRules.
        final Double minConfidence = _rf.getMinValue(RuleProperty.confidence);
        final Double minSupport = _rf.getMinValue(RuleProperty.support);
        final Double minLength = _rf.getMinValue(RuleProperty.length);
        final Double maxLength = _rf.getMaxValue(RuleProperty.length);
        final RuleProperty[] orderingConditions = _rf.getOrderingConditions();

        // Build the ordering conditions string. e.g. "DMSYS.ORA_MINING_VARCHAR2_NT('RULE_SUPPORT DESC', 'RULE_CONFIDENCE DESC')"
        String orderingConditionsString = "null";
        // Each ordering property becomes one quoted element such as 'RULE_SUPPORT DESC'. The
        // elements are joined by commas inside a DMSYS.ORA_MINING_VARCHAR2_NT constructor. Without
        // ordering conditions the SQL literal null is passed instead.
        if (orderingConditions != null) {
            String orderString = "";
            for (int i = 0; i < orderingConditions.length; i++) {
                // The sort order is read per property from the filter; any order other than
                // ascending is written as DESC.
                SortOrder sortOrder = _rf.getOrderingCondition(orderingConditions[i]);
                if (i > 0) {
                    orderString = orderString + ", ";
                }
                if (orderingConditions[i].equals(RuleProperty.support)) {
                    orderString = orderString + "'RULE_SUPPORT ";
                } else if (orderingConditions[i].equals(RuleProperty.confidence)) {
                    orderString = orderString + "'RULE_CONFIDENCE ";
                } else if (orderingConditions[i].equals(RuleProperty.length)) {
                    orderString = orderString + "'NUMBER_OF_ITEMS ";
                }
                if (sortOrder.equals(SortOrder.ascending)) {
                    orderString = orderString + "ASC'";
                } else {
                    orderString = orderString + "DESC'";
                }
            }
            orderingConditionsString = "DMSYS.ORA_MINING_VARCHAR2_NT(" + orderString + ")";
        }

        // Get the Rule Components of both Ante and Consequent
        final Object[] anteRulesOptions = _rf.getItems(RuleComponentOption.antecedent, true);
        final Object[] consRulesOptions = _rf.getItems(RuleComponentOption.consequent, true);

        String anteString = "null";
        if ((anteRulesOptions != null) && (anteRulesOptions.length > 0)) {
            // On 11g the items are passed as DM_ITEMS objects rather than a string list, so
            // getKeys11G builds the whole constructor, e.g. DM_ITEMS(DM_ITEM('BASKET','MILK',
            // null, null )).
            anteString = getKeys11G(anteRulesOptions, attributeName);
        }

        String consString = "null";
        if ((consRulesOptions != null) && (consRulesOptions.length > 0)) {
            consString = getKeys11G(consRulesOptions, attributeName);
        }

        // The parameter list of the query depends on which filter conditions
        // are set. numberOfParams should match the number of question marks,
        // so that each of them gets a value later on.
        String paramString = "";
        int numberOfParams = 1;  // required for the model name parameter
        // The branches test the latest positional argument that is needed first. Any earlier
        // arguments left unset are still sent as bind parameters and receive NULL in getRules.
        // Example: only a minimum support gives "?,?,null,?,?" with 4 binds: model name, rule
        // count, minimum confidence, minimum support. The third argument is always the literal
        // null.
        if (consRulesOptions != null) {
            numberOfParams = 6; //2+3+1;
            // The same 6 binds are used whenever literal arguments (ordering, antecedent,
            // consequent) follow, because they come after the maximum length position.
            paramString =  "?,?,null,?,?,?,?," + orderingConditionsString + "," + anteString + "," + consString;
        } else if (anteRulesOptions != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?," + orderingConditionsString + "," + anteString;
        } else if (orderingConditions != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?," + orderingConditionsString;
        } else if (maxLength != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?";
        } else if (minLength != null) {
            numberOfParams = 5; //2+1+1+1;
            paramString =  "?,?,null,?,?,?";
        } else if (minSupport != null) {
            numberOfParams = 4; //2+1+1;
            paramString =  "?,?,null,?,?";
        } else if (minConfidence != null) {
            numberOfParams = 3; //2+1;
            paramString =  "?,?,null,?";
        } else if (numOfRules > 0) {
            numberOfParams = 2;
            paramString =  "?,?";
        }

        // Build the basic rules query with those parameters
        final String baseRulesQueryString = getRulesQuery(paramString);

        // If we are being sorted, we need to wrap the above query in an outer query
        StringBuffer rulesQueryBuf = new StringBuffer();
        // Sorting in an outer SELECT lets any of the five result columns be used without changing
        // the inner query. Example: sortCriteria 3 with ascending false adds ORDER BY
        // rule_confidence DESC.
        if (sortCriteria != -1) {
            String orderCriteria = null;
            if (sortCriteria == 0) {
                orderCriteria = "rule_id";
            } else if (sortCriteria == 1) {
                orderCriteria = "ante_attr";
            } else if (sortCriteria == 2) {
                orderCriteria = "cons_attr";
            } else if (sortCriteria == 3) {
                orderCriteria = "rule_confidence";
            } else if (sortCriteria == 4) {
                orderCriteria = "rule_support";
            }

            rulesQueryBuf.append("SELECT * FROM (\n");
            rulesQueryBuf.append(baseRulesQueryString);
            rulesQueryBuf.append("\n) ORDER BY ");
            rulesQueryBuf.append(orderCriteria + " " + (sortAscending ? " ASC " : " DESC "));
        } else {
            rulesQueryBuf.append(baseRulesQueryString);
        }

        // Return our collection of rules
        return getRules(rulesQueryBuf.toString(), _rf, numberOfParams);

    }

    public Collection getRules(final RulesFilter _rf) {
        // Returns null; filtered queries go through the overload that also takes sort arguments.
        return null;
    }

    /**
     * Pre-11g form of the filtered rules query. It matches getRules11G except that item filters
     * are sent as a DMSYS.ORA_MINING_VARCHAR2_NT list of strings built by getKeys. sortCriteria -1
     * keeps the server order.
     */
    public Collection getRules(final RulesFilter _rf, int sortCriteria, boolean sortAscending) throws JDMException {

        // WARNING: This method sets class member variables. BAAAD!
        // TODO: Look into refactoring this so it doesn't.

        if (_rf == null) {
            throw new JDMException();
        }

        // Get filter conditions for MaxNumberOfRules, Confidence, Support, Min Length, Max Length, and orderingConditions
        final int numOfRules = _rf.getMaxNumberOfRules();
        final Double minConfidence = _rf.getMinValue(RuleProperty.confidence);
        final Double minSupport = _rf.getMinValue(RuleProperty.support);
        final Double minLength = _rf.getMinValue(RuleProperty.length);
        final Double maxLength = _rf.getMaxValue(RuleProperty.length);
        final RuleProperty[] orderingConditions = _rf.getOrderingConditions();

        // Build the ordering conditions string. e.g. "DMSYS.ORA_MINING_VARCHAR2_NT('RULE_SUPPORT DESC', 'RULE_CONFIDENCE DESC')"
        String orderingConditionsString = "null";
        // Ordering conditions turn into the constructor text, e.g. support descending then
        // confidence descending gives DMSYS.ORA_MINING_VARCHAR2_NT('RULE_SUPPORT DESC',
        // 'RULE_CONFIDENCE DESC').
        if (orderingConditions != null) {
            String orderString = "";
            for (int i = 0; i < orderingConditions.length; i++) {
                SortOrder sortOrder = _rf.getOrderingCondition(orderingConditions[i]);
                if (i > 0) {
                    orderString = orderString + ", ";
                }
                if (orderingConditions[i].equals(RuleProperty.support)) {
                    orderString = orderString + "'RULE_SUPPORT ";
                } else if (orderingConditions[i].equals(RuleProperty.confidence)) {
                    orderString = orderString + "'RULE_CONFIDENCE ";
                } else if (orderingConditions[i].equals(RuleProperty.length)) {
                    orderString = orderString + "'NUMBER_OF_ITEMS ";
                }
                if (sortOrder.equals(SortOrder.ascending)) {
                    orderString = orderString + "ASC'";
                } else {
                    orderString = orderString + "DESC'";
                }
            }
            orderingConditionsString = "DMSYS.ORA_MINING_VARCHAR2_NT(" + orderString + ")";
        }

        // Get the Rule Components of both Ante and Consequent and turn each of them
        // into a comma separated list of quoted values, e.g. "'ITEM_A', 'ITEM_B'"
        final Object[] anteRulesOptions = _rf.getItems(RuleComponentOption.antecedent, true);
        final Object[] consRulesOptions = _rf.getItems(RuleComponentOption.consequent, true);


        String anteString = "null";
        if ((anteRulesOptions != null) && (anteRulesOptions.length > 0)) {
            // Single quotes are escaped for SQL because the values are inlined into the statement
            // text. Later elements additionally go through processQuotedName and trimDoubleQuotes
            // before being quoted.
            anteString = "'" + DM4JStringUtils.escapeSingleQuotesForSQL(anteRulesOptions[0].toString()) + "'";
            for (int i = 1; i < anteRulesOptions.length; i++) {
                String anteValue = DM4JStringUtils.trimDoubleQuotes(DM4JStringUtils.processQuotedName(DM4JStringUtils.escapeSingleQuotesForSQL(anteRulesOptions[i].toString())));
                anteString = anteString + ", " + "'" + anteValue + "'";
            }
            // getKeys swaps the display values for lookup keys when a lookup table exists and
            // wraps the result in the varchar2 collection constructor.
            anteString = getKeys(anteString);
        }

        String consString = "null";
        if ((consRulesOptions != null) && (consRulesOptions.length > 0)) {
            consString = "'" + DM4JStringUtils.escapeSingleQuotesForSQL(consRulesOptions[0].toString()) + "'";
            for (int i = 1; i < consRulesOptions.length; i++) {
                String consValue = DM4JStringUtils.trimDoubleQuotes(DM4JStringUtils.processQuotedName(DM4JStringUtils.escapeSingleQuotesForSQL(consRulesOptions[i].toString())));
                consString = consString + ", " + "'" + consValue + "'";
            }
            consString = getKeys(consString);
        }


        // The parameter list of the query depends on which filter conditions
        // are set. numberOfParams should match the number of question marks,
        // so that each of them gets a value later on.
        String paramString = "";
        int numberOfParams = 1;  // required for the model name parameter
        // Same argument ladder as in getRules11G: the latest needed argument decides how many
        // positional binds precede it, and inlined literal arguments always follow the 6 binds.
        if (consRulesOptions != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?," + orderingConditionsString + "," + anteString + "," + consString;
        } else if (anteRulesOptions != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?," + orderingConditionsString + "," + anteString;
        } else if (orderingConditions != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?," + orderingConditionsString;
        } else if (maxLength != null) {
            numberOfParams = 6; //2+3+1;
            paramString =  "?,?,null,?,?,?,?";
        } else if (minLength != null) {
            numberOfParams = 5; //2+1+1+1;
            paramString =  "?,?,null,?,?,?";
        } else if (minSupport != null) {
            numberOfParams = 4; //2+1+1;
            paramString =  "?,?,null,?,?";
        } else if (minConfidence != null) {
            numberOfParams = 3; //2+1;
            paramString =  "?,?,null,?";
        } else if (numOfRules > 0) {
            numberOfParams = 2;
            paramString =  "?,?";
        }

        // Build the basic rules query with those parameters
        final String baseRulesQueryString = getRulesQuery(paramString);

        // If we are being sorted, we need to wrap the above query in an outer query
        StringBuffer rulesQueryBuf = new StringBuffer();
        // Codes 0 to 4 select rule_id, ante_attr, cons_attr, rule_confidence and rule_support for
        // the outer ORDER BY; -1 means no outer sort.
        if (sortCriteria != -1) {
            String orderCriteria = null;
            if (sortCriteria == 0) {
            	// rule_id
                orderCriteria = "rule_id";
            } else if (sortCriteria == 1) {
            	// ante_attr
                orderCriteria = "ante_attr";
            } else if (sortCriteria == 2) {
            	// cons_attr
                orderCriteria = "cons_attr";
            } else if (sortCriteria == 3) {
            	// rule_confidence
                orderCriteria = "rule_confidence";
            } else if (sortCriteria == 4) {
            	// rule_support
                orderCriteria = "rule_support";
            }

            rulesQueryBuf.append("SELECT * FROM (\n");
            rulesQueryBuf.append(baseRulesQueryString);
            rulesQueryBuf.append("\n) ORDER BY ");
            rulesQueryBuf.append(orderCriteria + " " + (sortAscending ? " ASC " : " DESC "));
        } else {
            rulesQueryBuf.append(baseRulesQueryString);
        }

        // Return our collection of rules
        return getRules(rulesQueryBuf.toString(), _rf, numberOfParams);
    }


    /*
     * This function checks for the presence of a transparency
     * table and builds up the appropriate query accordingly, then returns it.
     * Returns a complete query, w. replacement params (i.e. substitute for
     * the binning table)
     */
    private String getRulesQuery(String paramList) {
        // Precedence is binning transform first, then lookup table, then the plain query. If
        // building the unbinning clause throws, the trace is printed and null is returned.
        String rulesQueryString = null;

        // The lookup table is looked up even when a binning transform exists, though in that case
        // the result goes unused.
        String xmapName = getLookupTable();
        if (m_buildTransform != null) {
            // the model has a binning transform.
            // In this case we compute the unbinning in order to get
            // the categorical values and the numerical intervals
            try {
                // The unbinning clause built from the categorical and numerical bin tables becomes
                // label_view, which supplies the labels shown in place of bin values.
                OraBinningTransform  trans = (OraBinningTransform)m_buildTransform;
                String numBinTable = trans.getNumericalBinTable();
                String containsTableSQL = OraBinningTransformImpl.getUnbinningClause(
                        trans.getCategoricalBinTable(), numBinTable);
                rulesQueryString = MessageFormat.format(QRY_AR_GET_ALL_RULES_WITH_UNBINNING, new Object[] {
                        containsTableSQL, paramList });
                m_isUnbinning = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (xmapName != null) {
        	
            // The lookup variant depends on the server: 11g joins the lookup key to
            // attribute_subname, older servers to attribute_name.
            rulesQueryString = MessageFormat.format(
            		BrowserFrame.is11Server() ? QRY_AR_GET_ALL_RULES_WITH_LOOKUP_11G : QRY_AR_GET_ALL_RULES_WITH_LOOKUP, 
            		new Object[] {
                    paramList, xmapName });
        } else {
            // No transparency table!
            StringBuffer rulesQueryBuf = new StringBuffer(BrowserFrame.is11Server() ? QRY_AR_GET_ALL_RULES_START_11G : QRY_AR_GET_ALL_RULES_START);
            rulesQueryBuf.append(MessageFormat.format(QRY_AR_GET_ALL_RULES_END, new Object[] { paramList }));
            rulesQueryString = rulesQueryBuf.toString();
        }
        return rulesQueryString;
    }


    /**
     * Runs a rules query and groups its rows into rule objects in the order each rule_id first
     * appears. paramCount says how many of the positional binds to set. Confidence and support
     * limits in the filter are percentages; they are converted to fractions for binding and for
     * the client-side maximum checks.
     */
    private Collection getRules(String rulesQueryString_,
                                final RulesFilter _rf,
                                final int paramCount) throws JDMException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        Vector vrules = new Vector();
        // Maps rule_id to the rule already built, so that later rows for the same rule only add
        // antecedent items.
        Hashtable rulesHash = new Hashtable();

        try {
            connection = DM4JConnectionManager.getDbConnection();

            //  Conditions filtering
            int numOfRules = 0;
            Double maxConfidence = null;
            Double minConfidence = null;
            Double maxSupport = null;
            Double minSupport = null;
            Double maxLength = null;
            Double minLength = null;

            if (_rf != null) {
                numOfRules = _rf.getMaxNumberOfRules();
                maxConfidence = _rf.getMaxValue(RuleProperty.confidence);
                minConfidence = _rf.getMinValue(RuleProperty.confidence);
                maxSupport = _rf.getMaxValue(RuleProperty.support);
                minSupport = _rf.getMinValue(RuleProperty.support);
                maxLength = _rf.getMaxValue(RuleProperty.length);
                minLength = _rf.getMinValue(RuleProperty.length);

            }
            // The server call takes only minimums, so maximum confidence or support below 100 must
            // be checked here. A maximum of 100 or more cannot exclude any rule and skips the
            // checks.
            boolean appliedThreshold = ((maxConfidence != null && maxConfidence < 100) ||
                                        (maxSupport != null && maxSupport < 100));

            statement = connection.prepareStatement(rulesQueryString_);

	         // 	when setting the parameter, we now have to use
	         // an incrementing number, rather than a fixed number, as
	         // the numbers of the question marks changes, depending on
	         // whether or not we have a transparency table, etc.
	         int paramNumber = 1;
	         
	         // set the model name
	         statement.setString(paramNumber++, getName());
	         
	         // do we have a max number of rules to set?
	         if (paramCount >= paramNumber) {
	            // A rule count of 0 means no limit and is bound as SQL NULL.
	            if (numOfRules == 0) {
	            	statement.setNull(paramNumber++, java.sql.Types.NULL);
	            } else {
	            	statement.setInt(paramNumber++, numOfRules);
	            }
	         }
	         
	         // do we have a minimum confidence to set?
	         if (paramCount >= paramNumber) {
	            if (minConfidence == null) {
	            	statement.setNull(paramNumber++, java.sql.Types.NULL);
	            } else {
	            	// Percentages become fractions, e.g. a minimum confidence of 80 binds 0.8.
	            	double nconf = minConfidence / 100.0;
	            	statement.setDouble(paramNumber++, nconf);
	            }
	         }
	         
	         // do we have a minimum support to set?
	         if (paramCount >= paramNumber) {
	            if (minSupport == null) {
	            	statement.setNull(paramNumber++, java.sql.Types.NULL);
	            } else {
	            	
	            	double nsupp = minSupport / 100.0;
	            	statement.setDouble(paramNumber++, nsupp);
	            }
	         }       
	         
	         // do we have a minimum length to set?
	         if (paramCount >= paramNumber) {
	            if (minLength == null) {
	            	statement.setNull(paramNumber++, java.sql.Types.NULL);
	            } else {
	            	// Length bounds are stored as Double in the filter but bound as whole numbers,
	            	// so 2.0 binds 2.
	            	statement.setInt(paramNumber++, minLength.intValue());
	            }
	         }
	         
	         // do we have a max length to set?
	         if (paramCount >= paramNumber) {
	            if (maxLength == null) {
	            	statement.setNull(paramNumber++, java.sql.Types.NULL);
	            } else {
	            	statement.setInt(paramNumber++, maxLength.intValue());
	            }
	         }       
	         
             result = statement.executeQuery();

            Object ruleId = null;
            ODMrOraItemset ante = null;
            int currentRuleId;

            // Each row holds one antecedent item of a rule; the rule itself
            // is created at its first row.
            while (result.next()) {
                ODMrOraAssociationRule rule = null;
                boolean addFlag = false;
                // Rows of one rule repeat the rule-level columns, so support and confidence are
                // read on every row but used only when the rule is first built.
                currentRuleId = result.getInt("rule_id");
                final double support = result.getDouble("rule_support");
                final double confidence = result.getDouble("rule_confidence");

                // The int key is autoboxed to Integer, matching the key used in the put below.
                rule = (ODMrOraAssociationRule)rulesHash.get(currentRuleId);
                if (rule == null) {
                    rule = new ODMrOraAssociationRule(getConnection(), currentRuleId,
                                                   support, confidence);

                    // The consequent is taken only from the first row of a rule; later rows of the
                    // same rule contribute only their antecedent item.
                    final String conAttr = result.getString("cons_attr");
                    final String conOp = result.getString("cons_op");
                    final String conVal = result.getString("cons_val");

                    // The item text is attribute, operator and value joined without spaces, e.g.
                    // COLOR, = and RED give COLOR=RED.
                    final String consItemStr = conAttr + conOp + conVal;
                    ODMrOraItemset con = new ODMrOraItemset(getConnection());
                    con.addItem(consItemStr);
                    rule.setConsequent(con);

                    ante = new ODMrOraItemset(getConnection());
                    rule.setAntecedent(ante);

                   addFlag = true;
                } else {
                    ante = (ODMrOraItemset)rule.getAntecedent();
                }

                final String anteAttr = result.getString("ante_attr");
                final String anteOp = result.getString("ante_op");
                final String anteVal = result.getString("ante_val");

                // Each row adds its antecedent item to the rule's antecedent itemset.
                final String anteItemStr = anteAttr + anteOp + anteVal;
                ante.addItem(anteItemStr);

                boolean validRule = true;

                // The rules results honor filtering on maxConfidence and maxSupport
                // when the maxConfidence value is less than 100 and maxSupport is
                // less than 100. We have to remove rules that do not match our filter
                if (appliedThreshold) {
                    // Check the maxConfidence filtering
                    if (maxConfidence != null) {
                        // Rule confidence is a fraction and the filter a percentage, e.g.
                        // confidence 0.95 against a maximum of 90 gives 0.95 <= 0.9, which is
                        // false, so the rule is dropped.
                        validRule = (confidence <= (maxConfidence.doubleValue() / 100.0));

                    }
                    // Check the maxSupport filtering, if the maxConfidence filter didn't
                    // already remove this rule
                    if (validRule && maxSupport != null) {
                        validRule = (support <= (maxSupport.doubleValue() / 100));
                    }
                }
                // A rule enters the result and the map only on its first row and only if it passes
                // the maximum checks. A rejected rule is not stored in the map, so a later row of
                // it builds a fresh rule, which meets the same checks again.
                if (validRule) {
                    if (addFlag) {
                    vrules.addElement(rule);
                    rulesHash.put(currentRuleId, rule);
                    }
                }
            }

        } catch (Exception e) {
            // Errors go to createException with message key 2007 and the model name; the finally
            // block closes the result set, statement and connection in that order.
            createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, e, "2007",
                            new Object[] { getName() });
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }

        }


        // Without an exception thrown from the catch block, the rules gathered up to the failure
        // are returned, possibly none.
        return vrules;
    }


    /**
     * Unfiltered rules with only the model name bound, ordered by descending rule_id. The result
     * is cached even when empty, so later calls never query again.
     */
    public Collection getRules() throws JDMException {

        // Cache the m_rules collection as it's
        // rather slow to run the query each time
        if (m_rules == null) {
              m_rules = getRules(getRulesQuery("?") + ORDER_BY_RULE_ID, null, 1);
        }
        return m_rules;
    }

    /**
     * Distinct item strings of all frequent itemsets, cached in a HashSet after the first load.
     */
    public Collection getItems() throws JDMException {

        // Return a cached version of the items collection if available
        if (m_items != null) {
            return m_items;
        }

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
                connection = DM4JConnectionManager.getDbConnection();
                statement = connection.prepareStatement(QRY_AR_GET_ITEMS);
                statement.setString(1, getName());
                result = statement.executeQuery();
                // The set is created before rows are read, so after a failure part way through the
                // cache holds the items read so far and is reused as is.
                m_items = new HashSet();
                while (result.next()) {
                    final String aItem = result.getString(1);
                    m_items.add(aItem);
                }
        } catch (Exception e) {

            // The exception is not thrown, so that the viewer
            // can still display the available items.
            createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, e,
                            "2008", new Object[] { getName() });
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }
        }
        return m_items;
    }

    /**
     * Returns itemsets that have exactly itemsetSize items, after the size is checked against the
     * lower bound 1 by the validation handler. The full itemset cache is loaded first if empty and
     * then scanned, e.g. size 2 keeps only the pairs.
     */
    public Collection getItemsets(final int itemsetSize) throws JDMException {

        getValidationHandler().validateNumber(itemsetSize, 1, "itemsetSize");

        // A model without itemsets leaves the cache empty, so the query runs again on each call.
        if (m_itemsets.isEmpty()) {
            getItemsets(QRY_AR_GET_ITEMSETS);
        }

        Vector itemsets = new Vector();
        for (int i = 0; i < m_itemsets.size(); i++) {
            final ODMrOraItemset itemset = (ODMrOraItemset)m_itemsets.elementAt(i);
            if (itemset.getSize() == itemsetSize) {
                itemsets.add(itemset);
            }
        }

        return itemsets;
    }


    public Collection getItemsets() throws JDMException {

        // Return a cached version of the itemsets if available
        if (m_itemsets.isEmpty()) {
            getItemsets(QRY_AR_GET_ITEMSETS);
        }

        // Returns the cached vector itself rather than a copy, so changes made by a caller alter
        // the cache.
        return m_itemsets;

    }


    /**
     * Fills m_itemsets from the itemset query, whose rows list one item each. itemsetItemCount
     * counts down the items still expected for the current itemset, and a new itemset starts
     * whenever it reaches 0. Example: an itemset of size 3 is created on its first row with the
     * count set to 3; three rows add its items and bring the count to 0, and the fourth row starts
     * the next itemset.
     */
    private void getItemsets(final String _itemsetsQuery) throws JDMException {

        Connection connection = null;
        final OraConnection oraConnection = getConnection();
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DM4JConnectionManager.getDbConnection();
            statement = connection.prepareStatement(_itemsetsQuery);
            statement.setString(1, getName());
            result = statement.executeQuery();
            int currentItemsetId = -1;
            int itemsetItemCount = 0;
            ODMrOraItemset currentItemset = null;
            while (result.next()) {
                // Columns are read by position: itemset_id, support, itemset_size and then item.
                int itemsetId = result.getInt(1);
                double itemsetSupport = result.getDouble(2);
                int itemsetSize = result.getInt(3);
                String itemsetItem = result.getString(4);
                // Identity and support are taken only from an itemset's first row; this relies on
                // the query keeping each itemset's rows together.
                if (itemsetItemCount == 0) {
                    currentItemset = new ODMrOraItemset(oraConnection);
                    currentItemset.setItemsetId(itemsetId);
                    currentItemset.setSupport(itemsetSupport);
                    m_itemsets.add(currentItemset);

                    itemsetItemCount = itemsetSize;
                }
                currentItemset.addItem(itemsetItem);
                itemsetItemCount -= 1;
            }
        } catch (Exception e) {
            createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, e,
                            "2008", new Object[] { getName() });
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Returns the cached maximum rule length, loading it on first use. The result is 0 when there
     * are no rules or the query failed, and in those cases nothing is cached.
     */
    public int getMaxRuleLength() {

        if (m_maxRuleLength != null) {
            return m_maxRuleLength.intValue();
        }

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = DM4JConnectionManager.getDbConnection();
            statement = connection.prepareStatement(QRY_AR_GET_MAX_RULE_LENGTH);
            statement.setString(1, getName());
            result = statement.executeQuery();
            if (result.next()) {
                int ruleLength = result.getInt(1);
                // With no rules the aggregate is NULL, and getInt would give 0. wasNull keeps that
                // from being cached as a real length.
                if (!result.wasNull()) {
                    m_maxRuleLength = new Integer(ruleLength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_maxRuleLength = null;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }
        }
        return (m_maxRuleLength != null) ?  m_maxRuleLength.intValue() : 0;
    }

    /**
     * Size of the cached item set from getItems. Failures are passed to createRuntimeException,
     * and the method returns 0 unless that call throws.
     */
    public int getNumberOfItems() {
        int i = 0;
        try {
            final Collection c = getItems();
            i = c.size();
        } catch (Exception e) {
            createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null,
                            e, "2008", new Object[] { getName() });

        }
        return i;
    }

    /**
     * Counts frequent itemsets on every call without a cache; any failure yields 0.
     */
    public int getNumberOfItemsets() {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = DM4JConnectionManager.getDbConnection();
            statement = connection.prepareCall(QRY_AR_NUM_ITEMSETS);
            statement.setString(1, getName());
            rs = statement.executeQuery();
            if (rs.next()) {
                m_numberOfItemsets = rs.getInt("NUMBER_OF_ITEMSETS");
            }
        } catch (Exception e) {
            m_numberOfItemsets = 0;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }
        }
        return m_numberOfItemsets;
    }

    /**
     * Name of the model's XMAP transparency table, or null when there is none or the lookup fails.
     * The map is created before it is filled, so after a failed fill later calls find an empty map
     * and still return null without retrying.
     */
    public String getLookupTable(){

        String xmap = null;
        try{
            if (m_htTransparencyTables == null) {
                m_htTransparencyTables = new Hashtable();
                DMEMetadata.getInstance().getTransparencyTables(getDatabaseConnection(), null, getName(), m_htTransparencyTables);
            }
            if(m_htTransparencyTables != null){
                xmap = (String)m_htTransparencyTables.get("XMAP");
            }
        }
        catch(Exception e){
            xmap = null;
        }

        return xmap;
    }

    /**
     * Turns a comma-separated list of quoted display values into a DMSYS.ORA_MINING_VARCHAR2_NT
     * constructor. Without a lookup table the values are passed through unchanged. With one, they
     * are replaced by the matching keys, e.g. 'Milk', 'Bread' mapping to keys 3 and 7 gives
     * DMSYS.ORA_MINING_VARCHAR2_NT('3','7').
     */
    private String getKeys(String tokenValue) {

        String xmapName = getLookupTable();

        if (xmapName == null) {
            return "DMSYS.ORA_MINING_VARCHAR2_NT("+tokenValue+")";
        }

        Vector tokenkeys = null;

        // The values are inlined into the IN list, so they must already be quoted and escaped by
        // the caller.
        String query = MessageFormat.format(QRY_GET_KEYS, new Object[] {
                           xmapName, tokenValue } );

        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;

        try {

            connection = DM4JConnectionManager.getDbConnection();
            statement = connection.createStatement();

            result = statement.executeQuery(query);

            // Collect the keys of all matching values
            while (result.next()) {

                // Keys are read as integers and quoted again as strings when the constructor is
                // built.
                int tokenKey = result.getInt(1);
                if (tokenkeys == null) {
                    tokenkeys = new Vector();
                }
                tokenkeys.add(new Integer(tokenKey));
            }
        } catch (Exception e) {
            tokenkeys = null;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }
        }

        // When nothing matches or the key query fails, the original values are used, so the filter
        // still runs against the display values.
        if (tokenkeys == null || tokenkeys.isEmpty()) {
            return "DMSYS.ORA_MINING_VARCHAR2_NT("+tokenValue+")";
        } else {
            final StringBuffer keys = new StringBuffer();
            for (int i = 0; i < tokenkeys.size(); i++) {
                final String key = tokenkeys.elementAt(i).toString();
                keys.append("'" + key + "'");
                if (i < tokenkeys.size() - 1) {
                    keys.append(",");
                }
            }
            return  "DMSYS.ORA_MINING_VARCHAR2_NT("+keys.toString()+")";
        }
    }

    /**
     * Builds the 11g DM_ITEMS constructor for an item filter on the attribute buildingName. With a
     * lookup table, the values are first mapped to keys, and each key becomes one
     * DM_ITEM(buildingName, key, null, null). With no matching keys the result is DM_ITEMS(null).
     * Without a lookup table, each value becomes a DM_ITEM directly.
     */
    private String getKeys11G(Object[] tokenValues, String buildingName) {

        final StringBuffer nestedTablePattern =
             new StringBuffer("DM_ITEMS(\n");
        String xmapName = getLookupTable();
        boolean xmapPresent = (xmapName != null);

        if (xmapPresent) {

        // Build the comma separated values list, delimited by single quotes
        StringBuffer tokenValueList = new StringBuffer("'" + DM4JStringUtils.escapeSingleQuotesForSQL(tokenValues[0].toString()) + "'");
        // The first value is only escaped, while later ones also go through processQuotedName and
        // trimDoubleQuotes, as in getRules.
        for (int i=1; i<tokenValues.length;i++) {
            String value = DM4JStringUtils.trimDoubleQuotes(DM4JStringUtils.processQuotedName(DM4JStringUtils.escapeSingleQuotesForSQL(tokenValues[i].toString())));
            tokenValueList.append(", " + "'" + value + "'");
        }

        // Now build the query
        Vector tokenkeys = null;
        String query = MessageFormat.format(QRY_GET_KEYS, new Object[] { xmapName, tokenValueList.toString() } );

        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;

        try {

            connection = DM4JConnectionManager.getDbConnection();
            statement = connection.createStatement();

            result = statement.executeQuery(query);

            // Collect the keys of all matching values
            while (result.next()) {

                int tokenKey = result.getInt(1);
                if (tokenkeys == null) {
                    tokenkeys = new Vector();
                }
                tokenkeys.add(new Integer(tokenKey));
            }
        } catch (Exception e) {
            tokenkeys = null;
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                }
            }
        }

        if (tokenkeys != null && !tokenkeys.isEmpty()) {
            for (int i = 0; i < tokenkeys.size(); i++) {
                final String key = tokenkeys.elementAt(i).toString();
                // The name placeholder is filled first and the subname second, e.g. buildingName
                // BASKET and key 12 give DM_ITEM('BASKET','12', null, null ).
                final StringBuffer item = new StringBuffer(DM4JStringUtils.getReplacedString(_DM_ITEM,"<attribute_name>",buildingName));
                nestedTablePattern.append(DM4JStringUtils.getReplacedString(item.toString(),"<attribute_subname>",key));
                if (i < tokenkeys.size() - 1) {
                    nestedTablePattern.append(",");
                }
            }
        } else {
            // If there were no keys returned from the lookup query above, then no transparency
            // in the mining results, and we pass a null item list to the rules collection.
            nestedTablePattern.append("null"); 
        }
    
        } else {
            // Without a lookup table, values written as buildingName-dot-item have the prefix cut
            // off by its length, e.g. BASKET.MILK with buildingName BASKET becomes MILK. Values
            // lacking the text pass through as they are, and each result is escaped for SQL.
            for (int i=0; i<tokenValues.length;i++) {
	       		String value = tokenValues[i].toString();
	       		String trimmedValue = DM4JStringUtils.escapeSingleQuotesForSQL((value.indexOf(buildingName+".")!=-1)?value.substring(buildingName.length()+1):value);
	       		final StringBuffer item = new StringBuffer(DM4JStringUtils.getReplacedString(_DM_ITEM,"<attribute_name>",buildingName));
                nestedTablePattern.append(DM4JStringUtils.getReplacedString(item.toString(),"<attribute_subname>",trimmedValue));
	       		if (i<tokenValues.length-1)
	       			nestedTablePattern.append(",");
	       	}  
        	
        }
        // Close the items query with a paren...
        nestedTablePattern.append(")");
        
        // The closing parenthesis here completes either branch, e.g. DM_ITEMS( followed by the
        // items and then ).
        return nestedTablePattern.toString();
    }

}
