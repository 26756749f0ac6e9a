/*
 * Builds a report whose one query selects every column of the named object, quoted by
 * DM4JStringUtils.addDoubleQuotes, and stores the caller's name, description, type and
 * creation-flag vectors in the inherited report fields.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.jdm.resource.OraConnection;

public class ANYTableReport extends DiscoReport
{
  private Connection      m_dmeConn     = null;
  private String          m_dmObjName   = null;

  public ANYTableReport(Connection dmeConn, String modelName, Vector reportTableNames, Vector objDescription, Vector GWObjectTypes, Vector gwObjCreateFlags) throws SQLException
  {
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn   = dmeConn;
    m_dmObjName = modelName;
    m_reportTableNames = reportTableNames;

    // This is the same Vector reference, not a copy, so object names always equal table names.
    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = GWObjectTypes;
    m_objDescription = objDescription;
    m_gwObjCreateFlags = gwObjCreateFlags;

    m_reportTableDefinitions = new Vector();

    m_reportTableDefinitions.add("SELECT * FROM " + DM4JStringUtils.addDoubleQuotes(m_dmObjName));
  }

}
