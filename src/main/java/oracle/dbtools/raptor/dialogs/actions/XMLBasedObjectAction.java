/*
 * Builds database-object action menus from XML definitions and places them in the IDE's context
 * menus and a toolbar "Actions" popup. Definition sources are registered statically as URLs or
 * package names; loadXML then reads user files, registered packages and registered URLs through
 * XMLParser. XMLParser fills the shared _menus map with top-level actions and submenus keyed by
 * connection type and object type. getMenu, addToMenu and checkActionVersions read that map for
 * one DBObject and enable each entry according to ObjectAction.isValidForVersion.
 * DefaultController runs the default command by showing the popup, then passes every event on to
 * the controller set through setController.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.format.ui.ExportContextMenuListener;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.utils.AbstractFolderedXml;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.resource.IdeArb;

import org.w3c.dom.Node;

public class XMLBasedObjectAction {

    private static Logger logger = Logger.getLogger(XMLBasedObjectAction.class.getName());

    private static XMLBasedObjectAction _instance;
    private static Object LOCK = new Object();
    private static Object REGISTEREDPACKAGESLOCK = new Object();
    /**
     * Static, so sources registered before or after the singleton exists are all read by the next
     * loadXML call.
     */
    private static ArrayList<URL> _registeredContextMenus = new ArrayList<URL>();
    private static ArrayList<String> _registeredPackages = new ArrayList<String>();
    /**
     * Weight given to each submenu in a context menu, and to each top-level item whose
     * "menu-section-id" client property is unset.
     */
    private static final Float CTX_MENU_WEIGHT = new Float(12.0);



    /**
     * Locks on the class, like every static synchronized method here, so additions cannot
     * interleave with the other static accessors.
     */
    public static synchronized void registerContextMenus(URL url){
        _registeredContextMenus.add(url);
    }

    /**
     * Text that fails as a URL, such as "/home/u/actions.xml" with no protocol, is retried as a
     * file path; if both fail, the entry is logged and dropped.
     */
    public static synchronized void registerContextMenus(String url) {
        URL realUrl=null;
        try {
            realUrl = new URL(url);
        } catch (MalformedURLException e1) {
            File file = new File(url);
            try {
                realUrl=file.toURL();
            } catch (MalformedURLException e) {
                logger.severe(e.getLocalizedMessage());
            }
        }
        if(realUrl!=null) {
            _registeredContextMenus.add(realUrl);
        } else {
            logger.severe("Could not add Actions:"+url);
        }
    }
    /**
     * Returns the live list, not a copy, so loadXML iterates the same list that later
     * registrations append to.
     */
    public static synchronized ArrayList<URL> getRegisterContextMenus() {
        return _registeredContextMenus;
    }

    /**
     * Takes REGISTEREDPACKAGESLOCK as well, because addPackages holds that lock rather than the
     * class lock while iterating. Duplicate package names are ignored.
     */
    public static synchronized void registerPackage(String dir) {
        synchronized(REGISTEREDPACKAGESLOCK) {
            if(!_registeredPackages.contains(dir)) {
                _registeredPackages.add(dir);
            }
        }
    }

    public static synchronized ArrayList<String> getRegisteredPackages() {
        return _registeredPackages;
    }

    private DefaultController _controller = null;
    /**
     * Keys are "connType#type" for a list of ObjectAction and "connType#type_MENUS" for a list of
     * top-level JMenu; loading only ever adds entries.
     */
    private Map _menus = new HashMap();
    private List<ObjectAction> _actions;
    /**
     * Maps each JMenuItem created inside a submenu to its ObjectAction, so enable and visibility
     * checks can start from a Swing component.
     */
    private Map _menus_to_actions = new HashMap();

    private IdeAction defaultAction = IdeAction.get(DEFAULT_CMD_ID, null, Translate.translate("Actions"), null, null, IdeArb.getIcon(58), null, true);
    /**
     * Static, so it is set at class initialisation, before the instance initializer above passes
     * it to IdeAction.get.
     */
    static final int DEFAULT_CMD_ID = Ide.findOrCreateCmdID("DEFAULT_XML_ACTION_ID");

    private XMLBasedObjectAction() {

        //things we do just once at the start
        _controller = new DefaultController();
        // Every command on the shared "Actions" IdeAction goes through DefaultController first.
        defaultAction.addController(_controller);
        //add the default location
        registerPackage("oracle.dbtools.raptor.dialogs.actions.xml");
        /**
         * Just once add in the extension locations
         */

        Ide.addIdeListener(new IdeListener() {
            // Runs after all extensions have registered their DBConfig entries; the load happens
            // off the caller's thread.
            public void addinsLoaded(IdeEvent event) {
                Thread t=new Thread() {
                    @Override
                    public void run() {
						// When DBConfig or its "ACTION" extensions are absent, this thread neither
						// registers nor loads anything.
						if(DBConfig.getInstance()!=null && DBConfig.getInstance().getExtensions("ACTION")!=null) {
							ArrayList<String> extensionMenuItems=DBConfig.getInstance().getExtensions("ACTION");
							if(extensionMenuItems!=null) {
								for(int i=0;i< extensionMenuItems.size();i++) {
                                    registerContextMenus(extensionMenuItems.get(i));
								}
							}
							loadXML();
						}
                    }
                };
                t.setName("XML Action Loader");
                t.start();
            }

            public void mainWindowClosing(IdeEvent event) {
            }

            public void mainWindowOpened(IdeEvent event) {
            }
        });
    }

    /**
     * Lazily creates the one instance under LOCK, so the constructor's listener and package
     * registration happen once.
     */
    public static XMLBasedObjectAction getInstance() {
        synchronized(LOCK) {
            if (_instance == null) {
                _instance = new XMLBasedObjectAction();
            }
        }
        return _instance;
    }

    /**
     * Linear scan that stops at the first action whose id equals the command id; returns null if
     * none match. Requires loadXML to have run, since _actions is created there.
     */
    public ObjectAction findCurrentAction(IdeAction action) {
        ObjectAction ret=null;
        for (int i = 0;ret==null && i < _actions.size(); i++) {
            if (_actions.get(i).getId() == action.getCommandId()) {
                ret=_actions.get(i);
            }
        }
        return ret;
    }

    public IdeAction getIdeAction() {
        return defaultAction;
    }

    public void setController(Controller controller) {
        _controller.setController(controller);
    }

    /**
     * Submenus are added to the popup before top-level items. A Swing component has one parent, so
     * these shared JMenus move into the new popup.
     */
    public JPopupMenu getMenu(DBObject dbobj) {
        if (_menus == null || Resource.DEV_MODE) {
            loadXML();
        }
        // dbobj.getKey() is used directly as the map key, so it must have the same "connType#type"
        // form the loader builds.
        List list = (List)_menus.get(dbobj.getKey());
        List list2 = (List)_menus.get(dbobj.getKey() + "_MENUS");

        checkActionVersions(dbobj, false);

        JPopupMenu ret = new JPopupMenu(Translate.translate("Actions"));

        // Each item directly inside a submenu is stamped with the DBObject so that its action can
        // find the object it applies to.
        for (int m = 0; list2 != null && m < list2.size(); m++) {
            JMenu menu = (JMenu)list2.get(m);
            ret.add(menu);
            JPopupMenu _popup=menu.getPopupMenu();
            int size = _popup.getComponentCount();
            for (int i = 0; i < size; i++) {
                Component comp = _popup.getComponent(i);
                if( comp instanceof javax.swing.JMenuItem ) {
                    ((JMenuItem) comp).putClientProperty("ObjectAction.DBOBJECT", dbobj);
                }
            }
        }

        for (int m = 0; list != null && m < list.size(); m++ ) {
            ret.add(((ObjectAction)list.get(m)).getMenuItem());
        }

        return ret;
    }

    /**
     * When node is true, top-level actions are looked up under the "MULTI_" prefixed key, but
     * submenus still use the plain key. Every JMenuItem inside a submenu, other than a nested
     * submenu, is expected to carry an IdeAction whose "ObjectAction.KEY" value is an ObjectAction.
     */
    public void checkActionVersions(DBObject dbobj, boolean node) {
        // Unlike the top-level lookup, both branches below read submenus under key + "_MENUS";
        // with node false the key has no prefix.
        dbobj.getConnectionType();
        String key = null;
        if (node) {
            key = "MULTI_" + dbobj.getKey();
        } else {
            key = dbobj.getKey();
        }
        ArrayList<ObjectAction> actions = (ArrayList<ObjectAction>)_menus.get(key);
        ArrayList<JMenu> menus = ((ArrayList<JMenu>)_menus.get(key + "_MENUS"));
        if (actions != null) {
            for (final ObjectAction action: actions) {
                if (action.isValidForVersion(dbobj)) {
                    action.getAction().setEnabled(true);
                    action.getMenuItem().setEnabled(true);
                } else {
                    action.getAction().setEnabled(false);
                    action.getMenuItem().setEnabled(false);
                }
            }
        }
        for (int j = 0; menus != null && j < menus.size(); j++) {
            JMenu menu = menus.get(j);
            // First enables the menu's components that are mapped in _menus_to_actions, then
            // re-checks each plain item through the ObjectAction on its IdeAction.
            setEnabled(menu.getPopupMenu(), dbobj);
            for (int i = 0; i < menu.getPopupMenu().getComponentCount(); i++) {
                Component comp = menu.getPopupMenu().getComponent(i);
                if (comp instanceof javax.swing.JMenuItem && !(comp instanceof JMenu)) {
                    IdeAction value = (IdeAction)((JMenuItem)comp).getAction();
                    ObjectAction _action = (ObjectAction)value.getValue("ObjectAction.KEY");
                    if (_action.isValidForVersion(dbobj)) {
                        _action.getAction().setEnabled(true);
                        _action.getMenuItem().setEnabled(true);
                    } else {
                        _action.getAction().setEnabled(false);
                        _action.getMenuItem().setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Keeps actions whose selection mode fits: multi true keeps MULTI_SELECT and BOTH_SELECT,
     * multi false keeps SINGLE_SELECT and BOTH_SELECT. An unknown key gives an empty list, not
     * null.
     */
    private ArrayList<ObjectAction> getActions(String type, boolean multi) {
        ArrayList<ObjectAction> menuList = (ArrayList<ObjectAction>)_menus.get(type);
        ArrayList<ObjectAction> rightList = new ArrayList<ObjectAction>();
        if (menuList != null) {
            for (final ObjectAction action: menuList) {
                if(multi && action.getSelectionMode()==ObjectAction.MULTI_SELECT) {
                	rightList.add(action);
                } else if(!multi && action.getSelectionMode()==ObjectAction.SINGLE_SELECT) {
                	rightList.add(action);
                } else if(action.getSelectionMode()==ObjectAction.BOTH_SELECT) {
                	rightList.add(action);
                }
            }
        }
        return rightList;
    }

    /**
     * Returns the submenus for one key. Items that cannot be selected in the requested mode are
     * hidden, and a submenu is returned only if at least one item stays visible. Visibility is set
     * on the shared components, so it lasts until the next call. Items with no entry in
     * _menus_to_actions, such as nested submenus, are left as they are.
     */
    private ArrayList getMenus(String type, boolean multi) {
        ArrayList<JMenu> menuList = ((ArrayList<JMenu>)_menus.get(type + "_MENUS"));
        ArrayList<JMenu> rightList = new ArrayList<JMenu>();
        if (menuList != null) {
            for (final JMenu menu: menuList) {
                boolean add=false;
                for(Component comp: menu.getPopupMenu().getComponents()) {
                    ObjectAction action=(ObjectAction)_menus_to_actions.get(comp);
                    if(action==null) {
                        continue;
                    }
                	if(action.isSelectable(multi?ObjectAction.MULTI_SELECT:ObjectAction.SINGLE_SELECT)) {
                        comp.setVisible(true);
                        add=true;
                    } else {
                        comp.setVisible(false);
                    }
                }
                if(add) {
                	rightList.add(menu);
                }
            }
        }
        return rightList;
    }

    /**
     * Unlike checkActionVersions with node true, the action and submenu lists here are read under
     * the unprefixed key, with node used only as the selection mode.
     */
    public void addToMenu(ContextMenu ctx, DBObject dbobj, boolean node) {
        if (_menus == null || Resource.DEV_MODE) {
            loadXML();
        }
        checkActionVersions(dbobj, node);

        ArrayList<ObjectAction> actions = getActions(dbobj.getKey(), node);
        ArrayList menus = getMenus(dbobj.getKey(), node);
        for (int j = 0; menus != null && j < menus.size(); j++) {
            ctx.add((JMenu)menus.get(j), CTX_MENU_WEIGHT.floatValue());
        }
        for (int i = 0; actions != null && i < actions.size(); i++) {
            // Each item is taken from getMenuItem(ctx), so it is built for this context menu
            // rather than being the shared item used by getMenu.
            JMenuItem item=actions.get(i).getMenuItem(ctx);
            Float f=(Float)item.getClientProperty("menu-section-id");
            if(f==null) {
                f=(CTX_MENU_WEIGHT);
            }
            ctx.add(item, f);
        }
    }
    /**
     * Components with no ObjectAction mapping, such as nested submenus, keep their current enabled
     * state.
     */
    public void setEnabled(JPopupMenu popup, DBObject dbobj) {
        Component[] comps = popup.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            ObjectAction _action = (ObjectAction)_menus_to_actions.get(comp);
            if (_action != null) {
                if (_action.isValidForVersion(dbobj)) {
                    comp.setEnabled(true);
                } else {
                    comp.setEnabled(false);
                }
            }
        }
    }

    /**
     * Holds REGISTEREDPACKAGESLOCK throughout, so registerPackage waits until every package is
     * read. A failure on one file is logged and the next file is still read; a failure listing a
     * package skips only that package.
     */
    private void addPackages(AbstractFolderedXml _xml) {
        synchronized(REGISTEREDPACKAGESLOCK) {
            for(String dir:_registeredPackages) {
                try {
                    List<URL> urls=FileUtils.getFilesInPackage(dir, "xml");
                    for(URL file:urls) {
                        try {
                            InputStream stream=file.openStream();
                           _xml.processXML(stream);
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "Could not process user actions", e);
                        }
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Could not process user actions", e);
                }
            }
        }
    }

    /**
     * Reads sources in a fixed order: files named in "raptor.user.contextmenu", then registered
     * packages, then registered URLs. _actions is replaced on each call, but _menus keeps what
     * earlier loads added.
     */
    public void loadXML() {
        AbstractFolderedXml xml = new XMLParser();
        _actions=new ArrayList<ObjectAction>();
        if(System.getProperty("raptor.user.contextmenu")!=null) {
            // Entries may be separated by ':' or ';'. A ':' after a drive letter ("C:\" or "C:/")
            // stays in the path. Paths that do not exist are skipped without a message.
            String path[]=System.getProperty("raptor.user.contextmenu").split(";|:(?![\\\\/])|(?<!(?:^|[;:])[A-Za-z]):");
            File file=null;
            for(int i=0;i< path.length;i++) {
                file=new File(path[i]);
                if(file.exists()) {
                    try {
                        xml.processXML(new FileInputStream(file));
                    } catch (Exception e) {
                        logger.log(Level.SEVERE, "Could not process user actions", e);
                        logger.log(Level.SEVERE, "Could not process user actions", e);
                    }
                }
            }
        }

        // Runs after the user files, so a user-defined top-level action keeps its place when a
        // later source has the same title, because newItem skips repeated titles.
        addPackages(xml);

        for(URL url:getRegisterContextMenus()) {
            try {
                InputStream stream = url.openStream();
                xml.processXML(stream);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not process user actions", e);
            }
        }
        Set<String> keys=_menus.keySet();
        Iterator<String> iter=keys.iterator();
        while(iter.hasNext()) {
            String key=iter.next();
            // Matches only submenu lists; the index must be greater than zero, so a key that
            // begins with "_MENUS" is not matched.
            if(key.indexOf("_MENUS")> 0 ) {
                ArrayList<JMenu> menuArr=(ArrayList<JMenu> )_menus.get(key);
                for(JMenu menu:menuArr) {
                    ArrayList<String> mnemonic = new ArrayList<String>();

                    for(Component comp:menu.getPopupMenu().getComponents()) {
                        if(comp instanceof JMenuItem) {
                            String text = ((JMenuItem)comp).getText();
                            // Each item gets the first character of its text not yet used in this
                            // submenu. For "Drop" then "Disable", "Drop" gets 'D'; for "Disable",
                            // 'D' is taken, so it gets 'i'. An item with no free character gets no
                            // mnemonic.
                            for (int f=0;f<text.length();f++) {
                                if (!mnemonic.contains("" + text.charAt(f)) && !mnemonic.contains(("" + text.charAt(f)).toUpperCase())) {
                                    ((JMenuItem)comp).setMnemonic(text.charAt(f));
                                    mnemonic.add("" + text.charAt(f));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends to the "connType#type" list, creating it on first use; repeated titles are not
     * filtered here, unlike in newItem.
     */
    public void addAction(ObjectAction action) {
        if (_menus.get(action.getConnType()+"#"+action.getType()) == null) {
        	String key=action.getConnType()+"#"+action.getType();
            _menus.put(key, new ArrayList<ObjectAction>());
        }
        ((ArrayList)_menus.get(action.getConnType()+"#"+action.getType())).add(action);
    }

    /**
     * Throws if any value is already stored under the "_MENUS" key, so a submenu list loaded from
     * XML for that type blocks this call.
     */
    public void addAction(JMenu menu, String connType, String type) throws Exception{
    	if (_menus.get(connType+"#"+type+"_MENUS") == null) {
    	} else {
        	throw new Exception("Menu Exists");
    	}
        _menus.put(connType+"#"+type+"_MENUS", menu);
    }

    /**
     * Adds the action to every submenu whose name, or else its text, matches, ignoring case.
     * Throws if nothing is registered under the action's key.
     */
    public void addAction(String name, ObjectAction action) throws Exception{
    	ArrayList<JMenu> menuList = ((ArrayList<JMenu>)_menus.get(action.getConnType()+"#"+action.getType()+"_MENUS"));
    	if (menuList == null) {
        	throw new Exception("Menu Does Not Exist");
    	}
    	for(JMenu menu:menuList) {
    		String menuName = menu.getName() != null ? menu.getName() : menu.getText();
    		if(menuName != null && menuName.equalsIgnoreCase(name)) {
    			menu.add(action.getAction());
    		}
    	}
    }

    /**
     * Every parsed action is recorded in _actions, whether it ends up in a submenu or at the top
     * level, so findCurrentAction can resolve it.
     */
    private ObjectAction processNode(Node actionNode) {
        ObjectAction action = new ObjectAction(actionNode);
        _actions.add(action);
        return action;
    }

    /**
     * Builder of the xml
     */

    private final class XMLParser extends AbstractFolderedXml {
        /**
         * Holds the submenus currently open in the XML being parsed; an empty stack means new
         * items are top-level actions.
         */
        private Stack<JMenu> folders=new Stack<JMenu>();
        @Override
        public void openFolder(String name, String helpID, String icon, Node _node) {
        	String type=XMLHelper.getAttributeNode(_node, "type");
        	String connType=XMLHelper.getAttributeNode(_node, "connType");
            // Missing weight stays 1; an unparsable weight is logged and also stays 1.
            float weight=1;
            try {

            String w=XMLHelper.getAttributeNode(_node, "weight");
            if(w!=null) {
            weight=Float.valueOf(w);
            }
            } catch(NumberFormatException nfe) {
                logger.log(Level.SEVERE,"Menu Weight",nfe);
            }
            // Folders without a connType attribute are filed under "Oracle".
            if(connType==null) {
            	connType="Oracle";
            }
        	// A top-level folder becomes a new JMenu, is pushed and appended to the "_MENUS" list
        	// for its key; a nested folder is added to the menu on top of the stack.
        	if(folders.size()==0) {
                JMenu menu=new JMenu(name);
                menu.putClientProperty("menu-weight",Float.valueOf(weight));
                folders.push(menu);
                if(_menus.get(connType+"#"+type+"_MENUS") == null) {
                    _menus.put(connType+"#"+type+"_MENUS", new ArrayList());
                }
                ((ArrayList)_menus.get(connType+"#"+type+"_MENUS")).add(menu);
        	} else {
                JMenu menu=new JMenu(name);
                menu.putClientProperty("menu-weight",Float.valueOf(weight));
                folders.peek().add(menu);
        	}
        }

        @Override
        public void newItem(Node node) {
            ObjectAction action=processNode(node);
        	//menu
            if(folders.size()>0) {
            // The item wraps the action's IdeAction and is mapped back to the action for later
            // enable and visibility checks.
            JMenuItem item=folders.peek().add(action.getAction());
            item.putClientProperty("menu-weight",action.getWeight());
            _menus_to_actions.put(item, action);
            } else {
            	//explorer pane
            	if(_menus.get(action.getConnType()+"#"+action.getType()) == null) {
                    String key=action.getConnType()+"#"+action.getType();
                    _menus.put(key, new ArrayList());
                }
                // A top-level action is skipped if the list already holds one with an equal title;
                // for example, a second "Drop" for "Oracle#TABLE" from a later file is dropped,
                // though processNode has already added it to _actions.
                boolean create=true;
                ArrayList actions=(ArrayList)_menus.get(action.getConnType()+"#"+action.getType());
                for (Object o: actions) {
                	if(o instanceof ObjectAction) {
                		if(((ObjectAction)o).getTitle().equals(action.getTitle())) {
                			create=false;
                		}
                	}
                }
                if(create) {
                    ((ArrayList)_menus.get(action.getConnType()+"#"+action.getType())).add(action);
                }
            }
        }

        @Override
        public void closeFolder() {
        	// Pairs with openFolder; each close removes the menu on top of the stack.
        	folders.pop();
        }
    }

    /**
     * command handler
     */

    private class DefaultController implements Controller {
        private Controller _controller;
        public void setController(Controller root) {
            _controller = root;
        }

        /**
         * Shows the popup only for the default command on a viewer node, yet always delegates
         * afterwards; the return value comes only from the wrapped controller, or false when none
         * is set.
         */
        public boolean handleEvent(IdeAction action, Context editorContext) {
            if (action.getCommandId() == DEFAULT_CMD_ID && editorContext.getNode() instanceof IViewerNode) {
                editorContext.getView().getGUI().requestFocus();
                DBObject dbobj = new DBObject(((IViewerNode)editorContext.getNode()).getBaseNode());
                JPopupMenu popup = getMenu(dbobj);
                checkActionVersions(dbobj, false);
                if (popup.getComponentCount() > 0) {
                    Component comp = null;
                    // The popup is anchored to a component stored under "BUTTON" on the action,
                    // else to the event source, and is shown at that component's origin.
                    if (action.getValue("BUTTON") != null) {
                        comp = (Component)action.getValue("BUTTON");
                    } else if (editorContext.getEvent() != null) {
                        if (editorContext.getEvent().getSource() != null) {
                            comp = (Component)editorContext.getEvent().getSource();
                        }
                    }
                    editorContext.setProperty("ObjectAction.DBOBJECT", dbobj);
                    // Refreshes every IdeAction in the popup against the context, which now
                    // carries the DBObject under "ObjectAction.DBOBJECT".
                    updateMenu(popup, editorContext);
                    final ContextMenu menu=new ContextMenu();
                    Context context=EditorManager.getEditorManager().getCurrentEditor().getContext();
                    menu.addContextMenuListener(ExportContextMenuListener.getInstance());
                    menu.prepareShow(context);
                    // The popup items are sorted and then moved into a ContextMenu so that the
                    // export listener and the ContextMenu's own layout apply to the popup that is
                    // shown.
                    menu.sortContainer(popup);
                    Component[] items=popup.getComponents();
                    for(Component i:items) {
                        menu.add(i);
                    }
                    JPopupMenu modPopup=menu.getGUI(true);
                    modPopup.show(comp, 0, 0);
                }
            }

            if (_controller != null) {
                return _controller.handleEvent(action, editorContext);
            }
            return false;
        }

        /**
         * Enablement is left entirely to the wrapped controller; with none set, this returns
         * false.
         */
        public boolean update(IdeAction action, Context context) {
            if (_controller != null) {
                return _controller.update(action, context);
            }
            return false;
        }

        /**
         * Recurses into nested submenus so that every IdeAction at any depth is updated; each
         * plain item is expected to carry an IdeAction.
         */
        private void updateMenu(JPopupMenu m, Context context) {
            int count = m.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component c = m.getComponent(i);
                if (c instanceof JMenu) {
                    updateMenu(((JMenu)c).getPopupMenu(), context);
                } else if (c instanceof JMenuItem) {
                    IdeAction action = (IdeAction)((JMenuItem)c).getAction();

                    action.updateAction(context);
                }
            }
        }
    }
}
