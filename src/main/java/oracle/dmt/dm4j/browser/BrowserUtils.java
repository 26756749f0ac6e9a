/*
 * Static helpers for the model browser. They turn JDM data types, attribute types and rule
 * predicates into display text. They look up model types and the tasks that produced mining
 * objects through JDBC queries on DM_USER_MODELS and the task tables, and they format durations
 * and strings. getModelType reads a model's function and algorithm names and hands them to
 * mapJDMToLocalModelType, whose node-type strings getLeafNodeDisplayName groups into tree-folder
 * labels. getPredicateString builds rule text with getAttributeKey, isRange, processRangeValues
 * and getFirstReplacedString as helpers. The two bundle fields are the only shared state and are
 * filled on first use.
 */
package oracle.dmt.dm4j.browser;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.ComparisonOperator;
import javax.datamining.MiningAlgorithm;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.CompoundPredicate;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.SimplePredicate;
import javax.swing.JFrame;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrOraSimplePredicate;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.data.OraAttributeDataType;

/**
 * BrowserUtils class contains static variables and methods common to Model Browser
 * classes.
 */
public class BrowserUtils
{
   /**
    * Browser bundle cache, null until getBundleInstance first loads it and then reused for every
    * later call.
    */
   private static DM4JListResourceBundle m_bundle = null;
   /**
    * Activity bundle cache, null until getActivityBundleInstance first loads it and then reused
    * for every later call.
    */
   private static DM4JListResourceBundle m_activityBundle = null;
   /**
    * Algorithm names that mapJDMToLocalModelType compares case-insensitively against the
    * ALGORITHM_NAME value read from DM_USER_MODELS.
    */
   public  static final String algo_naive_bayes                 = "NAIVE_BAYES" ;
   public  static final String algo_adaptive_bayes_network      = "ADAPTIVE_BAYES_NETWORK";
   public  static final String algo_support_vector_machines     = "SUPPORT_VECTOR_MACHINES";
   public  static final String algo_generalized_linear_model    = "GENERALIZED_LINEAR_MODEL";
   public  static final String algo_nonnegative_matrix_factor   = "NONNEGATIVE_MATRIX_FACTOR";
   public  static final String algo_apriori_association_rules   = "APRIORI_ASSOCIATION_RULES";
   public  static final String algo_kmeans                      = "KMEANS";
   public  static final String algo_ocluster                    = "O_CLUSTER";
   public  static final String algo_predictor_variance          = "PREDICTOR_VARIANCE";
   public  static final String algo_ai_mdl                      = "AI_MDL";
   public  static final String algo_decision_tree               = "DECISION_TREE";

   /**
    * Mining function names that mapJDMToLocalModelType compares case-insensitively against
    * FUNCTION_NAME; for association models that method matches association_in_model,
    * "ASSOCIATION_RULES".
    */
   public  static final String classification                   = "CLASSIFICATION";
   public  static final String regression                       = "REGRESSION";
   public  static final String clustering                       = "CLUSTERING";
   public  static final String association                      = "ASSOCIATION";
   public  static final String association_in_model             = "ASSOCIATION_RULES";
   public  static final String feature_extraction               = "FEATURE_EXTRACTION";
   public  static final String attribute_importance             = "ATTRIBUTE_IMPORTANCE";

   /**
    * Null and every type other than double, integer and string get the COMMON_UNKNOWN text. Each
    * branch wraps the looked-up text in a new String, so the caller always receives its own String
    * object.
    */
   public static String getDataTypeString(
      AttributeDataType attrDataType)
   {
      String returnStr = null;

      if (attrDataType == null)
         returnStr = new String(DM4JResourceUtilities.getUIString("COMMON_UNKNOWN"));
      else if (attrDataType.equals(AttributeDataType.doubleType))
         returnStr = new String(DM4JResourceUtilities.getUIString("DATATYPE_DOUBLE"));
      else if (attrDataType.equals(AttributeDataType.integerType))
         returnStr = new String(DM4JResourceUtilities.getUIString("DATATYPE_INT"));
      else if (attrDataType.equals(AttributeDataType.stringType))
         returnStr = new String(DM4JResourceUtilities.getUIString("DATATYPE_STRING"));
      else
         returnStr =  new String(DM4JResourceUtilities.getUIString("COMMON_UNKNOWN"));

      return returnStr;
   }

   /**
    * Double and integer both become NUMBER, string becomes VARCHAR2 and the Oracle nested-table
    * type becomes NESTED_TABLE. Null or any other type returns the localized unknown label, not a
    * SQL type name, so callers building SQL must check for that case.
    */
   public static String getOracleDataTypeString(
      AttributeDataType attrDataType)
   {
      String returnStr = null;

      if (attrDataType == null)
         returnStr = new String(DM4JResourceUtilities.getUIString("COMMON_UNKNOWN"));
      else if (attrDataType.equals(AttributeDataType.doubleType))
         returnStr = "NUMBER";
      else if (attrDataType.equals(AttributeDataType.integerType))
         returnStr = "NUMBER";
      else if (attrDataType.equals(AttributeDataType.stringType))
         returnStr = "VARCHAR2";
      else if(attrDataType.equals(OraAttributeDataType.nestedTable))
         returnStr = "NESTED_TABLE";
      else
         returnStr =  new String(DM4JResourceUtilities.getUIString("COMMON_UNKNOWN"));

      return returnStr;
   }

