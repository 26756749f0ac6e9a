package oracle.dbtools.raptor.utils.oerr;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the cause and action text of the first "XXX-nnnnn" error code in a message, in the
 * error text file oerr.properties beside this class (keys such as ORA-00942).
 */
public class Oerr {
    private static final Pattern CODE = Pattern.compile("([A-Z]{2,5})-(\\d{1,5})");

    public String oerr(String message) throws OerrException {
        Matcher m = CODE.matcher(message);
        if (!m.find()) {
            throw new OerrException("No error code in: " + message);
        }
        String key = m.group(1) + "-" + String.format("%05d", Integer.parseInt(m.group(2)));
        Properties texts = new Properties();
        try (InputStream in = Oerr.class.getResourceAsStream("oerr.properties")) {
            if (in != null) {
                texts.load(in);
            }
        } catch (Exception e) {
            throw new OerrException(e.toString());
        }
        String text = texts.getProperty(key);
        if (text == null) {
            throw new OerrException("No detail for " + key);
        }
        return text;
    }
}
