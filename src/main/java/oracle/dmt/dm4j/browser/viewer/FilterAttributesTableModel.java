/*
 * Loads a data-mining model's attribute names into a checkbox table, with a Boolean check in
 * column 0 and a display name in column 1, and translates between displayed and stored names. load
 * picks one of two paths. On an 11g server, updateTable11G runs a model-details query that
 * getModelDetailsQry chooses from m_model's algorithm, so setModel must come first. Otherwise
 * updateTable reads the model's DM$P5 table. Both paths append raw names to m_attributes in row
 * order, which setSelectedAttributes and getSelectedAttributes rely on to move selections in and
 * out.
 */
package oracle.dmt.dm4j.browser.viewer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.Model;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.OraMiningAlgorithm;

public class FilterAttributesTableModel extends Dm4jSortableTwoDModel{
  /**
   * Raw attribute names, one per table row and in row order; setSelectedAttributes addresses rows
   * by their position in this vector.
   */
  private Vector   m_attributes = new Vector();
  private int      m_totalCnt = 0;
  /**
   * Remembers the last select-all state, set by selectAll or by the count check in
   * setSelectedAttributes, and returned by isSelectedAll.
   */
  private boolean  m_isSelectedAll = false;
  /**
   * Lookup values taken from the COMMON_TEXT_LOOKUP entry of the map passed to load; null means
   * names are shown exactly as stored.
   */
  private Hashtable m_lookupTableMap = null;
  /**
   * Maps a displayed, looked-up name to the raw name it came from; it is filled only on the 11g
   * path, so that selections can be reported back with stored names.
   */
  private Hashtable<String, String> m_txColumnMapping = new Hashtable<String, String>();
  /**
   * Model whose algorithm decides the 11g details query; it is set through setModel and read by
   * getModelDetailsQry.
   */
  private Model     m_model;
  /**
   * Each details query flattens a model's nested attribute set into distinct rows and joins name
   * and subname with '.' when a subname exists (NVL2). As a result attribute_name may be
   * "NAME.SUB" while attribute_subname holds "SUB"; the ? is bound to the model name.
   */
  private static String _QUERY_SVM = "select distinct attribute_name, attribute_subname from (\n" +
      "  SELECT NVL2( a_set.attribute_subname, a_set.attribute_name || '.' || a_set.attribute_subname, a_set.attribute_name) attribute_name,a_set.attribute_subname\n" +
      "  FROM (SELECT * FROM TABLE(dbms_data_mining.get_model_details_svm(?))) a, TABLE(a.attribute_set) a_set\n" +
      "  WHERE a_set.attribute_name is not null) \n" +
      "order by attribute_name";
  
  private static String _QUERY_NB = "select distinct attribute_name, attribute_subname from (\n" +
  "  SELECT NVL2( a_set.attribute_subname, a_set.attribute_name || '.' || a_set.attribute_subname, a_set.attribute_name) attribute_name,a_set.attribute_subname\n" +
  "  FROM (SELECT * FROM TABLE(dbms_data_mining.get_model_details_nb(?))) a, TABLE(a.conditionals) a_set\n" +
  "  WHERE a_set.attribute_name is not null) \n" +
  "order by attribute_name";
  
  private static String _QUERY_NMF = "select distinct attribute_name, attribute_subname from (\n" +
  "  SELECT NVL2( a_set.attribute_subname, a_set.attribute_name || '.' || a_set.attribute_subname, a_set.attribute_name) attribute_name,a_set.attribute_subname\n" +
  "  FROM (SELECT * FROM TABLE(dbms_data_mining.get_model_details_nmf(?))) a, TABLE(a.ATTRIBUTE_SET) a_set\n" +
  "  WHERE a_set.attribute_name is not null) \n" +
  "order by attribute_name";
  
  /**
   * Unlike the other queries, this one uses the GLM details themselves as the row source rather
   * than a nested attribute collection.
   */
  private static String _QUERY_GLM = "select distinct attribute_name, attribute_subname from (\n" +
  "  SELECT NVL2( a_set.attribute_subname, a_set.attribute_name || '.' || a_set.attribute_subname, a_set.attribute_name) attribute_name,a_set.attribute_subname\n" +
  "  FROM (SELECT * FROM TABLE(dbms_data_mining.get_model_details_glm(?))) a_set\n" +
  "  WHERE a_set.attribute_name is not null) \n" +
  "order by attribute_name";
 
  public FilterAttributesTableModel()
  {
  }
  
  /**
   * Sets the checkbox in column 0 of every current row to the same value and keeps the choice for
   * isSelectedAll.
   */
  public void selectAll(boolean isSelectedAll)
  {
    m_isSelectedAll = isSelectedAll;
    for(int i=0; i<getRowCount(); i++)
    {
      if(isSelectedAll)
        setData(0, i, Boolean.TRUE);
      else
        setData(0, i, Boolean.FALSE);
    }
  }
  
  public boolean isSelectedAll( )
  {
    return m_isSelectedAll;
  }
  
