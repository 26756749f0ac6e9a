/*
 * Builds and runs a SQL query that lists the attribute coefficients of one feature of a feature
 * extraction model, and fills a sortable three-column table (attribute name, attribute value,
 * coefficient) from the rows. load picks the pre-11g or 11g query template, turns the filter
 * properties into SQL fragments (attribute include or exclude lists, coefficient bounds, sort
 * order, row limit), puts them in place of the placeholders and passes the finished text to
 * updateTable. updateTable grows the table in blocks while reading and trims the surplus
 * afterwards. It writes a single message row when nothing came back or the query failed. load
 * stores the text lookup map and the fetch size in fields that updateTable then reads.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.Dm4jSortableTwoDModel;
import oracle.dmt.jdm.data.OraAttributeCoefficient;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

/**
*   The data source for the NMFFeatures viewer.
*/
public class NMFFeaturesTableModel extends Dm4jSortableTwoDModel
{    
    private OraAttributeCoefficient[] m_attributeCoefficients = null;
 
    private int m_totalCnt = 0;

    /**
     * This is the query for servers before 11g.
     * 
     */
    private static String QRY_GET_FEATURE_COEFFICIENT = 
        " SELECT r.attribute_name, r.attribute_value, r.coefficient "+
        "FROM  (SELECT m.attr as attribute_name, m.sval as attribute_value, e.coefficient "+
        " FROM \"DM$PZ<model_name>\" e, \"DM$PD<model_name>\" m "+ 
        "  WHERE e.encoding = m.aid AND e.feature_id = <feature_id> "+
        "  <and1>   <and2>   <and3>   <order> ) r   <rownum> ";
              
    /**
     * This is the query for 11g servers.
     */
    private static String QRY_GET_FEATURE_COEFFICIENT_11G = 
        " SELECT NVL2(r.attribute_subname, r.attribute_name || '.' || r.attribute_subname, r.attribute_name) attribute_name, "+
        " r.attribute_subname, r.attribute_value, r.coefficient \n"+
        "FROM(   SELECT m.attr as attribute_name, m.attr_subname as attribute_subname, m.sval as attribute_value, e.coefficient\n"+
        "  FROM \"DM$PZ<model_name>\" e, \"DM$PD<model_name>\" m \n"+
        "  WHERE e.encoding = m.aid AND e.feature_id = <feature_id> \n"+
        "  <and1>   <and2>   <and3>   <order> ) r   <rownum> ";
    
    /**
     * NVL2 joins attr and subname with a dot only when the subname is non-null, giving the same
     * form as the attribute_name column of the 11g query, so attribute filters compare against the
     * names the table shows. For example, attr COMMENTS with subname WORD gives COMMENTS.WORD.
     */
    private static final String _attribute_name_11G = "NVL2(m.attr_subname, m.attr || '.' || m.attr_subname, m.attr)";
    private static final String _attribute_name = "m.attr";
    
    /**
     * Checks the server version on every call, so each filter fragment built in load matches the
     * template chosen there.
     */
    private static String get_attribute_name() {
        return ((BrowserFrame.is11Server() ? _attribute_name_11G : _attribute_name));
    }
    
    /**
     * Serves as both the JDBC fetch size and the number of rows added each time the table runs out
     * of room. load replaces it whenever COMMON_FETCH_SIZE is present, and the new value then
     * stays for later loads.
     */
    private int m_fetchSize = 1000;
    /**
     * Maps stored attribute names or 11g subnames to display names. It is replaced on every load
     * with non-null filter properties and is kept from the previous load when the properties are
     * null.
     */
    private Hashtable m_lookupTableMap = null;

    public NMFFeaturesTableModel()
    {
    	super();
    }

    /**
     * Returns null while the array is unset; otherwise idx goes straight to the array, so an
     * out-of-range index throws.
     */
    public OraAttributeCoefficient getAttributeCoefficient(int idx)
    {
        return((m_attributeCoefficients != null) ? m_attributeCoefficients[idx] : null);
    }


