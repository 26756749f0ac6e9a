// Stand-in for the IDE host library type oracle.jdeveloper.runner.JRunProcess: only what the add-ins call.
package oracle.jdeveloper.runner;

public class JRunProcess {
}
