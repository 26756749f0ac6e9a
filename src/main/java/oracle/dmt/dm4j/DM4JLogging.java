/*
 * Holds a fixed debug flag and prints log messages to standard output.
 */
package oracle.dmt.dm4j;

public class DM4JLogging {

  public static final boolean DEBUG = false;
  public static final void LogMessage(String sMessage){
    
    System.out.println(sMessage);
    
  }
  
  private DM4JLogging() {
    super();
  }
}
