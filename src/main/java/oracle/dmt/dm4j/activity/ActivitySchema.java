package oracle.dmt.dm4j.activity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Handles construction & deletion of the Activities companion repository on a target user.
 * <p>
 * <code>ActivitySchema</code> provides upgrade capability by creating and preserving the repository version information
 * under <PRE>USER_COL_COMMENTS -> TABLE_NAME='DM4J$ACTIVITIES'</PRE>
 * 
 */
public class ActivitySchema {

	/** Activity repository table */
	public static final String ACTIVITIES_TABLE = "DM4J$ACTIVITIES";


	/** Activities table name column */
	public static final String NAME_COLUMN = "NAME";

	/** Activities table name column max length */
	public static final int NAME_MAX_LENGTH = 100;

	/** Activities table type column */
	public static final String TYPE_COLUMN = "TYPE";

	/** Activities table type column max length*/
	public static final int TYPE_MAX_LENGTH = 32;


	/** Activities table, actual Activity column (Activity instance is stored as XMLType) */
	public static final String ACTIVITY_COLUMN = "ACTIVITY";


	/** Activities table  COMMENT column */
	public static final String COMMENT_COLUMN = "COMMENTS";

	/** Activities table  COMMENT column maximum length*/
	public static final int COMMENT_MAX_LENGTH = 200;


	/** Activities table  CREATION_DATE column */
	public static final String CREATION_DATE_COLUMN = "CREATION_DATE";


	/** Current repository version number */
	public static final int VERSION = 4;

	/** Returning value, in the case when one can't extract the Activity repository schema version number from USER_COL_COMMENTS */
	public static final int VERSION_IS_MISSING = -2;
	

	/** Prevent instantiation of this class */
	private ActivitySchema() {}

	/**
	 * Retrieve provided <code>Connection</code> user's activity schema version
	 * <p>
	 * Nota Bene:
	 * <BR>To allow differentiation between non-existing schema and unreadable version the method either returns built in
	 * {@link #VERSION_IS_MISSING} value (when no version appears to be assigned to the schema),
	 * or throws an <code>Exception</code> (when the version information can not be retrieved).
	 * @param conn
	 * @return schema version (-2 for schemas lacking retrievable version assignment)
	 * @throws Exception
	 */
	public static int getVersion (Connection conn) throws Exception {
		PreparedStatement st1=null;
		ResultSet rs=null;
		String value=null;
		// Stays at VERSION_IS_MISSING when the query finds no row or the comment is null; only a
		// row with a parseable comment changes it.
		int schemaVersion = VERSION_IS_MISSING;
		try{
			// The version lives in the column comment of ACTIVITY, written by createSchema, so
			// this reads it back from the current user's dictionary.
			st1 = conn.prepareStatement("select "+COMMENT_COLUMN+" from USER_COL_COMMENTS "
					+"where table_name = '"+ACTIVITIES_TABLE+"' "
					+"and COLUMN_NAME = '"+ACTIVITY_COLUMN+"'");
		rs = st1.executeQuery();
		if (rs.next()){
			value = rs.getString(1);
			if (null == value){
				// A row with no comment means the table exists but no version was engraved, which
				// callers see as -2 rather than an error.
				return schemaVersion;
				}
			// A comment that is not a plain integer throws NumberFormatException, which is
			// rethrown, so an unreadable version is reported as an exception and not as -2.
			schemaVersion = Integer.valueOf(value);
		}else{
			//no version information on ACTIVITY column
		}
	}catch(Exception exc){
		throw exc;
	}finally{
		if (null != st1){
			try{st1.close();}catch(Exception ee){}
			}
		// The statement is closed before the result set here; both closes swallow their own
		// failures so the original exception still propagates.
		if (null != rs){try {rs.close();}catch(Exception ee){}}
		}
	return schemaVersion;
	}/*end of getVersion*/

	/**
	 * Check if the provided Activity repository schema version is newer compared to built in ActivitySchema.VERSION
	 * @param v
	 * @return true if the provided version is newer
	 */
	public static boolean isNewerVersion (final int v){
		if(v > ActivitySchema.VERSION){
			return true;
		}else{
			return false;
			}
	}/*end of isNewerVersion*/

	/**
	 * Check if the provided Activity repository schema version is older compared to built in ActivitySchema.VERSION
	 * @param v
	 * @return true if the provided version is older
	 */
	public static boolean isOlderVersion (final int v){
		if(v < ActivitySchema.VERSION){
			return true;
		}else{
			return false;
			}
	}/*end of isOlderVersion*/

