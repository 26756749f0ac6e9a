/*
 * Fetches the antecedent and consequent predicates of one clustering rule from the database and
 * turns them into predicate objects. getConsequent and getAntecedent pick a SQL query based on the
 * model type, the distance function and the transform. When a normalize or binning transform is
 * present, they put a WITH label_view clause in front of the query so that stored values can be
 * mapped back. getODMrPredicate runs the chosen query with the model name and rule id, keeps only
 * the rows whose names were registered through addAttributeName, and joins the resulting simple
 * predicates with AND. Register names before calling getAntecedent if filtering is wanted.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.SimplePredicate;

import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraClusterRule;
import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraPredicate;
import oracle.dmt.jdm.rule.OraSimplePredicate;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

public class ODMrOraClusterRule extends OraClusterRule {

    /**
     * Form used for 10.2 k-means models. It outer-joins each antecedent row to label_view by
     * attribute name and maps numeric values back as value*scale+shift; string values pass through
     * Nvl unchanged. Both queries take two bind values, the model name and then the rule id.
     */
    protected static String QRY_DECODE_RULE_ANTECEDENT_KM_102 = "" +
        "SELECT     rl_ant.attribute_name           attribute_name," +
        "    rl_ant.conditional_operator     cond_op," +
        "    Nvl(rl_ant.attribute_str_value, " +
        "(rl_ant.attribute_num_value*l.scale)+l.shift) predictor_val " +
        "FROM (SELECT *   FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
        "    TABLE(a.rule.antecedent) rl_ant," +
        "    label_view l   " +
        " WHERE rl_ant.attribute_name = l.col(+) " +
        " ORDER BY attribute_name, cond_op desc, predictor_val";

    /**
     * Form used on newer versions. A nested attribute's name becomes "name.subname" (for example
     * name X with subname Y gives "X.Y"), and label_view is joined on the subname when there is
     * one, otherwise on the name. Like the 10.2 form, this query has no attribute_subname column.
     */
    protected static String QRY_DECODE_RULE_ANTECEDENT_KM_11G = "" +
        "SELECT     NVL2( rl_ant.attribute_subname, rl_ant.attribute_name || '.' || rl_ant.attribute_subname, rl_ant.attribute_name)           attribute_name," +
        "    rl_ant.conditional_operator     cond_op," +
        "    Nvl(rl_ant.attribute_str_value, " +
        "(rl_ant.attribute_num_value*l.scale)+l.shift) predictor_val " +
        "FROM (SELECT *   FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
        "    TABLE(a.rule.antecedent) rl_ant," +
        "    label_view l   " +
        " WHERE nvl(rl_ant.attribute_subname, rl_ant.attribute_name) = l.col(+) " +
        " ORDER BY attribute_name, cond_op desc, predictor_val";

    // No join on label_view: values are returned as stored, without
    // converting them back from normalized numbers
    protected static String QRY_DECODE_RULE_ANTECEDENT_KM_11G_TEXT = "" +
        "SELECT     NVL2( rl_ant.attribute_subname, rl_ant.attribute_name || '.' || rl_ant.attribute_subname, rl_ant.attribute_name) attribute_name, rl_ant.attribute_subname attribute_subname, " +  
        "    rl_ant.conditional_operator     cond_op," +  
        "    Nvl(rl_ant.attribute_str_value, rl_ant.attribute_num_value) predictor_val  " +
        "FROM (SELECT *   FROM TABLE(dbms_data_mining.get_model_details_km(?,?,null,0,0,2))) a," +
        "    TABLE(a.rule.antecedent) rl_ant" +
        "    ORDER BY attribute_name, cond_op, predictor_val";

    /**
     * Maps attribute name to datatype code. It stays null until addAttributeName is first called,
     * and while it is null getODMrPredicate keeps every antecedent row. Only whether a name is
     * present as a key is checked; the stored datatype is not read here.
     */
    private Hashtable m_attributeNames = null;

    public ODMrOraClusterRule(OraConnection oraCon,
                              String modelName, int ruleId, int modelType,
                              int clusterId, double confidence, double support, OraTransformation transformation, ClusteringDistanceFunction distFunction) throws JDMException {
        super(oraCon, modelName, ruleId, modelType, clusterId,confidence, support, transformation, distFunction);
    }

    /**
     * Adds an attribute name to the set of names used to filter the
     * antecedent predicates
     */
    public void addAttributeName(String name, int datatype) {
        // Created lazily, so a rule with no registered names skips filtering entirely.
        if (m_attributeNames == null) {
            m_attributeNames = new Hashtable();
        }
        // Adding a name a second time replaces its datatype. Hashtable throws NullPointerException
        // on a null name.
        m_attributeNames.put(name, new Integer(datatype));
    }


    /**
     * The result is cached in m_consequent, so the query runs once per object unless it failed.
     * Model type 0 uses the k-means query and every other type uses an _OC query. For those other
     * types, m_Transform, when set, must be an OraBinningTransform, or the casts throw outside the
     * try.
     */
    public Predicate getConsequent()
    {
        // Return the consequent if it was already fetched
        if (m_consequent != null)
            return m_consequent;

        // Get the consequent predicate
        String consQuery = null;
        if(this.m_modelType == 0)
            consQuery = QRY_RULE_CONSEQUENT_KM;
        else
            if(m_Transform == null)
                consQuery = QRY_RULE_CONSEQUENT_OC;
            else
            {
                // Unbin the values through label_view
                String colsList = OraBinningTransformImpl.getUnbinningClause(((OraBinningTransform)m_Transform).getCategoricalBinTable(),
                                                                      ((OraBinningTransform)m_Transform).getNumericalBinTable());
                // label_view is built from the categorical and numerical bin tables and placed in
                // front as a WITH clause, because the decode query refers to it by that name.
                consQuery = "WITH label_view AS ( " +
                            colsList +
                            " ) "  +
                            QRY_DECODE_RULE_CONSEQUENT_OC;
            }

        try
        {
            // Errors are printed and swallowed; m_consequent stays null, so the next call runs the
            // query again.
            m_consequent = (OraPredicate)getPredicate(consQuery);
        } catch(Exception e) {
            System.out.println(e);
        }
        return m_consequent;
    }
    
    /**
     * Not cached: every call runs the query again and overwrites m_antecedent. For model type 0
     * with euclidean distance, the label_view decode query is used when a transform is set and the
     * plain k-means query when it is not. For other distance functions, the plain query is used
     * when is102() is true and the TEXT query otherwise. Other model types follow the same binning
     * logic as getConsequent.
     */
    public Predicate getAntecedent()
    {
        // Get the antecedent predicate
        String antQuery = null;
        if(this.m_modelType == 0)
        {
            // m_distanceFunction must be non-null for model type 0, or this throws
            // NullPointerException.
            if(this.m_distanceFunction.equals(ClusteringDistanceFunction.euclidean))
            {
                // Input data was normalized, so unnormalize the values
                // through label_view
                if(m_Transform != null)
                {
                    // Here m_Transform must be an OraNormalizeTransform; the normalization
                    // definition table supplies the scale and shift columns the decode queries
                    // read.
                    String colsList = OraNormalizeTransformImpl.getUnnormalizeClause(((OraNormalizeTransform)m_Transform).getNormalizationDefinitionTable(), true);
                    antQuery = "WITH label_view AS ( " +
                               colsList +
                               " ) " +
                               (is102() ? ODMrOraClusterRule.QRY_DECODE_RULE_ANTECEDENT_KM_102 : ODMrOraClusterRule.QRY_DECODE_RULE_ANTECEDENT_KM_11G);
                }
                else
                    antQuery = QRY_RULE_ANTECEDENT_KM;
            }
            else
            {
                // Other distance functions: values are not unnormalized,
                // so use the TEXT query on newer versions
                antQuery = is102() ? QRY_RULE_ANTECEDENT_KM : QRY_DECODE_RULE_ANTECEDENT_KM_11G_TEXT;
            }
        }
        else
        {
            if(m_Transform == null)
                antQuery = QRY_RULE_ANTECEDENT_OC;
            else
            {
                // Unbin the values through label_view
                String colsList = OraBinningTransformImpl.getUnbinningClause(((OraBinningTransform)m_Transform).getCategoricalBinTable(),
                                                                      ((OraBinningTransform)m_Transform).getNumericalBinTable());
                antQuery = "WITH label_view AS ( " +
                            colsList +
                           " ) "  +
                           QRY_DECODE_RULE_ANTECEDENT_OC;
            }
        }
        
        try 
        {
            // Uses getODMrPredicate rather than getPredicate, so the attribute-name filter and
            // subname handling apply. If it throws, m_antecedent keeps whatever value it held
            // before.
            m_antecedent = (OraPredicate)getODMrPredicate(antQuery);
        } catch(Exception e) {
            System.out.println(e);
        }
        return m_antecedent;
    }    
    
    /**
    * Builds the compound antecedent predicate from the given query
    **/
    protected CompoundPredicate getODMrPredicate(String sql) throws JDMException
    {
        CompoundPredicate retPred = null;
        SimplePredicate simPred;
        Connection con = null;
        // Holds one simple predicate per accepted row, in the query's ORDER BY order.
        Vector vPredicates = new Vector();
        con = getDatabaseConnection();
        
        PreparedStatement prepStatement = null;
        ResultSet results = null;

        try
        {
            String attributeName;
            String attributeSubname;
            String operator;
            String predictorVal;
            Double attributeNum;
            int paramIndex = 1;

            // The bind order below (model name, then rule id) matches the two ? placeholders in
            // every antecedent query.
            prepStatement = con.prepareStatement(sql);

            // The end result needs to look something like
            // "COLOR = 'Red' AND AGE < 30"
            
            prepStatement.setString(paramIndex++, m_modelName);
            prepStatement.setInt(paramIndex++, m_ruleId);
            
            results = prepStatement.executeQuery();

            while (results.next())
            {
                attributeName = results.getString("attribute_name");
                // Only the TEXT query returns attribute_subname. With the other queries, getString
                // throws SQLException, which is caught and treated as no subname.
                try
                {
                    // Read the subname if the query returns one
                    if(!is102())
                        attributeSubname = results.getString("attribute_subname");
                    else
                        attributeSubname = null;
                }
                catch(SQLException se)
                {
                    // no subname present, so ignore
                    attributeSubname = null;
                }

                // Skip attributes that are not in the known attribute list
                if(m_attributeNames != null && m_attributeNames.get(attributeName) == null)
                    continue;

                // Rows that reach this point passed the filter, which compares the full
                // attribute_name column. For nested attributes in the non-10.2 queries that column
                // holds the combined "name.subname", so names must be registered in that form.
                operator = results.getString("cond_op");
                predictorVal = results.getString("predictor_val");
                attributeNum = null;
                String[] predictorString = null;
                // How a value is read: "30" gives attributeNum 30.0 and predictorString null;
                // "Red" fails parsing and gives predictorString {"Red"} with attributeNum null; a
                // null value leaves both null.
                if(predictorVal != null)
                {
                    try
                    {
                        attributeNum = new Double(predictorVal);
                    }
                    catch(NumberFormatException nfe)
                    {
                        // Not a number, so use the value as a string
                        predictorString = new String[1];
                        predictorString[0] = predictorVal;
                    }
                }

                simPred = null;
                try
                {
                    // A row without a subname gives a plain OraSimplePredicate; one with a subname
                    // gives ODMrOraSimplePredicate, which keeps the subname. cond_op is mapped to
                    // a JDM operator by OraPLSQLMappings.
                    if(null == attributeSubname)
                    {
                        // Plain attribute
                        simPred = new OraSimplePredicate( 
                                                          getConnection(),
                                                          attributeName, 
                                                          OraPLSQLMappings.getComparisonOperator(operator),
                                                          attributeNum,
                                                          predictorString);
                    }
                    else
                    {
                        // Nested column attribute with a subname
                        simPred = new ODMrOraSimplePredicate( 
                                                          getConnection(),
                                                          attributeName,
                                                          attributeSubname,
                                                          OraPLSQLMappings.getComparisonOperator(operator),
                                                          attributeNum,
                                                          predictorString);
                    }
                }
                // Leave out predicates that can't be built
                catch(Exception se)
                {
                    // let it remain null
                }
                
                // Predicates whose constructor threw are dropped, so the compound can have fewer
                // terms than the query returned rows.
                if(null != simPred)
                {
                    vPredicates.add(simPred);
                }
            }
        }
        catch(Exception e)
        {
            // On a query failure the list is set to null, so the compound below is built with a
            // null predicate array instead of a partial one.
            vPredicates = null;
            this.getConnection().createRuntimeException("2002", 
                 new Object[]{m_modelName},
                 null);
        }

        finally
        {
            // The result set and the statement are closed in separate try blocks, so a failure
            // closing one does not stop the other from closing.
            try
            {
                if(results != null)
                {
                    results.close();
                }
            }
            catch (SQLException e)
            {
                // ignore
			}
            try
            {
                if(prepStatement != null)
                {
                    prepStatement.close();
                }
            }
			catch (SQLException e)
            {
			    // ignore
			}
        }

        // The simple predicates are combined with the AND operator
        retPred = new OraCompoundPredicate( getConnection(), vPredicates != null ? (Predicate[]) vPredicates.toArray(new SimplePredicate[vPredicates.size()]) : null,
                          BooleanOperator.and);
        // If no rows matched, this is an AND compound over an empty array.
        return retPred;
    }

    public double getConfidence()
    {
        // Scales the stored confidence by 100; for example 0.85 becomes 85.0.
        return super.getConfidence() * 100.0;
    }
}
