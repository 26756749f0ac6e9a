/*
 * Adds database navigator entries to context menus and handles the default action on navigator
 * nodes. menuWillShow returns early unless the context belongs to the database navigator. It picks
 * items from the type of the first selected element and from whether more than one element is
 * selected. The items are created once and then reused; the shared new-object and edit-object
 * actions are reloaded with values for the current selection each time. handleDefaultAction either
 * navigates to a child object's position through its enclosing RunnableSourceNode or expands a
 * source node.
 */
package oracle.dbtools.raptor.navigator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.TextNode;
import oracle.ide.navigation.NavigationManager;
import oracle.ide.navigation.NavigationPoint;
import oracle.ide.navigator.NavigatorConstants;
import oracle.javatools.db.Database;
import oracle.jdeveloper.JDeveloperMenuConstants;

class NavigatorMenuListener implements ContextMenuListener {

    /**
     * Created together by buildMenus on the first menu show and reused after that. m_refresh,
     * m_delete and m_editConnection stay null when their action id is not found.
     */
    private JMenuItem m_NewConn;
    private JMenuItem m_import;
    private JMenuItem m_export;
    private JMenuItem m_connect;
    private JMenuItem m_disconnect;
    private JMenuItem m_delete;
    private JMenuItem m_editConnection;
    private JMenuItem m_refresh;
    private JMenuItem m_filter;
    private JMenuItem m_clearFilter;
    private JMenuItem m_newObject;
    private JMenuItem m_editObject;

    /**
    * Default constructor.
    */
    NavigatorMenuListener() {
    }

