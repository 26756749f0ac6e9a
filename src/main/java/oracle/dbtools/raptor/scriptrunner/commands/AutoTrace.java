/*
 * Handles "set autotrace" commands and reports an execution plan and session-statistic deltas for
 * later statements. handleEvent stores an on/off flag and a mode (EXPLAIN, STATISTICS, ALL or
 * NONE) as context properties. When tracing is on, beginEvent snapshots statistics from v$mystat
 * into bStats before a statement. endEvent then re-queries them and stores after-minus-before
 * values in aStats, so beginEvent must run first for the same statement. Depending on the mode,
 * endEvent prints DBMS_XPLAN rows and the sorted deltas through write to the context's output
 * stream.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class AutoTrace extends CommandListener 
{

  private static final String  ctxTraceState     = "AUTOTRACE_STATE";
  private static final String  ctxTraceType      = "AUTOTRACE_TYPE";
  /**
   * Eighty spaces; lpad takes its padding from here.
   */
  private static final String SPACE              = "                                                                                ";

  private String AUTO_EXPLAIN = "EXPLAIN";
  private String AUTO_STAT    = "STATISTICS";
  private String AUTO_ALL     = "ALL";
  private String AUTO_NONE    = "NONE";
  
  /**
   * Right-aligns text within prefixLength columns. For example, lpad(16, "1234") gives 12 spaces
   * then "1234". The text must not be longer than prefixLength, or substring gets a negative end.
   */
  private static String lpad (int prefixLength, String space) {
    StringBuffer blank = new StringBuffer(SPACE.substring(0, (prefixLength - space.length())));
    blank.append(space);
    return blank.toString();
  }
  
  /**
   * Pairs a statistic's value, raw or as a delta, with its name.
   */
  public class stat {
    int _value;
    String _name;
    
    public stat(int value,String name) {
      _value = value;
      _name   = name;
    }
    public String getName() {
      return _name;
    }
    public int getValue() {
      return _value;
    }
    
  }
  
  /**
   * Encodes with the platform default charset. An IOException is logged rather than thrown.
   */
  public void write(String str, ScriptRunnerContext ctx ){
     BufferedOutputStream out = ctx.getOutputStream();
     try {
       out.write(str.getBytes());
     } catch (IOException e) {
       Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
     }
  }
  
  /**
   * Column 1 is the statistic number used as the map key, column 2 the value, and column 3 the
   * name. Rows are ordered by number.
   */
  private String statSql = "select ms.Statistic# stat,ms.value,sn.name from v$mystat ms, v$statname  sn where sn.statistic# = ms.statistic# and ms.Statistic# in (7,47,50,54,134,335,336,337,341,342) order by 1";
  
  /**
   * Shared by every query in this listener and overwritten each time.
   */
  private ResultSet _rset = null;

  private void close(PreparedStatement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
      } catch (SQLException e) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
    }
  }
  
  // Before stats
  private HashMap<Integer, stat> bStats;
  
  // After stats
  private HashMap<Integer, stat> aStats;
  
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    Boolean state = (Boolean) ctx.getProperty(ctxTraceState);
    // On first use, tracing defaults to off. The type is set to a non-null Boolean so the equals
    // checks in endEvent have a value to compare.
    if (state==null){
      ctx.putProperty(ctxTraceState, false);
      ctx.putProperty(ctxTraceType, false);
      state = false;
    }  
    // Snapshots are taken only when tracing is on and the statement class is not "4".
    if (state && !cmd.getStmtClass().equals("4") ) {
      bStats = new HashMap<Integer,stat>(); 
      PreparedStatement stmt = null;
      try {
        stmt = conn.prepareStatement(statSql);
        _rset = stmt.executeQuery();

        while (_rset.next()) {
          stat lStat = new stat(_rset.getInt(2), _rset.getString(3));
          bStats.put(_rset.getInt(1),lStat);
        }
      } catch (SQLException e) {

      } finally {
        close(stmt);
      }
    }
  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {

    // Unboxes the flag that beginEvent guarantees is present in this context.
    if (((Boolean) ctx.getProperty(ctxTraceState)) && !cmd.getStmtClass().equals("4")) {
      aStats = new HashMap<Integer,stat>(); 
      PreparedStatement stmt = null;
      try {
        stmt = conn.prepareStatement(statSql);
        _rset = stmt.executeQuery();
        while (_rset.next()) {
          // Stores the change for each statistic. For example, a before value of 100 and an after
          // value of 130 yields 30. This needs a matching bStats entry for every key.
          stat lStat = new stat(_rset.getInt(2)- bStats.get(_rset.getInt(1)).getValue() ,_rset.getString(3));
          aStats.put(_rset.getInt(1), lStat);
        }

      } catch (SQLException e) {
        
      } finally {
        close(stmt);
      }
     // print out explain info if need show the explain plan
      if (ctx.getProperty(ctxTraceType).equals(AUTO_ALL) || ctx.getProperty(ctxTraceType).equals(AUTO_EXPLAIN)) {
        try {
          // Loads the plan for the statement text. DISPLAY then reads it back one formatted line
          // per row, after the first statement is closed.
          stmt = conn.prepareStatement( "explain plan for "  + cmd.getSql());
          _rset = stmt.executeQuery();
          close(stmt);
          stmt = conn.prepareStatement("SELECT * FROM table(DBMS_XPLAN.DISPLAY)");
          _rset = stmt.executeQuery();
          while(_rset.next()) {
            write(_rset.getString(1)+"\n",ctx);

          }
          write("\n",ctx);
        } catch (SQLException e) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } finally {
          close(stmt);
        }
      }
      
      
     // show statistics if need to gather and show it
     if (ctx.getProperty(ctxTraceType).equals(AUTO_ALL) || ctx.getProperty(ctxTraceType).equals(AUTO_STAT)) {
       // An empty map means the statistics query returned no rows or failed.
       if (aStats.size() > 0) {
         write("   Statistics\n", ctx);
         write("-----------------------------------------------------------\n", ctx);
         // The TreeMap copy orders the output by statistic number.
         for (Object key :new TreeMap<Integer,stat> (aStats).keySet()){
           write(lpad(16,String.valueOf(aStats.get(key).getValue())) + "  " + aStats.get(key).getName() + "\n", ctx);
         }
       } else {
         write("Unable to gather statistics please unsure user has correct access.\n",ctx);
         write("The statistic feature requires that the user is granted select on v_$sesstat, v_$statname and v_$session.\n",ctx);
       }
     }

    }

  }

  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {

    // The prefix tests for "on exp" and "on stat" come before the exact "set autotrace on" test,
    // so "set autotrace on explain" selects EXPLAIN.
    if (cmd.getSql().toLowerCase().trim().indexOf("set autotrace on exp")==0) {
      ctx.putProperty(ctxTraceState, true);
      ctx.putProperty(ctxTraceType, AUTO_EXPLAIN);
      write("Autotrace Enabled\nDisplays the execution plan only.\n", ctx);
      return true;
    } else if (cmd.getSql().toLowerCase().trim().indexOf("set autotrace on stat")==0) {
      ctx.putProperty(ctxTraceState, true);
      ctx.putProperty(ctxTraceType, AUTO_STAT);
      write("Autotrace Enabled\nDisplays the statistics only.\n",ctx);
      return true;
    } else if (cmd.getSql().toLowerCase().trim().indexOf("set autotrace trace")==0) {
      write("Traceonly option is currently not supported\n",ctx);
      return true;
    } else if (cmd.getSql().toLowerCase().trim().equals("set autotrace on")) {
      ctx.putProperty(ctxTraceState, true);
      ctx.putProperty(ctxTraceType, AUTO_ALL);
      write("Autotrace Enabled\nShows the execution plan as well as statistics of the statement.\n",ctx);
      return true;
    } else if (cmd.getSql().toLowerCase().indexOf("set autotrace off")==0) {
      ctx.putProperty(ctxTraceState, false);
      ctx.putProperty(ctxTraceType, AUTO_NONE);
      write("Autotrace Disabled\n",ctx);
      return true;
    } else if(cmd.getSql().toLowerCase().indexOf("set autotrace")==0) {
      write("Unknown Autotrace option no action taken.\n",ctx);
      return true;
    }
    // False lets other listeners handle the command.
    return false;
  }
}
