/*
 * In command-line runs only, before each statement, reads a value from standard input for every
 * substitution reference whose name is not yet in the context map. It stores each value so later
 * substitution finds it. handleEvent never claims a command, and endEvent does nothing.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class CLIDefinePrompter extends CommandListener {

  /**
   * A name starts with a letter or digit, followed by up to 29 letters, digits, '#', '_' or '$',
   * so at most 30 characters.
   */
  public static String REGEX = "[a-zA-Z0-9]{1}[a-zA-Z0-9#_\\$]{0,29}+";
    
  public Logger logger = Logger.getLogger(CLIDefinePrompter.class.getName());

  private static Scanner stdinReader;

  /**
   * Synchronized so that concurrent first calls share one Scanner. Stdin is decoded as ISO-8859-1.
   */
  private static synchronized Scanner getReader() {
    if (stdinReader == null) {
      stdinReader = new Scanner(System.in, "ISO-8859-1");
    }
    return stdinReader;
  }
  
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    
    if (Boolean.TRUE != ctx.getProperty("script.runner.using.systemout")) {
      // feature is only used in CLI
      return;
    }
    
    // The backslash makes the substitution character match literally in the pattern.
    Pattern p = Pattern.compile("\\" + ctx.getSubstitutionChar() + REGEX);
    Matcher m = p.matcher(cmd.getSql());
    
    Scanner reader = getReader();
    
    while (m.find()) {      
      // The name keeps its typed case and is looked up exactly as written.
      String target = cmd.getSql().substring(m.start()+1, m.end()); // filter out the substitution char
      if (ctx.getMap().get(target) == null) {
        // Reads one line per undefined name. A repeated name is then already in the map, so it is
        // asked for only once.
        String userValue = reader.nextLine();
        ctx.getMap().put(target, userValue);
      } //if define == null
    } // while
  } // beginEvent
  
  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
  }  
  
  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    return false;
  }
 
}
