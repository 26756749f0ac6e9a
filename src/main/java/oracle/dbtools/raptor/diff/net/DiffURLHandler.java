/*
 * Stream handler that the diff factory hands out for the diff protocol, which lets java.net.URL
 * accept that scheme when it parses an address.
 */
package oracle.dbtools.raptor.diff.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class DiffURLHandler extends URLStreamHandler {

    public DiffURLHandler() {
        super();
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return null;
    }

    
}
