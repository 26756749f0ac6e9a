/*
 * Reads a format model into tokens once, in the constructor, and renders date-times from those
 * tokens in format. A token is either a literal, prefixed with an apostrophe, or an element name
 * and the text as written, joined by "|". This lets format choose the output and also match the
 * case of names. Matching ignores case and takes the first entry of ELEMENTS that starts the rest
 * of the pattern. The OraDATEFormat, OraTIMESTAMPFormat and OraTIMESTAMPTZFormat wrappers supply
 * the date-time and its nanoseconds.
 */
package oracle.dbtools.raptor.nls;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import java.time.ZonedDateTime;
import java.time.format.TextStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;

/**
 * An Oracle datetime format model (e.g. DD-MON-RR HH24:MI:SS.FF TZR) read into its elements, and
 * the formatting of a date-time by it in the language of a locale. Elements: YYYY, YYY, YY, Y,
 * RRRR, RR, MONTH, MON, MM, DDD, DD, D, DAY, DY, HH, HH12, HH24, MI, SS, SSSSS, FF and FF1..FF9,
 * AM, PM, A.M., P.M., TZR, TZH, TZM, TZD, X (the locale's decimal character), "quoted text" and
 * punctuation; the FM modifier is accepted. Any other element is a ParseException.
 */
class OraDateTimeFormat
{
  /**
   * Order matters because the first prefix wins. Longer elements come before their prefixes (SSSSS
   * before SS, MONTH before MON, HH24 before HH, FF1 before FF, DDD before DD before D), so MONTH
   * is never read as MON followed by TH.
   */
  private static final String[] ELEMENTS = { "SSSSS", "MONTH", "YYYY", "RRRR", "HH24", "HH12", "A.M.", "P.M.",
                                             "MON", "DAY", "DDD", "YYY", "FF1", "FF2", "FF3", "FF4", "FF5",
                                             "FF6", "FF7", "FF8", "FF9", "TZR", "TZH", "TZM", "TZD", "YY", "RR",
                                             "MM", "DD", "DY", "HH", "MI", "SS", "FF", "AM", "PM", "FM", "Y", "D", "X" };

  private final String m_pattern;
  private final Locale m_locale;
  private final List<String> m_tokens = new ArrayList<String>();

  OraDateTimeFormat(String pattern, OraLocaleInfo locale) throws ParseException
  {
    if (pattern == null)
      throw new ParseException("no format", 0);
    m_pattern = pattern;
    // A null locale, or one with no Java locale, falls back to the JVM default.
    m_locale = locale != null && locale.getLocale() != null ? locale.getLocale() : Locale.getDefault();
    parse();
  }

  private void parse() throws ParseException
  {
    String p = m_pattern;
    int i = 0;
    while (i < p.length())
    {
      char c = p.charAt(i);
      if (c == '"')
      {
        // Quoted text runs to the next double quote. For example, "at" becomes the literal token
        // 'at and i moves past the closing quote.
        int end = p.indexOf('"', i + 1);
        // The ParseException offset points at the opening quote.
        if (end < 0)
          throw new ParseException("unclosed quote in " + p, i);
        m_tokens.add("'" + p.substring(i + 1, end));
        i = end + 1;
        continue;
      }
      // Any character that is not a letter, such as a space, punctuation mark or digit, is copied
      // one character at a time.
      if (!Character.isLetter(c))
      {
        m_tokens.add("'" + c);
        i++;
        continue;
      }
      // Uppercasing with the English locale makes mon, Mon and MON all match MON.
      String rest = p.substring(i).toUpperCase(Locale.ENGLISH);
      String found = null;
      for (String e : ELEMENTS)
      {
        if (rest.startsWith(e))
        {
          found = e;
          break;
        }
      }
      // A letter that starts no element, such as Q, gives a ParseException at its offset.
      if (found == null)
        throw new ParseException("bad format element at " + p.substring(i), i);
      // keeps the case of the first letters for names (Mon, MON, mon)
      m_tokens.add(found + "|" + p.substring(i, i + found.length()));
      i += found.length();
    }
  }

  String toPattern()
  {
    return m_pattern;
  }