   /**
    * Only categorical and numerical get their own localized labels; null and any other attribute
    * type fall back to COMMON_UNKNOWN.
    */
   public static String getAttributeTypeString(
      AttributeType attributeType)
   {
      String returnStr = null;

      if (attributeType == null)
         returnStr = new String(DM4JResourceUtilities.getUIString("COMMON_UNKNOWN"));
      else if (attributeType.equals(AttributeType.categorical))
         returnStr = new String(DM4JResourceUtilities.getUIString("MINING_CATEGORICAL"));
      else if (attributeType.equals(AttributeType.numerical))
         returnStr = new String(DM4JResourceUtilities.getUIString("MINING_NUMERICAL"));
      else
         returnStr = new String(DM4JResourceUtilities.getUIString("COMMON_UNKNOWN"));

      return returnStr;
   }

   /**
    * method for getting antecedent string representation of a rule.
    */
   public static String getAntecedentString(Predicate antPred, Hashtable aliasTable)
   {
      // A size of zero tells getPredicateString to skip trimming, so the whole antecedent text is
      // returned however long it is.
      return getPredicateString(antPred, 0, aliasTable);
   }

   /**
    * A compound predicate has its members grouped under an attribute key in a TreeMap, so all
    * conditions on one attribute appear together and the groups are joined with the compound
    * operator's name. A simple predicate yields its own text, or a parenthesized value list. Any
    * other input, including null, yields the literal "Unexpected predicate". A nonzero
    * maxDisplayStringSize caps the output, and a longer result ends in "...".
    */
   public static String getPredicateString(Predicate pred, int maxDisplayStringSize, Hashtable aliasTable)
   {
      StringBuffer sb = new StringBuffer();
      boolean trimDisplayString = false;

      // Any nonzero limit turns on the length checks made after each attribute group and after a
      // simple predicate.
      if(0 != maxDisplayStringSize)
         trimDisplayString = true;

      if(pred instanceof CompoundPredicate)
      {
         // The name of this compound's boolean operator is the separator between numerical
         // conditions and between attribute groups below.
         CompoundPredicate cp = (CompoundPredicate)pred;

         /* Determine the operator to use. */
         String operator = cp.getOperator().name();

         Predicate[] preds = cp.getPredicates();
         // A compound with a null member array leaves the buffer empty, so the result is an empty
         // string.
         if(preds != null)
         {
            SimplePredicate sp = null;
            TreeMap attributeMap = new TreeMap();
            Vector attributeVector = null;
            String attrName = null;

            for(int index = 0; index < preds.length; index++ )
            {
               // Every member must be a SimplePredicate; a nested compound member fails this cast
               // with a ClassCastException that propagates to the caller.
               sp = (SimplePredicate)preds[index];
               // The lookup key comes from getAttributeKey (alias if present, else attribute
               // name), which is the same choice the put below makes, so repeated predicates on
               // one attribute share one vector.
               attributeVector = (Vector)attributeMap.get(getAttributeKey(sp, aliasTable));
               if(null == attributeVector)
               {
                  attributeVector = new Vector();

                  // Without an alias table the raw attribute name is the key. With one, an
                  // ODMrOraSimplePredicate is looked up by its sub-attribute name and any other
                  // predicate by its attribute name, falling back to the raw attribute name when
                  // no alias is found.
                  if(aliasTable == null)
                     attributeMap.put(sp.getAttributeName(), attributeVector);
                  else
                  {
                     String replacementName = null;
                     if(sp instanceof ODMrOraSimplePredicate)
                        replacementName = (String) aliasTable.get(((ODMrOraSimplePredicate)sp).getSubAttrName());
                     else
                        replacementName = (String) aliasTable.get(sp.getAttributeName());

                     if(replacementName != null)
                        attributeMap.put(replacementName, attributeVector);
                     else
                        attributeMap.put(sp.getAttributeName(), attributeVector);
                  }
               }

               // Predicates keep their original order within each attribute's vector, which fixes
               // the order their values are printed in.
               attributeVector.add(sp);
            }
            SimplePredicate sp2 = null;
            // TreeMap iterates keys in ascending String order, so groups print in key order, for
            // example AGE before INCOME, whatever order the predicates arrived in.
            Iterator iterator = attributeMap.keySet().iterator();

            while(iterator.hasNext())
            {
              attrName = (String)iterator.next();
              attributeVector = (Vector)attributeMap.get(attrName);

              // hasInClause marks a list of numerical "in" values written directly into sb and
              // still unclosed. inClause collects this attribute's category values in a separate
              // buffer that is appended only after all its predicates are processed.
              boolean hasInClause = false;
              StringBuffer inClause = null;
              for(int index = 0; index < attributeVector.size(); index++ )
              {
                  sp2 = (SimplePredicate) attributeVector.elementAt(index);
                 
                  if(sp2.isNumericalValue())
                  {
                    // The first numerical "in" predicate opens the list with the attribute, the
                    // operator name and "("; each value follows, with a comma when more predicates
                    // remain. For AGE with in-values 1 and 2 the text becomes AGE, the operator
                    // name, then "(1,2)" once the list is closed after the loop.
                    if(true == ComparisonOperator.in.equals(sp2.getComparisonOperator()))
                    {
                        if(!hasInClause)
                        {
                            hasInClause = true;
                            sb.append(attrName + " "+sp2.getComparisonOperator().name()+" (");
                        }

                        sb.append(sp2.getNumericalValue() );

                        if(index < (attributeVector.size()-1 ))
                            sb.append(",");
                    }
                    else
                    {
                        // A non-"in" numerical predicate that follows an open "in" list closes it
                        // with ")" and the compound operator before writing its own text.
                        if(hasInClause)
                        {
                            hasInClause = false;
                            sb.append(") "+operator+" ");
                        }

                        /* Using numerical value. */
                        String tempString = sp2.toString();

                        // With an alias table, the first occurrence of the full name followed by a
                        // space is swapped for the alias plus a space. The trailing space means a
                        // name that is only a prefix of a longer token in the predicate text is
                        // not replaced.
                        if(null != aliasTable)
                        {
                            String fullName = null;
                            if(sp2 instanceof ODMrOraSimplePredicate)
                            fullName = ((ODMrOraSimplePredicate)sp2).getSubAttrName();
                            else
                            fullName = sp2.getAttributeName();

                            String aliasName = (String) aliasTable.get(fullName);

                            if(aliasName != null)
                            {
                                // Any exception from the replacement is swallowed, leaving the
                                // predicate's unaliased text to be appended.
                                try
                                {
                                    tempString = getFirstReplacedString(tempString, fullName+" ", aliasName+" ");
                                }
                                catch(Exception exc) { }
                            }
                        }
                        sb.append( tempString );
                    }
                    // Outside an open "in" list, the compound operator separates consecutive
                    // conditions on the attribute; inside the list, commas do that instead.
                    if(!hasInClause && index < (attributeVector.size()-1 ))
                    {
                        sb.append(" "+operator+" ");
                    }
                  }
                  else if(isRange(sp2.getCategoryValues()))
                  {
                    // Category values shaped like an interval, "(a,b]" or "[a,b]", are rendered by
                    // processRangeValues as a single bound. They are joined to the next condition
                    // with the and-operator's name rather than the compound's own operator.
                    sb.append(processRangeValues(attrName,sp2));
                    if(index < (attributeVector.size()-1 ))
                    {
                        sb.append(" "+BooleanOperator.and.name()+" ");
                    }
                  }
                  else
                  {
                    // Plain category predicates write into inClause, which the first one creates
                    // using its own operator name. Later predicates on the same attribute add
                    // values to that buffer even if their operators differ, so only the first
                    // operator shows. Values A, B then C on COLOR give COLOR, the first operator
                    // name, then "(A, B, C)".
                    if( !hasInClause )
                    {
                        if( inClause == null )
                        {
                            inClause = new StringBuffer(attrName + " "+sp2.getComparisonOperator().name( )+" (");
                        }

                        Object[] values = sp2.getCategoryValues();
                        for(int i=0; i < values.length; ++i)
                        {
                            inClause.append( values[i] );
                            if( i < values.length-1 )
                                inClause.append(", ");
                        }
                    }
                    else
                    {
                        // While a numerical "in" list is still open, category values are written
                        // straight into that list instead of the deferred buffer.
                        Object[] values = sp2.getCategoryValues();
                        for(int i=0; i < values.length; ++i)
                        {
                            sb.append( values[i] );
                            if( i < values.length-1 )
                                sb.append(", ");
                        }
                    }
                  }

                  // The values of the attribute's next predicate join the same deferred list.
                  if( inClause != null && index < (attributeVector.size()-1 ))
                  inClause.append(", ");
              }

              // Closes a numerical "in" list that stayed open through the attribute's last
              // predicate.
              if( hasInClause )
                  sb.append(")");

              // The deferred category list is closed and appended only after any numerical text
              // for the attribute, so within a group it always comes last.
              if( inClause != null )
              {
                  inClause.append( ")" );
                  sb.append( inClause.toString() );
              }

              // Separators go only between attribute groups, never after the last group.
              if(iterator.hasNext() )
              {
                  sb.append(" "+operator+" ");
              }

              // The length is checked after each whole group. Once it is over the limit, the text
              // is cut to limit minus 3 characters and "..." is added, making it exactly the limit
              // long, and no further groups are processed. With a limit of 20 and 27 characters
              // built, 17 are kept plus "...".
              if( trimDisplayString && sb.length() > maxDisplayStringSize )
              {
                sb.setLength(maxDisplayStringSize-3);
                sb.append("...");
                break;
              }
            }
         }
      }
      else if(pred instanceof SimplePredicate)
      {
         SimplePredicate sp = (SimplePredicate)pred;
         StringBuffer inClause = null;
         // For a lone categorical predicate only the values are shown, as "(v1, v2)", with no
         // attribute name or operator. A numerical predicate uses its own text, aliased as in the
         // compound branch.
         if( !sp.isNumericalValue() )
         {
            if( inClause == null )
            {
                inClause = new StringBuffer("(");
            }

            Object[] values = sp.getCategoryValues();
            for(int i=0; i < values.length; ++i)
            {
                inClause.append( values[i] );
                if( i < values.length-1 )
                    inClause.append(", ");
            }
         }

         if( inClause != null )
         {
            inClause.append( ")" );
            sb.append( inClause.toString() );
         }
         else
         {
            String tempString = sp.toString();
            /* Using numerical value. */
            if(null != aliasTable)
            {
               String fullName = null;
               if(sp instanceof ODMrOraSimplePredicate)
                  fullName = ((ODMrOraSimplePredicate)sp).getSubAttrName();
               else
                  fullName = sp.getAttributeName();
               String aliasName = (String) aliasTable.get(fullName);

               if(aliasName != null)
               {
                  try { tempString = getFirstReplacedString(tempString, fullName+" ", aliasName+" "); }
                  catch(Exception exc) { }
               }
            }
            sb.append( tempString );
         }

         // The lone predicate follows the same truncation rule as the compound branch: limit minus
         // 3 characters plus "...".
         if(trimDisplayString && sb.length() > maxDisplayStringSize)
         {
            sb.setLength(maxDisplayStringSize-3);
            sb.append("...");
         }
      }
      else
      {
         sb.append("Unexpected predicate");
      }
      
      return sb.toString();
   }

