/*
 * Stand-in for the maker's network layer: reaches the database listener at "host:port:sid"
 * (a TCP connection to host:port) and leaves it again; used to time a ping.
 */
package oracle.net.ns;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

public class NSProtocol {

    private Socket socket;

    /** Properties: "oracle.net.CONNECT_TIMEOUT" in milliseconds. */
    public void connect(String address, Properties properties) throws IOException {
        String[] parts = address.split(":");
        if (parts.length < 2) {
            throw new IOException("Invalid address: " + address);
        }
        int timeout = Integer.parseInt(properties.getProperty("oracle.net.CONNECT_TIMEOUT", "0"));
        Socket s = new Socket();
        s.connect(new InetSocketAddress(parts[0], Integer.parseInt(parts[1].trim())), timeout);
        socket = s;
    }

    public void disconnect() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
