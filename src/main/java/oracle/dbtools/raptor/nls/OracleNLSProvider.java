/*
 * Formats database values for display following a connection's Oracle NLS session settings, and
 * pushes user preferences into that session. Session parameter names and values come from the
 * loadnls query into a map that is loaded on first use. Preferences arrive through updateDefaults.
 * setNlsFromPrefs compares each one with the map, issues an alter session statement where they
 * differ, and reloads the map if anything was issued. format and getValue dispatch on the value's
 * type to helpers that build Oracle date and timestamp formatters from the map's format, language
 * and territory entries.
 */
package oracle.dbtools.raptor.nls;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.log.LogManager;
import oracle.javatools.util.Version;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

public class OracleNLSProvider extends DefaultNLSProvider {

	/**
	 * Session parameter names, used both as keys of the loaded map and as parameters in alter
	 * session statements; NLS_COMP and NLS_SORT also serve as preference keys.
	 */
	private static final String NLS_COMP = "NLS_COMP";
	private static final String NLS_SORT = "NLS_SORT";
	private static final String NLS_LENGTH_SEMANTICS = "NLS_LENGTH_SEMANTICS";
	private static final String NLS_ISO_CURRENCY = "NLS_ISO_CURRENCY";
	private static final String NLS_CURRENCY = "NLS_CURRENCY";
	private static final String NLS_DATE_LANGUAGE = "NLS_DATE_LANGUAGE";
	private static final String SESSION_TIMEZONE_OFFSET = "SESSION_TIMEZONE_OFFSET";
	private static final String SESSION_TIMEZONE = "SESSION_TIMEZONE";
	private static final String NLS_DATE_FORMAT = "NLS_DATE_FORMAT";
	private static final String NLS_NUMERIC_CHARACTERS = "NLS_NUMERIC_CHARACTERS";
	private static final String NLS_CHARACTERSET = "NLS_CHARACTERSET";
	private static final String NLS_TIMESTAMP_TZ_FORMAT = "NLS_TIMESTAMP_TZ_FORMAT";
	private static final String DB_TIMEZONE = "DB_TIMEZONE";
	private static final String NLS_TERRITORY = "NLS_TERRITORY";
	private static final String NLS_LANGUAGE = "NLS_LANGUAGE";
	private static final String NLS_TIMESTAMP_FORMAT = "NLS_TIMESTAMP_FORMAT";
	/**
	 * {0} is the parameter and {1} the value, wrapped in double quotes: NLS_SORT with BINARY gives
	 * alter session set NLS_SORT="BINARY".
	 */
	private static final String ALTER_SESSION = "alter session set {0}=\"{1}\"";
	private static final Logger LOGGER = Logger.getLogger(OracleNLSProvider.class.getName());;
	/**
	 * Session NLS values by parameter name; null until the first populateNLS call, which getNLSMap
	 * triggers.
	 */
	private Map<String, String> nlsMappings = null;
	/**
	 * Preference values keyed by preference name, such as NLS_LANG or NLS_DEC_SEP, filled by
	 * updateDefaults and read by the private getValue.
	 */
	private Map<String, String> s_defaults = new HashMap<String, String>();

	public OracleNLSProvider(Connection conn) {
		super(conn);
	}

	/**
	 * Sets one session parameter from a preference when requiresSetting finds the two differ, with
	 * DBUtil's raise-error flag turned off. Returns true when a statement was issued, which
	 * setNlsFromPrefs uses to decide whether to reload the map.
	 */
	private boolean apply(String prefName, String nlsTag) {
		boolean changed = false;
		String value = getValue(prefName);
		if (requiresSetting(prefName, nlsTag)) {
			String sql = getAlterSession(nlsTag, value);

			DBUtil util = DBUtil.getInstance();
			util.setRaiseError(false);
			util.execute(getConnection(), sql, new HashMap<String, Object>());
			// only care if it changed for purposes of NLS if it changed.
			changed = true;
		}
		return changed;
	}

