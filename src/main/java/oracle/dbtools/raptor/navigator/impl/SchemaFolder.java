/*
 * Represents a single schema under a connection in the navigator. The connection name, catalog and
 * schema are parsed from the URL; other properties are read from and written to the
 * DBSchemaInstance. The label is the bare schema name, and the object type is always "SCHEMA".
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.DefaultFolder;

public class SchemaFolder extends DefaultFolder implements DatabaseElement
{
    private String m_cName;
    private String m_catalog;
    private String m_schema;
    private URL m_url;
    
    private DBSchemaInstance m_inst;
    
    /**
     * m_inst must be assigned before setProperty, because setProperty writes through it; the
     * connection type is stored on the instance.
     */
    public SchemaFolder(URL url, DBSchemaInstance inst, String connectionType)
    {
        setURL(url);
        m_inst = inst;
        setProperty("ConnectionType", connectionType);
    }
    
    public DBSchemaInstance getSchemaInstance()
    {
        return m_inst;
    }
    
    /**
     * Unlike the object folders, there is no filtered suffix; the label is exactly the schema from
     * the URL.
     */
    public String getShortLabel()
    {
        return m_schema;
    }
    
    public void setProperty( String key, Object value )
    {
        m_inst.setProperty(key, value);
    }
    
    /**
     * SCHEMA and ConnectionName come from the URL; all other keys, including ConnectionType, are
     * read from the instance.
     */
    public Object getProperty( String key )
    {
        if("SCHEMA".equals(key))
        {
            return m_schema;
        }
        else if("ConnectionName".equals(key))
        {
            return m_cName;
        }
        else
        {
            return m_inst.getProperty(key);
        }
    }

    public URL getURL()
    {
       return m_url;
    }

    public void setURL( URL url )
    {
       m_cName = DBURLFormatHelper.getConnectionName(url);
       m_catalog = DBURLFormatHelper.getCatalog(url);
       m_schema = DBURLFormatHelper.getSchema(url);
       m_url = url;
    }
    
    public Icon getIcon()
    {
        return m_inst.getDescriptor().getIcon();
    }

	@Override
	public String getObjectType() {
		return "SCHEMA"; 
	}

	@Override
	public Object getProviderIdentifier() {
		// getProperty("ConnectionName") resolves to the URL-parsed connection name, which
		// Connections maps to the provider.
		return Connections.getConnectionName((String)getProperty("ConnectionName"));
	}

	@Override
	public String getStoreName() {
		return Connections.getStoreName((String)getProperty("ConnectionName"));
	}

	@Override
	public String getSchemaName() {
		return (String) getProperty("SCHEMA") ;
	}

}
