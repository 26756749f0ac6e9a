/*
 * Stores database-tool settings in a nested structure kept under the key "DBConfig" in a property
 * storage, with the IDE's global preferences as the default storage. Typed getters return the
 * stored value and otherwise fall back to a static table of defaults built once at class load.
 * Some of those defaults come from the JVM default locale through the Oracle i18n classes.
 * Extension lists and third-party driver URLs are kept as nested structures. When an older XML
 * string is found under those keys, it is parsed on read and written back in structure form.
 * Listeners are registered on the underlying structure, so they observe changes made through any
 * adapter sharing it.
 */
package oracle.dbtools.raptor.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.i18n.text.OraTerritory;
import oracle.i18n.util.LocaleMapper;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.config.Preferences;
import oracle.ide.net.URLPath;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.util.Copyable;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An adapter over a HashStructure; it keeps no settings of its own beyond the wrapped structure,
 * so several instances built on the same storage read and write the same values.
 */
public class DBConfig extends HashStructureAdapter implements Copyable {
	public static final String KEY = "DBConfig";
	public static final String WORKSHEETOPEN = "WORKSHEETOPEN";
	public static final String WORKSHEETCLOSE = "WORKSHEETCLOSE";
	public static final String REPORTCLOSE = "REPORTCLOSE";
	public static final String MAXSCRIPTROWS = "MAXSCRIPTROWS";
	public static final String AUTOCOMMIT = "AUTOCOMMIT";
	public static final String DEFAULTPATH = "DEFAULTPATH";

	public static final String SAVEBINDS = "SAVEBINDS";
	public static final String PROMPT_WHEN_CLOSE = "PROMPTWHENCLOSE";
	public static final String EXPL_OBJECT_NAME = "EXPL_OBJECT_NAME"; // Options
																		// for
																		// Explain
																		// Plan
																		// Output
	public static final String EXPL_OPTIONS = "EXPL_OPTIONS";
	public static final String EXPL_COST = "EXPL_COST";
	public static final String EXPL_CARDINALITY = "EXPL_CARDINALITY";
	public static final String AUTO_OBJECT_NAME = "AUTO_OBJECT_NAME"; // Options
																		// for
																		// Automatic
																		// Explain
																		// Plan
	public static final String AUTO_OPTIONS = "AUTO_OPTIONS";
	public static final String AUTO_COST = "AUTO_COST";
	public static final String AUTO_CARDINALITY = "AUTO_CARDINALITY";
	public static final String LAST_OUTPUT_ROWS = "LAST_OUTPUT_ROWS";
	public static final String LAST_CR_BUFFER_GETS = "LAST_CR_BUFFER_GETS";
	public static final String LAST_ELAPSED_TIME = "LAST_ELAPSED_TIME";
	public static final String LAST_STARTS = "LAST_STARTS";
	public static final String EXPL_PREDICATES = "EXPL_PREDICATES";
	public static final String EXPL_PROJECTION = "EXPL_PROJECTION";
	public static final String EXPL_OTHER_XML = "EXPL_OTHER_XML";
	public static final String AUTO_PREDICATES = "AUTO_PREDICATES";
	public static final String AUTO_PROJECTION = "AUTO_PROJECTION";
	public static final String AUTO_OTHER_XML = "AUTO_OTHER_XML";
	public static final String MYSTAT = "V$MYSTAT";
	public static final String AUTOPIN = "AUTOPIN";
	public static final String DDL_SEGMENTS = "DDL_SEGMENTS";
	public static final String DDL_TERMINATOR = "DDL_TERMINATOR";
	public static final String DDL_PRETTY = "DDL_PRETTY";
	public static final String DDL_BYTE = "DDL_BYTE";
	public static final String DDL_FORCE = "DDL_FORCE";
	public static final String DDL_ALTER = "DDL_ALTER";
	public static final String DDL_SCHEMA = "DDL_SCHEMA";

