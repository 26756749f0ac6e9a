/*
 * Wizard director contract: construct objects, clear them, then report construction results.
 */
package oracle.dmt.dm4j.wizard.director;

public interface DM4JDirectorInterface
{
    public void construct() throws Exception;
    public void clear() throws Exception;
    public String getConstructResults() throws Exception;
}
