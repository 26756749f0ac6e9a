// Stand-in for the IDE host library type oracle.jdeveloper.runner.SourceFinderManager: offers named
// source finders (e.g. one per database connection).
package oracle.jdeveloper.runner;

public abstract class SourceFinderManager {
    public abstract String getRadioLabel();

    public abstract String[] getSourceFinderNames();

    public abstract SourceFinder getSourceFinder(String name);
}