  /**
   * Used on failure: it makes room for a single message cell, which the callers then fill at
   * column 0, row 0.
   */
  private void addEmptyRow(){
    int row = 0;
    addRows(row,1);
    addColumns(0,3);
  }
  
  /**
   * Fills the table from a query returning attribute_name, on non-11g servers. Here a lookup hit
   * only changes the displayed text and is not recorded in m_txColumnMapping.
   */
  private void updateTable(String qry){
    Connection conn = null;
    Statement stmt = null;
    ResultSet rset = null;
    try{
      conn = DM4JConnectionManager.getDbConnection();
      stmt = conn.createStatement();     
      
      stmt.setFetchSize( 1000 );
      rset   = stmt.executeQuery(qry);
      int row = 0;
      int cf = 1000;
      // Rows are reserved in blocks of cf and the unused tail is removed after the loop. For
      // example, 1500 results reserve 1000 rows, grow to 2000 at row 1000, and then remove 2000 -
      // 1500 = 500 rows.
      addRows(row, cf);
            
      addColumns(0,1);

      while(rset.next())
      {
        String attributeName     = rset.getString("attribute_name");
        setData(0, row, Boolean.TRUE);  
        if(m_lookupTableMap == null)
          setData(1, row, attributeName); 
        else
        {
          String actualVal = attributeName;
          String lovVal = attributeName;
          // check lookupTable
          lovVal = (String) m_lookupTableMap.get(actualVal);
          if(lovVal != null)
            setData(1, row, lovVal);
          else
            setData(1, row, attributeName);
        }
        m_attributes.add(attributeName);
        row++;
        if(getRowCount() <= row)
          addRows(row,cf);
      }
      int size = getRowCount()-row;
      if(size > 0)
        removeRows(row,size);
      
      if(stmt != null)
        stmt.close();
      if(rset != null)
        rset.close();
    }catch(Exception ex)
    {
      // Any failure in querying or filling replaces the content with a localized failure message
      // in the first cell.
      addEmptyRow();
      setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_FILTER_ATTRIBUTES_FAILED"));
    }finally
    {
      try{
        if(stmt != null)
          stmt.close();
        if(rset != null)
          rset.close();
        if(conn != null)
          conn.close();
      }catch(Exception ex){}
    }
  }
  
  public void load(Object obj) 
  {
    load(obj, null);
  }
  
  /**
   * Chooses the query by comparing algorithm names case-insensitively. SVM classification and SVM
   * regression share one query, and any other algorithm yields null.
   */
  private String getModelDetailsQry(){
    MiningAlgorithm mAlgo = m_model.getMiningAlgorithm();
    if(mAlgo.name().equalsIgnoreCase(MiningAlgorithm.naiveBayes.name()))
      return _QUERY_NB;
    else if(mAlgo.name().equalsIgnoreCase(MiningAlgorithm.svmClassification.name())) 
      return _QUERY_SVM;
    else if(mAlgo.name().equalsIgnoreCase(MiningAlgorithm.svmRegression.name())) 
      return _QUERY_SVM;
    else if(mAlgo.name().equalsIgnoreCase(OraMiningAlgorithm.nonNegativeMatrixFactorization.name()))
      return _QUERY_NMF;
    else if(mAlgo.name().equalsIgnoreCase(OraMiningAlgorithm.generalizedLinearModel.name()))
      return _QUERY_GLM;
    else
     return null;
  }
  
