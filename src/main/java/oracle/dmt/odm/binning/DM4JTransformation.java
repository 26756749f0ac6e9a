package oracle.dmt.odm.binning;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * The class creates the tables needed to store the view definition of discretized columns.
 * Views are created eventually using these tables.
 */
public class DM4JTransformation
{

	// sql statements
	private interface Constants
	{
		/**
		 * Prefixes for temporary numeric and categorical table names.
		 */
		String TempNumPrefix = "NUM_";
		String TempCatPrefix = "CAT_";
	}

	/**
	 * Templates are filled by MessageFormat, so a literal apostrophe added to any of them would be
	 * read as quoting and dropped.
	 */
	public interface SqlStatements 
	{
		// Create sampling table statements
		String createSamplingTable         = "CREATE TABLE {0} AS {1}";
	
		// Create discretization tables statements
		String createNumDisTable           = "CREATE TABLE {0}.{1} ( " +
											"COLUMN_NAME VARCHAR2(30), " + //column name
											" LOWER_BOUNDARY NUMBER, " + //lower boundary
											" UPPER_BOUNDARY NUMBER, " + //upper boundary
											" BIN_ID NUMBER, " + //bin name
											" IS_ATTRIBUTE CHAR(1), " + //{Y,N}
											" DISPLAY_NAME VARCHAR2(4000)" + //column description
											")";
		String createCatDisTable           = "CREATE TABLE {0}.{1} ( " +
											"COLUMN_NAME VARCHAR2(30), " + //column name
											" CATEGORY VARCHAR2(4000), " + //category_value
											" CATEGORY_VALUE NUMBER, " + //mapped_value
											" GROUP_ID NUMBER, " + //bin_id
											" DISPLAY_NAME VARCHAR2(4000), " + //display name
											" IS_ATTRIBUTE CHAR(1)" + //{Y,N}
											")";

		String truncateTable               = "TRUNCATE TABLE {0}.{1}";
		/**
		 * Placeholders are filled as schema {0}, name {1}, type {2}, yet the type comes first in
		 * the text: arguments ("S", "T", "VIEW") give "DROP VIEW S.T".
		 */
		String DROP_OBJECT                 = "DROP {2} {0}.{1}";

		// add data to discretization table
		String insertNumeric               = "INSERT INTO {0}.{1} VALUES ( ?,?,?,?,?,?)";
		/**
		 * The number of ? markers must match the column count of the target table: four here,
		 * three in the categorical version.
		 */
		String INSERT_BIN_NUM              = "INSERT INTO {0}.{1} VALUES (?, ?, ?, ?)";
		String INSERT_BIN_CAT              = "INSERT INTO {0}.{1} VALUES (?, ?, ?)";

		// temp tables
		String createTempNumTable          = "CREATE TABLE {0} ( COLUMN_NAME VARCHAR2(30), NUM_BINS NUMBER, TAIL_PERCENTAGE NUMBER)";
		String createTempCatTable          = "CREATE TABLE {0} ( COLUMN_NAME VARCHAR2(30), TOPN NUMBER, OTHER_NAME VARCHAR2(30))";
		/**
		 * Three values per row, matching both temporary table layouts.
		 */
		String insertTempTable             = "INSERT INTO {0} VALUES ( ?,?,?)";
		String dropTempTable               = "DROP TABLE {0}";
	}

	public static final String THEN = " THEN ";
	public static final String FROM = " FROM ";
	public static final String CASE_ = "( CASE ";
	public static final String CASETX_ = "CASE ";
	public static final String _WHEN = "WHEN ";
	public static final String IS_NOT_NULL_THEN = " is not null then 1 end) ";
	public static final String ELSE_NULL_END = "else null end) ";
	public static final String _END = " end) ";
	public static final String CREATE_VIEW = "CREATE VIEW ";
	public static final String LF = "\n";
	public static final String VALUE = "VALUE";
	public static final String END = "END";
	public static final String NULL = "NULL";
	public static final String DECODE_ = " DECODE (";
	public static final String COMMA = ",";
	public static final String TX_TABLE_PREFIX = "TX_PREF";


	/**
	 * Creates sampling table using the original table and specified query
	 * @param theConn Connection to the Oracle DB
	 * @param theTableName sampling table name
	 * @param theSelectString SQL query that is used to create the sampling table
	 * @throws java.sql.SQLException
	 */
	public static void createSamplingTable (Connection theConn, String theTableName,
		String theSelectString)	throws SQLException
	{
		CallableStatement cstmt = null;
		try
		{
			// MessageFormat substitutes the table name for {0} and the whole select text for {1},
			// giving "CREATE TABLE name AS select". Any failure, including an existing table, is
			// caught and not rethrown, so callers see no error.
			cstmt = theConn.prepareCall( MessageFormat.format( SqlStatements.createSamplingTable,theTableName, theSelectString));
			cstmt.execute();
		}
		catch (Exception ex) {
		}
		finally
		{
			if (cstmt != null)
				cstmt.close();
		}
	}


