// Stand-in for the IDE host library type oracle.jdevimpl.runner.debug.DebugConfiguration: only what the add-ins call.
package oracle.jdevimpl.runner.debug;

public class DebugConfiguration {
}
