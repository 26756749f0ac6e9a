/*
 * Represents one catalog in the navigator tree as a folder, combining the connection name and
 * catalog parsed from its URL with a DBCatalogInstance model that supplies the icon and all other
 * properties. setURL runs from the constructor and is the only place the parsed values are
 * refreshed, so the label, the catalog and the connection lookups always follow the current URL.
 * Store and provider lookups go through Connections using that parsed connection name.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.DefaultFolder;

/**
 * A catalog folder in the navigator.
 */
public class CatalogFolder extends DefaultFolder implements DatabaseElement {
    
    private String m_cName;
    private String m_catalog;
    private URL m_url;
    private DBCatalogInstance m_inst;
    
    public CatalogFolder(URL url, DBCatalogInstance inst) {
        super();
        setURL(url);
        m_inst = inst;
    }
    
    /**
     * @return the catalog instance
     */
    public DBCatalogInstance getCatalogInstance() {
        return m_inst;
    }
    
    public String getShortLabel() {
        return m_catalog;
    }

    public void setProperty(String key, Object value) {
        m_inst.setProperty(key, value);
    }

    /**
     * CATALOG and ConnectionName are answered from the URL-derived fields. A value stored under
     * those keys through setProperty is held by the instance but never returned here. Every other
     * key goes to the instance.
     */
    public Object getProperty(String key) {
        Object ret = null;
        if (CATALOG_KEY.equals(key)) {
            ret = m_catalog;
        } else if (CONNECTION_NAME_KEY.equals(key)) {
            ret = m_cName;
        } else {
            ret = m_inst.getProperty(key);
        }
        return ret;
    }
    
    public URL getURL() {
        return m_url;
    }

    @Override
    public void setURL(URL url) {
        m_cName = DBURLFormatHelper.getConnectionName(url);
        m_catalog = DBURLFormatHelper.getCatalog(url);
        m_url = url;
    }

    public Icon getIcon() {
        return m_inst.getDescriptor().getIcon();
    }

    @Override
    public String getObjectType() {
        return "CATALOG";
    }

    @Override
    public Object getProviderIdentifier() {
        return Connections.getConnectionName((String) getProperty(CONNECTION_NAME_KEY));
    }

    @Override
    public String getSchemaName() {
        return null;
    }

    @Override
    public String getStoreName() {
        return Connections.getStoreName((String) getProperty(CONNECTION_NAME_KEY));
    }
}
