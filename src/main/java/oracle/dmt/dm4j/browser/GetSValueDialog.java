package oracle.dmt.dm4j.browser;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JSimpleDialog;

/**
 * <p>Title: GetSValueDialog</p>
 * The GetSValueDialog class is the JDialog wrapper for the GetSValuePanel
 * panel.
 * <p>
 * The dialog does not disappear until the panel's validation succeeds, after
 * which point the overridden method of the parent DM4JSimpleDialog will be
 * called.
 */
public class GetSValueDialog extends DM4JSimpleDialog {

/**
 * The constructor just instantiates the parent DM4JSimpleDialog, passing in the
 * parent dialog, existing contents panel, dialog title, and help topic, and
 * centers the window.
 *
 * @param parent The parent dialog.
 * @param contents The GetSValuePanel that contains the password field.
 * @param title The title of the dialog.
 * @param helpTopic The help topic of the dialog.
 */
public GetSValueDialog(JDialog parent, JPanel contents, String title, String helpTopic) {
  super(parent, contents, title, helpTopic);
  setSize(250, 150);
  WindowUtils.centerWindow(this);
}

/**
 * The overridden okActionPerformed() method closes the dialog only if the
 * panel's validation succeeds.
 *
 * @param evt
 */
protected void okActionPerformed(ActionEvent evt) {

  // The cast assumes the contents panel is a GetSValuePanel; OK is ignored until validation
  // passes.
  if(!((GetSValuePanel)this.getDialogPanel()).doValidation())
    return;


  super.okActionPerformed(evt);
}

/**
 * The overridden cancelActionPerformed() method delegates to the parent class.
 *
 * @param evt
 */
protected void cancelActionPerformed(ActionEvent evt) {

  // Cancel performs no validation, so an empty password can be dismissed.
  super.cancelActionPerformed(evt);

}

}
