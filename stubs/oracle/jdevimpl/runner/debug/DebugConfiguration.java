// Stand-in for the IDE host library type oracle.jdevimpl.runner.debug.DebugConfiguration: its class name
// keys the debugger settings inside a run configuration.
package oracle.jdevimpl.runner.debug;

public class DebugConfiguration {
}
