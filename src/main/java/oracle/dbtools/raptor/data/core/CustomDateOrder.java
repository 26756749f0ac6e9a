/*
 * Keeps a process-wide, ordered list of date format strings, with "other" kept at the end by
 * addOrder. The first getInstance call builds the list. It is read from the
 * DATA_IMPORT_DATE_FORMAT config entry as a FORMATS/FORMAT XML string, or else seeded with
 * defaults that are written straight back to that entry. addOrder and removeOrder change only the
 * in-memory list. Only the default seeding calls saveOrders.
 */
package oracle.dbtools.raptor.data.core;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton to manage a persistent list of custom date formats
 *
 */
public class CustomDateOrder {

    private static final String OTHER = "other";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CustomDateOrder INSTANCE;
    private ArrayList<String> strings = new ArrayList<String>();

    private String xmlHeader = "<?xml version='1.0'  encoding='UTF-8' ?>\n";

    /**
     * Private constructor. Restores the DateFormats from the properties
     */
    private CustomDateOrder() {
        //        returns null if the key cannot be found
        String customDateOrder = DBConfig.getInstance().getString("DATA_IMPORT_DATE_FORMAT");
        // The config returns null only when the key has never been stored. The defaults are then
        // built and saved, so the next start takes the load path.
        if (customDateOrder == null) {
            setupDefaultFormats();
        } else {
            loadFormats(customDateOrder);
        }
    }

    private void setupDefaultFormats() {
        addOrder("dd/mm/yyyy");
        addOrder("dd/mmm/yyyy");
        addOrder("dd/mmmm/yyyy");
        addOrder("dd/mmm");
        addOrder("dd//mm/yy");
        addOrder("yyyy/mmmm");
        addOrder("dd/mm/yyyy hh:nn");
        addOrder("dd/mm/yyyy hh:nn:ss");

        addOrder(OTHER); // always last

        // Persists the seeded list under the same key the constructor reads.
        saveOrders();
    }

    /**
     * Parse failures are logged and not rethrown. Whitespace is dropped so the root's children are
     * the FORMAT elements rather than blank text nodes. The first child of the document is taken
     * as the FORMATS root, and each of its children adds one entry in document order.
     */
    private void loadFormats(String customDateOrder) {
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        Document xml = null;
        try {
            parser.parse(new StringReader(customDateOrder));
        } catch (XMLParseException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } catch (SAXException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        // The list is emptied after the parse attempt whatever its outcome. If the parser gives
        // back no document, the list stays empty.
        strings.clear();
        xml = parser.getDocument();
        if (xml != null) {
            Node formats = xml.getFirstChild();
            NodeList formatsChildren = formats.getChildNodes();
            for (int i = 0; i < formatsChildren.getLength(); i++) {
                strings.add(XMLHelper.getNodeValue(formatsChildren.item(i), "FORMAT"));
            }
        }
    }

    /**
     * Builds the XML by concatenation, for example
     * "<FORMATS>\n<FORMAT>dd/mm/yyyy</FORMAT><FORMAT>other</FORMAT></FORMATS>\n" after the header.
     * It stores the result under the key loadFormats reads.
     */
    private void saveOrders() {
        String xml = xmlHeader;
        xml += "<FORMATS>\n";

        for (String string : strings) {
            xml += "<FORMAT>" + string + "</FORMAT>";
        }
        xml += "</FORMATS>\n";

        DBConfig.getInstance().putString("DATA_IMPORT_DATE_FORMAT", xml);
    }

    public static void main(String[] args) {
    }

    /**
     * Singleton accessor
     *
     * @return singleton
     */
    public static CustomDateOrder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomDateOrder();
        }
        return INSTANCE;
    }

    /**
     * Adds a format (to the end). Puts "other" last
     *
     * @param order
     *            new format
     */
    public void addOrder(String order) {
        // Taking out the first "other" before appending lets the new format go in ahead of it. For
        // example, [a, other] plus b gives [a, b, other].
        strings.remove(OTHER);
        strings.add(order);
        strings.add(OTHER);
    }

    /**
     * Removes formats.
     *
     * @param order
     *            to remove
     */
    public void removeOrder(String order) {
        // Removes only the first equal entry, and the change is not written to the config.
        strings.remove(order);
    }

    /**
     * @return ordered format list
     */
    public String[] getOrders() {
        // Returns a new array, so changing it does not alter the stored list.
        return strings.toArray(new String[strings.size()]);
    }

}
