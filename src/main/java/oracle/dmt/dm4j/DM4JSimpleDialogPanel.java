package oracle.dmt.dm4j;

/**
 * Optional interface for panels shown in DM4JSimpleDialog. When it is implemented, OK closes the
 * dialog only if doValidation returns true.
 */
public interface DM4JSimpleDialogPanel
{
  // This method doValidation returns true
  // if validation was successful, false otherwise
  public boolean doValidation();
}