    @Override public void menuWillShow(ContextMenu menu) {
        Context navCtxt = menu.getContext();
        if (!DatabaseNavigatorManager.isDatabaseNavigatorContext(navCtxt))
            return;
        
        // The generic New item is removed before the empty-selection check, so it is dropped from
        // every database navigator menu, even one with nothing selected.
        NavigatorConstants.removeNewMenuItem(menu);
        Element[] selectedObjs = navCtxt.getSelection();
        if (selectedObjs.length == 0) {
            return;
        }
        // Connection, object-folder and edit-object items need a single selection; the Databases
        // and OtherSchemasFolder branches add their items whatever the selection size.
        boolean multi = selectedObjs.length > 1;
        final Element element = selectedObjs[0];
        // Items are built only once there is a selection to act on.
        buildMenus(menu);
        if (element instanceof Databases) {
            menu.add(m_NewConn, 1.0F);
            menu.add(m_import, 1.0F);
            menu.add(m_export, 1.0F);
        } else if (!multi && element instanceof DatabaseConnection) {
            menu.add(m_connect, 1.0F);
            menu.add(m_disconnect, 1.0F);
            menu.add(m_delete, 1.0F);
            menu.add(m_editConnection, JDeveloperMenuConstants.SECTION_EDIT_PROPERTIES_CTXT_MENU);
        } else if (!multi && element instanceof ObjectFolder) {
            JMenuItem menuItem = null;
            ObjectFolder ofLeaf = (ObjectFolder)element;
            // The folder's object type and the connection's Database select a create factory.
            // Without a database or a factory, no New item is added, but refresh and the filter
            // items still are.
            String type = ofLeaf.getFolderInstance().getType();
            Database db = DatabaseNavigatorController.getDatabase(ofLeaf.getConnectionName());
            if (db != null) {
                DBEditorFactory factory = DBEditorFactoryRegistry.getCreateFactory(db, type);
                if (factory != null) {
                    String label = factory.getCreateLabel(type);
                    menuItem = m_newObject;
                    // The action is shared across menus, so its label (mnemonic marker stripped),
                    // mnemonic key and icon are rewritten here. The type, database and factory are
                    // stored as named values for the action to read, and they stay set until the
                    // next folder menu overwrites them.
                    Action act = menuItem.getAction();
                    act.putValue(Action.NAME, StringUtils.stripMnemonic(label));
                    act.putValue(Action.MNEMONIC_KEY, 
                                 new Integer(StringUtils.getMnemonicKeyCode(label)));
                    act.putValue(Action.SMALL_ICON, 
                                 DBTypeDisplayRegistry.getNodeIcon(type));                        
                    act.putValue("DBObjectType", type);
                    act.putValue("Database", db);
                    act.putValue("DBEditorFactory", factory);
                }
            }
            if (null != menuItem) {
                menu.add(menuItem, 1.0F);
                ((IdeAction)menuItem.getAction()).updateAction(menu.getContext());
            }
            menu.add(m_refresh, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);            
            menu.add(m_filter, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);            
            menu.add(m_clearFilter, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);            
        } else if (element instanceof OtherSchemasFolder) {
            menu.add(m_refresh,JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
            menu.add(m_filter,JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);            
            menu.add(m_clearFilter,JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);            
        } else {
            JMenuItem menuItem = null;
            // Text nodes get the edit item unless their object type is "XML SCHEMA".
            if (!multi && element instanceof TextNode && 
                !((DatabaseNode)element).getObjectType().equals("XML SCHEMA")) {
                menuItem = m_editObject;
            } else if (!multi && element instanceof DatabaseNode) {
                DatabaseNode node = (DatabaseNode)element;
                String conn  = (String)node.getProperty("ConnectionName");
                String type = (String)node.getProperty("TYPE");
                Database db = DatabaseNavigatorController.getDatabase(conn);
                if (db != null) {
                    // Edit is offered only when the controller allows it for this node; the action
                    // then receives the type, database and node URL.
                    if (DatabaseNavigatorController.canEditObject(node)) {
                        menuItem = m_editObject;
                        Action act = menuItem.getAction();
                        act.putValue("DBObjectType", type);
                        act.putValue("Database", db);
                        act.putValue("URL", node.getURL());
                    }
                }
            }
            if (menuItem != null) {
                float section;
                // Text nodes place the edit item in section 1.0 and other nodes in the
                // edit-properties section.
                if (element instanceof TextNode)
                    section = 1.0F;
                else
                    section = JDeveloperMenuConstants.SECTION_EDIT_PROPERTIES_CTXT_MENU;
                menu.add(menuItem, section);
            }
        }
    }
    
    
    @Override public void menuWillHide(ContextMenu contextMenu) {
        // nothing to do
    }

    /**
     * Returns true only for child object elements. Source nodes are expanded but false is still
     * returned, and every other element returns false untouched.
     */
    @Override public boolean handleDefaultAction(Context cntxt) {
        boolean rc = false;
        NavigationPoint np = null;
        if (DatabaseNavigatorManager.isDatabaseNavigatorContext(cntxt)) {
            final Element element = cntxt.getElement();
            if (element instanceof ChildObjectElement) {
                TNode tn = ExplorerContext.getSingleTNode(cntxt);
                if (null != tn) {
                    RunnableSourceNode rn = 
                        (RunnableSourceNode)tn.getAncestor(RunnableSourceNode.class, true);
                    if (rn != null) {
                        np = rn.getNavigationPoint((ChildObjectElement) element);
                    }
                }
                rc = true;                
            } else if (element instanceof DatabaseSourceNode) {
                    // expand the corresponding source node
                    TNode selection = ExplorerContext.getFirstTNode(cntxt);
                    selection.getOwner().expand(selection, false);
                    rc = false;
             }
        }
        if (np != null) {
            NavigationManager nm = NavigationManager.getNavigationManager();
            try {
                // Navigation goes through the NavigationManager when one exists, and otherwise the
                // point navigates itself.
                if (nm != null)
                    nm.navigateTo(np);
                else
                    np.navigate();
            } catch (Exception e) {
                // A navigation failure is logged at WARNING with the top stack frame as the
                // message and does not change the returned value.
                Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                           e.getStackTrace()[0].toString(),
                                                           e);
            
            }
        }
        return rc;
    }
    
    private void buildMenus(MenuManager menuMgr) {
        // m_NewConn acts as the marker for the whole set, because every item is created in this
        // single block.
        if (m_NewConn == null) {
            m_NewConn = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_NEW_CONN);
            m_import = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_IMP_CONN);
            m_export = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_EXP_CONN);
            m_connect = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_CONNECT, 
                                             1.0F);
            m_disconnect = 
                menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_DISCONNECT, 
                                       1.1F);
            // These actions are looked up by numeric id through createMenu, which yields null when
            // no action has that id.
            m_refresh = createMenu(menuMgr, 51);
            m_delete = createMenu(menuMgr, 20);            
            m_editConnection = createMenu(menuMgr, 56);
            m_filter = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_FILTER);
            m_clearFilter = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_CLEAR_FILTER);
            m_newObject = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_NEWOBJECT);
            m_editObject = menuMgr.createMenuItem(DatabaseNavigatorController.ACTION_EDITOBJECT);            
        }
        
    }
 
    // return null if an action is not found.
    private JMenuItem createMenu(MenuManager menuMgr, int actionID) {
        // When find returns no action, no item is created and null is returned.
        IdeAction action = IdeAction.find(actionID);
        JMenuItem ret = null;
        if (action != null)
           ret = menuMgr.createMenuItem(action);
        return ret;
    }
}
