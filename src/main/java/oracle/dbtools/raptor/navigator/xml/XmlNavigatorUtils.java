package oracle.dbtools.raptor.navigator.xml;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;

public final class XmlNavigatorUtils {
    /**
     * The start of an icon key. When a key encountered, it is broken into
     * two elements:
     * <ul>
     * <li>the OracleIcons class</li>
     * <li>a field name</li>
     * </ul>
     * The actual icon is looked up via the static field at runtime.
     */
    private static final String ICON_KEY_START = "OracleIcons.";

    private XmlNavigatorUtils() {
    }

    /**
     * Get the value of an attribute. All values in the xml are represented
     * as strings, so numbers have to be parsed using the Number
     * classes.
     *
     * @param xpath         if the attribute is not on this node
     * @param attributeName the attribute name without the @ symbol
     * @param node          the node
     * @return the value or null if not found.
     */
    public static String getAttributeValue(String xpath, String attributeName, XMLNode node) {
        String value = null;
        try {

            String n = "";

            // A non-empty xpath is used as a path prefix, e.g. xpath "icon" and attribute "RSKEY"
            // select "icon/@RSKEY"; null or empty selects the attribute on the node itself.
            if (ModelUtil.hasLength(xpath)) {
                n = xpath;
                if (!n.endsWith("/")) {
                    n = n + "/";
                }
            }
            XMLNode attr = (XMLNode)node.selectSingleNode(n + "@" + attributeName);
            if (attr != null) {
                value = attr.getText();
            }
        } catch (XSLException e) {
        }
        return value;
    }

    /**
     * Get a single element using the xpath specified.
     * @param xpath the xpath to match
     * @param node  the node to start in
     * @return the first node encountered. If no node was found returns null.
     */
    public static XMLNode getSingleElement(String xpath, XMLNode node) {
        XMLNode ret = null;
        try {
            ret = (XMLNode)node.selectSingleNode(xpath);
        } catch (XSLException e) {
            // fall thru to null
        }
        return ret;
    }

    /**
     * Select nodes based on an xpath.
    * @param xpath the xpath to match
    * @param node  the node to start in
     * @return the nodes{} array or null if no nodes.
     */
    public static XMLNode[] getElements(String xpath, XMLNode node) {
        XMLNode[] ret = null;
        try {
            NodeList list = node.selectNodes(xpath);
            // A successful selection with no matches gives an empty array; only an xpath error
            // gives null.
            ret = new XMLNode[list.getLength()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = (XMLNode)list.item(i);
            }
        } catch (XSLException e) {
            // fall thru to null
        }
        return ret;
    }

    /**
     * Icon cache for icons
     */
    private static Map<String, Icon> s_iconCache = new HashMap<String, Icon>();

    /**
     * Get an icon for a path. Icon paths are relative to this class.
     * @param path
     * @return  the icon or null
     */
    public static Icon getIcon(String path) {
        // The cache is a plain HashMap with no synchronization, and failed lookups are not cached,
        // so a missing resource is searched again on every call.
        Icon ret = s_iconCache.get(path);
        if (ret == null) {
            URL url = XmlNavigatorUtils.class.getResource(path);
            if (url != null) {
                ret = new ImageIcon(url);
                s_iconCache.put(path,
                                ret);
            }
        }
        return ret;
    }

    /**
     * Method to create an icon
     * @param key resource key reference
     * @param desc descriptor (resource bundle source)
     * @return an icon or null
     */
    public static Icon getIcon(String key, NavigatorDescriptor desc) {
        Icon icon = null;
        if (key != null) {
            // Keys of the form "OracleIcons.NAME" are resolved by reading the static String field
            // NAME of OracleIcons; any reflection failure yields no icon.
            if (key.startsWith(ICON_KEY_START)) {
                String name =
                    key.substring(ICON_KEY_START.length());
                Class cls = OracleIcons.class;
                try {
                    Field f = cls.getDeclaredField(name);
                    if (f == null) {
                        return null;
                    }
                    String iconName = (String)f.get(null);
                    icon = OracleIcons.getIcon(iconName);
                } catch (Exception e) {
                    icon = null;
                }
            } else {
                // Other keys are looked up in the descriptor's strings and the result is treated
                // as a resource path relative to this class.
                icon = getIcon(desc.getString(key));
            }
        }

        return icon;
    }
}