	public static final String NLS_LANG = "NLS_LANG";
	public static final String NLS_TERR = "NLS_TERR";
	public static final String NLS_SORT = "NLS_SORT";
	public static final String NLS_COMP = "NLS_COMP";
	public static final String NLS_DATE_LANG = "NLS_DATE_LANG";
	public static final String NLS_DATE_FORM = "NLS_DATE_FORM";
	public static final String NLS_TS_FORM = "NLS_TS_FORM";
	public static final String NLS_TS_TZ_FORM = "NLS_TS_TZ_FORM";
	public static final String NLS_DEC_SEP = "NLS_DEC_SEP";
	public static final String NLS_GRP_SEP = "NLS_GRP_SEP";
	public static final String NLS_CURR = "NLS_CURR";
	public static final String NLS_ISO_CURR = "NLS_ISO_CURR";
	public static final String NLS_LENGTH = "NLS_LENGTH";
	public static final String ARRAYFETCHSIZE = "ARRAYFETCHSIZE";

	public static final String NULLDISPLAY = "NULLDISPLAY";
	public static final String NULLCOLOR = "NULLCOLOR";

	public static final String EXPORTDIR = "EXPORTDIR";
	private static final String EXTENSION = "EXTENSION";
	private static final String TPDRIVER = "TPDRIVER";

	public static final String TEMPLATES = "TEMPLATES";

	public static final String PLSQLPROFILERDIR = "PLSQLPROFILERDIR";
	public static final String PLSQLOPTIMLEVEL = "PLSQLOPTIMLEVEL";

	public static final String PLSQLSCOPE = "PLSQLSCOPE";


	public static final String SINGLE_CLICK_TREE = "OPEN_ON_SINGLE_CLICK";

	public static final String SEARCH_AUTO_WILDCARD = "SEARCH_AUTO_WILDCARD";
	
	public static final String EXPORT_DELIMITER = "EXPORT_DELIMITER";
	public static final String IMPORT_SQLGEN_CASE_SENSITIVITY="IMPORT_SQLGEN_CASE_SENSITIVITY";

	public static final String DRAG_N_DROP_CHOICES = "DRAG_N_DROP_CHOICES";
	public static final String DRAG_N_DROP_PROMPT = "DRAG_N_DROP_PROMPT";
	public static final int DRAG_N_DROP_SELECT=1;
	public static final int DRAG_N_DROP_JOIN=2;
	public static final int DRAG_N_DROP_INSERT=3;
	public static final int DRAG_N_DROP_UPDATE=4;
	public static final int DRAG_N_DROP_DELETE=5;

	public static final String AUTO_READONLY_FORMAT = "AUTO_READONLY_FORMAT";
	public static final String GLOGIN = "GLOGIN";
	public static final String GLOGIN_FILE = "";
	
	public static final String USE_THICK_DRIVER = "USE_THICK_DRIVER";

	public static final String DATAEDITOR_AUTOCOMMIT = "DATAEDITOR_AUTOCOMMIT"; 
	public static final String DATAEDITOR_POSTONROWCHANGE = "DATAEDITOR_POSTONROWCHANGE"; 
	public static final String CSV_DATE_FORMAT = "CSV_DATE_FORMAT"; 
	
	public static final String DATA_IMPORT_TRUE = "DATA_IMPORT_TRUE"; 
	public static final String DATA_IMPORT_FALSE = "DATA_IMPORT_FALSE"; 
	public static final String DATA_IMPORT_DATE_FORMAT = "DATA_IMPORT_DATE_FORMAT"; 

	/**
	 * Shared by all instances and filled only in the static block below. Values are Boolean,
	 * Integer, String or null, and the typed default helpers convert between these on lookup.
	 */
	private static Map<String, Object> s_defaults = new HashMap<String, Object>();