   /**
    * method for getting consequent string representation of a rule.
    */
   public static String getConsequentString(Predicate consPred, Hashtable aliasTable)
   {
      // Only the first member of a compound consequent is rendered: attribute (aliased by
      // attribute name only), operator name, then its numerical value truncated by intValue, so
      // 3.7 prints as 3. A non-compound predicate, or a compound with a null member array, gives
      // an empty string. The first member must be a SimplePredicate carrying a numerical value.
      StringBuffer sb = new StringBuffer();

      if(consPred instanceof CompoundPredicate)
      {
         CompoundPredicate cp = (CompoundPredicate)consPred;

         /* Determine the operator to use. */
         String operator = cp.getOperator().name();

         Predicate[] preds = cp.getPredicates();
         if(preds != null)
         {
            // Any further members of the compound consequent are not read.
            SimplePredicate sp = (SimplePredicate)preds[0];

            String attrName = sp.getAttributeName();
            if(aliasTable != null)
            {
               String displayValue = (String) aliasTable.get(attrName);
               if(displayValue != null)
                  attrName = displayValue;
            }

            sb.append(attrName+" "+sp.getComparisonOperator().name()+" "+sp.getNumericalValue().intValue());
         }
      }

      return sb.toString();
   }
   /**
    * get resource bundle instance
    */
   public static DM4JListResourceBundle getBundleInstance()
   {
      // Loads BrowserBundle for the default locale on the first call only; later calls return the
      // cached instance even if the default locale changes. ResourceBundle.getBundle throws
      // MissingResourceException if the bundle is absent, and the cast fails if it is not a
      // DM4JListResourceBundle.
      if (null == m_bundle)
      {
         m_bundle =
            (DM4JListResourceBundle) ResourceBundle.getBundle(
                  "oracle.dmt.dm4j.browser.resource.BrowserBundle",
                  Locale.getDefault());
      }

      return m_bundle;
   }

