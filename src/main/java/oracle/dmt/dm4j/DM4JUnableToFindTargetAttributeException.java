package oracle.dmt.dm4j;

/*
 * 
 * This exception will be thrown if Oracle Data Miner tries to generate code for a
 * supervised model but the specified target column is not specified as a 
 * case column.   
 */
public class DM4JUnableToFindTargetAttributeException  extends Exception
{
  private String _detailText = null;
  
  //---------------------------------------------------------------------------
  /**
   *  
   *  Called if Oracle Data Miner tries to generate code for a
   * supervised model but the specified target column is not specified as a 
   * case column.   
   *
   * @param message the detail text 
   *
   */
  
  public DM4JUnableToFindTargetAttributeException(String message) 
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
