/*
 * Stand-in for the maker's XML parser: its DOM node, handing on to a node of the JDK's DOM. Nodes
 * reached from it come back as XMLNode (documents as XMLDocument); XPath selections use the
 * JDK's javax.xml.xpath.
 */
package oracle.xml.parser.v2;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.*;

/**
 * Every wrapped node here is also an Element, so element calls on a text or attribute node fail
 * with ClassCastException; in the parser itself only its element class implements Element.
 */
public class XMLNode implements Element {

    protected final Node node;

    XMLNode(Node node) {
        this.node = node;
    }

    static XMLNode wrap(Node n) {
        if (n == null || n instanceof XMLNode) {
            return (XMLNode) n;
        }
        return n instanceof Document ? new XMLDocument((Document) n) : new XMLNode(n);
    }

    static Node unwrap(Node n) {
        return n instanceof XMLNode ? ((XMLNode) n).node : n;
    }

    static NodeList list(final NodeList l) {
        return new NodeList() {
            public Node item(int index) {
                return wrap(l.item(index));
            }

            public int getLength() {
                return l.getLength();
            }
        };
    }

    private static XPath xpath() {
        return XPathFactory.newInstance().newXPath();
    }

    /** The nodes that the XPath expression selects from this node. */
    public NodeList selectNodes(String expression) throws XSLException {
        try {
            return list((NodeList) xpath().evaluate(expression, node, XPathConstants.NODESET));
        } catch (XPathExpressionException e) {
            throw new XSLException(e.getMessage());
        }
    }

    /** The first node that the XPath expression selects from this node, or null. */
    public Node selectSingleNode(String expression) throws XSLException {
        try {
            return wrap((Node) xpath().evaluate(expression, node, XPathConstants.NODE));
        } catch (XPathExpressionException e) {
            throw new XSLException(e.getMessage());
        }
    }

    /** The string value of the XPath expression evaluated from this node. */
    public String valueOf(String expression) throws XSLException {
        try {
            return xpath().evaluate(expression, node);
        } catch (XPathExpressionException e) {
            throw new XSLException(e.getMessage());
        }
    }

    /** The text of this node's text children. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(c.getNodeValue());
            }
        }
        return sb.toString();
    }

    public boolean equals(Object o) {
        return o instanceof XMLNode && ((XMLNode) o).node.equals(node);
    }

    public int hashCode() {
        return node.hashCode();
    }

    public String toString() {
        return node.toString();
    }

    // org.w3c.dom.Node

    public String getNodeName() {
        return node.getNodeName();
    }

    public String getNodeValue() {
        return node.getNodeValue();
    }

    public void setNodeValue(String a0) {
        node.setNodeValue(a0);
    }

    public short getNodeType() {
        return node.getNodeType();
    }

    public Node getParentNode() {
        return wrap(node.getParentNode());
    }

    public NodeList getChildNodes() {
        return list(node.getChildNodes());
    }

    public Node getFirstChild() {
        return wrap(node.getFirstChild());
    }

    public Node getLastChild() {
        return wrap(node.getLastChild());
    }

    public Node getPreviousSibling() {
        return wrap(node.getPreviousSibling());
    }

    public Node getNextSibling() {
        return wrap(node.getNextSibling());
    }

    /**
     * The attribute nodes in this map are plain JDK nodes, not wrapped as XMLNode as the parser's
     * own attributes are.
     */
    public NamedNodeMap getAttributes() {
        return node.getAttributes();
    }

    public Document getOwnerDocument() {
        return (Document) wrap(node.getOwnerDocument());
    }

    public Node insertBefore(Node a0, Node a1) {
        return wrap(node.insertBefore(unwrap(a0), unwrap(a1)));
    }

    public Node replaceChild(Node a0, Node a1) {
        return wrap(node.replaceChild(unwrap(a0), unwrap(a1)));
    }

    public Node removeChild(Node a0) {
        return wrap(node.removeChild(unwrap(a0)));
    }

