package oracle.dbtools.raptor.nls;

import java.sql.Timestamp;

import java.text.ParseException;

import java.time.ZoneId;

import java.util.TimeZone;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;

/**
 * Formats TIMESTAMP values (and TIMESTAMP WITH LOCAL TIME ZONE values, shown in the session's
 * time zone) by an Oracle timestamp format model (NLS_TIMESTAMP_FORMAT) in the language of a
 * locale. The database time zone, when given, is the zone the local values are stored in.
 */
public class OraTIMESTAMPFormat
{
  private final OraDateTimeFormat m_format;
  private final ZoneId m_dbZone;

  public OraTIMESTAMPFormat(String pattern, OraLocaleInfo locale) throws ParseException
  {
    this(pattern, locale, null);
  }

  public OraTIMESTAMPFormat(String pattern, OraLocaleInfo locale, String dbTimeZone) throws ParseException
  {
    m_format = new OraDateTimeFormat(pattern, locale);
    ZoneId zone;
    try
    {
      // ZoneId.of throws on an unknown or malformed id; that case falls back to the JVM zone, as a
      // null id does.
      zone = dbTimeZone != null ? ZoneId.of(dbTimeZone) : ZoneId.systemDefault();
    }
    catch (Exception e)
    {
      zone = ZoneId.systemDefault();
    }
    m_dbZone = zone;
  }

  public String format(TIMESTAMP value)
  {
    Timestamp ts = value.timestampValue();
    // A plain TIMESTAMP has no zone, so the JVM zone only completes the value; the wall-clock
    // fields printed are the stored ones.
    return m_format.format(ts.toLocalDateTime().atZone(ZoneId.systemDefault()), ts.getNanos());
  }

  public String format(TIMESTAMPLTZ value, TimeZone sessionZone)
  {
    Timestamp ts = value.timestampValue();
    ZoneId to = sessionZone != null ? sessionZone.toZoneId() : ZoneId.systemDefault();
    // The stored wall time is read in the database zone and moved to the session zone, e.g. 10:00
    // in UTC prints as 12:00 for a session two hours ahead.
    return m_format.format(ts.toLocalDateTime().atZone(m_dbZone).withZoneSameInstant(to), ts.getNanos());
  }

  public String toPattern()
  {
    return m_format.toPattern();
  }
}
