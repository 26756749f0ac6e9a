/*
 * Locates LDAP configuration files on disk, reads the directory servers they list, and queries a
 * chosen server through JNDI. getLDAPServers searches a fixed sequence of directories for files
 * accepted by the name filter and parses their DIRECTORY_SERVERS lines into host:port strings.
 * Those strings feed getLDAPContexts, which lists orclContext entries, and getOrclServiceEntries,
 * which lists service names under one context and caches their descriptors in the static
 * dbServices map. getEntry reads that map, so it needs a prior getOrclServiceEntries call, and
 * each such call replaces the map.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.javatools.util.EnvironmentVariables;
import oracle.javatools.util.PlatformUtils;

/**
 * Collection of LDAP utilities.
 */
public class LDAPHelper {
    /**
     * Appended to jdbc.driver.home, ORACLE_HOME or the ORACLE_HOME read from the registry.
     */
    private static final String NETWORK_ADMIN_PATH = File.separator + "network" + File.separator + "admin";
    private static FilenameFilter filter = new FilenameFilter() {
        public boolean accept(File parentDir, String name) {
            // Case-insensitive: ".LDAP" and "LDAP.ORA" match, "myldap.ora" does not; directories
            // with matching names are accepted too.
            if (name.equalsIgnoreCase(".ldap") || name.toLowerCase().startsWith("ldap.")) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Matches entries whose objectClass is any of the three Oracle service classes; the
     * objectClass=* term holds for every entry that has an objectClass.
     */
    private static final String LDAP_DB_FILTER = "(&(|(objectClass=orclNetService)(objectClass=orclService)(objectClass=orclDBServer))(objectClass=*))";
    private static final String LDAP_CONTEXT_FILTER = "(objectClass=orclContext)";
    /**
     * Keyed by cn; filled by getOrclServiceEntries and read by getEntry.
     */
    private static Map<String, TCPTNSEntry> dbServices = null;
    private static Map<String, String> context = null;

  /**
   * hostAndPort must have the form host:port or host:port:extra. Any
   * NamingException is rethrown as a plain Exception that keeps only the message.
   */
  public static ArrayList<String> getOrclServiceEntries(String hostAndPort, String context) throws Exception {
        ArrayList<String> results = new ArrayList<String>();
        try {
            // Set up the environment for creating the initial context
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            String host = stripLdapHost(hostAndPort);
            String port = stripLdapPort(hostAndPort);
            String ldapPort = new String("ldap://" + host + ":" + port);

            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, ldapPort);

            // Create the initial context
            DirContext ctx = new InitialDirContext(env);

            String[] returning_attributes = {"cn","orclsid","orcldbglobalname","orclnetdescstring"};
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(returning_attributes);
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // Search for all orclDBServer objects
            NamingEnumeration dbServers1 = ctx.search(context , LDAP_DB_FILTER, sc);
            if (dbServers1 != null) {
                // Created fresh on each call, so entries from an earlier context are dropped.
                dbServices = new HashMap<String,TCPTNSEntry>();

                while (dbServers1.hasMoreElements()) {
                    SearchResult sr = (SearchResult)dbServers1.nextElement();
                    Attribute cn = sr.getAttributes().get("cn");
                    Attribute desc = sr.getAttributes().get("orclnetdescstring");
                    // Only the first value of cn and of orclnetdescstring is used; a repeated cn
                    // overwrites its map entry but still appears twice in results.
                    TCPTNSEntry entry = new TCPTNSEntry(cn.get().toString(),desc.get().toString());
                    dbServices.put(cn.get().toString(), entry);
                    results.add(cn.get().toString());
                }
            }

            return results;
        } catch (NamingException e) {
            throw new Exception(e.getMessage());
        }
    }

  public static ArrayList<String> getLDAPContexts(String hostAndPort) throws Exception {
        ArrayList<String> results = new ArrayList<String>();
        try {
            // Set up the environment for creating the initial context
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            String host = stripLdapHost(hostAndPort);
            String port = stripLdapPort(hostAndPort);
            String ldapPort = new String("ldap://" + host + ":" + port);

            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, ldapPort);

            // Create the initial context
            DirContext ctx = new InitialDirContext(env);

            String[] returning_attributes = {"cn","DN"};
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(returning_attributes);
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // Search for all orclContext objects
            NamingEnumeration ldapContext = ctx.search(ctx.getNameInNamespace() , LDAP_CONTEXT_FILTER, sc);
            if (ldapContext != null) {
                
                while (ldapContext.hasMoreElements()) {
                    SearchResult sr = (SearchResult)ldapContext.nextElement();
                    Attribute cn = sr.getAttributes().get("cn");
                    // Collects each entry's full DN rather than its cn.
                    String name = sr.getNameInNamespace();
                    if (name != null) results.add(name);
                }
            }

            return results;
        } catch (NamingException e) {
            // As in getOrclServiceEntries, only the message of a NamingException is kept.
            throw new Exception(e.getMessage());
        }
    }