    public Node appendChild(Node a0) {
        return wrap(node.appendChild(unwrap(a0)));
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public Node cloneNode(boolean a0) {
        return wrap(node.cloneNode(a0));
    }

    public void normalize() {
        node.normalize();
    }

    public boolean isSupported(String a0, String a1) {
        return node.isSupported(a0, a1);
    }

    public String getNamespaceURI() {
        return node.getNamespaceURI();
    }

    public String getPrefix() {
        return node.getPrefix();
    }

    public void setPrefix(String a0) {
        node.setPrefix(a0);
    }

    public String getLocalName() {
        return node.getLocalName();
    }

    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    public String getBaseURI() {
        return node.getBaseURI();
    }

    public short compareDocumentPosition(Node a0) {
        return node.compareDocumentPosition(unwrap(a0));
    }

    public String getTextContent() {
        return node.getTextContent();
    }

    public void setTextContent(String a0) {
        node.setTextContent(a0);
    }

    public boolean isSameNode(Node a0) {
        return node.isSameNode(unwrap(a0));
    }

    public String lookupPrefix(String a0) {
        return node.lookupPrefix(a0);
    }

    public boolean isDefaultNamespace(String a0) {
        return node.isDefaultNamespace(a0);
    }

    public String lookupNamespaceURI(String a0) {
        return node.lookupNamespaceURI(a0);
    }

    public boolean isEqualNode(Node a0) {
        return node.isEqualNode(unwrap(a0));
    }

    public Object getFeature(String a0, String a1) {
        return node.getFeature(a0, a1);
    }

    public Object setUserData(String a0, Object a1, UserDataHandler a2) {
        return node.setUserData(a0, a1, a2);
    }

    public Object getUserData(String a0) {
        return node.getUserData(a0);
    }

    // org.w3c.dom.Element (for element nodes)

    public String getTagName() {
        return ((Element) node).getTagName();
    }

    public String getAttribute(String a0) {
        return ((Element) node).getAttribute(a0);
    }

    public void setAttribute(String a0, String a1) {
        ((Element) node).setAttribute(a0, a1);
    }

    public void removeAttribute(String a0) {
        ((Element) node).removeAttribute(a0);
    }

    public Attr getAttributeNode(String a0) {
        return ((Element) node).getAttributeNode(a0);
    }

    public Attr setAttributeNode(Attr a0) {
        return ((Element) node).setAttributeNode(a0);
    }

    public Attr removeAttributeNode(Attr a0) {
        return ((Element) node).removeAttributeNode(a0);
    }

    public NodeList getElementsByTagName(String a0) {
        return list(((Element) node).getElementsByTagName(a0));
    }

    public String getAttributeNS(String a0, String a1) {
        return ((Element) node).getAttributeNS(a0, a1);
    }

    public void setAttributeNS(String a0, String a1, String a2) {
        ((Element) node).setAttributeNS(a0, a1, a2);
    }

    public void removeAttributeNS(String a0, String a1) {
        ((Element) node).removeAttributeNS(a0, a1);
    }

    public Attr getAttributeNodeNS(String a0, String a1) {
        return ((Element) node).getAttributeNodeNS(a0, a1);
    }

    public Attr setAttributeNodeNS(Attr a0) {
        return ((Element) node).setAttributeNodeNS(a0);
    }

    public NodeList getElementsByTagNameNS(String a0, String a1) {
        return list(((Element) node).getElementsByTagNameNS(a0, a1));
    }

    public boolean hasAttribute(String a0) {
        return ((Element) node).hasAttribute(a0);
    }

    public boolean hasAttributeNS(String a0, String a1) {
        return ((Element) node).hasAttributeNS(a0, a1);
    }

    public TypeInfo getSchemaTypeInfo() {
        return ((Element) node).getSchemaTypeInfo();
    }

    public void setIdAttribute(String a0, boolean a1) {
        ((Element) node).setIdAttribute(a0, a1);
    }

    public void setIdAttributeNS(String a0, String a1, boolean a2) {
        ((Element) node).setIdAttributeNS(a0, a1, a2);
    }

    public void setIdAttributeNode(Attr a0, boolean a1) {
        ((Element) node).setIdAttributeNode(a0, a1);
    }
}
