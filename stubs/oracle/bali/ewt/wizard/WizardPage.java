// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.WizardPage: one page of a wizard: its
// content component, a label, and whether it is shown (a hidden or disabled page is skipped).
// Validate listeners check the page before the wizard leaves it forward.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WizardPage {
  private final JPanel _content = new JPanel(new BorderLayout());
  private String _label;
  private boolean _visible = true, _enabled = true;
  private BaseWizard _wizard;
  private final CopyOnWriteArrayList<WizardValidateListener> _validateListeners = new CopyOnWriteArrayList<>();
  protected final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public WizardPage() {}

  public WizardPage(Component content) {
    if (content != null) _content.add(content, BorderLayout.CENTER);
  }

  /** The component the wizard shows for this page. */
  public JComponent getContent() { return _content; }

  public String getLabel() { return _label; }

  public void setLabel(String label) {
    String old = _label;
    _label = label;
    changeSupport.firePropertyChange("label", old, label);
  }

  public boolean isVisible() { return _visible; }

  public void setVisible(boolean b) {
    boolean old = _visible;
    _visible = b;
    changeSupport.firePropertyChange("visible", old, b);
    if (_wizard != null) _wizard.pagesChanged();
  }

  public boolean isEnabled() { return _enabled; }

  public void setEnabled(boolean b) {
    boolean old = _enabled;
    _enabled = b;
    changeSupport.firePropertyChange("enabled", old, b);
    if (_wizard != null) _wizard.pagesChanged();
  }

  public BaseWizard getWizard() { return _wizard; }

  void setWizard(BaseWizard w) { _wizard = w; }

  public void addWizardValidateListener(WizardValidateListener l) { if (l != null) _validateListeners.addIfAbsent(l); }

  public void removeWizardValidateListener(WizardValidateListener l) { _validateListeners.remove(l); }

  /** Runs the validate listeners; false when one cancelled the event. */
  boolean validatePage(BaseWizard wizard) {
    WizardEvent e = new WizardEvent(wizard, WizardEvent.WIZARD_VALIDATE_PAGE, this);
    for (WizardValidateListener l : _validateListeners) {
      l.wizardValidatePage(e);
      if (e.isCancelled()) return false;
    }
    return true;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) { changeSupport.addPropertyChangeListener(l); }

  public void removePropertyChangeListener(PropertyChangeListener l) { changeSupport.removePropertyChangeListener(l); }

  protected void firePropertyChange(String name, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(name, oldValue, newValue);
  }
}
