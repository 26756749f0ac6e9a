package oracle.dmt.jdm.jdmresult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraBuildTask;

/**
 * @brief       OraMiningBuildResult is a MiningObject that contains metadata 
 *              about the results of a DMTask execution.
 *
 **/
public class OraMiningBuildResult implements javax.datamining.MiningObject
{
	/**
	 * Fixed at construction, so setName always builds identifiers with the build-results type
	 * prefix.
	 */
	private NamedObject m_objectType = OraNamedObject.buildResults;
	private String m_description = "";
	private String m_name = "";
	private String m_creatorInfo = "";
	private String m_identifier = "";
    private java.sql.Timestamp m_startingTimestamp;
    private java.sql.Timestamp m_completionTimestamp;
    private String m_miningModel;
    private String m_inputTableName;
    private String m_inputSchemaName;
    private String m_taskName = "";
    
    /**
     * Unlike the apply and explain lookups, the result name is bound as a parameter here and used
     * exactly as given, with no quote trimming.
     */
    private static final String SQL_MINING_BUILD = "SELECT * FROM " +
    " DM4J$RESULTS_STATE_V" + 
    " WHERE TYPE='BUILD'" + 
    " AND RESULT_NAME = ?";
    private static final String CREATION_DATE = "CREATION_DATE";
    private static final String MODEL = "MODEL_NAME";
    private static final String TASK = "TASK_NAME";

	/**
	 *  OraMiningBuildResult Constructor.
	 * 
	 **/
	OraMiningBuildResult (     )
	{
	}

	/**
	 *  getObjectType
	 *
	 *@return the local type representing this object
	 *
	 **/
	public NamedObject getObjectType ( )
	{

		return m_objectType;
	}


	/**
	 *  getDescription
	 *
	 *@return the textual description of this object
	 *
	 **/
	public String getDescription ( )
	{

		return m_description;
	}


	/**
	 *  setDescription
	 *
	 *@param the    textual description of this object
	 *@exception JDMException due to a fatal error in JDM
	 *
	 **/
	public void setDescription ( String string ) throws JDMException
	{

		m_description = string;
	}


	/**
	 *  get name
	 *
	 *@return the name of this object
	 *
	 **/
	public String getName ( )
	{

		return m_name;
	}


	/**
	 *  set name
	 *
	 *@param the    name of this object
	 *@exception JDMException due to a fatal error in JDM
	 *
	 **/
	protected void setName ( String string ) throws JDMException
	{

		m_name = string;
		// The identifier is rebuilt from the type name and the new name, so a value given earlier
		// to setObjectIdentifier is replaced.
		m_identifier = getObjectType().name() + "_" + m_name;
	}

	/**
	 *  get name of the Task
	 *
	 *@return the task name of this object
	 *
	 **/
	public String getTaskName ( )
	{

		return m_taskName;
	}


	/**
	 *  set name of the Task
	 *
	 * @param string a <code>String</code> value, the task name of this object
	 *@exception JDMException due to a fatal error in JDM
	 *
	 **/
	protected void setTaskName ( String string ) throws JDMException
	{

		m_taskName = string;
	}

	/**
	 *  set creator information for this object
	 *
	 *@param the   creator information for this object
	 *@exception JDMException due to a fatal error in JDM
	 *
	 **/
	protected void setCreatorInfo ( String string ) throws JDMException
	{

		m_creatorInfo = string;
	}


	/**
	 *  get creator information for this object
	 *
	 *@return the   creator information for this object
	 *
	 **/
	public String getCreatorInfo ( )
	{

		return m_creatorInfo;
	}

	/**
	 *  set creation date for object
	 *
	 *@param the creation date of this object
	 *@exception JDMException due to a fatal error in JDM
	 *
	 **/
	protected void setCreationDate ( Date date ) throws JDMException
	{

		// Stores a new Timestamp, so later changes to the caller's Date do not affect this object.
		m_startingTimestamp = new Timestamp(date.getTime());
	}


	/**
	 *  get creation date for object
	 *
	 *@return the creation date of this object
	 *
	 **/
	public Date getCreationDate ( )
	{

		// Returns null when setCreationDate has not run, because the starting timestamp is then
		// null.
		if (m_startingTimestamp == null)
		{
			return null;
		}
		return new Date(m_startingTimestamp.getTime());
	}



	/**
	 *  set completion timestamp for object
	 *
	 * @param date a <code>Date</code> value, the completion timestamp of this object
	 *
	 **/
	protected void setCompletionTimestamp ( Date date )
	{

		m_completionTimestamp = new Timestamp(date.getTime());
	}


