// Stand-in for the IDE host library type oracle.jdevimpl.debugger.support.DebugConnector: a way to
// attach the debugger to a debuggee.
package oracle.jdevimpl.debugger.support;

public interface DebugConnector {
    DebugConnectArg[] getConnectArgs();
    DebugVirtualMachine connect(DebugConnectArg[] args) throws Exception;
    void startListening(DebugConnectArg[] args, DebugConnectionListener listener) throws Exception;
    void stopListening();
}
