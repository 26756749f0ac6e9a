/*
 * Fills a sortable table with the coefficients of one GLM model, read from the database through
 * dbms_data_mining.get_model_details_glm. load reads the model's mining function and covariance
 * status into two flags, turns the caller's filter, sort and limit options into SQL clauses, and
 * puts them into a query template. updateTable runs that query and writes one table row per
 * coefficient. It then caches the intercept values, which addInterceptRow and removeInterceptRow
 * insert at the top of the table or take out. The two flags decide both which result columns are
 * read and how many table columns exist, so load must set them before any rows are built.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.MiningFunction;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.data.OraAttributeCoefficient;
import oracle.dmt.jdm.modeldetail.glm.OraGLMModelDetail;

/**
 * Columns are 0 attribute name, 1 attribute value, 2 coefficient, 3 to 11 the covariance
 * statistics when present, then VIF (regression only) at column 12, or at column 3 when there are
 * no covariance statistics.
 */
public class GLMCoefficientTableModel extends Dm4jSortableTwoDModel 
{
  private OraAttributeCoefficient[] m_attributeCoefficients = null;
  private Model m_model;
  
  /**
   * Intercept numbers in table column order from column 2 onward. loadInterceptRow fills this
   * once, and later loads reuse it as long as it holds any value.
   */
  private Vector m_interceptRow = new Vector();
  
  /**
   * Classification template: only rows whose class equals the target value. The inner select holds
   * the filters and ordering, and the outer select applies the rownum limit, so the limit is taken
   * after sorting.
   */
  private static final String QRY_CLASSIFICATION_ALL_COEFFICIENTS_11G = 
    "SELECT * FROM " +
    "(SELECT NVL2( attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) attribute_name, " +
    "attribute_value, coefficient, STD_ERROR, TEST_STATISTIC, P_VALUE, " +
    "STD_COEFFICIENT, LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT" +
    " FROM TABLE(dbms_data_mining.get_model_details_glm('<model_name>')) WHERE class = <target_value> " +
    "AND attribute_name is not null  <and1> " +
    "  <and2>   <and3>   <order> " +  
    ") r   <rownum> ";
  
  
  /**
   * Classification intercept query. The intercept is the row with a null attribute_name, and only
   * the first such row is read.
   */
  private static final String QRY_GET_INTERCEPT_ROW_11G = 
    "SELECT coefficient, STD_ERROR, " +
    "TEST_STATISTIC, P_VALUE, " + 
    "STD_COEFFICIENT, LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, " +
    "EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT FROM " +
    "TABLE(dbms_data_mining.get_model_details_glm('<model_name>')) WHERE attribute_name is null";
  
  /**
   * Regression intercept query, which adds the VIF column.
   */
  private static final String QRY_GET_R_INTERCEPT_ROW_11G = 
    "SELECT coefficient, STD_ERROR, " +
    "TEST_STATISTIC, P_VALUE, " + 
    "STD_COEFFICIENT, LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, " +
    "EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT, VIF FROM " +
    "TABLE(dbms_data_mining.get_model_details_glm('<model_name>')) WHERE attribute_name is null";
  
   /**
    * Regression template: the same shape as the classification one, but with no class filter and
    * with a VIF column.
    */
   private static final String QRY_REGRESSION_ALL_COEFFICIENTS_11G = 
    "SELECT * FROM " +
    "(SELECT NVL2( attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) attribute_name, " +
    "attribute_value, coefficient, STD_ERROR, TEST_STATISTIC, P_VALUE, " +
    "STD_COEFFICIENT, LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT, VIF FROM " +
    "TABLE(dbms_data_mining.get_model_details_glm('<model_name>')) WHERE attribute_name is not null " +
    "  <and1>   <and2>   <and3>   <order> " +  
    ") r   <rownum> ";
  
  
  // Do 1000 rows at a time 
  private int m_fetchSize = 1000;

  /**
   * Maps raw attribute names to display text. It is read forward when cells are filled and
   * searched in reverse when filter names are turned back into raw names.
   */
  private Hashtable m_lookupTableMap = null;

  /**
   * load recomputes both flags from the model, so values set through these setters last only until
   * the next load.
   */
  public void isClassification(boolean classification)
  {
    _isClassification = classification;
  }
  public void isCovarianceMatrixComputed(boolean computed)
  {
    _isCovarianceMatrixComputed = computed;
  }
  
