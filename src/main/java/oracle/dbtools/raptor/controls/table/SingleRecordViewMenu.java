/*
 * Adds a "Single Record View" item to grid context menus and opens a dialog that shows one row of
 * the grid as label and editor pairs. registerContextMenu attaches a shared listener. When a menu
 * shows, the listener finds a table in the event source, records the row, adds the item and makes
 * this shared instance the item's controller. handleEvent then builds a SingleRecordViewPanel for
 * that table and row and shows it as a dialog. The panel's toolbar, filled through
 * populateToolbar, sends first, previous, next and last commands back here to move that panel.
 * Table, row and panel are kept in fields of the one instance, so the menu must show before the
 * dialog opens, and the dialog must open before the navigation commands can act.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.EditableResultSetTable;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;

/**
 * Single Record View menu item
 *
 * Adds the menu item to the context menu of the tabular data
 *
 */
public class SingleRecordViewMenu implements Controller
{
    
    /**
     * Command names for the four navigation buttons; the ID for each name is looked up once, when
     * the class loads, so handleEvent can tell the commands apart by comparing integers.
     */
    private static String _nextCmdName = "TABLE_SINGLE_VIEW_NEXT"; //$NON-NLS-1$
    private static int _nextCmdId = Ide.findOrCreateCmdID(_nextCmdName);
    private static String _prevCmdName = "TABLE_SINGLE_VIEW_PREV"; //$NON-NLS-1$
    private static int _prevCmdId = Ide.findOrCreateCmdID(_prevCmdName);
    private static String _startCmdName = "TABLE_SINGLE_VIEW_START"; //$NON-NLS-1$
    private static int _startCmdId = Ide.findOrCreateCmdID(_startCmdName);
    private static String _lastCmdName = "TABLE_SINGLE_VIEW_LAST"; //$NON-NLS-1$
    private static int _lastCmdId = Ide.findOrCreateCmdID(_lastCmdName);

    
	private IdeAction _action = null;
    private JMenuItem _menuItem = null;
    /**
     * _table and _currRow are set by the context-menu listener and read by handleEvent when the
     * dialog opens; _panel is the panel of the most recent dialog, and the navigation commands act
     * on it.
     */
    private JTable    _table;
    private int       _currRow;
    private SingleRecordViewPanel _panel = null;
    // TODO: Query for default size?
    protected int h = 200;
    protected int w = 200;
    
    /**
     * ID of the menu action itself, which handleEvent checks before the navigation IDs.
     */
    private static String _cmdName = "TABLE_SINGLE_VIEW";
    private static int _cmdId = Ide.findOrCreateCmdID(_cmdName);

    
    /**
     * One listener shared by every menu passed to registerContextMenu; it adds the item only when
     * the menu's context resolves to a table.
     */
    private ContextMenuListener _listener =
      new ContextMenuListener()
      {
        // Returns false, so this listener never claims the menu's default action.
        public boolean handleDefaultAction(Context context)
        {
            return false;
        }
        
        public void menuWillHide(ContextMenu menu)
        {
        }
        
        public void menuWillShow(ContextMenu menu)
        {
            // Initialize the action if necessary
            initAction();
            
            Context oContext = menu.getContext();
            _table = getTableFromContext(oContext);
            // Only add it when the context holds a table
            if (_table != null)
            {
                // A mouse event picks the row under the pointer, any other event the selected
                // row; both give -1 when there is no row, which the panel then treats
                // as "no row shown".
                EventObject oEvent = oContext.getEvent();
                _currRow = oEvent instanceof MouseEvent
                    ? _table.rowAtPoint(((MouseEvent)oEvent).getPoint())
                    : _table.getSelectedRow();
                // A new menu item is built from the one shared action on every showing, and this
                // instance is named as its controller so the command reaches handleEvent.
                _menuItem = menu.createMenuItem(_action);
                _action.addController(SingleRecordViewMenu.this);
                _action.setEnabled(true);
                menu.add(_menuItem);
            }
        }
      };
        
    /**
     * Single instance, created on first use; LOCK guards its creation so concurrent callers of
     * getInstance all get the same object.
     */
    private static SingleRecordViewMenu _instance;
    private static final Object LOCK = new Object();
    
    /**
     * View classes whose plain JTables also get the menu item; a ResultSetTable gets it in any
     * view, and the set ignores duplicate registrations.
     */
    private Set<Class> m_views = new HashSet<Class>();
    private SingleRecordViewMenu()
    {
    }
    
    public static SingleRecordViewMenu getInstance()
    {
        synchronized (LOCK)
        {
            if (_instance == null)
                _instance = new SingleRecordViewMenu();
        }
        return _instance;
    }
    
