package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JSimpleDialog;

/**
 * Dialog for creating new relationships and editing existing ones
 */
public class EditRelationshipDialog extends DM4JSimpleDialog {
	/**
	 * Constructor
	 * @param owner
	 * @param panel
	 * @param title
	 * @param type
	 */
	public EditRelationshipDialog(JFrame owner, JPanel panel, String title, String type){
		super(owner,panel,title,type);
		// Fixed size, 520 by 500 pixels.
		setSize(520,500);
	}
	
	/**
	 * When validation fails the method returns early, so the dialog stays open with its contents
	 * kept.
	 */
	protected void okActionPerformed(ActionEvent e) {
		boolean ok = ((EditRelationshipPanel)getDialogPanel()).doValidation();
		if (!ok)
			return;
		
		super.okActionPerformed(e);
	}
	
	protected void cancelActionPerformed(ActionEvent e) {
		super.cancelActionPerformed(e);
	 }
}
