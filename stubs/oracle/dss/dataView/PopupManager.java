// Stand-in for the charting library type oracle.dss.dataView.PopupManager, written from its callers in this tree.
package oracle.dss.dataView;

import javax.swing.JPopupMenu;

/** Gives the popup menu a view shows on a right click over one of its parts. */
public interface PopupManager {
    JPopupMenu getPopupMenu(Dataview dataview, ComponentHandle componentHandle);

    /** The view's data source has changed. */
    void dataSourceChanged();
}
