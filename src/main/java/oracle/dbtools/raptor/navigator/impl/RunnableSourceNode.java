/*
 * Serves as the base for database source nodes that can be run and checked against the database. A
 * node is its own run target only when its RUNNABLE property parses as true. For database URLs,
 * the long label and tooltip come from instance properties or ObjectNode's default long display.
 * getLatestTimeStamp reads the object's last DDL time from the all_objects dictionary view, and
 * isStale compares that value with the stored LAST_DDL_TIME property.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.jdeveloper.model.PackagedSource;

/**
 * Abstract class for Runnable Source Node
 * 
 */
public abstract class RunnableSourceNode extends DatabaseSourceNode implements PackagedSource
{
    
    public static final String RUNNABLE_KEY = "RUNNABLE";
    
    /**
     * Constructor for class RunnableSourceNode
     */
    protected RunnableSourceNode()
    {
        super();
    }
    
    @Override
    public RunnableSourceNode getRunTarget()
    {
        // parseBoolean is true only for the text "true" in any case; null or any other value makes
        // the node not runnable.
        return Boolean.parseBoolean((String)getProperty(RUNNABLE_KEY)) ? this : null;
    }
    
    @Override
    public String getLongLabel()
    {
        if(DBURLFormatHelper.isDBURL(getURL()))
        {
            // Only a null LONG_NAME falls back to the default display; an empty string is returned
            // as it is.
            return m_node.getProperty("LONG_NAME") != null ? (String)m_node.getProperty("LONG_NAME") : ObjectNode.getDefaultLongDisplay(getURL(), getShortLabel());
        }
        else
            return super.getLongLabel();
    }
    
    @Override
    public String getToolTipText()
    {
        if(DBURLFormatHelper.isDBURL(getURL()))
        {
            return m_node.getProperty("TOOLTIP") != null ? (String)m_node.getProperty("TOOLTIP") : ObjectNode.getDefaultLongDisplay(getURL(), getShortLabel());
        }
        else
            return super.getToolTipText();
    }
    
    /**
     * Returns the first column of the query result, or null when the query raises DBException or
     * SQLException; both are logged as warnings.
     */
    public Object getLatestTimeStamp()
    {
    	Object ts = null;

    	String owner		= getSchemaName();
    	String objectName	= getObjectName();
    	String type			= getObjectType();
    	
    	/* sample SQL 
    	select last_ddl_time 
    	from sys.all_objects 
    	where owner = :OWNER and object_name = :OBJECT_NAME and object_type = :OBJECT_TYPE
    	 */
    	Map<String, Object> param = new HashMap<String,Object>();
    	param.put("OWNER", owner);
    	param.put("OBJECT_NAME", objectName);
    	param.put("OBJECT_TYPE", type);
    	
    	ResultSet rs = null;    	
    	try
    	{
    		// The :OWNER, :OBJECT_NAME and :OBJECT_TYPE binds are filled by name from the param
    		// map, using this node's schema, object name and type.
    		rs = DBUtil.getInstance().executeQuery(Connections.getInstance().getConnection(getConnectionName()),
    				"select last_ddl_time from sys.all_objects where owner = :OWNER and object_name = :OBJECT_NAME and object_type = :OBJECT_TYPE",
    				param);
    		rs.next();
    		ts = rs.getObject(1);
    	}
    	catch(DBException ex)
    	{
    		// The log message is the top stack frame of the exception, with the exception
    		// attached.
    		Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    	}
    	catch(SQLException ex)
    	{
    		Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    	}
    	finally
    	{
    		// The statement is closed before the result set, and each close swallows its own
    		// SQLException so that one failure does not skip the other; rs stays null when
    		// executeQuery threw.
    		if(rs != null)
    		{
    			try
    			{
    				rs.getStatement().close();
    			}
    			catch(SQLException ex)
    			{
    			}
    		}
    		
    		if(rs != null)
    		{
    			try
    			{
    				rs.close();
    			}
    			catch(SQLException ex)
    			{
    			}
    		}
    			
    	}
    	
    	return ts;
    }
    
    public boolean isStale()
    {
		// Expects LAST_DDL_TIME to have been stored on the node.
		Object storedTimeStamp = getProperty("LAST_DDL_TIME");
		
		// A failed lookup returns null, and equals(null) is false, so a node whose timestamp
		// cannot be read counts as stale.
		return !storedTimeStamp.equals(getLatestTimeStamp());
    }
}
