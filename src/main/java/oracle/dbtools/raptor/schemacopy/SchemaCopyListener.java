/*
 * Handles the schema copy dialog's button events. It reads both connections from the shared
 * CopyPanel and rejects a missing source, a missing destination or two connections with the same
 * name. For an "apply" command it runs the copy under a progress dialog through ExportRun.
 * ExportRun creates a CopyAPI with the two connections and the panel's mode, and closes the dialog
 * afterward unless the copy was canceled. The outer _cancel flag links doCancel and doWork.
 */
package oracle.dbtools.raptor.schemacopy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.MessageDialog;

public class SchemaCopyListener implements ActionListener {
	Connection _fromConn;
	Connection _toConn;
	String toName = null;
	String fromName = null;
	/**
	 * Set by ExportRun.doCancel and never reset; launch creates a new listener for each dialog, so
	 * the flag starts false on every run.
	 */
	boolean _cancel = false;

	public void actionPerformed(ActionEvent e) {
		CopyPanel panel = CopyPanel.getInstance();
		_fromConn = panel.getFromConn();
		fromName = Connections.getInstance().getConnectionName(_fromConn);
		_toConn = panel.getToConn();
		toName = Connections.getInstance().getConnectionName(_toConn);
		// Checks run in order and only the first failure is reported; if all pass and the command
		// is not "apply", nothing happens.
		if (_fromConn == null) {
			MessageDialog.error(panel, CopyPanelArb.getString(CopyPanelArb.SOURCE_ERROR_MESS),
					CopyPanelArb.getString(CopyPanelArb.SOURCE_ERROR_TITLE), "f1_noConnectionFound_html");
		} else if (_toConn == null) {
			MessageDialog.error(panel, CopyPanelArb.getString(CopyPanelArb.DEST_ERROR_MESS),
					CopyPanelArb.getString(CopyPanelArb.DEST_ERROR_TITLE), "f1_noConnectionFound_html");
		} else if (toName.equals(fromName)) {
			MessageDialog.error(panel, CopyPanelArb.getString(CopyPanelArb.SAME_CONN),
					CopyPanelArb.getString(CopyPanelArb.DEST_ERROR_TITLE), "f1_noConnectionFound_html");
		} else if (e.getActionCommand().equals("apply")) {
			// to display progress dialogs
			ExportRun run = new ExportRun();
			run.set_e(e);
			run.setTitle(CopyPanelArb.getString(CopyPanelArb.PROGRESS_TITLE));
			run.setMessage(CopyPanelArb.getString(CopyPanelArb.PROGRESS_MESSAGE));
			try {
				run.start(true);
			} catch (ProgressException e1) {
				// The warning uses the exception's top stack frame as its message and logs the
				// full exception with it.
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
			}
		}
	}

	class ExportRun extends ProgressRunnable {
		private ActionEvent _e;
		CopyAPI copyApi = null;

		public void set_e(ActionEvent e) {
			_e = e;
		}

		@Override
		protected Object doWork() throws Exception {
			// The mode is read from the panel when the work runs, not when the button was pressed.
			copyApi = new CopyAPI(_fromConn, _toConn, CopyPanel.getInstance().getAction());
			copyApi.doCopy();
			// close the dialog unless the copy was canceled
			if (_e.getSource() instanceof JEWTDialog && !_cancel) {
				((JEWTDialog) _e.getSource()).closeDialog(true);
			}
			return true;
		}

		@Override
		protected void doCancel() {
			// Asks the running copy to stop, and marks the listener so doWork leaves the dialog
			// open.
			copyApi.cancel();
			_cancel = true;
		}
	}
}
