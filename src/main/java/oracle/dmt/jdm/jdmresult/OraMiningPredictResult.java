package oracle.dmt.jdm.jdmresult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.StringTokenizer;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.task.OraPredictTask;

/**
 * Predict result loaded from the results state view; fields other than the name stay at their
 * defaults until restore fills them.
 */
public class OraMiningPredictResult implements MiningObject{
	
	
	private NamedObject m_objectType = OraNamedObject.predictResults;

	private String m_description = "";

	private String m_name = "";

	private String m_creatorInfo = "";

	private String m_identifier = "";

	private Timestamp m_startingTimestamp;

	private Timestamp m_completionTimestamp;
	
	private String m_targetAttributeName;
	
	private String m_inputTableName;
	
	private String m_inputSchemaNamea;
	
	private String m_predictOutputTableName;
	
	private String m_taskName = "";
	/**
	 * SQL for {@link javax.datamining.resource.DataRetrieval#
	 * retrieveObject(String, NamedObject)} for {@link OraNamedObject#predictResults}
	 */
	private static final String SQL_MINING_PREDICT ="SELECT * FROM  DM4J$RESULTS_STATE_V WHERE TYPE='PRDCT' AND RESULT_NAME = {result}";
	
	/**
	 * CREATION_DATE
	 */
	private static final String CREATION_DATE ="CREATION_DATE";

	/**
	 * TASK_NAME
	 */
	private static final String TASK ="TASK_NAME";
	
	
	/**
	 * Constructs a blank OraMiningPredictResult object.
	 */
	OraMiningPredictResult() {
	
	}
	
	
	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#getObjectType()
	 */
	public NamedObject getObjectType() {

		return this.m_objectType;
	}
	
	

	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#getDescription()
	 */
	public String getDescription() {
		return  this.m_description;
	}
	
	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#setDescription(java.lang.String)
	 */
	public void setDescription(String description) throws JDMException {
		this.m_description = description;
	}


	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#getName()
	 */
	public String getName() {
	
		return this.m_name;
	}



	/**
	 * Sets the name and derives the object identifier from it.
	 */
	protected void setName(String name) throws JDMException {
		this.m_name = name;
		// The identifier is the object type name, an underscore and the name, so a later setName
		// replaces any identifier set earlier.
		this.m_identifier = getObjectType().name() +"_" + name;

	}
	
	
	/**
	 * Returns the name of the predict task.
	 */
	public String getTaskName() {
		
		return this.m_taskName;
	}



	/**
	 * @param name
	 * @throws JDMException
	 */
	public void setTaskName(String name) throws JDMException {
		this.m_taskName = name;
	
	}

