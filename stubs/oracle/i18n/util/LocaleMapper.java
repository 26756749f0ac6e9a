/*
 * Stand-in for the maker's locale library: maps Java locales and IANA character sets to the
 * maker's language, territory and character set names.
 */
package oracle.i18n.util;

import java.nio.charset.Charset;
import java.util.Locale;

public class LocaleMapper {

    /** Character set names as the database knows them (the third argument of getOraCharacterSet). */
    public static final int ORACLE = 2;

    private LocaleMapper() {
    }

    /**
     * Named by language alone here, so zh gives CHINESE; the library can also name by country, as
     * SIMPLIFIED CHINESE.
     */
    public static String getOraLanguage(Locale locale) {
        if (locale.getLanguage().equals("en")) {
            return locale.getCountry().equals("US") || locale.getCountry().isEmpty() ? "AMERICAN" : "ENGLISH";
        }
        return locale.getDisplayLanguage(Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
    }

    public static String getOraTerritory(Locale locale) {
        if (locale.getCountry().equals("US") || locale.getCountry().isEmpty()) {
            return "AMERICA";
        }
        return locale.getDisplayCountry(Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
    }

    /** The Java locale with these language and territory names, or the default locale. */
    static Locale getJavaLocale(String language, String territory) {
        Locale byLanguage = null;
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getLanguage().isEmpty() || !getOraLanguage(l).equalsIgnoreCase(language)) {
                continue;
            }
            if (territory == null || getOraTerritory(l).equalsIgnoreCase(territory)) {
                return l;
            }
            if (byLanguage == null) {
                byLanguage = l;
            }
        }
        return byLanguage != null ? byLanguage : Locale.getDefault();
    }

    public static String[] getAvailableIANACharacterSets() {
        return Charset.availableCharsets().keySet().toArray(new String[0]);
    }

    /** The database's name of an IANA character set, e.g. UTF-8 gives AL32UTF8. */
    public static String getOraCharacterSet(int kind, String ianaName) {
        if (ianaName == null) {
            return null;
        }
        String n = Charset.isSupported(ianaName) ? Charset.forName(ianaName).name() : ianaName;
        switch (n.toUpperCase(Locale.ENGLISH)) {
        case "UTF-8":
            return "AL32UTF8";
        case "UTF-16":
            return "AL16UTF16";
        case "US-ASCII":
            return "US7ASCII";
        case "ISO-8859-1":
            return "WE8ISO8859P1";
        case "ISO-8859-15":
            return "WE8ISO8859P15";
        case "WINDOWS-1252":
            return "WE8MSWIN1252";
        case "SHIFT_JIS":
            return "JA16SJIS";
        case "EUC-JP":
            return "JA16EUC";
        case "GBK":
            return "ZHS16GBK";
        case "BIG5":
            return "ZHT16BIG5";
        default:
            return n.toUpperCase(Locale.ENGLISH).replace("-", "").replace("_", "");
        }
    }

    /** The IANA character sets of a platform's locale: the platform's default one. */
    public static String[] getIANACharSetFromLocale(int platform, Locale locale) {
        // Both arguments are ignored here, unlike the library.
        return new String[] { Charset.defaultCharset().name() };
    }
}
