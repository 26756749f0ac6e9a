/*
 * Stand-in for the maker's locale library: a language and territory, named in the maker's way
 * (e.g. AMERICAN, AMERICA), over a java.util.Locale.
 */
package oracle.i18n.util;

import java.util.Locale;
import java.util.TreeSet;

/**
 * Wraps a Java locale and names it through LocaleMapper; unknown language names fall back to the
 * default locale, and the available languages, territories and sorts come from the locales this
 * JVM offers.
 */
public class OraLocaleInfo {

    private final Locale locale;

    private OraLocaleInfo(Locale locale) {
        this.locale = locale;
    }

    public static OraLocaleInfo getInstance(String language, String territory) {
        return new OraLocaleInfo(LocaleMapper.getJavaLocale(language, territory));
    }

    public static OraLocaleInfo getInstance(Locale locale) {
        return new OraLocaleInfo(locale);
    }

    public static OraLocaleInfo getDefault() {
        return new OraLocaleInfo(Locale.getDefault());
    }

    public Locale getLocale() {
        return locale;
    }

    /** The language's name, e.g. AMERICAN. */
    public String getLanguage() {
        return LocaleMapper.getOraLanguage(locale);
    }

    /** BINARY for English; otherwise the language's own sort, named after the language. */
    public String getLinguisticSort() {
        String lang = LocaleMapper.getOraLanguage(locale);
        return lang.equals("AMERICAN") || lang.equals("ENGLISH") ? "BINARY" : lang;
    }

    public static String[] getAvailableLanguages() {
        TreeSet<String> s = new TreeSet<String>();
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getLanguage().length() > 0) {
                s.add(LocaleMapper.getOraLanguage(l));
            }
        }
        return s.toArray(new String[0]);
    }

    public static String[] getAvailableTerritories() {
        TreeSet<String> s = new TreeSet<String>();
        for (Locale l : Locale.getAvailableLocales()) {
            if (l.getCountry().length() == 2) {
                s.add(LocaleMapper.getOraTerritory(l));
            }
        }
        return s.toArray(new String[0]);
    }

    public static String[] getAvailableLinguisticSorts() {
        TreeSet<String> s = new TreeSet<String>();
        for (String lang : getAvailableLanguages()) {
            if (!lang.equals("AMERICAN") && !lang.equals("ENGLISH")) {
                s.add(lang);
            }
        }
        return s.toArray(new String[0]);
    }
}
