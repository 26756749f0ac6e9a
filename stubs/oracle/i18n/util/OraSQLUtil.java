/*
 * Stand-in for the maker's locale library: SQL identifier rules.
 */
package oracle.i18n.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class OraSQLUtil {

    private OraSQLUtil() {
    }

    /**
     * True for a valid identifier: a quoted name of 1 to 30 bytes without '"', or an unquoted
     * one starting with a letter, then letters, digits, _, $ and #, of at most 30 bytes in the
     * database character set (a Java charset name, or UTF-8 when unknown).
     */
    public static boolean isValidIdentifier(String name, String charset)
        throws UnsupportedEncodingException {
        if (name == null || name.isEmpty()) {
            return false;
        }
        String cs = charset != null && Charset.isSupported(charset) ? charset : "UTF-8";
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            String inner = name.substring(1, name.length() - 1);
            int bytes = inner.getBytes(cs).length;
            return bytes >= 1 && bytes <= 30 && inner.indexOf('"') < 0;
        }
        if (!Character.isLetter(name.charAt(0)) || name.getBytes(cs).length > 30) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
                return false;
            }
        }
        return true;
    }
}
