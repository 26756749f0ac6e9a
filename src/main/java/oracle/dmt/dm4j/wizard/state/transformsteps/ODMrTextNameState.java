package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 * Wizard step that holds the output explain and mapping table names and their comments. Unquoted
 * names are stored in upper case.
 */
public class ODMrTextNameState extends WizardStepState
{
	/**
	 * Limits used when reporting errors: 30 characters for table names and 4000 for comments.
	 */
	private final int NAME_LENGTH_MAX    = 30;
	private final int COMMENT_LENGTH_MAX = 4000;

	private StringBuffer m_explainTable;
	private StringBuffer m_mappingTable;
	private StringBuffer m_explainComment;
	private StringBuffer m_mappingComment;
	private boolean m_createTable;


	/**
	 * Constructor.
	 * @param parent The parent WizardState of the ODMrTextNameState.
	 * @param name The name of the ODMrTextNameState.
	 * @param type The StepType of the ODMrTextNameState.
	 */
	public ODMrTextNameState(WizardState parent,
					   String  name,
					   StepType type)
	{
		super(parent, name, type);
		m_explainTable = new StringBuffer(0);
		m_mappingTable = new StringBuffer(0);
		m_explainComment = new StringBuffer(0);
		m_mappingComment = new StringBuffer(0);
		m_createTable = true;
	}

	/* (non-Javadoc)
	 * @see oracle.dmt.dm4j.wizard.state.WizardStepState#validate(java.util.Vector)
	 */
	public void validate(Vector errors)throws Exception
	{
		// Each check runs only while no errors are recorded, so the user sees the first failing
		// group. Errors already in the vector stop every check.
		validateODMrTextExplainTableName(errors);
 		if(!ValidationUtil.validationsContainsErrors(errors))
 			validateODMrTextMappingTableName(errors);
		if(!ValidationUtil.validationsContainsErrors(errors))
			validateDuplicateNames(errors);
		if(!ValidationUtil.validationsContainsErrors(errors))
			validateComments(errors);
		if(!ValidationUtil.validationsContainsErrors(errors))
			validateQuotedName(errors);
		if(!ValidationUtil.validationsContainsErrors(errors))
			this.setState(StepStateType.VALIDATED);
		else
			this.setState(StepStateType.DIRTY);
	}
	
	/**
	 * Validates that the explain and mapping table names are unique.
	 * @param errors vector to populate if failure.
	 */
	private void validateDuplicateNames(Vector errors) throws Exception
	{
	    // Compares the stored text exactly, so a quoted name and an unquoted name with the same
	    // letters are not treated as duplicates here.
	    if (m_explainTable.toString().equals(m_mappingTable.toString()))
	    {
	        StateValidation stateVal = new StateValidation(NameStateError.ODMR_TEXT_EXPLAIN_MAPPING_TABLE_NAME_DUPLICATE);
	        errors.add(stateVal);
	    }
	}
	
	/**
	 * Verifies that the comments don't exceed any length restrictions.
	 * @param errors A vector to populate with any encountered errors.
	 */
	private void validateComments(Vector errors) throws Exception
	{
		if (!ValidationUtil.checkStringLength(this.getExplainComment(), COMMENT_LENGTH_MAX))
		{
			String message1 = ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED");
			String message2 = ResourceUtilities.getstateExceptionMessage("ODMR_TEXT_EXPLAIN_COMMENT");
			String[] fillIns = new String[] {message2,
			  Integer.toString(COMMENT_LENGTH_MAX)};
			StateValidation stateVal =
			  new StateValidation(NameStateError.ODMR_TEXT_EXPLAIN_TABLE_COMMENT_EXCEEDS_MAXIMUM_LENGTH, message1, fillIns);
			errors.add(stateVal);
		}

		if (!ValidationUtil.checkStringLength(this.getMappingComment(), COMMENT_LENGTH_MAX))
		{
			String message1 = ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED");
			String message2 = ResourceUtilities.getstateExceptionMessage("ODMR_TEXT_MAPPING_COMMENT");
			String[] fillIns = new String[] {message2,
			  Integer.toString(COMMENT_LENGTH_MAX)};
			StateValidation stateVal =
			  new StateValidation(NameStateError.ODMR_TEXT_MAPPING_TABLE_COMMENT_EXCEEDS_MAXIMUM_LENGTH, message1, fillIns);
			errors.add(stateVal);
		}
	}

