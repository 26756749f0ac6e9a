/*
 * A navigator window with a fixed title and a lazily created DatabaseNavigatorController. Its
 * context carries a suggested save location: when the selected node's URL has a short name,
 * "selectedURL" is set to that name plus ".sql" in the user's home directory. After the layout is
 * restored, it restores the tree's saved expansion state on the Swing event thread and then
 * expands the child whose store id is "IdeConnections".
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Node;
import oracle.ide.net.URLFactory;
import oracle.ide.util.PropertyAccess;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public class NavWindow extends DefaultNavigatorWindow {
	/**
	 * Returned as both the title and the tab name.
	 */
	private String m_title;


    private Controller m_controller;

    /**
     * Base directory for the proposed save URL; it is set to the user.home directory on first use
     * and reused for later contexts.
     */
    private URL _lastSaveAsLocation;

    protected NavWindow(Context context, String id, String titleName) {
		super(context,id);
		m_title = titleName;
	}

	public String getTitleName() {
		return m_title;
	}
	
	public String getTabName() {
		return m_title;
	}

    /**
     * Called once from getController to wrap the superclass controller; subclasses can override it
     * to supply a different controller.
     */
    protected Controller createController(Controller controller) {
        return new DatabaseNavigatorController(controller);
    }


    public Controller getController() {
        // Created on the first call and cached, so the same controller is returned afterwards.
        if (m_controller == null) {
            m_controller =
                    createController(super.getController());
        }
        return m_controller;
    }


    public Context getContext(EventObject event) {


        Context context = super.getContext(event);

        Node node = context.getNode();
        if (node != null && node.getURL() != null) {
            URL url = node.getURL();
            // When the helper returns no short name, the context is returned without a
            // "selectedURL" property.
            final String shortName = DBURLFormatHelper.getName(url);
            if (shortName != null) {
                try {
                    if (_lastSaveAsLocation == null) {
                        _lastSaveAsLocation =
                                URLFactory.newFileURL(System.getProperty("user.home"));
                    }

                    // For example, a short name of EMP yields EMP.sql inside the home directory.
                    url = URLFactory.newURL(_lastSaveAsLocation, shortName + ".sql");
                    context.setProperty("selectedURL", url);

                } catch (Exception e1) {
                }

            }
        }
        return context;
    }


    @Override
    public void loadLayout(PropertyAccess pa) {
        super.loadLayout(pa);


        final TreeExplorer tree = getTreeExplorer();
        if( tree != null )
            SwingUtilities.invokeLater(new Runnable() { // expand top level nodes after tree is done one time setup/clean up
                public void run() {
                    TNode root = (TNode) tree.getRoot();
                    // Saved expansion state is restored first, so the forced expansion below is
                    // applied on top of it.
                    ExplorerContext.restoreExpansionState(root, tree, null);
                    // expand the IDE connections node
                    for( Enumeration<TNode> nodes = root.getChildTNodes(); nodes.hasMoreElements(); ) {
                        TNode child = nodes.nextElement();
                        if("IdeConnections".equals(((Databases)child.getData()).getStoreId())) {
                            final TreePath childPath = new TreePath(child.getPath());
                            JTree itree = tree.getJTree();
                            itree.expandPath(childPath);
                            // Only the first child with the matching store id is expanded.
                            break;
                        }
                    }

                }
            });

     }
}
