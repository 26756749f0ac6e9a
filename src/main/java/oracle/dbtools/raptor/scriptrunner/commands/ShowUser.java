/*
 * Answers "show user" by writing the user name from the connection's metadata, followed by a
 * newline, to the script output. Every other listener hook is empty.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class ShowUser
				extends CommandListener
{
  private static final String CMD = "show user";

  public void beginEvent( Connection conn, ScriptRunnerContext ctx, SQLCommand cmd )
  {
    // Nothing to do here
  }


  public void endEvent( Connection conn, ScriptRunnerContext ctx, SQLCommand cmd )
  {
    // Nothing to do here
  }


  public boolean handleEvent( Connection conn, ScriptRunnerContext ctx, SQLCommand cmd )
  {
    // The match is a prefix test after trimming and lowercasing, so "SHOW USER;" is claimed as
    // well.
    if( cmd.getSql().trim().toLowerCase().startsWith(CMD) )
    {
      try
      {
        ctx.getOutputStream().write( conn.getMetaData().getUserName().getBytes() );
        ctx.getOutputStream().write( "\n".getBytes() );
      }
      catch( Exception e )
      {
      }

      // The command is claimed even if the write failed, because any exception is ignored.
      return true;
    }

    return false;
  }


  public void beginScript( Connection conn, ScriptRunnerContext ctx, SQLCommand cmd )
  {
  }


  public void endScript( Connection conn, ScriptRunnerContext ctx, SQLCommand cmd )
  {
  }
}
