/*
 * Runs a parsed script of commands against a JDBC connection, one command at a time, either on the
 * calling thread or started as a Thread. A constructor or setStmt passes the source text to
 * ScriptParser and keeps the resulting SQLCommand array. run() then prepares a ScriptRunnerContext
 * and an output stream, and run(SQLCommand) offers each command to the CommandRegistry listeners
 * before falling back to a PLSQL, SQLPLUS or SQL runner chosen by its statement class. The context
 * is the shared state: runners may replace it and the connection, and its exit, error and property
 * values steer the loop. main drives all this from the command line, running one file or URL per
 * argument.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;

/**
 * Extends Thread so a caller can start() it, but main calls run() directly on its own thread.
 */
public class ScriptRunner extends Thread {
  
  private static final Logger LOGGER =
    Logger.getLogger(ScriptRunner.class.getName());

  //start data members
  private Connection conn; 
  /**
   * Handed to each SQLPLUS runner and not read anywhere else here.
   */
  private String directory=null;
  private ScriptRunnerContext scriptRunnerContext=null;
    
  //end data members
    
  private boolean printComments=false;
  /**
   * Null until setOut or run() sets it; run() then falls back to the context's OUT_STREAM or to
   * System.out.
   */
  private BufferedOutputStream out = null;
  /**
   * Charset used for verify echoes, printed comments and report messages.
   */
  private final String ENCODING="UTF-8";  
  /**
   * The most recently created command runner, kept so interrupt() can pass the interrupt on to the
   * statement in progress.
   */
  private SQLCommandRunner sqlCommandRunner;
  /**
   * run() checks this before each command; interrupt() sets it, and the loop clears it when it
   * stops on it.
   */
  private boolean interrupted=false;
  /**
   * Set to true once run() leaves its command loop, whether it finished, hit an exit or was
   * interrupted.
   */
  public boolean finished=false;
    

  @Override
  public void interrupt()
  {
	  // The flag alone stops the loop only between commands; forwarding to sqlCommandRunner
	  // reaches a command already running, and super.interrupt() sets the thread's own interrupt
	  // status.
	  this.interrupted=true;
	  if (sqlCommandRunner!=null)
		  sqlCommandRunner.interrupt();
	  super.interrupt();
  }
    
  public ScriptRunner(Connection conn)
  {
    setConn( conn);

  }
  
  public ScriptRunner(String ddl,Connection conn)
  {
      // conn must be set before setStmt, because ScriptParser is given the connection when it
      // parses.
      setConn(conn);
      setStmt(ddl);
  }

  public ScriptRunner(InputStream is,Connection conn)
  {
      setConn(conn);
      setStmt(is);
  }
  public ScriptRunner(Reader r,Connection conn)
  {
      setConn(conn);
      setStmt(r);
  }
  private URL _baseURL=null;
  public ScriptRunner(URL url,Connection conn)
  {
  	// If opening the stream throws IOException, only a log entry is written and _baseURL stays
  	// null.
  	try {
        setConn(conn);
    	setStmt(url.openStream());
    	_baseURL=url;
    } catch (IOException e) {
      LOGGER.severe("Could not process url:"+url.toString());
    }
  }
  /**
   * Parses the URL's content like the URL constructor does, but does not record it as _baseURL, so
   * run() uses whatever base URL the constructor left.
   */
  public void setURL(URL url) throws IOException
  {
    setStmt(url.openStream());
  }

  /**
   * Parses at once with the current conn and replaces cmds, so any script parsed earlier is
   * dropped.
   */
  public void setStmt(String ddl)
  {
      ScriptParser parser=new ScriptParser(ddl,conn);
     parser.parse();
     
     
     cmds=parser.getSqlStatements();
     
  }

  public void setStmt(InputStream is) 
  {      
  	// An InputStreamReader built without a charset decodes with the platform default.
  	setStmt(new InputStreamReader(is));
  }
  
  private void setStmt(Reader ddl)
  {
      
      ScriptParser parser=new ScriptParser(ddl,conn);
      parser.parse();
      
      cmds=parser.getSqlStatements();
      
  }
  
/**
 * The parsed commands. run() needs this to be non-null, set by a parsing constructor, setStmt or
 * setCmds.
 */
private SQLCommand[] cmds=null;
    
