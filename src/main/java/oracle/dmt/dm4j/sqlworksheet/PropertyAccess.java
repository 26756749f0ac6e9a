/*
 * String key-value store that HistoryList loads from, writes to and prunes.
 */
package oracle.dmt.dm4j.sqlworksheet;

public interface PropertyAccess 
{

  public String getProperty(String key, String defvalue);

  public Object setProperty(String key, String value);

  public Object removeProperty(String key);  
}
