/*
 * Holds the mutable state that one script run shares between ScriptRunner and its command runners.
 * That includes exit and error status, substitution, escape and scan settings, feedback and verify
 * modes, two variable maps, and a string-keyed property map that also carries the output stream,
 * the command counters and the error flags. There are two resets: reInitOnExit, which the
 * constructor also calls, restores most settings and replaces both maps, while reInitNoExit clears
 * only the connection-close, level, writer and exit flags. The escape and terminate characters,
 * feedback, verify, autoprint, the property map and the last URL survive both resets.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.editor.BasicEditorPane;

//end imports
public class ScriptRunnerContext {
    
   /**
    * Of these keys, ScriptRunner.run writes TOTAL_CMD_COUNT, CURRENT_CMD_COUNT, OUT_STREAM,
    * ERR_ENCOUNTERED, ERR_MESSAGE, BASE_URL and SYSTEM_OUT.
    */
   public static final String TOTAL_CMD_COUNT="total_cmd_count";
   public static final String CURRENT_CMD_COUNT="current_cmd_count";
   public static final String OUT_STREAM="output_stream";
   public static final int FEEDBACK_ON=-1;
   public static final int FEEDBACK_OFF=-2;
   public static final String LAST_ERR_TYPE = "sqldev.last.err.type";
   public static final String LAST_ERR_NAME = "sqldev.last.err.name";
   public static final String ERR_ENCOUNTERED="sqldev.error";
   public static final String ERR_MESSAGE="sqldev.last.err.message";
   
   public static final String BASE_URL="script.runner.base.url";
   public static final String SYSTEM_OUT="script.runner.using.systemout";
   
   public static final String DBCONFIG_GLOGIN="DBConfig.GLOGIN";
   public static final String DBCONFIG_GLOGIN_FILE="DBConfig.GLOGIN_FILE";
   
   public static final int VERIFY_OFF=-3;
   public static final int VERIFY_ON=-4;
   public static final int AUTOPRINT_OFF=-5;
   public static final int AUTOPRINT_ON=-6;
        
  private Logger logger = Logger.getLogger(getClass().getName());
  private Connection baseConnection=null;

  private boolean closeConnection=false;
  private boolean topLevel=false;
  /**
   * Replaced by a new synchronized map on every reInitOnExit, so its entries do not survive an
   * exit reset; setMap can swap it out.
   */
  private Map map=null;
  private boolean exited=false;
  /**
   * A copy of exited that reInitOnExit takes just before clearing exited, so callers can still see
   * that the run ended in an exit.
   */
  private boolean returnExited=false;
  private int osError=0;
  private int sqlError=0;
  private boolean escape=false;
  /**
   * escapeChar and terminateChar are restored by neither reset, unlike escape and
   * substitutionChar.
   */
  private char escapeChar = '\\';
  private char substitutionChar='&';
  private boolean substitutionOn=true;
  private boolean scanOn=true;
  private char terminateChar = '.';
    
  /**
   * Set by ScriptRunner.run from the URL a script was read from; getLastDirName derives a
   * directory from it.
   */
  private URL _lastUrl=null;
    
  /**
   * A plain HashMap that neither re-init clears, so properties carry over between runs that reuse
   * this context.
   */
  private HashMap _props=new HashMap();
    
  //feedback 
  private boolean supressOutput=false;
  private int feedback = FEEDBACK_ON;
  private Object _outputComp;
  
  private BasicEditorPane _editor;

  private boolean _verify=false;
  private int _autoprint=AUTOPRINT_OFF;
  /**
   * Recreated by reInitOnExit like map; it has no setter, so callers change it through
   * getVarMap().
   */
  private Map varMap=null;
 
  /**
   * Cleared by both resets, so an error writer applies only to the run it was set for.
   */
  private PrintWriter _errWriter;
    
  public ScriptRunnerContext() {
      reInitOnExit(); 
  }
    
  /**
   * Full reset, run after an exit and at construction. exited is copied to returnExited before
   * being cleared, so after an exit getReturnExited() is true and getExited() is false.
   */
  public void reInitOnExit()
  {
      closeConnection = false;
      topLevel=false;
      map=Collections.synchronizedMap(new HashMap());
      varMap = Collections.synchronizedMap(new HashMap());
      returnExited = exited;
      exited=false;
      osError=0;
      sqlError=0;
      escape=false;
      substitutionChar='&';
      substitutionOn=true;
      scanOn=true;
      _errWriter = null;

  }
  /**
   * Lighter reset after a run that did not exit; substitution, error codes, maps and returnExited
   * keep their values.
   */
  public void reInitNoExit()
  {
      closeConnection = false;
      topLevel=false;
      _errWriter = null;
      exited = false;
  }
  
  public PrintWriter getErrWriter(){
        return _errWriter;
  }
  public void setErrWriter(PrintWriter writer ){
        _errWriter = writer;
  }
  
    public Connection getBaseConnection() {
        return baseConnection;
    }

    public void setBaseConnection(Connection baseConnection) {
        this.baseConnection = baseConnection;
    }
  
    public boolean getExited() {
        return exited;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

   public boolean getReturnExited() {
        return returnExited;
    }

    public void setReturnExited(boolean returnExited) {
        this.returnExited = returnExited;
    }
      public boolean getEscape() {
        return escape;
    }

    public void setEscape(boolean escape) {
        this.escape = escape;
    }
    public boolean getCloseConnection() {
        return closeConnection;
    }

    public void setCloseConnection(boolean closeConnection) {
        this.closeConnection = closeConnection;
    }
    
  public boolean getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }
  public int getOsError() {
        return osError;
    }

    public void setOsError(int osError) {
        this.osError = osError;
    }
    public int getSqlError() {
        return sqlError;
    }

    public void setSqlError(int sqlError) {
        this.sqlError = sqlError;
    }
    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
    public char getSubstitutionChar() {
        return substitutionChar;
    }

    public void setSubstitutionChar(char substitutionChar) {
        this.substitutionChar = substitutionChar;
    }

    public boolean getSubstitutionOn() {
        return substitutionOn;
    }

    public void setSubstitutionOn(boolean substitutionOn) {

        this.substitutionOn = substitutionOn;

    }
    public boolean getScanOn() {
        return scanOn;
    }

    public void setScanOn(boolean scanOn) {

        this.scanOn = scanOn;

    }
     public char getEscapeChar() {
        return escapeChar;
    }

    public void setEscapeChar(char escapeChar) {
        this.escapeChar = escapeChar;
    }
    public char getTerminateChar() {
        return terminateChar;
    }

    public void setTerminateChar(char terminateChar) {
        this.terminateChar = terminateChar;
    }
    /**
     * Gives the directory of the last URL: the decoded path itself if it is a directory, otherwise
     * the part before its last separator, so /a/b/x.sql gives /a/b. Throws IOException when no URL
     * is set or the path has no separator.
     */
    public String getLastDirName() throws IOException
    {
    	if (_lastUrl== null) throw new IOException( "_lastUrl==null");
    	
    	// '+' is encoded as %2B first so URLDecoder keeps it as a plus instead of turning it into
    	// a space, while sequences such as %20 still decode.
    	File f = new File(URLDecoder.decode(_lastUrl.getFile().replace("+", "%2B"), "UTF-8"));
    	
    	String s=f.getCanonicalPath();
    	try
    	{
    		if (!f.isDirectory())
    		{
    			int cpi=s.indexOf(File.separator);
    			if (cpi==-1)
    			{
                    throw new IOException("No directory in"+s);
    			}
 
    			s= s.substring(0,s.lastIndexOf(File.separator));
    		}    	
    	}
    	catch (Exception e)
    	{
    		// Any failure in this block, including the one thrown above, is rethrown as an
    		// IOException with the same message.
    		throw new IOException(e.getMessage());
    	}
    	return s;
    } 
    public URL getLastUrl()
    {
    	return _lastUrl;
    }
    public void setLastUrl(URL d)
    {
    	_lastUrl=d; 
    }
    public void putProperty(String key,Object value)
    {
        _props.put(key,value)  ;
    }
    
    public Object getProperty(String key)
    {
        return _props.get(key);
    }
 
    public BufferedOutputStream getOutputStream()
    {
        // Casts, so anything put under OUT_STREAM must be a BufferedOutputStream; returns null if
        // nothing was put.
        return  (BufferedOutputStream)_props.get(OUT_STREAM);
    }
    public void setOutputStream(BufferedOutputStream out)
    {
        _props.put(OUT_STREAM,out) ;     
    }
    public boolean isOutputSupressed()
    {
    	return supressOutput;
    }
    public void setSupressOutput(boolean b)
    {
    	supressOutput=b;
    }

    /**
     * Sets the feedback mode.
     * 
     * @param feedback
     */
    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }
    
    public int getFeedback() {
        return feedback;
    }
    
    public void setOutputComponenet(Object outputComponent){
        _outputComp = outputComponent;
    }
    
    public Object getOutputComponent(){
        return _outputComp;
    }
    public void setEditorComponenet(BasicEditorPane editorPane){
        _editor = editorPane;
    }
    
    public BasicEditorPane getEditorComponenet(){
        return _editor;
    }
    
    /**
     * Uses the platform default charset and does not flush; an IOException is logged, and the
     * output stream must have been set first.
     */
    public void write(String s){
        try {
            byte[] b=s.getBytes();
            
            getOutputStream().write(b);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not write", ex);
        }
    }
    
    public void setVerify(boolean b){
            _verify=b;
    }
    
    public boolean isVerifyOn(){
            return _verify;
    }
    
    public Map getVarMap(){
            return varMap;
    }

    public int get_autoprint() {
        return _autoprint;
    }

    public void set_autoprint(int _autoprint) {
        this._autoprint = _autoprint;
    }
  
}