  /**
   * Returns null while the array is unset. Otherwise it indexes the array directly, so an index
   * out of range throws.
   */
  public OraAttributeCoefficient getAttributeCoefficient(int idx)
  {
    return (m_attributeCoefficients != null) ? m_attributeCoefficients[idx] : null;
  }

  
  /**
   * Runs the finished SQL and fills the table, then loads the intercept cache. Any failure leaves
   * a single row with the exception class name and a failure message in column 0.
   */
  private void updateTable(String fullQry)
  { 
    this.addRows(0, 1);
    if (_isClassification) {
      if (_isCovarianceMatrixComputed) {
        // Example: classification with covariance gives columns 0 to 11; regression without
        // covariance gives 4 columns, with VIF at column 3.
        this.addColumns(0, 12);
      } else {
        this.addColumns(0, 3);
      }
    } else {
      if (_isCovarianceMatrixComputed) {
        this.addColumns(0, 13);
      } else {
        this.addColumns(0, 4);
      }
    }
    
    Connection conn = null; 
    Statement stmt = null;
    ResultSet rs = null;

    try {
      conn = DM4JConnectionManager.getDbConnection();
      stmt = conn.createStatement();
      // The fetch size is the page size the driver fetches per round trip. load replaces it with
      // the fetch limit when one is given.
      stmt.setFetchSize(m_fetchSize);  // set page size
      rs = stmt.executeQuery(fullQry);

      int idx = 0;
      int rowsToAdd = 1;
      // This keeps at least one empty row ahead of the write index. Extra rows are trimmed after
      // the loop.
      this.addRows(idx, rowsToAdd);
      
      Double stdError = null, testStatistic = null, pValue = null, vif = null;
      Double stdCoefficient = null, lowerCoeffLimit = null, upperCoeffLimit = null;
      Double expCoefficient = null, expLowerCoeffLimit = null;
      double expUpperCoeffLimit = 0.0;
      int rowCnt = 0;
      while (rs.next()) {
        rowCnt++;
        String attributeName = rs.getString("attribute_name");
        String attributeValue = rs.getString("attribute_value");
        // JDBC getDouble returns 0.0 for SQL NULL, so missing statistics show as zero, not as
        // empty cells.
        Double coefficient = rs.getDouble("coefficient");
        if (_isCovarianceMatrixComputed) {
          stdError = rs.getDouble("std_error");
          testStatistic = rs.getDouble("TEST_STATISTIC");
          pValue = rs.getDouble("P_VALUE");
          stdCoefficient = rs.getDouble("STD_COEFFICIENT");
          lowerCoeffLimit = rs.getDouble("LOWER_COEFF_LIMIT");
          upperCoeffLimit = rs.getDouble("UPPER_COEFF_LIMIT");
          expCoefficient = rs.getDouble("EXP_COEFFICIENT");
          expLowerCoeffLimit = rs.getDouble("EXP_LOWER_COEFF_LIMIT");
          expUpperCoeffLimit = rs.getDouble("EXP_UPPER_COEFF_LIMIT");
        }
        if (!_isClassification) {
          vif = rs.getDouble("VIF");
        }
        
        // With no lookup map the raw name is shown. Otherwise the mapped display text is used,
        // falling back to the raw name when it has no entry.
        if (m_lookupTableMap == null) {
          setData(0, idx, attributeName);
        } else {
          String lookupName = attributeName;
          String lookupValue = null;
          if (m_lookupTableMap != null && lookupName != null) {
            lookupValue = (String) m_lookupTableMap.get(lookupName);
          }
          
          if (lookupValue != null) {
            setData(0, idx, lookupValue);
          } else {
            setData(0, idx, attributeName);
          }      
        }
        setData(1, idx, attributeValue);
        setData(2, idx, coefficient);
        
        // VIF follows the covariance columns when they are present
        int columnIndex = 3;
        if (_isCovarianceMatrixComputed) {
          setData(3, idx, stdError);
          setData(4, idx, testStatistic);
          setData(5, idx, pValue);
          setData(6, idx, stdCoefficient);
          setData(7, idx, lowerCoeffLimit);
          setData(8, idx, upperCoeffLimit);
          setData(9, idx, expCoefficient);
          setData(10, idx, expLowerCoeffLimit);
          setData(11, idx, new Double(expUpperCoeffLimit));
          columnIndex = 12;
        }
        // columnIndex is 12 after the covariance block and stays 3 without it, which matches the
        // column counts added above.
        if (!_isClassification) {
          setData(columnIndex, idx, vif);
        }
        idx += 1;
        // Adds a row only when the next write index reaches the end, so the table grows one row
        // ahead of the data.
        if (getRowCount() <= idx) {
          this.addRows(idx, rowsToAdd);
        }
      }

      // Removes the spare rows at and after idx. Example: after 5 results idx is 5, and every row
      // from 5 onward is dropped.
      int delta = this.getRowCount() - idx;
      if (delta > 0) {
        this.removeRows(idx, delta);
      }
      
      // An empty result still shows a row, holding the no-coefficient message in column 0.
      if (rowCnt == 0) {
        this.addRows(0, 1);
        this.setData(0, 0, DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT"));
      }  
      // This runs on the same connection before the finally block closes it.
      loadInterceptRow(conn);
    } catch (Exception e) {
      // Puts the error row at index 0, ahead of any rows already written.
      e.printStackTrace();
      this.addRows(0, 1);
      this.setData(0, 0, e.getClass().getName() + DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));
    } finally {
      // Each close has its own try, so a null or failing statement, result set or connection does
      // not stop the others from closing.
      try {
        stmt.close();
      } catch (Exception e) {
      }
      try {
        rs.close();
      } catch (Exception e) {
      }
      try {
        conn.close();
      } catch (Exception e) {
      }
    }
  }
  
