/*
 * Checks database and client API version strings by their leading characters, reads the server
 * version and the data mining role through JDBC, and combines these checks in validateConnection.
 * validateConnection reads the API version from the JDM connection's metadata and the server
 * version from its underlying JDBC connection. It then runs the server, client and combined checks
 * in that order, throwing DM4JVersionException with a localized message on the first failure. The
 * version queries catch SQL errors and return null, while the role check lets them reach the
 * caller.
 */
package oracle.dmt.dm4j;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * This class contains utility methods common to all DM4J components.
 *  
 */
public class DM4JCommonUtils {

	@Deprecated
  public static boolean isCompatibleServer(String pServerVersion) {
  	if (pServerVersion.startsWith("10.2")){
  		return true;
  	}	
    
    return false;    
  }
	
	public static boolean is102Server(String pServerVersion)
  {
    if (pServerVersion.startsWith("10.2"))
    {
      return true;
    }

    return false;
  }
	
	public static boolean is11Server(String pServerVersion)
  {
    if (pServerVersion.startsWith("11"))
    {
      return true;
    }

    return false;
  }
	
	public static boolean isCompatibleJavaApi(String pJavaApiVersion) { 		
		// Accepts 11.1 and 11.2 prefixes only; 11.0 and 10.2 return false.
		if (pJavaApiVersion.startsWith("11.1") || pJavaApiVersion.startsWith("11.2")) {
			return true;
		}

		return false;
	}
	
	public static boolean isClientAndServerCompatible(String pJavaApiVersion, String pServerVersion) { 		
		return (isCompatibleJavaApi(pJavaApiVersion) && (isClientAllowsServer(pServerVersion)));
	}

	
  public static boolean isClientAllowsServer(String pServerVersion)
  {
    // pServerVersion is read only when the client version starts with 10.2 or 11. A client version
    // starting with N accepts every server value, including null, and any other client version
    // returns false.
    String clientApiVersion = DM4JVersion.getVersion();
    
    if (clientApiVersion.startsWith("10.2") && pServerVersion.startsWith("10.2")){
      return true;
    }
    else if (clientApiVersion.startsWith("11") && pServerVersion.startsWith("11")){
      return true;
    }
    else if (clientApiVersion.startsWith("N")){
      return true;
    }

    return false;
  }

	public static String getJavaApiVersion(Connection connection) throws Exception {
		return connection.getMetaData().getProviderVersion();
	}
	
	public static int getPatchLevel(String pVersion, int pLevel) {
		StringTokenizer tokens = new StringTokenizer(pVersion, ".");
		String value = null;
		try {
			for (int i = 0; i < pLevel; i ++) {
				value = tokens.nextToken();
			}
		} catch (NoSuchElementException nsee) {
			return -1;
		}
		return (Integer.parseInt(value));		
	}

	public static String getServerVersion(java.sql.Connection conn){		
		String serverVersion = null;
		
		// serverVersion is still null here, so the banner query decides the result; null comes
		// back when that query fails or finds no row.
		if (null == serverVersion)
		{
			serverVersion = getServerVersionFromBanner(conn);
		}
		
		return serverVersion;
	}
	
	private static String getServerVersionFromBanner(java.sql.Connection conn){		
		Statement statement = null;
		ResultSet resultSet = null;		
		String version = null;
	
		try {
			String unused = null;
      // Only the first matching row is read. A failure is printed and yields null, and the finally
      // block still closes both JDBC objects.
      String sqlStmt = "SELECT VERSION FROM PRODUCT_COMPONENT_VERSION WHERE PRODUCT like 'Oracle Database 1%'";
			statement = conn.createStatement();
			resultSet = statement.executeQuery(sqlStmt);
			if (resultSet.next() ) {
				version = resultSet.getString("VERSION");
			}		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Close errors are swallowed so they cannot replace the version or null already
			// chosen.
			try {
				if (null != statement) 
					statement.close();
			} catch (Exception e) {
				
			}
			try {
				if (null != resultSet) 
					resultSet.close();
			} catch (Exception e) {
				
			}
		}

		return version;
	}

	private static String getServerVersionFromRegistry(java.sql.Connection conn){		
		Statement statement = null;
		ResultSet resultSet = null;		
		String version = null;
	
		try {
			String unused = null;
			// Reads the data mining component version from DBA_REGISTRY, with the same first-row
			// and null-on-error handling as the banner query.
			String sqlStmtRegistry = "select VERSION from DBA_REGISTRY where DBA_REGISTRY.COMP_ID = 'ODM'";
			statement = conn.createStatement();
			resultSet = statement.executeQuery(sqlStmtRegistry);
			if (resultSet.next() ) {
				version = resultSet.getString("VERSION");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			try {
				if (null != statement) 
					statement.close();
			} catch (Exception e) {
				
			}
			try {
				if (null != resultSet) 
					resultSet.close();
			} catch (Exception e) {
				
			}
		}

		return version;
	}
				
	public static void validateDMRole(java.sql.Connection conn) throws Exception {		
		Statement statement = null;
		ResultSet resultSet = null;			
		ResourceBundle bundle = BrowserUtils.getBundleInstance();
		
		try {
			String unused = null;
			// No row means the user lacks DMUSER_ROLE and raises an exception; SQL errors are not
			// caught and propagate once the finally block has closed the objects.
			String sqlStmt = "SELECT GRANTED_ROLE FROM USER_ROLE_PRIVS WHERE GRANTED_ROLE = 'DMUSER_ROLE'";
			statement = conn.createStatement();
			resultSet = statement.executeQuery(sqlStmt);		
			if (!resultSet.next()) {
				throw new Exception("Specified schema is not configured for use with Oracle Data Mining.");
			}
		} finally {
			try {
				if (null != statement) 
					statement.close();
			} catch (Exception e) {			
			}
			try {
				if (null != resultSet) 
					resultSet.close();
			} catch (Exception e) {				
			}
		}		
	}
	
	public static void validateConnection(OraConnection connection) throws Exception {
		String unused = null;
		ResourceBundle bundle = BrowserUtils.getBundleInstance();
		String apiVersion = getJavaApiVersion(connection);
		
		String serverVersion = getServerVersion(connection.getDatabaseConnection());
		
		///////////////////
		// Validate Server
		///////////////////
		if (!isClientAllowsServer(serverVersion))
		{
			// The message is the bundle text, a space and the version, so a null version shows up
			// as the word null.
			String msg = bundle.getString("VERSION_SCHEMA_NOT_VALID") + " " + serverVersion;
			throw new DM4JVersionException(msg);
		}		
						
		///////////////////
		// Validate Client
		///////////////////		
		if (!isCompatibleJavaApi(apiVersion))
		{
			String msg = bundle.getString("VERSION_CLIENT_API_NOT_VALID") + " " + apiVersion;
			throw new DM4JVersionException(msg);
		}
		
		// Client and Server Compatible
		if (!isClientAndServerCompatible(apiVersion, serverVersion))
		{
			String msg = bundle.getString("VERSION_CLIEN_SERVER_INCOMPATIBLE") + " " + serverVersion;
			throw new DM4JVersionException(msg);
		}		
	}
}
