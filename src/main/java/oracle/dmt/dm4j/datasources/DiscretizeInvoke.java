/*
 * Callback contract for rebuilding data; implementations may throw any exception.
 */
package oracle.dmt.dm4j.datasources;

public interface DiscretizeInvoke {
   public void callCreateData() throws Exception;

}
