// Stand-in for the UI toolkit's oracle.bali.ewt.dialog.JEWTDialog: a modal dialog around one
// content component with a row of standard buttons (OK, Cancel, Help, Apply by bit mask) and custom
// buttons. Each button press goes to the action listeners as an ActionEvent whose command is
// ACTION_OK, ACTION_APPLY or ACTION_CANCEL; a listener may cancel an OK event (it is Cancelable) to
// keep the dialog open. OK then asks the vetoable listeners (property "closed") before closing;
// Cancel and the window's close box close it as cancelled. runDialog returns whether it was not
// cancelled.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.util.WindowUtils;
import oracle.bali.share.nls.StringUtils;

public class JEWTDialog extends JDialog {
  public static final int BUTTON_NONE = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_HELP = 4;
  public static final int BUTTON_APPLY = 8;
  public static final int BUTTON_DEFAULT = BUTTON_OK | BUTTON_CANCEL | BUTTON_HELP;

  public static final String PROPERTY_CLOSED = "closed";
  public static final String ACTION_OK = "ok";
  public static final String ACTION_APPLY = "apply";
  public static final String ACTION_CANCEL = "cancel";

  /** The ActionEvent of a dialog button; cancelling an OK event keeps the dialog open. */
  public static class DialogEvent extends ActionEvent implements Cancelable {
    private boolean _cancelled;

    public DialogEvent(JEWTDialog source, String command) {
      super(source, ACTION_PERFORMED, command);
    }

    public void cancel() { _cancelled = true; }

    public boolean isCancelled() { return _cancelled; }
  }

  private final JPanel _contentHolder = new JPanel(new BorderLayout());
  private final DialogButtonBar _bar = new DialogButtonBar();
  private JButton _ok, _cancel, _help, _apply;
  private Component _content, _initialFocus;
  private DialogHeader _header;
  private boolean _cancelled = true;
  private int _prefW = -1, _prefH = -1;
  private final CopyOnWriteArrayList<ActionListener> _actionListeners = new CopyOnWriteArrayList<>();
  private final VetoableChangeSupport _vetoSupport = new VetoableChangeSupport(this);

  public JEWTDialog(Frame owner) { this(owner, null, BUTTON_DEFAULT); }

  public JEWTDialog(Frame owner, String title) { this(owner, title, BUTTON_DEFAULT); }

  public JEWTDialog(Frame owner, String title, int buttonMask) {
    super(owner, title, true);
    _init(buttonMask);
  }

  public JEWTDialog(Dialog owner) { this(owner, null, BUTTON_DEFAULT); }

  public JEWTDialog(Dialog owner, String title) { this(owner, title, BUTTON_DEFAULT); }

  public JEWTDialog(Dialog owner, String title, int buttonMask) {
    super(owner, title, true);
    _init(buttonMask);
  }

  /** A dialog owned by the window of parent. */
  public static JEWTDialog createDialog(Component parent, String title, int buttonMask) {
    Window w = WindowUtils.getWindow(parent);
    if (w instanceof Dialog) return new JEWTDialog((Dialog) w, title, buttonMask);
    return new JEWTDialog(w instanceof Frame ? (Frame) w : null, title, buttonMask);
  }

  private void _init(int mask) {
    WindowUtils.registerWindow(this);
    setResizable(false);
    ResourceBundle rb = ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle", getLocale());
    if ((mask & BUTTON_OK) != 0) _ok = _button(rb.getString("OK"), ACTION_OK, DialogButtonBar.CONSTRAINT_YES);
    if ((mask & BUTTON_APPLY) != 0) _apply = _button(rb.getString("WIZARD.APPLY"), ACTION_APPLY, DialogButtonBar.CONSTRAINT_APPLY);
    if ((mask & BUTTON_CANCEL) != 0) _cancel = _button(rb.getString("CANCEL"), ACTION_CANCEL, DialogButtonBar.CONSTRAINT_CANCEL);
    if ((mask & BUTTON_HELP) != 0) _help = _button(rb.getString("HELP"), "help", DialogButtonBar.CONSTRAINT_HELP);
    JComponent cp = (JComponent) getContentPane();
    cp.setLayout(new BorderLayout(0, 8));
    cp.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    cp.add(_contentHolder, BorderLayout.CENTER);
    cp.add(_bar, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { dismissDialog(true); }

      public void windowOpened(WindowEvent e) {
        if (_initialFocus != null) _initialFocus.requestFocusInWindow();
      }
    });
    getRootPane().registerKeyboardAction(e -> _pressed(ACTION_CANCEL), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
    getRootPane().registerKeyboardAction(e -> _pressed("help"), KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
    setDefaultButton(BUTTON_OK);
  }

  private JButton _button(String label, String command, String constraint) {
    JButton b = new JButton(StringUtils.stripMnemonic(label));
    b.setMnemonic(StringUtils.getMnemonicKeyCode(label));
    b.addActionListener(e -> _pressed(command));
    _bar.add(b, constraint);
    return b;
  }

  private void _pressed(String command) {
    if ("help".equals(command)) {
      try {
        HelpUtils.showHelp(_content != null ? _content : getContentPane());
      } catch (HelpUnavailableException e) {
        if (_help != null || _content != null) {
          JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("oracle.bali.ewt.resource.JEWTBundle").getString("NO_HELP"));
        }
      }
      return;
    }
    if (ACTION_CANCEL.equals(command) && _cancel == null && getDefaultCloseOperation() == DO_NOTHING_ON_CLOSE) return;
    DialogEvent e = new DialogEvent(this, command);
    for (ActionListener l : _actionListeners) l.actionPerformed(e);
    if (ACTION_OK.equals(command) && !e.isCancelled()) dismissDialog(false);
    else if (ACTION_CANCEL.equals(command)) dismissDialog(true);
  }

