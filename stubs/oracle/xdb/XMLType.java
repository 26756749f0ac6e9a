/*
 * Stand-in for the maker's XML database type: an XML value held as text. The database stand-in
 * stores XMLTYPE columns as text (a CLOB domain), and a bound XMLType goes in as its text.
 */
package oracle.xdb;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.OPAQUE;

public class XMLType {

    private final String xml;

    private XMLType(String xml) {
        this.xml = xml;
    }

    public static XMLType createXML(Connection connection, String xml) throws SQLException {
        return new XMLType(xml);
    }

    public static XMLType createXML(OPAQUE opaque) throws SQLException {
        return opaque == null ? null : new XMLType(opaque.stringValue());
    }

    public String getStringVal() {
        return xml;
    }

    public String toString() {
        return xml;
    }
}
