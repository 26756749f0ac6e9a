// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.BaseWizard: a component that shows one page
// of an ordered list at a time. Next and finish first run the current page's validate listeners;
// pages that are hidden or disabled are skipped. Wizard listeners hear each page change (before the
// page shows), finish and cancel.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

public class BaseWizard extends JPanel {
  private final List<WizardPage> _pages = new ArrayList<>();
  private int _selected = -1;
  private boolean _mustFinish;
  private final CopyOnWriteArrayList<WizardListener> _listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<Runnable> _changeListeners = new CopyOnWriteArrayList<>();

  public BaseWizard() {
    super(new BorderLayout());
  }

  public void addPage(WizardPage page) {
    if (page == null) return;
    _pages.add(page);
    page.setWizard(this);
    pagesChanged();
  }

  public void removePage(WizardPage page) {
    int i = _pages.indexOf(page);
    if (i < 0) return;
    _pages.remove(i);
    page.setWizard(null);
    if (i < _selected || (i == _selected && _selected >= _pages.size())) _selected--;
    if (i == _selected) _show();
    pagesChanged();
  }

  public int getPageCount() { return _pages.size(); }

  public WizardPage getPageAt(int i) { return _pages.get(i); }

  public int getSelectedIndex() { return _selected; }

  public int getCurrentPageIndex() { return _selected; }

  /** Brings the dialog's buttons up to date with the pages. */
  public void enableButtons() { pagesChanged(); }

  public WizardPage getSelectedPage() { return _selected >= 0 && _selected < _pages.size() ? _pages.get(_selected) : null; }

  /** Shows the page at index, telling the listeners first. */
  public void setSelectedIndex(int index) {
    if (index < 0 || index >= _pages.size() || index == _selected) return;
    _selected = index;
    _fire(WizardEvent.WIZARD_SELECTION_CHANGED, _pages.get(index));
    _show();
    pagesChanged();
  }

  /** Shows the page, telling the listeners first. */
  public void selectPage(WizardPage page) { setSelectedIndex(_pages.indexOf(page)); }

  /** Shows the page; with validate, only when the page shown now passes its validation. */
  public void selectPage(WizardPage page, boolean validate) {
    WizardPage current = getSelectedPage();
    if (validate && current != null && !current.validatePage(this)) return;
    selectPage(page);
  }

  private void _show() {
    removeAll();
    WizardPage p = getSelectedPage();
    if (p != null) add(p.getContent(), BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  /** Large enough for the largest page. */
  public java.awt.Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    java.awt.Dimension d = new java.awt.Dimension(0, 0);
    for (WizardPage p : _pages) {
      java.awt.Dimension pd = p.getContent().getPreferredSize();
      d.width = Math.max(d.width, pd.width);
      d.height = Math.max(d.height, pd.height);
    }
    return d;
  }

  private static boolean _shown(WizardPage p) { return p.isVisible() && p.isEnabled(); }

  /** The index of the next shown page after index, or -1. */
  public int getNextIndex(int index) {
    for (int i = index + 1; i < _pages.size(); i++) if (_shown(_pages.get(i))) return i;
    return -1;
  }

  public int getPreviousIndex(int index) {
    for (int i = Math.min(index, _pages.size()) - 1; i >= 0; i--) if (_shown(_pages.get(i))) return i;
    return -1;
  }

  public boolean canGoBack() { return getPreviousIndex(_selected) >= 0; }

  public boolean canGoNext() { return getNextIndex(_selected) >= 0; }

  public boolean canFinish() { return !_mustFinish || !canGoNext(); }

  /** Starts the wizard on the first shown page at or after index. */
  public void start(int index) {
    _selected = -1;
    int i = index;
    if (i < 0 || i >= _pages.size() || !_shown(_pages.get(i))) i = getNextIndex(index);
    if (i < 0) i = getNextIndex(-1);
    if (i >= 0) setSelectedIndex(i);
  }

  /**
   * Validates the page shown and moves to the next shown page, found after the validation, which
   * may show or hide pages; false when it stays.
   */
  public boolean doNext() {
    WizardPage p = getSelectedPage();
    if (!canGoNext() || (p != null && !p.validatePage(this))) return false;
    setSelectedIndex(getNextIndex(_selected));
    return true;
  }

  public boolean doBack() {
    int prev = getPreviousIndex(_selected);
    if (prev < 0) return false;
    setSelectedIndex(prev);
    return true;
  }

  /** Validates the page shown and tells the listeners the wizard finished; false when it stays. */
  public boolean doFinish() {
    WizardPage p = getSelectedPage();
    if (!canFinish() || (p != null && !p.validatePage(this))) return false;
    _fire(WizardEvent.WIZARD_FINISHED, p);
    for (Runnable r : _changeListeners) r.run();
    _finished = true;
    pagesChanged();
    return true;
  }

  private boolean _finished, _cancelled;

  public boolean isFinished() { return _finished; }

  public boolean isCancelled() { return _cancelled; }

  /** Tells the listeners the wizard was cancelled. */
  public void doCancel() {
    if (_cancelled) return;
    _cancelled = true;
    _fire(WizardEvent.WIZARD_CANCELED, getSelectedPage());
    pagesChanged();
  }

  public void doApply() { _fire(WizardEvent.WIZARD_APPLY_STATE, getSelectedPage()); }

  public void setMustFinish(boolean b) { _mustFinish = b; pagesChanged(); }

  public boolean getMustFinish() { return _mustFinish; }

  public void addWizardListener(WizardListener l) { if (l != null) _listeners.addIfAbsent(l); }

  public void removeWizardListener(WizardListener l) { _listeners.remove(l); }

  private void _fire(int id, WizardPage page) {
    WizardEvent e = new WizardEvent(this, id, page);
    for (WizardListener l : _listeners) {
      switch (id) {
        case WizardEvent.WIZARD_SELECTION_CHANGED: l.wizardSelectionChanged(e); break;
        case WizardEvent.WIZARD_FINISHED: l.wizardFinished(e); break;
        case WizardEvent.WIZARD_CANCELED: l.wizardCanceled(e); break;
        default: l.wizardApplyState(e);
      }
    }
  }

  /** Called when pages, their visibility or the wizard's state change (the dialog updates its buttons). */
  protected void pagesChanged() {
    for (Runnable r : _changeListeners) r.run();
  }

  void addChangeListener(Runnable r) { _changeListeners.addIfAbsent(r); }

  void removeChangeListener(Runnable r) { _changeListeners.remove(r); }
}
