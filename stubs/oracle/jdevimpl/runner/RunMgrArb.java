// Stand-in for the IDE host library type oracle.jdevimpl.runner.RunMgrArb: texts of the host's run
// manager, by index (only the ones the add-ins show, worded from where they are shown).
package oracle.jdevimpl.runner;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class RunMgrArb {
    private static final Map<Integer, String> s_texts = new HashMap<Integer, String>();
    static {
        s_texts.put(17, "{0} cannot be run.");
        s_texts.put(25, "Connecting to database {0}.");
        s_texts.put(35, "Executing PL/SQL on database {0}.");
        s_texts.put(58, "    ");
        s_texts.put(79, "PL/SQL Target");
    }

    public static String getString(int index) {
        String s = s_texts.get(index);
        return s != null ? s : "";
    }

    public static String format(int index, Object... args) {
        return MessageFormat.format(getString(index), args);
    }
}
