/*
 * Runs IDE menu actions described by an ObjectAction. handleEvent first finds the target DBObject
 * and connection name from the context, the menu item or the current selection. It then either
 * launches a named AbstractMenuAction class or opens a tabbed prompt/SQL dialog through
 * processAction. When that dialog is applied, processDialog validates the prompt values, runs the
 * SQL, shows a confirmation and notifies the static listener list through postProcessAction.
 * update sets the menu's enabled state by asking a freshly loaded action class.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.display.IDisplay;
import oracle.dbtools.raptor.controls.validators.IValidator;
import oracle.dbtools.raptor.controls.validators.ValidatableObject;
import oracle.dbtools.raptor.controls.validators.ValidatorRegistry;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

public class ObjectActionController implements Controller  {

	/**
	 * Lazily created by getInstance; the private constructor leaves getInstance as the only way to
	 * get an instance.
	 */
	private static ObjectActionController _instance;
	/**
	 * Shared by all callers and null until the first addListener, which is why removeListener and
	 * postProcessAction test for null first.
	 */
	private static ArrayList<IObjectActionListener> _listeners;

	/**
	 * Returns singleton of ObjectActionController.
	 * 
	 * @return a Controller object
	 */
	public synchronized static Controller getInstance() {
		// Because the method is synchronized, concurrent first calls still create only one
		// controller.
		if (_instance == null)
			_instance = new ObjectActionController();
		return _instance;
	}
	

	/** 
	 * Add a listener
	 * @param listener
	 */
	public static void addListener(IObjectActionListener listener)
	{
		if (_listeners == null)
		{
			_listeners = new ArrayList<IObjectActionListener>();
		}
		// ArrayList keeps duplicates, so a listener added twice is notified twice per event, and
		// one removeListener call drops only one of the copies.
		_listeners.add(listener);
	}
	/**
	 * Remove a listener
	 * @param listener
	 */
	public static void removeListener(IObjectActionListener listener)
	{
		if (_listeners != null)
		{
			_listeners.remove(listener);
		}
	}
	
	private ObjectActionController() {
	}

	/**
	 * Handles the request.
	 * 
	 * @param action an IdeAction object
	 * @param context a Context object
	 * 
	 * @return boolean
	 */
	@Override
	public boolean handleEvent(IdeAction action, Context context) {
		
		boolean handled = false;
		// Without an ObjectAction under this key the method returns false, so the event is left
		// unhandled.
		final ObjectAction objectAction = (ObjectAction) action
				.getValue("ObjectAction.KEY");
		
		// For REPORT actions the context stored on the action replaces the one passed in, and
		// every later lookup in this method reads that replacement.
		if (objectAction != null && objectAction.getProperty("ACTION_TYPE") !=null && objectAction.getProperty("ACTION_TYPE").toString().equals("REPORT")){
			context = (Context)objectAction.getProperty("CONTEXT");
		}
		
		if (objectAction != null) {

			handled = true;
			DBObject dbobj = null;
			String connName= null;

			// Lookup order is: the DBObject on the context, then the one on the menu item, and
			// finally just a connection name from the context.
			if (context.getProperty("ObjectAction.DBOBJECT") != null) {
				dbobj = (DBObject) context.getProperty("ObjectAction.DBOBJECT");
				connName = dbobj.getConnectionName();
			} else {
				if (objectAction.getMenuItem().getClientProperty(
						"ObjectAction.DBOBJECT") != null) {
					dbobj = (DBObject) objectAction.getMenuItem()
							.getClientProperty("ObjectAction.DBOBJECT");
					connName = dbobj.getConnectionName();
				} else {
					if (context.getProperty("ObjectAction.CONN_NAME") != null) {
						connName = (String)context.getProperty("ObjectAction.CONN_NAME");
					}
				}
			}
			// With exactly one selected element that element is used; with none or several, the
			// context node is used instead.
			if (dbobj == null) {
				Element el = null;
				Element[] sels = context.getSelection();
				if (sels != null && sels.length == 1) {
					el = sels[0];
				} else {
					el = context.getNode();
				}
				dbobj = new DBObject(el);
			}

			// get binds
			HashMap<String, Object> binds = null;
			// Binds are only gathered when the target is an IDisplay. The mouse position is passed
			// along, and it is null when the triggering event was not a mouse event.
			if (context.getProperty("ObjectAction.TARGET.KEY") != null && context.getProperty("ObjectAction.TARGET.KEY") instanceof IDisplay) {
				InputEvent e = (InputEvent)context.getProperty("ObjectAction.EVENT");
				Point point = null;
				if (e != null && e instanceof MouseEvent) {
					point = ((MouseEvent)e).getPoint();
				}
				binds = ((IDisplay)context.getProperty("ObjectAction.TARGET.KEY")).getBinds(point);
			} else {
				if (dbobj == null) {
					dbobj = new DBObject(context.getNode());
				}
			}
			// If no explicit connection name was found, the DBObject's own connection name is
			// used.
			if (connName == null) {
				connName = dbobj.getConnectionName();
			}
			
			String className = objectAction.getClassName();
			
			try {
				// When a required connection cannot be obtained the method stops but still returns
				// true, so the event counts as handled. A DBException is reported through its
				// cause when that cause is an Exception.
				if (objectAction.isConnectionRequired() && Connections.getInstance().getConnection(connName) == null) {
					return handled;
				}
			} catch (DBException e) {
				Throwable cause = e.getCause();
				ExceptionHandler.handleException(cause instanceof Exception ? (Exception)cause : e);
				return handled;
			}
			
			// Actions with no class name are driven entirely by their SQL and prompts, through the
			// dialog.
			if (className == null) {
				try {
					processAction(objectAction, connName, binds, dbobj);
				} catch (DBException e) {
					ExceptionHandler.handleException(e);
				}

			} else {
				try {
					// look for the class
					AbstractMenuAction actionClass = (AbstractMenuAction) action.getValue("ObjectAction.CLASS");
					if (actionClass == null) {
						Class objectClass = this.getClass().getClassLoader()
								.loadClass(className);
						actionClass = (AbstractMenuAction)objectClass.newInstance();
					}				
					// pass the objects we have to the class
					actionClass.setDBObject(dbobj);
					actionClass.setContext(context);
					actionClass.setArgs(objectAction.getClassArgs());
					
					// execute the method
					actionClass.launch();
					
					// handle connection info
					DBObject targetObject = actionClass.getDBObject();
					// Listeners are notified only when the launched class reports a DBObject, the
					// action requires a connection and the original object has a connection name.
					// No prompt values exist on this path, so null is passed for them.
					if (targetObject != null) {
						if (objectAction.isConnectionRequired()
								&& dbobj.getConnectionName() != null) {
							postProcessAction(connName, objectAction, targetObject.getDictionary(), null, dbobj);
						}
					}
					
				} catch (InstantiationException e) {
					// Reflection failures are only logged as warnings, with the top stack frame as
					// the message, and the method still returns true.
					Logger.getLogger(this.getClass().getName()).log(
							Level.WARNING, e.getStackTrace()[0].toString(),
							e);
				} catch (IllegalAccessException e) {
					Logger.getLogger(this.getClass().getName()).log(
							Level.WARNING, e.getStackTrace()[0].toString(),
							e);
				} catch (ClassNotFoundException ce) {
					Logger.getLogger(this.getClass().getName()).log(
							Level.WARNING, ce.getStackTrace()[0].toString(),
							ce);
				}
			}
		}
		return handled;
	}
	
	/**
	 * The first panel's dictionary is the binds when present, otherwise the DBObject's dictionary.
	 * A valid DBObject's dictionary then replaces the binds. Example: a click on a display row
	 * with a valid object ends with the object's dictionary.
	 */
	public void processAction(final ObjectAction action, final String connName, Map<String, Object> binds, final DBObject dbobj) throws DBException {
		
		// The returned connection is not kept. A DBException from getConnection propagates to the
		// caller before any dialog is built.
		Connections.getInstance().getConnection(connName);
		final SQLPromptPanel panel = new SQLPromptPanel(action, connName, binds != null ? binds : dbobj.getDictionary());

		if (binds != null) {
			panel.setDictionary(binds);
		}
		if (dbobj != null && dbobj.isValid()){
			binds = dbobj.getDictionary();
			panel.setDictionary(binds);
		}
		final ActionSqlPanel actionSqlPanel = new ActionSqlPanel(panel);

		JPanel[] panels = { panel, actionSqlPanel };

		final String[] labels = { "Prompts", "SQL" };

					// Opens a dialog with a "Prompts" tab and a "SQL" tab. Only the "apply"
					// command runs processDialog; other commands are ignored here.
					UIUtils.showPanelAsTabbedDialog(panels, labels,
							action.getTitle(), new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if (e.getActionCommand().equals("apply")) {
										processDialog(e, actionSqlPanel, action, connName, dbobj);
									}
								}
							}, new SQLDialogHelpProvider(action.getHelp()));
								
	}
	
	/**
	 * Returns true whenever an ObjectAction is present. Only actions with a class name change the
	 * enabled state, and each call loads a new instance of that class. Any exception is swallowed,
	 * which leaves the previous enabled state in place.
	 */
	@Override
	public boolean update(IdeAction action, Context context) {

		final ObjectAction objectAction = (ObjectAction) action
				.getValue("ObjectAction.KEY");

		boolean handled = false;

		if (objectAction != null) {
			String className = objectAction.getClassName();
			handled = true;
			
			if (className != null) {
				try {
					Class objectClass = this.getClass().getClassLoader()
							.loadClass(className);

					AbstractMenuAction actionClass = (AbstractMenuAction)objectClass.newInstance();

					DBObject dbobj = (DBObject) context.getProperty("ObjectAction.DBOBJECT");
					if (dbobj == null) {
						dbobj = (DBObject) objectAction.getMenuItem()
								.getClientProperty("ObjectAction.DBOBJECT");
						if (dbobj == null) {
							dbobj = new DBObject(context.getNode());
						}
					}

					actionClass.setDBObject(dbobj);
					actionClass.setContext(context);
					actionClass.setArgs(objectAction.getClassArgs());
					
					// The result of isEnabled is passed straight to setEnabled.
					boolean isDisabled = actionClass.isEnabled(context);
					action.setEnabled(isDisabled);
				} catch (Exception e) {

				}
			}

		}

		return handled;
	}

	/**
	 * Nothing runs unless validation passes. A sqlType of "script" (matched case-insensitively)
	 * runs through ScriptUtils, then shows the confirmation and notifies listeners; that branch
	 * does not close the dialog itself. Otherwise the SQL runs as a prepared statement with the
	 * panel's binds.
	 */
	private void processDialog(ActionEvent e, final ActionSqlPanel panel, ObjectAction action, final String connName, final DBObject dbobj) {
		if (validateValues(connName, panel, action)) {
			if (action.getSqlType() != null && action.getSqlType().equalsIgnoreCase("script")) {
				ScriptUtils.runAsScript(new StringReader(panel.getSQL()), connName);
				processConfirm(action, panel, connName);
				postProcessAction(connName, action, panel.getDictionary(), panel.getPromptPanel().getValues(), dbobj);
			} else  {
				DBUtil.getInstance().setRaiseError(true);
				PreparedStatement ps = DBUtil.getInstance().prepareExecute( connName, panel.getSQL().trim(), panel.getBinds());
				// A null statement returns quietly and leaves the dialog open.
				if (ps == null) {
					return;
				}
				try {
					// If execute throws, the close, confirmation and listener calls are skipped.
					// The error goes to ExceptionHandler and the dialog stays open for correction.
					ps.execute();
					Log.log(panel.getSQL());
					((JEWTDialog) e.getSource()).closeDialog(false);
					
						processConfirm(action, panel, connName);
						postProcessAction(connName, action, panel.getDictionary(), panel.getPromptPanel().getValues(), dbobj);
					
				} catch (Exception e1) {
					ExceptionHandler.handleException(e1);
				} finally {
					// The statement is closed in every case, and any failure while closing is
					// ignored.
					if (ps != null) {
						try {
							ps.close();
						} catch (Exception e2) {
						}
						ps = null;
					}
				}
			}
		}
	}

	/**
	 * Values are paired with action prompts by index, so the prompt list must be at least as long
	 * as the value list. Confirm-type prompts are skipped. Every error is collected into one
	 * message and shown in a single dialog, which returns false.
	 */
	private boolean validateValues(String connName, ActionSqlPanel panel, ObjectAction action) {
		boolean valid = true;
		StringBuilder sb = new StringBuilder();
		ArrayList<String> values = panel.getPromptPanel().getValues();
		String value = null;
		IValidator validator = null;
		ValidatableObject vo =null;
		Object[] params = new Object[1];

		for (int i = 0; i < values.size(); i++) {
			ObjectActionPrompt prompt = action.getPrompts().get(i);
			value = values.get(i);
			
			if (!prompt.getType().equals("confirm")) {
				if (prompt.isRequired()) {
					if (values.get(i) == null
							|| values.get(i).trim().length() == 0) {
						valid = false;
					}
				}
				// Blank means null or only whitespace. Example: a required prompt labelled Name
				// holding "  " adds "Name is required.\n" and skips its validator.
				if (prompt.isRequired() && (value == null || value.trim().equals(""))) {
					sb.append(prompt.getPrompt() + " is required.\n");
					valid = false;
				} else {
					if (prompt.getValidator() != null) {
						// The validator named by the prompt is fetched from ValidatorRegistry.
						validator = ValidatorRegistry.getValidator(prompt.getValidator());
						vo = new ValidatableObject();
						
						vo.putValue("value", values.get(i));
						vo.putValue("datatype", prompt.getDataType());
						vo.putValue("typeAttrib", prompt.getTypeAttribute());
						
						// A negative index means no prompt is labelled "Data Type"; the selected
						// data type is then left out of the object passed to the validator.
						int datatypeIndex = panel.getPromptPanel().getPromptIndex("Data Type");
						if (datatypeIndex >= 0) {
							vo.putValue("selected_data_type", values.get(datatypeIndex));
						}
						
						if (!validator.isValid(connName, vo)) {
							// The rejected value fills placeholder {0} of the validator's message
							// pattern.
							params[0] = value;
							// A newline separates a validator message from any earlier text in the
							// buffer.
							if (sb.length() > 0) {
								sb.append("\n");
							}
							sb.append(MessageFormat.format(validator.getMessage(), params));
							valid = false;
						}
					}
				}
			}
		}
		if (!valid) {
			// show error
			MessageDialog.error(panel, sb.toString(), "Error", null);
		}
		
		return valid;
	}



	/**
	 * Runs up to three passes in a fixed order: removed-from-parent, reload, then reload-parent,
	 * each only when its flag is set on the action. Each listener's exception is swallowed, so one
	 * failing listener does not stop the others.
	 */
	private void postProcessAction(String connName, ObjectAction action, Map<String, Object> dictionary, ArrayList<String> values,
			DBObject dbobj) {

		if (_listeners != null) {
			if (action.isRemoveFromParent()) {
				for (IObjectActionListener listener : _listeners) {
					try {
						listener.removedFromParent(connName, action, dictionary, values, dbobj);
					} catch (Exception e2) {
					}
				}
			}
			if (action.getReload()) {
				for (IObjectActionListener listener : _listeners) {
					try {
						listener.reload(connName, action, dictionary, values, dbobj);
					} catch (Exception e2) {
					}
				}
			}
			if (action.getReloadParent()) {
				for (IObjectActionListener listener : _listeners) {
					try {
						listener.reloadParent(connName, action, dictionary, values, dbobj);
					} catch (Exception e2) {
					}
				}
			}
		}
	}

	
	/**
	 * The dialog title is the action's confirm title after dictionary substitution, or the
	 * translated "Success " when no confirm title is set. Example: an action titled "Drop Table"
	 * with no confirm text shows "Drop Table Succeeded".
	 */
	public void processConfirm(final ObjectAction action, final ActionSqlPanel panel, final String connName) {
		PropertyPanel pp = new PropertyPanel();
		pp.removeAll();

		ActionSql sql = new ActionSql();
		String confirmMsg = action.getConfirmTitle();
		String confirm = null;
		if (confirmMsg == null) {
			confirmMsg = Translate.translate("Success ");
		} else { 
			confirmMsg = sql.manualSubs(confirmMsg, panel.getDictionary());
		}	
		confirm = action.getTitle() + " Succeeded";
		if (action.getConfirm() != null && !action.getConfirm().equals("")) {
			// Confirm text gets dictionary substitution first, then the prompt text values and the
			// action defaults.
			confirm = sql.processPrompts(sql.manualSubs(action.getConfirm(), panel.getDictionary()), panel.getPromptPanel().getTextValues(), action.getDefaults());
			if (action.getConfirmSql() != null && !action.getConfirmSql().equals("")) {
				sql.setSql(action.getConfirmSql());
				sql.setDict(panel.getDictionary());
				sql.processSql(); 
				// When confirm SQL is set, it runs with the dictionary's binds, and the map it
				// returns is used for another round of substitution into the message.
				confirm = sql.manualSubs(confirm, DBUtil.getInstance().executeReturnHashMap(connName, sql.getSql(), sql.getBinds()));
			}
		}
		pp.addSingleComp(confirm);
		UIUtils.showPanelAsDialog(pp, confirmMsg, null,
				1);
	}
	
}