	static {
		s_defaults.put(WORKSHEETOPEN, true);
		s_defaults.put(WORKSHEETCLOSE, false);
		s_defaults.put(REPORTCLOSE, false);
		s_defaults.put(MAXSCRIPTROWS, 5000);
		s_defaults.put(AUTOCOMMIT, false);
		s_defaults.put(DEFAULTPATH, null);
		s_defaults.put(SAVEBINDS, false);

		s_defaults.put(EXPL_OBJECT_NAME, true); // Options for Explain Plan
		s_defaults.put(EXPL_OPTIONS, true);
		s_defaults.put(EXPL_COST, true);
		s_defaults.put(EXPL_CARDINALITY, false);
		s_defaults.put(AUTO_OBJECT_NAME, true); // Options for Automatic Explain
												// Plan
		s_defaults.put(AUTO_OPTIONS, false);
		s_defaults.put(AUTO_COST, true);
		s_defaults.put(AUTO_CARDINALITY, false);
		s_defaults.put(LAST_OUTPUT_ROWS, false);
		s_defaults.put(LAST_CR_BUFFER_GETS, true);
		s_defaults.put(LAST_ELAPSED_TIME, false);
		s_defaults.put(LAST_STARTS, false);
		s_defaults.put(EXPL_PREDICATES, true);
		s_defaults.put(EXPL_PROJECTION, false);
		s_defaults.put(EXPL_OTHER_XML, false);
		s_defaults.put(AUTO_PREDICATES, true);
		s_defaults.put(AUTO_PROJECTION, false);
		s_defaults.put(AUTO_OTHER_XML, false);
		s_defaults.put(MYSTAT, true);
		s_defaults.put(AUTOPIN, false);
		s_defaults.put(DDL_SEGMENTS, true);
		s_defaults.put(DDL_TERMINATOR, true);
		s_defaults.put(DDL_PRETTY, true);
		s_defaults.put(DDL_BYTE, true);
		s_defaults.put(DDL_FORCE, true);
		s_defaults.put(DDL_ALTER, false);
		s_defaults.put(DDL_SCHEMA, true);

		// Computed once from Locale.getDefault() when the class loads, so a later change to the
		// default locale does not change these defaults.
		s_defaults.put(NLS_LANG, LocaleMapper.getOraLanguage(Locale.getDefault()));
		s_defaults.put(NLS_TERR, LocaleMapper.getOraTerritory(Locale.getDefault()));
		OraLocaleInfo localeInfo = OraLocaleInfo.getInstance(LocaleMapper.getOraLanguage(Locale.getDefault()),
				LocaleMapper.getOraTerritory(Locale.getDefault()));
		OraTerritory territory = OraTerritory.getInstance(LocaleMapper.getOraLanguage(Locale.getDefault()),
				LocaleMapper.getOraTerritory(Locale.getDefault()));
		// Any linguistic sort name that contains "BINARY" is reduced to plain "BINARY"; every
		// other sort name is kept as the locale reports it.
		if (localeInfo.getLinguisticSort().indexOf("BINARY") > -1) {
			s_defaults.put(NLS_SORT, "BINARY");
		} else {
			s_defaults.put(NLS_SORT, localeInfo.getLinguisticSort());
		}
		s_defaults.put(NLS_COMP, "BINARY");
		s_defaults.put(NLS_DATE_LANG, LocaleMapper.getOraLanguage(Locale.getDefault()));
		s_defaults.put(NLS_DATE_FORM, territory.getOracleDateFormatString());
		s_defaults.put(NLS_TS_FORM, territory.getNLSTimestampFormatString());
		s_defaults.put(NLS_TS_TZ_FORM, territory.getNLSTimestampAndTimezoneFormatString());
		s_defaults.put(NLS_DEC_SEP, territory.getDecimalCharacter());
		s_defaults.put(NLS_GRP_SEP, territory.getGroupSeparator());
		s_defaults.put(NLS_CURR, territory.getLocalCurrencySymbol());
		// The ISO currency default is the same Oracle territory name that is used for NLS_TERR.
		s_defaults.put(NLS_ISO_CURR, LocaleMapper.getOraTerritory(Locale.getDefault()));
		s_defaults.put(NLS_LENGTH, "BYTE");
		s_defaults.put(ARRAYFETCHSIZE, 50);

		s_defaults.put(NULLCOLOR, "NONE");
		s_defaults.put(NULLDISPLAY, "(null)");

		// The single-click default depends on whether the tool runs standalone: true when
		// standalone, false when hosted.
		if (RaptorExtensionConstants.isStandAlone()) {
			s_defaults.put(SINGLE_CLICK_TREE, true);
		} else {
			s_defaults.put(SINGLE_CLICK_TREE, false);
		}
		s_defaults.put(SEARCH_AUTO_WILDCARD, false);

		s_defaults.put(EXPORTDIR, null);
		s_defaults.put(EXTENSION, null);
		s_defaults.put(TPDRIVER, null);
		s_defaults.put(EXPORT_DELIMITER, ",");
		s_defaults.put(IMPORT_SQLGEN_CASE_SENSITIVITY, Boolean.FALSE);
		s_defaults.put(PLSQLSCOPE, "All");

		// Both drag-and-drop settings default to the integer 1 (DRAG_N_DROP_SELECT), so they are
		// read back through getInt.
		s_defaults.put(DRAG_N_DROP_CHOICES, DRAG_N_DROP_SELECT);
		s_defaults.put(DRAG_N_DROP_PROMPT, DRAG_N_DROP_SELECT);
		
		s_defaults.put(USE_THICK_DRIVER, false);
		
		s_defaults.put(AUTO_READONLY_FORMAT, false);
		s_defaults.put(GLOGIN, false);
		s_defaults.put(GLOGIN_FILE, "");

		s_defaults.put(DATAEDITOR_POSTONROWCHANGE, false); 
		s_defaults.put(DATAEDITOR_AUTOCOMMIT, false);

		s_defaults.put(PROMPT_WHEN_CLOSE, true);
		s_defaults.put(DATA_IMPORT_TRUE, "True"); //for the import true string value
		s_defaults.put(DATA_IMPORT_FALSE, "False"); //for the import false string value
	}
	/**
	 * An Integer default is returned as is, and any other non-null default is parsed from its
	 * text; for example, MAXSCRIPTROWS gives 5000. A default such as "BINARY" would throw
	 * NumberFormatException, and a key with no default gives null.
	 */
	private static Integer getIntegerDefault(String key){
		Object value=s_defaults.get(key);
		if(value instanceof Integer){
			return (Integer)value;
		}else if(value!=null){
			return Integer.parseInt(value.toString());
		}else{
			return null;
		}
	}
	/**
	 * Non-String defaults are rendered with toString, so MAXSCRIPTROWS gives "5000" and
	 * WORKSHEETOPEN gives "true".
	 */
	private static String getStringDefault(String key){
		Object value=s_defaults.get(key);
		if(value instanceof String){
			return (String)value;
		}else if(value!=null){
			return value.toString();
		}else{
			return null;
		}
	}
	/**
	 * Non-Boolean defaults go through Boolean.valueOf, so any text other than "true" (ignoring
	 * case), such as "BINARY" or "5000", becomes false.
	 */
	private Boolean getBooleanDefault(String key){
		Object value=s_defaults.get(key);
		if(value instanceof Boolean){
			return (Boolean)value;
		}else if(value!=null){
			return Boolean.valueOf(value.toString());
		}else{
			return null;
		}
	}