   /**
    * get resource bundle instance
    */
   public static DM4JListResourceBundle getActivityBundleInstance()
   {
      // Same lazy load-and-cache pattern as getBundleInstance, here for ActivityBundle.
      if (null == m_activityBundle)
      {
         m_activityBundle =
            (DM4JListResourceBundle) ResourceBundle.getBundle(
                  "oracle.dmt.dm4j.activity.resource.ActivityBundle",
                  Locale.getDefault());
      }

      return m_activityBundle;
   }

   /**
    * Reads ALGORITHM_NAME and FUNCTION_NAME for an exact, parameter-bound model name and maps them
    * with mapJDMToLocalModelType. Exceptions are thrown for a null name, a missing row, a null
    * algorithm, or a pair that maps to null. The result set and statement are closed in the
    * finally block before mapping, and close errors are only printed.
    */
   public static String getModelType(Connection dbConn, String modelName) throws Exception
   {
      String modelType = null;
      PreparedStatement ps = null;
      String sqlStatement = null;
      ResultSet rs = null;
      String algorithmName = null;
      String functionName = null;

      if(null == modelName)
        throw new Exception("Cannot determine model type, model name cannot be null.");

      try
      {
         sqlStatement = "SELECT ALGORITHM_NAME, FUNCTION_NAME FROM DM_USER_MODELS WHERE NAME=?";
         ps = dbConn.prepareStatement(sqlStatement);
         ps.setString(1, modelName);
         rs = ps.executeQuery();

         // The column counter reads columns in SELECT order: algorithm first, then function.
         int col = 1;
         if(rs.next())
         {
           algorithmName = rs.getString(col++);
           functionName = rs.getString(col++);
         }
         else
           throw new Exception("Failed to determine model type because model does not exist.");

         // A null algorithm is rejected here because the mapping step calls equalsIgnoreCase on it
         // for the classification, regression and clustering functions.
         if(null == algorithmName)
            throw new Exception("Failed to determine model type.");
      }
      finally
      {
         // Each close is wrapped in its own try, so a failure closing the result set still lets
         // the statement be closed.
         try
         {
            if(rs != null)
               rs.close();
         }
         catch(Exception exc)
         {
            exc.printStackTrace();
         }
         rs = null;

         try
         {
            if(ps != null)
               ps.close();
         }
         catch(Exception exc)
         {
            exc.printStackTrace();
         }
         ps = null;
      }

      modelType = mapJDMToLocalModelType(functionName, algorithmName);
      // Reached when mapping returns null, for example a regression model whose algorithm is
      // neither SVM nor GLM, or an unrecognized function name.
      if(null == modelType)
        throw new Exception("Cannot determine model type");

      return modelType;
   }

