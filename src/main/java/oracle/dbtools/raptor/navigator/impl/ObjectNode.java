/*
 * Represents one database object in the navigator. It combines the name, connection, base type and
 * schema parsed from its URL with a DBObjectInstance passed to setNodeInstance. Labels and tooltip
 * prefer the instance's SHORT_NAME, LONG_NAME and TOOLTIP properties and otherwise fall back to
 * the URL name or a "type schema.name@connection" string. Replacing the instance with a different
 * one fires a structure change and, when the INVALID property changes, refreshes the icon overlay.
 * Whether the node can expand depends on a child filter factory registered for its class.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.model.BaseDBObjectNode;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.util.ModelUtil;

public class ObjectNode extends BaseDBObjectNode implements DatabaseNode
{
    private String m_name;
    private String m_cName;
    private String m_type;
    private String m_schema;
    private DBObjectInstance m_node; 
    /**
     * Initial guess from the class alone; setNodeInstance recomputes it once the descriptor is
     * known.
     */
    private boolean m_isFolder = DatabaseNavigatorManager.getInstance().getChildFilterFactoryForType(this.getClass()) != null;

    @Override
    public void setURL( URL url )
    {
        super.setURL(url);
        m_name = DBURLFormatHelper.getName(url);
        m_cName = DBURLFormatHelper.getConnectionName(url);
        m_type = DBURLFormatHelper.getBaseType(url);
        m_schema = DBURLFormatHelper.getSchema(url);
    }
    
    /**
     * The first assignment (old instance null) fires no events; later replacements do so only when
     * ModelUtil reports the old and new instances as different.
     */
    public void setNodeInstance( DBObjectInstance node )
    {
        DBObjectInstance oldNode = m_node;
        m_node = node;
        if(oldNode != null)
        {
            if(ModelUtil.areDifferent(oldNode, m_node))
            {
                UpdateMessage.fireStructureChanged(this);
                
                // we might need to fire a new VALID/INVALID overlay
                if(ModelUtil.areDifferent(oldNode.getProperty("INVALID"), m_node.getProperty("INVALID")))
                {
                    IconOverlayTracker tracker =  DatabaseOverlayClient.getTracker();
                    if(tracker != null)
                    {
                        // Revalidating and repainting makes the tree show the new VALID/INVALID
                        // overlay without a full refresh.
                        tracker.validateOverlay(this);
                        tracker.repaintOverlays();
                    }
                }
            }
        }
        
        // The node counts as a folder only if a factory exists for its class and the descriptor
        // lists child types; the node must not be null here because its descriptor is read.
        m_isFolder = DatabaseNavigatorManager.getInstance().getChildFilterFactoryForType(this.getClass()) != null
            && ((DatabaseObject) m_node.getDescriptor()).getChildTypes() != null;
    }
    
    public DBObjectInstance getNodeInstance()
    {
        return m_node;
    }
    
    public Icon getIcon()
    {
        // The connection type's implementation can supply an icon for this instance; the
        // descriptor's icon is used when it returns null.
        Icon icon = m_node.getObjectFactory().getConnectionTypeDescriptor().getImpl().getIcon(m_node);
        if (icon == null)
            icon= m_node.getDescriptor().getIcon();
        return icon;
    }
    
    /**
     * Writes go to the instance, so keys intercepted by getProperty, such as SCHEMA or TYPE,
     * cannot be overridden through this method.
     */
    public void setProperty( String key, Object value )
    {
        m_node.setProperty(key, value);
    }
    
    /**
     * INTERNAL_NAME, SCHEMA, TYPE and ConnectionName come from the URL, and the DBObject and
     * provider keys come from getDBObject and getProvider; only other keys reach the instance.
     */
    public Object getProperty( String key )
    {
        if("INTERNAL_NAME".equals(key))
        {
            return m_name;
        }
        else if("SCHEMA".equals(key))
        {
            return m_schema;
        }
        else if("TYPE".equals(key))
        {
            return m_type;
        }
        else if("ConnectionName".equals(key))
        {
            return m_cName;
        }
        else if(DBOBJECT_KEY.equals(key))
        {
        	return getDBObject();
        }
        else if(PROVIDER_KEY.equals(key))
        {
        	return getProvider();
        }
        else
        {
            return m_node.getProperty(key);
        }
    }

    public String getToolTipText()
    {
        // A null or empty TOOLTIP falls back to the default long display.
        if(m_node.getProperty("TOOLTIP") != null && !m_node.getProperty("TOOLTIP").equals(""))
            return (String)m_node.getProperty("TOOLTIP");
        else
            return getDefaultLongDisplay(getURL(), getShortLabel());
    }
    
    /**
     * With base type TABLE, schema HR, label EMPLOYEES and connection display name dev, the result
     * is "TABLE HR.EMPLOYEES@dev"; a null label is replaced by the name parsed from the URL.
     */
    public static String getDefaultLongDisplay(URL url, String shortLabel)
    {
        final String pattern = LONG_DISPLAY_FORMAT;
        String conn = Connections.getDisplayName(DBURLFormatHelper.getConnectionName(url));
        String type = DBURLFormatHelper.getBaseType(url);
        String schema = DBURLFormatHelper.getSchema(url);
        if(shortLabel == null)
            shortLabel = DBURLFormatHelper.getName(url);
        return MessageFormat.format(pattern, type, schema, shortLabel, conn);
    }
    
    public String getLongLabel()
    {
        if(m_node.getProperty("LONG_NAME") != null && !m_node.getProperty("LONG_NAME").equals(""))
            return (String)m_node.getProperty("LONG_NAME");
        else
            return getDefaultLongDisplay(getURL(), getShortLabel());      
    }
    
    public boolean mayHaveChildren()
    {
        return m_isFolder;
    }
    
    public String getConnectionName()
    {
        return m_cName;
    }

    public String getShortLabel()
    {
        // A null or empty SHORT_NAME falls back to the name parsed from the URL.
        if(m_node.getProperty("SHORT_NAME") != null && !m_node.getProperty("SHORT_NAME").equals(""))
            return (String)m_node.getProperty("SHORT_NAME");
        else            
            return m_name;      
    }
    
    /**
     * Arguments are, in order: base type, schema, label and connection display name.
     */
    private static final String LONG_DISPLAY_FORMAT = "{0} {1}.{2}@{3}";
    
    public static String DBOBJECT_KEY = "DBObject"; 
    
    public static String PROVIDER_KEY = "DBObjectProvider";

	@Override
	public String getObjectName() {
		// This is the URL-parsed internal name, not the SHORT_NAME shown in the tree.
		return (String) getProperty("INTERNAL_NAME");
	}

	@Override
	public Object getProviderIdentifier() {
        return Connections.getConnectionName(getConnectionName());
	}

	@Override
	public String getStoreName() {
		return Connections.getStoreName(getConnectionName());
	}

	@Override
	public String getObjectType() {
		return (String) getProperty("TYPE");
	}

	@Override
	public String getSchemaName() {
		return (String) getProperty("SCHEMA");
	}
}
