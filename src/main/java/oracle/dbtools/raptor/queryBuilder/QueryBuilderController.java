/*
 * One IdeAction, made when the singleton is first asked for, is the Query Builder command, and
 * this controller handles it. update enables it only when the context's view is a database editor
 * with a connection name. handleEvent shows the query builder in a modal OK/Cancel dialog, then
 * opens the built SQL in a new editor on the same connection. Both methods return false for any
 * other command id, leaving that command to other controllers.
 */
package oracle.dbtools.raptor.queryBuilder;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * The "Query Builder" command of the SQL editors: builds a query on the editor's connection in
 * the query builder and opens it in a new worksheet.
 */
public class QueryBuilderController implements Controller
{
  /**
   * The value that handleEvent and update compare against to tell this command from others routed
   * to the controller.
   */
  public static final int QUERY_BUILDER_CMD_ID = Ide.findOrCreateCmdID("oracle.dbtools.raptor.queryBuilder.OPEN");

  private static QueryBuilderController s_instance;
  private final IdeAction m_action;

  private QueryBuilderController()
  {
    m_action = IdeAction.get(QUERY_BUILDER_CMD_ID, null, "Query Builder", null, null, null, null, true);
    // Registering here routes the action's handleEvent and update calls to this controller;
    // getInstance creates it lazily under the class lock, so this runs once.
    m_action.addController(this);
  }

  public static synchronized QueryBuilderController getInstance()
  {
    if (s_instance == null)
      s_instance = new QueryBuilderController();
    return s_instance;
  }

  public IdeAction getAction()
  {
    return m_action;
  }

  /**
   * Null when there is no context or its view is not an IDBEditor; an editor without a connection
   * also gives null.
   */
  static String connectionOf(Context context)
  {
    return context != null && context.getView() instanceof IDBEditor ? ((IDBEditor) context.getView()).getConnectionName()
                                                                      : null;
  }

  public boolean handleEvent(IdeAction action, Context context)
  {
    if (action.getCommandId() != QUERY_BUILDER_CMD_ID)
      return false;
    String conn = connectionOf(context);
    // Still returns true, so the event counts as handled even though nothing opens.
    if (conn == null)
      return true;
    try
    {
      QueryBuilderUI ui = new QueryBuilderUI(Connections.getInstance().getDatabase(conn),
                                             Connections.getInstance().getConnection(conn));
      int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), ui, "Query Builder", JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.PLAIN_MESSAGE);
      // The SQL opens only on OK, only for a non-empty statement (getSQL gives "" when the diagram
      // has no tables), and only when a SQL opener is registered.
      if (answer == JOptionPane.OK_OPTION && ui.getSQL().length() > 0 && RaptorDBAddin.getSqlOpener() != null)
        RaptorDBAddin.getSqlOpener().openNewEditor(ui.getSQL(), conn);
    }
    catch (Exception e)
    {
      // Failures getting the connection or building the panel go to the shared exception handler
      // instead of escaping the event.
      ExceptionHandler.handleException(e);
    }
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() != QUERY_BUILDER_CMD_ID)
      return false;
    action.setEnabled(connectionOf(context) != null);
    return true;
  }
}
