package oracle.dbtools.raptor.nls;

import java.text.ParseException;

import java.time.ZoneId;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;

/**
 * Formats DATE values by an Oracle date format model (NLS_DATE_FORMAT) in the language of a
 * locale; a model with an unknown element is refused with a ParseException.
 */
public class OraDATEFormat
{
  private final OraDateTimeFormat m_format;

  public OraDATEFormat(String pattern, OraLocaleInfo locale) throws ParseException
  {
    m_format = new OraDateTimeFormat(pattern, locale);
  }

  public String format(DATE value)
  {
    // A DATE has no time zone. It is read as a local date-time in the JVM's default zone, so TZR,
    // TZH and TZD show that zone. A DATE has no fractional seconds, so FF prints zeros.
    return m_format.format(value.timestampValue().toLocalDateTime().atZone(ZoneId.systemDefault()), 0);
  }

  public String toPattern()
  {
    return m_format.toPattern();
  }
}
