/* Part of the stand-in for the mining API implementation (oracle.dmt.jdm): the seam to the
 * stand-in's algorithms. The class oracle.dmt.jdm.standin.algo.MiningTasks does the work of the
 * tasks (build, test, apply, ...), each in a public static method named after the work that takes
 * the connection and the task. It is looked up when a task runs, so that a task kind whose work
 * is not there fails cleanly. */
package oracle.dmt.jdm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class OraAlgorithms {
    private static final String ALGORITHMS = "oracle.dmt.jdm.standin.algo.MiningTasks";

    private OraAlgorithms() {
    }

    /**
     * Calls the algorithms' method of that name whose parameters take the arguments; returns
     * false when there is none. An exception of the method is thrown as it is.
     */
    public static boolean call(String work, Object... args) throws Exception {
        Method method = null;
        try {
            for (Method m : Class.forName(ALGORITHMS).getMethods())
                if (m.getName().equals(work) && accepts(m.getParameterTypes(), args))
                    method = m;
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (method == null)
            return false;
        try {
            method.invoke(null, args);
            return true;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception)
                throw (Exception) cause;
            throw (Error) cause;
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++)
            if (args[i] != null && !types[i].isInstance(args[i]))
                return false;
        return true;
    }
}