	/**
	 *  get completion timestamp for object
	 *
	 *@return the completion timestamp of this object
	 *
	 **/
	public Timestamp getCompletionTimestamp ( )
	{

		return m_completionTimestamp;
	}

	/**
	 *  get Object Identifier for object
	 *
	 *@return a String representing the ID of this object
	 *
	 **/
	public String getObjectIdentifier ( )
	{
		return m_identifier;
	}


	/**
	 *  set Object Identifier for object
	 *
	 *@param a String representing the ID of this object
	 *@exception JDMException due to a fatal error in JDM
	 *
	 **/
	protected void setObjectIdentifier ( String __identifier ) throws JDMException
	{
		m_identifier = __identifier;
	}

	/**
	 *  restores mining build result details
	 *
	 * @param conn a <code>Connection</code> value
	 * @param string a <code>String</code> value,  unique name of the persistent object (stored in the database)
	 *@return a MiningObject representing this object
	 *
	 **/
	public static MiningObject restore(Connection conn, String string)
	{
		
		// The result object is always returned, even when no row matches or a step fails, so
		// fields not reached keep their defaults.
		OraMiningBuildResult buildResult = 
			new OraMiningBuildResult();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String modelName;
		
		try {
			buildResult.setName(string);
			java.sql.Connection c = ((OraConnection)conn).getDatabaseConnection();
			pstmt = c.prepareStatement(SQL_MINING_BUILD);
			pstmt.setString(1, string);
			rs = pstmt.executeQuery();
			
			//checks if any data was returned
			while(rs.next())
			{
				//check the NULL of model_name and set
					modelName = rs.getString(MODEL);
				if (modelName != null)
				{
					buildResult.setMiningModel(modelName);
				}		
    		
				modelName = rs.getString(TASK);
				// Without a task name, no task is looked up and the input and timing fields stay
				// unset.
				if (modelName != null)
				{
					buildResult.setTaskName(modelName);
	
					OraBuildTask task = (OraBuildTask)conn.retrieveObject(
							DMEMetadata.fixObjectNameWhenLoad(modelName),
							NamedObject.task);
					
					if (task != null)
					{
						OraPhysicalDataSet dataSet = ((OraPhysicalDataSet)task.getBuildData());
						buildResult.setInputTableName(dataSet.getTableName());

						//check the schema name
						modelName = dataSet.getSchemaName();
						// A data set with no schema is taken to be in the schema of the connected
						// database user. The name is stored without case changes.
						if (modelName == null)
						{
							modelName = c.getMetaData().getUserName();
						} 
						buildResult.setInputSchemaName(modelName);

						ExecutionHandle handle = task.getExecutionHandle();
						Date date = handle.getStartTime();
	
						// Without a start time, neither the creation date nor the completion
						// timestamp is set.
						if (date != null)
						{
							buildResult.setCreationDate(date);
							Integer integer = handle.getDurationInSeconds();
							if (integer != null)
							{
								// Completion is the start plus the duration in milliseconds, so a
								// start at t and a duration of 60 seconds give t + 60000 ms.
								buildResult.setCompletionTimestamp(new Date(date.getTime() + integer.intValue()*1000));	
							}
						}
					}
				
				}
			}
		} 
		catch(Exception e) 
		{			
			// Any failure is only printed, and the partly filled result is still returned to the
			// caller.
			e.printStackTrace();
		} 
		finally
		{
            // Closing failures are ignored so that the result is returned anyway. The result set
            // is closed before its statement.
            try {
            	if (rs != null)
            	{
                	rs.close();  
            	}
            	if (pstmt != null)
            	{
                	pstmt.close();     
            	}
            } catch (Exception e) {}		
		}
		return buildResult;
	}

    public java.sql.Timestamp getStartingTimestamp()
    {
    	return m_startingTimestamp;
    }
    
    public String getMiningModel()
    {
    	return m_miningModel;
    }
    
    protected void setMiningModel(String name)
    {
    	 m_miningModel = name;
    }
   
    protected void setInputTableName(String name)
    {
    	 m_inputTableName = name;
    }


    public String getInputTableName()
    {
    	 return m_inputTableName;
    }

    protected void setInputSchemaName(String name)
    {
    	 m_inputSchemaName = name;
    }

	public String getSchemaName()
    {
    	 return m_inputSchemaName;
    }
}
