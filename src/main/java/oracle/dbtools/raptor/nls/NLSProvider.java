/*
 * Keeps one NLS provider per connection in a static map. A lookup by name asks the supplier for a
 * provider only to reach its connection, then does the lookup by connection. On a cache miss the
 * supplier picks the provider when one is set. Otherwise Oracle connections get OracleNLSProvider
 * and others DefaultNLSProvider. A null result isn't cached, so the next call tries again.
 */
package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;

public class NLSProvider {
	private static final HashMap<Object, DefaultNLSProvider> providers = new HashMap<Object, DefaultNLSProvider>();
	private static INLSSupplier _supplier = null;

	public static void setNLSSupplier(INLSSupplier supplier) {
		_supplier = supplier;
	}

	public static DefaultNLSProvider getProvider(String connectionName) {
		if (_supplier == null || _supplier.getNLSProvider(connectionName) == null) {
			return null;
		}
		return getProvider(_supplier.getNLSProvider(connectionName).getConnection());
	}

	public static DefaultNLSProvider getProvider(Connection connection) {
		if (providers.get(connection) == null) {
			DefaultNLSProvider nlsProvider = null;
			if (_supplier != null) {
				nlsProvider = _supplier.getNLSProvider(connection);
			} else {
				if (connection instanceof OracleConnection) {
					nlsProvider = new OracleNLSProvider(connection);
				} else {
					nlsProvider = new DefaultNLSProvider(connection);
				}
			}

			if (nlsProvider != null) {
				providers.put(connection, nlsProvider);
			}
		}
		return providers.get(connection);
	}

}
