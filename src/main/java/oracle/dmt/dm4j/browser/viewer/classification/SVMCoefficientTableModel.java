/*
 * Builds and runs a SQL query that reads the SVM coefficients for one target class and fills a
 * three-column sortable table with attribute name, attribute value and coefficient. load chooses
 * one of four query templates, depending on whether a normalization table is given and whether the
 * server is 11g. It then fills in the model name, the attribute filters, the coefficient bounds,
 * the ordering, the row limit and the target value, and passes the finished SQL to updateTable. A
 * target value that is not a number is first mapped to its value id through a cached lookup query,
 * which needs the model that load stores beforehand. The lookup map set by load is read again by
 * updateTable to replace attribute names with display names.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.data.OraAttributeCoefficient;

public class SVMCoefficientTableModel extends Dm4jSortableTwoDModel
{
	private OraAttributeCoefficient[] m_attributeCoefficients = null; 
	/**
	 * Caches each non-numeric target value against the id found by getMappedTargetValue, so a
	 * value whose lookup succeeded is not queried again.
	 */
	private HashMap m_targetMap = new HashMap();
	/**
	 * Set by load before the target value is mapped; getMappedTargetValue reads the model name and
	 * the target attribute name from it.
	 */
	private ClassificationModel m_model = null;	

	/**
	 * Placeholders in angle brackets are replaced by load. The filters and the ordering go inside
	 * the inner query, and <rownum> becomes an outer where clause, so the row limit applies after
	 * sorting.
	 */
	private static String QRY_CLASSIFICATION_ALL_COEFFICIENTS =  
		" SELECT r.attribute_name, r.attribute_value, r.coefficient FROM " +
		" (SELECT c.class_id, m.attr as attribute_name, m.sval as attribute_value, c.coefficient " +
		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m " +
		"  WHERE c.class_id = <target_value> AND c.attr_id = m.aid AND m.aid != 1 " +
		"  <and1> " +
		"  <and2> " +
		"  <and3> " +
		"  <order> ) r " +
		"  <rownum> ";
	/**
	 * Also reads attr_subname and returns it as its own column; the displayed name joins name and
	 * subname with a dot when a subname exists, so A with subname B becomes A.B.
	 */
	private static final String QRY_CLASSIFICATION_ALL_COEFFICIENTS_11G =
		"SELECT NVL2( r.attribute_subname, r.attribute_name || '.' || r.attribute_subname, r.attribute_name) attribute_name, \n" +
		"       r.attribute_subname, r.attribute_value, r.coefficient FROM \n" +
		" (SELECT c.class_id, m.attr as attribute_name, m.attr_subname as attribute_subname, m.sval as attribute_value, c.coefficient \n"+
		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m \n" +
		"  WHERE c.class_id = <target_value> AND c.attr_id = m.aid AND m.aid != 1 " + 
		"  <and1> " +
		"  <and2> " +
		"  <and3> " +
		"  <order> ) r " +
		"  <rownum> ";	
	/**
	 * Divides each coefficient by the scale of the matching column in <norm_table>; the outer join
	 * and nvl(n.scale, 1) leave an attribute with no scale row at its raw coefficient.
	 */
	private static String QRY_DENORMALIZED_CLASSIFICATION_ALL_COEFFICIENTS =  
		" SELECT r.attribute_name, r.attribute_value, r.coefficient FROM " +
		" (SELECT c.class_id, m.attr as attribute_name, m.sval as attribute_value, c.coefficient/nvl(n.scale, 1) as coefficient " +
		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m, <norm_table> n " +
		"  WHERE m.attr = n.col (+) AND c.class_id = <target_value> AND c.attr_id = m.aid AND m.aid != 1 " +
		"  <and1> " +
		"  <and2> " +
		"  <and3> " +
		"  <order> ) r " +
		"  <rownum> ";		
	/**
	 * Combines the scaled coefficient of the denormalized template with the subname column of the
	 * 11g template.
	 */
	private static String QRY_DENORMALIZED_CLASSIFICATION_ALL_COEFFICIENTS_11G =
		"SELECT NVL2( r.attribute_subname, r.attribute_name || '.' || r.attribute_subname, r.attribute_name) attribute_name, \n" +
		"       r.attribute_subname, r.attribute_value, r.coefficient FROM \n" +
		" (SELECT c.class_id, m.attr as attribute_name, m.attr_subname as attribute_subname, m.sval as attribute_value, c.coefficient/nvl(n.scale, 1) as coefficient \n" +
		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m, <norm_table> n \n" +
		"  WHERE m.attr = n.col (+) AND c.class_id = <target_value> AND c.attr_id = m.aid AND m.aid != 1 " +
		"  <and1> " +
		"  <and2> " +
		"  <and3> " +
		"  <order> ) r " +
		"  <rownum> ";
	/**
	 * Sets the statement fetch size and the size of each block of rows allocated in updateTable;
	 * load replaces it with the COMMON_FETCH_SIZE row limit when one is given.
	 */
	private int m_fetchSize = 1000; 
	
	/**
	 * Maps lookup keys to display names; load sets it from COMMON_TEXT_LOOKUP and updateTable uses
	 * it to rename attributes, and null means names are shown as the query returns them.
	 */
	private Hashtable m_lookupTableMap = null;
			
	/**
	 * Constructor
	 */	
	public SVMCoefficientTableModel()
	{
	}
	
	public OraAttributeCoefficient getAttributeCoefficient(int rowIndex) 
	{
		// Returns null while no coefficient array is held; an index outside the array throws.
		return m_attributeCoefficients!=null? m_attributeCoefficients[rowIndex] : null; 
	}		
	
	/**
	 * Runs the given query and fills the table with the returned coefficients.
	 * @param queryString the query to run
	 */	
    private void updateTable(String queryString)
    {
    	addRows(0, 1);
    	addColumns(0, 2);

        Connection conn = null; 
        Statement stmt = null;
        ResultSet rs = null;
        int actualSize = 0;

		try
		{
			// Each call opens its own connection; the finally block closes the statement, the
			// result set and the connection, and ignores any failure to close.
			conn = DM4JConnectionManager.getDbConnection();
			stmt = conn.createStatement();
			stmt.setFetchSize(m_fetchSize);
			rs = stmt.executeQuery(queryString);
			
			actualSize = 0;
			// rows are allocated in blocks of the fetch size and trimmed afterwards
			actualSize = m_fetchSize;
			addRows(0, actualSize);
			addColumns(0, 1);			
    		
    		int row = 0;
    		boolean noRecord = true;
    		String rowValue_11g = null;
    		// Column 0 takes the name, column 1 the value and column 2 the coefficient; row counts
    		// the rows written so far.
    		while (rs.next())
    		{
    			noRecord = false;
    			String attributeName = rs.getString("attribute_name");    			
    			String attributeValue = rs.getString("attribute_value");
				// getDouble returns 0 for a SQL null coefficient, and the result is boxed into a
				// Double.
				Double coeffValue = rs.getDouble("coefficient");;
				// Only the 11g templates select attribute_subname, so the column is read only on
				// an 11g server.
				if(BrowserFrame.is11Server())
    				rowValue_11g = rs.getString("attribute_subname");
    			
    			{
    				if (m_lookupTableMap == null)
    				{
    					setData(0, row, attributeName);    				    					
    				}
    				else
    				{
    					String attributeName1 = attributeName;
    					String attributeName2 = attributeName;
    					if ( BrowserFrame.is11Server() && rowValue_11g != null ) 
    					{
    						// replace the sub name at the end of the attribute name with its lookup value
    						String lookupName = (String)m_lookupTableMap.get(rowValue_11g);
    						if ( lookupName != null ) {
    							// For example, name A.B with subname B mapped to Bee gives A.Bee;
    							// if the subname has no mapping, or does not occur in the name,
    							// the full name is kept.
    							int index = attributeName.lastIndexOf(rowValue_11g);
    							if ( index != -1 ) {
    								attributeName2 = attributeName.substring(0,index)+lookupName;
    							}
    						}
    					} else
    						// look up the full attribute name, e.g. price.height, as a whole
    						attributeName2 = (String)m_lookupTableMap.get(attributeName1);
    				    					
    					// A null here means the lookup found no display name, so the name from the
    					// query is shown unchanged.
    					if (attributeName2 != null)
    					{
    						setData(0, row, attributeName2);
    					}
    					else
    						setData(0, row, attributeName1);
    				}
					setData(1, row, attributeValue);
					setData(2, row, coeffValue);
    				row++;

    		        // Once the written rows reach the table's row count, another block of the
    		        // current fetch size is added, so a result of any length fits.
    		        if ( getRowCount() <= row )
    		           addRows(row, actualSize);
    			}
    		}
    		// Removes the allocated rows after the last written one, which leaves one table row
    		// for each result row.
    		actualSize = getRowCount() - row;
    		if(actualSize > 0)
    			removeRows(row, actualSize);
    		// When the query returned no rows, a message is placed in the first cell.
    		if (noRecord)
    		{
	    		addRows(0, 1);
    			setData(0, 0, DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT"));    			    			
    		}
    			
		}
		catch (Exception e)
		{
			// Any failure while querying or filling the table puts a failure message in the first
			// cell.
			addRows(0, 1);
    		setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));    			    						
		} 
		finally
		{
		    try { stmt.close(); } catch (Exception ignore) {}
		    try { rs.close(); } catch (Exception ignore) {}
		    try { conn.close(); } catch (Exception ignore) {}
		}	    
    }	
	
	/**
	 * Loads the coefficients of the given model for the given target value.
	 * @param objModel the classification model
	 * @param objTargetValue the target value
	 * @param comboParams transformation, lookup and filter settings
	 */
	public void load(Object objModel, Object objTargetValue, HashMap comboParams)
	{
		try 
		{
			// A model that is not a classification model fails this cast, and the catch below
			// turns that into the failure message.
			ClassificationModel model = (ClassificationModel)objModel;
			m_model = model;

			// Check for data transformation
			String strTransformTable = null;
			// An XNORM table in the normalization entry selects a denormalized template, which
			// divides the coefficients by that table's scales.
			Hashtable normalizeInfo = (Hashtable)comboParams.get("MENU_DATA_XFORM_NORMALIZE");
			if(null != normalizeInfo)
			{
				strTransformTable = (String)normalizeInfo.get("XNORM");					
			}			
			
			// lookup table name
			m_lookupTableMap = (Hashtable)comboParams.get("COMMON_TEXT_LOOKUP");
			
			Vector dataList = new Vector();   	
			String result = "";
			
			String QUERY = QRY_CLASSIFICATION_ALL_COEFFICIENTS;			
			
		   if(null != strTransformTable)
		   {
			   	//Denormalized table
				if ( BrowserFrame.is11Server() )
					QUERY = QRY_DENORMALIZED_CLASSIFICATION_ALL_COEFFICIENTS_11G;
				else
				QUERY = QRY_DENORMALIZED_CLASSIFICATION_ALL_COEFFICIENTS;
		   		QUERY = BrowserUtils.getReplacedString(QUERY, "<norm_table>", strTransformTable);		   		
		   }
		   else
		   {	//Normal
			    if ( BrowserFrame.is11Server() )
			    	QUERY = QRY_CLASSIFICATION_ALL_COEFFICIENTS_11G;
			    else
			    	QUERY = QRY_CLASSIFICATION_ALL_COEFFICIENTS;
		   }
			        	
            String modelName = model.getName();         
            String and1 = "";
            String and2 = "";
            String and3 = "";      
            String rownum = "";     
            String order = "";            
            // The model name is inserted as given into both quoted table names.
            QUERY = BrowserUtils.getReplacedString(QUERY, "<model_name>", modelName); 
            
            String prefix;
            String suffix;
            // prefix is the SQL expression that the attribute filter compares against; on 11g it
            // rebuilds the dotted name the query displays, so a filter entry matches the name the
            // user sees.
            if ( BrowserFrame.is11Server() )
            {
            	prefix = " NVL2( m.attr_subname, m.attr || '.' || m.attr_subname, m.attr) "; //attribute name
            	suffix = "";
            }
        	else
        	{
        		prefix = " m.attr ";
        		suffix = "";
        	}

			if (comboParams != null)
            {            	
            	//Filter attributes
	      		Vector vAttributes = (Vector)comboParams.get("COMMON_FILTER_ATTRIBUTES");
	      		Double dTopN = (Double)comboParams.get("COMMON_FILTER_TOP");
	      		Double dBottomN = (Double)comboParams.get("COMMON_FILTER_BOTTOM");
	      		Boolean bAbsoluteValues = (Boolean)comboParams.get("COMMON_FILTER_BY_ABSOULTE_VALUES");
	      		Boolean bIncludeSelectedAttributes = (Boolean)comboParams.get("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES");
	      		Integer iFetchSize= (Integer) comboParams.get("COMMON_FETCH_SIZE");
	      		String pszSortValue = (String) comboParams.get("COMMON_FILTER_SORT_VALUE");
	      		String pszSortOrder = (String) comboParams.get("COMMON_FILTER_SORT_ORDER");
	      		
	      		
	      		// Filter entries become IN lists (include) or NOT IN lists (exclude) of quoted,
	      		// escaped names, with a new list every 1000 entries. For example, 2500 included
	      		// entries close full lists after entries 1000 and 2000, joined by OR, and the
	      		// remaining 500 are appended with the same joiner: AND ( list1 OR list2 OR list3
	      		// ). Exclusion joins the lists with AND, and fewer than 1000 entries give a single
	      		// list.
	      		if ((vAttributes != null) && (vAttributes.size() > 0))
	      		{
	      			String and_Attr = "";
	      			String lastPart = "";
	      			String strTemp = ""; 
	      			for (int i=0; i< vAttributes.size(); i++)
		      		{
		      			String strItem = (String)vAttributes.get(i);
		      			//it's real lookup name.
		      			boolean bValidLookup = false;
		      			// Before 11g an entry may be a display name; an entry that matches a
		      			// lookup value, ignoring case, is replaced by that value's key so that it
		      			// compares against m.attr.
		      			if ((m_lookupTableMap != null) && !BrowserFrame.is11Server()){
		      				
	      					Enumeration e = m_lookupTableMap.keys();	
	      					String key = null;
	      					while (e.hasMoreElements())
	      					{   	    		
	      						key = (String) e.nextElement();
	      						
	      						if(m_lookupTableMap.get(key) == null)
	      							continue;
	      						
	      						if (strItem.equalsIgnoreCase((String)m_lookupTableMap.get(key)))
	      						{
	      							bValidLookup = true;
	      							break;
	      						}
	      					}	
	      					if (bValidLookup)
	      						strItem = key;      				
		      			}
		      			
		      			if (lastPart == "")
		      			{
		      				lastPart = lastPart + "'" + DM4JStringUtils.escapeSingleQuotesForSQL(strItem) + "'";
		      			}
		      			else
		      			{
		      				lastPart = lastPart + ",'" + DM4JStringUtils.escapeSingleQuotesForSQL(strItem) + "'";
		      			}
		      			
		      			// a new IN list is started for every 1000 attributes
		      			if (((i+1)%1000) == 0)
		      			{
		      				if ((i+1) > 1000)
		      				{
		      					if (null != bIncludeSelectedAttributes && bIncludeSelectedAttributes)
		      						and_Attr = and_Attr + " OR ";
		      					else
		      						and_Attr = and_Attr + " AND ";
		      				}
		      				
		      				if (null != bIncludeSelectedAttributes && bIncludeSelectedAttributes)
		      					and_Attr = and_Attr + prefix + "in ("+ lastPart + suffix  +" )";
		      				else
		      					and_Attr = and_Attr + prefix + " not in ("+ lastPart + suffix  +" )";
		      				lastPart = "";
		      			}
		      		}
	      			
	      			if(and_Attr.length() > 0)
	      			{
	      				if(lastPart.length() > 0)
	      				{
	      					if (null != bIncludeSelectedAttributes && bIncludeSelectedAttributes)
	      						and_Attr = and_Attr + " OR " + prefix + " in (" + lastPart + suffix  +" )";
	      					else
	      						and_Attr = and_Attr + " AND " + prefix + " not in (" + lastPart + suffix  +" )";
	      				}      				
	      				and1 = " AND ( "+ and_Attr +" ) ";
	      			}
	      			else if (null != bIncludeSelectedAttributes && bIncludeSelectedAttributes)
	      				and1 = " AND "+ prefix + " in (" + lastPart + suffix  +" )";
	      			else
	      				and1 = " AND "+ prefix + "not in (" + lastPart + suffix  +" )";
	      		}
	      		
	      		// dTopN gives an upper bound and dBottomN a lower bound, applied to the absolute
	      		// value when requested. With normalization, the bounds repeat the scaling
	      		// expression, so they apply to the scaled coefficients that are displayed.
	      		if (normalizeInfo == null)
	      		{
		      		//Filter Top N
	      			if(null != dTopN)
		      		{
	      				if ((null != bAbsoluteValues) && bAbsoluteValues)
		      				and2 = " AND abs(coefficient) <= " + dTopN;
	      				else
		      				and2 = " AND coefficient <= " + dTopN;
		      		}
		      		
		      		//Filter Bottom N
		      		if (null != dBottomN)
		      		{
		      			if ((null != bAbsoluteValues) && bAbsoluteValues)
		      				and3 = " AND abs(coefficient) >= " + dBottomN;
	      				else
	      					and3 = " AND coefficient >= " + dBottomN;
		      		}
	      		}
	      		else
	      		{
	      			if(null != dTopN)
		      		{
	      				if ((null != bAbsoluteValues) && bAbsoluteValues)
		      				and2 = " AND abs(c.coefficient/nvl(n.scale, 1)) <= " + dTopN;
	      				else
		      				and2 = " AND c.coefficient/nvl(n.scale, 1) <= " + dTopN;
		      		}
		      		
		      		//Filter Bottom N
		      		if (null != dBottomN)
		      		{
		      			if ((null != bAbsoluteValues) && bAbsoluteValues)
		      				and3 = " AND abs(c.coefficient/nvl(n.scale, 1)) >= " + dBottomN;
	      				else
	      					and3 = " AND c.coefficient/nvl(n.scale, 1) >= " + dBottomN;
		      		}	      			
	      		}
	      		
      			//FetchSize			
	      		if (iFetchSize != null)         	      
		      	{
		      		// The limit sits in the outer query, so after a sort it keeps the first N
		      		// sorted rows; the same number becomes the row block size in updateTable.
		      		rownum = " where rownum <= " + iFetchSize.toString() ;
		      		m_fetchSize = iFetchSize; 
		      	}
					      	
		      	//Sort value and order
		      	if ((pszSortValue != null) && !pszSortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ANY_ATTRIBUTE")))
	      		{
		      		if(pszSortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT")))
		      			order = " order by coefficient ";
		      		else if(pszSortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE")))
		      			order = " order by attribute_name ";
		      		else if(pszSortValue.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE")))
		      			order = " order by attribute_value ";
	
	      			if (pszSortOrder != null && order.length() > 0)
	      			{
		      			if (pszSortOrder.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC")))
		      				order = order + " ASC ";
		      			else if (pszSortOrder.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC")))
		      				order = order + " DESC ";
	      			}
	      		}		    				
            } 
            
            // A mapped value id is inserted as a bare number; a value that could not be mapped is
            // inserted as an escaped, quoted string.
            Object oTargetValue = getMappedTargetValue(objTargetValue);
			if (oTargetValue instanceof Number)
				QUERY = BrowserUtils.getReplacedString(QUERY, "<target_value>", oTargetValue.toString());
			else
				QUERY = BrowserUtils.getReplacedString(QUERY, "<target_value>", "'"+ DM4JStringUtils.escapeSingleQuotesForSQL(oTargetValue.toString())+"'");
            
          	//replace the filter placeholders in the query string
            updateTable(BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(
            	QUERY, "<and1>", and1), "<and2>", and2), "<and3>", and3), "<order>", order),"<rownum>", rownum));	
		}
		catch (Exception e)
		{
			addRows(0, 1);
    		setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));    			        					
		}				
	}	

	/**
	 * Not used for SVM; use the overloaded method, which takes the target value
	 * as one argument.
	 */
	@Override
	public void load(Object data)
	{
	
	}
	
	/**
	 * Maps a target value to its value id in the model details table.
	 * @param objTargetValue
	 * @return Object the mapped value id, or the given value if it is numeric or cannot be mapped
	 * @throws Exception
	 */
	private Object getMappedTargetValue(Object objTargetValue) throws Exception
	{
		// A numeric value is returned as it is, and load inserts it directly as the class_id.
		if(objTargetValue instanceof Number)
		{
			return objTargetValue;
		}
		else
		{
	        Object oTargetValue = m_targetMap.get(objTargetValue); 
	        if (oTargetValue != null)
	        	return oTargetValue;
	        	
	    	// Selects the vid of the row whose upper-cased attr equals the upper-cased target
	    	// attribute name and whose sval equals the target value; both values are escaped
	    	// before they are inserted.
	    	String QUERY1 = "select vid from \"DM$PD<model_name>\" where upper(attr) = '<target>' and sval = '<target_value>'";
		   	Vector dataList = new Vector();
	    	Connection connection = null; 
			try
			{           	    		            	        	    
				// Because the result starts as the given value, any failure below, including an
				// empty result, returns the value unmapped and leaves it out of the cache.
				oTargetValue = objTargetValue;				
				connection = DM4JConnectionManager.getDbConnection();
			   	String modelName = m_model.getName();
			   	String targetName = m_model.getTargetAttributeName();
				QUERY1 = BrowserUtils.getReplacedString(QUERY1, "<model_name>", modelName );
		        QUERY1 = BrowserUtils.getReplacedString(QUERY1, "<target>", DM4JStringUtils.escapeSingleQuotesForSQL(m_model.getTargetAttributeName().toUpperCase()));
		        QUERY1 = BrowserUtils.getReplacedString(QUERY1, "<target_value>", DM4JStringUtils.escapeSingleQuotesForSQL(objTargetValue.toString()));
				dataList = BrowserUtils.getVectorData(connection, QUERY1);	
				if (dataList != null)
				{
					// Only the first column of the first row is used, and it is parsed as an
					// Integer.
					Object[] dataArray = (Object[])dataList.get(0);				
	        		oTargetValue = new Integer(dataArray[0].toString());			
					m_targetMap.put(objTargetValue, oTargetValue);            		
				}									
			}
			catch (Exception e)
			{
			}
			finally
			{
			    try { connection.close(); } catch (Exception ignore) {}
			}
	        return oTargetValue;							
		}			
	}
}