   /**
    * Method to determine if a named model exists.
    */
   public static boolean modelExists(Connection dbConn, String modelName)
   {
      // Returns true when DM_USER_MODELS has a row with exactly this name. Any exception from the
      // query is printed and reported as false, so false means either absent or not determinable.
      PreparedStatement ps = null;
      String sqlStatement = null;
      ResultSet rs = null;
      boolean exists = false;

      try
      {
         rs = null;
         ps = null;
         sqlStatement = "SELECT NAME FROM DM_USER_MODELS WHERE NAME = ?";
         ps = dbConn.prepareStatement(sqlStatement);
         ps.setString(1, modelName);
         rs = ps.executeQuery();

         if(rs.next())
            exists = true;
      }
      catch(Exception exc)
      {
         exc.printStackTrace();
      }
      finally
      {
         try
         {
            if(rs != null)
               rs.close();

            if(ps != null)
               ps.close();
         }
         catch(Exception exc)
         {
            exc.printStackTrace();
         }
      }

      return exists;
   }

   /**
    * Method to determine if a named result set exists.
    */
   public static boolean resultExists(javax.datamining.resource.Connection jdmConn, String resultName)
   {
      // Only objects of the testMetrics kind are checked, so a different named-object kind with
      // the same name gives false. Errors from the JDM connection are printed and also give false.
      boolean exists = false;
      try
      {
        exists = jdmConn.doesObjectExist(resultName, NamedObject.testMetrics);
      }
      catch(Exception exc)
      {
        exc.printStackTrace();
      }

      return exists;
   }

   /**
    * Method to get task name that did this mining operation.
    */
   public static String getTaskNameForMiningObject(Connection dbConn, String miningObjectName, String taskTypeStr)
      throws Exception
   {
      // Maps taskTypeStr to the argument name under which a task stores its output object's name.
      // It then returns the newest task (by creation_date descending) whose argument of that name
      // has this value. An unrecognized type binds a null argument name, which the SQL equality
      // never matches, so "Task not found" is thrown.
      ResultSet rs = null;
      PreparedStatement ps = null;
      String sqlStatement = null;
      String taskName = null;

      try
      {
         String argumentTaskName = getArgumentTaskName(miningObjectName, taskTypeStr);
         sqlStatement = "select t.name from dm_task t, dm_task_arguments args "+
                    "where obj_id = args.task_id and args.name = ? and args.str_value = ? order by t.creation_date DESC ";
         ps = dbConn.prepareStatement(sqlStatement);

         int param = 1;
         ps.setString(param++, argumentTaskName);
         ps.setString(param++, miningObjectName);

         rs = ps.executeQuery();

         if(rs.next())
            taskName = rs.getString(1);
         else
            throw new Exception("Task not found");

      }
      finally
      {
         // The statement is closed before the result set, each in its own guarded try.
         try
         {
            if(null != ps)
               ps.close();

         }
         catch(Exception exc2)
         {
            exc2.printStackTrace();
         }
         try
         {
            if(null != rs)
               rs.close();

         }
         catch(Exception exc2)
         {
            exc2.printStackTrace();
         }
      }

      return taskName;
   }

   /**
    * Method to get task names that did this mining operation.
    */
   public static Vector getTaskNamesForMiningObject(Connection dbConn, String miningObjectName, String taskTypeStr)
      throws Exception
   {
      // Runs the same query as getTaskNameForMiningObject but collects every matching task name,
      // newest first. It throws "Task not found" after closing resources when nothing matches, so
      // a returned Vector is never empty.
      ResultSet rs = null;
      PreparedStatement ps = null;
      String sqlStatement = null;
      Vector taskNames = new Vector();

      try
      {
         String argumentTaskName = getArgumentTaskName(miningObjectName, taskTypeStr);
         sqlStatement = "select t.name from dm_task t, dm_task_arguments args "+
                    "where obj_id = args.task_id and args.name = ? and args.str_value = ? order by t.creation_date DESC ";
         ps = dbConn.prepareStatement(sqlStatement);

         int param = 1;
         ps.setString(param++, argumentTaskName);
         ps.setString(param++, miningObjectName);

         rs = ps.executeQuery();

         while(rs.next())
            taskNames.add(rs.getString(1));
      }
      finally
      {
         try
         {
            if(null != ps)
               ps.close();
         }
         catch(Exception exc2)
         {
            exc2.printStackTrace();
         }
         try
         {
            if(null != rs)
               rs.close();
         }
         catch(Exception exc2)
         {
            exc2.printStackTrace();
         }
      }

      if(taskNames.isEmpty())
        throw new Exception("Task not found");

      return taskNames;
   }