	/**
	 * The method creates two tables for mining models apply SQL and mining models
	 * that store information gathered during discretization operation.
	 * @param theConn Connection to the Oracle DB
	 * @param theNumAttr Numerical attributes table name
	 * @param theCatAttr Categorical attribute table name
	 * @param theSchemaName Name of the schema table is created in
	 * @throws java.sql.SQLException
	 */
	public static void createPhysicalTables (Connection theConn, String theNumAttr, 
		String theCatAttr, String theSchemaName) throws SQLException
	{
		// One statement variable serves both creations; each finally closes it, and the second
		// block reassigns it before use.
		CallableStatement cstmt = null;
		// A null name skips that table, so either table can be created alone.
		if (theNumAttr != null)
		{
			try
			{
				// Schema goes to {0} and table to {1}, producing a schema-qualified name. An error
				// such as the table already existing is ignored and the second table is still
				// attempted.
				cstmt = theConn.prepareCall( MessageFormat.format(SqlStatements.createNumDisTable, theSchemaName, 
					theNumAttr));
				cstmt.execute();
			}
			catch (Exception ex)
			{
			}
			finally
			{
				if (cstmt != null)
					cstmt.close();
			}
		}

		if (theCatAttr != null)
		{
			try
			{
				cstmt = theConn.prepareCall(MessageFormat.format(SqlStatements.createCatDisTable, theSchemaName, 
					theCatAttr));
				cstmt.execute();
			}
			catch (Exception ex)
			{
			}
			finally
			{
				if (cstmt != null)
					cstmt.close();
			}
		}
	}


	/**
	 * Removes attributes that should be excluded by user from discretization operation.
	 * The method uses information from {bin_boundary.table} to filter attributes
	 * @param theConn Connection to the Oracle DB
	 * @param theSqlString Delete statement that is used to filter attributes
	 * @throws java.sql.SQLException
	 */
	public static void removeAttributesFromBinBoundaryTable (Connection theConn, String theSqlString) throws SQLException
	{
		Statement s = null;
		try
		{
			// The caller's text runs as given, with no placeholder substitution.
			s = theConn.createStatement();
			s.execute(theSqlString);
		}
		catch (Exception ex) {
			// A failing statement is only printed; the caller continues.
			System.out.println(ex);//ignore
		}
		finally
		{
			if (s != null)
				s.close();
		}
	}

	
	/**
	 * The method is used to delete data stored in the transformation views. The table name specifies a table
	 * view is created on.
	 * @param theConn Connection to an Oracle DB
	 * @param theTableName Table name to delete data from
	 * @param theSchemaName Schema name to delete data from
	 * @throws java.sql.SQLException
	 */
	public static void truncateDiscretizationTable(Connection theConn, String theTableName, String theSchemaName)
		throws SQLException
	{
		CallableStatement cstmt = null;
		try
		{
			// Argument order matters: the template puts schema in {0} and table in {1}, the
			// reverse of this method's parameter order.
			cstmt = theConn.prepareCall(MessageFormat.format(SqlStatements.truncateTable, theSchemaName, theTableName));
			cstmt.execute();
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (cstmt != null)
				cstmt.close();
		}
	}
	

	/**
	 * Drops a database object of a specified type. The drop operation is run asynchronously within a separate
	 *  thread.
	 * @param theTableName Name of the table to delete
	 * @param theSchemaName Schema name
	 * @param theType Object type
	 * @param thePurge Purge delete option
	 * @param theDebug Debug mode on/off
	 */
	public static void dropDatabaseObject (String theTableName, String theSchemaName, String theType, boolean thePurge,boolean theDebug)
	{
		// Null or empty names return before any thread is started. A non-empty name still starts a
		// thread, which applies its own checks.
		if (theTableName == null || 0 == theTableName.length())
			return;
		DropDBObjectThread dt = new DropDBObjectThread( theTableName,  theSchemaName,  theType,  thePurge,  theDebug);
		// The drop runs on its own connection in the new thread; this method returns before the
		// drop finishes, and its outcome never reaches the caller.
		dt.start();
	}
	
	
	/**
	 * Creates a table to save data transformation information for rules created
	 * from discrete numeric attributes.  The method handles an Oracle specific error
	 * if a table already exists in a schema.
	 * @param theConn Connection to the Oracle DB
	 * @param theMineTableName The name of the table being created
	 * @param theSchemaName  Schema name
	 * @throws java.sql.SQLException
	 */
	public static void CREATE_BIN_NUM (Connection theConn, String theMineTableName, String theSchemaName) throws SQLException
	{
		CallableStatement cstmt = null;
		if (theMineTableName != null)
		{
			try
			{
				// Stack traces are printed on failure, but nothing is rethrown, so an existing
				// table leaves the call quiet apart from that output.
				cstmt = theConn.prepareCall( MessageFormat.format( "CREATE TABLE {0}.{1} ( " +
												"col  VARCHAR2(30), " + //column name
												" val   NUMBER, " + //value
												" bin   VARCHAR2(4000)," + // bin
												" TX_PREF  VARCHAR2(30))",// BI_TX_PREFIX
												theSchemaName,theMineTableName));
				cstmt.execute();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (cstmt != null)
					cstmt.close();
			}
		}
	}
	
	/**
	 * Creates a table to save data transformation information for rules created
	 * from discrete categorical attributes. The method handles an Oracle specific error
	 * if a table already exists in a schema.
	 * @param theConn Connection to the Oracle DB
	 * @param theMineTableName The name of the table being created
	 * @param theSchemaName  Schema name
	 * @throws java.sql.SQLException
	 */
	public static void CREATE_BIN_CAT(Connection theConn, String theMineTableName,String theSchemaName) throws SQLException
	{
		CallableStatement cstmt = null;
		if (theMineTableName != null)
		{
			try
			{
				// Unlike the numeric version, failures here produce no output.
				cstmt = theConn.prepareCall( MessageFormat.format( "CREATE TABLE {0}.{1} ( " +
												"col  VARCHAR2(30), " + //column name
												" val   VARCHAR2(4000), " + //value
												" bin   VARCHAR2(4000)" + // bin
												")",theSchemaName, theMineTableName));
				cstmt.execute();
			}
			catch (Exception ex)
			{
			}
			finally
			{
				if (cstmt != null)
					cstmt.close();
			}
		}
	}
	
	
}
