/*
 * Error constants for file import settings: the control-M option, the enclosure and the number of
 * rows to scan. The private constructor keeps these three the only instances, and toString returns
 * their texts.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class FileImportSettingsStateError extends StateErrorType {
   private final String name;
   public static final FileImportSettingsStateError FILEIMPORT_INVALID_CONTROL_M = new FileImportSettingsStateError("FILEIMPORT_INVALID_CONTROL_M");
   public static final FileImportSettingsStateError FILEIMPORT_INVALID_ENCLOSURE = new FileImportSettingsStateError("FILEIMPORT_INVALID_ENCLOSURE");
   public static final FileImportSettingsStateError FILEIMPORT_INVALID_ROWS_TO_SCAN = new FileImportSettingsStateError("FILEIMPORT_INVALID_ROWS_TO_SCAN");
	
	private FileImportSettingsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
