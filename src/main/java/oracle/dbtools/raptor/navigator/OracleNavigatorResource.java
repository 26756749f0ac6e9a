/*
 * Holds the navigator's icon paths and display labels as a list resource bundle. Lookups go
 * through get, which loads the bundle once through the standard ResourceBundle mechanism and
 * caches it in a static field. getContents hands that mechanism the table of keys and values. The
 * public string constants repeat the table's keys, so callers pass a constant to get instead of
 * typing the key text.
 */
package oracle.dbtools.raptor.navigator;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class OracleNavigatorResource extends ListResourceBundle {

	/**
	 * Cached bundle, null until the first getBundle call; later calls reuse it.
	 */
	private static OracleNavigatorResource instance;

	public static final OracleNavigatorResource getBundle() {
		// ResourceBundle.getBundle resolves the base name for the default locale and may return a
		// locale-specific bundle; the cast requires that bundle to be this class or a subclass,
		// otherwise a ClassCastException follows. Once set, the cached instance is kept even if
		// the default locale later changes.
		if (instance == null) {
			instance = (OracleNavigatorResource) ResourceBundle.getBundle("oracle.dbtools.raptor.navigator.OracleNavigatorResource");
		}

		return instance;
	}

	public static String get(String key) {
		// getString throws MissingResourceException for a key that is absent from the table, and
		// ClassCastException for a value that is not a String; every value in the table here is a
		// String.
		return getBundle().getString(key);
	}

	/**
	 * The bundle framework calls this to build its lookup table; the same static array is returned
	 * each time, not a copy.
	 */
	@Override
	public Object[][] getContents() {

		return contents;
	}

	/**
	 * Each row pairs a key with its value. Keys ending in ICON or OVERLAY hold classpath resource
	 * paths of images, and keys ending in LABEL hold English display text. Row order does not
	 * matter because lookups are by key. Adding an entry needs a row here and, for callers that
	 * use constants, a matching constant below.
	 */
	static final Object[][] contents = {
		{ "PROCEDURE_ICON", "/oracle/dbtools/raptor/images/procedure.png" }, 

		{ "INDEX_FOLDER_ICON", "/oracle/dbtools/raptor/images/index_folder.png"   }, 

		{ "QUEUE_FOLDER_ICON", "/oracle/dbtools/raptor/images/queue_folder.png" }, 

		{ "SCHEMAS_LABEL",	"Other Users" }, 
		{ "QUEUE_TABLE_ICON", "/oracle/dbtools/raptor/images/queue_table.png"   }, 
		{ "JAVA_FOLDER_ICON", "/oracle/dbtools/raptor/images/java_folder.png"   }, 
		{ "APEX_LABEL", "Application Express" }, 
		{ "PUBLIC_DBLINK_LABEL", "Public Database Links" }, 
		{ "MV_LABEL", "Materialized Views" }, 
		{ "PROCEDURE_LABEL", "Procedures" }, 
		{ "QUEUE_LABEL", "Queues" }, 
		{ "SEQUENCE_FOLDER_ICON", "/oracle/dbtools/raptor/images/sequence_folder.png" }, 
		{ "PACKAGE_LABEL", "Packages" }, 
		{ "PUBLIC_SYNONYM_LABEL", "Public Synonyms" }, 
		{ "TRIGGER_FOLDER_ICON", "/oracle/dbtools/raptor/images/trigger_folder.png"  }, 
		{ "APEX_FOLDER_ICON", "/oracle/dbtools/raptor/images/apex_folder_16.png"  }, 
		{ "TABLE_LABEL", "Tables" }, 
		{ "APEX_PAGE_ICON", "/oracle/dbtools/raptor/images/apex_page.png" }, 
		{ "MV_FOLDER_ICON", "/oracle/dbtools/raptor/images/materialized_view_folder.png" }, 
		{ "PACKAGE_FOLDER_ICON", "/oracle/dbtools/raptor/images/package_folder.png" }, 
		{ "FUNCTION_ICON", "/oracle/dbtools/raptor/images/function.png" }, 
		{ "DIRECTORY_LABEL", "Directories" }, 
		{ "MV_LOG_LABEL", "Materialized Views Logs" }, 
		{ "TRIGGER_LABEL", "Triggers" }, 
		{ "VIEW_LABEL", "Views" }, 
		{ "ORACLE_CONNECTION_ICON", "/oracle/dbtools/raptor/images/db.png" },
		{ "VIEW_FOLDER_ICON", "/oracle/dbtools/raptor/images/view_folder.png" }, 
		{ "AUTOTRACE_ICON", "/oracle/dbtools/raptor/images/autotrace.png"  },

		{ "DBLINK_LABEL", "Database Links" }, 
		{ "FIELD_NODE_ICON",   "/oracle/jdeveloper/icons/images/field.png" }, 
		{ "SEQUENCE_LABEL", "Sequences"  }, 

		{ "CONNECTED_OVERLAY", "/oracle/dbtools/raptor/images/plug_overlay.png"  }, 
		{ "RECYCLE_FOLDER_ICON", "/oracle/dbtools/raptor/images/recycle_bin.png" }, 
		{ "APEX_NODE_ICON", "/oracle/dbtools/raptor/images/apex_logo_16.png"  }, 
		{ "INDEX_LABEL", "Indexes" }, 
		{ "MV_LOG_FOLDER_ICON", "/oracle/dbtools/raptor/images/mview_log.png"  }, 
		{ "QUEUE_TABLE_LABEL", "Queues Tables" }, 
		{ "PROCEDURE_FOLDER_ICON",   "/oracle/dbtools/raptor/images/procedure_folder.png" }, 
		{ "TYPE_LABEL", "Types"  }, 
		{ "TABLE_FOLDER_ICON", "/oracle/dbtools/raptor/images/table_folder.png"   }, 
		{ "FUNCTION_LABEL",    "Functions" }, 
		{ "SYNONYM_FOLDER_ICON", "/oracle/dbtools/raptor/images/synonym_folder.png" }, 
		{ "TYPE_FOLDER_ICON",    "/oracle/dbtools/raptor/images/type_folder.png"  }, 
		{ "FUNCTION_FOLDER_ICON",    "/oracle/dbtools/raptor/images/function_folder.png" }, 
		{ "QUEUE_TABLE_FOLDER_ICON", "/oracle/dbtools/raptor/images/queue_table_folder.png" }, 
		{ "QUEUE_ICON", "/oracle/dbtools/raptor/images/queue.png" }, 
		{ "TABLE_PARTITION_ICON",    "/oracle/dbtools/raptor/images/partition.png" }, 
		{ "JAVA_LABEL",  "Java" }, 
		{ "DBLINK_FOLDER_ICON", "/oracle/dbtools/raptor/images/databaselink_folder.png"   }, 
		{ "SCHEMAS_FOLDER_ICON",    "/oracle/dbtools/raptor/images/users.png" }, 
		{ "SYNONYM_LABEL", "Synonyms"  }, 
		{ "RECYCLE_LABEL",   "Recycle Bin" }, 

	};

	/**
	 * Each constant's value equals its own name and the key of one row in contents; a constant
	 * whose key had no row would make get throw MissingResourceException.
	 */
	public static final String PROCEDURE_ICON      = "PROCEDURE_ICON";
	public static final String INDEX_FOLDER_ICON   = "INDEX_FOLDER_ICON";
	public static final String QUEUE_FOLDER_ICON   = "QUEUE_FOLDER_ICON";
	public static final String SCHEMAS_LABEL  = "SCHEMAS_LABEL";
	public static final String QUEUE_TABLE_ICON   = "QUEUE_TABLE_ICON";
	public static final String JAVA_FOLDER_ICON   = "JAVA_FOLDER_ICON";
	public static final String APEX_LABEL  = "APEX_LABEL";
	public static final String PUBLIC_DBLINK_LABEL  = "PUBLIC_DBLINK_LABEL";
	public static final String MV_LABEL  = "MV_LABEL";
	public static final String PROCEDURE_LABEL  = "PROCEDURE_LABEL";
	public static final String QUEUE_LABEL  = "QUEUE_LABEL";
	public static final String SEQUENCE_FOLDER_ICON   = "SEQUENCE_FOLDER_ICON";
	public static final String PACKAGE_LABEL  = "PACKAGE_LABEL";
	public static final String PUBLIC_SYNONYM_LABEL  = "PUBLIC_SYNONYM_LABEL";
	public static final String TRIGGER_FOLDER_ICON   = "TRIGGER_FOLDER_ICON";
	public static final String APEX_FOLDER_ICON   = "APEX_FOLDER_ICON";
	public static final String TABLE_LABEL  = "TABLE_LABEL";
	public static final String APEX_PAGE_ICON   = "APEX_PAGE_ICON";
	public static final String MV_FOLDER_ICON   = "MV_FOLDER_ICON";
	public static final String PACKAGE_FOLDER_ICON   = "PACKAGE_FOLDER_ICON";
	public static final String FUNCTION_ICON   = "FUNCTION_ICON";
	public static final String DIRECTORY_LABEL  = "DIRECTORY_LABEL";
	public static final String MV_LOG_LABEL  = "MV_LOG_LABEL";
	public static final String TRIGGER_LABEL  = "TRIGGER_LABEL";
	public static final String VIEW_LABEL  = "VIEW_LABEL";
	public static final String ORACLE_CONNECTION_ICON  = "ORACLE_CONNECTION_ICON";
	public static final String VIEW_FOLDER_ICON   = "VIEW_FOLDER_ICON";
	public static final String AUTOTRACE_ICON   = "AUTOTRACE_ICON";
	public static final String DBLINK_LABEL  = "DBLINK_LABEL";
	/**
	 * Unlike the other icon paths, this one lies under /oracle/jdeveloper/icons rather than
	 * /oracle/dbtools/raptor/images, so the image must be on the classpath at that location.
	 */
	public static final String FIELD_NODE_ICON   = "FIELD_NODE_ICON";
	public static final String SEQUENCE_LABEL  = "SEQUENCE_LABEL";
	public static final String CONNECTED_OVERLAY   = "CONNECTED_OVERLAY";
	public static final String RECYCLE_FOLDER_ICON   = "RECYCLE_FOLDER_ICON";
	public static final String APEX_NODE_ICON   = "APEX_NODE_ICON";
	public static final String INDEX_LABEL  = "INDEX_LABEL";
	public static final String MV_LOG_FOLDER_ICON   = "MV_LOG_FOLDER_ICON";
	public static final String QUEUE_TABLE_LABEL  = "QUEUE_TABLE_LABEL";
	public static final String PROCEDURE_FOLDER_ICON   = "PROCEDURE_FOLDER_ICON";
	public static final String TYPE_LABEL  = "TYPE_LABEL";
	public static final String TABLE_FOLDER_ICON   = "TABLE_FOLDER_ICON";
	public static final String FUNCTION_LABEL  = "FUNCTION_LABEL";
	public static final String SYNONYM_FOLDER_ICON   = "SYNONYM_FOLDER_ICON";
	public static final String TYPE_FOLDER_ICON   = "TYPE_FOLDER_ICON";
	public static final String FUNCTION_FOLDER_ICON   = "FUNCTION_FOLDER_ICON";
	public static final String QUEUE_TABLE_FOLDER_ICON   = "QUEUE_TABLE_FOLDER_ICON";
	public static final String QUEUE_ICON   = "QUEUE_ICON";
	public static final String TABLE_PARTITION_ICON   = "TABLE_PARTITION_ICON";
	public static final String JAVA_LABEL  = "JAVA_LABEL";
	public static final String DBLINK_FOLDER_ICON   = "DBLINK_FOLDER_ICON";
	public static final String SCHEMAS_FOLDER_ICON   = "SCHEMAS_FOLDER_ICON";
	public static final String SYNONYM_LABEL  = "SYNONYM_LABEL";
	public static final String RECYCLE_LABEL  = "RECYCLE_LABEL";
}
