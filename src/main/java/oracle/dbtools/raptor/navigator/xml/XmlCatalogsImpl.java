/*
 * Catalog-list model for the objectType with id CATALOGS. It builds an XmlObjectType over the same
 * node, takes label, icon and queries from its first folder, and builds the single catalog from
 * the type's node.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.Catalog;
import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.xml.parser.v2.XMLNode;

class XmlCatalogsImpl implements Catalogs, NavigatorXmlElements {
	static final String CATALOGS_TYPE = "CATALOGS";
	private NavigatorDescriptor m_desc;
	private XMLNode m_node;
	private XmlFolderImpl m_folder;
	private XmlCatalogImpl m_catalog;

	XmlCatalogsImpl(String dbType, NavigatorDescriptor d, XMLNode node) {
		m_node = node;
		m_desc = d;
		XmlObjectType ot = new XmlObjectType(dbType, CATALOGS_TYPE, d, m_node);
		// Requires the element to define at least one folder.
		m_folder = (XmlFolderImpl) ot.getFolders()[0];
		XMLNode catalogNode = (XMLNode) ot.getNode();
		m_catalog = new XmlCatalogImpl(catalogNode);
	}

	public Icon getIcon() {
		return m_folder.getIcon();
	}

	/**
	 * Returns the one catalog built from the type's node.
	 */
	public Catalog getDBSchema() {
		return m_catalog;
	}

	ObjectQueries getQueries() {
		return m_folder.getQueries();
	}

	public String getType() {
		return CATALOGS_TYPE;
	}

	public String getLabel() {
		return m_folder.getLabel();
	}

	public Class getImplementationClass() {
		return null;
	}

}
