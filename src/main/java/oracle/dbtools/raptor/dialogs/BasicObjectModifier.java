/*
 * Acts as the single context-menu listener that fills a navigator menu from XML-defined object
 * actions. Before a menu opens, menuWillShow resolves the DBObject from the clicked node, else the
 * first selected element, else one already stored in the context. It writes that object and its
 * connection name back into the context, empties the menu for synonyms and recycle-bin entries,
 * then has XMLBasedObjectAction add entries, attaches the shared ContextMenuFilter and sorts the
 * menu. menuWillHide detaches that filter again, so the two calls pair up for each showing.
 */
package oracle.dbtools.raptor.dialogs;

import java.util.logging.Logger;

import oracle.dbtools.raptor.ContextMenuFilter;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.model.Element;
import oracle.ide.performance.PerformanceLogger;
import oracle.javatools.db.SchemaObject;

/**
 * <p>This is a singleton object that gets added to the context menu of the DB Navigator.  It uses the
 * XML based object actions to determine which actions to include in the context menu.
 *  
 */
public class BasicObjectModifier implements ContextMenuListener {
    private Logger logger = Logger.getLogger(BasicObjectModifier.class.getName());
    protected PropertyPanel _panel;
    protected SchemaObject _schemaObject;
    protected String _title;
    /**
     * The object last resolved by menuWillShow; it is overwritten on each showing and kept between
     * them.
     */
    private DBObject _dbObject = null;
    private ObjectAction _currAction;
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls create only one
     * instance.
     */
    private static BasicObjectModifier _basicObjectModifier = null;
    private XMLBasedObjectAction _xmlActions;
      


    private BasicObjectModifier() {
        try {
            // A failure here goes to ExceptionHandler instead of being thrown, so construction
            // still completes.
            _xmlActions = XMLBasedObjectAction.getInstance();
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
    }
    public static synchronized BasicObjectModifier getInstance() {
        if (_basicObjectModifier == null) {
            _basicObjectModifier = new BasicObjectModifier();
        }
        return _basicObjectModifier;
    }

    public void init() {
    }
    public ObjectAction getCurrentAction() {        
        return _currAction;
    }  
   /**
    * Call is made by JDeveloper to ask what actions apply to the selected db object
    *  
    * @param contextMenu the context menu about to be shown
    * 
    */
    public void menuWillShow(ContextMenu contextMenu) {
        PerformanceLogger.get().startTiming(this.getClass().getName() + ".menuWillShow");
        Context menuContext =                   contextMenu.getContext();        
        Element menuNodeSelected =              menuContext.getNode();
        Element[] elementSelected =             menuContext.getSelection();
        // True only when two or more elements are selected; a null or one-element selection gives
        // false.
        boolean multipleSelection =             elementSelected != null && elementSelected.length>1 ? true : false;
        // An object stored in the context is the starting value; it is replaced below whenever a
        // node can be found.
        _dbObject =                             (DBObject)menuContext.getProperty("ObjectAction.DBOBJECT");
        // if single node being passed then build dbobj from that
        // else just use the first of array
        if (menuNodeSelected == null &&
            elementSelected != null && 
            elementSelected.length > 0)  {
            menuNodeSelected = elementSelected[0];
        } 
        if (menuNodeSelected != null) {
            _dbObject =                 new DBObject(menuNodeSelected);
        }

        // With no node and no stored object, no actions are added and the filter is not attached.
        if (_dbObject != null) {
            // The object is stored under the same property this method reads at its start.
            menuContext.setProperty("ObjectAction.CONN_NAME", _dbObject.getConnectionName());
            menuContext.setProperty("ObjectAction.DBOBJECT", _dbObject);
            // Synonyms and recycle-bin entries start from an empty menu, so only the XML actions
            // added next appear for them.
            if (_dbObject.getObjectType() != null &&  _dbObject.getObjectType().equals("SYNONYM")) {
                contextMenu.removeAll();
            }
            if (_dbObject.getObjectType() != null &&  _dbObject.getObjectType().equals("RECYCLEBIN")) {
                contextMenu.removeAll();
            }
            logger.info("Finding Context Menu for:"+_dbObject.getKey()+":"+_dbObject.getObjectName()+"\n");
            _xmlActions.addToMenu(contextMenu,_dbObject,multipleSelection);
            PerformanceLogger.get().stopTiming(this.getClass().getName() + ".menuWillShow","Finished XML Based Menus");
            // The filter added here is the one removed in menuWillHide.
            contextMenu.addMenuFilter(ContextMenuFilter.getInstance());
            logger.info(menuContext.toString()); 
            contextMenu.sortContainer(contextMenu.getGUI(true));
        }        
    }
    public void menuWillHide(ContextMenu contextMenu) {    	
    	contextMenu.removeMenuFilter(ContextMenuFilter.getInstance());
    }
    public boolean handleDefaultAction(Context context) {
    	return false;
    }


}