	/**
	 * Only BigDecimal and the Oracle DATE, NUMBER and timestamp types follow the NLS settings;
	 * anything else uses toString, so the value must not be null.
	 */
	@Override
	public String format(Object value) {
		if (value instanceof BigDecimal) {
			return formatBigDecimal((BigDecimal) value);
		} else if (value instanceof oracle.sql.DATE) {
			return formatDate((oracle.sql.DATE) value);
		} else if (value instanceof oracle.sql.NUMBER) {
			return formatNUMBER((oracle.sql.NUMBER) value);
		} else if (value instanceof oracle.sql.TIMESTAMP) {
			return formatTIMESTAMP((oracle.sql.TIMESTAMP) value);
		} else if (value instanceof oracle.sql.TIMESTAMPLTZ) {
			return formatTIMESTAMPLTZ((oracle.sql.TIMESTAMPLTZ) value);
		} else if (value instanceof oracle.sql.TIMESTAMPTZ) {
			return formatTIMESTAMPTZ((oracle.sql.TIMESTAMPTZ) value);
		} else {
			return value.toString();
		}
	}

	/**
	 * Writes the value without an exponent and swaps '.' for the session decimal separator; no
	 * group separators are added. Example: 1234.5 with NLS_NUMERIC_CHARACTERS ',.' gives 1234,5.
	 * Whole numbers skip the separator lookup, so they don't load the map.
	 */
	private String formatBigDecimal(BigDecimal value) {
		String displayText = null;
		String stringNumber = value.toPlainString();
		if (stringNumber.indexOf('.') != -1) {
			char decimal = getDecimalSeparator();
			stringNumber = value.toPlainString();
			if (decimal != '.') {
				stringNumber = stringNumber.replace('.', decimal);
			}
		}
		displayText = stringNumber;

		return displayText;
	}

	/**
	 * Uses the session date format when an OraDATEFormat can be built from it; otherwise falls
	 * back to the value's own string form.
	 */
	public String formatDate(oracle.sql.DATE value) {
		String dateValue = null;
		OraDATEFormat ddf = getOraDATEFormat();
		if (ddf == null) {
			dateValue = value.stringValue();
		} else {
			dateValue = ddf.format(value);

		}
		return dateValue;
	}

