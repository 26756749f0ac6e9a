package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * A utility class that deals with commands like <code> set &lt;cmd&gt; on|off </code>
 * or <code> &lt;cmd&gt; on|off </code> 
 */
public abstract class AbstractSetCommand extends CommandListener {
  
  /**
   * Each instance gets its own key from Object.toString, so subclasses keep separate on/off flags
   * in the context.
   */
  protected String SET_OBJECT = new Object().toString();
  
  private String _cmd;
  protected String[] cmds;
  
  public AbstractSetCommand(String cmd){
    super();
    _cmd = cmd;
  }

  /**
   * Implement to handle when the command is called.
   * @param conn
   * @param ctx
   * @param cmd
   */
  public abstract void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
  
  /**
   * Implement this method to do things before a command is executed.
   * @param conn
   * @param ctx
   * @param cmd
   */
  public abstract void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
  
  /**
   * Implement this method to do things after a command is executed.
   * @param conn
   * @param ctx
   * @param cmd
   */
  public abstract void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);

  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.scriptrunner.CommandListener#handleEvent(java.sql.Connection, oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.scriptrunner.SQLCommand)
   */
  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    
    // Lower-cased and stripped of one trailing ';' so "SET FOO ON;" matches.
    String com = cmd.getSql().trim().toLowerCase();
    if (com.endsWith(";"))
      com = com.substring(0, com.length() - 1);

    // Line breaks and tabs become spaces before the split, but runs of spaces still give empty
    // tokens, so "set  foo on" leaves cmds[1] empty and does not match.
    cmds = com.replaceAll("\r\n|[\r\n\u2028\u2029\u0085]|\t", " ").split(" ");

    // A prefix match, so an abbreviated word such as "set ser" matches "serveroutput"; a value
    // other than on/off leaves the flag unchanged, yet doHandle still runs.
    if (cmds[0].equals("set") && cmds.length > 1 && cmds[1].startsWith(_cmd.toLowerCase())) {
      if (cmds.length > 2) {
        String b = cmds[2];
        
        if (b.toLowerCase().equals("on"))
          ctx.putProperty(SET_OBJECT, Boolean.TRUE);
        else if (b.toLowerCase().equals("off"))
          ctx.putProperty(SET_OBJECT, Boolean.FALSE);
      }
      doHandle(conn, ctx, cmd);
      return true; 
    }    
    
    // Also accepts the form without "set", such as "foo on".
    if (cmds[0].startsWith(_cmd.toLowerCase())) {
      if (cmds.length > 1) {
        String b = cmds[1];
        
        if (b.toLowerCase().equals("on"))
          ctx.putProperty(SET_OBJECT, Boolean.TRUE);
        else if (b.toLowerCase().equals("off"))
          ctx.putProperty(SET_OBJECT, Boolean.FALSE);
        
      }
      doHandle(conn, ctx, cmd);
      return true; 
    }
    return false;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.scriptrunner.CommandListener#beginEvent(java.sql.Connection, oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.scriptrunner.SQLCommand)
   */
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    // The reference comparison holds because only the Boolean.TRUE and Boolean.FALSE constants are
    // stored under this key.
    if (ctx.getProperty(SET_OBJECT) == Boolean.TRUE)
      doBegin(conn, ctx, cmd);
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.scriptrunner.CommandListener#endEvent(java.sql.Connection, oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.scriptrunner.SQLCommand)
   */
  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    if (ctx.getProperty(SET_OBJECT) == Boolean.TRUE)
      doEnd(conn, ctx, cmd);
  }
 
}
