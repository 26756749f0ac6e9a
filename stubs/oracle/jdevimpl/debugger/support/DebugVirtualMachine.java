// Stand-in for the IDE host library type oracle.jdevimpl.debugger.support.DebugVirtualMachine: a debuggee.
package oracle.jdevimpl.debugger.support;

public interface DebugVirtualMachine {
}
