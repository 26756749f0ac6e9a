package oracle.dbtools.raptor.format.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.dialogs.actions.TableExportAction;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.IResultFormatter;
import oracle.dbtools.raptor.format.InsertFormatter;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.model.Node;

/**
 * listens for the context menu being shown. If the right clicked node is a
 * table, view or materialized view database node then add the export as menu.
 * If the context holds a results table then adds the export as menu.
 * 
 */
public class ExportContextMenuListener implements ContextMenuListener{
	// context property holding a results table
	private static final String RESULTS_TABLE = "RESULTS_TABLE";

	private JMenu _menu;
	private TableExportAction _action=new TableExportAction();
    private static ExportContextMenuListener _instance;
    private static final Object LOCK = new Object();

    
    private ExportContextMenuListener() {
    }

    /**
     * The lock keeps concurrent first calls from creating two listeners; all callers share one
     * action and one cached menu.
     */
    public static ExportContextMenuListener getInstance() {
        synchronized (LOCK) {
            if (_instance == null) {
                _instance = new ExportContextMenuListener();
            }
        }
        return _instance;
    }
    
	@Override
	public void menuWillShow(ContextMenu menu) {
		// No export menu is offered while an export is running.
		if ((TableExportAction.isExportInProgress())) {
			return;
		}
		DBObject dbo=null;
		String connName=null;
		// should we show the export menu
		boolean show = false;
		Node node = menu.getContext().getNode();
		// Viewer nodes are unwrapped so that the check below sees the underlying database node.
		if ((node instanceof IViewerNode)) {
			node = ((IViewerNode) node).getBaseNode();
		}
		if ((node instanceof DatabaseNode)) {
			dbo = new DBObject(node);
			// Only tables, views and materialized views get the menu, but the connection name is
			// still read for any database node.
			if (("TABLE".equals(dbo.getObjectType()))
					|| ("VIEW".equals(dbo.getObjectType()))
					|| ("MATERIALIZED VIEW".equals(dbo.getObjectType()))) {
				show = true;
				_action.setDBObject(dbo);
				_action.setConn(dbo.getConnection());
			}
			connName=dbo.getConnectionName();
		} else if ((menu.getContext().getEvent().getSource() instanceof ResultSetTable)) {
			show = true;
			_action.setTable((JTable) menu.getContext().getEvent()
						.getSource());
			connName=_action.getConnName();
		} else if (null!=menu.getContext().getProperty(RESULTS_TABLE) && 
					(menu.getContext().getProperty(RESULTS_TABLE) instanceof ResultSetTable)) {
			show = true;
			_action.setTable((JTable) menu.getContext()
						.getProperty(RESULTS_TABLE));
			connName=_action.getConnName();
		} 
		if ((show)) { // if we should show the export menu
			IResultFormatter insertFormatter=FormatRegistry.getFormatter("INSERT");
				// For a non-Oracle connection the INSERT formatter is unregistered, and for any other
				// connection it is registered again when missing; in both cases the cached menu is dropped so
				// getMenu rebuilds it from the current formatter list.
				if(connName!=null && insertFormatter!=null && !Connections.getInstance().isOracle(connName)){
					// non-Oracle connection: drop the insert formatter and rebuild the menu
					_menu=null;
					FormatRegistry.unregisterFormater(insertFormatter);
				} else if (insertFormatter==null && (connName==null || Connections.getInstance().isOracle(connName))){
					_menu=null;
					FormatRegistry.registerFormater(new InsertFormatter());
				}
			menu.addSeparator();
			JMenu exportMenu=getMenu();
			menu.add(exportMenu);
		}
	}

	@Override
	public void menuWillHide(ContextMenu menu) {
	}

	@Override
	public boolean handleDefaultAction(Context context) {
		// A double click opens the node; the export is offered by the menu.
		return false;
	}
	
    /**
     * The menu is built once and cached until menuWillShow clears it after the formatter set
     * changes.
     */
    public JMenu getMenu() {
        if (_menu == null) {
            _menu = new JMenu("Export Data");
            List<String> theList = (List<String>) (List) FormatRegistry.getTypes();
            for (Iterator<String> it = theList.iterator(); it.hasNext();) {
                String type=it.next();
                JMenuItem menuItem = new JMenuItem(type);
                menuItem.setActionCommand(type);
                menuItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						_action.setArgs(e.getActionCommand());
						// A database object set from the navigator launches directly; otherwise
						// the dialog is opened for a results table.
						if(null!=_action.getDBObject()){
							_action.launch();
						} else {
							_action.launchDlg();
						}
					}
				});
                _menu.add(menuItem);
            }
        }
        return _menu;
    }

}
