// Stand-in for the IDE host library type oracle.jdeveloper.runner.JStarter: starts one target of a run.
package oracle.jdeveloper.runner;

import java.io.File;
import java.util.List;

import oracle.ide.runner.Starter;

public abstract class JStarter extends Starter {
    protected JRunProcess jrunProcess;

    protected JStarter(JRunProcess process, Object target) {
        jrunProcess = process;
    }

    public abstract File getStartDirectory();

    public abstract String[] getStartCommand();

    public abstract boolean canStart(List messages);

    public abstract boolean start();

    public abstract boolean canTerminate();

    public abstract void terminate();

    /** Called when the target has finished: the run is over. */
    public void finished() {
        jrunProcess.finished();
    }
}
