package oracle.dmt.odm.binning;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dmt.dm4j.DM4JConnectionManager;

/**
 * Drop database object in a separate thread
 */
public class DropDBObjectThread extends Thread
{
	// schema name
	String m_schemaName;
	// table name
	String m_tableName;
	// Table, View
	String m_objectType;
	// purge option
	boolean m_bPurge;
	//Debug flag
	boolean m_bDebug;

	/**
	 * Constructor to initialize class members
	 */
	DropDBObjectThread (String theTableName, String theSchemaName, String theObjectType,
						boolean thePurge, boolean theDebug)
	{
		// Only stored here; all checks and database work happen in run().
		m_schemaName = theSchemaName;
		m_tableName = theTableName;
		m_objectType = theObjectType;
		m_bPurge = thePurge;
		m_bDebug = theDebug;
	}

	/**
	 * Runs DB drop object operation in an asynchronous manner
	 */
	@Override
	public void run ()
	{
		// Ensure object name is provided
		if (m_tableName == null)
			return;

		Connection conn = null;
		CallableStatement cstmt = null;
		try
		{
			// A separate connection is taken so the drop does not depend on the caller's
			// connection, which may already be closed. It is always closed in finally.
			conn = DM4JConnectionManager.getDbConnection();

			// Comparison is case sensitive; "table" or "View" is rejected and nothing is dropped.
			boolean bTable = ( 0 == m_objectType.compareTo("TABLE") ) ? true : false; 
			boolean bView = ( 0 == m_objectType.compareTo("VIEW") ) ? true : false;

			// Any type other than exactly TABLE or VIEW returns without a statement, though the
			// connection was already opened and is still closed in finally.
			if (( !bTable) && ( ! bView)) // supports only Table, View
				return;

			// Table name must be specified
			if ((m_tableName == null) || (m_tableName.length() == 0))
				return;
			// Schema name must be specified
			if ((m_schemaName == null) || (m_schemaName.length() == 0))
				return;
			// Generate Oracle specific query
			String drop_table = MessageFormat.format( DM4JTransformation.SqlStatements.DROP_OBJECT, m_schemaName,
				m_tableName, m_objectType);
			// PURGE is appended only for tables, since it is not valid for views; "DROP TABLE S.T
			// PURGE" bypasses the recycle bin.
			cstmt = conn.prepareCall(drop_table + (bTable? ((m_bPurge)? " PURGE" : "") : ""));
			cstmt.execute();
			if (m_bDebug)
			{
				System.out.println("SUCCESS: Object " + m_schemaName + "." + m_tableName
						+ " was removed");
			}
		}
		catch (Exception ex)
		{
			// Failures are reported only in debug mode; otherwise a failed drop leaves no trace.
			if (m_bDebug)
			{
				System.out.println("EROR: Object" + m_schemaName + "." + m_tableName
						+ " wasn't removed. Reason: " + ex);
			}
		}
		finally
		{
			// Close errors are caught separately so a failure closing the statement still lets the
			// connection close.
			try
			{
				if (cstmt != null)
					cstmt.close();
			}
			catch (Exception ex)
			{
				//Ignore;
			}
			try
			{
				if (conn != null)
					conn.close();
			}
			catch (Exception ex)
			{
				//Ignore;
			}
		}
	}
}
