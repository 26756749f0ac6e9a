// Stand-in for the IDE host library type oracle.jdevimpl.runner.debug.DbgArb: texts and icons of the
// host's debugger, by index (only the texts the add-ins show, worded from where they are shown; icons
// are blank).
package oracle.jdevimpl.runner.debug;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

public class DbgArb {
    private static final Map<Integer, String> s_texts = new HashMap<Integer, String>();
    static {
        s_texts.put(97, "The debugger could not connect to the database session.");
        s_texts.put(249, "{0} cannot be debugged: the database is not an Oracle database.");
        s_texts.put(274, "Debugger connected to database.");
        s_texts.put(277, "{0} cannot be debugged: no database connection.");
        s_texts.put(279, "Waiting for the database session to connect to the debugger...");
        s_texts.put(439, "{0} cannot be debugged: the address of this machine cannot be found.");
        s_texts.put(754, "The user lacks the DEBUG CONNECT SESSION privilege.");
        s_texts.put(834, "Debugging");
    }

    public static String getString(int index) {
        String s = s_texts.get(index);
        return s != null ? s : "";
    }

    public static String format(int index, Object... args) {
        return MessageFormat.format(getString(index), args);
    }

    public static Icon getIcon(int index) {
        return OracleIcons.getIcon("debug.png");
    }
}