  /**
   * Puts the localized intercept label, a null attribute value and then the cached numbers into a
   * new row 0. The cache order matches the columns, so values land under the right headers.
   * Nothing happens if such a row exists, and with an empty cache only the label is written.
   */
  public void addInterceptRow() 
  {
    // Intercept value is always located at row 0
    if (gerIntercentRowIndex() == -1) {
      this.addRows(0, 1);
      
      int columnIndex = 0;
      this.setData(columnIndex ++, 0, DM4JResourceUtilities.getUIString("GLM_INTERCEPT_VALUE"));
      this.setData(columnIndex ++, 0, null);
      for(int i = 0; i < m_interceptRow.size(); i ++) {
        this.setData(columnIndex ++, 0, m_interceptRow.get(i));
      }
    }
  }
  
  /**
   * Finds the row by its label, so it works wherever sorting has moved that row.
   */
  public void removeInterceptRow() 
  {
    int rowIndex = gerIntercentRowIndex();
    if (rowIndex != -1) {
      this.removeRows(rowIndex, 1);
    }
  }
  
  /**
   * Returns the first row whose column 0 equals the localized intercept label, or -1. Column 0 is
   * cast to String.
   */
  private int gerIntercentRowIndex()
  {
    int retIndex = -1;
    int rowCount = this.getRowCount();
    
    String name = null;
    String interceptName = DM4JResourceUtilities.getUIString("GLM_INTERCEPT_VALUE");
    for(int i = 0; i < rowCount; i ++) {
      name = (String)this.getData(0, i);
      if (interceptName.equals(name)) {
        retIndex = i;
        break;
      }      
    }
    
    return retIndex;
  }
  
