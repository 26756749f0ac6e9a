/*
 * Stand-in for the maker's locale library: a date format given by a database date mask
 * (e.g. DD-MON-RR HH24:MI:SS); a mask with an unknown element is refused.
 */
package oracle.i18n.text;

import java.text.ParseException;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;

/**
 * Checks at construction that the mask holds only known elements, quoted text and separators,
 * matching ELEMENTS in array order, so longer elements such as MONTH must precede MON; the locale
 * is never read.
 */
public class OraSimpleDateFormat {

    private static final String[] ELEMENTS = {
        "SSSSS", "MONTH", "RRRR", "YYYY", "YEAR", "HH24", "HH12", "SYYYY", "TZR", "TZH", "TZM",
        "TZD", "MON", "DAY", "DDD", "YYY", "FF1", "FF2", "FF3", "FF4", "FF5", "FF6", "FF7", "FF8",
        "FF9", "A.M.", "P.M.", "AD", "BC", "AM", "PM", "DD", "DY", "MM", "RR", "YY", "HH", "MI",
        "SS", "FF", "WW", "IW", "FM", "FX", "CC", "Q", "W", "D", "J", "Y", "X", "E", "I"
    };

    private final String mask;
    private final OraLocaleInfo locale;

    public OraSimpleDateFormat(String mask, OraLocaleInfo locale) throws ParseException {
        this.mask = mask;
        this.locale = locale;
        check(mask);
    }

    private static void check(String mask) throws ParseException {
        if (mask == null) {
            throw new ParseException("No date mask", 0);
        }
        String m = mask.toUpperCase(Locale.ENGLISH);
        int i = 0;
        next:
        while (i < m.length()) {
            char c = m.charAt(i);
            if (c == '"') {
                int e = m.indexOf('"', i + 1);
                if (e < 0) {
                    throw new ParseException("Unclosed quote in date mask", i);
                }
                i = e + 1;
                continue;
            }
            if (" -/,.;:".indexOf(c) >= 0) {
                i++;
                continue;
            }
            for (String el : ELEMENTS) {
                if (m.startsWith(el, i)) {
                    i += el.length();
                    continue next;
                }
            }
            throw new ParseException("Date format not recognized: " + mask, i);
        }
    }

    public String toPattern() {
        return mask;
    }
}