	/**
	 * Verifies that the explain table name does not exceed any length restrictions, is not null, is unique.
	 * @param errors A vector to populate with any encountered errors.
	 */
	private void validateODMrTextExplainTableName(Vector errors) throws Exception
	{
		// Each check below runs even when the name is empty, so one name can report several errors
		// at once.
		if (m_explainTable.length() == 0)
		{
			String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			String message2 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME");
			String[] fillIns = new String[] {message2};
			StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_EMPTY, message, fillIns);
			errors.add(stateVal);
	    }
	    if (!ValidationUtil.checkStringLength(m_explainTable.toString(), NAME_LENGTH_MAX))
	    {
	        String message = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
			String message1 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME");
			String[] fillIns = new String[] {message1,
			  Integer.toString(NAME_LENGTH_MAX)};
	        StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH, message, fillIns);
	        errors.add(stateVal);
	    }
	    // This byte check uses the database connection, so multibyte characters can fail it even
	    // when the character count passes.
	    if (ValidationUtil.isGreater32BytesInDB(m_explainTable.toString(),
	      this.getparentWizardState().getConnection()))
	    {
    		String message = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
			String message2 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME");
			String[] fillIns = new String[] {message2};
			StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_GREATER_30BYTES, message, fillIns);
			errors.add(stateVal);
	    }
	    if (ValidationUtil.isEqualToROWID(m_explainTable.toString()))
	    {
	    	String message = ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
			String message2 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_EXPLAIN_TABLE_NAME");
			String[] fillIns = new String[] {message2};
			StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_EQUALS_ROWID, message, fillIns);
			errors.add(stateVal);
	    }
	    DM4JConnectionManager.getUser();
	    // Fails when a table with this name already exists through the wizard's connection.
	    if (!ValidationUtil.isTableNameUnique(m_explainTable.toString(),
	      this.getparentWizardState().getConnection()))
	    {
	        StateValidation stateVal = new StateValidation(NameStateError.ODMR_TEXT_EXPLAIN_TABLE_NAME_DUPLICATE);
	        errors.add(stateVal);
	    }
	}

	/**
	 * Verifies that the mapping table name does not exceed any length restrictions, is not null, is unique.
	 * @param errors A vector to populate with any encountered errors.
	 */
	private void validateODMrTextMappingTableName(Vector errors) throws Exception
	{
		if (m_mappingTable.length() == 0)
		{
			String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
			String message2 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_MAPPING_TABLE_NAME");
			String[] fillIns = new String[] {message2};
			StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_EMPTY, message, fillIns);
			errors.add(stateVal);
	    }
	    if (!ValidationUtil.checkStringLength(m_mappingTable.toString(), NAME_LENGTH_MAX))
	    {
	        String message = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
			String message1 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_MAPPING_TABLE_NAME");
			String[] fillIns = new String[] {message1,
			  Integer.toString(NAME_LENGTH_MAX)};
	        StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH, message, fillIns);
	        errors.add(stateVal);
	    }
		if (ValidationUtil.isGreater32BytesInDB(m_mappingTable.toString(),
		  this.getparentWizardState().getConnection()))
		{
			String message = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
			String message2 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_MAPPING_TABLE_NAME");
			String[] fillIns = new String[] {message2};
			StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_GREATER_30BYTES, message, fillIns);
			errors.add(stateVal);
		}
	    if (ValidationUtil.isEqualToROWID(m_mappingTable.toString()))
	    {
	    	String message = ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
			String message2 = oracle.dmt.dm4j.wizard.resources.ResourceUtilities.getUILabel("ODMR_TEXT_NAME_MAPPING_TABLE_NAME");
			String[] fillIns = new String[] {message2};
			StateValidation stateVal = new StateValidation(NameStateError.VIEW_NAME_EQUALS_ROWID, message, fillIns);
			errors.add(stateVal);
	    }
	    DM4JConnectionManager.getUser();
	    if (!ValidationUtil.isTableNameUnique(m_mappingTable.toString(),
	      this.getparentWizardState().getConnection()))
	    {
	        StateValidation stateVal = new StateValidation(NameStateError.ODMR_TEXT_MAPPING_TABLE_NAME_DUPLICATE);
	        errors.add(stateVal);
	    }
	}
	
	  /**
	   * Verifies that the unquoted table names are valid database object names.
	   * @param errors A vector to populate with any encountered errors.
	   */
	  private void validateQuotedName(Vector errors) throws Exception
	  {
		    // A double-quoted name skips the unquoted object-name rules entirely; the trimmed
		    // value is computed but is not checked further.
		    boolean isQuotedString = 
		      DM4JStringUtils.isDoubleQuotedString(this.getOutputExplainTable());
	
		    String newName = this.getOutputExplainTable();
		    if (isQuotedString)
		    {
		      newName = DM4JStringUtils.trimDoubleQuotes(newName);
		    }
		    if (!isQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName(newName))
		    {
		      StateValidation stateVal = new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME);
		      errors.add(stateVal);
		    }
		    
		    isQuotedString = 
		      DM4JStringUtils.isDoubleQuotedString(this.getOutputMappingTable());

		    newName = this.getOutputMappingTable();
		    if (isQuotedString)
		    {
		      newName = DM4JStringUtils.trimDoubleQuotes(newName);
		    }
		    if (!isQuotedString && !ValidationUtil.isValidNonQuotedDBObjectName(newName))
		    {
		      StateValidation stateVal = new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME);
		      errors.add(stateVal);
		    }
	  }

	/**
	 * Reloads the default names and comments.
	 */
	public void refresh() throws Exception
	{
		loadDefaults();
	}

	/**
	 * Loads the default options when the state is initially set up.
	 */
	public void load() throws Exception
	{
		loadDefaults();
	}

	/**
	 * Returns the name of the output explain table.
	 * @return The name of the output explain table.
	 */
	public String getOutputExplainTable()
	{
		return m_explainTable.toString();
	}

	/**
	 * Returns the name of the output mapping table.
	 * @return The name of the output mapping table.
	 */
	public String getOutputMappingTable()
	{
		return m_mappingTable.toString();
	}

	/**
	 * Returns the comment for the output explain table.
	 * @return The comment for the output explain table.
	 */
	public String getExplainComment()
	{
		return m_explainComment.toString();
	}

	/**
	 * Returns the comment for the output mapping table.
	 * @return The comment for the output mapping table.
	 */
	public String getMappingComment()
	{
		return m_mappingComment.toString();
	}

	/**
	 * Sets the comment for the output explain table.  If the state is VALIDATED,
	 * the state will be set to DIRTY if the new comment is not equal to the old comment.
	 * @param newComment The new comment for the output explain table.
	 */
	public void setExplainComment(String newComment)
	{
		// A null comment is ignored. The comparison uses the untrimmed text while the trimmed text
		// is stored, so re-sending the same padded text is treated as a change again.
		if (newComment != null && !newComment.equals(m_explainComment.toString()))
		{
			if (super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			m_explainComment.setLength(0);
			m_explainComment.append(newComment.trim());
		}
	}

	/**
	 * Sets the comment for the output mapping table.  If the state is VALIDATED,
	 * the state will be set to DIRTY if the new comment is not equal to the old comment.
	 * @param newComment The new comment for the output mapping table.
	 */
	public void setMappingComment(String newComment)
	{
		if (newComment != null && !newComment.equals(m_mappingComment.toString()))
		{
			if (super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			m_mappingComment.setLength(0);
			m_mappingComment.append(newComment.trim());
		}
	}

	/**
	 * Sets the name of the output explain table.  If the state is VALIDATED,
	 * the state will be set to DIRTY if the new table name is not equal to the old table name.
	 * @param newExplainTable The new name of the output explain table.
	 */
	public void setOutputExplainTable(String newExplainTable)
	{
	  if (newExplainTable != null)
	  {
	    // Quoted names keep their case; unquoted names are upper-cased before comparing, so "abc"
	    // over "ABC" is no change.
	    if (!DM4JStringUtils.isDoubleQuotedString(newExplainTable))
	    {
	      newExplainTable = newExplainTable.toUpperCase();
	    }

	    if (!newExplainTable.equals(m_explainTable.toString()))
	    {
	      if (super.getState() == StepStateType.VALIDATED)
	      {
	        super.setState(StepStateType.DIRTY);
	      }
	      m_explainTable.setLength(0);
	      m_explainTable.append(newExplainTable);
	    }
	  }
	}

	/**
	 * Sets the name of the output mapping table.  If the state is VALIDATED,
	 * the state will be set to DIRTY if the new table name is not equal to the old table name.
	 * @param newMappingTable The new name of the output mapping table.
	 */
	public void setOutputMappingTable(String newMappingTable)
	{
	  if (newMappingTable != null)
	  {
	    if (!DM4JStringUtils.isDoubleQuotedString(newMappingTable))
	    {
	      newMappingTable = newMappingTable.toUpperCase();
	    }

	    if (!newMappingTable.equals(m_mappingTable.toString()))
	    {
	      if (super.getState() == StepStateType.VALIDATED)
	      {
	        super.setState(StepStateType.DIRTY);
	      }
	      m_mappingTable.setLength(0);
	      m_mappingTable.append(newMappingTable);
	    }
	  }
	}

	/**
	 * Loads default values which can be:
	 * 1) Default explain table name/mapping table name/comments.
	 */
	protected void loadDefaults() throws Exception
	{
		// Builds default names from the case table name plus a suffix. From the activity guide the
		// suffix is EXP or MAP; from a spoke it is _EXP_ or _MAP_ and the table name comes from
		// the data step.
		String caseTableName = null;
		String suffixExplain = null;
		String suffixMapping = null;
		BrowserContext context = this.getparentWizardState().getBrowserContext();
		
		// Activity Guide
		String explainDefaultNameWithDots = "EXP";
		String mappingDefaultNameWithDots = "MAP";
		if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE))
		{
			caseTableName = context.getInputDataDescriptor().getCaseTable(); 
			suffixExplain = "EXP";
			suffixMapping = "MAP";
		}
		else // spoke
		{
			DataState dataState = (DataState) this.getparentWizardState().
				                  getStep(StepType.DATA_STEP);
			
			// table selected by the user
			caseTableName = dataState.getSelectedTableName();
			suffixExplain = "_EXP_";
			suffixMapping = "_MAP_";
		}
		
		Connection conn = this.getparentWizardState().getConnection();
		StringBuffer newExplainTable = new StringBuffer(ValidationUtil.createNonQuotedCompliantName(caseTableName));

		// keep at most the first 17 chars before appending the suffix
		if (newExplainTable.length() > 17)
		{
		  newExplainTable.setLength(17);
		}
		
		newExplainTable.append(suffixExplain);
		DM4JConnectionManager.getUser();
		// The random suffix avoids clashing with existing tables through this connection.
		String newExplainTableName =
		  ValidationUtil.createUniqueTableNameUsingRandom(newExplainTable.toString(), conn, "");
		m_explainTable.setLength(0);
		// If the generated name is not a valid unquoted object name, it is stored double-quoted so
		// it is still usable.
		if (ValidationUtil.isValidNonQuotedDBObjectName(newExplainTableName))
	    {
			m_explainTable.append(newExplainTableName);
	    }
	    else
	    {
			m_explainTable.append(DM4JStringUtils.addDoubleQuotes(newExplainTableName));
	    }

	    StringBuffer newMappingTable = new StringBuffer(ValidationUtil.createNonQuotedCompliantName(caseTableName));
	    if (newMappingTable.length() > 17)
		{
			// keep at most the first 17 chars before appending the suffix
	    	newMappingTable.setLength(17);
		}
	    newMappingTable.append(suffixMapping);
	    String newMappingTableName =
	      ValidationUtil.createUniqueTableNameUsingRandom(newMappingTable.toString(), conn, "");
	    m_mappingTable.setLength(0);
		if (ValidationUtil.isValidNonQuotedDBObjectName(newMappingTableName))
	    {
			m_mappingTable.append(newMappingTableName);
	    }
	    else
	    {
	    	m_mappingTable.append(DM4JStringUtils.addDoubleQuotes(newMappingTableName));
	    }
		// Refreshing clears both comments and turns table creation back on.
		m_explainComment.setLength(0);
		m_mappingComment.setLength(0);
		m_createTable = true; // always create a new table
	}

	/**
	 * Returns the DataState.
	 * @return The DataState.
	 */
	public DataState getDataState()
	{
		DataState dataState = (DataState)super.getparentWizardState().
				getStep(StepType.DATA_STEP);
		return dataState;
	}
	
	/**
	 * Returns getCreateTable.
	 * @return The getCreateTable.
	 */
	public boolean getCreateTable()
	{
		return m_createTable;
	}
	
	/**
	 * Sets whether the table is created.  If the state is VALIDATED,
	 * the state will be set to DIRTY if the value changes.
	 */
	public void setCreateTable(boolean flag)
	{
		// True when the flag differs from the current value; only a real change touches the state.
		if (!m_createTable == flag)
		{
			if (super.getState() == StepStateType.VALIDATED)
			{
				super.setState(StepStateType.DIRTY);
			}
			m_createTable = flag;
		}
	}

	/**
	 * Determines if view generation should be allowed.  
	 * Always returns false.
	 */
	public boolean allowViewGeneration()
	{
		// Always returns false whatever the browser context holds.
		boolean allow = false;
		getparentWizardState().getBrowserContext();
		return allow;
	}
}
