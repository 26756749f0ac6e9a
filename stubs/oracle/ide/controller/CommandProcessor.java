// Stand-in for the IDE host's oracle.ide.controller.CommandProcessor: makes commands by class
// name for a Context and runs them.
package oracle.ide.controller;

import oracle.ide.Context;

public class CommandProcessor
{
  private static final CommandProcessor s_instance = new CommandProcessor();

  public static CommandProcessor getInstance()
  {
    return s_instance;
  }

  /** A new command of the named class (it needs a public no-argument constructor), set to the context; null when there is no such command. */
  public static Command createCommand(String className, Context context)
  {
    Command cmd;
    try
    {
      cmd = (Command) Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException | ClassCastException e)
    {
      return null;
    }
    cmd.setContext(context);
    return cmd;
  }

  /** Runs the command; its doit result (Command.OK or Command.CANCEL). */
  public int invoke(Command cmd) throws Exception
  {
    return cmd.doit();
  }
}
