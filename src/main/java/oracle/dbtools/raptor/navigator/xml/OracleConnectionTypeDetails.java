/*
 * Connection-type details with fixed answers for Oracle connections: weight 1.0, fetch size 500, a
 * named connection panel class, support for autocommit, row ids and other schemas, a new
 * OracleNLSProvider per connection, and state-specific icons for a few item kinds.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;

public class OracleConnectionTypeDetails extends ConnectionTypeDetails {

	@Override
	public boolean isOracle() {
		return true;
	}

	@Override
	public float getWeight() {
		return 1.0f;
	}

	@Override
	public Integer getPreferredFetchSize() {
		return 500;
	}

	@Override
	public String getConnectionPanel() {
		return "oracle.dbtools.raptor.connections.OracleConnectionPanel";
	}

	@Override
	public String getConnectionPanelLabel() {
		return "Oracle";
	}

	@Override
	public boolean isSupportsAutocommit() {
		return true;
	}

	@Override
	public boolean isRowIdSupported() {
		return true;
	}


	@Override
	public boolean isOtherSchemasSupported() {
		return true;
	}

	@Override
	public DefaultNLSProvider getNLSProvider(Connection conn) {
		return new OracleNLSProvider(conn);
	}
	@Override
	public Icon getIcon(DBItemInstance item) {
		Icon icon = null;
		// A missing descriptor counts as the empty type, so the equals checks below cannot hit
		// null.
		String type = item.getDescriptor() != null ? item.getDescriptor().getType() : "";
		if (type.equals("TABLE")) {
			// The partition check comes first, so a table that is both partitioned and has an
			// IOT_TYPE value gets the partitioned icon. Any non-null IOT_TYPE counts.
			if (item.getProperty("PARTITIONED") != null && item.getProperty("PARTITIONED").equals("YES")) {
				icon = RaptorImagesArb.getIcon(RaptorImagesArb.PARTITIONED_TABLE);
			} else if (item.getProperty("IOT_TYPE") != null) {
				icon = RaptorImagesArb.getIcon(RaptorImagesArb.IOT);
			}
		} else if (type.equals("TRIGGER") && item.getProperty("STATUS") != null && item.getProperty("STATUS").equals("DISABLED")) {
			icon = RaptorImagesArb.getIcon(RaptorImagesArb.TRIGGER_DISBALED);
		}
		// null when no case matched, including triggers whose STATUS is anything but exactly
		// DISABLED.
		return icon;

		}
}