   /* Method to get the task argument name matching taskTypeStr. */
   private static String getArgumentTaskName(String miningObjectName, String taskTypeStr)
   {
      // Comparison is case-insensitive, and "test" and "crossValidate" share m_testResultName. Any
      // other value returns null, and a null taskTypeStr throws NullPointerException.
      String argumentTaskName = null;
      if(taskTypeStr.equalsIgnoreCase("build"))
         argumentTaskName = "m_resultModelName";
      else if(taskTypeStr.equalsIgnoreCase("lift"))
         argumentTaskName = "m_liftResultName";
      else if(taskTypeStr.equalsIgnoreCase("test") ||
         taskTypeStr.equalsIgnoreCase("crossValidate"))
         argumentTaskName = "m_testResultName";
      else if(taskTypeStr.equalsIgnoreCase("regressionTest"))
         argumentTaskName = "m_regressionTestResultName";
      else if(taskTypeStr.equalsIgnoreCase("apply"))
         argumentTaskName = "m_applyResultName";
      else
         argumentTaskName = null;

      return argumentTaskName;
   }
   /* Method using selected algorithm to select correct settings type. */
   public static String getFunctionSettingType(MiningAlgorithm miningAlgorithm)
   {
      // Branches are tested in order and the first matching algorithm wins. Algorithms not listed
      // here, such as decision tree or generalized linear model, fall through to null, and a null
      // argument throws NullPointerException. SVM is split into separate classification and
      // regression keys.
      if ( miningAlgorithm.equals(OraMiningAlgorithm.adaptiveBayesNetwork))
         return "CLASSIFICATION_ABN_SETTING";
      else if(miningAlgorithm.equals(MiningAlgorithm.naiveBayes))
         return "CLASSIFICATION_NB_SETTING";
      else if(miningAlgorithm.equals(OraMiningAlgorithm.aprioriAssociationRules))
         return "ASSOCIATION_RULES_SETTING";
      else if(miningAlgorithm.equals(MiningAlgorithm.kMeans))
         return "CLUSTERING_KMEANS_SETTING";
      else if(miningAlgorithm.equals(OraMiningAlgorithm.oCluster))
         return "CLUSTERING_OCLUSTER_SETTING";
      else if(miningAlgorithm.equals(OraMiningAlgorithm.minimumDescriptionLength))
         return "ATTRIBUTE_IMPORTANCE_SETTING";
      else if(miningAlgorithm.equals(OraMiningAlgorithm.minimumDescriptionLength))
         return "ATTRIBUTE_IMPORTANCE_SETTING";
      else if(miningAlgorithm.equals(MiningAlgorithm.svmClassification))
         return "CLASSIFICATION_SVM_SETTING";
      else if(miningAlgorithm.equals(MiningAlgorithm.svmRegression))
         return "REGRESSION_SVM_SETTING";
      else if(miningAlgorithm.equals(OraMiningAlgorithm.nonNegativeMatrixFactorization))
         return "FEATURE_EXTRACTION_NMF_SETTING";
      else
      {
         // We should not reach here.
         return null;
      }
   }

   /**
    * Formats a count of seconds as H:MM:SS, and hours are neither padded nor wrapped at 24. 3725
    * becomes 3,725,000 ms; whole hours give 1 and leave 125,000; whole minutes give 2 and leave
    * 5,000; seconds give 5, so the result is "1:02:05".
    */
   public static String getDuration( long duration )
   {
      long temp = duration * 1000;

      String hours = new String( "" + (int)(temp / (1000*60*60)) );

      // Integer division followed by multiplication removes the whole hours, leaving only the
      // remaining milliseconds for the minute step.
      temp = temp - (((temp/(1000*60*60)) * (1000*60*60)));

      String minutes = new String( "" + (int)(temp / (1000*60)) );

      temp = temp - (((temp/(1000*60)) * (1000*60)));
      String seconds = new String( "" + (int)(temp / 1000) );

      // Only minutes and seconds are zero-padded to two digits, so 65 seconds yields "0:01:05".
      if( minutes.length() < 2 )
         minutes = "0" + minutes;

      if( seconds.length() < 2 )
         seconds = "0" + seconds;

      return hours+":"+minutes+":"+seconds;
   }

   /* Method to retrieve parent frame. */
   public static JFrame getParentFrame(Component cmp)
   {
      // The search starts at cmp's parent, so cmp itself is never returned. Returns null when no
      // JFrame is found up the chain; cmp must not be null.
      Component parent = cmp.getParent();
      JFrame jf = null;
      while(parent != null)
      {
         if(parent instanceof JFrame)
         {
           jf = (JFrame)parent;
           break;
         }
         parent = parent.getParent();
      }
      return jf;
   }

   /* Helper method to get vector data from a query string. */
   public static Vector getVectorData(Connection dbConn, String queryString) throws Exception
   {
      // Each row becomes a String[] in column order, read with getString, so SQL NULL becomes a
      // null entry. Any exception returns null instead of propagating, so callers must treat null
      // as failure and an empty Vector as no rows.
      try
      {
         Statement statement = dbConn.createStatement();

         ResultSet rs = statement.executeQuery(queryString);
         ResultSetMetaData rsmd = rs.getMetaData();

         String data[] = null;
         Vector vData = new Vector();

         int numColumns = rsmd.getColumnCount();

         int count=0;
         while(rs.next())
         {
           count++;
           data = new String[numColumns];
           for(int col = 0; col < numColumns; col++)
           {
               data[col] = rs.getString(col+1);
           }
           vData.addElement(data);
         }

         rs.close();
         rs = null;
         statement.close();
         statement = null;
         return vData;
      }
      catch(Exception exc)
      {
        return null;
      }
   }

