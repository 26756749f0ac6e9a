/*
 * Installs a JVM-wide URL stream handler factory that maps the diff protocol to DiffURLHandler.
 * register must run before any URL with that scheme is built, and only once per JVM.
 */
package oracle.dbtools.raptor.diff.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class DiffUrlStreamHandlerFactory implements URLStreamHandlerFactory {
	public DiffUrlStreamHandlerFactory() {
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		if (protocol.equals(DiffURLFileSystemHelper.PROTOCOL)) {
			return new DiffURLHandler();
		}
		// Null lets the JVM fall back to its built-in handlers for every other protocol.
		return null;
	}

	public static void register() {
		// setURLStreamHandlerFactory may throw java.lang.Error: Factory already
		// defined
		URL.setURLStreamHandlerFactory(new DiffUrlStreamHandlerFactory());
	}

	public static void main(String[] aregs) throws MalformedURLException {
		register();
	}
}
