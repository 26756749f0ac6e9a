/*
 * Gathers navigator descriptors from three sources and merges the connection types they declare.
 * While the extension manifest is read, start registers visitors that store descriptor resource
 * paths and package paths in static lists. The first getNavigatorDescriptors call then parses, in
 * order, every .xml under each package path, each single descriptor path, and each NAVIGATOR
 * extension from DBConfig. Only paths recorded before that first call are loaded. Each
 * connection-type lookup rebuilds a name-sorted set from all descriptors, so descriptor order
 * decides which type survives a duplicate name.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilenameFilter;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.xml.sax.SAXException;

public class NavigatorHook extends ExtensionHook {

	public static final ElementName ELEMENT_NAME;
    private static final String NS = "http://xmlns.oracle.com/sqldeveloper/sqldev-navigator";
	static {
		ELEMENT_NAME = new ElementName(NS, "sqldev-navigator-hook");
	}

	private static List<String> s_classes = new ArrayList<String>();
	private static List<String> s_pkgs = new ArrayList<String>();
	private static List<NavigatorDescriptor> s_descriptors;
	
	/**
	 * href is tried first as a URL, then as a file path. A parse or read failure is printed to
	 * stderr and that descriptor is skipped. Appending needs s_descriptors to exist, which
	 * initDescriptors provides.
	 */
	public static synchronized void registerDescriptor(String href) {
		URL u = null;
		try {
			u = new URL(href);
		} catch (MalformedURLException e2) {
			File f = new File(href);
			try {
				u = f.toURL();
			} catch (MalformedURLException e) {
				Logger.getLogger(NavigatorHook.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		if (u != null) {
			DOMParser p = new DOMParser();
			p.setPreserveWhitespace(false);
			try {
				p.parse(u.openStream());
				s_descriptors.add(new NavigatorDescriptor(p.getDocument()));
			} catch (XMLParseException e) {
				System.err.println("Could not add Actions:" + href + "\n" + e.getMessage());
			} catch (SAXException e) {
				System.err.println("Could not add Actions:" + href + "\n" + e.getMessage());
			} catch (IOException e) {
				System.err.println("Could not add Actions:" + href + "\n" + e.getMessage());
			}
		} else {
			System.err.println("Could not add Actions:" + href);
		}

	}
	public static Iterator<NavigatorDescriptor> getNavigatorDescriptors() {
		initDescriptors();
		return s_descriptors.iterator();
	}

	/**
	 * Orders types by name. Distinct types with equal names compare as 0, so a TreeSet keeps only
	 * the first one added.
	 */
	private static class TypeComparator implements Comparator<ConnectionType> {
		public int compare(ConnectionType o1, ConnectionType o2) {
			return o1 == o2 ? 0 : o1.getType().compareTo(o2.getType());
		}
	}

	public static Iterator<ConnectionType> getConnectionTypes() {
		return fetchConnectionTypes().iterator();
	}


	public static ConnectionType getConnectionType(ConnectionInfo cc) {
		return getConnectionType(cc.getConnectionType(), cc.getVersion());
	}

	public static ConnectionType getConnectionType(String type) {
		return getConnectionType(type, null);
	}
	
	/**
	 * A null version accepts the named type outright. Otherwise v must lie within the inclusive
	 * range, and a null bound leaves that side open: with minimum 10 and maximum 12, version 11
	 * matches and 13 yields null. Since the set holds one type per name, at most one candidate is
	 * checked.
	 */
	private static ConnectionType getConnectionType(String type, Version v) {
		for (ConnectionType ct : fetchConnectionTypes()) {
			if (ModelUtil.areEqual(ct.getType(), type)) {
				ConnectionTypeDetails ctd = ct.getImpl();
				Version minV = ctd.getMinimumVersion();
				Version maxV = ctd.getMaximumVersion();
				if ((v == null) || ((minV == null || minV.compareTo(v) <= 0)
						&& (maxV == null || maxV.compareTo(v) >= 0))) {
					return ct;
				}
			}
		}
		return null;
	}

	/**
	 * A fresh set is built on every call. TreeSet.add does not replace an equal element, so the
	 * earliest descriptor's type wins for a repeated name.
	 */
	private static Set<ConnectionType> fetchConnectionTypes() {
		Set<ConnectionType> connectionTypes = new TreeSet<ConnectionType>(new TypeComparator());
		for (Iterator<NavigatorDescriptor> iter = getNavigatorDescriptors(); iter.hasNext();) {
			Iterator<ConnectionType> iter2 = iter.next().getConnectionTypes();
			while(iter2.hasNext())
		        connectionTypes.add(iter2.next());
		}
		return connectionTypes;
	}

	private static void initDescriptors() {
		if (s_descriptors == null) {
			// Assigned before loading so that registerDescriptor below can append to it and later
			// calls skip loading.
			s_descriptors = new ArrayList<NavigatorDescriptor>();
			for (String pkg : s_pkgs) {
				URL u = NavigatorHook.class.getResource(pkg);
				if (u != null) {
					// Lists only entries whose names end in .xml, in any letter case.
					URL[] resources = URLFileSystem.list(u, NavigatorDescriptorFilenameFilter.INSTANCE);
					for (URL url : resources) {
						NavigatorDescriptor d = createDescriptor(url);
						if (d != null) {
							s_descriptors.add(d);
						}
					}
				}
			}
			for (String cls : s_classes) {
				URL u = NavigatorHook.class.getResource(cls);
				if (u != null) {
					NavigatorDescriptor d = createDescriptor(u);
					if (d != null) {
						s_descriptors.add(d);
					}
				}

			}

			for (String extension : DBConfig.getInstance().getExtensions("NAVIGATOR")) {
				registerDescriptor(extension);
			}

		}
	}

	/**
	 * Returns null when parsing fails in any way or yields no document; the error is logged as a
	 * warning.
	 */
	private static NavigatorDescriptor createDescriptor(URL u) {
		NavigatorDescriptor result = null;
		try {
			DOMParser parser = new DOMParser();
			parser.setPreserveWhitespace(false);
			parser.parse(u);
			XMLDocument doc = parser.getDocument();
			if (doc != null) {
				result = new NavigatorDescriptor(doc);
			}
		} catch (Exception e) {
			Logger.getLogger(NavigatorHook.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return result;
	}


	@Override
	public void start(ElementStartContext ctx) {
		ctx.registerChildVisitor(new ElementName(NS, "descriptor"),
				new DescriptorVisitor());
		ctx.registerChildVisitor(new ElementName(NS, "descriptorPkg"),
				new DescriptorPkgVisitor());

	}

	private class DescriptorVisitor extends ElementVisitor {

		@Override
		public void end(ElementEndContext ctx) {
			// Text is trimmed; blank or missing text is ignored, while duplicates are kept.
			String className = ctx.getText();
			if (className != null) {
				className = className.trim();
			}
			if (ModelUtil.hasLength(className)) {
				s_classes.add(className);
			}
		}

	}

	private class DescriptorPkgVisitor extends ElementVisitor {

		@Override
		public void end(ElementEndContext ctx) {
			String pkg = ctx.getText();
			if (pkg != null) {
				pkg = pkg.trim();
			}
			if (ModelUtil.hasLength(pkg)) {
				s_pkgs.add(pkg);
			}
		}

	}

	private static class NavigatorDescriptorFilenameFilter implements URLFilenameFilter {
		private static final NavigatorDescriptorFilenameFilter INSTANCE = new NavigatorDescriptorFilenameFilter();
		/**
		 * {@inheritDoc}
		 */
		public boolean accept(URL url, String name) {
			return name.toLowerCase().endsWith(".xml"); //$NON-NLS-1$
		}

	}
}
