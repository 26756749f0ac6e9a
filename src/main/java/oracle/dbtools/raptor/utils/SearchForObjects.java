/*
 * Builds and runs a single dictionary query that finds objects, database links, queue tables and
 * materialized view logs matching a filter, and returns their navigator URLs sorted by owner and
 * name. doWork first runs two count queries: one decides between ALL_ and DBA_ views, the other
 * decides whether to exclude recycle bin names. It then turns the filter into either a REGEXP_LIKE
 * clause or LIKE patterns held in a bind map, adds an optional type list from setTypes, and unions
 * the branches. cancel stops the reading of rows, and the URLs gathered so far are still returned.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.javatools.util.Version;

/**
 * Searches the database for objects matching a filter and returns their URLs.
 * 
 */

@SuppressWarnings("nls")
public abstract class SearchForObjects implements IDelayedProgressRunnable{

	/**
	 * Set by cancel and tested after each call to rs.next in doWork.
	 */
	protected boolean _isCanceled = false;
	private Logger logger = Logger.getLogger( this.getClass().getName() );
	private String _connName;
	private String _types;
	private String _filter;
	
	public SearchForObjects(String connName, String types, String filter) {
		_filter = filter;
		_connName = connName;
	}

	public void cancel() {
		_isCanceled = true;
	}