	/**
	 * Check if the provided Activity repository schema version equals built in ActivitySchema.VERSION
	 * @param v
	 * @return true if the provided version is equal
	 */
	public static boolean isEqualVersion (final int v){
		if(v == ActivitySchema.VERSION){
			return true;
		}else{
			return false;
			}
	}/*end of isEqualVersion*/


	/**
	 * Check if activity repository per se exists on the provided <code>Connection</code> destination
	 * @param conn
	 * @return true if the repository exists
	 */
	public static boolean isSchemaExists(Connection conn) {
		PreparedStatement st1=null;
		ResultSet rs=null;
		boolean flag=false;
		try{
			// Any failure, including a failed query, is reported as "not existing" instead of
			// thrown.
			st1 = conn.prepareStatement("SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME = '"+ACTIVITIES_TABLE+"'");
			rs = st1.executeQuery();
			if (rs.next()){
				// USER_TABLES only lists tables owned by the connected user, so a table of the
				// same name in another schema does not count.
				if(null != rs.getString(1)){
					flag = true;
				}else{
					flag = false;
					}
			}else{
				flag = false;
				}
	}catch(Exception exc){
		flag=false;
	}finally{
		if (null != st1){
				try{st1.close();}catch(Exception ee){}
				}
		if (null != rs){
				try {rs.close();}catch(Exception ee){}
				}
		}//end of finally
		return flag;
	}/*end of isSchemaExists*/
	
	/**
	 * Drop activity repository schema <code>DM4J$ACTIVITIES</code> from provided <code>Connection</code>
	 * <p>
	 * When the flag <code>isBackup</code> is set to <code>true</code>, the currently owned <code>DM4J$ACTIVITIES</code> table 
	 * is renamed with the "_BACKUP" suffix, otherwise the <code>DM4J$ACTIVITIES</code> is dropped
	 * @param conn
	 * @param isBackup
	 * @throws Exception
	 */
	public static void dropSchema(Connection conn, boolean isBackup) throws Exception {
		PreparedStatement st1=null;
		try{
			// The backup rename fails if DM4J$ACTIVITIES_BACKUP already exists; that failure is
			// only printed, never thrown, despite the throws clause.
			String sql = isBackup ? "ALTER TABLE DM4J$ACTIVITIES RENAME TO DM4J$ACTIVITIES_BACKUP" 
								  : "DROP TABLE DM4J$ACTIVITIES";
			st1 = conn.prepareStatement(sql);
			st1.execute();
	}catch(Exception exc){
		exc.printStackTrace();
	}finally{
		if (null != st1){
				try{st1.close();}catch(Exception ee){}
				}
		}//end of finally
	}/*end of dropSchema*/
	
	
	
	/**
	 * Create activity repository schema <code>DM4J$ACTIVITIES</code>
	 * 
	 * @param conn - create schema belonging to the user the connection to which is provided
	 * @throws Exception
	 */
	
	public static void createSchema(Connection conn) throws Exception {
		PreparedStatement st1=null;
		ResultSet rs=null;
		try{
			st1 = conn.prepareStatement("CREATE TABLE "+ACTIVITIES_TABLE+" "
									+ "("+NAME_COLUMN+" VARCHAR2("+NAME_MAX_LENGTH+") NOT NULL CONSTRAINT NAME_U  UNIQUE, "
									+ TYPE_COLUMN+" VARCHAR2("+TYPE_MAX_LENGTH+"), "
									+ ACTIVITY_COLUMN+" XMLTYPE, "
									+ COMMENT_COLUMN+" VARCHAR2("+COMMENT_MAX_LENGTH+"), "
									+ CREATION_DATE_COLUMN+" DATE)");
			st1.execute();
			// Each statement is closed and nulled right after use so the finally block closes only
			// one still open on failure.
			st1.close();st1=null;
			
			// engrave the version in the column comment of the ACTIVITY column
			st1 = conn.prepareStatement("COMMENT ON COLUMN "+ACTIVITIES_TABLE+"."+ACTIVITY_COLUMN
								+" IS '"+VERSION+"'");
			st1.execute();
			st1.close();st1=null;

	}catch(Exception exc){
		throw exc;
	}finally{
		if (null != st1){
			try{st1.close();}catch(Exception ee){}
			}
		if (null != rs){try {rs.close();}catch(Exception ee){}}
		}
	}/*end of createSchema*/

	
}/*end of ActivitySchema*/
