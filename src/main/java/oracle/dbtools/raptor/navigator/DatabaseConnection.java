/*
 * Navigator node for one named database connection; its "sqldev.nav" URL encodes the qualified
 * connection name. Every query (labels, icon, tooltip, metadata) recovers that name from the URL
 * and asks the shared Connections registry, so the node holds no connection of its own. Opening
 * gets a JDBC Connection from the registry and wraps cancellation and failures in
 * ExceptionWrapper; closing asks the registry to close it. The icon is cached together with the
 * connection type it was loaded for.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Properties;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.model.DatabaseNode;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.javatools.db.DBException;

public final class DatabaseConnection extends AbstractConnectionNode implements
		DatabaseNode {
	private Icon m_icon;
	private String m_type;

	public DatabaseConnection() {
		// The inherited attributes are cleared so the node is only closeable and navigable.
		Attributes attribs = getAttributes();
		attribs.clear();
		attribs.set(ElementAttributes.CLOSEABLE
				| ElementAttributes.NAVIGABLE
				);
	}

	public DatabaseConnection(String connName) {
		this();
		// The name stored in the URL here is what getQualifiedConnectionName later reads back.
		setURL(DBURLFormatHelper.getURL("sqldev.nav",
				connName));
	}

	protected void closeConnection() {
		Connections.getInstance().closeConnection(getQualifiedConnectionName());
	}

	protected Connection openConnection() throws IOException {
		final String msg = null;

		try {
			Connection conn = Connections.getInstance().getConnection(
					getQualifiedConnectionName());

			// The registry returning no connection is treated as a cancelled connect rather than
			// returned as null.
			if (conn == null) {
				throw new ExceptionWrapper(new ConnectionCanceledException());
			}
			return conn;
		} catch (DBException dbe) {
			throw new ExceptionWrapper(dbe);
		} catch (RuntimeException rte) {
			throw new ExceptionWrapper(rte);
		}
	}

	public String getQualifiedConnectionName() {
		return DBURLFormatHelper.getConnectionName(getURL());
	}

	public String getConnectionName() {
		// The plain and store names are both split out of the same qualified name.
		return Connections.getConnectionName(getQualifiedConnectionName());
	}

	public String getStoreName() {
		return Connections.getStoreName(getQualifiedConnectionName());
	}

	@Override
    public String getShortLabel() {
		return getConnectionName();
	}

    @Override
    public Icon getIcon() {
        Properties connInfo = Connections
                .getInstance().getConnectionInfo(
                        getQualifiedConnectionName());

        // Without connection info the cached icon and type are left untouched and no icon is
        // returned.
        if (connInfo == null)
            return null;

        String type = connInfo
                .getProperty("RaptorConnectionType");

        // The icon is reloaded when none is cached or when the type property differs from the one
        // the cached icon was loaded for. Example: type "A" is cached, the property becomes "B",
        // and the icon is reloaded and m_type set to "B".
        if (m_type == null || !m_type.equals(type) || m_icon == null) {
            m_icon = loadIcon(getQualifiedConnectionName());
            m_type = connInfo
                    .getProperty("RaptorConnectionType");
        }

        return m_icon;
    }
    	/**
	 * Loads the icon of the connection's type, falling back to the default
	 * database icon.
	 */
    public static Icon loadIcon(String connName) {
		// The type's own icon is used when connection info, its type property and a registered
		// ConnectionType all exist.
		Icon icon = null;
		Properties connInfo = Connections.getInstance().getConnectionInfo(
				connName);

		if (connInfo != null) {
			String type = connInfo.getProperty("RaptorConnectionType");

			if (type != null) {
				ConnectionType ct = NavigatorHook.getConnectionType(type);

				if (ct != null)
					icon = ct.getIcon();
			}
		}

		// "db.png" is the fallback for each missing step above.
		if (icon == null)
			icon = RaptorImage.getIcon("db.png");

		return icon;
	}

	@Override
    public String getToolTipText() {
		boolean isConnected = Connections.getInstance().isConnectionOpen(getQualifiedConnectionName());
        // When not connected the result is the label with a trailing space.
        return getShortLabel() + " " +
			   (isConnected ? "Connected" : "");
	}

	@Override
    public String getLongLabel() {
		return Connections.getDisplayName(getQualifiedConnectionName());
	}
	/**
	 * The key is not used; the result is the product name with major.minor version, e.g. product
	 * "X", major 12 and minor 2 give "X 12.2". Getting metadata goes through getConnection on the
	 * registry, and any exception, including a null connection, yields null.
	 */
	public String getMetaData(String key) {

		try {
			String label = null;
			DatabaseMetaData dbmd = Connections.getInstance()
					.getConnection(getQualifiedConnectionName()).getMetaData();
			String dbName = dbmd.getDatabaseProductName();
			label = dbName + " " + dbmd.getDatabaseMajorVersion();
			return label + "." + dbmd.getDatabaseMinorVersion();
		} catch (Exception e) {
			return null;
		}

	}
}
