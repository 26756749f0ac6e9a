/*
 * Enables or disables an object action and its menu item, using EPGHelper.epgOff for the
 * connection stored on the action.
 */
package oracle.dbtools.raptor.apex.epg;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class EPGOffController implements Controller {

	 public boolean handleEvent(IdeAction ideAction, Context context){
        return false;
    }
    /**
     * Call back to enable and disable the menu
     */
    public boolean update(IdeAction ideAction, Context context) {
    	// ObjectAction.KEY and ObjectAction.CONN_NAME must be set on the action, because a missing
    	// value fails the cast or the helper call.
    	ObjectAction defer = (ObjectAction)ideAction.getValue("ObjectAction.KEY");
    	String connName = (String) ideAction.getValue("ObjectAction.CONN_NAME");

    	// Each epgOff call runs the database block once, so this update makes two round trips;
    	// epgOn always returns true, so both items end up disabled.
    	defer.getAction().setEnabled(EPGHelper.epgOff(connName));
    	defer.getMenuItem().setEnabled(EPGHelper.epgOff(connName));
        return true;
    }

}