   /* Helper method to replace 'find' string with 'replace' string. */
   public static String getReplacedString(String str, String find, String replace) throws Exception
   {

      // Replaces every non-overlapping occurrence, scanning left to right and resuming just past
      // each match. "aaa" with find "aa" and replace "b" gives "ba". str and find must not be
      // null.
      int currIdx = 0;
      int foundIdx = 0;
      StringBuffer sbModStr = new StringBuffer();
      // The length guard matters because indexOf of an empty string always matches at currIdx, so
      // the loop would never advance; with an empty find the input is returned unchanged.
      if( find.length() > 0 )
      {
        while( (foundIdx = str.indexOf( find, currIdx )) >= 0 )
        {
          sbModStr.append(str.substring(currIdx, foundIdx));
          sbModStr.append(replace);
          currIdx = foundIdx + find.length();
        }
      }
      sbModStr.append( str.substring(currIdx) );
      return sbModStr.toString();
   }

   /* Helper method to replace the first 'find' string with 'replace' string. */
   public static String getFirstReplacedString(String str, String find, String replace) throws Exception
   {

      // Only the first occurrence is replaced, so "x y x" with find "x" and replace "z" gives "z y
      // x". getPredicateString relies on this to swap one attribute name for its alias.
      int currIdx = 0;
      int foundIdx = 0;
      StringBuffer sbModStr = new StringBuffer();
      if( find.length() > 0 )
      {
        if( (foundIdx = str.indexOf( find, currIdx )) >= 0 )
        {
          sbModStr.append(str.substring(currIdx, foundIdx));
          sbModStr.append(replace);
          currIdx = foundIdx + find.length();
        }
      }
      sbModStr.append( str.substring(currIdx) );
      return sbModStr.toString();
   }

   /**
    * Fills MessageFormat placeholders {0}, {1}, ... from args in order, so "Model {0} built" with
    * "M1" gives "Model M1 built". Single quotes in msg act as MessageFormat quote characters.
    */
   public static String getFormattedMessage(String msg, String[] args)
   {
     return (MessageFormat.format (msg, (Object []) args));
   }