	@Override
	public Object doWork() {
		ArrayList<URL> list = new ArrayList<URL>();
		HashMap bindMap  = new HashMap(); 
		bindMap.put("OWNER",  "SYS");
		bindMap.put("OBJECT_NAME",  "DBA_OBJECTS");
		// A count of "0" means SYS.DBA_OBJECTS is not listed in ALL_OBJECTS for this user, so the
		// ALL_ views are used. Any other count switches to the DBA_ views.
		String testForDbaObjects = DBUtil.getInstance().executeOracleReturnOneCol(_connName, "select count(1) from sys.all_objects where owner = :OWNER and object_name = :OBJECT_NAME", bindMap);
		bindMap.clear();
		bindMap.put("OBJECT_NAME",  "RECYCLEBIN");
        // Only a count of exactly "1" adds the recycle bin exclusion later; 0 or more than 1 skips
        // it.
        String inRechyclebin = DBUtil.getInstance().executeOracleReturnOneCol(_connName, "select count(1) from sys.all_objects where object_name = :OBJECT_NAME", bindMap);
        
		StringBuilder objectQueryString = new StringBuilder(" select object_name,owner,object_type from ");
		StringBuilder dbLinkQueryString = new StringBuilder("select db_link object_name ,owner,'DATABASE LINK' object_type from ");
		if(testForDbaObjects.equals("0")){
			objectQueryString.append(" sys.all_objects");
			dbLinkQueryString.append(" sys.all_db_links");
		} else {
			objectQueryString.append(" sys.dba_objects");			
			dbLinkQueryString.append(" sys.dba_db_links");
		}
		bindMap.clear();
		
		// filter
		try {
			// a regex is surrounded by two forward slashes /abc/ or after case insensitive /abc/i 
			if(DBUtil.checkVersion(_connName, null, new Version("10.0")) && _filter.startsWith("/") && (_filter.endsWith("/") || _filter.substring(_filter.length()-2, _filter.length()-1).startsWith("/"))) {			
				String regex = null;
				// For "/emp/i", substring(1, length-2) gives "emp" and matching ignores case; for
				// "/emp/", substring(1, length-1) also gives "emp". The regex is tested against
				// "OWNER.NAME", not against the name alone.
				if(_filter.endsWith("i")) {
					objectQueryString.append(" where REGEXP_LIKE(owner || '.'|| object_name,:NAME,'i') ");
					dbLinkQueryString.append(" where REGEXP_LIKE(owner || '.'|| db_link,:NAME,'i') ");
					regex = _filter.substring(1,_filter.length()-2);
				} else {
					objectQueryString.append(" where REGEXP_LIKE(owner || '.'|| object_name,:NAME) ");
					dbLinkQueryString.append(" where REGEXP_LIKE(owner || '.'|| db_link,:NAME) ");
					regex = _filter.substring(1,_filter.length()-1);
				}
				bindMap.put("NAME",  regex);
				logger.info("Using regex:" + regex);
			} else {
				// A dot after the first character splits the filter into owner and name: "hr.emp"
				// binds OWNER "HR" and NAME "EMP". "hr." splits into one part, and "a.b.c" into
				// three, so in both cases NAME becomes "%".
				if(_filter.indexOf(".") > 0) {
					objectQueryString.append(" where owner like :OWNER");
					dbLinkQueryString.append(" where owner like :OWNER");
					objectQueryString.append(" and object_name like :NAME");
					// Only the object branch excludes generated objects.
					objectQueryString.append(" and GENERATED = 'N' "); 
					dbLinkQueryString.append(" and db_link like :NAME");
					String[] nameParts = _filter.split("\\.");
					bindMap.put("OWNER", scrubBind(nameParts[0]));
					if (nameParts.length == 2) {
						bindMap.put("NAME", scrubBind(nameParts[1]));
					} else {
						bindMap.put("NAME", "%");
					}
				} else {
					objectQueryString.append(" where object_name like :NAME");
					dbLinkQueryString.append(" where db_link like :NAME");
					// Without an owner, the filter is a prefix match: "emp" binds NAME "EMP%".
					bindMap.put("NAME", scrubBind(_filter) + "%");
				}
				// Appends one more "%" to whatever NAME holds, so "EMP%" becomes "EMP%%" and "EMP"
				// becomes "EMP%".
				if (DBConfig.getInstance().getBoolean("SEARCH_AUTO_WILDCARD")) {
					bindMap.put("NAME", bindMap.get("NAME") + "%");				
				}
			}
			if(_types != null){
				// Types are separated by colons, and underscores stand for spaces.
				// "TABLE:MATERIALIZED_VIEW" binds TYPE0 "TABLE" and TYPE1 "MATERIALIZED VIEW" and
				// produces "in (:TYPE0,:TYPE1)". The link branch keeps rows only when 'DATABASE
				// LINK' is in that list.
				String[] typeTokens = _types.split(":");
				objectQueryString.append(" and object_type in (");
			    dbLinkQueryString.append(" and 'DATABASE LINK' in (");
				for (int i = 0; i < typeTokens.length; i++) {
					bindMap.put("TYPE" + i, typeTokens[i].replace( "_", " "));
					objectQueryString.append(":TYPE" + i);
					dbLinkQueryString.append(":TYPE" + i);
					
					if( i != typeTokens.length - 1 ) {
						objectQueryString.append(",");
						dbLinkQueryString.append(",");
					}
				}
                objectQueryString.append(") ");
                dbLinkQueryString.append(") ");
			}
		} catch (NumberFormatException e) {
			logger.severe("Format number failed:" + e.getMessage());
		}
		objectQueryString.append(" AND NOT EXISTS (SELECT 1 from all_queue_tables WHERE QUEUE_TABLE = object_name AND OWNER = owner) ");
		
		// queue tables and materialized view logs are queried separately
		StringBuilder mainObjectQueryString = new StringBuilder("select * from ( ");		
		mainObjectQueryString.append(objectQueryString.toString());
		mainObjectQueryString.append(" union ");
		mainObjectQueryString.append(dbLinkQueryString.toString());
	    mainObjectQueryString.append(" union ");
        // The queue table and materialized view log branches reuse OWNER, NAME and TYPE0 from the
        // same bind map. They return rows only when TYPE0 is exactly their type.
        mainObjectQueryString.append(" select queue_table object_name,owner, 'QUEUE TABLE' object_type from all_queue_tables where owner = :OWNER and queue_table like :NAME and 'QUEUE TABLE' in (:TYPE0) ");
	    mainObjectQueryString.append(" union ");
	    mainObjectQueryString.append(" select master object_name,log_owner, 'MATERIALIZED VIEW LOG' object_type from all_snapshot_logs where log_owner = :OWNER and master like :NAME and 'MATERIALIZED VIEW LOG' in (:TYPE0) ");
	    

		mainObjectQueryString.append(" ) ");
		
		// ignore the ones in the recyclebin
		if(inRechyclebin.equals("1")) {
			mainObjectQueryString.append(" where (object_name) not in (select object_name from recyclebin) ");
			mainObjectQueryString.append(" AND NOT EXISTS (SELECT 1 FROM SYS.ALL_MVIEWS WHERE MVIEW_NAME = object_name AND OWNER = owner and object_type != 'MATERIALIZED VIEW') ");
		}
		else {
			mainObjectQueryString.append(" where NOT EXISTS (SELECT 1 FROM SYS.ALL_MVIEWS WHERE MVIEW_NAME = object_name AND OWNER = owner and object_type != 'MATERIALIZED VIEW') ");
		}
		
		// Removes the AQ$_<queue table> objects whose suffix is _G, _H, _I, _S or _T.
		mainObjectQueryString.append(" AND NOT ( object_name like 'AQ%'  and (  ");
        mainObjectQueryString.append(" object_name in (select 'AQ$_'|| queue_table||'_G' from all_queue_tables)  ");
        mainObjectQueryString.append(" or  object_name in (select 'AQ$_'|| queue_table||'_H' from all_queue_tables)  ");
        mainObjectQueryString.append(" or  object_name in (select 'AQ$_'|| queue_table||'_I' from all_queue_tables) ");
        mainObjectQueryString.append(" or  object_name in (select 'AQ$_'|| queue_table||'_S' from all_queue_tables) ");
        mainObjectQueryString.append(" or  object_name in (select 'AQ$_'|| queue_table||'_T' from all_queue_tables) )) ");

		
		mainObjectQueryString.append(" order by owner,object_name");

		ResultSet rs = DBUtil.getInstance().executeQuery(_connName ,mainObjectQueryString.toString(), bindMap);
		try { // always safe to close resultset
		    
			// Cancellation is checked after each fetch, and the URLs already collected stay in the
			// returned list.
			while (rs.next() && !_isCanceled) {

			    // The inner call builds a folder URL from connection, owner and object type, and
			    // the outer call adds the object name. Rows whose URL is null are skipped.
			    URL nodeURL = DBURLFormatHelper.getURL( DBURLFormatHelper.getURL( "sqldev.nav", _connName, null, rs.getString( "OWNER"), rs.getString( "OBJECT_TYPE")), rs.getString( "OBJECT_NAME"));
				
				if(nodeURL != null) {
					list.add(nodeURL);
					if((rs.getRow() % 10) == 0 ) {
					}
				}
			}
		} catch (SQLException e) {
			ExceptionHandler.handleException( e);
		} finally {
			if (rs != null ) {
				try {
					// Closes the statement as well as the result set; errors from either close are
					// ignored.
					rs.getStatement().close();
					rs.close();
				} catch (Exception e) {
				}
			}
		}

		return list;
	}
	
	
	/**
	 * A name wrapped in double quotes keeps its case and loses the quotes, so "\"Emp\"" gives
	 * "Emp". Any other name is uppercased, so "emp" gives "EMP". A lone quote character has length
	 * 1 and is returned unchanged.
	 */
	private String scrubBind(String name){
		if(name.length() > 1 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
			
			return name.substring(1, name.length() -1);
		}
		return name.toUpperCase();
	}
	
	public void setFilter(String filter) {
		_filter = filter;
	}
	
	public String getFilter() {
		return _filter;
	}
	
	public void setTypes(String type) {
		this._types = type;
	}
	
	public String getTypes() {
		return this._types;
	}

	
}
