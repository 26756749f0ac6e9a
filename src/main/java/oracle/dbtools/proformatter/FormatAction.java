/*
 * Menu action that formats through SQLFormatCommand on its own context; any arguments passed in
 * are ignored.
 */
package oracle.dbtools.proformatter;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;

public class FormatAction extends AbstractMenuAction {

	@Override
	public void setArgs(String args) {		
	}
	

	@Override
	public void launch() {
		SQLFormatCommand cmd = new SQLFormatCommand(getContext());
		cmd.doit();
	} 
}
