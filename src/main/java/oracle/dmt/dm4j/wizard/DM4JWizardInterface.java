package oracle.dmt.dm4j.wizard;

/**
 * An interface to be used by WizardState wrappers. Any wrappers of WizardStates should
 * implement the doAbortCancel() function.
 */
public interface DM4JWizardInterface {

  /**
   * When some error occurs during the wizard, we "abort and cancel". This function
   * should handle any GUI interaction with user - i.e. displaying error message.
   *
   * The State itself should handle any non-GUI related clean-up. The WizardInterface
   * should handle only Wizard cancel and GUI interaction.
   *
   * doCancel() of the calling wizard should be called after this function.
   */
  public void doAbortCancel(Exception theException) throws Exception;
  
}
