// Stand-in for the IDE host library's debugger listener: waits on a local port for a debuggee (e.g. a
// database session) to connect. This host has no Java debugger: the port is held open while listening,
// and a session that connects is closed again.
package oracle.jdevimpl.runner.debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class DebuggingListener {
    private final DebuggingProcess m_process;
    private ServerSocket m_socket;

    public DebuggingListener(DebuggingProcess process, boolean quiet) {
        m_process = process;
    }

    /** False when the port cannot be opened. */
    public synchronized boolean startListening(String port) {
        try {
            m_socket = new ServerSocket(Integer.parseInt(port));
        } catch (IOException | NumberFormatException e) {
            m_process.log("Cannot listen on port " + port + ": " + e.getMessage());
            return false;
        }
        final ServerSocket socket = m_socket;
        Thread t = new Thread("Debugger listener " + port) {
            public void run() {
                try (Socket s = socket.accept()) {
                    m_process.log("A debuggee connected, but this host has no debugger.");
                } catch (IOException e) {
                    // stopped listening
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return true;
    }

    public synchronized void stopListening() {
        if (m_socket != null) {
            try {
                m_socket.close();
            } catch (IOException e) {
                // already closed
            }
            m_socket = null;
        }
    }
}
