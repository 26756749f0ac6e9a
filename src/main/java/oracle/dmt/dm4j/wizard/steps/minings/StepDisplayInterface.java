/*
 * Adds clear and resynch to the base step display contract.
 */
package oracle.dmt.dm4j.wizard.steps.minings;

public interface StepDisplayInterface extends oracle.dmt.dm4j.wizard.steps.StepDisplayInterface
{
  public void clear() throws Exception;

  public void resynch() throws Exception;
}
