package oracle.dbtools.proformatter;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.db.model.SqlNode;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;

public class FormatCtxMenuListener  implements ContextMenuListener {
	private JMenuItem m_menuItem;

	public FormatCtxMenuListener(JMenuItem p_menuItem) {
		this.m_menuItem = p_menuItem;
	}
	
	@Override
	public void menuWillHide(ContextMenu menu) {
	}
	@Override
	public boolean handleDefaultAction(Context context) {
		return false;
	}

	@Override
	public void menuWillShow(ContextMenu menu) {
        // A null menu or a menu without a context adds nothing.
        Context context = (menu == null ? null : menu.getContext());
        if (context == null) {
            return;
        }
        // decide whether menu item should be displayed
        boolean menuAvailable = isMenuAvailable(context);

        if (menuAvailable){
        	// The same JMenuItem instance is added each time the menu shows, so every context menu
        	// shares one item.
        	menu.add(m_menuItem);
        }
	}
    /**
     * Check if the item clicked is a SQL node or the view is an editor pane.
     */
    private boolean isMenuAvailable(Context context) {
        Node node = context.getNode();
        View view = context.getView();

		// Node types are matched by class-name suffix so their classes need not be imported;
		// SqlNode and editor panes are checked by type. A context with a null node falls
		// through to the view check.
		if(node != null && (node.getClass().getName().endsWith("sqlview.SqlEditorNode") ||
				node.getClass().getName().endsWith("PlSqlNode") ||
				node.getClass().getName().endsWith("PlSqlBaseNode") ||
				node.getClass().getName().endsWith("TriggerNode") ||
				node instanceof SqlNode) ||
				view instanceof BasicEditorPane ) {
			return true;
		}
		
        return false;
    }	
}
