/*
 * Caches, per connection-type string, the navigator object types declared for that type.
 * getFactory builds at most one factory per type under a class-wide lock. The constructor scans
 * every descriptor for objectType elements whose connType matches. The element with id SCHEMAS
 * becomes the schema model and CATALOGS the catalog model; a later match replaces an earlier one.
 * Every other element becomes an object type, in descriptor then document order, and elements
 * without an id are skipped. An exception inside one descriptor is logged, and types already added
 * from it stay.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLNode;

public final class QueryFactory implements NavigatorXmlElements {
	
	private static final Map<String, QueryFactory> s_factories = new HashMap<String, QueryFactory>();
	
	public synchronized static QueryFactory getFactory(String type) {
		QueryFactory f = s_factories.get(type);
		if (f == null) {
			f = createFactory(type);
			s_factories.put(type, f);
		}
		return f;
	}
	
	private static QueryFactory createFactory(String type) {
		return new QueryFactory(type);
	}
	
	private String m_dbType;
	private List<ObjectType> m_types = new ArrayList<ObjectType>();
	private XmlSchemasImpl m_schemas;
	private XmlCatalogsImpl m_catalogs;

	private QueryFactory(String dbType) {
		m_dbType = dbType;
		// The type is inserted as written, so "Oracle" gives
		// /navigator/objectType[@connType="Oracle"].
		String xquery = MessageFormat.format("/navigator/objectType[@connType=\"{0}\"]", m_dbType);
		for (Iterator<NavigatorDescriptor> iter = NavigatorHook.getNavigatorDescriptors(); iter.hasNext();) {
			NavigatorDescriptor d = iter.next();
			try {
				XMLNode[] types = XmlNavigatorUtils.getElements(xquery, d.getDocument());
				for (XMLNode t : types) {
					String typeName = XmlNavigatorUtils.getAttributeValue("", "id", t);
					if (typeName != null) {
						if ("SCHEMAS".equals(typeName)) {
							m_schemas = new XmlSchemasImpl(dbType, d, t);
						} else if (XmlCatalogsImpl.CATALOGS_TYPE.equals(typeName)) {
							m_catalogs = new XmlCatalogsImpl(dbType, d, t);
						} else {
							ObjectType ot = createObjectType(dbType, typeName, d, t);
							m_types.add(ot);
						}
					}
				}
			}
			catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
	}
	
	/**
	 * If implementationClass names a loadable class with a no-argument constructor, an instance
	 * wrapping the XML type as its delegate is returned. Any failure silently falls back to the
	 * plain XmlObjectType.
	 */
	private ObjectType createObjectType(String dbType, String typeName, NavigatorDescriptor d, XMLNode t) {
		ObjectType result = new XmlObjectType(dbType, typeName, d, t);
		String implCN = XmlNavigatorUtils.getAttributeValue("", "implementationClass", t);
		if (implCN != null) {
			try {
				Class c = Class.forName(implCN);
				assert AbstractObjectType.class.isAssignableFrom(c);
				AbstractObjectType at = (AbstractObjectType) c.newInstance();
				at.setDelegate((XmlObjectType) result);
				result = at;
			} catch (Exception e) {
			}
		}
		return result;
	}

	public ObjectType[] listTypes() {
		// Returns a new array in load order.
		return m_types.toArray(new ObjectType[] {});
	}

	public ObjectType getObjectType(String type) {
		for (ObjectType ot : m_types) {
			if (ModelUtil.areEqual(ot.getType(), type)) {
				return ot;
			}
		}
		return null;
	}

	/**
	 * null when no descriptor declared a SCHEMAS element for this type.
	 */
	DBSchemas getSchemas() {
		return m_schemas;
	}
	
	Catalogs getCatalogs() {
	  return m_catalogs;
  }
}
