/*
 * A debug connector that offers no connection arguments and refuses every operation: connecting
 * and starting to listen throw UnsupportedOperationException, and stopping throws
 * IllegalStateException. getVersion returns a fixed string.
 */
package oracle.jdevimpl.debugger.probe;

import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugConnectionListener;
import oracle.jdevimpl.debugger.support.DebugConnector;
import oracle.jdevimpl.debugger.support.DebugVirtualMachine;

public final class RaptorDebugProbeConnector implements DebugConnector
{    
    //============================================================================//
    // STATIC                                                                     //
    //============================================================================//

    public static String getVersion()
    {
        return "8";
    }

    //============================================================================//
    // METHODS                                                                    //
    //============================================================================//

    public synchronized DebugConnectArg[] getConnectArgs()
    {
        // An empty array, not null, so callers that walk or count the arguments find none and go
        // on.
        return new DebugConnectArg[0];
    }

    public synchronized DebugVirtualMachine connect( DebugConnectArg[] connectArgs )
        throws Exception
    {
        throw new UnsupportedOperationException( "Probe Debugging Disabled" );
    }

    public synchronized void startListening( DebugConnectArg[] connectArgs, DebugConnectionListener debugConnectionListener )
        throws Exception
    {
        throw new UnsupportedOperationException( "Can not listen. Not supported." );
    }

    public synchronized void stopListening()
    {
        // Throws on every call, because this connector never begins listening and so there is
        // nothing to stop.
        throw new IllegalStateException( "Can not stop listening. Not currently listening." );
    }

}
