package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;

/**
 * An object action carried out by a class (the className of an action item): it is given the
 * database object, the context of the menu and the action's arguments, then launched.
 */
public abstract class AbstractMenuAction
{
  /**
   * Both fields are null until the caller sets them.
   */
  private DBObject m_dbObject;
  private Context m_context;

  public abstract void launch();

  /** The action's arguments (its classArgs). */
  public abstract void setArgs(String args);

  public void setDBObject(DBObject dbObject)
  {
    m_dbObject = dbObject;
  }

  public DBObject getDBObject()
  {
    return m_dbObject;
  }

  public void setContext(Context context)
  {
    m_context = context;
  }

  public Context getContext()
  {
    return m_context;
  }

  /** Whether the action may run in the context; by default always. */
  public boolean isEnabled(Context context)
  {
    // Override this to disable the action in contexts where it cannot run.
    return true;
  }
}
