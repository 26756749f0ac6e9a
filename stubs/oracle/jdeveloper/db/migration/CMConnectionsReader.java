// Stand-in for the IDE host library type oracle.jdeveloper.db.migration.CMConnectionsReader: reads
// connections kept in the older connection-manager form, a properties file (plain or XML) whose keys are
// "<n>.<property>", one n per connection (e.g. 0.ConnectionName, 0.user, 0.customUrl).
package oracle.jdeveloper.db.migration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public class CMConnectionsReader {
    private final String m_file;
    private final boolean m_withPasswords;

    public CMConnectionsReader(String file, boolean withPasswords) {
        m_file = file;
        m_withPasswords = withPasswords;
    }

    /** The connections of the file, each as its properties; none when the file is not of that form. */
    public List<Properties> read() {
        Properties all = new Properties();
        try (InputStream in = new FileInputStream(m_file)) {
            if (m_file.toLowerCase().endsWith(".xml")) {
                all.loadFromXML(in);
            } else {
                all.load(in);
            }
        } catch (IOException | IllegalArgumentException e) {
            return new ArrayList<Properties>();
        }
        TreeMap<Integer, Properties> byIndex = new TreeMap<Integer, Properties>();
        for (String key : all.stringPropertyNames()) {
            int dot = key.indexOf('.');
            if (dot <= 0 || !key.substring(0, dot).matches("\\d+")) {
                continue;
            }
            String prop = key.substring(dot + 1);
            if (!m_withPasswords && "password".equals(prop)) {
                continue;
            }
            byIndex.computeIfAbsent(Integer.valueOf(key.substring(0, dot)), i -> new Properties()).setProperty(prop, all.getProperty(key));
        }
        List<Properties> out = new ArrayList<Properties>();
        for (Properties p : byIndex.values()) {
            if (p.getProperty("ConnectionName") != null) {
                out.add(p);
            }
        }
        return out;
    }
}