  /**
   * Runs one command and writes its output to out, so out must already be set, which run()
   * ensures.
   */
  public void run(SQLCommand cmd) throws IOException { 
    getScriptRunnerContext().setOutputStream(out);
    
        
        // Computed before dispatch; only statement id "32" of class "2" depends on it.
        boolean oracleConn = getConn() instanceof OracleConnection;
        CommandRegistry.fireBeginListeners(conn, getScriptRunnerContext(), cmd);
        String substErr=new Substitution(getScriptRunnerContext()).replaceSubstitution(cmd);
        // A non-null result is a substitution error: it is reported, and the method returns before
        // the end listeners and the force_print marker.
        if (substErr!=null){
        		report(substErr);
        		return;
        }
        // With verify on, the command's getSql() text is written to out before the command is
        // handled.
        if (getScriptRunnerContext().isVerifyOn()){
        		String verify=cmd.getSql()+"\n";
        		byte[] bverify=verify.getBytes(ENCODING);
        		out.write(bverify);
        }
        // Once an earlier command has set exited, a command gets only the begin and end listener
        // calls.
        if (!getScriptRunnerContext().getExited())
        {
            
          // In every branch CommandRegistry.fireListeners sees the command first; the built-in
          // handling runs only when it returns false.
          if (cmd.getStmtClass().equals("3"))
          {
              
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                PLSQL plsql=new PLSQL(cmd,out); 
                sqlCommandRunner=plsql;
                plsql.setScriptRunnerContext(getScriptRunnerContext());
                plsql.setConn(conn);
                plsql.run();
                // The runner may have replaced the context, so its context is taken over for the
                // next commands.
                setScriptRunnerContext(plsql.getScriptRunnerContext());
              }

          }
          else if (cmd.getStmtClass().equals("8"))
          {
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                printComment(cmd.getSql()); 
              }

          } 
          else if (cmd.getStmtClass().equals("4"))
          {
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                SQLPLUS sqlplus=new SQLPLUS(cmd,out);
                sqlCommandRunner=sqlplus;
                sqlplus.setScriptRunnerContext(getScriptRunnerContext());
                sqlplus.setConn(conn);
                sqlplus.setDirectory(this.directory);
                sqlplus.run();
                // SQLPLUS may switch connections; the new one is used for later commands and for
                // the end listeners.
                conn=sqlplus.getConn();
                setScriptRunnerContext(sqlplus.getScriptRunnerContext());
              }	

          }
          else if (cmd.getStmtClass().equals("2") && ( ! cmd.getStmtId().equals("32") || cmd.getStmtId().equals("32") && oracleConn ))
          {
              
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              { 

                SQL sql=new SQL(cmd,out);
                sqlCommandRunner=sql;
                sql.setScriptRunnerContext(getScriptRunnerContext());
                sql.setConn(conn);
                // For id "32", the getSQLOrig() text is written to out before the statement runs.
                if (cmd.getStmtId().equals("32"))
                {
	                String s=cmd.getSQLOrig()+"\n";
	                byte[] b=s.getBytes(ENCODING) ;   

	                out.write(b);
                }    
                    
                sql.run();

                setScriptRunnerContext(sql.getScriptRunnerContext());
              }
          }
          else if (cmd.getStmtClass().equals("5") || cmd.getStmtClass().equals("6") || cmd.getStmtClass().equals("7"))
          {
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                printComment(cmd.getSql()); 
              }
          }
          else if (cmd.getStmtClass().equals("1"))
          {
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                // Class "1" uses message 31 as the name in the unknown-command text; classes "9"
                // and "10" and any unmatched class use fixed words.
                unknown(ScriptRunnerDbArb.getString(31),cmd);
              }
          }
          else if (cmd.getStmtClass().equals("9"))
          {
              if ( !CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                unknown("set",cmd);
              }
          }
          else if (cmd.getStmtClass().equals("10"))
          {
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                unknown("create",cmd);
              }
          }
          else
          {
              if  (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(), cmd))
              {
                unknown("class",cmd);
              }
          }


          
        }
        //tell any listeners we finished
        CommandRegistry.fireEndListeners(conn, getScriptRunnerContext(), cmd);
        //write the print marker unless the runner set up the output stream itself
        if(!(scriptRunnerContext.getProperty(ScriptRunnerContext.SYSTEM_OUT)!=null && (Boolean)scriptRunnerContext.getProperty(ScriptRunnerContext.SYSTEM_OUT))){
           // getProperty returns null when SYSTEM_OUT was never put, which is why it is
           // null-tested before the Boolean cast.
           out.write(("force_print\n").getBytes());
        }
        
        // Flushed after each command, so its output is pushed out before the next command starts.
        out.flush();
  } 
  /**
   * Runs the whole parsed script; call it directly or through Thread.start().
   */
  public void run() {
      // A missing context is replaced by a fresh one whose topLevel is false, so the
      // base-connection step and the final commit, close and re-init are all skipped.
      if (scriptRunnerContext==null)
      {
          scriptRunnerContext=new ScriptRunnerContext();
      }
      // a top level run takes the runner's connection as base connection
      if ( scriptRunnerContext.getTopLevel())
      {
          scriptRunnerContext.setBaseConnection(conn);
      }
      if ( _baseURL!=null)
      {
      	scriptRunnerContext.setLastUrl(_baseURL);
      }
      // Put even when null, so a reused context cannot keep the base URL of an earlier run.
      scriptRunnerContext.putProperty(ScriptRunnerContext.BASE_URL, _baseURL);
      // Throws NullPointerException when cmds is null.
      scriptRunnerContext.putProperty(ScriptRunnerContext.TOTAL_CMD_COUNT, new Integer(cmds.length));

      // An out given through setOut takes priority; otherwise the context's OUT_STREAM is used,
      // which must be a BufferedOutputStream, or else System.out.
      if (out==null)
      {
          if (scriptRunnerContext.getProperty(ScriptRunnerContext.OUT_STREAM)!=null )
          {
              out=(BufferedOutputStream)scriptRunnerContext.getProperty(ScriptRunnerContext.OUT_STREAM);
          }
          else
          {
              out=new BufferedOutputStream(System.out);    
          }
         
          //Flag that the output stream was set up by the runner
          scriptRunnerContext.putProperty(ScriptRunnerContext.SYSTEM_OUT, Boolean.TRUE);
      }
      
      CommandRegistry.fireBeginScriptListeners(conn, getScriptRunnerContext(), cmds) ;


	  // Commands run in order, and i is published zero-based as CURRENT_CMD_COUNT; with 3 commands
	  // it goes 0, 1, 2 against a TOTAL_CMD_COUNT of 3.
	  int l=cmds.length;
	  for (int i=0;i<l;i++)
	  {     
          try {
               //start the process
               scriptRunnerContext.putProperty(ScriptRunnerContext.ERR_ENCOUNTERED, Boolean.FALSE);
               // Both error values are cleared before each command, so a flag left by an earlier
               // command is not reported again.
               scriptRunnerContext.putProperty(ScriptRunnerContext.ERR_MESSAGE, null);  
        	    //check if we were interrupted
        	    if (interrupted){
        	      // The interrupt is used up here, so the flag is false again after the loop.
        	      interrupted=false;
        	      break;
        	    }
	            //pass console output stream
	            scriptRunnerContext.putProperty(ScriptRunnerContext.OUT_STREAM, out);
	            scriptRunnerContext.putProperty(ScriptRunnerContext.CURRENT_CMD_COUNT, new Integer(i));
	            run(cmds[i]);
                // write out any errors as REMS
                if( scriptRunnerContext != null && ((Boolean)scriptRunnerContext.getProperty(ScriptRunnerContext.ERR_ENCOUNTERED)).booleanValue() ){
                        // The error goes to the writer as the command, a blank line, the message
                        // with "REM " after each newline, then two more line ends; a message
                        // "a\nb" comes out as "a" and "REM b".
                        PrintWriter w = scriptRunnerContext.getErrWriter();
                        if( w != null){
                                w.println(cmds[i]);
                                w.println();
                                w.println( ((String)scriptRunnerContext.getProperty(ScriptRunnerContext.ERR_MESSAGE)).replaceAll( "\n", "\nREM ") );
                                w.println('\n');
                        }
                }    
	            // An exit stops the loop, and the remaining commands are not run.
	            if (scriptRunnerContext.getExited() ) 
	            {
	                break;
	            }
	  		} catch (Exception e) {
                // A failing command is logged and out is closed, and the loop still goes on to the
                // next command.
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
	    		try {
                    out.close();
                } catch (Exception ef) { 
                    
                }
	    	
            }
	  }
	  finished = true;
    //tell any listeners we finished
    CommandRegistry.fireEndScriptListeners(conn, getScriptRunnerContext(), cmds);

	  // Only a top-level run with closeConnection set ends the connection. Commit and close are
	  // tried separately, so a failed commit still leads to the close.
	  if (scriptRunnerContext.getTopLevel() && scriptRunnerContext.getCloseConnection())
	  {
            try {
                conn.commit();
            } catch (SQLException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
	        try {
                conn.close();
            } catch (SQLException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
	  }
          // Top-level runs reset the context afterwards; after an exit, the full reset also
          // records the exit in returnExited.
          if (scriptRunnerContext.getTopLevel() )
          {

              if (scriptRunnerContext.getExited())
              {
                  scriptRunnerContext.reInitOnExit();
              }
              else
              {
                  scriptRunnerContext.reInitNoExit();
              }
          }

      try {
          // Flushes anything written to out after the last per-command flush.
          out.flush();
      } catch (IOException ex) {
          if (!this.interrupted)
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
  }
  
  public void finished(){};
  
  /**
   * Reports a command that no handler accepted. It updates the status line, then writes message 16
   * with the one-based line number (startLine 0 shows as 1), the original text and message 32
   * filled with className. An IOException is logged, not thrown.
   */
  private void unknown(String className,SQLCommand stmt)
  {
      String ddl;

    try {

        setStatusLine(ScriptRunnerDbArb.getString(31));
        ddl = ScriptRunnerDbArb.format(16, new Integer(stmt.startLine + 1), stmt.getSQLOrig(), ScriptRunnerDbArb.format(32, className));
        out.write( ddl.getBytes());
    } catch (IOException ex) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }

  }
  /**
   * printComments is false by default, so comments are dropped unless setPrintComments(true) was
   * called.
   */
  private void printComment(String comment) throws IOException {
      if (printComments) 
      out.write( comment.getBytes(ENCODING) );
  }

  private boolean replaceSubstitution(SQLCommand stmt)
  {
     return false;
  }
  
  
  public BufferedOutputStream getOut() {
    return out;
  }

  public void setOut(BufferedOutputStream out) {
    this.out = out;
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public boolean isPrintComments() {
    return printComments;
  }

  public void setPrintComments(boolean printComments) {
    this.printComments = printComments;
  }

  public Connection getConn() {
    return conn;
  }

  public void setConn(Connection conn) {
    this.conn = conn;
  }

  /**
   * Ends the JVM with status 1 after logging the usage text, so callers never continue past it.
   */
  static public void usage()
  {
   LOGGER.info("Usage: java ooracle.dbtools.raptor.scriptrunner.ScriptRunner "
    		+ "username/password@host:port:sid @file1 @file2 @file3 ...");
    System.exit(1);
  }
  
    /**
     * Splits constr at the first nextChar, returning prefix and suffix: "a/b" at '/' gives "a" and
     * "b", and "a/" gives "a" and an empty suffix. With no nextChar present, the program exits
     * through usage().
     */
    static public String[] nextToChar(String constr,char nextChar)
  {
    String prefix="";
    String suffix="";
    
    int i=constr.indexOf(nextChar);
    if (i==-1)
    {
        usage();
    }

    if (i==constr.length()-1)
    {
      suffix="";
    }
    else
    {
     suffix=constr.substring(i+1);   
    }
    
    prefix=constr.substring(0,i);
    
    return new String[] {prefix, suffix};
  }     

    /**
     * Connects with the thin driver using "user/password@host", then runs each further argument as
     * a script, in order, on that one connection with autocommit off.
     */
    public static void main(String[] args) throws SQLException {
        
        if (args.length==0)
        {
            usage();
        }

        OracleDriver driver = new oracle.jdbc.OracleDriver ();
        DriverManager.registerDriver(driver);

        // For "u/p@db", the '/' split gives user "u" and "p@db", and the '@' split then gives
        // password "p" and host "db".
        String[] usr_mp=nextToChar(args[0],'/');
        String usr=usr_mp[0];
        String[] mp=nextToChar(usr_mp[1],'@');
        String pwd=mp[0];
        String host=mp[1];
        //if just database 
        if (host.indexOf(':')==-1)
        {
            host="127.0.0.1:1521:"+host;
        }
        String dbURL= "jdbc:oracle:thin:@"+host;
          
         
          Class cls1 = dbURL.getClass();
          URL r = cls1.getResource("/oracle/dbtools/db/foo.sql");
          LOGGER.info(String.valueOf(r)); // null when the resource is absent
      
           
        Connection conn=DriverManager.getConnection(dbURL,usr, pwd );
        // The IDE sets the row limit of printed results and the connection lookup at start-up (RaptorDBAddin); so does this main.
        ResultSetFormatter.setMaxRows(DBConfig.getInstance().getInt(DBConfig.MAXSCRIPTROWS));
        oracle.dbtools.db.DBUtil.setConnectionResolver(oracle.dbtools.raptor.utils.Connections.getInstance());

        // The contexts created below are not top-level, so run() itself never commits or closes
        // conn here.
        conn.setAutoCommit( false );

        int i=0;
      try {
          int l=args.length;
          // Arguments from index 1 on are scripts. Each gets a new ScriptRunnerContext, so
          // settings do not carry from file to file, while the connection does.
          for (i=1;i<l;i++)
          {
              long start=System.currentTimeMillis();
              
              LOGGER.info("File:"+args[i]);
              String path=args[i];
              URL url=null;
              // An argument that parses as a URL is read from it; a MalformedURLException leaves
              // url null and falls back to opening a file.
              try {
                  url = new URL(path);
                  ScriptRunner runner=new ScriptRunner(url,conn);
                  runner.setScriptRunnerContext(new ScriptRunnerContext());
                  runner.run();
              } catch (MalformedURLException e) {
              }
              
              if ( url==null)
              {
              	FileInputStream is=null;
              	
                  
              	// A leading '@' is removed unless it is the whole argument.
              	if (path.startsWith("@") && path.length()>1)
              	{
                      path=path.substring(1);    
                    
                }
                  
              	// A name without .sql is tried as name.sql first and then as given, so "@setup"
              	// opens setup.sql if it exists, otherwise setup.
              	if (path.endsWith(".sql"))
              	{
              		is=new FileInputStream(new File(path) );
              	}
              	else
              	{
            		
              		try {
              			is=new FileInputStream(new File(path+".sql"));
              		} catch (FileNotFoundException e) {
              			// If this open also fails, the FileNotFoundException leaves the loop, so
              			// the later files are skipped.
              			is=new FileInputStream(new File(path));  
              		}
              	}
              	ScriptRunner runner=new ScriptRunner(is,conn);
              	runner.setScriptRunnerContext(new ScriptRunnerContext());
              	
              	runner.run();
              }
              long end =System.currentTimeMillis();
              LOGGER.info("Elapsed:"+(end-start));
          }
      } catch (FileNotFoundException e) {
          // i still holds the index that failed, so the skip note is logged only when arguments
          // remain after it.
          LOGGER.severe("File:"+args[i]+ " not found.");
          int ll=args.length-1;
          if ( ll>i)
          {
              LOGGER.severe("Skipping remaining files.");
          }
      }
        LOGGER.info("Exiting");

    }


  /**
   * Does nothing when out is null; write failures are logged.
   */
  protected void report(String s){
        if (null != out){
            try {
                out.write(s.getBytes(ENCODING));
                out.write('\n');
            } catch (IOException e) {
              Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        }
  }
  
	/**
	 * Returns null when no display was set.
	 */
	public String getStatusLine() {
		return m_status != null ? m_status.getText() : null;
	}
	
	/**
	 * Does nothing when no display was set.
	 */
	public void setStatusLine(String statusLine) {
		if (m_status != null) {
			m_status.setText(statusLine);
		}
	}
  
    //start of getters and setters
    public SQLCommand[] getCmds() {
        return cmds;
    }

    public void setCmds(SQLCommand[] cmds) {
        this.cmds = cmds;
    }

    public ScriptRunnerContext getScriptRunnerContext() {
        return scriptRunnerContext;
    }

    /**
     * run(SQLCommand) also calls this with the context a command runner hands back, so the object
     * set here may be replaced during a run.
     */
    public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
        this.scriptRunnerContext = scriptRunnerContext;
    }
    //end of getters and setters
    
    private ScriptStatusDisplay m_status;
    
	public void setStatusDisplay(ScriptStatusDisplay display) {
		m_status = display;
	}

	public ScriptStatusDisplay getStatusDisplay() {
		return m_status;
	}

}
