package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.io.File;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

/**
 * Models state necessary to describe "CodeGenTargetFileStep"
 *
 */
public class CodeGenTargetFileState extends WizardStepState 
{
	private String m_directory;
	private String m_fileName;
	
	public static final String EXT = "sql"; 
	private static final String DOT = ".";
	public static final String DIR_SEPARATOR = "/";	

	/**
	 * Constructor for CodeGenTargetFileState
	 * @param parentState
	 * @param name
	 * @param stepType
	 */
    public CodeGenTargetFileState(WizardState parentState, String name, StepType stepType) 
    {
        super(parentState, name, stepType);
    }

	/**
	 * Load default value for the work directory of the user and pick a
	 * file name, derived from the target package name, that does not exist yet.
	 */
	public void load()
	{
		// The user's stored working directory takes precedence; the JVM's current directory is
		// used only when it is null or empty, and "" if even that property is missing.
		m_directory = UserPreferences.getInstance().getWorkingDirectory();
		if (null == m_directory || 0 == m_directory.length())
		{
			m_directory = System.getProperty("user.dir", "");
		}
		
		// The default file name is derived from the package name held by the SETTING_STEP_2 step,
		// so that step must be set before this one loads.
		CodeGenTargetState parent = (CodeGenTargetState) getparentWizardState().getStep(StepType.SETTING_STEP_2);
		String strPrefix = parent.getTargetPackageName();
		
		// if the default package name is a double quoted name, we need to trim the quotes...
		if (DM4JStringUtils.isDoubleQuotedString(strPrefix))
		{
			// Quotes are stripped because they cannot appear in the file name, e.g. "MyPkg"
			// becomes MyPkg.
			strPrefix = DM4JStringUtils.trimDoubleQuotes(strPrefix);
		}
		
		m_fileName = strPrefix;
		int i = 0;
        // Candidate paths use the platform separator, while getFullFileName later normalises
        // backslashes to "/".
        String filePathName = m_directory + System.getProperty("file.separator");
        String strName = new String(filePathName + m_fileName + DOT + EXT);
        File f = new File(strName);
        
        // Numeric suffixes are tried until no file with that name exists: with PKG.sql and
        // PKG1.sql present, PKG2.sql is chosen.
        while (f.exists())
        {
        	i++;
       		m_fileName = strPrefix + i;
        	strName = new String(filePathName + m_fileName + DOT + EXT);
            f = new File(strName);
        }
        
        // The stored name carries the extension, so setFilename callers must pass a name that
        // already includes it.
        m_fileName = m_fileName + DOT + EXT;
	}

	/**
	 * Refresh the data
	 */
	public void refresh() throws Exception
	{
		load();
	}

	/**
	 * Validate data in the state.
	 * @throws Exception
	 */
    public void validate(Vector validations) throws Exception
    {
		// required directory specification	
		File f = new File(m_directory);
		// Only existence is checked; a path that names a regular file also passes.
		if (!f.exists())
		{
			validations.add(new StateValidation(DataStateError.CG_DIRECTORY_DOES_NOT_EXIST));
		}			
        
        // required file name specification
        if (null == m_fileName || 0 == m_fileName.length())
        {
			validations.add(new StateValidation(DataStateError.CG_FILE_NAME_MISSING));        
        }
                
        // mark my internal state as "validated" if validations were successful
        if (!ValidationUtil.validationsContainsErrors(validations))
        {
        	// The state is only promoted here, never set back to DIRTY, so an earlier VALIDATED
        	// state survives a failed validation.
        	setState(StepStateType.VALIDATED);
        }        
    }

	/**
	 * @return Returns the directory.
	 */
	public String getDirectory() 
	{
		return m_directory;
	}
	/**
	 * @param directory The directory to set.
	 */
	public void setDirectory(String directory) 
	{
		m_directory = directory;
	}
	/**
	 * @param filename The m_fileName to set.
	 */
	public void setFilename(String filename) 
	{
		m_fileName = filename;
	}
	/**
	 * @return Returns the filename.
	 */
	public String getFilename() 
	{
		return m_fileName;
	}
	
	/**
	 * Return the full file name with every "\" replaced by "/".
	 * @return the directory joined with the file name
	 */
	public String getFullFileName()
	{
		// e.g. C:\work plus PKG.sql gives C:/work/PKG.sql on Windows.
		String strFullName = m_directory + System.getProperty("file.separator") + m_fileName;
		strFullName = DM4JStringUtils.getReplacedString(strFullName, "\\", "/");
		return strFullName;
	}
}