    /**
     * Adds the buttons in first, previous, next, last order; each action names this instance as
     * its controller, so clicks come back to handleEvent.
     */
    public void populateToolbar(Toolbar toolbar) {
        createAction(_startCmdId , "First", "first_ena.png", toolbar);
        createAction(_prevCmdId, "Previous", "prev_ena.png", toolbar);
        createAction(_nextCmdId , "Next", "next_ena.png", toolbar);
        createAction(_lastCmdId , "Last", "last_ena.png", toolbar);
    }
    /**
     * Fetches the IDE action for cmdId with the given label, mnemonic and icon, adds it to the
     * toolbar and registers this instance as its controller; the cast throws ClassCastException
     * unless the action is a ToggleAction.
     */
    private IdeAction createAction( int cmdId, String lable, String imageName, Toolbar toolbar) {
        String menuName = lable;
        // Grab the mnemonic integer
        Integer mnemonic = new Integer(StringUtils.getMnemonicKeyCode(menuName));
        IdeAction action = IdeAction.get(cmdId,
                                    null,
                                    menuName,
                                    null,
                                    mnemonic,
                                    RaptorImage.getIcon(imageName),
                                    null,
                                    true);
        toolbar.add((ToggleAction) action);
        action.addController(this);
        return action;
    }
    /**
     * Can be called for many menus; with a null clazz it only attaches the listener, which still
     * serves ResultSetTables.
     */
    public void registerContextMenu(ContextMenu oContextMenu, Class clazz)
    {
        oContextMenu.addContextMenuListener(_listener);
        if (clazz != null)
            m_views.add(clazz);
    }
    
    /**
     * Returns the event source when it is a ResultSetTable, or when it is any JTable and the
     * context's view class was registered; returns null when there is no event or the source
     * matches neither case.
     */
    private JTable getTableFromContext(Context oContext)
    {
        JTable table = null;
        EventObject oEO = oContext.getEvent();
        if (oEO != null)
        {
            // Result set grid
            Object oSource = oEO.getSource();
            if (oSource instanceof ResultSetTable)
            {
                table = (ResultSetTable)oSource;
            }
            // Any other table inside a registered view
            else if (oSource instanceof JTable &&
                     m_views.contains(oContext.getView().getClass()))
            {
                table = (JTable)oSource;
            }
        }
        return table;
    }

    /**
     * Builds the shared menu action on the first call only, using the label with its mnemonic
     * marker removed; the listener calls this before each showing.
     */
    public void initAction()
    {
        if (_action == null)
        {
            String menuName = "Single Record View";
            // Drop the mnemonic character
            String syncFromName = StringUtils.stripMnemonic(menuName);
            // Grab the mnemonic integer
            Integer mnemonic = new Integer(StringUtils.getMnemonicKeyCode(menuName));
            _action = IdeAction.get(_cmdId,
                                    null,
                                    syncFromName,
                                    null,
                                    mnemonic,
                                    null,
                                    null,
                                    null,
                                    false);
            _action.setEnabled(true);
        }
    }
    /**
     * For the menu command, opens the dialog and returns true; for a navigation command, moves the
     * open panel and returns false; ignores any other ID.
     */
    public boolean handleEvent( IdeAction action , final Context context ) {
    	int actionId = action.getCommandId();
    	if (_cmdId == actionId) {

    		// Replaces any earlier panel, so navigation commands from now on act on this one.
    		_panel = new SingleRecordViewPanel(_table,_currRow);

			_panel.print(_panel.getGraphics());

			int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
			int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			Dimension size = _panel.getPreferredSize();
			int h = size.height;
			int w = size.width;
			// When the preferred size plus a 150 pixel margin is larger than the screen in either
			// direction, the height becomes the screen height minus 500, and the width changes
			// only if the width itself is too large; e.g. a 600x1000 panel on a 1920x1080 screen
			// gives 1150 > 1080, so the panel becomes 600x580.
			if ((h + 150) > screenHeight || (w + 150) > screenWidth) {
				h = screenHeight - 500;
				w = (w + 150) > screenWidth ? screenWidth - 500 : w;
				size.setSize(w, h);
				_panel.setSize(size);
				_panel.setPreferredSize(size);
			}
			
			// On the "apply" command the panel writes its editor values back to the table before
			// the dialog closes; any other command closes the dialog without saving.
			final ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand() == "apply") {
						_panel.save();
					}
					((JEWTDialog) e.getSource()).closeDialog(true);
				}
			};
			// the button set depends on whether the table is editable
			int buttons = _table instanceof EditableResultSetTable ? 14 : 6;
			UIUtils.showPanelAsDialog(_panel, "Single Record View", actionListener,buttons,true);

    		return true;
    	}
    	if (_startCmdId == actionId) {
    		_panel.first();
		} else if (_prevCmdId == actionId) {
			_panel.prev();
		} else if (_nextCmdId == actionId) {
			_panel.next();
		} else if (_lastCmdId == actionId) {
			_panel.last();
		}
    	
    	return false;
    }
    /**
     * Returns false for every action.
     */
    public boolean update( IdeAction action , Context context ) {
        return false; //true if the command id in question is handle by this controller.
    }

}
