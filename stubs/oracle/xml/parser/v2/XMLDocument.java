/*
 * Stand-in for the maker's XML parser: its DOM document, handing on to a document of the JDK's
 * DOM (see XMLNode).
 */
package oracle.xml.parser.v2;

import org.w3c.dom.*;

public class XMLDocument extends XMLNode implements Document {

    XMLDocument(Document document) {
        super(document);
    }

    public NodeList getElementsByTagName(String a0) {
        return list(((Document) node).getElementsByTagName(a0));
    }

    public NodeList getElementsByTagNameNS(String a0, String a1) {
        return list(((Document) node).getElementsByTagNameNS(a0, a1));
    }

    public DocumentType getDoctype() {
        return ((Document) node).getDoctype();
    }

    public DOMImplementation getImplementation() {
        return ((Document) node).getImplementation();
    }

    public Element getDocumentElement() {
        return wrap(((Document) node).getDocumentElement());
    }

    public Element createElement(String a0) {
        return wrap(((Document) node).createElement(a0));
    }

    public DocumentFragment createDocumentFragment() {
        return ((Document) node).createDocumentFragment();
    }

    /**
     * Text, comment, CDATA, instruction, attribute, fragment and entity nodes come back here as
     * plain JDK nodes, while the parser's own document returns its XMLNode subclasses.
     */
    public Text createTextNode(String a0) {
        return ((Document) node).createTextNode(a0);
    }

    public Comment createComment(String a0) {
        return ((Document) node).createComment(a0);
    }

    public CDATASection createCDATASection(String a0) {
        return ((Document) node).createCDATASection(a0);
    }

    public ProcessingInstruction createProcessingInstruction(String a0, String a1) {
        return ((Document) node).createProcessingInstruction(a0, a1);
    }

    public Attr createAttribute(String a0) {
        return ((Document) node).createAttribute(a0);
    }

    public EntityReference createEntityReference(String a0) {
        return ((Document) node).createEntityReference(a0);
    }

    public Node importNode(Node a0, boolean a1) {
        return wrap(((Document) node).importNode(unwrap(a0), a1));
    }

    public Element createElementNS(String a0, String a1) {
        return wrap(((Document) node).createElementNS(a0, a1));
    }

    public Attr createAttributeNS(String a0, String a1) {
        return ((Document) node).createAttributeNS(a0, a1);
    }

    public Element getElementById(String a0) {
        return wrap(((Document) node).getElementById(a0));
    }

    public String getInputEncoding() {
        return ((Document) node).getInputEncoding();
    }

    public String getXmlEncoding() {
        return ((Document) node).getXmlEncoding();
    }

    public boolean getXmlStandalone() {
        return ((Document) node).getXmlStandalone();
    }

    public void setXmlStandalone(boolean a0) {
        ((Document) node).setXmlStandalone(a0);
    }

    public String getXmlVersion() {
        return ((Document) node).getXmlVersion();
    }

    public void setXmlVersion(String a0) {
        ((Document) node).setXmlVersion(a0);
    }

    public boolean getStrictErrorChecking() {
        return ((Document) node).getStrictErrorChecking();
    }

    public void setStrictErrorChecking(boolean a0) {
        ((Document) node).setStrictErrorChecking(a0);
    }

    public String getDocumentURI() {
        return ((Document) node).getDocumentURI();
    }

    public void setDocumentURI(String a0) {
        ((Document) node).setDocumentURI(a0);
    }

    public Node adoptNode(Node a0) {
        return wrap(((Document) node).adoptNode(unwrap(a0)));
    }

    public DOMConfiguration getDomConfig() {
        return ((Document) node).getDomConfig();
    }

    public void normalizeDocument() {
        ((Document) node).normalizeDocument();
    }

    public Node renameNode(Node a0, String a1, String a2) {
        return wrap(((Document) node).renameNode(unwrap(a0), a1, a2));
    }

}