    /**
     * Returns null, not an empty list, when no location is found or anything throws. With no
     * location, getLDAPFile's new File(null) throws NullPointerException, which this catch
     * absorbs.
     */
    public static ArrayList<String> getLDAPServers() {
        ArrayList<String> servers = null;
        try {
            File ldapFile = getLDAPFile();
            if (ldapFile != null) {
                servers = getLDAPServerEntries(ldapFile);
            }
        } catch (Exception ex) {
        }
        return servers;
    }

    /**
     * Tries locations in a fixed order and keeps the first that holds a matching file: the user's
     * home, /etc on non-Windows systems, the jdbc.driver.home and ORACLE_HOME network/admin
     * directories, and finally the Windows registry. Each later step is guarded by ldapLoc ==
     * null, so an earlier hit is never replaced.
     */
    private static File getLDAPFile() {
        String oraHome = EnvironmentVariables.getVariable("ORACLE_HOME");
        String sqlDevLib = System.getProperty("jdbc.driver.home");
        String userHome = System.getProperty("user.home");

        String ldapLoc = null;

        // Check for .ldap in the user's home dir
        boolean ldapFileFound = checkForLDAP(userHome);
        if (ldapFileFound) {
            ldapLoc = userHome;
        }

        boolean isWindows = PlatformUtils.isWindows();
        // Check for ldap.ora in /etc
        if (!isWindows) {
            if (ldapLoc == null && checkForLDAP("/etc")) {
                ldapLoc = "/etc";
            }
        }

        // check for ldap file in jdbc/lib
        if (sqlDevLib != null) {
            if (ldapLoc == null && checkForLDAP(sqlDevLib + NETWORK_ADMIN_PATH)) {
                ldapLoc = sqlDevLib + NETWORK_ADMIN_PATH;
            }
        }
        // check for ldap.ora in %ORACLE_HOME%/network/admin
        if (oraHome != null) {
            if (ldapLoc == null &&
                checkForLDAP(oraHome + NETWORK_ADMIN_PATH)) {
                ldapLoc = oraHome + NETWORK_ADMIN_PATH;
            }
        }
        // on Windows check the registry for ORACLE_HOME
        if (ldapLoc == null && isWindows) {
            String propValue = null;
            try {
                String subKeyPath = "SOFTWARE\\ORACLE";

                String oraHomeKey = null;
                NativeHandler nh = new NativeHandler();
                nh.initialize();
                long permission = 131097L; // read access
                Iterator subKeys =
                    NativeHandler.getRegistry().getLocalMachineKey().openKey(subKeyPath, permission).iterateSubKeys();

                // Reads ORACLE_HOME_KEY from each subkey of SOFTWARE\ORACLE; the loop overwrites
                // oraHomeKey, so the last subkey that has the value wins.
                while (subKeys.hasNext()) {
                    String result = subKeys.next().toString();
                    try {
                        String subkeyPath2 = subKeyPath + "\\" + result.toString();
                        oraHomeKey =
                            NativeHandler.getRegistry().getLocalMachineKey().openKey(subkeyPath2,
                                                                                     permission).getStringValue("ORACLE_HOME_KEY");
                    } catch (RegistryException e) {
                        // Key is not ORACLE_HOME_KEY
                    }
                }

                // oraHomeKey is itself a registry path, which is opened again to read its
                // ORACLE_HOME value.
                if (oraHomeKey != null) {
                    propValue =
                        NativeHandler.getRegistry().getLocalMachineKey().openKey(oraHomeKey,
                                                                                 permission).getStringValue("ORACLE_HOME");
                }
            } catch (RegistryNotAvailableException e) {
                Logger.getLogger(LDAPHelper.class.getClass().getName()).log(Level.WARNING,
                                                                            e.getStackTrace()[0].toString(),
                                                                            e);
            } catch (RegistryException e) {
                // Key is not ORACLE_HOME registry key
            }
            // The registry result is used without checkForLDAP, so this directory may hold no LDAP
            // file and then yields an empty server list.
            if (propValue != null)
                ldapLoc = propValue + NETWORK_ADMIN_PATH;
        }

        return new File(ldapLoc);
    }

