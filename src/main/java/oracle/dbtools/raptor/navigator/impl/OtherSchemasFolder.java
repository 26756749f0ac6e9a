/*
 * Represents the folder that holds a connection's other schemas. Its label and icon come from the
 * DBSchemasInstance, and the label goes through ObjectFolder.getShortLabel, so a filtered instance
 * shows the "(Filtered)" suffix. Only the connection name is parsed from the URL.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.Locatable;

public class OtherSchemasFolder extends DefaultFolder implements Locatable, RefreshableFolder
{
    public static final String SCHEMAS_TYPE = "Schemas";
    
    private DBSchemasInstance m_inst;
    private String m_cName;
    private URL m_url;
    
    public OtherSchemasFolder(URL url, DBSchemasInstance inst)
    {
        // setURL touches only the URL and the connection name, so it can run before m_inst is
        // assigned.
        setURL(url);
        m_inst = inst;
    }

    public String getShortLabel()
    {
        return ObjectFolder.getShortLabel(m_inst);
    }
    
    public DBSchemasInstance getDBSchemasInstance()
    {
        return m_inst;
    }
    
    public String getConnectionName()
    {
        return m_cName;
    }
    
    public Icon getIcon()
    {
        return m_inst.getDescriptor().getIcon();
    }

    public URL getURL()
    {
        return m_url;
    }

    public void setURL( URL url )
    {
        m_url = url;
        m_cName = DBURLFormatHelper.getConnectionName(url);
    }

}
