/*
 * A dialog that closes on OK only when its panel's `doValidation` returns true; otherwise it stays
 * open. The panel passed in must be an `EditMappingPanel`, because the OK handler casts to it.
 * Cancel simply uses the parent class's behavior.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JSimpleDialog;

public class EditMappingDialog
      extends DM4JSimpleDialog {
   
  
	public EditMappingDialog(JDialog parent,
                           JPanel panel,
                           String title,
                           String helpTopic) {
    super(parent, panel, title, helpTopic);
    // Fixed size of 400 by 280 pixels, set after the parent class is built.
    setSize(400, 280);
  }
  
  //Ok button event handler - allows panel to do validation
  protected void okActionPerformed(ActionEvent e) {
    if ( !((EditMappingPanel)getDialogPanel()).doValidation() ) {
      return;
    }
    else {
      super.okActionPerformed(e);
    }
  }

  //Cancel button event handler
  protected void cancelActionPerformed(ActionEvent e) { 
    super.cancelActionPerformed(e);
  }
  
}
