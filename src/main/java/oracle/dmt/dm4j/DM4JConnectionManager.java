/*
 * Keeps one process-wide set of Oracle connection settings in static fields and hands out
 * connections built from them. initialize must run first: it checks its arguments, builds a
 * thin-driver JDBC URL, stores the settings, creates a pooled data source with a JDM connection
 * factory on top of it, and can open a log file. getConnection then returns JDM connections with
 * the session number format set, while getDbConnection returns plain JDBC connections straight
 * from the data source. A second initialize call replaces the URL, the credentials and both pool
 * objects.
 */
package oracle.dmt.dm4j;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraConnectionFactory;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class DM4JConnectionManager {

	private static boolean _initialized = false;
	private static String _username = null;
	private static char[] _password = null;
	private static String _host = null;
	private static String _port = null;
	private static String _sid = null;
	private static String _url = null;
	private static boolean _isUsingServiceName = false;
	private static Locale _locale = null;
	
	private static boolean _logger = false;
	private static FileHandler _fileHandler = null;

	private static OraConnectionFactory _dmeConnFactory = null;
	private static OracleConnectionPoolDataSource _ocpds = null;
	
	private DM4JConnectionManager() {
		// make sure this class can't be instantiated
	}
	
	public static void initialize(String host, String port, String sid,
									 boolean isUsingServiceName,
									 String username, char[] password,
									 Locale locale) throws Exception {
    
		// Every argument except the boolean is required, and a single null rejects the call before
		// any field changes.
		if (host == null || port == null || sid == null || username == null ||
			password == null || locale == null) 
		{
			throw new Exception("One or more parameters is null");
		}
		
		_isUsingServiceName = isUsingServiceName;
		
		// With host db, port 1521 and name orcl, service-name mode gives
		// jdbc:oracle:thin:@//db:1521/orcl and SID mode gives jdbc:oracle:thin:@db:1521:orcl.
		if (isUsingServiceName) {
	    _url = "jdbc:oracle:thin:@//" + host + ":" + port + "/" + sid;
		}
		else {
			_url = "jdbc:oracle:thin:@" + host + ":" + port +  ":" + sid;
		}
		
		_username = username;
		// Keeps the caller's array itself, so later changes the caller makes to it show through
		// getPassword.
		_password = password;
		_host = host;
		_port = port;
		_sid = sid;
		_locale = locale;
		_dmeConnFactory = null;
		_ocpds = null;
		_initialized = true;
		initConnectionFactory(_url, _username, password);
		
		UserPreferences prefs = UserPreferences.getInstance();
		if (prefs == null) {
			return;
		}
		
		// The file handler is created at most once per process and reused on later initialize
		// calls; the file name is appended to the application directory without adding a
		// separator.
		_logger = prefs.getBooleanValue("JDMLogger");
		if(_logger && _fileHandler == null) {
			String logfile = prefs.getApplicationDir() + "ODMiner.log";
			_fileHandler = new FileHandler(logfile);
			_fileHandler.setFormatter(new SimpleFormatter());
		}
	}
	
	/**
	 * Only the pooled data source is closed; the stored settings and _initialized stay as they
	 * are.
	 */
	public static void close(){
		if (_ocpds == null){
			return;
		}
		
		try {
			_ocpds.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static Connection getConnection() throws Exception {
  	if (!_initialized) {
  		throw new Exception("DM4JConnectionManager.initialize() must be called before getting a connection");
  	}
  	Connection connection = _dmeConnFactory.getConnection();
  	
  	// Force '.' as decimal and ',' as group separator for this session
  	fixNUMERICCHARACTERS(connection);
  	
  	if (_logger) {
  		// The cast relies on the factory returning OraConnection; each connection's logger gets
  		// the shared file handler at FINEST.
  		Logger dmeLogger = ((OraConnection) connection).getLogger();
  		dmeLogger.setLevel(Level.FINEST); // The built-in level that says log everything
  		dmeLogger.addHandler(_fileHandler);		
  	}
  	
  	return connection;    	
  }
	
	private static void fixNUMERICCHARACTERS(Connection conn)
  {
    PreparedStatement ps = null;
    try
    {
      String changeStmt = "alter session set NLS_NUMERIC_CHARACTERS=\".,\"";
      // Any failure here, including a failed cast, is swallowed, and the session keeps its default
      // numeric characters.
      ps = ((oracle.dmt.jdm.resource.OraConnection)conn).getDatabaseConnection().prepareStatement(changeStmt);
      ps.execute();
      ps.close();
      ps = null;
    }
    catch (Exception ex)
    {}
    finally
    {
      if (null != ps) {
        try
        {
          ps.close();
        }
        catch (Exception e)
        {}
      }
    }
  }
  
  public static java.sql.Connection getDbConnection() throws Exception
  {
    if (!_initialized)
    {
      throw new Exception("DM4JConnectionManager.initialize() must be called before getting a connection");
    }
    
    // These connections skip the numeric-character session change that getConnection applies.
    return _ocpds.getConnection();
  }
  
  
	private static void initConnectionFactory(String url, String username, char[] password) throws Exception {
          
        _ocpds = new OracleConnectionPoolDataSource();

        _ocpds.setURL(url);
        _ocpds.setUser(username);
        // The data source takes the password as a String, so a String copy of the char array is
        // created here.
        _ocpds.setPassword(new String(password));
        
        _ocpds.getDataSourceName();

        _dmeConnFactory = new OraConnectionFactory(_ocpds);
	}
	
	public static String getUser() {
		return _username;
	}
	
	public static char[] getPassword() {
		return _password;
	}
	
	public static String getUrl() {
		
		return _url;
	}

	public static String getHost() {
		return _host;
	}
	
	public static String getPort() {
		return _port;
	}
	
	public static String getSid() {
		return _sid;
	}
	
	public static boolean isInitialized() {
		return _initialized;
	}
	
	public static boolean isIsUsingServiceName() {
		return _isUsingServiceName;
	}
}
