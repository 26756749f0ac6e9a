package oracle.dbtools.raptor.nls;

import java.sql.SQLException;

import java.text.ParseException;

import java.time.OffsetDateTime;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMPTZ;

/**
 * Formats TIMESTAMP WITH TIME ZONE values by an Oracle format model (NLS_TIMESTAMP_TZ_FORMAT) in
 * the language of a locale, in the value's own offset.
 */
public class OraTIMESTAMPTZFormat
{
  private final OraDateTimeFormat m_format;

  public OraTIMESTAMPTZFormat(String pattern, OraLocaleInfo locale) throws ParseException
  {
    m_format = new OraDateTimeFormat(pattern, locale);
  }

  public String format(TIMESTAMPTZ value)
  {
    try
    {
      // The value is printed in its own offset, never converted to the session or JVM zone.
      OffsetDateTime t = (OffsetDateTime) value.toJdbc();
      return m_format.format(t.toZonedDateTime(), t.getNano());
    }
    catch (SQLException e)
    {
      // When the driver cannot convert the value, its own string form is returned and the format
      // model is not used.
      return value.toString();
    }
  }

  public String toPattern()
  {
    return m_format.toPattern();
  }
}
