package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.awt.Component;
import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

/**
 * Models state necessary to describe the code generation target step
 */
public class CodeGenTargetState extends WizardStepState implements Runnable 
{
	// holds the procedures of the selected activities
	private CodeGenProcNameTableModel       m_tableModel;
	// this allows us to sort the procedures listed above, and to validate that names we create are actually unique between all procedures.
	private CodeGenProcNameTableSorter      m_sorter;
	private String                          m_targetPackageName;
	private String                          m_packageComment;
	private String                          m_targetSchemaName;
	private boolean                         m_bDropExistingObjects = false;
	private boolean                         m_bSupportWorkflowAPI = true;
	private boolean                         m_bDefiner = true;
	private CodeGenDataSource               m_ds;

	/**
	 * Constructor for CodeGenTargetState
	 * @param parentState
	 * @param name
	 * @param stepType
	 */
    public CodeGenTargetState(WizardState parentState, String name, StepType stepType) 
    {
        super(parentState, name, stepType);
        m_tableModel = new CodeGenProcNameTableModel(this);
        m_sorter = new CodeGenProcNameTableSorter(m_tableModel);
        CodeGenState parent = (CodeGenState) parentState;
        m_ds = parent.getDataSource();
    }

	/**
	 * Load default values
	 */
	public void load()
	{
	    // The procedure list is built from the activities chosen in the SETTING_STEP_1 step.
	    CodeGenActivityState asParent = (CodeGenActivityState) getparentWizardState().getStep(StepType.SETTING_STEP_1);
	    
		Connection con = null;
		CodeGenState parent = (CodeGenState) getparentWizardState();
		try
		{
		    con = parent.getContextConnection();
		    if (con != null)
		    {
		        // Without a context connection the table model keeps its previous contents and no
		        // error is reported.
		        m_tableModel.load(con, asParent.getSelectedActivities());
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				// The close is attempted even when con is null, and the resulting exception is
				// swallowed.
				con.close();  // possibly null
			} 
			catch (Exception e)
			{
				// ignore, could close a null
			}  					
		}        
	}

	/**
	 * Refresh the data
	 */
	public void refresh() throws Exception
	{
		load();
	}
	public void registerPackageDetailsHelpTopic(Component comp)
	{
		this.m_ds.registerPackageDetailsHelpTopic(comp);
	}
	/**
	 * Validate data in the state.
	 * @throws Exception
	 */
    public void validate(Vector validations) throws Exception
    {
		// validatePackageName sets the state itself, DIRTY or VALIDATED; later steps can still
		// override it.
		validatePackageName(validations);

        if (!m_sorter.validateNamesUnique())
        {
			validations.add(new StateValidation(DataStateError.CG_RECORD_TYPE_NAME_NON_UNIQUE));        
            // An early return skips the length and schema checks and also skips invalidating the
            // results step.
            return;
        }
        
        validateProcedureLength(validations);

        // check for the existance of the target package name and each type if they already exist
        validateSchemaIntegrity(validations);
        
        // mark my internal state as "validated" if validations were successful
        if (!ValidationUtil.validationsContainsErrors(validations))
        {
        	setState(StepStateType.VALIDATED);
        }
        
        CodeGenState parent = (CodeGenState) getparentWizardState();
        // The results step is invalidated on every validation that gets this far, whether or not
        // errors were found.
        parent.invalidateResultsStep();
    }

    // procedure names may be at most 27 characters long
    private void validateProcedureLength(Vector validations) throws Exception
    {
        Vector procedures = getProcedures();
        for (int i = 0; i < procedures.size(); ++i)
        {
            String strProcedure = (String) procedures.elementAt(i);
            char[] buffer = strProcedure.toCharArray();
            // The limit is 27 characters; only the first offending procedure is reported.
            if (27 < buffer.length)
            {
				validations.add(new StateValidation(DataStateError.CG_PPROCEDURE_NAME_TOO_LONG));
				return;
            }
        }
    }

