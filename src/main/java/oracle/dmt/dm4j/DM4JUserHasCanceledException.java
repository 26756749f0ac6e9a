package oracle.dmt.dm4j;

/*
 * This exception signals that the user has canceled the operation.
 */
public class DM4JUserHasCanceledException extends Exception
{
  private String _detailText = null;
  
  //---------------------------------------------------------------------------
  /**
   * Constructor for the user canceled exception 
   *
   * @param message the detail text
   *
   */
  
  public DM4JUserHasCanceledException(String message) 
  { 
    super(message);
    // The detail text is kept apart from the superclass message, so getDetailText returns exactly
    // the string passed in, null included.
    _detailText = message;
  }
  
  //---------------------------------------------------------------------------
  /**
   * return the detail text that must be displayed to user
   *
   * @return the detail text
   */
  
  public String getDetailText()
  {
    return _detailText;
  }
  
}
