/*
 * Holds the settings a wizard step uses to import a delimited text file: field delimiter,
 * enclosure character and whether a header row is present. Each setter stores its value in
 * UserPreferences right away, and load() reads those stored values back as defaults. validate()
 * runs three checks in order: it scans the file's first line for a carriage return, checks the
 * enclosure against the first data row, then checks the rows-to-scan count. A later check runs
 * only when ValidationUtil finds no errors in the list so far. The step ends up VALIDATED or
 * DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FileImportSettingsStateError;

public class FileImportSettingsState extends WizardStepState {

    public FileImportSettingsState(WizardState wizardState, String descriptionKey, StepType stepType) {
        super(wizardState, descriptionKey, stepType);
    }
    
	/**
	 * The vector may already hold entries from the caller. Every check tests the whole vector, so
	 * errors already in it skip the later checks and leave the step DIRTY.
	 */
	public void validate(Vector validations) throws Exception {		
		validateFile(validations);
		
		if(!ValidationUtil.validationsContainsErrors(validations)){
			validateEnclosure(validations);
		}

		if(!ValidationUtil.validationsContainsErrors(validations)){
			validateRowsToScan(validations);
		}		
		
        if(!ValidationUtil.validationsContainsErrors(validations)){
            setState(StepStateType.VALIDATED);
        }else{
            setState(StepStateType.DIRTY);
        }
		
    }
    
	protected void validateEnclosure(Vector validations) throws Exception {
		try {
	        // Settings are read from the step registered as SETTING_STEP, not from this instance.
	        // The file comes from DATA_STEP.
	        OpenFileState      openDataFileState    = (OpenFileState)     getparentWizardState().getStep(StepType.DATA_STEP);            
	        FileImportSettingsState fileImportSettingsState    = (FileImportSettingsState)     getparentWizardState().getStep(StepType.SETTING_STEP);
	        
	        String enclosure = fileImportSettingsState.getEnclosure();
	        
	        // An empty enclosure means values are not enclosed, so no check is made.
	        if (enclosure.length() > 0){	        
				File file = openDataFileState.getFile();
				if(file != null){
		            FileReader    fr   = new FileReader(file);
		            BufferedReader br   = new BufferedReader(fr);
		            
		            // The header row is skipped so that the first data row is the one checked.
		            if (fileImportSettingsState.getHasColumnHeader())
		            	br.readLine();
		            
		            String line = "";
		            
		            line = br.readLine();
		            
		            // Only the first character is compared. With enclosure "\"", the row "\"a\",1"
		            // passes and "a,1" fails. An empty row, or a file with no data row, throws
		            // here and is reported through the catch below.
		            String pos0 = line.substring(0, 1);
		        
		            if (!pos0.equalsIgnoreCase(enclosure)){
		            	validations.add(new StateValidation(FileImportSettingsStateError.FILEIMPORT_INVALID_ENCLOSURE));
		            }
	        	}
	        	
	        }
		} catch (Exception e) {
        	// Any failure, including one when opening the file, is reported as an invalid
        	// enclosure.
        	validations.add(new StateValidation(FileImportSettingsStateError.FILEIMPORT_INVALID_ENCLOSURE));
		}
	}
	
	protected void validateRowsToScan(Vector validations) throws Exception {	
		// This needs load() to have created the advance state first. A count of 0 or less is
		// rejected.
		if (getFileImportAdvanceState().getRowsToScan().intValue() < 1)	{
           	validations.add(new StateValidation(FileImportSettingsStateError.FILEIMPORT_INVALID_ROWS_TO_SCAN));
		}
	}
    
	protected void validateFile(Vector validations) throws Exception {
		try {
	        OpenFileState      openDataFileState    = (OpenFileState)     getparentWizardState().getStep(StepType.DATA_STEP);            
	        FileImportSettingsState fileImportSettingsState    = (FileImportSettingsState)     getparentWizardState().getStep(StepType.SETTING_STEP);
	        
			boolean hasColumnHeader = fileImportSettingsState.getHasColumnHeader();

			File file = openDataFileState.getFile();
			if(file != null){
	        
				String fieldDelimiter = fileImportSettingsState.getFieldDelimiter();
				String enclosure      = fileImportSettingsState.getEnclosure();
					
	            FileReader    fr   = new FileReader(file);
	
	            // scan the first line only, noting whether it ends with a carriage return
                int c = fr.read();
                // The flag is reset only when a file is present. With no file, it keeps its
                // earlier value.
                m_hasControlM = false;
                
                // Reading stops at the first carriage return (which sets the flag), the first line
                // feed, or the end of the file. For example, "a,b\r\n" sets the flag and "a,b\n"
                // does not. Setting c to END_OF_FILE is what ends the loop.
                while (c != END_OF_FILE) {
                    
                    if (c == CONTROL_M){
                        m_hasControlM = true;
                        c = END_OF_FILE;
                        
                    } else if (c == RETURN){
                        c = END_OF_FILE;
                    } else {
                        c = fr.read();
                    }
                    
                }

	        }
		} catch (Exception e) {
        	// Any read failure is reported as a carriage-return error.
        	validations.add(new StateValidation(FileImportSettingsStateError.FILEIMPORT_INVALID_CONTROL_M));
		}
	}

	public void refresh() throws Exception {
	}
	
	/**
	 * Defaults must be loaded before the advance state is built from this step.
	 */
	public void load() throws Exception {
		loadDefaults();

		m_advanceState = new FileImportAdvanceState(this);
	}
	
	/**
	 * Hard-coded defaults are applied first, then overridden by any stored preference. If the
	 * preferences cannot be read, the defaults stay.
	 */
	protected void loadDefaults(){
		m_fieldDelimiter = ",";
		m_enclosure      = "";
		m_hasColumnHeader = true;

		try {
			
			UserPreferences up = UserPreferences.getInstance();
			if (up.isKeyThere(g_field_delimiter))
				m_fieldDelimiter = up.getStringValue(g_field_delimiter);

			if (up.isKeyThere(g_field_enclosure))
				m_enclosure = up.getStringValue(g_field_enclosure);

			if (up.isKeyThere(g_header_record))
				m_hasColumnHeader = up.getBooleanValue(g_header_record);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The field is updated even when storing the preference fails. That failure is only printed.
	 */
	public void setFieldDelimiter(String fieldDelimiter){
		m_fieldDelimiter = fieldDelimiter;
		try {
			UserPreferences.getInstance().setStringValue(g_field_delimiter, m_fieldDelimiter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getFieldDelimiter(){
		return m_fieldDelimiter;
	}

	public void setEnclosure(String enclosure){
		m_enclosure = enclosure;
		try {
			UserPreferences.getInstance().setStringValue(g_field_enclosure, m_enclosure);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getEnclosure() {
		return m_enclosure;
	}

	public void setHasColumnHeader(boolean hasColumnHeader){
		m_hasColumnHeader = hasColumnHeader;
		try {
			UserPreferences.getInstance().setBooleanValue(g_header_record, m_hasColumnHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getHasColumnHeader(){
		return m_hasColumnHeader;
	}

	/**
	 * The result is meaningful only after validateFile has scanned a file.
	 */
	public boolean getHasControlM(){
		return m_hasControlM;
	}

	public void setFileImportAdvanceState (FileImportAdvanceState advanceState){
		m_advanceState = advanceState;
	}
	
	public FileImportAdvanceState getFileImportAdvanceState (){
		return m_advanceState;
	}

	private String m_fieldDelimiter = "";
	private String m_enclosure      = "";
	private boolean m_hasColumnHeader = true;
	private boolean m_hasControlM = false;
	
	FileImportAdvanceState m_advanceState;

	/**
	 * RETURN holds 10, the line-feed code. CONTROL_M holds 13, the carriage-return code.
	 */
	static int END_OF_FILE = -1;
	static int RETURN  = 10;
	static int CONTROL_M = 13;

	/**
	 * The setters and loadDefaults share these preference keys, so a value set here is restored on
	 * the next load.
	 */
	static final String g_field_delimiter = "TRANSFORMFILEIMPORTFIELDDELIMITER";
	static final String g_field_enclosure = "TRANSFORMFILEIMPORTFIELDENCLOSURE";
	static final String g_header_record   = "TRANSFORMFILEIMPORTHEADERRECORD";	
}
