// Stand-in for the IDE host's oracle.ide.controller.Command: a unit of work run by the
// CommandProcessor on a Context; doit returns OK or CANCEL.
package oracle.ide.controller;

import oracle.ide.Context;

public abstract class Command
{
  public static final int OK = 0;
  public static final int CANCEL = 1;

  public static final int NORMAL = 0;
  public static final int NO_CHANGE = 1;

  private final int _id;
  private final int _type;
  private final String _name;
  protected Context context;

  protected Command(int id, int type, String name)
  {
    _id = id;
    _type = type;
    _name = name;
  }

  public int getId()
  {
    return _id;
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public abstract int doit() throws Exception;

  public int undo() throws Exception
  {
    return OK;
  }
}
