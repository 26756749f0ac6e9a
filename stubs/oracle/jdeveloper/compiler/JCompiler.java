// Stand-in for the IDE host library type oracle.jdeveloper.compiler.JCompiler: the host's compiler; it
// keeps the registered translators.
package oracle.jdeveloper.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JCompiler {
    /** The command of "Make" on the selected nodes. */
    public static final int MAKE_SELECTED_CMD_ID = 1201;

    private static final JCompiler s_instance = new JCompiler();
    private final List<Translator> m_translators = new CopyOnWriteArrayList<Translator>();

    public static JCompiler getInstance() {
        return s_instance;
    }

    public void registerTranslator(Translator t) {
        m_translators.add(t);
    }

    public void unregisterTranslator(Translator t) {
        m_translators.remove(t);
    }
}
