// Stand-in for the IDE host's oracle.ide.dialogs.WizardLauncher: runs a modal dialog or wizard and
// returns the user's answer (true for OK or Finish).
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.wizard.WizardDialog;

public class WizardLauncher
{
  public static boolean runDialog(JEWTDialog dialog)
  {
    if (dialog == null)
      return false;
    try
    {
      return dialog.runDialog();
    }
    finally
    {
      dialog.dispose();
    }
  }

  public static boolean runDialog(WizardDialog dialog)
  {
    return dialog != null && dialog.runDialog();
  }
}
