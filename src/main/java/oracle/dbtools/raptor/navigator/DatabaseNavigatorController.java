/*
 * Routes navigator tree commands for database connections and schema objects. handleEvent carries
 * out refresh, connect, disconnect, delete, edit, create-object and filter commands, and update
 * enables or disables the same command ids; both pass anything they do not claim to the parent
 * controller. A static initializer registers an action listener and a connection listener once per
 * class load, and fills the set of object types that may open in an editor. Database handles are
 * cached per connection name in a static map that getDatabase fills and the connection-closed
 * event empties entry by entry. Object creation and editing attach short-lived listeners so the
 * tree can be updated after the editor finishes.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionGrinder;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.WaitCursor;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderAdapter;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Holds only the parent controller; every other piece of state is static and shared by all
 * instances.
 */
public class DatabaseNavigatorController implements Controller {

	/**
	 * Keys for values stored on an IdeAction: createObject and update read the object type, the
	 * target Database and the editor factory under these keys, and editObject reads the Database.
	 */
	static final String OBJECT_TYPE_KEY = "DBObjectType";
	static final String DATABASE_KEY = "Database";
	public static final String DB_EDITOR_FACTORY_KEY = "DBEditorFactory";
	static final String OBJECT_URL = "URL";

	/**
	 * Each command name is turned into a numeric id through Ide.findOrCreateCmdID, so handleEvent
	 * and update compare ids rather than names.
	 */
	public static final String FILTER_CMD = "DatabaseNavigator.FILTER";
	public static final int FILTER_CMD_ID = Ide.findOrCreateCmdID(FILTER_CMD);
	public static final String CLEAR_FILTER_CMD = "DatabaseNavigator.CLEAR_FILTER";
	public static final int CLEAR_FILTER_CMD_ID = Ide
			.findOrCreateCmdID(CLEAR_FILTER_CMD);
	public static final String NEW_CONN_CMD = "DatabaseNavigator.NewConnection";
	public static final int NEW_DBCONN_CMD_ID = Ide
			.findOrCreateCmdID(NEW_CONN_CMD);
	public static final String IMP_CONN_CMD = "DatabaseNavigator.ImportConnections";
	public static final int IMP_CONN_CMD_ID = Ide
			.findOrCreateCmdID(IMP_CONN_CMD);
	public static final String EXP_CONN_CMD = "DatabaseNavigator.ExportConnections";
	public static final int EXP_CONN_CMD_ID = Ide
			.findOrCreateCmdID(EXP_CONN_CMD);

	public static final String OPEN_CMD = "DatabaseNavigator.CONNECT";
	public static final int OPEN_CMD_ID = Ide.findOrCreateCmdID(OPEN_CMD);
	public static final String CLOSE_CMD = "DatabaseNavigator.DISCONNECT";
	public static final int CLOSE_CMD_ID = Ide.findOrCreateCmdID(CLOSE_CMD);

	public static final String NEW_OBJECT_CMD = "DatabaseNavigator.NewObject";
	public static final int NEW_OJBECT_CMD_ID = Ide
			.findOrCreateCmdID(NEW_OBJECT_CMD);
	public static final String EDIT_OBJECT_CMD = "DatabaseNavigator.EditObject";
	public static final int EDIT_OBJECT_CMD_ID = Ide
			.findOrCreateCmdID(EDIT_OBJECT_CMD);