	private DBConfig(HashStructure parentOrCopy) {
		super(parentOrCopy);
	}

	/**
	 * Each call builds a new adapter around the "DBConfig" child of the given storage, which
	 * findOrCreate supplies and creates when it is absent. All state lives in that child, so
	 * separate instances stay in step.
	 */
	public static DBConfig getInstance(PropertyStorage child) {
		return new DBConfig(findOrCreate(child, KEY));
	}

	public static DBConfig getInstance(TraversableContext child) {
		return getInstance(child.getPropertyStorage());
	}

	public static DBConfig getInstance() {
		return getInstance(Preferences.getPreferences());
	}

	/**
	 * Only keys in the default table that start with "NLS_" are included. That gives exactly 13
	 * entries, each holding the stored string when present and otherwise the default's text. NLS
	 * keys that are stored but have no default are left out.
	 */
	public Map<String, String> getNLSMap() {
		Map<String, String> retMap = new HashMap<String, String>();

		for (String key : s_defaults.keySet()) {
			if (key.indexOf("NLS_") == 0) {
				retMap.put(key, (_hash.getString(key) == null) ? s_defaults.get(key).toString() : _hash.getString(key));
			}
		}
		return retMap;
	}

	/**
	 * The listener is attached to the wrapped structure, so it sees puts made through this adapter
	 * and through any other adapter over the same storage.
	 */
	public void addStructureChangeListener(StructureChangeListener listener) {
		_hash.addStructureChangeListener(listener);
	}

	public void removeStructureChangeListener(StructureChangeListener listener) {
		_hash.removeStructureChangeListener(listener);
	}

