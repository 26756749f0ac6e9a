// Stand-in for the IDE host's oracle.ide.panels.WizardCallbacks: lets a wizard page enable the
// wizard's Back, Next and Finish buttons.
package oracle.ide.panels;

public interface WizardCallbacks
{
  void wizardEnableButtons(boolean back, boolean next, boolean finish);
}
