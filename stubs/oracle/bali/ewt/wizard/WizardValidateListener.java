// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.WizardValidateListener: checks a page before
// the wizard leaves it forward or finishes; cancelling the event keeps the wizard on the page.
package oracle.bali.ewt.wizard;

import java.util.EventListener;

public interface WizardValidateListener extends EventListener {
  void wizardValidatePage(WizardEvent e);
}
