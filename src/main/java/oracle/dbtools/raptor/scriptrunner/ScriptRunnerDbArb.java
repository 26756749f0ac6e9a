package oracle.dbtools.raptor.scriptrunner;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Messages of the script runner, looked up by their index in contents; indexes that no code reads
 * are null.
 */
public final class ScriptRunnerDbArb extends ArrayResourceBundle {
    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle) BundleLoader.getBundle(ScriptRunnerDbArb.class.getName(), ScriptRunnerDbArb.class.getClassLoader());

    public static String getString(int key) {
        return resources.getStringImpl(key);
    }

    public static String format(int key, Object arg) {
        return resources.formatImpl(key, arg);
    }

    public static String format(int key, Object arg1, Object arg2, Object arg3) {
        return resources.formatImpl(key, arg1, arg2, arg3);
    }

    protected Object[] getContents() {
        return contents;
    }

    /**
     * Keys are array positions, so every entry must stay at its index. Removing or inserting one
     * shifts every later key, while a new message can take a null slot.
     */
    private static final Object[] contents = {
        /* 0 */ null,
        /* 1 */ "ERROR: object {0} does not exist",
        null, null, null, null, null, null, null,
        /* 9 */ "Enter Substitution Variable",
        null,
        /* 11 */ "{0} failed",
        null, null,
        /* 14 */ "Substitution variable name is missing",
        null,
        /* 16 */ "Error starting at line {0} in command:\n{1}\nError report:\n{2}\n",
        null, null, null, null, null, null, null, null, null, null, null,
        /* 28 */ "Bind Variable \"{0}\" is NOT DECLARED",
        null, null,
        /* 31 */ "Unknown Command",
        /* 32 */ "Unsupported {0} command",
        /* 33 */ "Unsupported command: {0}",
        null,
        /* 35 */ "Object Name",
        /* 36 */ "Procedure Name",
        /* 37 */ "Package Name",
        /* 38 */ "Overload",
        /* 39 */ "Owner",
        /* 40 */ "Script Output",
        /* 41 */ "Output of scripts run on a connection"
    };
}
