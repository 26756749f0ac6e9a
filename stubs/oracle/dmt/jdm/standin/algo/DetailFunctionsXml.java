/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): the server's
 * DBMS_DATA_MINING.GET_MODEL_DETAILS_XML, a decision tree model as a PMML document (TreeModel: the
 * root Node id 0, each Node with its score, record count, the split that leads to it and its target
 * counts, the predicted value's first), registered as an H2 alias by mining.sql; and the few XMLType
 * operations that the reports and the rules export run on it (extract with an XPath, its number or
 * text, xmlsequence, extractvalue, and XMLTABLE and XMLQUERY with an XQuery, handed on to the served
 * XQuery engine, Saxon), which the statement layer (DetailFunctionsSql) names as the functions below.
 * An XML value is its text: a document, or a fragment of several nodes or of text, read as the
 * children of a wrapping element that stands for the document node ("/"). */
package oracle.dmt.jdm.standin.algo;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import javax.datamining.ComparisonOperator;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.h2.tools.SimpleResultSet;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import oracle.dmt.jdm.rule.OraSimplePredicate;

public final class DetailFunctionsXml {
    private DetailFunctionsXml() {
    }

    /** GET_MODEL_DETAILS_XML(model): the PMML of a decision tree model. */
    public static String getModelDetailsXml(Connection conn, String model) throws Exception {
        if (model == null)
            return null;
        Engine e = Store.load(conn, CaseTable.dbName(model));
        if (!(e.extra instanceof TreeDetail) || !"DECISION_TREE".equals(e.algorithm))
            throw new SQLException("ORA-40220: " + model + " is not a decision tree model", "42000", 40220);
        StringBuilder b = new StringBuilder("<PMML version=\"2.1\"><Header copyright=\"\"/><DataDictionary>");
        for (int a = 0; a < e.header.numAttributes(); a++)
            b.append("<DataField name=\"").append(esc(e.header.attribute(a).name())).append("\" optype=\"")
             .append(e.header.attribute(a).isNumeric() ? "continuous" : "categorical").append("\"/>");
        b.append("</DataDictionary><TreeModel modelName=\"").append(esc(CaseTable.dbName(model)))
         .append("\" functionName=\"classification\" splitCharacteristic=\"binarySplit\"><MiningSchema>");
        for (int a = 0; a < e.header.numAttributes(); a++)
            b.append("<MiningField name=\"").append(esc(e.header.attribute(a).name())).append("\" usageType=\"")
             .append(a == e.header.classIndex() ? "predicted" : "active").append("\"/>");
        b.append("</MiningSchema>");
        node(b, ((TreeDetail) e.extra).getRootNode(), e.targetValues);
        return b.append("</TreeModel></PMML>").toString();
    }

    private static void node(StringBuilder b, TreeNode n, Object[] targets) {
        b.append("<Node id=\"").append(n.getIdentifier() - 1).append("\" score=\"").append(esc(Engine.label(n.getPrediction())))
         .append("\" recordCount=\"").append(n.getCaseCount()).append("\">");
        OraSimplePredicate p = (OraSimplePredicate) n.getPredicate();
        if (p == null)
            b.append("<True/>");
        else if (p.getCategoryValues() != null) {
            b.append("<SimpleSetPredicate field=\"").append(esc(p.getAttributeName())).append("\" booleanOperator=\"")
             .append(p.getComparisonOperator() == ComparisonOperator.notIn ? "isNotIn" : "isIn").append("\"><Array n=\"")
             .append(p.getCategoryValues().length).append("\" type=\"string\">");
            for (int k = 0; k < p.getCategoryValues().length; k++)
                b.append(k == 0 ? "" : " ").append("&quot;").append(esc(Engine.label(p.getCategoryValues()[k]))).append("&quot;");
            b.append("</Array></SimpleSetPredicate>");
        } else
            b.append("<SimplePredicate field=\"").append(esc(p.getAttributeName())).append("\" operator=\"")
             .append(operator(p.getComparisonOperator())).append("\" value=\"").append(Engine.label(p.getNumericalValue()))
             .append("\"/>");
        long[] counts = n.getTargetCounts();
        Integer[] order = new Integer[counts.length];
        for (int k = 0; k < order.length; k++)
            order[k] = k;
        String predicted = Engine.label(n.getPrediction());
        Arrays.sort(order, (x, y) -> Engine.label(targets[x]).equals(predicted) ? -1
                : Engine.label(targets[y]).equals(predicted) ? 1 : Long.compare(counts[y], counts[x]));
        for (int k : order)
            b.append("<ScoreDistribution value=\"").append(esc(Engine.label(targets[k]))).append("\" recordCount=\"")
             .append(counts[k]).append("\"/>");
        for (TreeNode c : n.getChildren())
            node(b, c, targets);
        b.append("</Node>");
    }

    private static String operator(ComparisonOperator o) {
        return o == ComparisonOperator.lessOrEqual ? "lessOrEqual" : o == ComparisonOperator.greater ? "greaterThan"
             : o == ComparisonOperator.less ? "lessThan" : o == ComparisonOperator.greaterOrEqual ? "greaterOrEqual"
             : o == ComparisonOperator.notEqual ? "notEqual" : "equal";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------
    // XMLType operations.

    /** The wrapping element of the XML (which stands for its document node). */
    private static Node parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader("<fragment>" + xml + "</fragment>")))
                .getDocumentElement();
    }

    /** An absolute path as a path from the wrapping element: "/a" is "a", "//a" is ".//a". */
    private static String fromWrapper(String path) {
        return path.replaceAll("(^|\\|)\\s*//", "$1.//").replaceAll("(^|\\|)\\s*/(?!/)", "$1");
    }

    /** The nodes that an XPath selects in the XML, or null for no XML. */
    private static NodeList select(String xml, String path) throws Exception {
        if (xml == null || path == null)
            return null;
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(fromWrapper(path), parse(xml),
                                                                          XPathConstants.NODESET);
    }

    private static String text(Node n) throws Exception {
        if (n.getNodeType() != Node.ELEMENT_NODE)
            return n.getNodeValue();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(n), new StreamResult(w));
        return w.toString();
    }

    /** EXTRACT(xml, path), xml.extract(path): the selected nodes as XML text, null when none. */
    public static String extract(String xml, String path) throws Exception {
        if (xml != null && "/".equals(path == null ? null : path.trim()))
            return xml;
        NodeList nodes = select(xml, path);
        if (nodes == null || nodes.getLength() == 0)
            return null;
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < nodes.getLength(); k++)
            b.append(text(nodes.item(k)));
        return b.toString();
    }

    /** EXTRACTVALUE(xml, path): the text of the one node the path selects, null when none. */
    public static String extractValue(String xml, String path) throws Exception {
        NodeList nodes = select(xml, path);
        if (nodes == null || nodes.getLength() == 0)
            return null;
        // When the path selects several nodes this returns the text of the first one, unlike
        // Oracle's EXTRACTVALUE, which raises an error unless exactly one node is selected.
        return nodes.item(0).getTextContent();
    }

    /** xml.getNumberVal(): the number an XML text holds. */
    public static Double numberVal(String xml) {
        return xml == null || xml.trim().isEmpty() ? null : Double.valueOf(xml.trim());
    }

    /** xml.getStringVal(), xml.getClobVal(): the XML text. */
    public static String stringVal(String xml) {
        // getClobVal gives the same String as getStringVal here, where Oracle's getClobVal returns
        // a CLOB.
        return xml;
    }

    /** TABLE(XMLSEQUENCE(xml)): a row per top node of an XML fragment, in COLUMN_VALUE. */
    public static ResultSet sequence(Connection conn, String xml) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("COLUMN_VALUE", Types.CLOB, 0, 0);
        if (xml == null || conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return rs;
        Node top = parse(xml);
        for (Node c = top.getFirstChild(); c != null; c = c.getNextSibling())
            if (c.getNodeType() == Node.ELEMENT_NODE)
                rs.addRow(text(c));
        return rs;
    }

    private static final net.sf.saxon.s9api.Processor SAXON = new net.sf.saxon.s9api.Processor(false);

    /** The document node of an XML text (a fragment's nodes as its children, as the server reads it). */
    private static net.sf.saxon.s9api.XdmNode document(String xml) throws Exception {
        net.sf.saxon.s9api.XQueryEvaluator unwrap = SAXON.newXQueryCompiler().compile("document { /fragment/node() }").load();
        unwrap.setContextItem(SAXON.newDocumentBuilder().build(new javax.xml.transform.stream.StreamSource(
            new StringReader("<fragment>" + xml + "</fragment>"))));
        return (net.sf.saxon.s9api.XdmNode) unwrap.evaluateSingle();
    }

    private static net.sf.saxon.s9api.XdmValue xquery(String query, String xml) throws Exception {
        net.sf.saxon.s9api.XQueryEvaluator q = SAXON.newXQueryCompiler().compile(query).load();
        if (xml != null)
            q.setContextItem(document(xml));
        return q.evaluate();
    }

    private static String serialize(net.sf.saxon.s9api.XdmValue v) throws Exception {
        StringWriter w = new StringWriter();
        net.sf.saxon.s9api.Serializer s = SAXON.newSerializer(w);
        s.setOutputProperty(net.sf.saxon.s9api.Serializer.Property.OMIT_XML_DECLARATION, "yes");
        s.serializeXdmValue(v);
        return w.toString();
    }

    /** XMLQUERY(query PASSING xml RETURNING CONTENT): the result of the XQuery as XML text. */
    public static String xmlQuery(String query, String xml) throws Exception {
        return serialize(xquery(query, xml));
    }

    /**
     * XMLTABLE(query PASSING xml COLUMNS columns): a row per item of the XQuery's result; the columns
     * as written ("NAME" FOR ORDINALITY, "NAME" type [PATH 'path'], ...), each PATH read with the
     * item as its document.
     */
    public static ResultSet xmlTable(Connection conn, String query, String xml, String columns) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        java.util.List<String[]> specs = new java.util.ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
            "(?i)\\s*(\"[^\"]+\"|[\\w$#]+)\\s+(FOR\\s+ORDINALITY|[\\w.]+(?:\\s*\\([^)]*\\))?)(?:\\s+PATH\\s+'((?:[^']|'')*)')?\\s*(?:,|$)")
            .matcher(columns);
        while (m.find()) {
            String name = m.group(1).startsWith("\"") ? m.group(1).substring(1, m.group(1).length() - 1)
                                                      : m.group(1).toUpperCase();
            String type = m.group(2).toUpperCase().replaceAll("\\s+", " ");
            String path = m.group(3) == null ? name : m.group(3).replace("''", "'");
            specs.add(new String[] { name, type, path });
            rs.addColumn(name, type.startsWith("FOR") ? Types.INTEGER : type.startsWith("NUMBER") ? Types.DOUBLE
                         : Types.VARCHAR, 0, 0);
        }
        if (xml == null || conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
            return rs;
        int ordinal = 0;
        for (net.sf.saxon.s9api.XdmItem item : xquery(query, xml)) {
            String text = item.isAtomicValue() ? item.getStringValue() : serialize(item);
            Object[] row = new Object[specs.size()];
            ordinal++;
            for (int c = 0; c < row.length; c++) {
                String[] spec = specs.get(c);
                if (spec[1].startsWith("FOR")) {
                    row[c] = ordinal;
                    continue;
                }
                net.sf.saxon.s9api.XdmValue v = xquery(spec[2], text);
                if (v.size() == 0)
                    continue;
                if (spec[1].startsWith("NUMBER"))
                    row[c] = Double.valueOf(v.itemAt(0).getStringValue().trim());
                else if (spec[1].startsWith("XMLTYPE"))
                    row[c] = serialize(v);
                else
                    row[c] = v.itemAt(0).getStringValue();
            }
            rs.addRow(row);
        }
        return rs;
    }
}