    /**
     * For a directory, recurses into each entry the name filter accepts and merges their lists;
     * for a plain file, parses it; a missing file gives an empty list.
     */
    private static ArrayList<String> getLDAPServerEntries(File f) {
        ArrayList<String> serverList = new ArrayList<String>();

        if (f != null && f.exists() && f.isDirectory()) {
            File[] files = f.listFiles(filter);

            for (File file : files) {
                serverList.addAll(getLDAPServerEntries(file));
            }
        } else if (f != null && f.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

                String line = "";

                while ((line = br.readLine()) != null) {
                    // Only lines that begin exactly with DIRECTORY_SERVERS count, and only the
                    // text between the first ( and the first ) on that same line is used.
                    if (line.startsWith("DIRECTORY_SERVERS")) {
                        String server_str = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                        // For "DIRECTORY_SERVERS=(ldap1:389:636, ldap2:389)" this gives
                        // "ldap1:389:636" and " ldap2:389", because tokens keep their spaces. A
                        // line lacking either parenthesis makes substring throw, which
                        // getLDAPServers catches.
                        StringTokenizer st = new StringTokenizer(server_str, ",");
                        while (st.hasMoreTokens()) {
                            serverList.add(st.nextToken());
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }

        return serverList;
    }

    /**
     * True only when location exists and lists at least one entry accepted by the name filter.
     */
    private static boolean checkForLDAP(String location) {
        boolean ldapFileFound = false;
        File ldapDir = new File(location);
        File[] files = null;
        if (ldapDir.exists()) {
            files = ldapDir.listFiles(filter);
            if (files.length > 0) {
                ldapFileFound = true;
            }
        }

        return ldapFileFound;
    }


  /**
   * Returns null for a name that the last getOrclServiceEntries call did not find.
   */
  public static TCPTNSEntry getEntry(String name) {
    return dbServices.get(name);    
  }

  /**
   * Returns the text before the first colon; a name with no colon makes substring(0, -1) throw
   * StringIndexOutOfBoundsException.
   */
  public static String stripLdapHost(String name) {
    return name.substring(0,name.indexOf(":"));    
  }

  public static String stripLdapPort(String name) {
    // "host:389:636" or "host:389" gives "389".
    String name2 = name.substring(name.indexOf(":") + 1);
    // If name has no colon, indexOf gives -1, so name2 is the whole name and is returned unchanged
    // as the port.
    int end = name2.indexOf(":");
    return end < 0 ? name2 : name2.substring(0, end);    
  }

}
