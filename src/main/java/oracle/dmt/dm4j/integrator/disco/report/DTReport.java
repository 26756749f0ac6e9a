/*
 * Builds a one-table report from a SQL query over a model's PMML XML, which
 * dbms_data_mining.get_model_details_xml returns. The query gives one row per tree node, with its
 * prediction, counts, leaf flag, confidence, support and a readable rule. The constructor puts the
 * model name into QRY_DT. When the first object type is TABLE, it swaps in VIEWTABLE, so the
 * inherited createReportTables builds the table through a temporary view.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.jdm.resource.OraConnection;

public class DTReport extends DiscoReport {

  private Connection m_dmeConn = null;
  private String m_dmObjName = null;

  /**
   * A one-element type list that replaces the caller's list. The "VIEWTABLE" entry makes
   * createReportTables create a view under a unique name, copy it into the named table, and then
   * drop the view.
   */
  private static final Vector VIEW_TABLE = new Vector(Arrays.asList(new String[]{"VIEWTABLE"}));

  /**
   * The pmml subquery holds the XML document and the root node's (id 0) record count. The nodes
   * subquery yields one row per Node element. IS_LEAF is 'YES' when the node has no descendant
   * Node id. Confidence is the first ScoreDistribution count over the node's record count, so 30
   * of 40 gives 0.75. Support is the node's record count over the root's, so 40 of 200 gives 0.2.
   * The rule column takes the predicates of the node and its ancestors, rewrites the quote
   * entities, and turns operator names into symbols through the nested REPLACE calls. The literal
   * MODEL_NAME is a placeholder that the constructor fills in.
   */
  public static final String QRY_DT =
      new StringBuffer()
          .append("with pmml as ")
          .append("(select ")
          .append("a.pmmldoc.extract('//Node[@id=0]/@recordCount').getNumberVal() total_record_count, ")
          .append("pmmldoc from (select ")
          .append("dbms_data_mining.get_model_details_xml('MODEL_NAME').extract('/') pmmldoc ")
          .append("from dual) a), ")
          .append("nodes as (select ")
          .append("nds.extract('/Node/@id').getNumberVal() node_id, ")
          .append("nds.extract('/Node/@score').getStringVal() Prediction, ")
          .append("nds.extract('/Node/ScoreDistribution[1]/@recordCount').getNumberVal() Prediction_count, ")
          .append("nds.extract('/Node/@recordCount').getNumberVal() record_count, ")
          .append("case when nds.extract('/Node/descendant::Node/@id').getStringVal() is null ")
          .append("then 'YES' ELSE 'NO' END  IS_LEAF ")
          .append("from pmml, table(xmlsequence(extract(pmml.pmmldoc, '//Node'))) nds) ").append("select ")
          .append("nodes.*, ")
          .append("nodes.prediction_count/nodes.record_count confidence, ")
          .append("nodes.record_count/pmml.total_record_count support,")
          .append("REPLACE(REPLACE(replace(replace(replace(replace(replace(replace(replace(replace(")
          .append("replace(") // innermost replace, for the quote symbols
          .append("extract(") // start 1st extract function
          .append("extract(") // start 2nd extract function
          .append("pmml.pmmldoc, ")
          .append("concat(concat('//Node[@id=', nodes.node_id),']/ancestor-or-self::Node')), ") // xpath for 2nd
                                                                                                // extract
                                                                                                // function
          // xpath for 1st extract function start
          /* @formatter:off */
          .append("'Node/CompoundPredicate[1]//SimplePredicate[1]/@field | ")
          .append("Node/CompoundPredicate[1]//SimplePredicate[1]/@operator | ")
          .append("Node/CompoundPredicate[1]//SimplePredicate[1]/@value | ")
          .append("Node/CompoundPredicate[1]//SimpleSetPredicate[1]/@field | ")
          .append("Node/CompoundPredicate[1]//SimpleSetPredicate[1]/@booleanOperator | ")
          .append("Node/CompoundPredicate[1]//SimpleSetPredicate[1]/Array/text() | ")
          .append("Node/SimplePredicate/@field | ")
          .append("Node/SimplePredicate[1]/@operator | ")
          .append("Node/SimplePredicate[1]/@value | ")
          .append("Node/SimpleSetPredicate[1]/@field | ")
          .append("Node/SimpleSetPredicate[1]/@booleanOperator | ")
          .append("Node/SimpleSetPredicate[1]/Array/text() ')")
          /* @formatter:on */
          .append(".GETCLOBVAL(), ")
          .append("'&quot; &quot;', ''', '''), ") // replace the empty array by '
          .append("'&quot;', ''''), ") // replace &quot; by '
          .append("'isIn', ' isIn '), ")
          .append("'greaterThan',  ")
          .append(" ' > '), ")
          .append("'&gt;' , ")
          .append("' > '),   ") // replace call for value starting with &gt;
          .append("'lessThan' , ")
          .append("' < '),  ")
          .append("'&lt;' , ")
          .append("' < '), ") // replace call for value starting with &lt;
          .append("'lessOrEqual', ")
          .append("' <= '), ")
          .append("'greaterOrEqual', ")
          .append("' >= '), ")
          .append("'equal', ")
          .append("' = '), ")
          .append("'notEqual', ")
          .append("' != ') ")
          .append("rule from ")
          .append("pmml, nodes ")
          .append("where nodes.node_id >=1") // skip the root node
          .toString();

  /**
   * The vectors are indexed together; this report supplies one definition, so only index 0 of each
   * vector is read when creating the table.
   */
  public DTReport(Connection dmeConn, String dmObjName, Vector rptTblNames,
                  Vector rptTblDescList, Vector rptTblTypesList,
                  Vector rptTblCreateFlagList) 
      throws SQLException {
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn = dmeConn;
    m_dmObjName = dmObjName;
    m_reportTableNames = rptTblNames;
    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = rptTblTypesList;
    // Only element 0 is checked, case-insensitively. An empty types vector makes get(0) throw
    // ArrayIndexOutOfBoundsException.
    if (((String)m_GWObjectTypes.get(0)).equalsIgnoreCase("TABLE")) {
      m_GWObjectTypes = VIEW_TABLE;
    }
    m_objDescription = rptTblDescList;
    m_gwObjCreateFlags = rptTblCreateFlagList;
    //Init all create table definitions
    m_reportTableDefinitions = new Vector<String>();
    // The model name sits inside a single-quoted SQL literal, so its quotes are escaped first.
    // String.replace swaps every MODEL_NAME occurrence, and QRY_DT holds exactly one.
    m_reportTableDefinitions.add(QRY_DT.replace("MODEL_NAME",
        DM4JStringUtils.escapeSingleQuotesForSQL(m_dmObjName)));
  }
}
