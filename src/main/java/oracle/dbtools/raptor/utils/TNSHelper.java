/*
 * Locates the directory that holds tnsnames files, parses those files into long-format TCPTNSEntry
 * objects and keeps the result in a static cache. getTNSEntries() drives the flow.
 * getTNSFileContent chooses a directory and throws NotDirtyException when nothing there changed.
 * The File overload of getTNSEntries then parses each matching file and follows IFILE includes,
 * and updateTimeStamps records modification times that isDirty later compares against. This state
 * is static and shared by every caller, and a reparse happens only when some tnsnames file is new
 * or its time differs from the recorded one.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryKey;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.ide.performance.PerformanceLogger;
import oracle.javatools.util.EnvironmentVariables;
import oracle.javatools.util.PlatformUtils;

/**
 * Class to manage tnsnames.ora entries on file system
 *
 * This is static util class
 *
 */
public class TNSHelper {

  /**
   * Environment variable names read by getTNSFileContent and logged by main.
   */
  public static final String ENV_OH = "ORACLE_HOME";
  public static final String ENV_TA = "TNS_ADMIN";

  private static final String ITEM_END = ")))";

  /**
   * Maps each tnsnames file's path string to the modification time last recorded; isDirty reads it
   * and updateTimeStamps fills it, and entries are only added or overwritten.
   */
  private static HashMap<String, Long> lastModified =
    new HashMap<String, Long>();
  /**
   * Starts with a separator so it can be appended directly to a home directory path.
   */
  public static final String FILE_TNS =
    System.getProperty("file.separator") + "network" +
    System.getProperty("file.separator") + "admin" + 
    System.getProperty("file.separator") + "tnsnames.ora";
  /**
   * List returned by getTNSEntries() when nothing is reparsed; after a reload the same list object
   * is refilled, so a caller holding it sees the new entries.
   */
  private static ArrayList<TCPTNSEntry> entries = null;

  private static Logger logger =
    Logger.getLogger("oracle.dbtools.raptor.utils");
    
  private static boolean decision = true;
  private static boolean remember = false;

  /**
   * Signals that the chosen directory's tnsnames files all match their recorded times;
   * getTNSEntries() catches it and keeps the cached list.
   */
  private static class NotDirtyException extends Exception {
    public NotDirtyException() {
      super();
    }
  }

  /**
   * True when p exists and contains a file named ".tnsnames" or starting with "tnsnames.", both in
   * any case, such as "tnsnames.ora" or "TNSNAMES.ORA". isDirty, updateTimeStamps and
   * getTNSEntries(File) use the same filter and must agree with it so that recorded times cover
   * the files that are parsed.
   */
  private static boolean checkForTns(String p) {
    logger.info("Checking for tnsnames.* in :"+p);
      boolean res = false;
      FilenameFilter flt = new FilenameFilter() {
          public boolean accept(File dir, String name) {
             return (name.equalsIgnoreCase(".tnsnames") || name.toLowerCase().startsWith("tnsnames.")); 
          }
      };
      File ff = new File(p); 
      String[] names = null;
      if(ff.exists()) {
          if(ff.listFiles(flt).length > 0) { 
          res = true;
         }
      }
      
      return res;
  }