  /**
   * Performs the same fill as updateTable, but with a prepared, model-specific query that also
   * returns subnames. This lets display names be built per subname and remembered for translating
   * back.
   */
  private void updateTable11G(String model_name){
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try{
      conn = DM4JConnectionManager.getDbConnection();
      stmt = conn.prepareStatement( getModelDetailsQry());
      stmt.setString(1,model_name);
      rset   = stmt.executeQuery();
      int row = 0;
      int cf = 1000;
      addRows(row, cf);
            
      addColumns(0,1);
      
     while(rset.next())
     {
       String attributeName     = rset.getString("attribute_name");
       String subattributeName  = rset.getString("attribute_subname");
       setData(0, row, Boolean.TRUE);  
       if(m_lookupTableMap == null)
         setData(1, row, attributeName); 
       else
       {
         String actualVal = attributeName;
         String lovVal = attributeName;
         // Example: attribute_name "COMMENTS.123", subname "123" and a lookup of "123" to "good"
         // give index 9, the display "COMMENTS.good" and the mapping "COMMENTS.good" ->
         // "COMMENTS.123". lastIndexOf takes the trailing occurrence, which matches how the query
         // appends the subname.
         if(subattributeName != null)
         {
           String lookupChainKey = subattributeName;
           lovVal = (String) m_lookupTableMap.get(lookupChainKey);
           if(lovVal != null)
           {
             int index = attributeName.lastIndexOf(subattributeName);
             if(index != -1 )
             {
              
               actualVal= attributeName.substring(0,index)+lovVal; 
               String searchedVal = attributeName.substring(0,index)+subattributeName;
               // keep in map anyway
               m_txColumnMapping.put(actualVal, searchedVal);
             }
           }
         }
         else
         {
           // Without a subname the whole name is looked up; a miss leaves actualVal null, and the
           // display then falls back to the raw name below.
           actualVal = (String) m_lookupTableMap.get(actualVal);
           if(actualVal != null)
             m_txColumnMapping.put(actualVal, attributeName);
         }
         if(actualVal != null)
           setData(1, row, actualVal);
         else
           setData(1, row, attributeName);
       }
       m_attributes.add(attributeName);
       row++;
       if(getRowCount() <= row)
         addRows(row,cf);
     }
     int size = getRowCount()-row;
     if(size > 0)
       removeRows(row,size);
      
    }catch(Exception ex)
    {
      addEmptyRow();
      setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_FILTER_ATTRIBUTES_FAILED"));
    }finally
    {
      try{
        stmt.close();
      }catch(Exception ex){}
      try
      {
        rset.close();
      }catch(Exception ex){}
      try{
        conn.close();
      }catch(Exception ex){}
    }
  }
  
  
  /**
   * Adds a first row and column before querying, so that a failure here can still write its
   * message at row 0. The server version decides which fill path runs.
   */
  public void load(Object model, HashMap map) 
  {
    Model dmModel = (Model) model;
    addRows(0,1);
    addColumns(0,1);  
    int row = 0;
    try{
      
      m_lookupTableMap = (map == null) ? null : (Hashtable) map.get("COMMON_TEXT_LOOKUP");
      String model_name = dmModel.getName();
      if(BrowserFrame.is11Server())
      {
        updateTable11G(model_name);
      }else
      {
        // double any quotes so the name stays inside the quoted identifier
        String safeName = (model_name == null) ? null : model_name.replace("\"", "\"\"");
        // The query reads a table named DM$P5 followed by the model name; the placeholder is
        // replaced with the quote-doubled name.
        String qry = "select attribute_name from \"DM$P5<model_name>\" ORDER BY attribute_name ASC";
        qry = BrowserUtils.getReplacedString(qry, "<model_name>",safeName);
        updateTable(qry);  
      }  
    }catch(Exception ex)
    {
      addEmptyRow();
      setData(0, row, DM4JResourceUtilities.getUIString("COMMON_GET_FILTER_ATTRIBUTES_FAILED"));
    }
  }
  
  /**
   * Clears every checkbox, then checks each row whose raw name, or on 11g its m_txColumnMapping
   * entry, equals any given entry ignoring case. The inner loop stops at the first match, so each
   * row is recorded at most once; a null vector leaves the table unchanged.
   */
  public void setSelectedAttributes(Vector oAttributes)
  {
    if(oAttributes != null)
    {
      String Svalue = "";
      
      Vector checkedState = new Vector();
      
      int col_green = 0;
      for(int row=0; row < m_attributes.size(); row++)
      {        
        boolean checked = true;
        String val  = (String)m_attributes.get(row);
        
        setData(col_green,row, Boolean.FALSE);  
        for(int i=0; i<oAttributes.size(); i++)
        {
          Svalue = (String) oAttributes.get(i);          
          if(BrowserFrame.is11Server())
          {
            String searchedVal = m_txColumnMapping.get(val);
            if(searchedVal != null)
            {
              if(searchedVal.equalsIgnoreCase(Svalue) )  
              {
                checkedState.add(new Integer(row));
                break; 
              }
            }
          }
          if(val.equalsIgnoreCase(Svalue) )
          {
            checkedState.add(new Integer(row));
            break; // break inner loop
          }
        }                
      }

      for(Integer indexValue : (Vector<Integer>)checkedState)  
        setData(col_green,indexValue, Boolean.TRUE);

      // Select-all is decided by counts alone: 5 attributes and 5 given entries set it true.
      if(m_attributes.size() == oAttributes.size())
        m_isSelectedAll = true;
      else
        m_isSelectedAll = false;
    }
  }
    
	/**
	 * Collects column 1 of each checked row, translates displayed names back to raw names on 11g,
	 * and returns a single empty string when nothing is checked.
	 */
	public Vector getSelectedAttributes(){
    Vector selected = new Vector();
    if(m_attributes != null)
    {
    	int col_green = 0;
    	for(int row=0; row < m_attributes.size(); row++)
    	{
        int i = 0;
        // getData takes (column, row), with i giving columns 0 and 1. The post-increment of
        // col_green advances it once per iteration, so it tracks row.
        Boolean green = (Boolean) getData(i++,col_green);
    	  String Svalue  =(String) getData(i++,col_green++);
    	  if(green == Boolean.TRUE)
        {
          if(BrowserFrame.is11Server())
          {
            String searchedVal = m_txColumnMapping.get(Svalue);           
            if(searchedVal != null)
              Svalue = searchedVal;
          }
    		  selected.add(Svalue);
        }
    	}
        
    }
    if(selected.size() == 0)
    {
      // a single blank entry when nothing is selected
      selected.add("");
    }
    return selected;
  }

  /**
   * Stores the model for getModelDetailsQry; when assertions are enabled, anything other than null
   * or a Model is rejected.
   */
  public void setModel(Object model) 
  {
    assert model == null || model instanceof Model;
    m_model = (Model)model;
  }
}