   /**
    * Maps a leaf's node type to its localized tree-folder label. Any node type not listed returns
    * null, including DT_MODEL, which mapJDMToLocalModelType can produce.
    */
   public static String getLeafNodeDisplayName(LeafNodeData lfnData)
   {
     String csName = null;
        if ( lfnData.getNodeType().equals("ABN_MODEL") ||
            lfnData.getNodeType().equals("NB_MODEL")  ||
            lfnData.getNodeType().equals("GLM_CLASSIFICATION_MODEL")  ||
            lfnData.getNodeType().equals("SVM_CLASSIFICATION_MODEL"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_CLASSIFICATION_MODELS");
        }
        else if(lfnData.getNodeType().equals("SVM_REGRESSION_MODEL")  ||
                lfnData.getNodeType().equals("GLM_REGRESSION_MODEL"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS");
        }
        else if(lfnData.getNodeType().equals("NMF_MODEL"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_FEATURE_EXTRACTION_MODELS");
        }
        else if(lfnData.getNodeType().equals("ATTRIBUTE_IMPORTANCE_MODEL"))
        {
          csName = DM4JResourceUtilities.getUIString("TREE_ATTRIBUTE_IMPORTANCE_MODELS");
        }
        else if(lfnData.getNodeType().equals("ASSOCIATION_RULES_MODEL"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_ASSOCIATION_RULES_MODELS");
        }
        else if ( lfnData.getNodeType().equals("CLUSTERING_KMEANS_MODEL") ||
                 lfnData.getNodeType().equals("CLUSTERING_OCLUSTER_MODEL") )
        {
            csName = DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS");
        }
        else if(lfnData.getNodeType().equals("TEST_RESULT"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_TEST_RESULTS");
        }
        else if(lfnData.getNodeType().equals("RESIDUAL_PLOT_RESULT"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_RESIDUAL_PLOT_RESULTS");
        }
        else if(lfnData.getNodeType().equals("LIFT_RESULT"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_LIFT_RESULTS");
        }
        else if(lfnData.getNodeType().equals("APPLY_RESULT"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_APPLY_RESULTS");
        }
        else if(lfnData.getNodeType().equals("PREDICT_RESULT"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_PREDICT_RESULTS");
        }
        else if(lfnData.getNodeType().equals("EXPLAIN_RESULT"))
        {
            csName = DM4JResourceUtilities.getUIString("TREE_EXPLAIN_RESULTS");
        }
     return csName;
   }

    /**
     * Map the model type from JDM to local type
     */
    public static String mapJDMToLocalModelType(String jdmModelType, String algorithmName) throws Exception
    {
      // Matching is case-insensitive on both arguments, so ("classification", "naive_bayes") gives
      // "NB_MODEL". Unknown classification or clustering algorithms throw, while unknown
      // regression algorithms and unknown functions return null. Association, feature extraction
      // and attribute importance ignore the algorithm. jdmModelType must not be null.
      String localModelType = null;

      if(jdmModelType.equalsIgnoreCase(classification))
      {
        if(algorithmName.equalsIgnoreCase(algo_naive_bayes))
          localModelType = "NB_MODEL";
        else if(algorithmName.equalsIgnoreCase(algo_adaptive_bayes_network))
          localModelType = "ABN_MODEL";
        else if(algorithmName.equalsIgnoreCase(algo_decision_tree))
          localModelType = "DT_MODEL";
        else if(algorithmName.equalsIgnoreCase(algo_support_vector_machines))
          localModelType = "SVM_CLASSIFICATION_MODEL";
        else if(algorithmName.equalsIgnoreCase(algo_generalized_linear_model))
          localModelType = "GLM_CLASSIFICATION_MODEL";
        else
          throw new Exception("Unsupported algorithm type encountered");
      }
      else if(jdmModelType.equalsIgnoreCase(regression))
      {
        if(algorithmName.equalsIgnoreCase(algo_support_vector_machines))
          localModelType = "SVM_REGRESSION_MODEL";
        else if(algorithmName.equalsIgnoreCase(algo_generalized_linear_model))
          localModelType = "GLM_REGRESSION_MODEL";
      }
      else if(jdmModelType.equalsIgnoreCase(clustering))
      {
        if(algorithmName.equalsIgnoreCase(algo_ocluster))
          localModelType = "CLUSTERING_OCLUSTER_MODEL";
        else if(algorithmName.equalsIgnoreCase(algo_kmeans))
          localModelType = "CLUSTERING_KMEANS_MODEL";
        else
          throw new Exception("Unsupported algorithm type encountered");
      }
      else if(jdmModelType.equalsIgnoreCase(association_in_model))
        localModelType = "ASSOCIATION_RULES_MODEL";
      else if(jdmModelType.equalsIgnoreCase(feature_extraction))
        localModelType = "NMF_MODEL";
      else if(jdmModelType.equalsIgnoreCase(attribute_importance))
        localModelType = "ATTRIBUTE_IMPORTANCE_MODEL";

      return localModelType;
   }

   /* Returns the key under which the predicate's attribute is grouped: its alias when one exists. */
   private static String getAttributeKey(SimplePredicate sp, Hashtable aliasTable)
   {
      // An ODMrOraSimplePredicate is looked up by its sub-attribute name, but the fallback key is
      // always getAttributeName(). A null alias table always yields the raw attribute name.
      String replacementName = null;
      if(aliasTable != null)
      {
         if(sp instanceof ODMrOraSimplePredicate)
            replacementName = (String) aliasTable.get(((ODMrOraSimplePredicate)sp).getSubAttrName());
         else
            replacementName = (String) aliasTable.get(sp.getAttributeName());
      }
      return (replacementName != null) ? replacementName : sp.getAttributeName();
   }

   /**
    * Method to determine if the values represent a range.
    */
   private static boolean isRange(Object[] values)
   {
      // Returns true if any value is a String starting with "(" or "[" and ending with "]", such
      // as "(10,20]"; "(10,20)" does not qualify. Null or empty input gives false.
      if(values == null || values.length == 0)
        return false;

      boolean isRangeVal = false;
      try
      {
        String tokenValue = null;

        // The loop stops at the first range. A non-String or null element met before any range
        // throws, and the catch turns that into false.
        for(int idx = 0; idx < values.length; idx++)
        {
          tokenValue = (String)values[idx];
          if(tokenValue.startsWith("(") && tokenValue.endsWith("]") ||
             tokenValue.startsWith("[") && tokenValue.endsWith("]"))
          {
            isRangeVal = true;
            break;
          }
        }
      }
      catch(Exception exc)
      {
        isRangeVal = false;
      }

      return isRangeVal;
   }

   /**
    * Method to process range values.
    */
   private static StringBuffer processRangeValues(String attrName, SimplePredicate sp)
   {
      // Writes the attribute, OraPLSQLMappings' text for the operator, then one bound taken from
      // the first category value only. For "(10,20]" with lessOrEqual the bound written is 20.0,
      // and with any other operator it is 10.0.
      ComparisonOperator coOp = sp.getComparisonOperator();
      StringBuffer sb = new StringBuffer(attrName+" "+OraPLSQLMappings.getComparisonOperatorValue(coOp) + " ");
      String firstElem = (String) sp.getCategoryValues()[0];
      // Drops the first and last characters, the interval brackets, leaving "10,20" to split on
      // the comma.
      firstElem = firstElem.substring(1,firstElem.length()-1);

      StringTokenizer stok = new StringTokenizer(firstElem, ",");
      double lower = 0;
      double upper = 0;

      try
      {
        // A parse failure or a missing second token is printed and leaves the unparsed bounds at
        // 0, so "(10]" gives lower 10.0 and upper 0.0.
        if(stok.hasMoreElements())
        {
          lower = Double.parseDouble(stok.nextToken());
          upper = Double.parseDouble(stok.nextToken());
        }
      }
      catch(Exception exc)
      {
        System.out.println(exc);
      }

      // Only lessOrEqual selects the upper bound; every other operator, including equality, shows
      // the lower bound.
      if(ComparisonOperator.lessOrEqual.equals(coOp))
         sb.append(String.valueOf(upper));
      else
         sb.append(String.valueOf(lower));

      return sb;
   }

}