  String format(ZonedDateTime t, int nanos)
  {
    StringBuilder sb = new StringBuilder();
    // The month names come from m_locale on every call.
    DateFormatSymbols sym = DateFormatSymbols.getInstance(m_locale);
    for (String tok : m_tokens)
    {
      if (tok.startsWith("'"))
      {
        sb.append(tok.substring(1));
        continue;
      }
      String e = tok.substring(0, tok.indexOf('|'));
      String as = tok.substring(tok.indexOf('|') + 1);
      // The 12-hour clock maps hour 0 to 12, 13 to 1 and 12 to 12.
      int hour12 = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
      switch (e)
      {
        case "YYYY": case "RRRR": sb.append(pad(t.getYear(), 4)); break;
        // pad only widens. The year 2024 gives 024 for YYY, 24 for YY or RR and 4 for Y, while a
        // value wider than the width, such as year 12345 with YYYY, is kept whole.
        case "YYY": sb.append(pad(t.getYear() % 1000, 3)); break;
        case "YY": case "RR": sb.append(pad(t.getYear() % 100, 2)); break;
        case "Y": sb.append(t.getYear() % 10); break;
        case "MM": sb.append(pad(t.getMonthValue(), 2)); break;
        case "MONTH": sb.append(cased(sym.getMonths()[t.getMonthValue() - 1], as)); break;
        case "MON": sb.append(cased(sym.getShortMonths()[t.getMonthValue() - 1], as)); break;
        case "DDD": sb.append(pad(t.getDayOfYear(), 3)); break;
        case "DD": sb.append(pad(t.getDayOfMonth(), 2)); break;
        // ISO numbering runs Monday=1 to Sunday=7; %7+1 turns Sunday into 1, Monday into 2 and
        // Saturday into 7.
        case "D": sb.append(t.getDayOfWeek().getValue() % 7 + 1); break;
        case "DAY": sb.append(cased(t.getDayOfWeek().getDisplayName(TextStyle.FULL, m_locale), as)); break;
        case "DY": sb.append(cased(t.getDayOfWeek().getDisplayName(TextStyle.SHORT, m_locale), as)); break;
        case "HH": case "HH12": sb.append(pad(hour12, 2)); break;
        case "HH24": sb.append(pad(t.getHour(), 2)); break;
        case "MI": sb.append(pad(t.getMinute(), 2)); break;
        case "SS": sb.append(pad(t.getSecond(), 2)); break;
        case "SSSSS": sb.append(pad(t.toLocalTime().toSecondOfDay(), 5)); break;
        // nanos is padded to nine digits and then cut. 123456789 gives 123456 here and 123 for
        // FF3, and 5000 becomes 000005000, which gives 000005.
        case "FF": sb.append(pad(nanos, 9).substring(0, 6)); break;
        // Whether AM or PM is shown depends only on the hour, not on which element was written.
        case "AM": case "PM": sb.append(t.getHour() < 12 ? "AM" : "PM"); break;
        case "A.M.": case "P.M.": sb.append(t.getHour() < 12 ? "A.M." : "P.M."); break;
        case "TZR": sb.append(t.getZone().getId()); break;
        case "TZD": sb.append(t.getZone().getDisplayName(TextStyle.SHORT, m_locale)); break;
        case "TZH":
        {
          int secs = t.getOffset().getTotalSeconds();
          // An offset of -5:30 (-19800 s) gives -05 here and 30 for TZM, which takes the absolute
          // minutes modulo 60.
          sb.append(secs < 0 ? '-' : '+').append(pad(Math.abs(secs) / 3600, 2));
          break;
        }
        case "TZM": sb.append(pad(Math.abs(t.getOffset().getTotalSeconds()) / 60 % 60, 2)); break;
        case "X": sb.append(new DecimalFormatSymbols(m_locale).getDecimalSeparator()); break;
        // FM is accepted but adds nothing to the output.
        case "FM": break;
        // The only elements left are FF1 to FF9, whose third character gives the number of digits
        // kept.
        default:
          // FF1 .. FF9
          sb.append(pad(nanos, 9).substring(0, e.charAt(2) - '0'));
      }
    }
    return sb.toString();
  }

  private static String pad(int v, int width)
  {
    StringBuilder s = new StringBuilder(Integer.toString(v));
    while (s.length() < width)
      s.insert(0, '0');
    return s.toString();
  }

  /** The name in the case the element was written in: MON upper, Mon capitalised, mon lower. */
  private String cased(String name, String as)
  {
    // A mixed spelling such as mON is neither all upper nor all lower, so it falls through to the
    // capitalised form.
    if (as.equals(as.toUpperCase(Locale.ENGLISH)))
      return name.toUpperCase(m_locale);
    if (as.equals(as.toLowerCase(Locale.ENGLISH)))
      return name.toLowerCase(m_locale);
    return name.substring(0, 1).toUpperCase(m_locale) + name.substring(1).toLowerCase(m_locale);
  }
}
