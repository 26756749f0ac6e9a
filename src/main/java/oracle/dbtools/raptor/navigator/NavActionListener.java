/*
 * Keeps the database navigator tree and open editors in step with object actions, such as reloads
 * and drops. Each handler gets the tree from the navigator's last view and finds the object's node
 * by a breadth-first search from the root. It then refreshes either that node or its nearest
 * RefreshableFolder ancestor. If the last view is not a navigator window, the tree work is
 * skipped.
 */
package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.navigator.impl.RefreshableFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.docking.DockableView;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;

public class NavActionListener implements IObjectActionListener {

    private NavigatorManager _navigator;

    public NavActionListener(NavigatorManager navigator) {
        _navigator = navigator;
    }


    /**
     * Takes no action on a general notification; tree refreshes happen only through reload,
     * reloadParent and removedFromParent.
     */
    public void notify(String action, ObjectAction src, Map<String, Object> params, List<String> objectnames, DBObject obj) {

    }

    /**
     * Refreshes the object's own node, located by searching the current tree for the object's
     * element.
     */
    public void reload(String action, ObjectAction src, Map<String, Object> params, List<String> objectnames, DBObject obj) {

        final TreeExplorer tree = getTree();
        if (tree != null) {
            tree.refresh(getTnode(obj, tree));
        }


    }

    public void reloadParent(String action, ObjectAction src, Map<String, Object> params, List<String> objectnames, DBObject obj) {

        final TreeExplorer tree = getTree();
        // The null check on the tree short-circuits before getTnode, which needs a live tree. A
        // node that is not found passes through getParentTNode as null, so a refresh runs only
        // when a RefreshableFolder ancestor exists.
        final TNode parent = tree == null ? null : getParentTNode(getTnode(obj,tree));
        if (parent != null) {
            tree.refresh(parent);
        }

    }

    public void removedFromParent(String action, ObjectAction src, Map<String, Object> params, List<String> objectnames, DBObject obj) {

        final TreeExplorer tree = getTree();
        // The dropped object's node is still in the tree at this point, so its folder can be found
        // and refreshed to drop the entry.
        final TNode parent = tree == null ? null : getParentTNode(getTnode(obj,tree));
        if (parent != null) {
            tree.refresh(parent);
        }

        // close any editors for the dropped object
        final Object constraint = null;
        final Object floatPolicy = null;
        List<Editor> list = new ArrayList<Editor>();
        List<Editor> editors = EditorManager.getEditorManager().getAllEditors();
        for (int i = 0; i < editors.size(); i++) {
            Editor ed = editors.get(i);
            // Viewer nodes are unwrapped to their base node, so an editor opened on a viewer of
            // the dropped object is also closed; the match is by identity, not equality.
            Node n = ed.getContext().getNode();
            if(n instanceof IViewerNode) {
                n = ((IViewerNode) n).getBaseNode();
            }
            if(n == obj.getNode())
                list.add(ed);
        }
        // All matching editors are closed in one call, and the list may be empty.
        EditorManager.getEditorManager().closeEditors(list);


    }

    /**
     * Returns null when the last view is not a navigator window; callers check the result
     * before using it.
     */
    private TreeExplorer getTree() {

        TreeExplorer tree = null;
        DockableView lastView = DatabaseNavigatorManager.getInstance().getLastView();

        if (lastView instanceof NavigatorWindow) {
            tree = ((NavigatorWindow) lastView).getTreeExplorer();
        }
        return tree;
    }

    private TNode getTnode(DBObject obj, TreeExplorer tree) {
        return tree.searchTNodeBreadthFirst(obj.getElement(), tree.getRoot());
    }

    private TNode getParentTNode(TNode currentTNode) {
        if (currentTNode == null) {
            return null;
        }
        // Climbs from the given node to a RefreshableFolder ancestor; a null node gives null, so
        // callers need only one null check.
        return currentTNode.getAncestorTNode(RefreshableFolder.class, true);
    }

}
