package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.util.Debug;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class provides utility methods for working with and generating XML.
 */
public class XMLHelper {

    /**
     * One document is shared by all callers. NewDocument replaces it, and addFolder and addReport
     * always write into the latest one.
     */
    private static DocumentBuilderFactory factory = null;
    private static DocumentBuilder builder = null;
    private static Document document = null;
    private static Element root = null;

    /**
     * Helper method to get a member element of an element.
     * 
     * @param parent parent xml element to get child node.
     * @param name child node name.
     * @return The child node.
     */
    public static Node getChildNode(Node parent, String name) {
        try {
            NodeList children = parent.getChildNodes();
            Node current = null;
            String cComp = name.indexOf("/") == 0 ? name.substring(1) : name;
            // The loop stops at the first match, so later siblings with the same name are never
            // returned.
            for (int cT = 0; current == null && cT < children.getLength();
                 cT++) {
                if (children.item(cT).getNodeName().equals(cComp)) {
                    current = children.item(cT);
                }
            }
            return current;
        } catch (Exception e) {
          Logger.getLogger(XMLHelper.class.getClass().getName()).log(Level.WARNING,  e.getStackTrace()[0].toString(), e);
        }
        return null;
    }

    
    /**
     * Helper method to get an array of XMLNodes that match a specific xpath
     * within a parent element.
     *
     * @param parent The element to search.
     * @param xpath The xpath of the node(s) to return.
     * @return Array of results or empty array.
     */
    public static XMLNode[] getChildNodes(Node parent, String xpath) {
        NodeList list = null;
        XMLNode[] ret = null;
        try {
            list = ((XMLNode)parent).selectNodes(xpath);
            ret = new XMLNode[list.getLength()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = (XMLNode)list.item(i);
            }
        } catch (Exception e) {
            ///Ignore.
        }
        return ret != null ? ret : new XMLNode[0];
    }
    
    
    /**
     * Get value of a named child node element.  If the parent is null this
     * method will return null and if the named child is not found this
     * method will return an empty string.
     * 
     * @param parent Parent node for child.
     * @param name Name of the node to get.
     * @return The node value or null.
     */
    public static String getNodeValue(Node parent, String name) {
        String value = null;
        if (parent != null) {
            Node node = getChildNode(parent, name);
            if (node == null) {
                return "";
            }

            Node child = node.getFirstChild();
            if (child instanceof Text) {
                String text = ((Text)child).getTextContent();
            }
            value = child != null ? child.getNodeValue() : node.getNodeValue();
        }
        return value;
    }
    
    
    /**
     * Get value of an attribute node.
     * @param parent XMLNode element to get attribute from.
     * @param name Name of the attribute.
     * @return Value of the attribute.
     */
    public static String getAttributeNode(Node parent, String name) {
        String aNodes = null;

        try {
            if (parent != null) {
                String attName = name.startsWith("@") ? name.substring(1) : name;
                Node att = parent.getAttributes().getNamedItem(attName);
                if (att != null) {
                    aNodes = att.getNodeValue();
                }
            }
        } catch (Exception e) {
          Logger.getLogger(XMLHelper.class.getClass().getName()).log(Level.WARNING,  e.getStackTrace()[0].toString(), e);
        }
        return aNodes;
    }

    
    /**
     * Create a new XML Document.  This method assumes the XML document
     * contains a root node called "reports".
     * 
     * @return Root element in document.
     */
    public static Element NewDocument() {
        try {
            factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            builder = factory.newDocumentBuilder();
            document = builder.newDocument();
            root = document.createElement("reports");
            document.appendChild(root);
            return root;
        } catch (ParserConfigurationException e) {
            Debug.debug(e.toString());
            return null;
        }
    }

    
    /**
     * Add a folder to the document.
     *
     * @param parent The parent element to append the folder.  This will either
     * be the root element of the document or another folder.
     * @param name The name of the folder.
     * @param desc The description of the folder.
     * @param tip The tooltip.
     * @return The new folder element.
     */
    public static Element addFolder(Element parent, String name, String desc,
                                    String tip) {
        Element e = document.createElement("folder");
        Element e1 = document.createElement("name");
        e1.appendChild(document.createCDATASection(name.trim()));
        e.appendChild(e1);

        Element e2 = document.createElement("description");
        e2.appendChild(document.createCDATASection(desc.trim()));
        e.appendChild(e2);

        Element e3 = document.createElement("tooltip");
        e3.appendChild(document.createCDATASection(tip.trim()));
        e.appendChild(e3);
 
        parent.appendChild(e);
        return e;
    }


    /**
     * Add a report to a parent folder.
     * 
     * @param parent Parent folder element to append report.
     * @param name Name of report.
     * @param desc Description.
     * @param tip Tooltip or help text associated with report.
     * @param sql SQL of report.
     */
    public static void addReport(Element parent, String name, String desc,
                                 String tip, String sql) {
        Element e = document.createElement("report");
        e.setAttribute("type", "report");
        e.setAttribute("enabled", "true");

        Element e1 = document.createElement("name");
        e1.appendChild(document.createCDATASection(name.trim()));
        e.appendChild(e1);
 
        Element e2 = document.createElement("description");
        e2.appendChild(document.createCDATASection(desc.trim()));
        e.appendChild(e2);

        Element e3 = document.createElement("tooltip");
        e3.appendChild(document.createCDATASection(tip.trim()));
        e.appendChild(e3);

        Element e4 = document.createElement("query");
        e.appendChild(e4);

        Element e5 = document.createElement("sql");
        e5.appendChild(document.createCDATASection(sql.trim()));
        e4.appendChild(e5);

        parent.appendChild(e);
    }
    

    /**
     * Get the DOM document used to store information about the XML.
     *
     * @return DOM document for XML elements just added.
     */
    public static Document getDocument() {
        return document;
    }
}
