package oracle.dbtools.raptor.utils.oerr;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the error text index (index.xml, written by WriteXML) and finds the file that holds an
 * error number: the fileIndex entry of the product (basename) whose min..max range holds the
 * number. lookfor starts as the number and ends as the file name (basename + sequence + language
 * + ".xml"), or "" when no entry holds it.
 */
public class GetFile extends DefaultHandler {
    private final String m_type;
    private final long m_number;
    public String lookfor = "";

    public GetFile(String type, String lookfor) {
        m_type = type;
        long n;
        try {
            n = Long.parseLong(lookfor.trim());
        } catch (NumberFormatException e) {
            // A lookfor that is not a number is searched as -1.
            n = -1;
        }
        m_number = n;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Once lookfor is set, later fileIndex entries are skipped, so the first matching entry
        // wins. basename compares ignoring case.
        if (!"fileIndex".equals(qName) || lookfor.length() > 0 || !m_type.equalsIgnoreCase(attributes.getValue("basename"))) {
            return;
        }
        try {
            long min = Long.parseLong(attributes.getValue("min").trim());
            long max = Long.parseLong(attributes.getValue("max").trim());
            // Both ends are inclusive: a range 1000..1999 holds both 1000 and 1999.
            if (min <= m_number && m_number <= max) {
                // The three attributes are joined with no separator.
                lookfor = attributes.getValue("basename") + attributes.getValue("sequence") + attributes.getValue("language") + ".xml";
            }
        } catch (RuntimeException e) {
            // an entry without a numeric range holds no number
        }
    }
}
