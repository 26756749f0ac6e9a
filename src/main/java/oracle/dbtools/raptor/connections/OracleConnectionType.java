/*
 * Lists the four Oracle connection types, each shown by toString as a readable label in the type
 * combo.
 */
package oracle.dbtools.raptor.connections;

public enum OracleConnectionType  {
	BASIC("Basic"), TNS("TNS"), LDAP("LDAP"), ADVANCED("Advanced");
	
	private String m_label;
	OracleConnectionType(String label) {
		m_label = label;
	}
	
	@Override
	public String toString() {
		return m_label;
	}
	
}
