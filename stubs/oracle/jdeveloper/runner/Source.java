// Stand-in for the IDE host library type oracle.jdeveloper.runner.Source: the registered source finder
// managers.
package oracle.jdeveloper.runner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Source {
    private static final List<SourceFinderManager> s_managers = new CopyOnWriteArrayList<SourceFinderManager>();

    public static void addSourceFinderManager(SourceFinderManager manager) {
        s_managers.add(manager);
    }
}