    private void validateSchemaIntegrity(Vector validations)
    {
        CodeGenState parent = (CodeGenState) getparentWizardState();
        // The schema check is skipped for Data Miner and for offline JDeveloper, so name clashes
        // there surface only when the generated code runs.
        if (parent.isDataMiner())
        {
            // no schema check for Data Miner
            return;
        }
        
        if (parent.isJDevOffline())
        {
            // no schema check for offline JDEV
            return;
        }
        
        Connection con = null;
        try
        {
            con = parent.getSelectedDBConnection();
            if (null != con)
            {
                // The package name, every procedure name, and each non-null record and table type
                // name are checked together in a single existence query.
                Vector procedureNames = new Vector();
                procedureNames.add(m_targetPackageName);
                
                Vector procedures = getProcedures();
                procedureNames.addAll(procedures);

                // for every procedure, fetch the record and table type names, and then
                // add this to the vector...
                for (int i = 0; i < procedures.size(); ++i)
                {
                    String strProcedure = (String) procedures.elementAt(i);
                    
                    String recordName = m_sorter.getRecordTypeName(strProcedure);
                    if (null != recordName)
                    {
                        procedureNames.add(recordName);
                    }

                    String tableName = m_sorter.getTableTypeName(strProcedure);
                    if (null != tableName)
                    {
                        procedureNames.add(tableName);
                    }
                }
                
                // One error is added if any of the names already exists, without saying which one.
                if (DMEMetadata.doObjectExist(con, procedureNames))
                {
					validations.add(new StateValidation(DataStateError.CG_NAME_EXISTS_INSCHEMA));
                }
            }
        }
        catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				con.close();  // possibly null
			} 
			catch (Exception e)
			{
				// ignore, could close a null
			} 
		}
    }
    
    public TableSorter getTableModel()
    {
        return m_sorter;
    }

    /**
     * Perform validation against a procedure name as it is entered in the table cell of the procedure table.
     * @param strProcedure
     * @param validations
     */
    public void validateProcedureName(String strProcedure, Vector validations) throws Exception
    {
        // Syntax is checked before uniqueness, so a name produces at most one of the two errors.
        if (false == isValidDbNameName(strProcedure))
        {
			validations.add(new StateValidation(DataStateError.CG_PROCEDURE_NAME_INVALID));        
        }
        else if (!m_sorter.isProcedureNameUnique(strProcedure))
        {
			validations.add(new StateValidation(DataStateError.CG_PROCEDURE_NAME_NON_UNIQUE));
        }
    }
    
	private void validatePackageName(Vector validations) throws Exception
	{	
		if (null == m_targetPackageName || 0 == m_targetPackageName.length())
		{
			validations.add(new StateValidation(DataStateError.CG_PACKAGE_NAME_MISSING));
		}
		else
		{
			if (!isValidDbNameName(m_targetPackageName))
			{
				validations.add(new StateValidation(DataStateError.CG_PACKAGE_NAME_INVALID));    
			}  			
			else if (-1 != m_targetPackageName.indexOf("'"))
			{
				validations.add(new StateValidation(DataStateError.CG_PACKAGE_NAME_INVALID));
			}
			else if (-1 != m_targetPackageName.indexOf(":"))
			{
				validations.add(new StateValidation(DataStateError.CG_PACKAGE_NAME_INVALID));
			}		
			else
			{
			    // The limit is 30 characters, and it counts any surrounding double quotes.
			    if (30 < m_targetPackageName.toCharArray().length)
			    {
					validations.add(new StateValidation(DataStateError.CG_PACKAGE_NAME_TOO_LONG));
			    }
				else
				{
                    CodeGenState parent = (CodeGenState) getparentWizardState();
                    // package already exists...
                    if (parent.isPackageNameInUse(m_targetSchemaName, m_targetPackageName))
                    {
				        validations.add(new StateValidation(DataStateError.CG_PACKAGE_NAME_EXISTS));
                    }				
    			}
			}
		}
        
        // mark my internal state as "validated" if validations were successful
        if (!ValidationUtil.validationsContainsErrors(validations))
        {
        	setState(StepStateType.VALIDATED);
        }
        else
        {
        	setState(StepStateType.DIRTY);
        }
	}

    /**
     * Check a database object name for characters that are not allowed.
     * @param strValue the name to check
     * @return true if the name is acceptable
     */
    public boolean isValidDbNameName(String strValue)
    {
	    //not an exhaustive list of characters that will break a db name...
	    if (DM4JStringUtils.isDoubleQuotedString(strValue))
	    {
            if (!Character.isLetter(strValue.charAt(1)))
            {
                return false;
            }
	    }
	    else
	    {
			if (-1 != strValue.indexOf("'"))
			{
                return false;			    
			}
			else if (-1 != strValue.indexOf("\""))
			{
			    return false;
			}
			else if (-1 != strValue.indexOf("-"))
			{
			    return false;
			}
			else if (-1 != strValue.indexOf("\\"))
			{
                return false;			    
			}
			else if (-1 != strValue.indexOf("/"))
			{
                return false;			    
			}	        
	    }
        return true;
    }    
	
	/**
	 * @return Returns the target package name.
	 */
	public String getTargetPackageName() 
	{
		return m_targetPackageName;
	}
	/**
	 * @param targetPackageName The target package name to set.
	 */
	public void setTargetPackageName(String targetPackageName) 
	{
	    // An empty or null new value, or no previous value, always marks the step DIRTY.
	    if (null == targetPackageName || null == m_targetPackageName || 0 == targetPackageName.length())
	    {
	        setState(StepStateType.DIRTY);
	    }
	    else if (0 != targetPackageName.compareTo(m_targetPackageName))
	    {
            setState(StepStateType.DIRTY);
	    }
	    
	    // An identical non-empty value returns early, leaving the stored name and the case
	    // unchanged.
	    if (null != targetPackageName && 0 != targetPackageName.length() &&
	        null != m_targetPackageName && targetPackageName.equals(m_targetPackageName))
	    {
	        // nothing "really" changed...
	        return;
	    }
	    
	    //  Check if it's a double quoted string...
	    if (!DM4JStringUtils.isDoubleQuotedString(targetPackageName))
	    {
		  //	make it uppercase by default...
		  m_targetPackageName = targetPackageName.toUpperCase();
		}
		else
		{
		 	m_targetPackageName = targetPackageName;
		}
	}

	public void setPackageComment(String comments) 
	{
        // Two nulls count as no change; any other null-versus-value pair marks the step DIRTY.
        if (null == comments && null == m_packageComment)
	    {
	        return;
	    }

	    if (null == comments || null == m_packageComment)
	    {
	        setState(StepStateType.DIRTY);
	    }
		else if (0 != comments.compareTo(m_packageComment))
	    {
            setState(StepStateType.DIRTY);
	    }

	    m_packageComment = comments;
	}

	public String getPackageComment() 
	{
		return m_packageComment;
	}

	/**
	 * @return Returns the targetSchemaName.
	 */
	public String getTargetSchemaName() 
	{
		return m_targetSchemaName;
	}
	/**
	 * @param targetSchemaName The targetSchemaName to set.
	 */
	public void setTargetSchemaName(String targetSchemaName) 
	{
	    //  Check if it's a double quoted string...
	    if (!DM4JStringUtils.isDoubleQuotedString(targetSchemaName))
	    {
		  //	make it uppercase by default...
		  m_targetSchemaName = targetSchemaName.toUpperCase();
		}
		else
		{
		 	m_targetSchemaName = targetSchemaName;
		}	
	}
	
    public void run()
    {
    }

    /**
     * Rows without real-time support have their real-time types removed by procedure name; this
     * always returns true.
     */
    public boolean postValidate(Vector validations)
    {
        for (int i = 0; i < m_sorter.getRowCount(); ++i)
        {
            if (!m_sorter.isRealTimeSupport(i))
            {
                String strName = m_sorter.getProcedureName(i);
                m_sorter.removeRealTimeSupportTypes(strName);
            }
        }            
        
        return true;
    }

    public Vector getProcedures()
    {
	    return m_sorter.getProcedureNames();
    }

    public Vector getSelectedData()
    {
        return m_sorter.getSelectedData();
    }
    public void setDropExistingObjects(boolean bDropExistingObjects)
    {
        m_bDropExistingObjects = bDropExistingObjects;
    }
    public boolean isDropExistingObjects()
    {
        return m_bDropExistingObjects;
    }
    
    public void setSupportWorkflowAPI(boolean bSupportWorkflowAPI)
    {
        m_bSupportWorkflowAPI = bSupportWorkflowAPI;
    }
    public boolean isSupportWorkflowAPI()
    {
        return m_bSupportWorkflowAPI;
    }
    public void setDefiner(boolean bDefiner)
    {
        m_bDefiner = bDefiner;
    }
    public boolean isDefiner()
    {
        return m_bDefiner;
    }

    public String getRecordTypeName(String strProcedureName)
    {
        return m_sorter.getRecordTypeName(strProcedureName);
    }
    
    public String getTableTypeName(String strProcedureName)
    {
        return m_sorter.getTableTypeName(strProcedureName);
    }
}