	/**
	 * A stored value wins; otherwise the default is returned as text, for example "5000" for
	 * MAXSCRIPTROWS.
	 */
	public String getString(String key) {
		return _hash.getString(key, getStringDefault(key));
	}

	public void putString(String key, String value) {
		_hash.putString(key, value);
	}
	/**
	 * Falls back to the integer form of the default, so a default stored as a String must parse as
	 * a number.
	 */
	public int getInt(String key) {
		return _hash.getInt(key, getIntegerDefault(key));
	}

	public void putInt(String key, int value) {
		_hash.putInt(key, value);
	}

	/**
	 * Falls back to the Boolean form of the default, in which non-Boolean defaults are parsed by
	 * Boolean.valueOf.
	 */
	public Boolean getBoolean(String key) {
		return _hash.getBoolean(key, getBooleanDefault(key));
	}

	public void putBoolean(String key, boolean value) {
		_hash.putBoolean(key, value);
	}

	/**
	 * The union of every key with a default and every key actually stored. Because the private
	 * EXTENSION and TPDRIVER keys have defaults, they always appear in the result.
	 */
	public Set<String> getPropertyKeys() {
		Set<String> keys=new HashSet<String>();
		keys.addAll(s_defaults.keySet());
		keys.addAll(_hash.keySet());
		return keys;
	}

	/**
	 * Returns a fresh copy that is empty when the keyword has no list, never null. It goes through
	 * getExtensions(), so it can also convert and write back a legacy XML value.
	 */
	public ArrayList<String> getExtensions(String keyword) {
		ArrayList<String> result = new ArrayList<String>();
		List<String> extensions = getExtensions().get(keyword);
		if (extensions != null) {
			result.addAll(extensions);
		}
		return result;
	}

	/**
	 * Replaces the whole stored extension structure rather than merging into it. Each list is
	 * copied into a new ListStructure in its iteration order, so any keys absent from the argument
	 * are dropped.
	 */
	public void putExtensions(Map<String, List<String>> explorerExtensions) {
		HashStructure extensions = HashStructure.newInstance();
		for (String key : explorerExtensions.keySet()) {
			List<String> types = explorerExtensions.get(key);
			ListStructure extStructure = ListStructure.newInstance();
			for(String nextString:types){
				extStructure.add(nextString);
			}
			extensions.putListStructure(key, extStructure);
		}
		_hash.putHashStructure(EXTENSION, extensions);
	}

