/*
 * Stand-in for the maker's XML parser: a DOM parser handing on to the JDK's
 * (javax.xml.parsers); the document parsed is kept for getDocument.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser {

    private boolean preserveWhitespace = true;
    private XMLDocument document;

    public void setPreserveWhitespace(boolean preserve) {
        this.preserveWhitespace = preserve;
    }

    public void parse(InputStream in) throws XMLParseException, SAXException, IOException {
        parse(new InputSource(in));
    }

    public void parse(Reader in) throws XMLParseException, SAXException, IOException {
        parse(new InputSource(in));
    }

    public void parse(URL url) throws XMLParseException, SAXException, IOException {
        InputSource source = new InputSource(url.openStream());
        source.setSystemId(url.toExternalForm());
        parse(source);
    }

    public void parse(String systemId) throws XMLParseException, SAXException, IOException {
        parse(new InputSource(systemId));
    }

    private void parse(InputSource source) throws XMLParseException, SAXException, IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            Document d = b.parse(source);
            if (!preserveWhitespace) {
                dropWhitespace(d);
            }
            document = new XMLDocument(d);
        } catch (SAXParseException e) {
            throw new XMLParseException(e);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /** Removes text nodes that hold only white space. */
    private static void dropWhitespace(Node n) {
        Node c = n.getFirstChild();
        while (c != null) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
                n.removeChild(c);
            } else {
                dropWhitespace(c);
            }
            c = next;
        }
    }

    public XMLDocument getDocument() {
        return document;
    }
}
