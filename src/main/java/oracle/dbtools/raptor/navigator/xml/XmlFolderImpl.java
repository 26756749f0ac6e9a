/*
 * Adapts one folder element of a navigator XML definition into a DatabaseFolder. The constructor
 * reads the folder's label and icon resource keys, its queries and its currentSchemaOnly flag. The
 * label, icon and weight are resolved lazily on first request. The owning XmlObjectType supplies
 * the type name, the fallback label, the base weight and the synonym flag, while the
 * NavigatorDescriptor turns resource keys into strings and icons.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.xml.parser.v2.XMLNode;

/**
 * Implements DatabaseFolder from a folder element of the xml tree.
 */
public class XmlFolderImpl implements DatabaseFolder, NavigatorXmlElements {
    private XmlObjectType m_type;

    private XMLNode m_node;
    private String m_labelKey;
    private String m_label;
    private String m_iconKey;
    private Icon  m_icon;
    private ObjectQueries m_queries;
    private boolean m_currentSchemaOnly;


    private NavigatorDescriptor m_desc;
    /**
     * Negative infinity marks the weight as not yet computed; getWeight replaces it on the first
     * call.
     */
    private double m_weight = Double.NEGATIVE_INFINITY;

    public XmlFolderImpl(XmlObjectType type,
                        NavigatorDescriptor desc,
                        XMLNode node) {
        m_type = type;
        m_desc = desc;
        m_node = node;

        // The keys come from the RSKEY attribute of the child label and icon elements (xpath
        // label/@RSKEY and icon/@RSKEY); either is null when that element or attribute is absent.
        m_labelKey = XmlNavigatorUtils.getAttributeValue("label",
                                                         "RSKEY", 
                                                         m_node);
        m_iconKey = XmlNavigatorUtils.getAttributeValue("icon",
                                                         "RSKEY", 
                                                         m_node);
        
        m_queries = new ObjectQueries(XmlNavigatorUtils.getSingleElement("queries",
                                                                         m_node));
        
        // An empty xpath reads the attribute from the folder element itself; a missing attribute
        // yields null, which parseBoolean turns into false.
        m_currentSchemaOnly = Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("",
                                                                                       "currentSchemaOnly",
                                                                                       m_node));
    }


    @Override
    public String getLabel() {
        if (m_label == null) {
            // Without a descriptor or a label key, the folder is labelled with its object type
            // name.
            if (m_desc != null && m_labelKey != null) {
                m_label = m_desc.getString(m_labelKey);
            } else {
                m_label = m_type.getType();
            }
        }

        return m_label;
    }

    @Override
    public Icon getIcon() {
        // A null result from the lookup is not cached, so a later call tries again.
        if (m_icon == null && m_iconKey != null) {
           m_icon = XmlNavigatorUtils.getIcon(m_iconKey, m_desc);
        }

        return m_icon;
    }

    @Override
    public String getType() {
        return m_type.getType();
    }
    
    
    @Override
    public ObjectQueries getQueries() {
      return m_queries;
    }

    @Override
    public double getWeight() {
        // allow relativeWeight here which will get added to the weight of the type
        if (m_weight == Double.NEGATIVE_INFINITY) {
          // The folder weight is the type weight plus an optional relativeWeight attribute: a type
          // weight of 100 with relativeWeight="-5" gives 95. A value that does not parse as a
          // double is ignored, and the type weight is used alone.
          m_weight = m_type.getWeight();
          String relWeight = XmlNavigatorUtils.getAttributeValue(null,
                                                                 "relativeWeight",
                                                                 m_node);
          if (relWeight != null) {
              try {
                  double offset = Double.parseDouble(relWeight);
                  m_weight = m_weight + offset;
              } catch (NumberFormatException e) {
              }
          }
        }
        return m_weight;
    }

    @Override
    public String getSchemaOverride() {
        // Read from the folder element on every call rather than cached; null when the attribute
        // is absent.
        return XmlNavigatorUtils.getAttributeValue(null,
                                                   "schemaOverride",
                                                   m_node);
    }
    
    /**
     * Returns the currentSchemaOnly attribute of the folder element.
     * @return true if the folder is limited to the current schema
     */
    public boolean isCurrentSchemaOnly() {
        return m_currentSchemaOnly;
    }


    @Override
    public Class getImplementationClass() {
        return null;
    }
    boolean isSupportsSynonyms(){
        // Synonym support is decided per object type, so every folder of that type reports the
        // same value.
        return m_type.isIncludesSynonyms();
    }
}
