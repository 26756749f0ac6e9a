/*
 * Wraps the node element of a navigator object type definition. The constructor reads the class
 * names for the tree node, the object implementation and the instance, plus the icon resource key,
 * and creates one XmlChildImpl per childType element that carries an id. The three classes are
 * loaded by name only when first requested and are kept once found; loading the node class also
 * registers it with BaseNavigatorManager under the object type name. XmlObjectType instantiates
 * the object implementation class and hands it this instance as its item delegate. It falls back
 * to this instance when no class is given or the class cannot be created.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.BaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLNode;

/**
 * XmlNodeImpl is used in the xml factory to create call back
 * complex nodes, which requires attributes such as node implementation
 * class.
 */
public class XmlNodeImpl implements XmlDBObject, NavigatorXmlElements {
    private XmlObjectType m_type;
    private XMLNode m_node;
    private String m_iconKey;
    private Icon m_icon;
    private NavigatorDescriptor m_desc;
    //valid child types 
    private List<XmlChildImpl> m_childTypes = new ArrayList<XmlChildImpl>();
    //reflectable class names, lazy loaded
    private String m_nodeClassName;
    private Class m_nodeClass;
    private String m_implClassName;
    private Class m_implClass;
    private String m_instClassName;
    private Class m_instClass;

    public XmlNodeImpl(XmlObjectType type,
                       NavigatorDescriptor desc,
                       XMLNode node) {
        m_type = type;
        m_node = node;
        m_desc = desc;
        // An empty xpath reads each attribute from the node element itself; a missing attribute
        // leaves the name null, and the matching getter then returns null.
        m_nodeClassName =
                XmlNavigatorUtils.getAttributeValue("", "nodeClass", m_node);
        m_implClassName =
                XmlNavigatorUtils.getAttributeValue("", "itemClass", m_node);
        m_instClassName =
                XmlNavigatorUtils.getAttributeValue("", "instanceClass", m_node);
        m_iconKey = XmlNavigatorUtils.getAttributeValue("icon",
                                                        "RSKEY", m_node);
        //get list of all childType elements 
        XMLNode[] nodes = XmlNavigatorUtils.getElements("childType", node);
        if (nodes != null) {
            for (XMLNode n : nodes) {
                String id = XmlNavigatorUtils.getAttributeValue("", "id", n);
                // childType elements without an id are skipped, so they appear neither in
                // getChildTypes nor in lookups.
                if (id != null) {
                    XmlChildImpl childType =
                        new XmlChildImpl(id, desc, type.getType(), n);
                    m_childTypes.add(childType);
                }
            }
        }
    }

    @Override
    public Icon getIcon() {
        if (m_icon == null && m_iconKey != null) {
            // Resolved through the descriptor on first request; a null result is retried on the
            // next call.
            m_icon = XmlNavigatorUtils.getIcon(m_iconKey, m_desc);
        }

        return m_icon;
    }


    @Override
    public String[] getChildTypes() {
        // Ids are returned in the document order of the childType elements.
        String[] types = new String[m_childTypes.size()];
        int i = 0;
        for (XmlChildImpl impl : m_childTypes) {
            types[i++] = impl.getChildType();
        }
        return types;
    }

    @Override
    public DatabaseChild getChildType(String id) {
        return getChildTypeImpl(id);
    }

    /**
     * Get the associated XmlChildImpl for a type.
     * @param type type to lookup 
     * @return a XmlChildImpl or null if not found.
     */
    private XmlChildImpl getChildTypeImpl(String type) {
        // A linear search that returns the first child whose type equals the argument, so a
        // duplicate id is shadowed by its earlier entry.
        for (XmlChildImpl child : m_childTypes) {
            if (ModelUtil.areEqual(type,
                                   child.getChildType())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public String getType() {
        return m_type.getType();
    }

    @Override
    public Class getImplementationClass() {
        // A class that cannot be found leaves the field null, so each later call retries the
        // lookup. The assert checks the type only when assertions are enabled.
        if ((m_nodeClass == null) && (m_nodeClassName != null)) {
            try {
                m_nodeClass = Class.forName(m_nodeClassName);
                assert DatabaseNode.class.isAssignableFrom(m_nodeClass);
                // Registration runs once per successful load, because later calls return the
                // cached class without reaching this line.
                BaseNavigatorManager.registerObjectNodeClass(m_type.getType(), m_nodeClass);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }
        return m_nodeClass;
    }

    Class getDBObjectImplementationClass() {
        if ((m_implClass == null) && (m_implClassName != null)) {
            try {
                m_implClass = Class.forName(m_implClassName);
                assert DatabaseObject.class.isAssignableFrom(m_implClass);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }
        return m_implClass;
    }

    public Class getDBObjectInstanceClass() {
        if ((m_instClass == null) && (m_instClassName != null)) {
            try {
                m_instClass = Class.forName(m_instClassName);
                assert DBObjectInstance.class.isAssignableFrom(m_instClass);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }
        return m_instClass;
    }
    /**
     * Find the xml defined child type and return its provider class.
     * @see XmlChildImpl
     * @param childType type to get 
     * @return the provider Class or null if the child type is not found
     */
    public Class getChildProvider(String childType) {
        XmlChildImpl child = getChildTypeImpl(childType);
        return child != null ? child.getProviderImpl() : null;
    }
}
