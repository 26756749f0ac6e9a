// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.WizardEvent: a wizard event about a page; a
// validation event can be cancelled.
package oracle.bali.ewt.wizard;

import java.util.EventObject;

import oracle.bali.ewt.event.Cancelable;

public class WizardEvent extends EventObject implements Cancelable {
  public static final int WIZARD_VALIDATE_PAGE = 3001;
  public static final int WIZARD_SELECTION_CHANGED = 3002;
  public static final int WIZARD_FINISHED = 3003;
  public static final int WIZARD_CANCELED = 3004;
  public static final int WIZARD_APPLY_STATE = 3005;

  private final int _id;
  private final WizardPage _page;
  private boolean _cancelled;

  public WizardEvent(BaseWizard source, int id, WizardPage page) {
    super(source);
    _id = id;
    _page = page;
  }

  public int getID() { return _id; }

  public WizardPage getPage() { return _page; }

  public BaseWizard getWizard() { return (BaseWizard) getSource(); }

  public void cancel() { _cancelled = true; }

  public boolean isCancelled() { return _cancelled; }
}
