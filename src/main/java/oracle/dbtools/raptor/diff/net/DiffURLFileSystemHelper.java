/*
 * File system helper for diff URLs that reports every URL as last modified at Long.MAX_VALUE, so
 * it is newer than any real timestamp.
 */
package oracle.dbtools.raptor.diff.net;

import java.net.URL;

import oracle.ide.net.URLFileSystemHelper;

public class DiffURLFileSystemHelper extends URLFileSystemHelper {
	public final static String PROTOCOL = "sqldev.diff";
	public DiffURLFileSystemHelper() {
		super();
	}

	@Override
	public long lastModified(URL url) {
		return Long.MAX_VALUE;
	}
	

}
