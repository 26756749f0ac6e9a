// Stand-in for the IDE host library type oracle.jdevimpl.db.DBConnArb: texts of the host's connection
// panels, by index (only the ones the add-ins show, worded from where they are shown).
package oracle.jdevimpl.db;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class DBConnArb {
    private static final Map<Integer, String> s_texts = new HashMap<Integer, String>();
    static {
        s_texts.put(5, "Create a new connection");
        s_texts.put(8, "Edit the selected connection");
        s_texts.put(12, "&Edit...");
        s_texts.put(39, "Driver:");
        s_texts.put(46, "Username:");
        s_texts.put(60, "Connection Error");
        s_texts.put(64, "URL:");
        s_texts.put(88, "Connection");
        s_texts.put(89, "Connection:");
        s_texts.put(93, "Connection {0}: {1}");
        s_texts.put(101, "&New...");
    }

    public static String getString(int index) {
        String s = s_texts.get(index);
        return s != null ? s : "";
    }

    public static String format(int index, Object... args) {
        return MessageFormat.format(getString(index), args);
    }
}
