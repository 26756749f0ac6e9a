package oracle.dmt.dm4j.wizard.steps;

/**
 * This interface is used to define the contract of a Wizard Step dealing with organizing and placing items in the Step Panel.
 */
public interface StepDisplayInterface {

  /**
   * <code>init</code>will be called the very first time the step is initialized
   * @throws Exception
   */
  public void init() throws Exception;
  
  /**
   * <code>reinit</code>will be called every time the step is refreshed.
   * @throws Exception
   */ 
  public void reinit() throws Exception;
}
