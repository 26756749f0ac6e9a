/*
 * Parses one tnsnames-style entry, an alias and a parenthesised connect descriptor, and turns it
 * into Oracle thin JDBC URLs and connect strings. parseDescriptor runs from each constructor and
 * pulls HOST, PORT, SID and SERVICE_NAME out of the descriptor text into fields. getJDBCUrl and
 * getSpecUrl then build their result from those fields in the short format, or from the raw
 * descriptor in the long format. The main method feeds sample entries through printUrl to log
 * their URLs.
 */
package oracle.dbtools.raptor.utils;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to parse tnsnames.ora style entries for jdbc.
 */
public class TCPTNSEntry {
  private static final Logger LOGGER =
    Logger.getLogger(TCPTNSEntry.class.getName());
    
    
  /**
   * Entries with this format build their URL from the parsed host, port and service name or SID.
   */
  public static int SPEC_SHORT_FORMAT = 1;
    
  /**
   * Entries with this format pass the whole descriptor text through unchanged.
   */
  public static int SPEC_LONG_FORMAT = 2;
  
  /**
   * Set by each constructor, so getJDBCUrl and getSpecUrl on an entry follow the format that entry
   * was built with.
   */
  private int spec_format = 0;
      /**
       * Alias of the entry: the text before the first '=' or the name given to the public
       * constructor.
       */
      private String name=null;
  private String hostname=null;
  private String portno=null;
  private String sid=null;
  private String servicename=null;
  /**
   * Raw descriptor text; parseDescriptor reads it and the long format returns it as it is.
   */
  private String desc=null;

  /**
   * Always uses the long format, so the URL embeds desc as given; the fields are still parsed for
   * the getters.
   */
  public TCPTNSEntry(String name,String desc) {
    spec_format = SPEC_LONG_FORMAT;
    this.name=name;
    this.desc=desc;
    parseDescriptor();
  }

  TCPTNSEntry(String descriptor,int spec_format) {
      this.spec_format = spec_format; 
      populate(descriptor);
  }
  
  /**
   * Splits at the first '=' only, so '=' signs inside the descriptor stay in desc;
   * "ORCL=(DESCRIPTION=...)" gives name "ORCL" and desc "(DESCRIPTION=...)". Spaces before the '='
   * stay in name. A line without '=' gives index -1 and substring throws.
   */
  protected void populate(String line) {
    int index=line.indexOf("=");
    name=line.substring(0,index);
    desc=line.substring(index+1);

    parseDescriptor();
  }

  /**
   * Each pattern matches "(KEY = value)" with optional spaces and captures the value up to
   * whitespace or ')'; the keys are upper case, so the patterns run on an upper-cased copy of
   * desc.
   */
  private static final Pattern PORT_PATTERN =
    Pattern.compile("\\(\\s*PORT\\s*=\\s*([^\\s)]+)\\s*\\)");
  private static final Pattern HOST_PATTERN =
    Pattern.compile("\\(\\s*HOST\\s*=\\s*([^\\s)]+)\\s*\\)");
  private static final Pattern SID_PATTERN =
    Pattern.compile("\\(\\s*SID\\s*=\\s*([^\\s)]+)\\s*\\)");
  private static final Pattern SVCNAME_PATTERN =
    Pattern.compile("\\(\\s*SERVICE_NAME\\s*=\\s*([^\\s)]+)\\s*\\)");
  
  private void parseDescriptor() {
    // Offsets found in the upper-cased copy are used to cut the value from the original desc, so
    // keys match in any case while values keep theirs; "(host=spcstn)" yields "spcstn".
    String lcDesc = desc.toUpperCase();
    
    // Only the first match of each key is kept, so with several ADDRESS parts the first PORT and
    // the first HOST win even if they come from different addresses; a key that is absent leaves
    // its field null, as with an IPC address.
    Matcher m = PORT_PATTERN.matcher(lcDesc);
    if(m.find()) {
      portno = desc.substring(m.start(1), m.end(1));
    }
    
    m = HOST_PATTERN.matcher(lcDesc);
    if(m.find()) {
      hostname = desc.substring(m.start(1), m.end(1));
    }
    
    m = SID_PATTERN.matcher(lcDesc);
    if(m.find()) {
      sid = desc.substring(m.start(1), m.end(1));
    }
    
    m = SVCNAME_PATTERN.matcher(lcDesc);
    if(m.find()) {
      servicename = desc.substring(m.start(1), m.end(1));
    }
    
  }

