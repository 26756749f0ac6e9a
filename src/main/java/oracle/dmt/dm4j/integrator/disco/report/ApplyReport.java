/*
 * Builds a report over an apply output table, adding the schema as a prefix when one is given. The
 * constructor then checks the data dictionary for a NUMBER column named PROBABILITY to choose
 * which of two queries becomes the report's one definition. The check runs in the constructor
 * through the inherited database connection, so that connection must already be usable.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.jdm.resource.OraConnection;

public class ApplyReport extends DiscoReport
{
  private Connection      m_dmeConn     = null;
  private String          m_dmObjName   = null;

  private static final String QRY_AP =
       "select * from ";
       
  /**
   * Adds a probability_group label giving the upper bound and then the lower bound in tenths. For
   * example, probability 0.45 gives trunc(0.55,1)=0.5 and trunc(0.45,1)=0.4, while 1.0 or above
   * gets the fixed label.
   */
  private static final String QRY_AP_PROBABILITY_GROUP =
       "select aop.*, " + 
       "case when probability < 1.0 then trunc((probability+0.1), 1) || ' - ' || trunc(probability, 1) else '1 - .9' end as probability_group " +
       "from ";

  public ApplyReport(Connection dmeConn, String outputTableName, String schemaName, Vector reportTableNames, Vector objDescription, Vector GWObjectTypes, Vector gwObjCreateFlags) throws SQLException
  {
    super(((OraConnection)dmeConn).getDatabaseConnection());
    m_dmeConn   = dmeConn;
		// A blank or whitespace-only schema counts as absent, which matches the test in
		// doesProbabilityColumnExist.
		if (schemaName != null && schemaName.trim().length() != 0) {
			m_dmObjName = schemaName + "." + outputTableName; 
		}
		else {
			m_dmObjName = outputTableName;
		}
    m_reportTableNames = reportTableNames;

    m_reportGWObjectNames = m_reportTableNames;
    m_GWObjectTypes = GWObjectTypes;
    m_objDescription = objDescription;
    m_gwObjCreateFlags = gwObjCreateFlags;

    m_reportTableDefinitions = new Vector();

    // Check if the table has a probability column of data-type NUMBER
		// In that case include probability_group column as well.
		if (doesProbabilityColumnExist(outputTableName, schemaName))
		{
			m_reportTableDefinitions.add(QRY_AP_PROBABILITY_GROUP + m_dmObjName + " aop");
		}
		else
		{
			m_reportTableDefinitions.add(QRY_AP + m_dmObjName);
		}
  }
	
	/**
	 * Returns true only when the dictionary query finds a row; any SQLException gives false, so
	 * the constructor then uses the plain query.
	 */
	private boolean doesProbabilityColumnExist(String tableName, String schemaName) {
		boolean isProbabilityColumnPresent = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// With no schema, user_tab_cols limits the check to the connected user's own tables,
			// so no owner is bound.
			if (schemaName == null || schemaName.trim().length() == 0){
				stmt = m_dbConn.prepareStatement
				("select * from user_tab_cols " +
						"where table_name=? " +
						"and column_name='PROBABILITY' " +
						"and data_type='NUMBER'");
				stmt.setString(1,DM4JStringUtils.trimDoubleQuotes(tableName)); //call to User_ what has preserved name format ...
				rs = stmt.executeQuery();

				if(rs.next()){
					isProbabilityColumnPresent = true;
				}
			}
			else {
				stmt = m_dbConn.prepareStatement
				("select * from all_tab_cols " +
						"where owner=? "+
						"and table_name=? " +
						"and column_name='PROBABILITY' " +
						"and data_type='NUMBER'");
				stmt.setString(1, schemaName);
				stmt.setString(2,tableName);
				rs = stmt.executeQuery();

				if(rs.next()){
					isProbabilityColumnPresent = true;
				}
			}
		} catch (SQLException e) {
			//ignore
		} finally {
			// Each close has its own try, so a failing ResultSet close still lets the statement
			// close.
			try	{
				if (rs != null)
					rs.close();
			} catch (SQLException se) {
				//ignore
			}
			try	{
				if (stmt != null)
					stmt.close();
			} catch (SQLException se) {
				//ignore
			}
		}
		return isProbabilityColumnPresent;
	}

}
