package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.xml.parser.v2.XMLNode;

/**
 * The XmlObjectType is the root element of an DatabaseObject implementation.
 * Within this element, child elements, such as "node" and "folder" are
 * child elements. This class understands how to query those elements
 * and get attributes and sub elements.
 */
public class XmlObjectType implements NavigatorXmlElements, ObjectType {
    private String m_type;
    private String m_dbType;
    private XMLNode m_node;
    /**
     * Default ordering weight when the xml has no weight attribute or it does not parse as a
     * number.
     */
    private double m_weight = 100;
    private boolean m_includesSyns;
    private NavigatorDescriptor m_desc;
    
    // all folders
    private List<XmlFolderImpl> m_folders;
    
    private DatabaseObject m_nodeImpl;

    /**
     * @param dbType the database type
     * @param type the object type
     * @param desc the descriptor for resources
     * @param root the xml root node for the use instance
     */
    public XmlObjectType(String dbType, String type,
                        NavigatorDescriptor desc, XMLNode root) {
        m_dbType = dbType;
        m_type = type;
        m_desc = desc;
        m_node = root;
        // Folders are built before the weight attribute is read; folders compute their own weight
        // lazily, so they still see the parsed type weight.
        initFolders();
        initNode();
        // allow m_weight to have a default
        String weight = XmlNavigatorUtils.getAttributeValue("", "weight", m_node);
        if (weight != null) {
            try {
                m_weight = Double.parseDouble(weight);
            } catch (NumberFormatException e) {
            }
        }
        String includesSynsStr =
          XmlNavigatorUtils.getAttributeValue("", "includesSyns", m_node);
       // Only a case-insensitive "true" enables synonyms; absent or other values give false.
       m_includesSyns =
         Boolean.valueOf(includesSynsStr).booleanValue();
       
    }

    /**
     * Get the type name for this element. The returned value is the logical type which
     * identifies the object in the driver, ie cluster versus index.
     * @return the object type name
     */
    public String getType() {
        return m_type;
    }

    /**
     * Get the database type name for this element.
     * @return the object database type name
     */
    public String getDBType() {
        return m_dbType;
    }

    /**
     * Get weight for ordering. Each type has an arbitrary weight, which is
     * used for ordering in the object tree. All folders have default
     * weight values.
     * @return a double value 
     */
    public double getWeight() {
        return m_weight;
    }

    /**
       * Get a list of all folders.
       * @return a list of all folder elements under the object type.
       */
    public DatabaseFolder[] getFolders() {
        return m_folders.toArray(new XmlFolderImpl[0]);
    }
    
    NavigatorDescriptor getNavigatorDescriptor() {
        return m_desc;
    }
    private void initFolders() {
        if (m_folders == null) {
            m_folders = new ArrayList<XmlFolderImpl>();
            XMLNode[] nodes = XmlNavigatorUtils.getElements("folder",
                                                            m_node);
            // getElements returns null only on an xpath error, which would throw here.
            for (XMLNode el : nodes) {
                m_folders.add(new XmlFolderImpl(this,
                                                m_desc, el));
            }
        }
    }

    /**
     * Get the associated object node impl. This class is used
     * by the object factories to instantiate instances.
     * @return the Node or null if none was defined.
     */
    public DatabaseObject getNode() {
        return m_nodeImpl;
    }

    private void initNode() {
        XMLNode node = XmlNavigatorUtils.getSingleElement("node", m_node);
        if (node != null) {
            XmlNodeImpl impl = new XmlNodeImpl(this,
                                               m_desc, node);
            // If an item class is given, an instance of it wraps this node definition as its
            // delegate; otherwise, or if creation fails, the XmlNodeImpl itself is the node.
            Class cls = impl.getDBObjectImplementationClass();
            if (cls != null) {
                assert AbstractNodeImpl.class.isAssignableFrom(cls);
                try {
                    AbstractNodeImpl dbo =
                        (AbstractNodeImpl)cls.newInstance();
                    dbo.setItemDelegate(impl);
                    m_nodeImpl = dbo;
                } catch (Exception e) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                               e.getStackTrace()[0].toString(),
                                                               e);
                    m_nodeImpl = impl;
                }
            } else {
                m_nodeImpl = impl;
            }
        }
    }

    boolean isIncludesSynonyms() {
        return m_includesSyns;
    }
}
