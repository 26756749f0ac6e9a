/*
 * Fallback NLS handling for a connection: values are rendered with toString and separators are
 * fixed at ',' and '.'. Format and charset lookups return null, and the setup hooks do nothing so
 * subclasses can override them.
 */
package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.util.Map;

public class DefaultNLSProvider {
	// Dummy NLS handler 
	private Connection _conn;
	public DefaultNLSProvider(Connection conn) {
		_conn = conn;
	}
	
	public Connection getConnection() {
		return _conn;
	}
	public Object getValue(Object value) {
		return value.toString();
	}

	public String getSQL(Object value) {
		return value.toString();
	}

	public char getGroupSeparator() {
		return ',';
	}

	public char getDecimalSeparator() {
		return '.';
	}

	public String getDateFormat() {
		return null;
	}

	public String getTimeStampWithTimeZoneFormat() {
		return null;
	}

	public String getTimeStampFormat() {		
		return null;
	}
	
	public void setNlsFromPrefs() {
	}

	public void populateNLS() {
	}

	public void updateDefaults(Map<String, String> defaults) {
	}

	public void initConnection() {
	}

	public String format(Object value) {
		return value.toString();
	}

	public String getDBCharset() {
		return null;
	}

}
