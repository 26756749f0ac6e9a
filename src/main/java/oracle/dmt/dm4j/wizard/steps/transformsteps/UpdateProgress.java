/*
 * Callback contract for reporting step progress and polling for user cancellation.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

public interface UpdateProgress
{
 public void updateProgress(int index , String category , String description);
 public boolean hasUserCancelled();
}