	/**
	 * Same separator swap as formatBigDecimal, but the fractional check uses the NUMBER's own
	 * string; if conversion to BigDecimal throws, that string is returned unchanged.
	 */
	private String formatNUMBER(oracle.sql.NUMBER value) {
		String displayText = null;
		String stringNumber = value.stringValue();
		if (stringNumber.indexOf('.') != -1) {
			char decimal = getDecimalSeparator();
			try {
				stringNumber = value.bigDecimalValue().toPlainString();
				if (decimal != '.') {
					stringNumber = stringNumber.replace('.', decimal);
				}
			} catch (SQLException e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		displayText = stringNumber;

		return displayText;
	}

	/**
	 * Builds a formatter from NLS_TIMESTAMP_FORMAT with the session language and territory; a
	 * format that can't be parsed is logged and yields null.
	 */
	private String formatTIMESTAMP(oracle.sql.TIMESTAMP value) {
		String dateValue = null;
		Map<String, String> nls = getNLSMap();
		try {
			OraTIMESTAMPFormat ddf = new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT),
					OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)));
			// Change the format to match what was actually specified
			nls.put(NLS_TIMESTAMP_FORMAT, ddf.toPattern());
			dateValue = ddf.format(value);
		} catch (ParseException e) {
			LOGGER.severe("Could not format :" + nls.get(NLS_TIMESTAMP_FORMAT));
		}
		return dateValue;
	}

	/**
	 * This variant also passes DB_TIMEZONE and renders the value in the session time zone; unlike
	 * the other timestamp helpers it leaves the stored pattern as it is.
	 */
	private String formatTIMESTAMPLTZ(oracle.sql.TIMESTAMPLTZ value) {
		String dateValue = null;
		Map<String, String> nls = getNLSMap();
		try {
			OraTIMESTAMPFormat ddf = new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT),
					OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)), nls.get(DB_TIMEZONE));
			dateValue = ddf.format(value, getSessionTimeZone());
		} catch (ParseException e) {
			LOGGER.severe("Could not format :" + nls.get(NLS_TIMESTAMP_FORMAT));
		}
		return dateValue;
	}

	/**
	 * Uses NLS_TIMESTAMP_TZ_FORMAT and writes the normalized pattern back to the map, so
	 * getTimeStampWithTimeZoneFormat returns it afterwards.
	 */
	private String formatTIMESTAMPTZ(oracle.sql.TIMESTAMPTZ value) {
		String dateValue = null;
		Map<String, String> nls = getNLSMap();
		try {
			OraTIMESTAMPTZFormat ddf = new OraTIMESTAMPTZFormat(nls.get(NLS_TIMESTAMP_TZ_FORMAT),
					OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)));
			// Change the format to match what was actually specified
			nls.put(NLS_TIMESTAMP_TZ_FORMAT, ddf.toPattern());
			dateValue = ddf.format(value);
		} catch (ParseException e) {
			LOGGER.severe("Could not format :" + nls.get(NLS_TIMESTAMP_TZ_FORMAT));
		}
		return dateValue;
	}

	@Override
	public String getDBCharset() {
		return getNLSMap().get(NLS_CHARACTERSET);
	}

	/**
	 * The decimal separator is the first character of NLS_NUMERIC_CHARACTERS and the group
	 * separator the second: '.,' gives '.' and ','. The entry must be present with at least two
	 * characters.
	 */
	@Override
	public char getDecimalSeparator() {
		Map<String, String> nls = getNLSMap();
		String spec = nls.get(NLS_NUMERIC_CHARACTERS);
		return spec.substring(0, 1).charAt(0);
	}

	@Override
	public char getGroupSeparator() {
		Map<String, String> nls = getNLSMap();
		String spec = nls.get(NLS_NUMERIC_CHARACTERS);
		return spec.substring(1, 2).charAt(0);
	}

	@Override
	public String getDateFormat() {
		return getNLSMap().get(NLS_DATE_FORMAT);
	}

	@Override
	public String getTimeStampWithTimeZoneFormat() {
		return getNLSMap().get(NLS_TIMESTAMP_TZ_FORMAT);
	}

	@Override
	public String getTimeStampFormat() {
		return getNLSMap().get(NLS_TIMESTAMP_FORMAT);
	}

	/**
	 * Loads the map on first use. If the query can't be obtained, populateNLS never creates the
	 * map, null is returned and the next call tries again.
	 */
	private Map<String, String> getNLSMap() {
		if (nlsMappings == null) {
			populateNLS();
		}
		return nlsMappings;
	}
	/**
	 * A new formatter is built on each call; any failure, such as a bad pattern, yields null so
	 * formatDate can fall back.
	 */
	public OraDATEFormat getOraDATEFormat() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraDATEFormat(nls.get(NLS_DATE_FORMAT),
					OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts SESSION_TIMEZONE to a Java time zone. Offsets get a GMT prefix, so +05:30 becomes
	 * GMT+05:30; region names pass as they are.
	 */
	private TimeZone getSessionTimeZone() {
		TimeZone timezone = null;
		Map<String, String> nls = getNLSMap();
		String tz = nls.get(SESSION_TIMEZONE);

		if (tz.charAt(0) == '+' || tz.charAt(0) == '-') {
			tz = "GMT" + tz;
		}
		timezone = TimeZone.getTimeZone(tz);
		// TimeZone.getTimeZone returns GMT for an ID it doesn't know. A GMT result for anything
		// other than GMT itself therefore means the name wasn't recognized, and
		// SESSION_TIMEZONE_OFFSET is used instead.
		if (timezone.getID().equals("GMT") && !tz.equals("GMT")) {
			String offset = "GMT" + nls.get(SESSION_TIMEZONE_OFFSET);
			byte[] offsetBytes = offset.getBytes();
			// Drops a trailing zero byte from the offset text, so GMT-07:00 followed by a NUL
			// becomes GMT-07:00.
			if (offsetBytes[offsetBytes.length - 1] == 0) {
				offset = offset.substring(0, offset.length() - 1);
			}
			timezone = TimeZone.getTimeZone(offset);

		}
		return timezone;
	}

	@Override
	public String getSQL(Object value) {
		return value.toString();
	}

	/**
	 * Turns a column value into display text. Null is returned as is; a Clob is read whole; OPAQUE
	 * yields its SQL type name, not its content. java.sql Timestamp and Date are converted to the
	 * Oracle types and formatted like them. If a conversion throws, the error is logged and an
	 * empty string is returned.
	 */
	@Override
	public Object getValue(Object value) {
		if (value == null) {
			return value;
		}

    	String stringValue = "";
		try {
			if (value instanceof Clob) {
				Clob v = (Clob) value;
				stringValue = v.getSubString(1, (int) v.length());
			} else if (value instanceof OPAQUE) {
				stringValue = ((OPAQUE) value).getSQLTypeName().trim();
			} else if (value instanceof Timestamp) {
				Timestamp v = (Timestamp) value;
				stringValue = formatTIMESTAMP(new oracle.sql.TIMESTAMP(v));
			} else if (value instanceof oracle.sql.TIMESTAMP) {
				stringValue = formatTIMESTAMP((oracle.sql.TIMESTAMP) value);
			} else if (value instanceof oracle.sql.TIMESTAMPTZ) {
				stringValue = formatTIMESTAMPTZ((oracle.sql.TIMESTAMPTZ) value);
			} else if (value instanceof oracle.sql.TIMESTAMPLTZ) {
				stringValue = formatTIMESTAMPLTZ((oracle.sql.TIMESTAMPLTZ) value);
			} else if (value instanceof oracle.sql.DATE) {
				stringValue = formatDate((oracle.sql.DATE) value);
			} else if (value instanceof Date) {
				Date v = (Date) value;
				stringValue = formatDate(new oracle.sql.DATE(v));
			} else if (value instanceof oracle.sql.NUMBER) {
				stringValue = formatNUMBER((oracle.sql.NUMBER) value);
			} else if (value instanceof BigDecimal) {
				stringValue = formatBigDecimal((BigDecimal) value);
			} else if (value instanceof oracle.sql.INTERVALDS) {
				stringValue = ((oracle.sql.INTERVALDS) value).toString();
			} else if (value instanceof Datum) {
				stringValue = ((Datum) value).stringValue();
			} else {
				stringValue = value.toString();
			}
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			
		}

		return stringValue;
	}

	/**
	 * Preference lookup, null when unset. Calls with a String argument inside this class resolve
	 * to this overload, not to getValue(Object).
	 */
	private String getValue(String key) {
		return s_defaults.get(key);
	}

	/**
	 * setNlsFromPrefs loads the map before comparing and reloads it only if it issued a statement;
	 * the following populateNLS refreshes it in every case.
	 */
	@Override
	public void initConnection() {
		setNlsFromPrefs();
		populateNLS();
	}
	/**
	 * Fills the map from the loadnls query in loadNLS.xml, one entry per row with the name in
	 * column 1 and the value in column 2. An existing map is reused, so reloads overwrite entries
	 * but never remove them. Errors are logged and can leave the map partly filled; the result set
	 * and statement are closed either way, ignoring close errors.
	 */
	@Override
	public void populateNLS() {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Query query = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/utils/loadNLS.xml")
					.getQuery("loadnls", getConnection());
			if (nlsMappings == null) {
				nlsMappings = new HashMap<String, String>();
			}

			ps = getConnection().prepareStatement(query.getSql());
			rs = ps.executeQuery();
			while (rs.next()) {
				nlsMappings.put(rs.getString(1), rs.getString(2));
				LOGGER.fine("Loaded:" + rs.getString(1)+"="+rs.getString(2));
			}
		} catch (Exception e) {
			LOGGER.severe("Error loading nls:" + e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e1) {
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * True when the preference is set, non-empty and differs from the current session value.
	 * Example: preference BINARY against session BINARY gives false; against a missing session
	 * entry it gives true.
	 */
	private boolean requiresSetting(String prefName, String nlsTag) {
		String prefValue = getValue(prefName);
		String NLSValue = getNLSMap().get(nlsTag);
    	if (nlsTag != null && prefValue!=null && NLSValue!=null) {
    		LOGGER.fine("Checking:"+nlsTag+":"+prefValue+":"+NLSValue);
    	}
		return (prefValue != null && !prefValue.equals("") && !prefValue.equals(NLSValue));	
	}

	@Override
	public void setNlsFromPrefs() {
		String sql = "";
		DBUtil util = DBUtil.getInstance();

		util.setRaiseError(false);
		Version ver = DBUtil.getDbVersion(getConnection());
		Map<String, String> nls = getNLSMap();
		boolean changed = false;
		// Non-short-circuit | makes every apply run; with || a true result would skip the
		// remaining settings.
		changed = apply("NLS_LANG", NLS_LANGUAGE) | apply("NLS_TERR", NLS_TERRITORY) | apply(NLS_SORT, NLS_SORT);

		// NLS_COMP depends on the database version. Before 9 it is only logged as not set. From 9
		// up to but not including 10.2 it is forced to ANSI whatever the preference. From 10.2 the
		// preference value is used.
		if (requiresSetting(NLS_COMP, NLS_COMP)) {
			if (ver.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log("NLS_COMP not set\n");
			} else {
				if (ver.compareTo(new Version("10.2")) < 0) {
					sql = getAlterSession(NLS_COMP, "ANSI");
					LogManager.getIdeLogWindow().log("NLS_COMP set to ANSI \n");
				} else {
					sql = getAlterSession(NLS_COMP, getValue(NLS_COMP));
				}
			}
			util.execute(getConnection(), sql, new HashMap<String, Object>());
			changed = true;
		}

		changed = changed | apply("NLS_DATE_LANG", NLS_DATE_LANGUAGE) | apply("NLS_DATE_FORM", NLS_DATE_FORMAT)
				| apply("NLS_TS_FORM", NLS_TIMESTAMP_FORMAT);

		// The timestamp with time zone format and, further down, length semantics are applied only
		// from version 9; older databases get a log message instead.
		if (requiresSetting("NLS_TS_TZ_FORM", NLS_TIMESTAMP_TZ_FORMAT)) {
			sql = getAlterSession(NLS_TIMESTAMP_TZ_FORMAT, getValue("NLS_TS_TZ_FORM"));
			if (ver.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log("NLS_TIMESTAMP_TZ_FORMAT not set\n");
			} else {
				util.execute(getConnection(), sql, new HashMap<String, Object>());
				changed = true;
			}
		}
		// Decimal and group separators are set together through one setting
		String currentSetting = nls.get(NLS_NUMERIC_CHARACTERS);
		String decimalSeparator = getValue("NLS_DEC_SEP");
		String groupSeparator = getValue("NLS_GRP_SEP");
		// Both separators must be set and non-empty. Example: decimal ',' and group '.' issue
		// NLS_NUMERIC_CHARACTERS=",." unless the session already holds ',.'.
		if (decimalSeparator != null && groupSeparator != null && !decimalSeparator.equals("")
				&& !groupSeparator.equals("")) {
			// Avoid setting them if not needed
			if (!currentSetting.equals(decimalSeparator + groupSeparator)) {
				// Avoid invalid spec of same value
				if (!decimalSeparator.equals(groupSeparator)) {
					sql = getAlterSession(NLS_NUMERIC_CHARACTERS, decimalSeparator + groupSeparator);
					util.execute(getConnection(), sql, new HashMap<String, Object>());
					changed = true;
				}
			}
		}
		changed = changed | apply("NLS_CURR", NLS_CURRENCY) | apply("NLS_ISO_CURR", NLS_ISO_CURRENCY);
		if (requiresSetting("NLS_LENGTH", NLS_LENGTH_SEMANTICS)) {
			sql = getAlterSession(NLS_LENGTH_SEMANTICS, getValue("NLS_LENGTH"));
			if (ver.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log("NLS_LENGTH_SEMANTICS not set\n");
			} else {
				util.execute(getConnection(), sql, new HashMap<String, Object>());
				changed = true;
			}
		}
		if (changed) {
			// Force reload as just changed
			populateNLS();			
		}
	}

	/**
	 * Merges the given preferences into the stored ones: keys present overwrite, others keep their
	 * earlier values. They take effect only at the next setNlsFromPrefs.
	 */
	@Override
	public void updateDefaults(Map<String, String> defaults) {
		for (String key : defaults.keySet()) {
			s_defaults.put(key, defaults.get(key));
		}
	}

	private String getAlterSession(String key, String value) {
		return MessageFormat.format(ALTER_SESSION, key, value);
	}

}
