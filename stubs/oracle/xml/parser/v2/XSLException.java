/*
 * Stand-in for the maker's XML parser: the error of an XPath selection.
 */
package oracle.xml.parser.v2;

public class XSLException extends Exception {

    public XSLException(String message) {
        super(message);
    }
}