  private final static String NETWORK_ADMIN_PATH =
      File.separator + "network" + File.separator + "admin";
  /**
   * Returns the first directory that holds a tnsnames file, checking the user home, then /etc
   * except on Windows, then TNS_ADMIN, then jdbc.driver.home and ORACLE_HOME each with
   * network/admin appended. On Windows with none found it falls back to the registry. It returns
   * null when nothing is found, and throws NotDirtyException when the chosen directory's files all
   * match their recorded times.
   */
  private static File getTNSFileContent(boolean force) throws IOException,
                                                             NotDirtyException {
      logger.finest("getTNSFileContent - START");
      String furl = null;
      String oh = System.getenv().get(ENV_OH);
      String ta = System.getenv().get(ENV_TA);
      String jdbcoh = System.getProperty("jdbc.driver.home");
      String home = System.getProperty("user.home");
      if(checkForTns(home)) {
          furl = home; 
      }
      boolean nt = PlatformUtils.isWindows();
      if(!nt && furl==null && checkForTns("/etc")) {
          furl="/etc";
      }
      if(ta!=null && furl==null && checkForTns(ta)) {
          furl = ta;
      }
      if(jdbcoh!=null && furl==null && checkForTns(jdbcoh+NETWORK_ADMIN_PATH)) {
          furl = jdbcoh + NETWORK_ADMIN_PATH;
      }
      if(oh!=null && furl==null && checkForTns(oh+NETWORK_ADMIN_PATH)) {
          furl = oh + NETWORK_ADMIN_PATH;
      }
     
      // try to find it in windows registry
      if (furl == null && nt) {
          // Reset so that only registry values decide the result here; the environment values were
          // null or already failed the file checks above.
          oh = null;
          ta = null;
          try {
              
              logger.info("Checking Registry for ORACLE_HOME");
              String key = "SOFTWARE\\ORACLE";
              String fullKey = null;
              new NativeHandler().initialize();
              // 131097 is the registry KEY_READ access mask
              Iterator it = NativeHandler.getRegistry().getLocalMachineKey().openKey(key, 131097L).iterateSubKeys();
              // Every subkey of SOFTWARE\ORACLE is read in turn, so when several carry values the
              // last one read wins for both ORACLE_HOME_KEY and TNS_ADMIN; a RegistryException on
              // one subkey is logged and the loop goes on, keeping values from earlier subkeys.
              while (it.hasNext()) {
                  Object o = it.next();
                  String p = o.toString();
                  try {
                      String fk = key + "\\" +p;
                      RegistryKey rKey = NativeHandler.getRegistry().getLocalMachineKey().openKey(fk , 131097L);
                      fullKey = rKey.getStringValue("ORACLE_HOME_KEY");
                      logger.info("Checking found key for ORACLE_HOME:"+fullKey);
                      ta = rKey.getStringValue("TNS_ADMIN");
                      logger.info("Checking found key for TNS_ADMIN:"+ta);

                  } catch (RegistryException exception) {
                      logger.fine("Error:"+exception.getMessage());
                  }
              }
              // fullKey names another local-machine key whose ORACLE_HOME value gives the home
              // directory.
              if (fullKey !=null) {
                  oh = NativeHandler.getRegistry().getLocalMachineKey().openKey(fullKey, 131097L).getStringValue("ORACLE_HOME");
                  logger.info("Checking found ORACLE_HOME:"+oh);
              }

          } catch (RegistryNotAvailableException exception) {
             Logger.getLogger(TNSHelper.class.getClass().getName()).log(Level.WARNING,  exception.getStackTrace()[0].toString(), exception);
          } catch (RegistryException e) {
              logger.severe("Error:"+e.getMessage());
          }

          // check found OH or TA
          if (oh != null && ta == null) {
              furl = oh + NETWORK_ADMIN_PATH;
          }
          
          if (furl==null && ta!=null ) {
              furl = ta;
          }
          
      }
      if (furl == null) {
          return null;
      }
      
      // When no file in the directory changed, there is nothing to reparse, and the exception
      // tells the caller to keep its cache.
      if(!isDirty(furl)) {
          throw new NotDirtyException();
      }

      logger.finest("getTNSFileContent - END");

      return new File(furl);
  }

  /**
   * True when any matching file in p has no recorded time or a different modification time; with
   * no matching files it is false. After tnsnames.ora is edited, its lastModified() differs from
   * the stored value and the result is true.
   */
  public static boolean isDirty(String p) {
    File[] files = new File(p).listFiles(
      new FilenameFilter() {
        public boolean accept(File dir, String name) {
           return (name.equalsIgnoreCase(".tnsnames") || name.toLowerCase().startsWith("tnsnames.")); 
        }
      } 
    ); 
    boolean newFile = false;
    for(File fc:files) {
        if (lastModified.get(fc.toString()) == null ||
            lastModified.get(fc.toString()).longValue() != fc.lastModified()) {
            newFile = true;
        }
    }
    return newFile;
  }

