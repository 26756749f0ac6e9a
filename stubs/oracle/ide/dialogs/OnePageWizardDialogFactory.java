// Stand-in for the IDE host's oracle.ide.dialogs.OnePageWizardDialogFactory: puts one panel in a
// modal dialog (OK, Cancel, Help by default) over the active frame.
package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import oracle.bali.ewt.dialog.JEWTDialog;

public class OnePageWizardDialogFactory
{
  /** OK, Cancel and Help. */
  public static final int DEFAULT_BUTTONS = JEWTDialog.BUTTON_DEFAULT;

  public static JEWTDialog createJEWTDialog(Component content, Component initialFocus, String title)
  {
    return createJEWTDialog(content, initialFocus, title, DEFAULT_BUTTONS);
  }

  public static JEWTDialog createJEWTDialog(Component content, Component initialFocus, String title, int buttonMask)
  {
    return createJEWTDialog(null, content, initialFocus, title, buttonMask);
  }

  public static JEWTDialog createJEWTDialog(Component parent, Component content, Component initialFocus, String title,
                                            int buttonMask)
  {
    JEWTDialog dlg = new JEWTDialog(parent == null ? activeFrame() : JOptionPane.getFrameForComponent(parent), title,
                                    buttonMask);
    dlg.setContent(content);
    if (initialFocus != null)
      dlg.setInitialFocus(initialFocus);
    dlg.pack();
    return dlg;
  }

  /** Shows the panel with OK and Cancel; true when the user chose OK. */
  public static boolean runDialog(JComponent content, String title)
  {
    return runDialog(content, null, title);
  }

  public static boolean runDialog(JComponent content, Component initialFocus, String title)
  {
    JEWTDialog dlg = createJEWTDialog(content, initialFocus, title);
    try
    {
      return dlg.runDialog();
    }
    finally
    {
      dlg.dispose();
    }
  }

  static Frame activeFrame()
  {
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    if (w == null && oracle.ide.Ide.isRunning())
      w = oracle.ide.Ide.getMainWindow();
    return w == null ? null : JOptionPane.getFrameForComponent(w);
  }
}