    /**
     *  Get coefficient data from database and update table model.
     **/    
    private void updateTable(String qry)
    {
        // Row 0 and the columns exist before connecting, so the failure message in the catch block
        // has a cell at column 0, row 0 to go into.
        addRows(0, 1);
        addColumns(0, 2);
        Connection conn = null ;
        Statement st = null ;
        ResultSet rs = null ;
        try
        {
        	conn = DM4JConnectionManager.getDbConnection();
            st = conn.createStatement();
            st.setFetchSize(m_fetchSize);
            rs = st.executeQuery( qry);
            int row_num = 0;
            // The table is pre-grown by one fetch-size block, and later blocks are added only when
            // row_num reaches the current row count.
            int growrows = m_fetchSize;
            addRows(row_num, growrows);
            addColumns(0, 1);
            boolean isEmpty = true;
            
            while( rs.next() )
            {
                isEmpty = false;
                String attr_name = rs.getString("attribute_name");
                String attr_val = rs.getString("attribute_value");
                BigDecimal coff = rs.getBigDecimal("coefficient");
                String attr_subname = null;
                // Only the 11g template selects attribute_subname, so reading it on an older
                // server would fail.
                if (BrowserFrame.is11Server())
                    attr_subname = rs.getString("attribute_subname");
                
                if(m_lookupTableMap == null)
                    setData(0, row_num, attr_name);
                else {
                    String resolved_name = attr_name;
                    String br_name = attr_name;

                    // For 11g rows with a subname, only the subname is looked up. Its last
                    // occurrence in the joined name is replaced and the prefix is kept. For
                    // example, COMMENTS.W1 with W1 mapped to river becomes COMMENTS.river.
                    if(BrowserFrame.is11Server() && attr_subname != null) {
                        br_name = (String) m_lookupTableMap.get(attr_subname);
                        if(br_name != null ) {
                            int subname_pos = attr_name.lastIndexOf(attr_subname);
                            if(subname_pos != -1)
                                resolved_name = attr_name.substring(0, subname_pos) + br_name;
                        }
                        //not able to find the binned variable in non-unicode text map, set it as its original value.
                    }
                    else {
                        // Without a subname, the whole attribute name is the lookup key.
                        br_name = (String) m_lookupTableMap.get(br_name);
                        if(br_name != null )
                            resolved_name = br_name;
                        //not able to find the binned variable in non-unicode text map, set it as its original value.
                    }
                   
                    // A null br_name means the lookup missed, so the raw database name is shown.
                    if(br_name != null)
                        setData(0, row_num, resolved_name);
                    else
                        setData(0, row_num, attr_name);                        
                }
                setData(1, row_num, attr_val);
                setData(2, row_num, coff);
                
                row_num++; 
                // For example, with a fetch size of 1000, the row that makes row_num equal to the
                // row count triggers another 1000 rows.
                if(getRowCount() <= row_num)
                    addRows(row_num, growrows);
            }

            // Removes the unused tail of the last block; 1500 rows read into 2000 allocated leaves
            // 500 to remove.
            int extra = getRowCount() - row_num;
            if(extra > 0)
                removeRows(row_num, extra);         

            // With no rows, the trim above removed everything, so one row is added back to hold
            // the no-coefficient message.
            if(isEmpty)
            {
                addRows(0, 1);
                setData(0,0, DM4JResourceUtilities.getUIString("CLASS_SVM_NO_COEFFICIENT"));
            }            
        }
        catch(Exception e)
        {
            // Any failure while connecting, querying or reading ends here and puts the failure
            // message in column 0, row 0.
            addRows(0, 1);
            setData(0,0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));
        }
        finally
        {
            // Clean up
            try { st.close(); } catch (Exception ignore) {}
            // Each close has its own try, so a null or already failed resource does not stop the
            // others from being closed.
            try { rs.close(); } catch (Exception ignore) {}
            try { conn.close(); } catch (Exception ignore) {}
        }                
    }    

    /**
     * feature_model must be an OraFeatureExtractionModel and feature_id must be non-null.
     * Otherwise the cast or toString fails and the catch shows the failure message. Every fragment
     * starts as an empty string, so null filterProperties gives a query with only the model and
     * feature conditions, no sort and no row limit.
     */
    public void load(Object feature_model, Integer feature_id, HashMap filterProperties) {
        try
        {
            OraFeatureExtractionModel model = (OraFeatureExtractionModel)feature_model;
            String qry = (BrowserFrame.is11Server() ? QRY_GET_FEATURE_COEFFICIENT_11G : QRY_GET_FEATURE_COEFFICIENT);
            String model_name = model.getName();
            String feat_id_str = feature_id.toString();
            String filter_by_attribute_str = "";       
            String filter_by_top_str = "";       
            String filter_by_bottom_str = "";  
            String fetch_size_str = "";
            String sort_str = ""; 
            
            String filter_sort_value = null;
            String filter_sort_order = null;
            Vector filter_attributes = null;
            Double filter_by_top_value = null;
            Double filter_by_bottom_value = null;
            Boolean filter_by_abs_value = null;
            Boolean filter_by_attributes_include= null;
            
            if (filterProperties != null) {
                m_lookupTableMap = (Hashtable)filterProperties.get("COMMON_TEXT_LOOKUP");

                filter_attributes = (Vector)filterProperties.get("COMMON_FILTER_ATTRIBUTES");
                filter_by_top_value = (Double)filterProperties.get("COMMON_FILTER_TOP");
                filter_by_bottom_value = (Double)filterProperties.get("COMMON_FILTER_BOTTOM");
                filter_by_abs_value = (Boolean)filterProperties.get("COMMON_FILTER_BY_ABSOULTE_VALUES");
                filter_by_attributes_include = (Boolean)filterProperties.get("COMMON_FILTER_INCLUDE_SELECTED_ATTRIBUTES");
                
                Integer fetchSize = (Integer)filterProperties.get("COMMON_FETCH_SIZE");
                filter_sort_value = (String)filterProperties.get("COMMON_FILTER_SORT_VALUE");
                filter_sort_order = (String)filterProperties.get("COMMON_FILTER_SORT_ORDER");

                // Builds an IN list (include) or NOT IN list (exclude) from the selected display
                // names, first mapping each name back to its stored key through the lookup map.
                if(filter_attributes != null){
                    if(filter_attributes.size() > 0) {
                        String att_str = "";
                        String part_att_str = "";
                    
                        for(int i=0; i < filter_attributes.size(); i++) {
                            String SelectedStr = (String)filter_attributes.get(i);
                            String BRname = SelectedStr;

                            if(m_lookupTableMap != null)
                            {
                                // Scans every lookup entry for each selected name and stops at the
                                // first match. Hashtable enumeration order is undefined, so if two
                                // keys share one display name, either key may be chosen.
                                Enumeration enumKey = m_lookupTableMap.keys();
                                String keyValue = null;
                    
                                while(enumKey.hasMoreElements())
                                {
                                    keyValue = (String)enumKey.nextElement();
                                    if(m_lookupTableMap.get(keyValue) != null)
                                    {
                                        String lookupValue = (String)m_lookupTableMap.get(keyValue);
                                        // subname_pos is where a trailing display name would
                                        // start. For COMMENTS.river with lookup value river (5
                                        // chars in 14), it is 9. charAt(8) is the dot, and the
                                        // case-insensitive region match turns the name into
                                        // COMMENTS. followed by the key.
                                        int subname_pos = BRname.length() - lookupValue.length();
                                        if(BRname.equalsIgnoreCase(lookupValue))
                                        {
                                            BRname = keyValue;
                                            break;
                                        }
                                        else if(BrowserFrame.is11Server() && subname_pos > 0 && BRname.charAt(subname_pos - 1) == '.'
                                                && BRname.regionMatches(true, subname_pos, lookupValue, 0, lookupValue.length()))
                                        {
                                            BRname = BRname.substring(0, subname_pos) + keyValue;
                                            break;
                                        }
                                    } 
                                }//end of while
                            }
        
                            // Each name is quoted, with embedded single quotes escaped for SQL,
                            // before it joins the current chunk.
                            if(part_att_str == "")
                                part_att_str += "'" + DM4JStringUtils.escapeSingleQuotesForSQL(BRname) + "'";
                            else
                                part_att_str += ",'" + DM4JStringUtils.escapeSingleQuotesForSQL(BRname) + "'";
        
                            // Oracle allows at most 1000 expressions in one IN list, so names are
                            // emitted in chunks of 1000. With 2500 names, chunks close at i = 999
                            // and i = 1999, and the remaining 500 are added after the loop.
                            if((i+1)%1000 == 0 ) {
                                // From the second chunk on, include lists are joined by OR and
                                // exclude lists by AND.
                                if((i + 1) > 1000)
                                    if((filter_by_attributes_include != null) && (filter_by_attributes_include == true) )
                                        att_str += " OR ";
                                    else
                                        att_str += " AND "; 
        
                                if((filter_by_attributes_include != null) && (filter_by_attributes_include == true) )
                                    att_str += " " + get_attribute_name() + " in (" + part_att_str + " )";        
                                else
                                    att_str += " " + get_attribute_name() + " not in (" + part_att_str + " )";        
        
                                part_att_str = "";
                            }
                        } //end of for loop
                        
                        // att_str is non-empty only when at least 1000 names were given. The whole
                        // expression is wrapped in parentheses so its ORs stay apart from the
                        // other AND conditions. With exactly 1000 names nothing remains to append.
                        if(att_str.length() > 0) {
                            if(part_att_str.length() > 0) {
                                    if((filter_by_attributes_include != null) && (filter_by_attributes_include == true) )
                                    att_str += " OR " + get_attribute_name() + " in (" + part_att_str + " )";        
                                else
                                    att_str += " AND " + get_attribute_name() + " not in (" + part_att_str + " )";        
        
                            }
                            filter_by_attribute_str = " AND ( " + att_str + " ) ";
                        }
                        else if((filter_by_attributes_include != null) && (filter_by_attributes_include == true) )
                            filter_by_attribute_str = " AND " + get_attribute_name() + " in (" + part_att_str + " )";        
                        else
                            filter_by_attribute_str = " AND " + get_attribute_name() + " not in (" + part_att_str + " )";          
                    }
                }

                // The top value is an upper bound and the bottom value a lower bound. For example,
                // top 0.5 with the absolute flag keeps only rows where abs(e.coefficient) <= 0.5.
                if(filter_by_top_value != null) {
                    if((filter_by_abs_value != null) && (filter_by_abs_value == true))
                        filter_by_top_str = " AND abs(e.coefficient) <= " + filter_by_top_value;
                    else 
                        filter_by_top_str = " AND e.coefficient <= " + filter_by_top_value;                    
                }
            
                if(filter_by_bottom_value != null) {
                    if((filter_by_abs_value != null) && (filter_by_abs_value == true))
                        filter_by_bottom_str = " AND abs(e.coefficient) >= " + filter_by_bottom_value;
                    else
                        filter_by_bottom_str = " AND e.coefficient >= " + filter_by_bottom_value;
                }
                
                // The rownum condition sits on the outer query, after the inner ORDER BY, so it
                // keeps the first N rows of the sorted result. Setting m_fetchSize here also makes
                // updateTable grow the table in blocks of N.
                if(fetchSize != null) {
                    fetch_size_str = " where rownum <= " + fetchSize.toString();
                    m_fetchSize = fetchSize.intValue();                        
                }

                // The sort choice is compared with localized UI strings, and a value that matches
                // none adds no ORDER BY. A direction is appended only when a sort column was
                // found.
                if(filter_sort_value != null) {
                    if(filter_sort_value.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_COEFFICIENT")))
                        sort_str = " order by e.coefficient ";
                    else if(filter_sort_value.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_ATTRIBUTE")))
                        sort_str = " order by m.attr ";
                    else if(filter_sort_value.equalsIgnoreCase(DM4JResourceUtilities.getUIString("COMMON_FILTER_SORT_VALUE")))
                        sort_str = " order by m.sval ";
                    
                    if(filter_sort_order != null && sort_str.length() > 0) {
                        if(filter_sort_order.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_ASC")))
                            sort_str += " ASC ";
                        else if(filter_sort_order.equalsIgnoreCase(DM4JResourceUtilities.getUIString("SORT_DIALOG_SORT_RULES_DESC")))
                            sort_str += " DESC ";
                    }
                }                
            }

            //replace all parameters
            qry = BrowserUtils.getReplacedString(qry, "<model_name>", model_name);
            // Each placeholder in the template receives its fragment, and an empty fragment leaves
            // only whitespace in the query.
            qry = BrowserUtils.getReplacedString(qry, "<feature_id>", feat_id_str);
            qry = BrowserUtils.getReplacedString(qry, "<and1>", filter_by_attribute_str);
            qry = BrowserUtils.getReplacedString(qry, "<and2>", filter_by_top_str);
            qry = BrowserUtils.getReplacedString(qry, "<and3>", filter_by_bottom_str);
            qry = BrowserUtils.getReplacedString(qry, "<order>", sort_str);
            qry = BrowserUtils.getReplacedString(qry, "<rownum>", fetch_size_str);
    
            // The query is run on a fresh connection inside updateTable, which handles its own
            // failures.
            updateTable(qry);
        }
        catch(Exception e)
        {
            // Failures while building the query, such as a bad cast of a filter property, show the
            // same message as a failed query.
            addRows(0, 1);
            setData(0,0, DM4JResourceUtilities.getUIString("COMMON_GET_COEFFICIENT_FAILED"));
        }        
    }    

    /**
     * Does nothing; only the three-argument load fills the table.
     */
    public void load(Object obj) {}

}