  /**
   * Builds the filtered, sorted and limited query for one model and target value, then calls
   * updateTable. Any exception while building the query becomes a single failure row.
   */
  public void load(Object modelObj, Object targetValue, HashMap queryParams)
  {
    try {
      m_model = (Model)modelObj;
     _isClassification = MiningFunction.classification.equals(m_model.getMiningFunction());
     Number validCoVMatrix = (Number)((OraGLMModelDetail)m_model.getModelDetail()).getGlobalDetails().get("VALID_COVARIANCE_MATRIX");
     // The covariance columns count as present when the model reports no VALID_COVARIANCE_MATRIX
     // value or reports 1.
     _isCovarianceMatrixComputed =  (validCoVMatrix == null) || (1 == validCoVMatrix.intValue());
      Hashtable normalizeMenu = (Hashtable)queryParams.get("MENU_DATA_XFORM_NORMALIZE");
      String normalizedValue = null;
      if (normalizeMenu != null) {
        normalizedValue = (String)normalizeMenu.get("XNORM");
      }

      // This is kept in the field so updateTable can show display names.
      m_lookupTableMap = (Hashtable) queryParams.get("COMMON_TEXT_LOOKUP");
      
      String qryTemplate = QRY_REGRESSION_ALL_COEFFICIENTS_11G;
      if (_isClassification) {
        qryTemplate = QRY_CLASSIFICATION_ALL_COEFFICIENTS_11G;
      }
      
      String and1 = "";
      String and2 = "";
      String and3 = "";
      String somerownum = "";
      String order = "";   // order by string
      
      Vector filterAttributes = null ;
      Double upperCoeffLimit = null ;
      Double lowerCoeffLimit = null ;
      String modelName = m_model.getName();
      // This is the same expression the templates select as attribute_name, so name filters
      // compare against the full dotted name.
      String strAttributeName = "NVL2( attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) ";
      if (queryParams != null) {
         filterAttributes = (Vector) queryParams.get("COMMON_FILTER_ATTRIBUTES");
         upperCoeffLimit = (Double) queryParams.get("COMMON_FILTER_TOP");
         lowerCoeffLimit = (Double) queryParams.get("COMMON_FILTER_BOTTOM");
         Boolean filterByAbsValues = (Boolean)queryParams.get("COMMON_FILTER_BY_ABSOULTE_VALUES");
         Boolean includeSelectedAttributes = (Boolean)queryParams.get("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES");
         Integer fetchLimit = (Integer)queryParams.get("COMMON_FETCH_SIZE");
         String sortAttr = (String)queryParams.get("COMMON_FILTER_SORT_VALUE");
         String sortOrder = (String)queryParams.get("COMMON_FILTER_SORT_ORDER");
         if (filterAttributes != null && filterAttributes.size() > 0) {
           String and1Inner = "";
           String IncludedExcludedStringTemp = "";
           String targetValueString = "";
           
           // Each filter value is mapped back to its raw key through a case-insensitive search of
           // the lookup values. The first matching key wins, and an unmatched value is used as
           // given.
           for (int i = 0; i < filterAttributes.size(); i++){
             String tempstr = (String)filterAttributes.get(i);
             // map a displayed name back to its lookup key
             if(m_lookupTableMap != null){
               Enumeration enum1 = m_lookupTableMap.keys();
               String keyStr = null;
               while(enum1.hasMoreElements()){
                 keyStr = (String)enum1.nextElement();
                 if(m_lookupTableMap.get(keyStr)!=null){
                   if(tempstr.equalsIgnoreCase((String)m_lookupTableMap.get(keyStr))){
                     tempstr = keyStr;
                     break;
                   }
                 }
               }
             }

             
             // Values are single-quoted with quotes escaped and joined by commas to build the
             // current IN list.
             if (targetValueString == "") {
               targetValueString = targetValueString + "'" +
                 DM4JStringUtils.escapeSingleQuotesForSQL(tempstr) + "'";
             } else {
               targetValueString = targetValueString + ",'" +
                 DM4JStringUtils.escapeSingleQuotesForSQL(tempstr) + "'";
             }
             // split the IN list every 1000 values
             if ((i + 1) % 1000 == 0) {
               // Oracle caps an IN list at 1000 expressions, so lists are split. Including joins
               // the chunks with OR and excluding joins them with AND. Example: 2500 included
               // names give in(1000) OR in(1000) OR in(500).
               if (i + 1 > 1000) {
                 if (includeSelectedAttributes != null && includeSelectedAttributes) {
                   and1Inner += " OR ";
                 } else {
                   and1Inner += " AND ";
                 }
               }

               if (includeSelectedAttributes != null && includeSelectedAttributes) {
                 and1Inner += strAttributeName + "in (" + targetValueString + " )";
               } else {
                 and1Inner += strAttributeName + " not in (" + targetValueString + " )";
               } 
               targetValueString = "";                        
             }
           }
           // Once any chunk is closed, the leftover values are appended with the same connective
           // and the whole clause is bracketed. A single short list becomes one AND clause with no
           // brackets.
           if(and1Inner.length() > 0){
             if(targetValueString.length() > 0){
               if(includeSelectedAttributes != null && includeSelectedAttributes){
                 and1Inner += " OR "+strAttributeName + " in (" + targetValueString + " )";
               } else {
                 and1Inner += " AND "+strAttributeName + " not in (" + targetValueString + " )";
               }
             }
             and1 = " AND ( " + and1Inner + " ) ";
           } else {
             if(includeSelectedAttributes != null && includeSelectedAttributes){
               and1 = " AND "+strAttributeName + " in (" + targetValueString + " )";
             } else {
               and1 = " AND "+ strAttributeName + "not in (" + targetValueString + " )";
             }
           } 
         }
        
         // COMMON_FILTER_TOP is the upper bound and COMMON_FILTER_BOTTOM the lower, both inclusive
         // and compared on abs(coefficient) when absolute filtering is on. Example: top 0.5 with
         // absolute filtering gives AND abs(coefficient) <= 0.5.
         if (upperCoeffLimit != null) {
           if (filterByAbsValues != null && filterByAbsValues) {
             and2 = " AND abs(coefficient) <= " + upperCoeffLimit;
           } else {
             and2 = " AND coefficient <= " + upperCoeffLimit;
           }
         }                 
         if (lowerCoeffLimit != null) {
           if (filterByAbsValues != null && filterByAbsValues) {
             and3 = " AND abs(coefficient) >= " + lowerCoeffLimit;            
           } else {
             and3 = " AND coefficient >= " + lowerCoeffLimit;           
           }
         }                 
         // The limit goes into the outer rownum filter and also becomes the JDBC fetch size.
         if (fetchLimit != null) {
           somerownum = " where rownum <= " + fetchLimit.toString();
           m_fetchSize = fetchLimit;
         }
         // Ordering is added only for a recognised sort choice; a sort direction without a
         // recognised column is ignored.
         if(sortAttr != null && !sortAttr.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ANY_ATTRIBUTE"))){  
           if(sortAttr.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT"))){
             order = " order by coefficient ";
           } else if(sortAttr.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE"))){
             order = " order by attribute_name ";
           } else if(sortAttr.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE"))){
             order = " order by attribute_value ";
           }
           if(sortOrder != null && order.length() > 0){
             if(sortOrder.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC"))){
               order += " ASC " ;
             } else if(sortOrder.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC"))){
               order += " DESC ";
             }
           }
         }
      }
      // Placeholders left unset by the options are replaced with empty strings, so the template
      // always becomes plain SQL.
      qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<model_name>", modelName);

      Object oValue = getMappedTargetValue(targetValue);
      
      // For classification a numeric target is inserted bare and any other target is quoted and
      // escaped. The regression template has no target placeholder.
      if (_isClassification) {
        if (oValue instanceof Number) {
          qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<target_value>", oValue.toString());
        } else {
          qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<target_value>",
            "'" + DM4JStringUtils.escapeSingleQuotesForSQL(oValue.toString()) + "'");
        }
      }
       
      qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<and1>", and1);
      qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<and2>", and2);                         
      qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<and3>", and3);
      qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<order>", order);
      qryTemplate = BrowserUtils.getReplacedString(qryTemplate, "<rownum>", somerownum);

      // update the table
      updateTable(qryTemplate);              
    } 
    catch(Exception e){
      // This handles failures before the query runs, such as a bad cast of the model or its
      // parameters.
      this.addRows(0, 1);
      this.setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));
    }

  }
  
  /**
   * Does nothing; data is loaded only through the three-argument load.
   */
  @Override
  public void load(Object obj)
  {
    
  }
  
  /**
   * Returns the target unchanged.
   */
  private Object getMappedTargetValue(Object targetValue) throws Exception
  {
    return targetValue;    
  }
  
  /**
   * Reads the intercept only while the cache is empty. It adds the coefficient, then the nine
   * covariance statistics when the flag is set, then VIF for regression, in the same order as the
   * table columns.
   */
  private void loadInterceptRow(Connection conn) throws Exception
  {
    if (m_interceptRow.size() == 0) {
      String sqlStr = null;
      if (_isClassification) {
        sqlStr = BrowserUtils.getReplacedString(QRY_GET_INTERCEPT_ROW_11G, "<model_name>", m_model.getName());
      } else {
        sqlStr = BrowserUtils.getReplacedString(QRY_GET_R_INTERCEPT_ROW_11G, "<model_name>", m_model.getName());
      }
      
      try {
        // A SQLException is ignored and leaves the cache empty, so the next load tries again.
        ResultSet rs = conn.createStatement().executeQuery(sqlStr);
        if (rs.next()) {
          m_interceptRow.add(rs.getDouble("COEFFICIENT"));
          if (_isCovarianceMatrixComputed) {
            m_interceptRow.add(rs.getDouble("STD_ERROR"));
            m_interceptRow.add(rs.getDouble("TEST_STATISTIC"));
            m_interceptRow.add(rs.getDouble("P_VALUE"));
            m_interceptRow.add(rs.getDouble("STD_COEFFICIENT"));
            m_interceptRow.add(rs.getDouble("LOWER_COEFF_LIMIT"));
            m_interceptRow.add(rs.getDouble("UPPER_COEFF_LIMIT"));
            m_interceptRow.add(rs.getDouble("EXP_COEFFICIENT"));
            m_interceptRow.add(rs.getDouble("EXP_LOWER_COEFF_LIMIT"));
            m_interceptRow.add(rs.getDouble("EXP_UPPER_COEFF_LIMIT"));
          }                   

          if (!_isClassification) {
            m_interceptRow.add(rs.getDouble("VIF"));
          }
        }
        
      } catch (SQLException ex) {
      }
    }
  }
  
  /**
   * These default to classification with covariance until load or the setters change them.
   */
  private boolean _isClassification = true;
  private boolean _isCovarianceMatrixComputed = true;
}
