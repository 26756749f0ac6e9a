// Stand-in for the IDE host library type oracle.jdeveloper.runner.RunConfigurations: only what the add-ins call.
package oracle.jdeveloper.runner;

public class RunConfigurations {
}
