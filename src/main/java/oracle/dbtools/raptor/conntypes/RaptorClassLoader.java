/*
 * Keeps one shared URL class loader over the third-party library path taken from the
 * configuration, and builds a new one when that path changes. findClassLoader compares the
 * configured path with the path stored in the shared instance, and the constructor passes the
 * entries through convertPath before handing them to URLClassLoader. Native libraries are looked
 * up in a separate native path, which the one-argument constructor leaves empty.
 */
package oracle.dbtools.raptor.conntypes;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.ide.util.ModelUtil;

public class RaptorClassLoader extends URLClassLoader {
	public static void registerClassPath(String classpath, URLPath path, URLPath nativePath) {
	}


	/**
	 * Synchronized so that two callers cannot both find a stale instance and each build a new
	 * loader. Since m_path is set in every constructor, a rebuild happens exactly when the stored
	 * path differs from the configured one.
	 */
	public static synchronized ClassLoader findClassLoader(String classpath) {
		URLPath path = DBConfig.getInstance().getThirdPartyPath();

		// Rebuild the shared loader whenever the third party path has changed
		if (s_instance == null || (s_instance.getURLPath() != null && !s_instance.getURLPath().equals(path))) {
			s_instance = new RaptorClassLoader(path);
		}
		return s_instance;
	}

	private static RaptorClassLoader s_instance = null;

	private URLPath m_path;
	private URLPath m_nativePath;
	private boolean m_libraryLoaded;

	private RaptorClassLoader(URLPath path) {
		this(path, null);
	}

	private RaptorClassLoader(URLPath path, URLPath nativePath) {
		super(convertPath(path.getEntries()));
		m_path = new URLPath();
		m_nativePath = new URLPath();

		path.copyTo(m_path);

		if (nativePath != null) {
			nativePath.copyTo(m_nativePath);
		}
	}

	protected Class findClass(String className) throws ClassNotFoundException {
		return super.findClass(className);
	}

	public URL findResource(String name) {
		return super.findResource(name);
	}

	/**
	 * The name is mapped to the platform file name (for example "foo" becomes "foo.dll" on
	 * Windows) and resolved in the native path. Returning null lets the JVM fall back to its
	 * default library search. The flag is set on every lookup, found or not.
	 */
	protected String findLibrary(String name) {
		m_libraryLoaded = true;
		name = System.mapLibraryName(name);
		URL url = m_nativePath.toBoundURL(name);
		if (url != null) {
			name = URLFileSystem.getPlatformPathName(url);
			return (new File(name)).getAbsolutePath();
		}
		return null;
	}

	URLPath getURLPath() {
		return m_path;
	}

	// Jar URLs without an entry are reduced to the plain jar file URL
	private static URL[] convertPath(URL[] entries) {
		// The result has the same length and order as the input, so the search order of the class
		// path is kept.
		int i = entries.length;
		URL[] urls = new URL[i];
		for (int j = 0; j < i; j++) {
			URL url = entries[j];
			if (JarUtil.isJarURL(url) && !ModelUtil.hasLength(JarUtil.getJarEntry(url))) {
				url = JarUtil.getJarFileURL(url);
			}
			urls[j] = url;
		}

		return urls;
	}
}
