package oracle.dbtools.raptor.utils.oerr;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an error text file written by WriteXML and gathers in lookfor the text of the payload
 * element whose number attribute is the number looked for (numbers compare as integers, so "942"
 * finds "00942").
 */
public class SAXHandler extends DefaultHandler {
    private final String m_number;
    private boolean m_inMatch = false;
    public StringBuffer lookfor = new StringBuffer();

    public SAXHandler(String number) {
        m_number = number;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Reset on every start tag and cleared on every end tag. So only text directly inside a
        // matching payload, before any child element, is gathered.
        m_inMatch = "payload".equals(qName) && sameNumber(attributes.getValue("number"));
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        m_inMatch = false;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (m_inMatch) {
            // SAX may deliver one text in several calls, so the pieces are appended.
            lookfor.append(ch, start, length);
        }
    }

    private boolean sameNumber(String number) {
        if (number == null) return false;
        try {
            return Long.parseLong(number.trim()) == Long.parseLong(m_number.trim());
        } catch (NumberFormatException e) {
            // When either number is not numeric, exact string equality decides.
            return number.equals(m_number);
        }
    }
}
