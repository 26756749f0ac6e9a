package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.CodeEditorAddin;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.model.TextNode;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFilter;
import oracle.ideri.navigator.DefaultNavigatorManager;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public abstract class BaseNavigatorManager extends DefaultNavigatorManager {
    /**
     * Every manager ever built stays in this list; filters added later reach all of them.
     */
    private static List<BaseNavigatorManager>s_mgrs = new ArrayList<BaseNavigatorManager>();
    
    private static class FilterDesc {
        private Class m_elemClass;
        private Class m_filterClass;
        private URLFilter m_urlFilter;
        
        private FilterDesc(Class elemClass, Class filterClass, URLFilter urlFilter) {
            m_elemClass = elemClass;
            m_filterClass = filterClass;
            m_urlFilter = urlFilter;
        }        
    }
    
    private static List<FilterDesc> s_filters = new ArrayList<FilterDesc>();
    
    /**
     * Adds a filter that gets invoked by IDE UI to draw an element.  Since filters
     * have to be registered with a specific NavigatorManager instance this 
     * helper class provides a way to ensure that all of the managers get the
     * registered filters as they come online.
     * @param elementClass
     * @param filterClass
     * @param urlFilter
     */
    public static void addFilter(Class elementClass, Class filterClass, URLFilter urlFilter) {
        // Managers already running get the filter now; the stored entry serves managers
        // initialized later.
        for (BaseNavigatorManager mgr : s_mgrs) {
            mgr.registerFilter(elementClass, filterClass, urlFilter);
        }
        s_filters.add(new FilterDesc(elementClass, filterClass, urlFilter));
    }
    
    /**
     * Adds a new ObjectNode class and extends the PL/SQL type with the class.  This
     * allows the code editor to work properly with the node.
     * @param name
     * @param objectNodeClass
     */
    public static void registerObjectNodeClass(String name, Class objectNodeClass) {
        // Every registered node class gets the object node filter, whether or not it is a text
        // node.
        addFilter(objectNodeClass, ObjectNodeFilter.class, null);
        // Register the nodes so that they understand the PL/SQL code type.
        if (TextNode.class.isAssignableFrom(objectNodeClass)) {
            AddinManager addinMgr = AddinManager.getAddinManager();
            EditorAddin ddcAddin = 
                (EditorAddin)addinMgr.getAddin(CodeEditorAddin.class);
            EditorManager mgr = EditorManager.getEditorManager();
            mgr.extend(ddcAddin, new Class[] {objectNodeClass});
            CodeEditor.registerNodeType(objectNodeClass, CodeEditor.TYPE_PLSQL);
        }        
    }
    
    static {
        // Add in the core set of node filters.
        addFilter(
            DatabaseConnection.class, ConnectionFilter.class, null);
        addFilter(
            ObjectFolder.class, ObjectFilter.class, null);
        addFilter(
            ObjectNode.class, ObjectNodeFilter.class, null);
        addFilter(
            OtherSchemasFolder.class, OtherSchemasFilter.class, null);
        addFilter(
            SchemaFolder.class, SchemaFilter.class, null);
        addFilter(
            CatalogFolder.class, CatalogFilter.class, null);
        
        addFilter(ConnectionStores.class, ConnectionStoresFilter.class, null);
    }

    /**
     * Registration in the constructor lets later addFilter calls reach this instance even before
     * initialize.
     */
    protected BaseNavigatorManager() {
        s_mgrs.add(this);
    }

    protected float getToggleToolbarMenuWeight() {
        return MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR;
    }

    protected String getAcceleratorFile() {
        return super.getAcceleratorFile();
    }

    public static boolean isDatabaseNavigatorContext(Context ctx) {
        Object view = ctx.getView();
        return view instanceof NavWindow;
    }

    protected DefaultNavigatorWindow createNavigatorWindow(Context ctx, ViewId viewId) {
        return new NavWindow(ctx, viewId.getId(), getDefaultName());
    }

    protected void configureNavigator(NavigatorWindow navWin) {
        NavWindow dbNavWin = (NavWindow)navWin;
        dbNavWin.setDefaultVisibility(0);
    }


    protected DockingParam createNavigatorDockingParam() {
        DockingParam dockingParam = new DockingParam();
        
        // First preference is to dock next to the workspace navigator.
        NavigatorManager wnm = NavigatorManager.getWorkspaceNavigatorManager();
        // The workspace navigator must exist and have a window to dock beside; otherwise the
        // explorer's default view is used.
        if ((wnm != null) && (wnm.getNavigatorWindow() != null)) 
        {
            dockingParam.setPosition(wnm.getNavigatorWindow(), 4, 0);
        }
        else
        {                     
            ExplorerManager ldmMgr = ExplorerManager.getExplorerManager();
            Dockable origin = null;
            if (ldmMgr != null) {
                // Without a workspace navigator dock relative to the explorer's default view
                ViewId ldm = ldmMgr.getDefaultViewId();
                origin = DockStation.getDockStation().findDockable(ldm);
            }
            // The origin may be null when no explorer manager exists.
            dockingParam.setPosition(origin, 2, 0);
        }
        
        return dockingParam;
    }
    
    
    public void initialize() {
        super.initialize();
        
        IdeAction action = getShowAction();

        // Get the main menu bar
        Menubar menuBar = Ide.getMenubar();

        // Create the menu item for the show action.
        JMenuItem menuItem = menuBar.createMenuItem(
                                 action,
                                 MenuConstants.WEIGHT_VIEW_CONNECTION_NAVIGATOR);

        // Get the View menu
        JMenu viewMenu = MenuManager.getJMenu("View");

        // Add the Connection Navigator menu item to the View menu.
        menuBar.add(menuItem,
                    viewMenu,
                    MenuConstants.SECTION_VIEW_NAVIGATOR);
        
        // At this stage we're ready to install all of the filters added via the
        // static addFilter(...) methodolgy.
        for (FilterDesc fdsc : s_filters) {
            registerFilter(fdsc.m_elemClass, fdsc.m_filterClass, fdsc.m_urlFilter);
        }
    }    

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_databaseconnections_html");
    }


}
