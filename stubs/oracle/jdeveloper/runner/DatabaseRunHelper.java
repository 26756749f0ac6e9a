// Stand-in for the IDE host library type oracle.jdeveloper.runner.DatabaseRunHelper: only what the add-ins call.
package oracle.jdeveloper.runner;

public interface DatabaseRunHelper {
}