  /** Closes the dialog; an OK close (cancelled false) may be vetoed by the vetoable listeners. */
  protected void dismissDialog(boolean cancelled) {
    if (!cancelled) {
      try {
        _vetoSupport.fireVetoableChange(PROPERTY_CLOSED, Boolean.FALSE, Boolean.TRUE);
      } catch (PropertyVetoException e) {
        return;
      }
    }
    _cancelled = cancelled;
    if (isVisible()) setVisible(false);
    firePropertyChange(PROPERTY_CLOSED, Boolean.FALSE, Boolean.TRUE);
  }

  /** Closes the dialog at once, as cancelled or not. */
  public void closeDialog(boolean cancelled) {
    _cancelled = cancelled;
    if (isVisible()) setVisible(false);
    firePropertyChange(PROPERTY_CLOSED, Boolean.FALSE, Boolean.TRUE);
  }

  /** Shows the dialog and waits until it is closed; true unless it was cancelled. */
  public boolean runDialog() {
    pack();
    if (_prefW > 0 && _prefH > 0) setSize(_prefW, _prefH);
    WindowUtils.centerWindow(this, getOwner());
    _cancelled = false;
    setModal(true);
    if (java.awt.EventQueue.isDispatchThread()) {
      setVisible(true);
    } else {
      // shown from the event thread, where a close that comes before the modal loop starts is not lost
      try {
        java.awt.EventQueue.invokeAndWait(() -> setVisible(true));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (java.lang.reflect.InvocationTargetException e) {
        throw new IllegalStateException(e.getCause());
      }
    }
    return !_cancelled;
  }

  public boolean isCancelled() { return _cancelled; }

  public void setContent(Component c) {
    if (_content != null) _contentHolder.remove(_content);
    _content = c;
    if (c != null) _contentHolder.add(c, BorderLayout.CENTER);
    _contentHolder.revalidate();
  }

  public Component getContent() { return _content; }

  public void setDialogHeader(DialogHeader header) {
    if (_header != null) getContentPane().remove(_header);
    _header = header;
    if (header != null) {
      if (header.getHeaderTitle() == null || header.getHeaderTitle().isEmpty()) header.setHeaderTitle(getTitle());
      getContentPane().add(header, BorderLayout.NORTH);
    }
  }

  public DialogHeader getDialogHeader() { return _header; }

  public void setPreferredSize(int w, int h) {
    _prefW = w;
    _prefH = h;
    super.setPreferredSize(w > 0 && h > 0 ? new Dimension(w, h) : null);
  }

  public void setInitialFocus(Component c) { _initialFocus = c; }

  public Component getInitialFocus() { return _initialFocus; }

  public void setOKButtonEnabled(boolean b) { if (_ok != null) _ok.setEnabled(b); }

  public boolean isOKButtonEnabled() { return _ok != null && _ok.isEnabled(); }

  public void setOKButtonText(String label) {
    if (_ok != null) {
      _ok.setText(StringUtils.stripMnemonic(label));
      _ok.setMnemonic(StringUtils.getMnemonicKeyCode(label));
    }
  }

  public void setCancelButtonText(String label) {
    if (_cancel != null) {
      _cancel.setText(StringUtils.stripMnemonic(label));
      _cancel.setMnemonic(StringUtils.getMnemonicKeyCode(label));
    }
  }

  /** Makes the button of the given BUTTON_ mask the default button. */
  public void setDefaultButton(int button) {
    JButton b = button == BUTTON_OK ? _ok : button == BUTTON_CANCEL ? _cancel : button == BUTTON_APPLY ? _apply
              : button == BUTTON_HELP ? _help : null;
    getRootPane().setDefaultButton(b);
  }

  public void addCustomButton(Component c) { _bar.add(c); }

  public void removeCustomButton(Component c) { _bar.remove(c); }

  public void addActionListener(ActionListener l) { if (l != null) _actionListeners.addIfAbsent(l); }

  public void removeActionListener(ActionListener l) { _actionListeners.remove(l); }

  public void addVetoableChangeListener(VetoableChangeListener l) { _vetoSupport.addVetoableChangeListener(l); }

  public void removeVetoableChangeListener(VetoableChangeListener l) { _vetoSupport.removeVetoableChangeListener(l); }

  public void dispose() {
    WindowUtils.unregisterWindow(this);
    super.dispose();
  }
}
