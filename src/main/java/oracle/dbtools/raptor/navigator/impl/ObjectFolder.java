/*
 * Represents a navigator folder that groups database objects of one type. Its label, icon, tooltip
 * and most properties come from a DBFolderInstance supplied after construction. The URL is parsed
 * into a connection name and base type, which getProperty answers itself while passing every other
 * key to the folder instance. A filtered folder gets a "(Filtered)" label suffix and a tooltip
 * that spells out each filter condition. Observer registration and notification are handed to an
 * IdeSubject.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseContainer;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.AbstractFilterableItemInstance;
import oracle.dbtools.raptor.navigator.xml.FilterArguments;
import oracle.dbtools.raptor.navigator.xml.QueryAttributeInstance;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.IdeSubject;
import oracle.ide.model.Locatable;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

public class ObjectFolder extends DefaultFolder implements Subject, Locatable, DatabaseElement, RefreshableFolder
{
    private String m_cName;
    private String m_objType;
    
    private URL m_url;
    
    /**
     * Observer bookkeeping lives in this IdeSubject, and attach, detach and notifyObservers
     * forward to it unchanged.
     */
    private Subject m_subjectProxy = new IdeSubject();
    
    private DBFolderInstance m_folder;
    
    public ObjectFolder(URL url)
    {
        setURL(url);
    }
    
    /**
     * Label, tooltip, icon and property methods all dereference m_folder, so this must be called
     * before any of them.
     */
    void setFolderInstance(DBFolderInstance folder)
    {
        m_folder = folder;
    }

    @Override
    public String getShortLabel()
    {
        return getShortLabel(m_folder);
    }
    
    /**
     * Static so that OtherSchemasFolder can build its label the same way; for a descriptor
     * labelled "Tables" whose instance is filtered, the result is "Tables (Filtered)".
     */
    public static String getShortLabel(DBContainerInstance folderInstance)
    {        
        String shortLabel = ((DatabaseContainer)folderInstance.getDescriptor()).getLabel();
        if(folderInstance.isFiltered())
            shortLabel = MessageFormat.format("{0} (Filtered)", shortLabel);
        return shortLabel;
    }
    
    public String getToolTipText()
    {
        String filteredToolTip = null;
       
        String node = ((DatabaseContainer)m_folder.getDescriptor()).getLabel();
        // The predicate text can be built only when the folder is filtered and can supply query
        // arguments; otherwise the inherited tooltip is used.
        if(m_folder.isFiltered() && m_folder instanceof AbstractFilterableItemInstance)
        {
            FilterArguments type = ((AbstractFilterableItemInstance)m_folder).getQueryArguments();
            if(type == null)
            {
                return super.getToolTipText();
            }
            // Each attribute becomes "name predicate [v1, v2]"; for example NAME with a predicate
            // printing as LIKE and values A%, B% gives "Tables (NAME LIKE [A%, B%])".
            StringBuffer buff = new StringBuffer(node);
            
            buff.append(" (");
            for(QueryAttributeInstance att : type.getQueryArguments())
            {
                buff.append(att.getAttribute().getName()).append(" ")
                    .append(att.getPredicate().toString())
                    .append(" [");

                String[] values = att.getValues();
                for(String val : values)
                {
                    buff.append(val).append(", ");
                }
                // Removes the ", " left after the last value before closing the bracket.
                buff.setLength(buff.length() - 2);
                buff.append("], ");
            }
            // Removes the ", " left after the last attribute group before the closing parenthesis.
            buff.setLength(buff.length() - 2);
            buff.append(")");
            
            filteredToolTip = buff.toString();
        } 
        else
        {
            return super.getToolTipText();
        }     
        
        return filteredToolTip;
    }
    
    public Icon getIcon()
    {
        return m_folder.getDescriptor().getIcon();
    }
    
    public String getConnectionName()
    {
        return m_cName;
    }
    
    public DBFolderInstance getFolderInstance()
    {
        return m_folder;
    }

    /**
     * Writes always go to the folder instance, so setting "TYPE" or "ConnectionName" here does not
     * change what getProperty returns for those keys.
     */
    public void setProperty( String key, Object value )
    {
        m_folder.setProperty(key, value);
    }

    /**
     * TYPE and ConnectionName are answered from values parsed from the URL; other keys, including
     * SCHEMA, are read from the folder instance.
     */
    public Object getProperty( String key )
    {
        if("TYPE".equals(key))
        {
            return m_objType;
        }
        else if("ConnectionName".equals(key))
        {
            return m_cName;
        }
        else
        {
            return m_folder.getProperty(key);
        }
    }

    public void attach( Observer observer )
    {
        m_subjectProxy.attach(observer);
    }

    public void detach( Observer observer )
    {
        m_subjectProxy.detach(observer);
    }

    public void notifyObservers( Object o, UpdateMessage updateMessage )
    {
        m_subjectProxy.notifyObservers(o, updateMessage);
    }


    public URL getURL()
    {
        return m_url;
    }

    public String getObjectType()
    {
        return m_objType;
    }

    /**
     * The cached connection name and type are re-derived on every URL change, so they always match
     * the current URL.
     */
    public void setURL( URL url )
    {
        m_url = url;
        m_cName = DBURLFormatHelper.getConnectionName(m_url);
        m_objType = DBURLFormatHelper.getBaseType(m_url);
    }

    /**
     * Resolves the provider through Connections using the connection name parsed from the URL.
     */
    public Object getProviderIdentifier()
    {
        return Connections.getConnectionName(getConnectionName());
    }

    public String getStoreName()
    {
        return Connections.getStoreName(getConnectionName());
    }

    public String getSchemaName()
    {
        return (String)getProperty("SCHEMA");
    }

}