	/**
	 * The filter and connection-management actions are looked up by command name rather than built
	 * here with a label.
	 */
	public static final IdeAction ACTION_FILTER = IdeAction
			.find(FILTER_CMD);
	public static final IdeAction ACTION_CLEAR_FILTER = IdeAction
			.find(CLEAR_FILTER_CMD);
	public static final IdeAction ACTION_NEW_CONN = IdeAction
			.find(NEW_CONN_CMD);
	public static final IdeAction ACTION_IMP_CONN = IdeAction
			.find(IMP_CONN_CMD);
	public static final IdeAction ACTION_EXP_CONN = IdeAction
			.find(EXP_CONN_CMD);
	/**
	 * The connect, disconnect, new-object and edit-object actions are built from a resource
	 * string: the mnemonic marker is stripped to form the label, and its key code becomes the
	 * action's mnemonic.
	 */
	public static final IdeAction ACTION_CONNECT = IdeAction
			.get(
					OPEN_CMD_ID,
					StringUtils
							.stripMnemonic(DatabaseNavigatorResources
									.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_CONNECT)),
					new Integer(
							StringUtils
									.getMnemonicKeyCode(DatabaseNavigatorResources
											.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_CONNECT))));
	public static final IdeAction ACTION_DISCONNECT = IdeAction
			.get(
					CLOSE_CMD_ID,
					StringUtils
							.stripMnemonic(DatabaseNavigatorResources
									.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_DISCONNECT)),
					new Integer(
							StringUtils
									.getMnemonicKeyCode(DatabaseNavigatorResources
											.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_DISCONNECT))));
	public static final IdeAction ACTION_NEWOBJECT = IdeAction
			.get(
					NEW_OJBECT_CMD_ID,
					StringUtils
							.stripMnemonic(DatabaseNavigatorResources
									.getString(DatabaseNavigatorResources.NEW_TABLE_MENU)),
					new Integer(
							StringUtils
									.getMnemonicKeyCode(DatabaseNavigatorResources
											.getString(DatabaseNavigatorResources.NEW_TABLE_MENU))));
	public static final IdeAction ACTION_EDITOBJECT = IdeAction
			.get(
					EDIT_OBJECT_CMD_ID,
					StringUtils
							.stripMnemonic(DatabaseNavigatorResources
									.getString(DatabaseNavigatorResources.EDIT_TABLE_MENU)),
					new Integer(
							StringUtils
									.getMnemonicKeyCode(DatabaseNavigatorResources
											.getString(DatabaseNavigatorResources.EDIT_TABLE_MENU))));

	/**
	 * Cache of Database handles keyed by connection name, filled lazily by getDatabase and cleared
	 * per entry in ConnectionAdapter.connectionClosed, which also closes the removed Database.
	 */
	private static Map<String, Database> s_databases = new HashMap<String, Database>();
	/**
	 * Object type strings, as held in a node's TYPE property, for which canEditObject may return
	 * true; the match is exact and case-sensitive.
	 */
	private static final Set<String> EDITABLE_TYPES = new HashSet<String>();
	static {
		// Runs once when the class is loaded, so these listeners are registered a single time no
		// matter how many controllers are created.
		ObjectActionController.addListener(new NavActionListener(DatabaseNavigatorManager.getInstance()));
		Connections.getInstance().addConnectionListener(new ConnectionAdapter());

		EDITABLE_TYPES.add("TABLE");
		EDITABLE_TYPES.add("VIEW");
		EDITABLE_TYPES.add("INDEX");
		EDITABLE_TYPES.add("SEQUENCE");
		EDITABLE_TYPES.add("MATERIALIZED VIEW");
		EDITABLE_TYPES.add("MATERIALIZED VIEW LOG");
		EDITABLE_TYPES.add("DATABASE LINK");
		EDITABLE_TYPES.add("SYNONYM");
	}

	/**
	 * Receives every action and update that this controller does not claim.
	 */
	private Controller m_parent;

	public DatabaseNavigatorController(Controller parent) {
		m_parent = parent;
	}

	/**
	 * Acts only when the context belongs to the database navigator; otherwise, or when no branch
	 * sets eventHandled, the action goes to the parent. Open, close and edit need the context
	 * element to be a DatabaseConnection; for any other element the branch leaves eventHandled
	 * false and the parent gets the action.
	 */
	public boolean handleEvent(IdeAction action, Context context) {
		boolean eventHandled = false;
		if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context)) {
			Element contextElement = context.getElement();
			int cmdid = action.getCommandId();
			// 51 = refresh
			if (cmdid == 51) {
				eventHandled = true;
				refreshNode(context);
			} else if (cmdid == NEW_DBCONN_CMD_ID) {
				createNewConnection(context);
				eventHandled = true;
			} else if (cmdid == IMP_CONN_CMD_ID) {
				ConnectionGrinder.invoke("IMPORT");
				eventHandled = true;
			} else if (cmdid == EXP_CONN_CMD_ID) {
				ConnectionGrinder.invoke("EXPORT");
				eventHandled = true;
			} else if (cmdid == OPEN_CMD_ID) {
				if (contextElement instanceof DatabaseConnection) {
					DatabaseConnection cNode = (DatabaseConnection) contextElement;
					connect(cNode, context);
					eventHandled = true;
				}
			} else if (cmdid == CLOSE_CMD_ID) {
				if (contextElement instanceof DatabaseConnection) {
					// A connection with a live debug session is refused with an error dialog
					// rather than closed; the event still counts as handled.
					if (DBStarterFactory.isDebugSessionActive(((DatabaseConnection) contextElement).getQualifiedConnectionName())) {
						MessageDialog.error(null, 
											"The database connection cannot be closed while an active debugging session exists.", 
											"Cannot Disconnect", 
											null);
					} else {
						disconnect((DatabaseConnection) contextElement, context);
					}
					eventHandled = true;
				}
			// 20 = delete
			} else if (cmdid == 20) {
				// Goes over the whole selection and asks for confirmation once per
				// DatabaseConnection; other selected elements are skipped, and the event is
				// handled if at least one connection was found.
				for (Element element : context.getSelection()) {
					if (element instanceof DatabaseConnection) {
						deleteConnection((DatabaseConnection) element, context);
						eventHandled = true;
					}
				}
			// 56 = edit
			} else if (cmdid == 56) {
				if (contextElement instanceof DatabaseConnection) {
					DatabaseConnection cNode = (DatabaseConnection) contextElement;
					editConnection(cNode.getStoreName(), cNode
							.getConnectionName());
					eventHandled = true;
				}
			} else if (cmdid == NEW_OJBECT_CMD_ID) {
				// After a successful create, the enclosing object folder is refreshed so the new
				// object shows up.
				eventHandled = createObject(action, context);
				if (eventHandled) {
					refreshParent(context);
				}
			} else if (cmdid == EDIT_OBJECT_CMD_ID) {
				eventHandled = editObject(action, context);
			} else if (cmdid == FILTER_CMD_ID) {
				// Takes the filter attached beneath the first tree node in the context; update
				// enables this command only for object folders and other-schemas folders.
				TNode root = ExplorerContext.getFirstTNode(context);
				AbstractDatabaseFilter filter = (AbstractDatabaseFilter) root.findChildFilter();
				// As for clearing: a confirmed filter updates the overlay and reloads the folder.
				if (filter.getFolderInstance().promptForFilter()) {
					DatabaseOverlayClient.updateOverlay(root.getData());
					// Re-enters handleEvent with the refresh command, so the reload goes through
					// refreshNode just like a user-requested refresh.
					handleEvent(IdeAction.find(51), context);
				}
				eventHandled = true;
			} else if (cmdid == CLEAR_FILTER_CMD_ID) {
				TNode root = ExplorerContext.getFirstTNode(context);
				// Clearing tolerates a missing node, filter or refresh action by simply skipping
				// the remaining steps, and still reports the command as handled.
				if (root != null) {
					AbstractDatabaseFilter filter = (AbstractDatabaseFilter) root.findChildFilter();
					if (filter != null) {
						filter.getFolderInstance().clearFilter();
						DatabaseOverlayClient.updateOverlay(root.getData());
						IdeAction refreshAction = IdeAction
								.find(51);
						if (refreshAction != null) {
							handleEvent(refreshAction, context);
						}
					}
				}

				eventHandled = true;
			}
		}

		if (!eventHandled) {
			eventHandled = m_parent.handleEvent(action, context);
		}
		return eventHandled;
	}

	/**
	 * Reads the object type, the Database and the editor factory from the action; without a
	 * factory nothing happens and false is returned. A provider listener is attached before the
	 * editor opens, so the objects it adds can be inserted into the tree. The listener is detached
	 * again if the editor reports that no object was created.
	 */
	private boolean createObject(final IdeAction action, final Context ctx) {
		boolean ret = false;
		String objectType = (String) action.getValue(OBJECT_TYPE_KEY);
		final Database database = (Database) action.getValue(DATABASE_KEY);
		DBEditorFactory factory = (DBEditorFactory) action
				.getValue(DB_EDITOR_FACTORY_KEY);
		if (factory != null) {
			DBObjectProviderAdapter listener = new DBObjectProviderAdapter() {

				@Override
				public void schemaObjectsAdded(DBObjectProvider provider,
						Schema schema, SchemaObject[] objects) {
					// Uses the folder that was selected when the command ran; its URL gives the
					// base type, and only added objects of that type are kept.
					ObjectFolder parent = (ObjectFolder) ctx.getElement();
					URL parentURL = parent.getURL();
					String baseType = DBURLFormatHelper.getBaseType(parentURL);
					String[] newones = null;
					if (objects != null) {
						newones = new String[objects.length];
						int keep = 0;
						// Compacts matching names to the front of newones. For example, if three
						// objects are added and one is a TABLE in a TABLE folder, keep ends at 1
						// and the array is trimmed to length 1, so no null entries reach
						// getChildren.
						for (SchemaObject sobject : objects) {
							if (ModelUtil.areEqual(sobject.getType(), baseType)) {
								newones[keep++] = sobject.getName();
							}
						}
						if (keep < newones.length) {
							String[] tmp = newones;
							newones = new String[keep];
							System.arraycopy(tmp, 0, newones, 0, keep);
						}
						TNode root = ExplorerContext.getFirstTNode(ctx);
						if (root != null) {
							ObjectFilter filter = (ObjectFilter) root
									.findChildFilter();
							if (filter != null) {
								DBFolderInstance fi = (DBFolderInstance) filter.getFolderInstance();
								List<Node> children = new ArrayList<Node>();
								try {
									// Loads folder instances for the new names and builds a tree
									// node for each; null results from the element factory are
									// dropped.
									for (DBObjectInstance instance : fi
											.getChildren(newones, true)) {
										DatabaseNode child = DatabaseNavigatorElementFactory
												.createObjectNode(parentURL,
														instance);
										if (child != null) {
											children.add((Node) child);
										}
									}
								} catch (SQLException e1) {
									ExceptionHandler.handleException(e1);
								} catch (AbortException e1) {
									// An abort discards any partly built node list, so an empty
									// children list is fired.
									children.clear();
								}
								// Fired even when the list is empty, so the folder is notified
								// every time objects arrive.
								UpdateMessage.fireChildrenAdded(parent, children);
							}
						}
					}
					// The listener removes itself after the first add notification, even when
					// objects was null, so it reacts to one addition only.
					database.removeProviderListener(this);
				}

			};
			database.addProviderListener(listener);
			// Success means the factory returned a non-null object; createDBObject is given no
			// existing object to start from.
			ret = (factory.createDBObject(null, database, objectType)) != null;
			if (!ret) {
				database.removeProviderListener(listener);
			}
		}
		return ret;
	}

	/**
	 * Text nodes open in a text editor under the default project, with a wait cursor shown.
	 * Database nodes that pass canEditObject are loaded as SchemaObjects and opened in their
	 * registered edit factory.
	 */
	private boolean editObject(IdeAction action, final Context ctx) {
		boolean ret = false;
		Node node = ctx.getNode();
		if (node instanceof TextNode) {
			Context editctx = Context.newIdeContext((Element) ctx.getNode());
			OpenEditorOptions odOpenEditor = new OpenEditorOptions(editctx);
			odOpenEditor.setFlags(1);
			WaitCursor wc = Ide.getWaitCursor();
			editctx.setProject(Ide.getDefaultProject());
			try {
				// The finally block hides the wait cursor even if opening the editor throws.
				wc.show();
				EditorManager.getEditorManager().openEditor(odOpenEditor);
			} finally {
				wc.hide();
			}
			// A text node counts as handled once the editor call returns.
			ret = true;
		} else if (node instanceof DatabaseNode) {
			DatabaseNode dbnode = (DatabaseNode) node;
			if (canEditObject(dbnode)) {
				Database database = (Database) action.getValue(DATABASE_KEY);
				try {
					SchemaObject schemaObject = getSchemaObject(database, dbnode);
					// A missing object is turned into a DBException so it reaches the same error
					// handler as a load failure, and false is returned.
					if (schemaObject == null) {
						throw new DBException(null, "Cannot load object");
					}
					DBEditorFactory factory = DBEditorFactoryRegistry.getEditFactory(schemaObject, database);
					SchemaObjectListener listener = new SchemaObjectListener() {

						public void schemaObjectUpdated(DBObjectChange change) {
							UpdateMessage.fireStructureChanged((DatabaseNode) ctx
									.getElement());
						}

					};
					// The listener lives only while the editor is open: any update to the object
					// during editing fires a structure change on the selected node.
					schemaObject.addObjectListener(listener);
					ret = factory.editDBObject(schemaObject, database);
					schemaObject.removeObjectListener(listener);
					if (ret) {
						refreshParent(ctx);
					}
				} catch (DBException e1) {
					ExceptionHandler.handleException(e1);
				}
			}
		}
		return ret;
	}

	/**
	 * Prefers the node's API_NAME property and falls back to NAME; the type and schema come from
	 * the TYPE and SCHEMA properties, and the lookup goes through the given Database.
	 */
	private static SchemaObject getSchemaObject(Database database, DatabaseNode node) throws DBException {
		String name = (String) node.getProperty("API_NAME");
        if (name == null){
            name = (String) node.getProperty("NAME");
        }
		SchemaObject schemaObject = null;		
		schemaObject = database.getObject((String) node.getProperty("TYPE"), database.getSchema((String) node.getProperty("SCHEMA")), name);
		return schemaObject;
	}

	/**
	 * True only when four checks pass in order: the TYPE is in EDITABLE_TYPES, the permission
	 * registry allows altering the object, a Database is found for the node's ConnectionName, and
	 * an edit factory is registered for the loaded schema object. The set check runs first, so
	 * unsupported types never touch the connection.
	 */
	static boolean canEditObject(final DatabaseNode dbnode) {
		boolean ret = false;
		String type = (String) dbnode.getProperty("TYPE");
		if (EDITABLE_TYPES.contains(type)) {
			DBObject dbObject = new DBObject(dbnode);
			if (PermissionRegistry.canAlter(dbObject)) {
				String name = (String) dbnode.getProperty("ConnectionName");
				Database database = getDatabase(name);
				if (database != null) {
					SchemaObject schemaObject = dbObject.getSchemaObject();
					if (schemaObject != null) {
						ret = (DBEditorFactoryRegistry.getEditFactory(schemaObject, database)
								!= null);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Refreshes the nearest ObjectFolder ancestor of the single selected node, and only when the
	 * view is a navigator window; with no single selected node nothing happens.
	 */
	public void refreshParent(Context context) {
		TNode root = ExplorerContext.getSingleTNode(context);
		if (root != null) {
			View view = context.getView();
			if (view instanceof NavigatorWindow) {
				TNode toRefresh = root.getAncestorTNode(ObjectFolder.class,
						false);
				((NavigatorWindow) view).getTreeExplorer().refresh(toRefresh);
			}
		}
	}

	/**
	 * Uses the same guard as refreshParent but refreshes the selected node itself.
	 */
	public void refreshNode(Context context) {
		TNode root = ExplorerContext.getSingleTNode(context);
		if (root != null) {
			View view = context.getView();
			if (view instanceof NavigatorWindow) {
				((NavigatorWindow) view).getTreeExplorer().refresh(root);
			}
		}
	}

	/**
	 * Enables or disables the actions handled by this controller for the
	 * given context; actions not handled here are passed to the parent
	 * controller.
	 * 
	 * @param action
	 *            The action to be updated
	 */
	public boolean update(IdeAction action, Context context) {
		// Starts false so that any command not matched here, or matched without setting it, is
		// also offered to the parent's update.
		boolean handled = false;
		if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context)) {
			Element element = context.getElement();
			int cmdid = action.getCommandId();
			// 51 = refresh
			if (cmdid == 51) {
				// Database nodes can always be refreshed; for other node data the tree explorer
				// decides by data class. With no single selected node the enabled state is left
				// unchanged and the parent decides.
				TreeExplorer treeExplorer = ((NavigatorWindow) context
						.getView()).getTreeExplorer();
				TNode toRefresh = ExplorerContext.getSingleTNode(context);
				if (toRefresh != null) {
					Element newData = toRefresh.getData();
					boolean enable = false;
					if (newData instanceof DatabaseNode) {
						enable = true;
					} else {
						enable = treeExplorer
								.canRefresh(toRefresh, newData.getClass());
					}
					action.setEnabled(enable);
					handled = true;
				}
			} else if (cmdid == FILTER_CMD_ID) {
				action.setEnabled(isFilterable(element));
				handled = true;
			} else if (cmdid == CLEAR_FILTER_CMD_ID) {
				TNode root = ExplorerContext.getFirstTNode(context);
				if (root != null) {
					AbstractDatabaseFilter filter = (AbstractDatabaseFilter) root
							.findChildFilter();
					if (filter != null) {
						// Enabled only while the folder actually has a filter; if no node or
						// filter is found, the enabled state is left as it was but the command is
						// still claimed.
						action.setEnabled(filter.getFolderInstance().isFiltered());
					}
				}
				handled = true;
			} else if (cmdid == OPEN_CMD_ID) {
				action.setEnabled((element instanceof DatabaseConnection)
						&& !((DatabaseConnection) element).isOpen());
				handled = true;
			} else if (cmdid == CLOSE_CMD_ID) {
				boolean canDisconnect = false;
				if (element instanceof DatabaseConnection) {
					DatabaseConnection conn = (DatabaseConnection) element;
					// Matches the guard in handleEvent: an open connection with an active debug
					// session is shown as disabled.
					canDisconnect = conn.isOpen() && !DBStarterFactory.isDebugSessionActive(conn.getQualifiedConnectionName());
				}
				action.setEnabled(canDisconnect);
				handled = true;
			// 20 = delete
			} else if (cmdid == 20) {
				action
						.setEnabled((element instanceof DatabaseConnection));
				handled = true;
			// 56 = edit
			} else if (cmdid == 56) {
				action
						.setEnabled((element instanceof DatabaseConnection));
				handled = true;
			} else if (cmdid == NEW_OJBECT_CMD_ID) {
				boolean canOCreate = false;
				if (element instanceof ObjectFolder) {
					// Creation needs three things: an object folder, create permission on it, and
					// an editor factory on the action that accepts the type for the given
					// Database.
					if (PermissionRegistry.canCreate(new DBObject(element))) {
						String objectType = (String) action
								.getValue(OBJECT_TYPE_KEY);
						Database database = (Database) action
								.getValue(DATABASE_KEY);
						DBEditorFactory factory = (DBEditorFactory) action
								.getValue(DB_EDITOR_FACTORY_KEY);
						if (factory != null) {
							canOCreate = factory.canCreateDBObject(null,
									database, objectType);
						}
					}
				}
				action.setEnabled(canOCreate);
				handled = true;
			} else if (cmdid == EDIT_OBJECT_CMD_ID) {
				// Read-only text nodes and elements of other types leave the enabled state
				// untouched.
				if ((element instanceof TextNode)
						&& !((TextNode) element).isReadOnly()) {
					action.setEnabled(true);
				} else if (element instanceof DatabaseNode) {
					action.setEnabled(canEditObject((DatabaseNode) element));
				}
				handled = true;
			} else if (cmdid == EXP_CONN_CMD_ID) {
				// Enabled only when at least one connection exists; handled stays false, so the
				// parent's update also runs and its answer becomes the return value.
				if (DatabaseConnections.getInstance().listConnections().size() < 1) {
					action.setEnabled(false);
				} else {
					action.setEnabled(true);
				}
			}

		}
		// Short-circuits, so the parent is asked only about commands this method did not claim.
		return handled || m_parent.update(action, context);
	}

	private boolean isFilterable(Element element) {
		return element instanceof ObjectFolder
				|| element instanceof OtherSchemasFolder;
	}

	/**
	 * Opens the connection by requesting it, then expands the tree node when exactly one node is
	 * selected. An IOException is unwrapped once if it is the wrapper type. A user cancel shows no
	 * dialog and any other cause is reported; in both cases the node is closed later on the event
	 * thread.
	 */
	private static void connect(final DatabaseConnection cNode, Context context) {
		try {
			cNode.getConnection();
			TNode[] nodes = ExplorerContext.getTNodes(context);
			if (nodes.length == 1) {
				TNode node = nodes[0];
				node.getOwner().expand(node, false);
			}
		} catch (IOException e) {
			Throwable t = e;
			if (t instanceof AbstractConnectionNode.ExceptionWrapper) {
				t = t.getCause();
			}
    		if (!(t instanceof ConnectionCanceledException)){
                Runnable displayDialog = new TypeContainerFilter.ExceptionDialogRunnable("Could not connect: {0}", t);
                // Runs the dialog directly on the event thread and otherwise waits for it there,
                // so the error is shown before the close is queued; failures of the wait are
                // ignored.
                if (SwingUtilities.isEventDispatchThread()) {
                    displayDialog.run();
                } else {
                    try {
                        SwingUtilities.invokeAndWait(displayDialog);
                    } catch (Exception e1) {
                        //ignore
                    }
                }
            }
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    try {
                        cNode.close();
                    } catch (Exception e1) {
                        // ignore
                    }                    
                }});
		}
	}

	/**
	 * Closes the node through the close-node command; a null context is replaced by a new one
	 * built around the node. Returns false if invoking the command throws, and that result stops
	 * closeAndDeleteConnection from deleting.
	 */
	public static boolean disconnect(DatabaseConnection cNode, Context context) {
		assert (cNode != null);
		boolean ret = false;
		if (context == null) {
			context = Context.newIdeContext(cNode);
		}
		Command command = CommandProcessor.createCommand(
	            "oracle.ide.cmd.CloseNodeCommand",
	            context);
		try {
			CommandProcessor.getInstance().invoke(command);
			ret = true;
		} catch (Exception e) {
			ret = false;
		} 
		return ret;
	}

	/**
	 * Asks the user to confirm, using the connection's display name; only on a yes is the
	 * connection closed and removed.
	 */
	private static void deleteConnection(DatabaseConnection cNode,
			Context context) {
		assert (cNode != null);
		if (MessageDialog
				.confirm(
						null,
						DatabaseNavigatorResources
								.format(
										DatabaseNavigatorResources.MGR_CONFIRM_DEL,
										Connections.getDisplayName(cNode
												.getQualifiedConnectionName())),
						DatabaseNavigatorResources
								.getString(DatabaseNavigatorResources.MGR_CONFIRM_TITLE),
						null, true)) {
			closeAndDeleteConnection(cNode, context);
		}
	}

	/**
	 * Removes the connection from its store without asking; a ConnectionException while getting
	 * the store or removing the connection yields false. The context argument is not read.
	 */
	public static boolean deleteConnectionSilent(DatabaseConnection cNode,
			Context context) {
		assert (cNode != null);
		try {
			DatabaseConnections dbConns = DatabaseConnectionStores.getInstance().getStore(cNode.getStoreName());
			return dbConns.removeConnection(cNode.getConnectionName());
		} catch (ConnectionException e) {
		}
		return false;
	}

	public static boolean closeAndDeleteConnection(DatabaseConnection cNode,
			Context context) {
		// Deletion is attempted only after a successful disconnect.
		boolean disconnectOK = disconnect(cNode, context);
		return (disconnectOK)? deleteConnectionSilent(cNode, context) : false;
	}

	/**
	 * Maps a JDBC connection to its connection name and then to a navigator node; returns false
	 * when either lookup yields null.
	 */
	public static boolean closeAndDeleteConnection(Connection conn,
			Context context) {
		String name = Connections.getInstance().getConnectionName(conn);
		if (name != null) {
			DatabaseConnection cNode = Databases.getConnectionNode(name, false);
			if (cNode != null) {
				return closeAndDeleteConnection(cNode, context);
			}
		}
		return false;
	}

	/**
	 * Opens the connection editor for a new connection in the current store, or in the store named
	 * IdeConnections when the context has none.
	 */
	static void createNewConnection(Context context) {
		DatabaseConnections store = DatabaseConnectionStores.getInstance()
				.getCurrentStore(context);
		DatabaseConnectionEditor.editConnection(
				(store != null) ? store.getStoreName() : "IdeConnections",
				null);
	}

	static void editConnection(String storeName, String name) {
		DatabaseConnectionEditor.editConnection(storeName, name);
	}

	/**
	 * Returns the cached Database for the name, or else asks Connections for one and caches it. A
	 * DBException leaves the cache unchanged and returns null. A null result is stored, but get
	 * still returns null for it, so the next call looks it up again.
	 */
	static Database getDatabase(String name) {
		Database ret = s_databases.get(name);
		if (ret == null) {
			try {
				ret = Connections.getInstance().getDatabase(name);
				s_databases.put(name, ret);
			} catch (DBException e) {
			}
		}
		return ret;
	}

	/**
	 * Only open and close events do anything; add, remove, rename and modify events are ignored.
	 */
	private static class ConnectionAdapter implements ConnectionListener {

		public void connectionAdded(ConnectionEvent evt) {
		}

		public void connectionRemoved(ConnectionEvent evt) {
		}

		public void connectionRenamed(ConnectionEvent evt) {
		}

		public void connectionModified(ConnectionEvent evt) {			
		}

		public void connectionOpened(ConnectionEvent evt) {	
			// Makes sure the navigator node for the opened connection is also marked open, when a
			// node is found.
			DatabaseConnection cNode = Databases.getConnectionNode(evt.getConnectionName(), true);
			if (cNode!=null) {
				cNode.ensureOpen();
			}
		}

		public void connectionClosed(ConnectionEvent evt) {
			String name = evt.getConnectionName();
			// Drops and closes the cached Database for the connection, so getDatabase fetches a
			// fresh one after reconnecting.
			Database database = s_databases.remove(name);
			if (database != null) {
				database.close();
			}
			DatabaseConnection conn = Databases.getConnectionNode(name, false);
			// Closes the navigator node as well while it still shows the connection as open; the
			// isOpen check keeps an already closed node from being closed again.
			if (conn != null && conn.isOpen()) {
				disconnect(conn, null);
			}
		}

	}

	/**
	 * Pairs a URL with a schema object; equality and hash code use the URL only, so two wrappers
	 * with the same URL are equal whatever objects they hold.
	 */
	private static class SchemaObjectWrapper {
		private URL m_url;
		private SchemaObject m_so;

		SchemaObjectWrapper(URL url, SchemaObject so) {
			m_url = url;
			m_so = so;
		}

		public URL getURL() {
			return m_url;
		}

		public SchemaObject getSchemaObject() {
			return m_so;
		}

		/**
		 * hashCode and toString both dereference the URL, so a wrapper needs a non-null URL.
		 */
		public int hashCode() {
			return m_url.hashCode();
		}

		public String toString() {
			return m_url.toString();
		}

		public boolean equals(Object obj) {
			return (obj == this)
					|| (((obj instanceof SchemaObjectWrapper) && ModelUtil
							.areEqual(m_url, ((SchemaObjectWrapper) obj).m_url)));
		}

	}
}