    /**
     * Records the current modification time of every matching file in p, so the next isDirty call
     * on p sees no change.
     */
    public static void updateTimeStamps(String p) {
        File[] files = new File(p).listFiles(
          new FilenameFilter() {
            public boolean accept(File dir, String name) {
               return (name.equalsIgnoreCase(".tnsnames") || name.toLowerCase().startsWith("tnsnames.")); 
            }
          } 
        ); 
        for (File fc:files) {
            lastModified.put(fc.toString(),new Long(fc.lastModified()));
        }
    }
    

  /**
   * Case-insensitive lookup by alias in the list from getTNSEntries(), so it can trigger a reload;
   * returns the first match, or null when no alias matches.
   */
  public static TCPTNSEntry getEntry(String name) {
    ArrayList<TCPTNSEntry> tnsEntries = getTNSEntries();
    for (TCPTNSEntry entry:tnsEntries) {
      if (entry.getName().equalsIgnoreCase(name)) {
        return entry;
      }
    }
    return null;
  }

    /**
     * Load and parse the specified file for tsnnames entries.
     * 
     * @param tnsFile File to read.
     * @return The tnsnames entries found.
     * @throws IOException
     */
    private static ArrayList<TCPTNSEntry> getTNSEntries(File tnsFile) throws IOException {
        logger.finest("getTNSItems - START");
        ArrayList<TCPTNSEntry> result=new ArrayList<TCPTNSEntry>();
        // A directory is expanded to its tnsnames files, each parsed by this same method, and the
        // directory's times are then recorded. A plain file is parsed entry by entry, and a null
        // or missing path gives an empty list.
        if(tnsFile!=null && tnsFile.exists() && tnsFile.isDirectory() ){
            FilenameFilter flt = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return (name.equalsIgnoreCase(".tnsnames") || name.toLowerCase().startsWith("tnsnames.")); 
                }
            };
            File[] files = tnsFile.listFiles(flt);
            for(File f:files){  
                result.addAll(getTNSEntries(f));
            }   
            updateTimeStamps(tnsFile.toString());
        }
        else if(tnsFile!=null && tnsFile.exists() ){
            int nopen = 0;
          // Reads with the platform default charset.
          BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tnsFile)));
        // Open minus close parentheses over the lines gathered in strb; an entry is complete only
        // when this returns to zero.
        int parencount = 0;
          int state = -1;
        StringBuilder strb = new StringBuilder();
        String name = null;
        String value = null;
        String key = null;
          String line = null;
          while( (line=br.readLine()) !=null ){
              //remove comments for now I am doing just from # to end of the line
              if(line.indexOf("#")>0){ 
                  line = line.substring(0, line.indexOf("#"));
              }
              //ignore if it is a one line comment
              if(line.indexOf('#') ==0){ 
                  continue;
              }
              for (int i = 0; i < line.length(); i++) {
                    if(line.charAt(i)=='('){parencount++;}
                    else if(line.charAt(i)==')'){parencount--;}
              }
              // Lines are joined with no separator, since readLine drops the line break: "X ="
              // followed by "  (DESCRIPTION=...)" lines builds "X =  (DESCRIPTION=...)".
              strb.append(line);
              //wait until we read zero parens and then process entry
              //need to handle comments etc.
              if(parencount!=0){
                  continue;
              }
                 try{
                    // Key is the trimmed text before the first '='; a buffer without '=', such as
                    // an empty one after a blank line, makes substring throw, and the empty catch
                    // below leaves strb as it was.
                    key=strb.substring(0, strb.indexOf("=")).trim();
                    if(key.indexOf('(')>-1){
                        state=1; state=2;
                    }
                    value=strb.substring(strb.indexOf("=")+1);
                    // An IFILE entry names another file to include, tried first relative to this
                    // file's directory and then as given; its entries are added in place, and any
                    // exception while reading it is ignored.
                    if(key.trim().toLowerCase().equals("ifile")){
                        value=value.trim();
                        //first try to open in relation to file then try absolute
                        try{
                        File f=new File(tnsFile.getParent()+File.separator+value);
                        if(!f.exists()){
                            f=new File(value);
                        }
                        if(f.exists()){
                            result.addAll(getTNSEntries(f));
                        }else{
                            logger.severe("ifile not found"+value);
                        }
                          }catch(Exception e){}
                        strb.setLength(0);
                        continue;
                    }else if(key.indexOf('(')> -1){
                        continue;
                    }else if(key.length()<=0 ||value.trim().length()<=0){
                        continue;
                    }
                    // The public constructor makes every parsed entry long format, so its JDBC URL
                    // embeds the descriptor text as read, with its spaces.
                    result.add(new TCPTNSEntry(key,value));
                    strb.setLength(0);
                    logger.fine("Adding:"+key);
                 }catch(Exception e){}
         }
          br.close();
        // Times are recorded for every tnsnames file in this file's directory, not only for this
        // file.
        updateTimeStamps(tnsFile.getParent());
        logger.finest("getTNSItems - END");
      }
      return result;
    }
    
    /**
     * Get TNS entries from the tnsnames.ora file in the TNSADMIN directory.
     * @return The list of tnsnames entries.
     */
    public static ArrayList<TCPTNSEntry> getTNSEntries() {
        logger.finest("getTNSEntries - START");
        PerformanceLogger.get().startTiming(TNSHelper.class.toString() + ".getTNSEntries");
        // The cache starts empty, so a call that finds no directory before any load returns an
        // empty list.
        if (entries==null) {
            entries = new ArrayList(); 
        }
        // result stays the cache unless a directory is found and reparsed; NotDirtyException, no
        // directory found and read errors all end in the catch below with the cache kept.
        ArrayList<TCPTNSEntry> result = entries;
        try { 
          File tnsFile;
          tnsFile = getTNSFileContent(false);
          logger.info("Using TNS info from :"+tnsFile.toString());
            if (tnsFile!=null) {
              result = getTNSEntries(tnsFile);
            }
          }catch (Exception e) {}
  
          // Sorted with the default-locale collator on toString(), which begins with the alias;
          // when result is the cache it is sorted in place.
          Collections.sort(result,new Comparator(){
            public int compare(Object o1, Object o2) {
                TCPTNSEntry e1 = (TCPTNSEntry)o1;
                TCPTNSEntry e2 = (TCPTNSEntry)o2;
                return Collator.getInstance().compare(e1.toString(), e2.toString());
              }
            });
        PerformanceLogger.get().stopTiming(TNSHelper.class.toString()+".getTNSEntries","Finished Parsing TNS");
        logger.finest("getTNSEntries - END");
        // After a reload the cache is replaced with the new entries.
        if (entries!=result) {
            // Cleared and refilled rather than reassigned, so the cached list object stays the
            // same.
            entries.clear();
            entries.addAll(result);
        }
      return result;
    }
    /**
     * Diagnostic entry point: logs both variables through EnvironmentVariables, then each entry as
     * alias=URL.
     */
    public static void main(String[] args) throws Exception {
        logger.info("OH="+EnvironmentVariables.getVariable(ENV_OH));
        logger.info("TA="+EnvironmentVariables.getVariable(ENV_TA));
        
        ArrayList<TCPTNSEntry> tnsItems = getTNSEntries();
        for (TCPTNSEntry tnsItem:tnsItems) {
            logger.info(tnsItem.toString());
        }

        System.exit(0);
    }
}