	/**
	 * Three cases are handled. A stored structure is copied into plain lists, a stored String is
	 * parsed as legacy XML, and anything else, including nothing stored, yields an empty map. In
	 * the last two cases the result is written back as a structure.
	 */
	public Map<String, List<String>> getExtensions() {
		Map<String, List<String>> retMap = new HashMap<String, List<String>>();
		Object structure = _hash.getObject(EXTENSION);
		if (structure instanceof HashStructure) {
			HashStructure ext = (HashStructure) structure;
			for (String key : ext.keySet()) {
				ListStructure liststructure = ext.getOrCreateListStructure(key);
				List<String> values = new ArrayList<String>();
				// Copying under the list's iterator lock guards this iteration against changes
				// made under the same lock.
				synchronized (liststructure.iteratorLock()) {
					for (Iterator it = liststructure.iterator(); it.hasNext();) {
						String next = (String) it.next();
						values.add(next);
					}
				}
				retMap.put(key, values);
			}
			
		} else {
			// Anything other than a structure is read as the older XML form
			// (if present) and written back as a structure
			if (structure instanceof String) {
				String xml = (String) structure;
				// Strings of five characters or fewer are skipped and treated as empty.
				if (xml != null && xml.length() > 5) {
					try {
						DOMParser parser = new DOMParser();
						// Dropping whitespace text nodes lets item(0) and item(1) below land on
						// the key and value elements instead of on indentation.
						parser.setPreserveWhitespace(false);
						InputStream in = new ByteArrayInputStream(xml.getBytes());
						parser.parse(in);
						Document doc = parser.getDocument();
						// Expects one root element whose children are rows, where each row's first
						// child holds the key and its second holds the value. Rows that repeat a
						// key append to that key's list, so two rows keyed "TABLE" produce a
						// two-element list in document order.
						NodeList list = doc.getChildNodes();
						Node n = list.item(0);
						NodeList rows = n.getChildNodes();
						for (int i = 0; i < rows.getLength(); i++) {
							NodeList cols = rows.item(i).getChildNodes();
							String key = cols.item(0).getTextContent();
							String value = cols.item(1).getTextContent();
							List<String> temp = retMap.get(key);
							if (temp == null) {
								temp = new ArrayList<String>();
								retMap.put(key, temp);
							}
							temp.add(value);
						}
					} catch (SAXException e) {
						// A parse failure is logged at WARNING level and the rows read before the
						// failure are kept; they are still written back below.
						Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);

					} catch (IOException e) {
						Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
					}
				}
			}
			// After this write-back the next call takes the structure branch. It also runs when
			// nothing was stored, which leaves an empty extension structure in the settings.
			putExtensions(retMap);
		}
		return retMap;
	}

	/**
	 * Reads a stored list of URL objects directly, and converts a legacy XML String then stores it
	 * back as a list. Any other stored value, or none, gives an empty path and writes nothing.
	 */
	public URLPath getThirdPartyPath() {
		URLPath retPath = new URLPath();
		Object thirdPartyEntries = _hash.getObject(TPDRIVER);
		if(thirdPartyEntries instanceof  ListStructure){
			// This only fetches the existing list, because the instanceof check above has already
			// shown that one is stored.
			ListStructure liststructure = _hash.getOrCreateListStructure(TPDRIVER);
			synchronized (liststructure.iteratorLock()) {
				for (Iterator it = liststructure.iterator(); it.hasNext();) {
					URL next = (URL) it.next();
					retPath.add(next);
				}
			}
		}else if(thirdPartyEntries instanceof String){
			URLPath legacy = parsePathFromXML((String) thirdPartyEntries);
			retPath.add(legacy);
			setThirdPartyPath(retPath);
		}
		return retPath;
	}

	/**
	 * Overwrites the stored driver list with the path's entries in their order, so passing an
	 * empty path clears it.
	 */
	public void setThirdPartyPath(URLPath tpDriverPath) {
		ListStructure tpPath = ListStructure.newInstance();
		URL tpURLs[] = tpDriverPath.getEntries();
		for (URL url : tpURLs) {
			tpPath.add(url);
		}
		_hash.putListStructure(TPDRIVER, tpPath);
	}

	/**
	 * Each child of the root element holds the text of one URL. Any exception, such as a malformed
	 * URL, stops the loop and is logged, and the URLs added before it are kept. Input of five
	 * characters or fewer yields an empty path.
	 */
	private URLPath parsePathFromXML(String xml) {
		URLPath retPath = new URLPath();
		DOMParser parser = new DOMParser();
		parser.setPreserveWhitespace(false);
		if (xml != null && xml.length() > 5) {
			try {
				InputStream in = new ByteArrayInputStream(xml.getBytes());
				parser.parse(in);
				Document doc = parser.getDocument();
				NodeList list = doc.getChildNodes();
				Node n = list.item(0);
				NodeList rows = n.getChildNodes();
				for (int i = 0; i < rows.getLength(); i++) {
					String value = rows.item(i).getTextContent();
					retPath.add(new java.net.URL(value));
				}
			} catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		return retPath;
	}
		
	/**
	 * Wraps a new standalone structure that is not attached to any property storage, so values put
	 * here are not stored in the preferences.
	 */
	public DBConfig() {
		super(HashStructure.newInstance());
	}
	
	public HashMap<String, Object> getAllParameters(){
		return new HashMap<String, Object>();
	}
	
	/**
	 * Dispatches on each value's runtime type: Boolean and Integer use their typed puts, and any
	 * other object is stored as its toString text, so a Long 5 becomes "5". Null values are
	 * skipped and do not clear existing settings.
	 */
	public void setAllParameters(HashMap<String, Object> params){
		for(String key:params.keySet()){
			Object o=params.get(key);
			if(o instanceof Boolean){
				putBoolean(key, (Boolean) o);
			}else if(o instanceof Integer){
				putInt(key, (Integer) o);
			}else if(o!=null){
				putString(key, o.toString());
			}
		}
	}

}
