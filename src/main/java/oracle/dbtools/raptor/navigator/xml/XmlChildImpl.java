/*
 * A child-node definition read from one navigator XML element. The constructor captures the icon
 * key, queries element, node type and provider class name. The icon, loaded queries and provider
 * class are resolved on first use and cached, and text goes through the descriptor's bundle.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.dbtools.raptor.navigator.model.FilterChildProvider;
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.xml.parser.v2.XMLNode;

public class XmlChildImpl implements DatabaseChild, NavigatorXmlElements {

	private String m_iconKey;
	private Icon m_icon;
	private NavigatorDescriptor m_desc;
	private XMLNode m_node;
	private ObjectQueries m_queries;
	private String m_nodeType;
	private String m_type;
	private String m_childType;
	private String m_provImpl;
	private Class m_provImplClass;

	XmlChildImpl(String childType, NavigatorDescriptor d, String type, XMLNode node) {
		m_node = node;
		m_desc = d;
		m_type = type;

		m_iconKey = XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", m_node);
		m_queries = new ObjectQueries(XmlNavigatorUtils.getSingleElement("queries", m_node));

		m_nodeType = XmlNavigatorUtils.getAttributeValue("", "nodeType", m_node);
		m_childType = childType;
		m_provImpl = XmlNavigatorUtils.getAttributeValue("", "provImplClass", m_node);

	}

	public String getPath(String key) {
		return m_desc.getString(key);
	}

	public Icon getIcon() {
		if (m_icon == null && m_iconKey != null) {
			m_icon = XmlNavigatorUtils.getIcon(m_iconKey, m_desc);
		}
		return m_icon;
	}

	ObjectQueries getQueries() {
		// Queries are initialised only while none are loaded, so repeat calls reuse them.
		if (m_queries.getLoadedQueryCount() == 0) {
			m_queries.initQueries(null);
		}
		return m_queries;
	}

	String getNodeType() {
		return m_nodeType;
	}

	public String getType() {
		return m_type;
	}

	public String getChildType() {
		return m_childType;
	}

	public Class getImplementationClass() {
		return null;
	}

	Class getProviderImpl() {
		// A class that cannot be found leaves the field null, so loading is retried on every call.
		// The assert runs only with assertions enabled.
		if (m_provImplClass == null && m_provImpl != null) {
			try {
				m_provImplClass = Class.forName(m_provImpl);
				assert FilterChildProvider.class.isAssignableFrom(m_provImplClass);
			} catch (ClassNotFoundException e) {
			}
		}
		return m_provImplClass;
	}

}
