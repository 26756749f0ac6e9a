/*
 * Builds one definition selecting the KEY_FACTOR, importance and rank columns from
 * dbms_data_mining.GET_MODEL_DETAILS_AI for the named model. is102() on the connection chooses
 * which query text is used. The model name is quote-escaped and put in place of MODEL_NAME. Table
 * creation and registration come from DiscoReport.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.jdm.resource.OraConnection;

public class KeyFactorReport extends DiscoReport {

  private Connection m_dmeConn = null;
  private String m_dmObjName = null;
  
  
  /**
   * NVL2 joins the name and subname with a dot when a subname exists: name AGE and subname X give
   * AGE.X, and a null subname gives AGE.
   */
  private static final String QRY_AI =
      "select NVL2(ai.attribute_subname, ai.attribute_name"+
        " || \'.\' || ai.attribute_subname, ai.attribute_name)"+
        " KEY_FACTOR," +
      " ai.importance_value importance," +
      " ai.rank rank" +
      " from table(dbms_data_mining.GET_MODEL_DETAILS_AI('MODEL_NAME')) ai";
  /**
   * Selects attribute_name alone, with no subname joining.
   */
  private static final String QRY_AI_102 = 
      "select ai.attribute_name" +
        " KEY_FACTOR," +
      " ai.importance_value importance," +
      " ai.rank rank" +
      " from table(dbms_data_mining.GET_MODEL_DETAILS_AI('MODEL_NAME')) ai";

  public KeyFactorReport(Connection dmeConn, String dmObjName, Vector rptTblNames,
                         Vector rptTblDescList, Vector rptTblTypesList,
                         Vector rptTblCreateFlagList) 
      throws SQLException {
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn = dmeConn;
    m_dmObjName = dmObjName;
    m_reportTableNames = rptTblNames;
    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = rptTblTypesList;
    m_objDescription = rptTblDescList;
    m_gwObjCreateFlags = rptTblCreateFlagList;
    m_reportTableDefinitions = new Vector<String>();
    // is102() true selects QRY_AI_102; otherwise QRY_AI is used.
    if (((OraConnection)dmeConn).is102()) {
      m_reportTableDefinitions.add(QRY_AI_102.replace("MODEL_NAME",
          DM4JStringUtils.escapeSingleQuotesForSQL(m_dmObjName)));
    }
    else {
      m_reportTableDefinitions.add(QRY_AI.replace("MODEL_NAME",
          DM4JStringUtils.escapeSingleQuotesForSQL(m_dmObjName)));
    }
  }
}
