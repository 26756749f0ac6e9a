package oracle.dmt.dm4j;

public class DM4JVersionException extends Exception
{
  private String _detailText = null;
  
  //---------------------------------------------------------------------------
  /**
   * Constructor for the DM4J Version exception 
   *
   * @param message the detail text
   *
   */
  
  public DM4JVersionException(String message) 
  { 
    super(message);
    // The detail text is stored as given, null included, for display to the user.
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