    /**
     * Get the JDBC Url for a connection.
     * @return The JDBC URL for the connection.
     */
  public String getJDBCUrl() {
      String jdbcUrl = null;
      // In the short format a service name takes precedence over a SID. With host "h", port "1521"
      // and service "s", the result is "jdbc:oracle:thin:@//h:1521/s". With neither a service name
      // nor a SID, the result is null.
      if (spec_format==SPEC_SHORT_FORMAT) {
        if (servicename!=null) {
          jdbcUrl = "jdbc:oracle:thin:@//" + hostname + ":" + portno + "/" + servicename;
        }
        else if (sid!=null) {
          // SID form uses host:port:sid with no slashes, for example
          // "jdbc:oracle:thin:@h:1521:MV713".
          jdbcUrl = "jdbc:oracle:thin:@" + hostname + ":" + portno + ":" + sid;
        }
      }
      else if (spec_format==SPEC_LONG_FORMAT) {
          // Long format puts the descriptor text after "@" unchanged, for example
          // "jdbc:oracle:thin:@(DESCRIPTION=...)".
          jdbcUrl = "jdbc:oracle:thin:@"+desc;
      }
      return jdbcUrl;
  }

    /**
     * Get the long or short form connect string for a connection.
     * @return The long or short form connect string for a connection.
     */
  public String getSpecUrl() {
      // Follows getJDBCUrl branch for branch but leaves off the "jdbc:oracle:thin:@" prefix; a
      // format value other than the two constants gives null.
      String jdbcUrl = null;
      if (spec_format==SPEC_SHORT_FORMAT) {
        if (servicename!=null) {
          jdbcUrl = "//" + hostname + ":" + portno + "/" + servicename;
        }
        else if (sid!=null) {
          jdbcUrl = hostname + ":" + portno + ":" + sid;
        }
      }
      else if (spec_format==SPEC_LONG_FORMAT) {
          jdbcUrl = desc;
      }
      return jdbcUrl;
  }
  
  /**
   * All whitespace, line breaks included, is stripped before parsing, so multi-line entries become
   * one line and "spx2tcp  " loses its padding; each entry is built in the long format.
   */
  public static void printUrl(String[] descriptions) {
      for (int i=0; i<descriptions.length; i++) { 
          TCPTNSEntry tnsEntry = new TCPTNSEntry(descriptions[i].replaceAll("\\s", ""),SPEC_LONG_FORMAT);
          LOGGER.info(tnsEntry.getJDBCUrl());
      }
  }
  
    public static void main(String[] ar) {
      String[] descriptions = 
               new String[] {"ORCL="+
                             "(DESCRIPTION="+
                             "(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521))"+
                             "(CONNECT_DATA="+
                             "(SERVER=DEDICATED)"+
                             "(SERVICE_NAME=orcl)"+
                             ")"+
                             ")",
                             "spx2tcp  = (description= (address_list=(address=(protocol=spx)(service=orasrvc1))"+
                             "(address=(protocol=tcp)(port=1580)(host=spcstn)))(connect_data=(sid=cman))(source_route=yes))",
                             "tcp_mv713 =\n"+
                             "  (DESCRIPTION =\n"+
                             "    (ADDRESS=      (PROTOCOL=TCP) (HOST=hostname) (PORT=1521))\n"+
                             "    (CONNECT_DATA= (SID=MV713))\n"+
                             "  )",
                             "mv713 = \n"+
                             "  (DESCRIPTION =\n"+
                             "    (ADDRESS=      (PROTOCOL=IPC) (KEY=700))\n"+
                             "    (CONNECT_DATA= (SID=MV713)) \n"+
                             "  )",
                             "EXTPROC_CONNECTION_DATA"+
                             "=(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=IPC)(KEY=EXTPROC1)))"
                             };                                                                                                                                                                                                                    
        
        // An exception from any entry, such as one without '=', is logged by its message and stops
        // the remaining entries.
        try {
            printUrl(descriptions);
        }
        catch (Exception e) {
            LOGGER.severe(e.getMessage());
        }
    }    
    
    public String getName() {
        return name;
    }

    public String getHostname() {
        return hostname;
    }

    public String getPortno() {
        return portno;
    }

    public String getSid() {
        return sid;
    }

    public String getServicename() {
        return servicename;
    }
    
    /**
     * Uses the format-dependent URL, so a short-format entry with neither service name nor SID
     * prints "name=null"; TNSHelper sorts entries by this string.
     */
    public String toString() {
        return this.name + "=" + getJDBCUrl();
    }

}
