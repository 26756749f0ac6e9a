/*
 * Stand-in for the maker's locale library: a territory's conventions (date masks, number
 * characters, currency), from the Java locale's.
 */
package oracle.i18n.text;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;

/**
 * The date and timestamp masks here are the same for every territory, unlike the library, where
 * each territory has its own.
 */
public class OraTerritory {

    private final Locale locale;

    private OraTerritory(Locale locale) {
        this.locale = locale;
    }

    public static OraTerritory getInstance(String language, String territory) {
        return new OraTerritory(OraLocaleInfo.getInstance(language, territory).getLocale());
    }

    public String getOracleDateFormatString() {
        return "DD-MON-RR";
    }

    public String getNLSTimestampFormatString() {
        return "DD-MON-RR HH.MI.SSXFF AM";
    }

    public String getNLSTimestampAndTimezoneFormatString() {
        return "DD-MON-RR HH.MI.SSXFF AM TZR";
    }

    public String getDecimalCharacter() {
        return String.valueOf(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());
    }

    public String getGroupSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance(locale).getGroupingSeparator());
    }

    public String getLocalCurrencySymbol() {
        return DecimalFormatSymbols.getInstance(locale).getCurrencySymbol();
    }
}
