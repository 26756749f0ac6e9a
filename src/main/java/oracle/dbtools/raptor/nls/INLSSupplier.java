/*
 * Supplies NLS providers by connection or by connection name.
 */
package oracle.dbtools.raptor.nls;

import java.sql.Connection;

public interface INLSSupplier {
	
	public DefaultNLSProvider getNLSProvider(Connection connection);
	public DefaultNLSProvider getNLSProvider(String connectionName);
	
}
