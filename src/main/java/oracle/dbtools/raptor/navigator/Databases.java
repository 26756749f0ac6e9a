/*
 * Container node for one connection store, named by a store id, whose children are
 * DatabaseConnection nodes. Opening adds a node for each connection name the registry lists for
 * the store, then registers this container as a ConnectionListener; closing unregisters it. While
 * listening, added connections of this store are added if JDBC-type and not unshared worksheet
 * connections. Removed ones are closed if open, then removed, and modified ones are renamed by
 * resetting their URL or announced as changed. Connection nodes are looked up through NodeFactory
 * by "sqldev.nav" URL.
 */
package oracle.dbtools.raptor.navigator;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.db.model.ConnectionStoreNode;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ideri.util.Product;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.DatabaseConnectionStores;

public class Databases extends DefaultContainer implements ConnectionListener,ConnectionStoreNode
{
    private String m_id;
    private String m_label;
    private String m_tooltip;

    Databases(String id)
    {
        m_id = id;

        // The IDE store gets a fixed "Connections" label only in the Raptor product; other stores
        // take label and tooltip from DatabaseConnectionStores once, at construction.
        if ("IdeConnections".equals(m_id) && Product.isRaptor())
        {
            m_label = "Connections";
            m_tooltip = "Connections";
        }
        else
        {
            m_label = DatabaseConnectionStores.getInstance().getShortLabel(m_id);
            m_tooltip = DatabaseConnectionStores.getInstance().getToolTipText(m_id);
        }
    }

    public String getStoreId()
    {
        return m_id;
    }

    public String getShortLabel()
    {
       return m_label;
    }

    public String getLongLabel()
    {
        return getShortLabel();
    }

    public Icon getIcon()
    {
        return DatabaseConnectionStores.getInstance().getIcon(m_id);
    }

    protected void openImpl() throws IOException
    {
        Connections conns = Connections.getInstance();

        // Children are filled while holding the _children lock; unlike connectionAdded, names are
        // not filtered by type here.
        synchronized (_children)
        {
            String[] cnames = conns.getConnNames(m_id);

            for (String cname : cnames)
            {
                // create is true, so a node is made for any name not yet known to NodeFactory.
                DatabaseConnection conn = getConnectionNode(cname, true);

                if (conn != null)
                {
                    updateOverlaysForNode(conn);
                    _children.add(conn);
                }
            }
        }

        // Events are handled only after the listener is registered, so changes before open are
        // covered by the listing above.
        conns.addConnectionListener(this);
    }

    private static boolean isJDBCConnection(String connName)
    {
        boolean result = false;
        Properties properties = Connections.getInstance().getConnectionInfo(
                                                      connName);

        if (properties != null)
        {
            String connType = properties.getProperty("subtype");
            // True only for these four subtypes or a registered third-party type; missing
            // connection info gives false.
            result = "oraJDBC".equals(connType) ||
                     "oraLite".equals(connType) ||
                     "thirdParty".equals(connType) ||
                     "ODBCBridge".equals(connType) ||
                     ThirdPartyCreator.isRegisteredThirdParty(connType);
        }

        return result;
    }

    /**
     * With create true an existing node is found or a new one made; with false only an existing
     * node is returned. Instantiation failures are swallowed and give null, so callers check for
     * null.
     */
    public static DatabaseConnection getConnectionNode(String connName, boolean create)
    {
        DatabaseConnection conn = null;
        URL url = DBURLFormatHelper.getURL("sqldev.nav", connName);
        
        try
        {
            if (create)
                conn = (DatabaseConnection)NodeFactory.findOrCreate(DatabaseConnection.class, url);
            else
                conn = (DatabaseConnection)NodeFactory.find(url);
        }
        catch (IllegalAccessException iae)
        {}
        catch (InstantiationException ie)
        {}

        return conn;
    }

    protected void closeImpl() throws IOException
    {
        Connections conns = Connections.getInstance();
        // Once closed, this container ignores connection changes.
        conns.removeConnectionListener(this);
    }

    public void connectionAdded(ConnectionEvent e)
    {
        String connName = e.getConnectionName();

        // Unshared worksheet connections never appear in the navigator.
        if (Connections.isUnsharedWorksheetConnection(connName))
        {
            return;
        }
        
        // Store membership is decided by the store name parsed from the connection name.
        if ( ModelUtil.areEqual(Connections.getStoreName(connName), m_id) &&
             isJDBCConnection(connName))
        {
            DatabaseConnection conn = getConnectionNode(connName, true);

            if (conn != null)
            {
                updateOverlaysForNode(conn);
                // The overlay is validated before the node is added so it appears with the right
                // icon.
                add(conn, true);
            }
        }
    }

    private void updateOverlaysForNode(DatabaseConnection conn)
    {
        IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
        
        if (tracker != null)
        {
            tracker.validateOverlay(conn);
            tracker.repaintOverlays();
        }
    }

    public void connectionRemoved(ConnectionEvent e)
    {
        String connName = e.getConnectionName();

        if (ModelUtil.areEqual(Connections.getStoreName(connName), m_id))
        {
             DatabaseConnection conn = getConnectionNode(connName, false);
             if (conn != null)
            {
                // An open node is closed through the IDE's close command first; any failure is
                // ignored and the node is removed anyway.
                if (conn.isOpen())
                {
                    Command close = CommandProcessor.createCommand(
                      "oracle.ide.cmd.CloseNodeCommand", Context.newIdeContext(conn));
                    
                    try
                    {
                        CommandProcessor.getInstance().invoke(close);
                    }
                    catch (Exception ex)
                    {}
                }

                remove(conn, true);
            }
        }
    }

    public void connectionModified(ConnectionEvent e)
    {
        String oldName = e.getOldName();
        
        // The old name decides the store, since a renamed connection was listed under it.
        if (ModelUtil.areEqual(Connections.getStoreName(oldName), m_id))
        {
            String connName = e.getConnectionName();

            // Example: "dev" renamed to "test" finds the node at the URL for "dev", points it at
            // the URL for "test" and fires a rename so views refresh.
            if (ModelUtil.areDifferent(oldName, connName)) // connection renamed
            {
                DatabaseConnection conn = getConnectionNode(oldName, false);

                if (conn != null)
                {
                    URL url = DBURLFormatHelper.getURL(
                      "sqldev.nav", connName);
                    
                    conn.setURL(url);
                    UpdateMessage.fireObjectRenamed(conn);
                }
            }
            else // same name: notify that the properties changed
            {
                DatabaseConnection conn = getConnectionNode(connName, false);

                // Same name: an empty change-event list still tells listeners the node's
                // properties changed.
                if (conn != null)
                    UpdateMessage.firePropertiesChanged(conn, new PropertyChangeEvent[0], null);
            }
        }
    }

    public void connectionOpened(ConnectionEvent e)
    {
        
    }

    public void connectionClosed(ConnectionEvent e)
    {
        
    }

    public void connectionRenamed(ConnectionEvent e)
    {
        
    }

    public void markDirty(boolean dirty)
    {
        
    }

	@Override
	public String getToolTipText() {
		return m_tooltip;
	}
	
    /**
     * Same value as getStoreId.
     */
    public String getStoreName()
    {
        return m_id;
    }
}
