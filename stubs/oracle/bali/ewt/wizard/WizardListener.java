// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.WizardListener: hears a wizard change page,
// finish, cancel or apply.
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardListener extends EventListener {
  void wizardApplyState(WizardEvent e);

  void wizardCanceled(WizardEvent e);

  void wizardFinished(WizardEvent e);

  void wizardSelectionChanged(WizardEvent e);
}