	protected void setCreatorInfo(String creatorInfo) throws JDMException {
		// internal use only
		// to display the currently connected user
		this.m_creatorInfo = creatorInfo;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#getCreatorInfo()
	 */
	public String getCreatorInfo() {
		return this.m_creatorInfo;

	}

	
	protected void setCreationDate(Date creationDate) throws JDMException {
		// Copies only the millisecond time into a new Timestamp, so later changes to the caller's
		// Date do not reach this object.
		m_startingTimestamp = new Timestamp(creationDate.getTime());
	}
	
	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#getCreationDate()
	 */
	public Date getCreationDate() {
		
		// Returns null when no creation date was set, which happens whenever
		// restore found no start time.
		if (this.m_startingTimestamp == null) {
			return null;
		}
		return new Date(this.m_startingTimestamp.getTime());
	}
	
	protected void setCompletionTimestamp(Date ts) {
		m_completionTimestamp = new Timestamp(ts.getTime());
	}
	

	public Timestamp getCompletionTimestamp() {
		return m_completionTimestamp;
	}



	/* (non-Javadoc)
	 * @see javax.datamining.MiningObject#getObjectIdentifier()
	 */
	public String getObjectIdentifier() {
		return  this.m_identifier;
	}

	protected void setObjectIdentifier(String objectIdentifier) throws JDMException {
		this.m_identifier = objectIdentifier;
	}
	
	
	/**
	 * Loads  MiningPredictResult.
	 * 
	 * @param conn
	 *            Connection
	 * @param objectName
	 *            The name of the MiningObject
	 * 
	 * @return MiningObject The mining predict result object
	 * 
	 */
	
	public static MiningObject restore(Connection conn, String objectName) {

		// Returned even when nothing is found or an exception occurs, so callers get a blank
		// object rather than null.
		OraMiningPredictResult m = new OraMiningPredictResult();

		
		PreparedStatement prep = null;
		ResultSet rs = null;
		java.sql.Connection sqlConnection = null;

		try {


			m.setName(objectName);

			sqlConnection = ((OraConnection)conn).getDatabaseConnection();
			
				
			// A double-quoted name has its quotes removed, because the view compares RESULT_NAME
			// against the bare text.
			String buildFixSQL = objectName;
			
			if ( DM4JStringUtils.isDoubleQuotedString(objectName))
			{
				buildFixSQL = DM4JStringUtils.trimDoubleQuotes(objectName);
			}
				
			String resultSQL = SQL_MINING_PREDICT;
				
			// Single quotes are doubled before the name is spliced into the SQL literal, so a name
			// like O'Brien becomes 'O''Brien' and cannot end the literal early.
			String newValue = "'" + DatabaseMetadata.getReplacedString(buildFixSQL, "'", "''") + "'";
			String outputSQL = DatabaseMetadata.getReplacedString(resultSQL, "{result}", newValue);
			
			prep = sqlConnection.prepareStatement(outputSQL);
		    rs = prep.executeQuery();

			// Every matching row is applied to the same object, so with several rows the last one
			// with a task name wins.
			for(;rs.next();){

				String taskName = rs.getString(TASK);
				if (taskName != null) {
					m.setTaskName(taskName);
					
					// retrieve task in order to get results
					OraPredictTask predictTask = (OraPredictTask) conn.retrieveObject(
							DMEMetadata.fixObjectNameWhenLoad(taskName), NamedObject.task);

					if (predictTask != null) {
						//-------------------------------------------------------
						// Input Data
						//-------------------------------------------------------
						// set schema name and input table
						
						String schemaName = null;
						String inputData = predictTask.getInputData();
						StringTokenizer st = null;
						st = new StringTokenizer(inputData, ".", false);
						// Only a name with exactly two dot-separated parts is read as
						// schema.table; a name with zero or three parts is kept whole as the table
						// name.
						if (st.countTokens() == 2) {
							schemaName = st.nextToken();
							m.setInputTableName(st.nextToken());
						} else {
							// unqualified input table
							m.setInputTableName(inputData);
						}
						
						// if input schema is not set, take current user's schema
						if (schemaName == null) {
							// With no schema in the input name, the connected database user name
							// is used as the schema.
							schemaName = sqlConnection.getMetaData()
									.getUserName();
						}
						m.setInputSchemaName(schemaName);
						//-------------------------------------------------------
						//-------------------------------------------------------
						
						// set target attribute name, output table
						m.setTargetAttributeName(predictTask.getTargetAttributeName());
						m.setPredictOutputTableName(predictTask.getOutputData());
						
						// get timestamps
						ExecutionHandle handle = predictTask.getExecutionHandle();
						Date startTime = handle.getStartTime();
						
						if ( startTime != null ) {
							// The completion timestamp is only set when a start time exists,
							// because it is derived from that start time.
							m.setCreationDate(startTime);  
						
							Integer duration = handle.getDurationInSeconds();
							if (duration != null) {
								// The duration is converted to milliseconds and added to the
								// start, e.g. 90 seconds gives start plus 90000 ms. The product is
								// computed in int, so it overflows past about 24 days.
								m.setCompletionTimestamp(new Date(startTime.getTime() + duration.intValue() * 1000));
							}
						}
						
					} // if (predictTask != null)
				} //  if (taskName != null)
			} // for(;rs.next();)

		} catch (Exception ex) {
			
			// Any failure, including a failed cast of the connection or task, is printed and
			// swallowed, leaving the fields that were already set in place.
			ex.printStackTrace();
		
		} finally {
			try {
				// Only the statement and result set are closed; the database connection belongs to
				// the OraConnection and stays open.
				if (rs != null) rs.close();
				if (prep != null) prep.close();
			} catch (Exception ex) {}
		}
		return m;
	}

	/**
	 * @return Timestamp
	 */
	public Timestamp getStartingTimestamp() {
		return m_startingTimestamp;
	}

	/**
	 * Retrieves the name of the target attribute.
	 */
	public String getTargetAttributeName() {
		return m_targetAttributeName;
	}

	/**
	 * @param string
	 */
	protected void setTargetAttributeName(String string) {
		m_targetAttributeName = string;
	}
	
    /**
     * Sets the name of the input table.
     */
    protected void setInputTableName(String table) {
    	m_inputTableName = table;
	}
    
	/**
     * Returns the name of the input table.
     */
    public String getInputTableName()  {
	    return m_inputTableName;
	}

    
    /**
     * Sets the name of the input schema.
     */
    protected void setInputSchemaName(String schema) {
    	m_inputSchemaNamea = schema;
	}
    
	/**
     * Returns the name of the input schema.
     */
    public String getSchemaName()  {
	    return m_inputSchemaNamea;
	}
	
	
	/**
     * Sets the name of the predict output table.
     */
    protected void setPredictOutputTableName(String predictOutputTableName) {
    	m_predictOutputTableName = predictOutputTableName;
	}
    
	/**
     * Returns the name of the predict output table.
     */
    public String getPredictOutputTableName() {
	    return m_predictOutputTableName;
	}
	
	
	
}
