/*
 * Builds the SCHEMAS object type from a navigator XML element. It exposes the first folder's
 * label, icon and queries, together with a schema definition wrapped around the type's node.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.xml.parser.v2.XMLNode;

/**
 * Schemas definition built from the xml file defined object type.
 * The first folder provides label, icon and queries; the node
 * provides the schema.
 */
class XmlSchemasImpl implements DBSchemas, NavigatorXmlElements {
    final static String SCHEMAS_TYPE = "SCHEMAS";

    private NavigatorDescriptor m_desc;
    private XMLNode m_node;

    private XmlFolderImpl m_folder;
    private XmlSchemaImpl m_schema;
    
    XmlSchemasImpl(String dbType, NavigatorDescriptor desc, XMLNode node) {
        m_node = node;
        m_desc = desc;
        XmlObjectType ot = new XmlObjectType(dbType, SCHEMAS_TYPE, desc, m_node);
        // The element must contain at least one folder element; otherwise indexing the empty
        // folder array throws.
        m_folder = (XmlFolderImpl)ot.getFolders()[0];
        
        // getNode returns null when the element has no node child, and that null is passed on to
        // XmlSchemaImpl.
        m_schema = new XmlSchemaImpl(ot.getNode());
    }


    @Override
    public Icon getIcon() {
        return m_folder.getIcon();
    }


    @Override
    public DBSchema getDBSchema() {
        return m_schema;
    }


    ObjectQueries getQueries() {
        return m_folder.getQueries();
    }


    @Override
    public String getType() {
        return SCHEMAS_TYPE;
    }


    @Override
    public String getLabel(){
        return m_folder.getLabel();
    }


    @Override
    public Class getImplementationClass() {
        return null;
    }
}
