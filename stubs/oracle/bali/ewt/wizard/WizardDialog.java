// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.WizardDialog: a modal dialog that runs a
// wizard with Help, Back, Next, Finish and Cancel buttons. runDialog starts on the first shown page
// (after the welcome page when that is marked to be skipped) and returns true when the wizard
// finished, false when it was cancelled.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.util.WindowUtils;
import oracle.bali.share.nls.StringUtils;

public class WizardDialog extends JDialog {
  private BaseWizard _wizard;
  private final JButton _help, _back, _next, _finish, _cancel;
  private WelcomeWizardPage _welcome;
  private boolean _finishPageIncluded;
  private final Runnable _update = this::_updateButtons;

  public WizardDialog() { this(null, null, true); }

  public WizardDialog(BaseWizard wizard, Frame parent) { this(wizard, parent, true); }

  public WizardDialog(BaseWizard wizard, Frame parent, boolean modal) {
    super(parent, modal);
    ResourceBundle rb = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle");
    _help = _button(rb.getString("HELP"));
    _back = _button(rb.getString("WIZARD.BACK"));
    _next = _button(rb.getString("WIZARD.NEXT"));
    _finish = _button(rb.getString("WIZARD.FINISH"));
    _cancel = _button(rb.getString("CANCEL"));
    DialogButtonBar bar = new DialogButtonBar();
    bar.add(_help, DialogButtonBar.CONSTRAINT_HELP);
    bar.add(_back);
    bar.add(_next);
    bar.add(_finish);
    bar.add(_cancel);
    _help.addActionListener(e -> _help());
    _back.addActionListener(e -> { if (_wizard != null) _wizard.doBack(); });
    _next.addActionListener(e -> { if (_wizard != null) _wizard.doNext(); });
    _finish.addActionListener(e -> _finish());
    _cancel.addActionListener(e -> _cancel());
    JPanel south = new JPanel(new BorderLayout(0, 8));
    south.add(new JSeparator(), BorderLayout.NORTH);
    south.add(bar, BorderLayout.CENTER);
    JComponent cp = (JComponent) getContentPane();
    cp.setLayout(new BorderLayout(0, 8));
    cp.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    cp.add(south, BorderLayout.SOUTH);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { _cancel(); }
    });
    getRootPane().registerKeyboardAction(e -> _cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(e -> _help(), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
    setWizard(wizard);
  }

  private static JButton _button(String label) {
    JButton b = new JButton(StringUtils.stripMnemonic(label));
    b.setMnemonic(StringUtils.getMnemonicKeyCode(label));
    return b;
  }

  public void setWizard(BaseWizard wizard) {
    if (_wizard != null) {
      getContentPane().remove(_wizard);
      _wizard.removeChangeListener(_update);
    }
    _wizard = wizard;
    if (wizard != null) {
      getContentPane().add(wizard, BorderLayout.CENTER);
      wizard.addChangeListener(_update);
    }
    _updateButtons();
  }

  public BaseWizard getWizard() { return _wizard; }

  public void setWizardTitle(String title) { setTitle(title); }

  public String getWizardTitle() { return getTitle(); }

  public void setFinishPageIncluded(boolean b) { _finishPageIncluded = b; }

  public boolean isFinishPageIncluded() { return _finishPageIncluded; }

  public void setWelcomeWizardPage(WelcomeWizardPage page) { _welcome = page; }

  public WelcomeWizardPage getWelcomeWizardPage() { return _welcome; }

  /** Shows the wizard and waits; true when it finished, false when it was cancelled. */
  public boolean runDialog() {
    if (_wizard == null) return false;
    int start = 0;
    if (_welcome != null && _welcome.isSkipNextTime()) {
      for (int i = 0; i < _wizard.getPageCount(); i++) {
        if (_wizard.getPageAt(i) == _welcome) start = i + 1;
      }
    }
    _wizard.start(start);
    pack();
    WindowUtils.centerWindow(this, getOwner());
    setVisible(true);
    return _wizard.isFinished() && !_wizard.isCancelled();
  }

  private void _finish() {
    if (_wizard != null && _wizard.doFinish()) _close();
  }

  private void _cancel() {
    if (_wizard != null) _wizard.doCancel();
    _close();
  }

  private void _close() {
    setVisible(false);
    dispose();
  }

  private void _help() {
    WizardPage p = _wizard == null ? null : _wizard.getSelectedPage();
    try {
      HelpUtils.showHelp(p != null ? p.getContent() : getContentPane());
    } catch (HelpUnavailableException e) {
      JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle").getString("NO_HELP"));
    }
  }

  private void _updateButtons() {
    if (_wizard == null) return;
    if ((_wizard.isCancelled() || _wizard.isFinished()) && isVisible()) _close();
    _back.setEnabled(_wizard.canGoBack());
    _next.setEnabled(_wizard.canGoNext());
    _finish.setEnabled(_wizard.canFinish());
    getRootPane().setDefaultButton(_wizard.canGoNext() ? _next : _finish);
  }
}
