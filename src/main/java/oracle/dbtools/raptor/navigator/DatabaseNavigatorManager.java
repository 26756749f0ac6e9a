/*
 * Singleton that builds the database navigator window, its show action and its toolbar toggle
 * action. Its labels depend on whether the product runs stand-alone. Constructing it registers a
 * listener for DatabaseConnection nodes, so opening or closing one revalidates and repaints that
 * node's overlay icon. initialize also registers the file-system helper for "sqldev.nav" URLs, the
 * scheme DatabaseConnection and Databases use to name connection nodes.
 */
package oracle.dbtools.raptor.navigator;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFileSystem;

public class DatabaseNavigatorManager extends BaseNavigatorManager
{
    /**
     * Command ids are looked up or created by fixed names when the class loads.
     */
    private static final int TOGGLE_TOOLBAR_CMD_ID = Ide.findOrCreateCmdID("DatabaseNavigator.TOGGLE_TOOLBAR_CMD_ID");
    private static final String DATABASE_NAVIGATOR_WINDOW_ID = "DatabaseNavigatorWindow";
    private static final String DB_NAV_CMD = "DatabaseNavigator.SHOW_NAVIGATOR";
    private static final int DB_NAV_CMD_ID = Ide.findOrCreateCmdID(DB_NAV_CMD);

    /**
     * Created lazily by getInstance.
     */
    private static NavigatorManager s_instance = null;

    private static String getNavigatorLabel()
    {
        // Stand-alone runs use the "Connections" label entry and packaged runs use the "Database
        // Navigator" one.
        return DatabaseNavigatorResources.getString(RaptorExtensionConstants.isStandAlone() ?
                                                     DatabaseNavigatorResources.STANDALONE_NAVIGATOR_LABEL :
                                                     DatabaseNavigatorResources.PACKAGED_NAVIGATOR_LABEL);
    }

    /**
     * Synchronized so concurrent first calls still create one instance and register one node
     * listener.
     */
    public synchronized static NavigatorManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new DatabaseNavigatorManager();
        }

        return s_instance;
    }

    private DatabaseNavigatorManager()
    {
        NodeListener nodeListener = new OverlayNodeListener(); 
        // The constructor runs only through getInstance, so this listener is added once.
        Node.addNodeListenerForType(DatabaseConnection.class, nodeListener);
    }

    private final static class OverlayNodeListener extends NodeListener
    {        
        @Override
        public void nodeOpened(NodeEvent event)
        {
            updateNodeState(event);
        }
        
        private void updateNodeState(NodeEvent event)
        {
            // Refresh the connection's overlay icon
            IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
            
            // Without a tracker, open and close events change nothing.
            if (tracker != null)
            {
                tracker.validateOverlay(event.getNode());
                tracker.repaintOverlays();
            }

        }
        

        @Override
        public void nodeClosed(NodeEvent event)
        {
            updateNodeState(event);
        }
    }

    @Override
    protected IdeAction createShowNavigatorAction()
    {
        // The label's "&" marks the mnemonic: "&Connections" becomes the text "Connections" with
        // the key code of C as mnemonic.
        return IdeAction.get(DB_NAV_CMD_ID,
                             AddinManager.getAddinManager().getCommand(DB_NAV_CMD_ID, DB_NAV_CMD),
                             StringUtils.stripMnemonic(getNavigatorLabel()),
                             IdeMainWindow.ACTION_CATEGORY_VIEW,
                             Integer.valueOf(StringUtils.getMnemonicKeyCode(getNavigatorLabel())),
                             RaptorImagesArb.getInstance(),
                             3,
                             null,
                             true);
    }

    @Override
    protected NavigatorWindow createNavigatorWindow()
    {
        // The tree is rooted at the shared ConnectionStores instance; the last argument depends on
        // the stand-alone flag.
        return createNavigatorWindow(ConnectionStores.s_instance, false, RaptorExtensionConstants.isStandAlone() ? 1 : 0);
    }

    @Override
    protected String getDefaultName()
    {
        return StringUtils.stripMnemonic(getNavigatorLabel());
    }

    @Override
    protected String getViewCategory()
    {
        return DATABASE_NAVIGATOR_WINDOW_ID;
    }

    @Override
    protected IdeAction createToggleToolbarAction()
    {
        // Stand-alone runs take label and mnemonic from CommonArb; packaged runs use the navigator
        // label with no mnemonic.
        return IdeAction.get(TOGGLE_TOOLBAR_CMD_ID,
                             null,
                             RaptorExtensionConstants.isStandAlone() ?
                                    CommonArb.getString(CommonArb.CONN_NAVIGATOR_TOOLBAR) :
                                    DatabaseNavigatorResources.getString(DatabaseNavigatorResources.PACKAGED_NAVIGATOR_LABEL),
                             IdeMainWindow.ACTION_CATEGORY_VIEW,
                             RaptorExtensionConstants.isStandAlone() ? CommonArb.getInteger(CommonArb.CONN_NAVIGATOR_TOOLBAR_MNEMONIC)
                                            : null,
                             null,
                             null,
                             null,
                             true);
    }

    @Override
    public void initialize()
    {
        // The base initialization runs before the URL helper is registered.
        super.initialize();
        URLFileSystem.registerHelper("sqldev.nav",
                                     new DBURLFileSystemHelper());
    }
}
