/*
 * Error constants for file import table settings, nine fixed instances created through the private
 * constructor. One constant marks an empty size, five mark an invalid size for VARCHAR2,
 * NVARCHAR2, CHAR, NCHAR and RAW, and three cover number columns: empty precision or scale,
 * invalid precision and invalid scale. toString returns text equal to each field name.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class FileImportTableSettingsStateError extends StateErrorType {
   private final String name;
   public static final FileImportTableSettingsStateError FILEIMPORT_EMPTY_SIZE = new FileImportTableSettingsStateError("FILEIMPORT_EMPTY_SIZE");
   /**
    * Each character or binary type has its own invalid-size constant, so a caller picks the one
    * for the column's type rather than sharing a single size error.
    */
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_VARCHAR2_SIZE = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_VARCHAR2_SIZE");
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_NVARCHAR2_SIZE = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_NVARCHAR2_SIZE");
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_CHAR_SIZE = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_CHAR_SIZE");
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_NCHAR_SIZE = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_NCHAR_SIZE");
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_RAW_SIZE = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_RAW_SIZE");
   public static final FileImportTableSettingsStateError FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE = new FileImportTableSettingsStateError("FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE");
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_PRECISION = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_PRECISION");
   public static final FileImportTableSettingsStateError FILEIMPORT_INVALID_SCALE = new FileImportTableSettingsStateError("FILEIMPORT_INVALID_SCALE");
	
	private FileImportTableSettingsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
