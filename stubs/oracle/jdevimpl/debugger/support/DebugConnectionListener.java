// Stand-in for the IDE host library type oracle.jdevimpl.debugger.support.DebugConnectionListener.
package oracle.jdevimpl.debugger.support;

public interface DebugConnectionListener {
    void connected(DebugVirtualMachine vm);
}
