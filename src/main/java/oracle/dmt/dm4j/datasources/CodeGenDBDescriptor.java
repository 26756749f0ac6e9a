/*
 * Keeps a table from each schema name to its own table of package names, and proposes the next
 * numbered package name. addPackage and the two-argument addSchema scan each package name for the
 * DATAMININGACTIVITY prefix and push the counter above any numeric suffix found, so
 * getNewPackageName yields a number above every parsed one; clear resets both.
 */
package oracle.dmt.dm4j.datasources;

import java.util.Enumeration;
import java.util.Hashtable;

public class CodeGenDBDescriptor
{
    private static String DATAMININGACTIVITY = "DATAMININGACTIVITY";

    private Hashtable m_mSchemas;
    private int m_seq_id;

    public CodeGenDBDescriptor()
    {
        m_mSchemas = new Hashtable();
        m_seq_id = 1;
    }
    
    public String getNewPackageName()
    {
        // Reading the name does not advance the counter, so repeated calls return the same name
        // until a package carrying that number is added.
        return DATAMININGACTIVITY + m_seq_id;
    }
    
    public void clear()
    {
        m_mSchemas.clear();
        m_seq_id = 1;
    }
    
    public boolean isEmpty()
    {
        return m_mSchemas.isEmpty();
    }

    public Enumeration getSchemaNames()
    {
        return m_mSchemas.keys();
    }

    public void addSchema(String schemaName)
    {
        // Replaces any existing package table for this schema with an empty one, and the counter
        // is not lowered.
        m_mSchemas.put(schemaName, new Hashtable());
    }

    public void addPackage(String schemaName, String pkgName)
    {
        Hashtable packages = (Hashtable)m_mSchemas.get(schemaName);
        if (packages == null)
        {
            packages = new Hashtable();
            m_mSchemas.put(schemaName, packages);
        }
        // Only the key matters for lookups; the two-slot array is a placeholder value.
        packages.put(pkgName, new String[2]);
        
        // The prefix may occur anywhere: for "X_DATAMININGACTIVITY7" the suffix "7" parses, so a
        // counter of 7 or less becomes 8. A suffix such as "7A" fails to parse and leaves the
        // counter unchanged.
        int i = pkgName.indexOf(DATAMININGACTIVITY);
        if (i != -1)
        {
            String ss = pkgName.substring(i + DATAMININGACTIVITY.length());
            try
            {
                int t = Integer.parseInt(ss);
                if (m_seq_id <= t)
                    m_seq_id = t + 1;
            }
            catch (Exception x)
            {
                //ignore
            }
        }
    }
    
    public void addSchema(String schemaName, Hashtable packages)
    {
        // The given table is stored as is, and every key must be a String for the cast below.
        m_mSchemas.put(schemaName, packages);
        Enumeration ee = packages.keys(); 
        while (ee.hasMoreElements())
        {
            String s = (String)ee.nextElement();
            int i = s.indexOf(DATAMININGACTIVITY);
            if (i != -1)
            {
                String ss = s.substring(i + DATAMININGACTIVITY.length());
                try
                {
                    int t = Integer.parseInt(ss);
                    if (m_seq_id <= t)
                        m_seq_id = t + 1;
                }
                catch (Exception x)
                {
                    //ignore
                }
            }
        }
    }
    
    public boolean isPackageInSchema(String sc, String pkg)
    {
        Hashtable pkgs = (Hashtable)m_mSchemas.get(sc);
        if (pkgs == null)
            return false;
        Object o = pkgs.get(pkg);
        if (o != null)
            return true;
        return false;
    }

    public boolean isPackageInSchema(String pkg)
    {
        // Every schema the Hashtable enumeration yields is searched, and that order is
        // unspecified.
        Enumeration e = m_mSchemas.keys(); 
        while (e != null && e.hasMoreElements())
        {
            String sc = (String)e.nextElement();
            Hashtable pkgs = (Hashtable)m_mSchemas.get(sc);
            if (pkgs == null)
                return false;
            Object o = pkgs.get(pkg);
            if (o != null)
                return true;
        }
        return false;
    }
}
