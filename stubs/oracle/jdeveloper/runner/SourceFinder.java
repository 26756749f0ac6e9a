// Stand-in for the IDE host library type oracle.jdeveloper.runner.SourceFinder: only what the add-ins call.
package oracle.jdeveloper.runner;

public interface SourceFinder {
}
