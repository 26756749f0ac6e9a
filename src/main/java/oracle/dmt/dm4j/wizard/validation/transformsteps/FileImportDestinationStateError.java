/*
 * Error constants for the destination columns of a file import, covering column name, type, size
 * and count. They are held as four fixed instances since the constructor is private, and toString
 * returns each one's text, identical to its field name.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class FileImportDestinationStateError extends StateErrorType {
   /**
    * Assigned once by the constructor and returned by toString.
    */
   private final String name;
   public static final FileImportDestinationStateError FILEIMPORT_INVALID_COLUMN_NAME = new FileImportDestinationStateError("FILEIMPORT_INVALID_COLUMN_NAME");
   public static final FileImportDestinationStateError FILEIMPORT_INVALID_COLUMN_TYPE = new FileImportDestinationStateError("FILEIMPORT_INVALID_COLUMN_TYPE");
   public static final FileImportDestinationStateError FILEIMPORT_INVALID_COLUMN_SIZE = new FileImportDestinationStateError("FILEIMPORT_INVALID_COLUMN_SIZE");
   public static final FileImportDestinationStateError FILEIMPORT_INVALID_COLUMN_COUNT = new FileImportDestinationStateError("FILEIMPORT_INVALID_COLUMN_COUNT");
	
	private FileImportDestinationStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}
