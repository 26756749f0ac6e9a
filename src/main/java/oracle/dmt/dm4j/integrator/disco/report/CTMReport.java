/*
 * Builds the report definitions as plain SELECT * queries over the objects named by cfmName,
 * lftName and rocName, stored in that order at indexes 0, 1 and 2. These indexes line up with the
 * name, type, description and create-flag vectors passed in, which the inherited
 * createReportTables and registerReportTables read in the same order.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.jdm.resource.OraConnection;

public class CTMReport extends DiscoReport {

  private Connection m_dmeConn = null;
  private String m_dmObjName = null;

  private static final String QRY_CFM = "SELECT * FROM ";
  private static final String QRY_LFT = "SELECT * FROM ";
  private static final String QRY_ROC = "SELECT * FROM ";
  

  public CTMReport(Connection dmeConn, String dmObjName,
                   String cfmName, String lftName, String rocName,
                   Vector rptTblNames, 
                   Vector rptTblDescList,
                   Vector rptTblTypesList,
                   Vector rptTblCreateFlagList) 
      throws SQLException {
    // The cast fails with a ClassCastException unless dmeConn is an OraConnection.
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn = dmeConn;
    m_dmObjName = dmObjName;
    m_reportTableNames = rptTblNames;
    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = rptTblTypesList;
    m_objDescription = rptTblDescList;
    m_gwObjCreateFlags = rptTblCreateFlagList;
    //Init all create table dynamic definitions
    m_reportTableDefinitions = new Vector<String>();
    // A null name still adds a null entry, so the later definitions keep their index.
    if (cfmName == null) {
      m_reportTableDefinitions.add(null);
    }
    else {
      m_reportTableDefinitions.add(QRY_CFM + cfmName);
    }                  
    if (lftName == null) {
      m_reportTableDefinitions.add(null);
    }
    else {
      m_reportTableDefinitions.add(QRY_LFT + lftName);
    }
    if (rocName == null) {
      m_reportTableDefinitions.add(null);
    }
    else {
      m_reportTableDefinitions.add(QRY_ROC + rocName);
    }
  }
  
}
