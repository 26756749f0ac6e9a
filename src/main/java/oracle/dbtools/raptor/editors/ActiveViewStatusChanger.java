/*
 * Reacts to the IDE switching its active view. It puts the new view's status message on the status
 * bar and, for database editors and the navigator window, records the connection name that is now
 * active.
 */
package oracle.dbtools.raptor.editors;

import java.net.URL;

import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.NavWindow;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

public class ActiveViewStatusChanger implements ActiveViewListener {

	@Override
	public void activeViewChanged(final ActiveViewEvent evt) {
		View view = evt.getNewView();
		if (view instanceof IStatusMessageProvider) {
			Ide.getStatusBar().setText(((IStatusMessageProvider) evt.getNewView()).getStatusMessage());
		}
		
		// The navigator window is also handled here, even though it is not an IDBEditor. An
		// editor's own connection name takes priority over any name found through a URL.
		if (view instanceof IDBEditor || (Object) view instanceof NavWindow){
			String nConnectionName = null;
			if (view instanceof IDBEditor){
		        nConnectionName = ((IDBEditor) view).getConnectionName();
			}
	        Element e = view.getContext().getElement();
			// The name is taken from the element's URL only when the editor gave none. Viewer
			// nodes use their base node's URL, and only URLs recognised as database URLs give a
			// name.
			if (nConnectionName == null && e instanceof Locatable) {
				URL url = null;
				if (e instanceof IViewerNode) {
					IViewerNode n = (IViewerNode) e;
					url = n.getBaseNode().getURL();
				} else {
					url = ((Locatable) e).getURL();
				}
				if (nConnectionName == null){
					if (url != null) {
						if (DBURLFormatHelper.isDBURL(url)) {
							String conn = DBURLFormatHelper.getConnectionName(url);
							if (conn != null) {
								nConnectionName = conn;
							}
						}
					}
				}
			}
	        // This runs even when no name was found, so the active connection name can be set to
	        // null.
	        Connections.setActiveConnectionName(nConnectionName);
	        		
		}
	}
}
