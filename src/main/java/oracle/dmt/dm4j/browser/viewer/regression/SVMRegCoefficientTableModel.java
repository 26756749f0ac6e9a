/*
 * Builds a SQL query over per-model coefficient tables and fills this sortable grid model with one
 * row per attribute, value and coefficient. load(Object, HashMap) picks one of four templates,
 * depending on whether a normalization transform is given and whether BrowserFrame.is11Server()
 * holds. It then replaces the template tokens with filter, sort and row-limit clauses built from
 * the map, and passes the finished query to updateTable. updateTable runs the query and grows the
 * rows in batches of the fetch size, using the lookup map stored by load to show display titles in
 * place of raw attribute names. When nothing comes back, or something fails, a single message row
 * is shown instead of data.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.supervised.regression.RegressionModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.data.OraAttributeCoefficient;

/**
 * SVMRegCoefficientTableModel is a model that encapsulates SVM regression coefficient results.
 */
public class SVMRegCoefficientTableModel
    extends Dm4jSortableTwoDModel
{
	private OraAttributeCoefficient[] m_attributeCoefficients = null;
	private int m_totalCnt = 0;
	/**
	 * Maps an attribute name to its display title, taken from the "COMMON_TEXT_LOOKUP" entry of
	 * the load parameters.
	 */
	private Hashtable m_lookupTableMap = null;
	
	/**
	 * The tokens are replaced in load; the ordering sits in the inner select and the rownum limit
	 * in the outer one, so Oracle limits rows after sorting rather than before.
	 */
	private static String QRY_REGRESSION_ALL_COEFFICIENTS =
		" SELECT r.attribute_name, r.attribute_value, r.coefficient FROM " 
    	+	" (SELECT m.attr as attribute_name, m.sval as attribute_value, c.coefficient " 
		+		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m " 
		+		"  WHERE c.attr_id = m.aid AND m.aid != 1 " 
		+ 		"  <and1> "
		+ 		"  <and2> "
		+ 		"  <and3> "
		+ 		"  <order> ) r "
		+ 		"  <rownum> ";
	
	/**
	 * NVL2 joins name and subname with a dot when a subname exists, e.g. attr A with subname B is
	 * shown as A.B, otherwise A alone.
	 */
	private static String QRY_REGRESSION_ALL_COEFFICIENTS_11G =
		"SELECT NVL2( r.attribute_subname, r.attribute_name || '.' || r.attribute_subname, r.attribute_name) attribute_name, \n" +
		"       r.attribute_value, r.coefficient FROM " 
    	+	" (SELECT m.attr as attribute_name, m.attr_subname as attribute_subname, m.sval as attribute_value, c.coefficient " 
		+		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m " 
		+		"  WHERE c.attr_id = m.aid AND m.aid != 1 " 
		+ 		"  <and1> "
		+ 		"  <and2> "
		+ 		"  <and3> "
		+ 		"  <order> ) r "
		+ 		"  <rownum> ";
	
	/**
	 * Coefficients are scaled back as coefficient times target scale divided by attribute scale,
	 * e.g. 0.5 * 10 / 2 = 2.5; the outer join and nvl give a divisor of 1 for attributes with no
	 * row in the norm table.
	 */
	private static String QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS =
		" SELECT r.attribute_name, r.attribute_value, r.coefficient FROM " 
    	+	" (SELECT m.attr as attribute_name, m.sval as attribute_value, c.coefficient*target.scale/nvl(n.scale, 1) as coefficient " 
		+		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m, <norm_table> n, " 
		+		"       (SELECT * FROM <norm_table> WHERE COL = '<target>') target " 
		+		"  WHERE m.attr = n.col (+) AND c.attr_id = m.aid AND m.aid != 1 " 
		+ 		"  <and1> "
		+ 		"  <and2> "
		+ 		"  <and3> "
		+ 		"  <order> ) r "
		+ 		"  <rownum> ";
	
	private static String QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS_11G =
		"SELECT NVL2( r.attribute_subname, r.attribute_name || '.' || r.attribute_subname, r.attribute_name) attribute_name, \n" +
		"       r.attribute_value, r.coefficient FROM " 
    	+	" (SELECT m.attr as attribute_name, m.attr_subname as attribute_subname, m.sval as attribute_value, c.coefficient*target.scale/nvl(n.scale, 1) as coefficient " 
		+		"  FROM \"DM$PX<model_name>\" c, \"DM$PD<model_name>\" m, <norm_table> n, " 
		+		"       (SELECT * FROM <norm_table> WHERE COL = '<target>') target " 
		+		"  WHERE m.attr = n.col (+) AND c.attr_id = m.aid AND m.aid != 1 " 
		+ 		"  <and1> "
		+ 		"  <and2> "
		+ 		"  <and3> "
		+ 		"  <order> ) r "
		+ 		"  <rownum> ";

	/**
	 * Used as the JDBC fetch size and as the number of rows added to the grid at a time; load
	 * replaces it with "COMMON_FETCH_SIZE" when that entry is given.
	 */
	private int m_fetchSize = 1000;
	
	public OraAttributeCoefficient getAttributeCoefficient(int row)
	{
		return (null != m_attributeCoefficients) ? m_attributeCoefficients[row] : null;
	}
	
	/**
	 * Runs the finished query and writes rows into the grid, showing a message row instead when no
	 * rows come back or the query fails.
	 */
	private void updateTable(String query)
	{
		addRows(0, 1);
		addColumns(0, 2);

		Connection dbCon = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			dbCon = DM4JConnectionManager.getDbConnection();
			stmt = dbCon.createStatement();
			stmt.setFetchSize(m_fetchSize);
	        rs = stmt.executeQuery(query);
	        int row = 0;

            int batchSize = m_fetchSize;			
			addRows(row, batchSize);
			addColumns(0, 1);

			boolean noRowsReturned = true;
			
	        while (rs.next())
	        {
	        	noRowsReturned = false;
				String attributeName = rs.getString("attribute_name");
				String attributeValue = rs.getString("attribute_value");
				// getDouble returns 0 for a SQL NULL coefficient, so such rows show zero.
				Double coefficient = rs.getDouble("coefficient");

				// A name found in the lookup map is shown as its title; names without an entry, or
				// all names when there is no map, are shown unchanged.
				if (null == m_lookupTableMap)
				{
					setData(0, row, attributeName);
				}
				else
				{
					String ttl = (String)m_lookupTableMap.get(attributeName);
					if (null != ttl)
					{
						setData(0, row, ttl);
					}
					else
					{
						setData(0, row, attributeName);
					}
				}
				setData(1, row, attributeValue);
				setData(2, row, coefficient);
					
				row++;
				// Once the row index reaches the current row count, another batch of blank rows is
				// added.
				if (getRowCount() <= row)
					addRows(row, batchSize);
			}

			// Removes the unused blank rows after the last filled one, e.g. with fetch size 1000
			// and 1500 results the rows beyond index 1499 go; with no results every row goes
			// before the message row is added.
			int trailingRows = getRowCount() - row;
			if (trailingRows > 0)
				removeRows(row, trailingRows);
			if (noRowsReturned)
			{
	        	//
	        	// if the query returned no rows, add an extra row with a message
	        	//
				addRows(0,1);
	        	setData(0, 0, DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT"));
			}

		} catch(Exception e){
			// Rows already filled before the failure stay, and the message is put in a new top
			// row.
			addRows(0,1);
        	setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));
    	}
   		finally{
			// Each close is tried on its own, so a failure or a still-null resource does not stop
			// the remaining closes.
			try{
				stmt.close();
			}catch (Exception e){}

			try{
				rs.close();
			}catch (Exception e){}

			try{
				dbCon.close();
			}catch (Exception e){}
		}
	}

	/**
	 * Unused; loading is done through load(Object, HashMap).
	 * @param mm Mining Model to render
	 */
	@Override
	public void load(Object mm) 
	{
	}
	/**
	 * Reads the transform, lookup, filter, sort and fetch-size options from map, fills the
	 * template tokens and runs the query; any failure or running out of memory is turned into a
	 * message row.
	 */
	public void load(Object dataItem, HashMap map) 
	{
		RegressionModel model = (RegressionModel)dataItem;
		
		String norm_table = null;
		// The presence of this entry chooses the denormalizing templates, and its "XNORM" value
		// names the norm table.
		Hashtable xform = (Hashtable)map.get("MENU_DATA_XFORM_NORMALIZE");
		if( xform != null )
		{
			norm_table = (String)xform.get("XNORM");			
		}

		m_lookupTableMap = (Hashtable)map.get("COMMON_TEXT_LOOKUP");

		String query;

		try{
			String order_str = "";

			if( xform != null )
			{
				String str = BrowserFrame.is11Server() ? QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS_11G : QRY_DENORMALIZED_REGRESSION_ALL_COEFFICIENTS;
				// The target name is escaped because it is placed inside a quoted SQL literal.
				query = BrowserUtils.getReplacedString(
						BrowserUtils.getReplacedString(str, "<norm_table>", norm_table),
						"<target>", DM4JStringUtils.escapeSingleQuotesForSQL(model.getTargetAttributeName()));
			}
			else
			{
				query = BrowserFrame.is11Server() ? QRY_REGRESSION_ALL_COEFFICIENTS_11G : QRY_REGRESSION_ALL_COEFFICIENTS;
			}
	
			String model_name = model.getName();

			String and1 = "";
			String and2 = "";
			String and3 = "";
			String rownum = "";
			String order_by = "";
			
			String attrNameExpr = " m.attr ";
			if (map!= null){
				Vector attributeNames = (Vector)map.get("COMMON_FILTER_ATTRIBUTES");
				Double filterTop = (Double)map.get("COMMON_FILTER_TOP");
				Double filterBottom = (Double)map.get("COMMON_FILTER_BOTTOM");
				Boolean sortby = (Boolean)map.get("COMMON_FILTER_BY_ABSOULTE_VALUES");
				Boolean sortby_str = (Boolean)map.get("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES");
				Integer fetchSize = (Integer)map.get("COMMON_FETCH_SIZE");
				String sortby_attribute = (String) map.get("COMMON_FILTER_SORT_VALUE");
				String sortby_order = (String) map.get("COMMON_FILTER_SORT_ORDER");

				if (BrowserFrame.is11Server())
				{
					// On 11g servers the filter matches the combined name.subname form that the
					// grid shows.
					attrNameExpr = " NVL2( m.attr_subname, m.attr || '.' || m.attr_subname, m.attr) ";
				}
				
				if (attributeNames != null && attributeNames.size() >0){
					String sql_str = "";
					String attr_str = "";
					for (int i=0;i<attributeNames.size();i++){
						String value = (String)attributeNames.get(i);

						// map a display title back to its attribute name
						if( m_lookupTableMap != null )
						{
			        		Enumeration e = m_lookupTableMap.keys();
			        		String item = null;
			        		String search_str = value;
			        		
			        		while( e.hasMoreElements() )
			        		{
			        			item = (String)e.nextElement();
			        			if( m_lookupTableMap.get(item) != null )
			        			{
				        			if( search_str.equalsIgnoreCase((String)m_lookupTableMap.get(item)) )
				        			{
				        				value = item;
				        				break;
				        			}
			        			}
			        		}
						}
						
						String tmpStr=value;
						tmpStr=DM4JStringUtils.escapeSingleQuotesForSQL(tmpStr);
						
						if (attr_str == ""){
							attr_str =attr_str + "'" + tmpStr + "'";
						}
						else{
							attr_str = attr_str +",'" + tmpStr +"'" ;
						}

						// split the list into IN clauses of at most 1000 entries
						if ((i+1)%1000 == 0){
							// Lists are joined with OR when including, so any list may match, and
							// with AND when excluding, so every list must fail to match.
							if (i+1 >1000){
								if (sortby_str!= null && sortby_str == true)
									sql_str = sql_str + " OR ";
								else
									sql_str = sql_str + " AND ";
							}

							if (sortby_str!= null && sortby_str == true)
								sql_str = sql_str + attrNameExpr + " in ("+attr_str+" )";
							else
								sql_str = sql_str + attrNameExpr + " not in ("+attr_str+" )";
							
							
							attr_str = "";
						}
					}

					if (sql_str.length()>0){
						if (attr_str.length()>0){
							if (sortby_str!= null && sortby_str == true)
								sql_str = sql_str + " OR " + attrNameExpr + " in ("+attr_str+" )";
							else
								sql_str = sql_str + " AND " + attrNameExpr + " not in ("+attr_str+" )";
						}
						// The parentheses keep the OR chain from splitting the surrounding AND
						// conditions.
						and1  = " AND ( " + sql_str + " ) ";
					}
					else{
						// With 1000 names or fewer a single IN or NOT IN clause is enough.
						if (sortby_str!= null && sortby_str == true)
							and1 = " AND " + attrNameExpr + " in ("+attr_str+" )";
						else
							and1 = " AND " + attrNameExpr + " not in ("+attr_str+" )";
					}
				}

				// When absolute values are requested, both bounds compare the magnitude, e.g. top
				// 5 and bottom 1 keep coefficients from -5 to -1 and from 1 to 5.
				String TOP_FILTER_COL = 
					(sortby != null && sortby) 
					? "abs(coefficient)"
					: "coefficient";
				
				if (filterTop != null){
					and2 = " AND " + TOP_FILTER_COL + " <= " + filterTop;
				}

				if (filterBottom != null){
					and3 = " AND " + TOP_FILTER_COL + " >= " + filterBottom;
				}

				// The rownum limit goes into the outer select, and the same number becomes the
				// fetch and batch size.
				if (fetchSize != null){
					rownum = " where rownum <= " + fetchSize.toString();
					m_fetchSize = fetchSize.intValue();
				}	

				// The sort choice is matched against localized UI strings; with no match there is
				// no ORDER BY, and a direction is added only when a sort column was chosen.
				if( sortby_attribute != null )
				{
					if( sortby_attribute.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT")) )
						order_by = " order by coefficient ";
					else if( sortby_attribute.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE")) )
						order_by = " order by attribute_name ";
					else if( sortby_attribute.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE")) )
						order_by = " order by attribute_value ";

					if( sortby_order != null && order_by.length() > 0 )
					{
						if( sortby_order.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC")) )
							order_by += " ASC ";
						else if( sortby_order.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC")) )
							order_by += " DESC ";
					}
				}
			}

			// Tokens whose options were absent are replaced with empty strings, which drops those
			// clauses.
			query = BrowserUtils.getReplacedString(query, "<model_name>", model_name);
			query = BrowserUtils.getReplacedString(query, "<and1>", and1);
			query = BrowserUtils.getReplacedString(query, "<and2>", and2);
			query = BrowserUtils.getReplacedString(query, "<and3>", and3);
			query = BrowserUtils.getReplacedString(query, "<order>", order_by);
			query = BrowserUtils.getReplacedString(query, "<rownum>", rownum);
			updateTable(query);
			
		} catch (Exception e){
			addRows(0,1);
			setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));
		}catch (OutOfMemoryError oome){
			addColumns(0, 1);
			setData(0, 0, DM4JResourceUtilities.getUIString("COMMON_DECREASE_FETCH_SIZE"));
			setData(1, 0, "");
			setData(2, 0, BigDecimal.ZERO);
		}
	}
}
