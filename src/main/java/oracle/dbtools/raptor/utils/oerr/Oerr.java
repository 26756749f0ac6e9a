package oracle.dbtools.raptor.utils.oerr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the cause and action text of the first ORA- or TNS- error code in a message, through
 * the error text files that WriteXML writes and reads (index.xml and its data files beside these
 * classes).
 */
public class Oerr {
    /**
     * Any three letters, a dash and digits match: "ORA-00942" gives "ORA" and "00942". Only the
     * first match in the message is looked up.
     */
    private static final Pattern CODE = Pattern.compile("([A-Za-z]{3})-(\\d+)");

    public String oerr(String message) throws OerrException {
        Matcher m = CODE.matcher(message);
        if (!m.find()) {
            throw new OerrException("No error code in: " + message);
        }
        String text = new WriteXML().oerr(m.group(1), m.group(2));
        // Null, empty and a text starting with "Only tns and ora" all count as no detail.
        if (text == null || text.length() == 0 || text.startsWith("Only tns and ora")) {
            throw new OerrException("No detail for " + m.group());
        }
        return text;
    }
}
