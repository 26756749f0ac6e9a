/*
 * Builds one Oracle data dictionary query for SQL Insight completions out of UNION ALL branches,
 * then runs it and turns the rows into sorted suggestions. Each prepare method appends a SELECT
 * branch to the shared query buffer and pushes its bind values onto the shared binds list in the
 * same order as its ? markers; most of them act only on their first call. fetch looks up the named
 * connection and runs the combined statement once. It maps rows to SuggestedItem by type and adds
 * "..." items for types that reached the limit. setTableAliases must be called before fetch
 * whenever column branches were prepared, because translate reads that map without a null check.
 */
package oracle.dbtools.raptor.insight;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * The InsightableOracleDatabase is used to pull the data for the
 * SQL Insight feature.
 * 
 */
public class InsightableOracleDatabase 
{
	private static final Logger logger = Logger.getLogger(InsightableOracleDatabase.class.getName());
	private String connectionName;
	/**
	 * Accumulated SQL text. Its length also serves as the "something prepared" test, and each
	 * prepare method writes a union all separator before its branch only when text is already
	 * present. Nothing in this class clears it, so an instance builds one query.
	 */
	private StringBuffer query = new StringBuffer();
	/**
	 * Bind values in ? order across the whole query. fetch binds element k to parameter k+1, so
	 * each branch's SQL and its binds must be appended in step.
	 */
	private java.util.List binds = new ArrayList();

	public InsightableOracleDatabase(String connectionName) {
		this.connectionName = connectionName;
	}

	/**
	 * Row cap per union branch and the ellipsis threshold. It is read when each branch's SQL is
	 * built, so changing it after a prepare call alters fetch's ellipsis count but not SQL already
	 * appended.
	 */
	public int limit = 20;

	private int limit() {
		return limit;
	}

	private static final String USERNAME_CRITERIA = " and username like ? ";
	
	/**
	 * Lists the current user's tables, skipping names that start with BIN$. The rownum cap applies
	 * to this branch alone, so each branch of the union can return up to limit rows.
	 */
	private final String queryUserTables() {
		return "SELECT object_type type, user owner, object_name, null column_name \n" + 
		"FROM user_objects \n"+
		"WHERE \tobject_type ='TABLE' and object_name not like 'BIN$%' and rownum <=" + limit() + "\n";
	}

	private final String queryUserViews() {
		return "SELECT object_type type, user owner, object_name, null column_name \n" + 
		"FROM user_objects \n"+
		"WHERE \tobject_type ='VIEW' and object_name not like 'BIN$%' and rownum <=" + limit() + "\n";
	}

	/**
	 * Same shape as the user queries, but over all_objects with the real owner column, so
	 * prepareAllTables can narrow it by owner.
	 */
	private final String queryAllTables() {
		return "SELECT object_type type, owner, object_name, null column_name \n" + 
		"FROM all_objects \n"+
		"WHERE \tobject_type ='TABLE' and object_name not like 'BIN$%' and rownum <=" + limit() + "\n";
	}
	
	private final String queryAllViews() {
		return "SELECT object_type type, owner, object_name, null column_name \n" + 
		"FROM all_objects \n"+
		"WHERE \tobject_type ='VIEW' and object_name not like 'BIN$%' and rownum <=" + limit() + "\n";
	}

	private final String OBJ_LIKE_CRITERIA() {
		return " and object_name like ? ";
	}

	private final String OWNER_CRITERIA() {
		return " and owner = ? ";
	}

	/**
	 * Keeps only names that upper() changes; it is added when the typed table name starts with a
	 * double quote.
	 */
	private final String MIXED_CASE_CRITERIA() {
		return " and upper(object_name)!=object_name ";
	}
	
	/**
	 * Column branches select type 'COLUMN' and table_name as object_name so they keep the
	 * four-column shape (type, owner, object_name, column_name) that UNION ALL needs across all
	 * branches. The two ? take owner, then table.
	 */
	private final String QUERY_COLUMNS_BY_OWNER_TABLE() {
		return "SELECT 'COLUMN' type, owner, table_name object_name, column_name \n" +
				"FROM sys.all_tab_columns \n" +
				"WHERE rownum <=" + limit() + " and owner = ? and table_name = ? ";
	}

	private final String QUERY_COLUMNS_BY_TABLE() {
		return "SELECT 'COLUMN' type, owner, table_name object_name, column_name \n" +
				"FROM sys.all_tab_columns \n" +
				"WHERE rownum <=" + limit() + " and table_name = ? ";
	}
	
	private static final String OBJ_TYPE_EQ_PKG = " and object_type = 'PACKAGE' ";
	private final String COLUMN_LIKE_CRITERIA() {
		return" and column_name like ? ";
	}

	/**
	 * Lists objects whose type is PACKAGE plus either PROCEDURE or FUNCTION, chosen by procedure,
	 * from user_objects or all_objects, chosen by userObjects.
	 */
	private final String queryProcedures(boolean userObjects, boolean procedure) {
		return "SELECT object_type type, user owner, object_name, null column_name \n" +
		"FROM " + (userObjects ? "user" : "all") + "_objects \n" +
		"WHERE rownum <=" + limit() + " and object_name not like 'BIN$%' " +
		" and object_type IN ('" +
		(procedure ? "PROCEDURE" : "FUNCTION") + "', 'PACKAGE') \n";
	}

	private static final String OBJ_CRITERIA = " and object_name = ? ";

	private final String QUERY_SCHEMAS() {
		return "SELECT 'SCHEMA' type, username owner, username object_name, null column_name \n" +
		"FROM all_users WHERE rownum <=" + limit() + "\n";
	}

	private static final String PROCNAME_CRITERIA = " and procedure_name like ? ";
	/**
	 * OBJ_TYPE_EQ_PKG here is literal text, not the constant. fetch replaces it with the package
	 * filter on database major versions above 10 and with nothing otherwise. The cap is five times
	 * limit, e.g. 100 rows at the default of 20.
	 */
	private final String QUERY_PACKAGED_PROCEDURES() {
			return "SELECT 'FUNCTION' type, owner, procedure_name object_name, null column_name\n" +
			"FROM all_procedures \n" +
			"WHERE rownum <=" + (limit()*5) + " OBJ_TYPE_EQ_PKG " +
			" and procedure_name is not null \n"; 
	}

	/**
	 * prepareArgumentsProc binds the package name to all three ?. Since and binds tighter than or,
	 * a row passes when both object name and package name equal it, or when the owner equals it.
	 */
	private static final String OWN_PKG_CRITERIA = " and (o.object_name = ? and a.package_name = ? or o.owner=?) ";
	/**
	 * Each argument row packs its position into owner, owner.package.object.overload into
	 * object_name, and the argument name plus data type into column_name. fetch joins adjacent
	 * rows with equal object_name into one suggestion.
	 */
	private final String QUERY_ARGUMENTS() {
			return "SELECT 'ARGUMENT' type, ''||a.position owner,  a.owner||'.'||a.package_name||'.'||a.object_name||'.'||a.overload object_name,  a.argument_name||' '||a.data_type column_name \n" +
			"FROM all_arguments a, all_objects o \n" +
			"WHERE a.object_id=o.object_id and rownum <=" + limit() + " and\t" +
			"argument_name is not null \n"; 
	}

	private static final String STANDALONE_PROC_CRITERIA = " and o.object_name = ? ";
	private static final String PACKAGED_PROC_CRITERIA = " and o.object_name = ? and a.object_name = ? ";

	private boolean prepareUserTablesCalled = false;

	/**
	 * Adds two branches with no binds and no filter, user tables then user views.
	 */
	public void prepareUserTables() {
		if (prepareUserTablesCalled)
			return;
		prepareUserTablesCalled = true;
		
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		query.append(queryUserTables());
		query.append("\n union all \n");
		query.append(queryUserViews());
	}

	private boolean prepareAllTablesCalled = false;

	/**
	 * Adds all_objects table and view branches. The table name is a prefix filter: "Emp binds Emp%
	 * and adds the mixed-case filter, while emp binds EMP%. Binds go name then owner for the table
	 * branch and again for the view branch, matching the order the criteria are appended. A null
	 * argument adds neither its criterion nor its bind.
	 */
	public void prepareAllTables(String owner, String tableName) {
		if (prepareAllTablesCalled)
			return;
		prepareAllTablesCalled = true;
		
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		query.append(queryAllTables());
		if (tableName != null)
		{
			query.append(OBJ_LIKE_CRITERIA());
			binds.add(handleMixedCase(tableName) + '%');
			if (tableName.startsWith("\"")) {
				query.append(MIXED_CASE_CRITERIA());
			}
		}
		if (owner != null)
		{
			query.append(OWNER_CRITERIA());
			binds.add(owner);
		}
		
		query.append("\n union all \n");
		query.append(queryAllViews());
		if (tableName != null)
		{
			query.append(OBJ_LIKE_CRITERIA());
			binds.add(handleMixedCase(tableName) + '%');
			if (tableName.startsWith("\"")) {
				query.append(MIXED_CASE_CRITERIA());
			}
		}
		if (owner != null)
		{
			query.append(OWNER_CRITERIA());
			binds.add(owner);
		}

	}
	
	private boolean prepareColumnsCalled = false;
	
	/**
	 * Names containing a dot take the owner.table form and the rest take the table-only form; a
	 * null name throws on indexOf.
	 */
	public void prepareColumns(String name, String columnPrefix)
	{
		if (prepareColumnsCalled)
			return;
		prepareColumnsCalled = true;
		if (name.indexOf('.') >= 0)
		{
			prepareFQColumn(name, columnPrefix);
		}
		else
		{
			prepareNQColumn(name, columnPrefix);
		}
	}
	
	/**
	 * Only names are filtered by columnPrefix; otherNames get an empty prefix and so no column
	 * filter. Each list is split into qualified and unqualified names, and TreeSet drops
	 * duplicates and sorts them, so branches appear in alphabetical order within each group.
	 */
	public void prepareColumns(List<String> names, List<String> otherNames, String columnPrefix)
	{
		if (prepareColumnsCalled)
			return;
		prepareColumnsCalled = true;
		
		Set fullyQualifiedNames = fullyQualifiedNames(names);
		if (fullyQualifiedNames.size() > 0) {
			prepareFQColumns(fullyQualifiedNames, columnPrefix);
		}
		Set notQualifiedNames = notQualifiedNames(names);
		if (notQualifiedNames.size() > 0) {
			prepareNQColumns(notQualifiedNames, columnPrefix);
		}
		Set fullyQualifiedOtherNames = fullyQualifiedNames(otherNames);
		if (fullyQualifiedOtherNames.size() > 0) {
			prepareFQColumns(fullyQualifiedOtherNames, "");
		}
		Set notQualifiedOtherNames = notQualifiedNames(otherNames);
		if (notQualifiedOtherNames.size() > 0) {
			prepareNQColumns(notQualifiedOtherNames, "");
		}
	}
	
	/**
	 * No flag guards this method, so every call appends a branch. The name is split at its first
	 * dot: scott.emp with prefix en binds SCOTT, EMP and EN%, while a.b.c yields owner A and table
	 * B.C.
	 */
	public void prepareFQColumn(String name, String columnPrefix)
	{
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		query.append(queryByOwnerTable(1));
		String owner = handleMixedCase(name.substring(0, name.indexOf('.')));
		binds.add(owner);
		String table = handleMixedCase(name.substring(name.indexOf('.')+1));
		binds.add(table);
		if (columnPrefix != null && !"".equals(columnPrefix)) {
			query.append(" and column_name like ? ");
			binds.add(handleMixedCase(columnPrefix) + '%');
		}
	}
	
	/**
	 * One owner/table branch per name. setFQBinds gets a single-name set, so that branch's two
	 * binds land before its own prefix bind.
	 */
	public void prepareFQColumns(Set<String> qualifiedNames, String columnPrefix)
	{
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		boolean first = true;
		for (String qualifiedName : qualifiedNames) {
			if (!first) {
				query.append("\n  union all\n");
			}
			first = false;
			query.append(queryByOwnerTable(1));
			setFQBinds(Collections.singleton(qualifiedName), binds);
			if (columnPrefix != null && !"".equals(columnPrefix)) {
				query.append(COLUMN_LIKE_CRITERIA());
				binds.add(handleMixedCase(columnPrefix) + '%');
			}
		}
	}

	/**
	 * The table-only branch matches the table name in every visible schema, so columns of
	 * same-named tables in several owners can all come back.
	 */
	public void prepareNQColumn(String name, String columnPrefix)
	{
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		query.append(queryByTable(1));
		String table = handleMixedCase(name);
		binds.add(table);
		if (columnPrefix != null && !"".equals(columnPrefix)) {
			query.append(COLUMN_LIKE_CRITERIA());
			binds.add(handleMixedCase(columnPrefix) + '%');
		}
	}

	public void prepareNQColumns(Set<String> names, String columnPrefix)
	{
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		boolean first = true;
		for (String name : names) {
			if (!first) {
				query.append("\n  union all\n");
			}
			first = false;
			query.append(queryByTable(1));
			setNQBinds(Collections.singleton(name), binds);
			if (columnPrefix != null && !"".equals(columnPrefix)) {
				query.append(COLUMN_LIKE_CRITERIA());
				binds.add(handleMixedCase(columnPrefix) + '%');
			}
		}
	}

	private boolean prepareUserFunctionsCalled = false;

	/**
	 * Adds one branch with no binds from user_objects, at most once per instance.
	 */
	public void prepareUserProcedures(boolean procedure) {

		if (prepareUserFunctionsCalled)
			return;
		prepareUserFunctionsCalled = true;
		
		if (query.length() > 0)
		{
			query.append("\n union all \n");
		}
		query.append(queryProcedures(true, procedure));
	}

	private boolean prepareAllFunctionsCalled = false;

	/**
	 * The object name becomes a prefix pattern exactly as given, without the case handling that
	 * table names get; the owner must match exactly. Criteria go onto the local sql before it is
	 * appended, and binds are added in the same order.
	 */
	public void prepareAllProcedures(boolean procedure, String owner, String objectName) {
		
		if (prepareAllFunctionsCalled)
			return;
		prepareAllFunctionsCalled = true;
		
		if (query.length() > 0) {
			query.append("\n union all \n");
		}
		String sql = queryProcedures(false, procedure);
		if (objectName != null) {
			sql += OBJ_LIKE_CRITERIA();
			binds.add(objectName + '%'); // object_name
		}
		if (owner != null) {
			sql += OWNER_CRITERIA();
			binds.add(owner);
		}
		query.append(sql);
	}

	private boolean prepareAllSchemasCalled = false;

	/**
	 * A null or empty username lists schemas unfiltered; otherwise username + % is a prefix match
	 * on all_users.username.
	 */
	public void prepareAllSchemas(String username) {
		if (prepareAllSchemasCalled)
			return;
		prepareAllSchemasCalled = true;
		
		if (query.length() > 0) {
			query.append("\n union all \n");
		}
		String sql = QUERY_SCHEMAS();
		if (username != null && !"".equals(username)) {
			sql += USERNAME_CRITERIA;
			binds.add(username + '%');
		}
		query.append(sql);
	}

	private boolean prepareAllPkgProcCalled = false;

	/**
	 * The owner and object name must match exactly and the procedure name is a prefix; binds
	 * follow that order.
	 */
	public void prepareAllPkgProc(String owner, String objectName, String procedureName) {
		if (prepareAllPkgProcCalled)
			return;
		prepareAllPkgProcCalled = true;
		
		if (query.length() > 0) {
			query.append("\n union all \n");
		}
		String sql = QUERY_PACKAGED_PROCEDURES();
		if (owner != null) {
			sql += OWNER_CRITERIA();
			binds.add(owner);
		}
		if (objectName != null) {
			sql += OBJ_CRITERIA;
			binds.add(objectName);
		}
		if (procedureName != null) {
			sql += PROCNAME_CRITERIA;
			binds.add(procedureName + '%');
		}
		query.append(sql);
	}

	private boolean prepareArgumentsProcCalled = false;

	/**
	 * With both names given, the binds are the package three times, then package and procedure,
	 * e.g. PKG, PKG, PKG, PKG, P. With only a procedure name, its single bind filters
	 * o.object_name.
	 */
	public void prepareArgumentsProc(String packageName, String procedureName) {
		if (prepareArgumentsProcCalled)
			return;
		prepareArgumentsProcCalled = true;
		
		if (query.length() > 0) {
			query.append("\n union all \n");
		}
		String sql = QUERY_ARGUMENTS();
		if (packageName != null) {
			sql += OWN_PKG_CRITERIA;
			binds.add(packageName);
			binds.add(packageName);
			binds.add(packageName);
		}
		if (procedureName != null) {
			if (packageName != null) {
				sql += PACKAGED_PROC_CRITERIA;
				binds.add(packageName);
				binds.add(procedureName);
			} else {
				sql += STANDALONE_PROC_CRITERIA;
				binds.add(procedureName);
			}
		}
		query.append(sql);
	}
	
	private Map<String,String> tableAliases = null;
	
	boolean setTableAliasesCalled = false;
	
	/**
	 * Only the first call's map is kept; later calls are ignored.
	 */
	public void setTableAliases(Map<String,String> tableAliases)
	{
		if (setTableAliasesCalled)
			return;
		setTableAliasesCalled = true;
		this.tableAliases = tableAliases;
	}

	/**
	 * Returns one entry for each alias whose mapped name equals owner.table or the bare table,
	 * ignoring case. With {e=SCOTT.EMP, d=SCOTT.DEPT} and the row SCOTT, EMP, ENAME it returns
	 * [e.ENAME]; with only {e=SCOTT.EMP} it returns [ENAME]. When no alias matches, the list is
	 * empty and the row yields no suggestion.
	 */
	private List<String> translate(String owner, String tableName, String columnName) {
		// Prefix the column with its alias when more than one table is in scope
		boolean isAliased = tableAliases.size() > 1;
		List<String> results = new ArrayList<String>();
		for (String alias : tableAliases.keySet()) {
			String ownerTableName = tableAliases.get(alias);
			if (ownerTableName.equalsIgnoreCase(owner + '.' + tableName) || ownerTableName.equalsIgnoreCase(tableName))
			{
				results.add(isAliased ? alias + "." + columnName : columnName);
			}
		}
		return results;
	}

	/**
	 * True once any branch has been appended; fetch returns an empty set otherwise.
	 */
	public boolean isPrepared() {
		return query.length() > 0;
	}
	
	private static Set<String> fullyQualifiedNames(List<String> names)
	{
		Set<String> result = new TreeSet<String>();
		for (String name : names) {
			if (name.indexOf('.') >= 0) {
				result.add(name);
			}
		}
		return result;
	}
	private static Set<String> notQualifiedNames(List<String> names)
	{
		Set<String> result = new TreeSet<String>();
		for (String name : names) {
			if (name.indexOf('.') < 0) {
				result.add(name);
			}
		}
		return result;
	}
	
	/**
	 * Joins count copies of the table-only column query; the callers here pass 1.
	 */
	private String queryByTable(int count) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<count; i++) {
			if (i != 0) {
				buf.append("\n  union all\n");
			}
			buf.append(QUERY_COLUMNS_BY_TABLE());
		}
		return buf.toString();
	}

	private String queryByOwnerTable(int count) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<count; i++) {
			if (i != 0) {
				buf.append("\n  union all\n");
			}
			buf.append(QUERY_COLUMNS_BY_OWNER_TABLE());
		}
		return buf.toString();
	}
	
	/**
	 * Adds owner then table for each name, split at the first dot, with the case of each part
	 * normalised.
	 */
	private static void setFQBinds(Set<String> names, List binds) {
		for (String name : names) {
			binds.add(handleMixedCase(name.substring(0, name.indexOf('.'))));
			binds.add(handleMixedCase(name.substring(name.indexOf('.')+1)));
		}
	}

	private static void setNQBinds(Set<String> names, List binds) {
		for (String name : names) {
			binds.add(handleMixedCase(name));
		}
	}
	
	/*
	 * handleMixedCase is called on names that consist of a single identifier.
	 */
	private static String handleMixedCase(String id) {
		// Unquoted ids are uppercased (emp gives EMP). A leading quote is stripped, along with a
		// trailing one if present, and case is kept ("Emp" and "Emp both give Emp).
		String result;
		if (!id.startsWith("\"")) {
			result = id.toUpperCase();
		}
		else {
			result = id.substring(1);
			if (result.endsWith("\"")) {
				result = result.substring(0, result.length()-1);
			}
		}
		return result;
	}
	
	/**
	 * Returns an empty set when nothing was prepared or when the named database or its connection
	 * is null. Query and bind errors are logged, and the rows read so far are still returned with
	 * their ellipsis items.
	 */
	public Set<SuggestedItem> fetch() {
		if (query == null || query.length() == 0) {
			return new TreeSet<SuggestedItem>();
		}
		long startTime = System.currentTimeMillis();
		Set<SuggestedItem> results = new TreeSet<SuggestedItem>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		
		try {
			Database database = Connections.getInstance().getDatabase( connectionName, false);

			if (database == null)
				return new TreeSet<SuggestedItem>();

			final Connection connection = database.getConnection(false);
			
			if (connection == null)
				return new TreeSet<SuggestedItem>();

			// Resolves the OBJ_TYPE_EQ_PKG marker left by QUERY_PACKAGED_PROCEDURES. On major
			// version 10 or lower it is removed, leaving that branch without the package-type
			// filter.
			if (connection.getMetaData().getDatabaseMajorVersion() > 10) {
				sql = query.toString().replace("OBJ_TYPE_EQ_PKG", OBJ_TYPE_EQ_PKG);
			} else {
				sql = query.toString().replace("OBJ_TYPE_EQ_PKG", "");
			}
			ps = connection.prepareStatement(sql);

			// JDBC parameters are 1-based, so list element i-1 goes to marker i.
			for (int i=1; i<=binds.size(); i++) {
				ps.setObject(i, binds.get(i-1));
			}
			rs = ps.executeQuery();
			String currentName = null;
			String builder = "";
			while (rs.next()) {
				String type = rs.getString("type");
				String name = DBUtil.enquote(rs.getString("object_name"));
				String columnName = rs.getString("column_name");
				// Argument rows are merged: while object_name repeats, column_name values are
				// comma-joined. A new name flushes the joined text as one ARGUMENT item with a
				// null owner. Rows a:x, a:y, b:z give "x,y" here and "z" after the loop.
				if ("ARGUMENT".equals(type)) {
					if (currentName == null) {
						builder += columnName;
					} else if (name.equals(currentName)) {
						builder += ","+columnName;
					} else {
						results.add(new SuggestedItem(type, null, builder));
						builder = columnName;
					}
					currentName = name;
				} else if ("COLUMN".equals(type)) {
					// Column rows are enquoted and then expanded through the table aliases, giving
					// zero or more items.
					if (columnName != null)
					{
						columnName = DBUtil.enquote(columnName);
					}
					List<String> trans = translate(rs.getString("owner"), name, columnName);
					for (String translation : trans) {
						results.add(new SuggestedItem(type, rs.getString("owner"), translation));
					}
				} else {
					results.add(new SuggestedItem(type, rs.getString("owner"), name));
				}
			}
			// Flushes the last argument group, since the loop emits a group only when the name
			// changes.
			if (builder.length()>0) {
				results.add(new SuggestedItem("ARGUMENT", null, builder));
			}
		} catch (DBException e) {
			logger.severe(sql);
			logger.severe(e.getMessage());
		} catch (SQLException e) {
			logger.severe(sql);
			logger.severe(e.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// Ignore close failures.
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					// Ignore close failures.
				}
			}
		}
		long fetchTime = System.currentTimeMillis();
		System.out.println("InsightableOracleDatabase.fetch() time = " + (fetchTime-startTime));
		// A query that takes longer than 500 ms has its SQL and every bind logged.
		if (startTime + 500L < fetchTime) {
			logger.warning("InsightableOracleDatabase.fetch() time = " + (fetchTime-startTime));
			logger.warning(sql);
			System.out.println(sql);
			for (Object bind : binds) {
				System.out.println(bind);
				if (bind != null)
					logger.warning(bind.toString());
				else
					logger.warning("bind=null");
			}
		}

		/*
		 * Add an ellipsis entry for each type that reached the limit.
		 */
		Set<SuggestedItem> ellipsis = new TreeSet<SuggestedItem>();
		String type = null;
		int i = 0;
		// Counts consecutive items of the same type in set order and resets when the type changes.
		// At the default limit of 20, the 20th and each later item of a run add a "..." item of
		// that type. ellipsis is a TreeSet, so ellipsis items that compare equal are stored once,
		// and compareTo places them after other names of equal priority.
		for (SuggestedItem item: results)
		{
			if (!item.getType().equals(type))
			{
				i = 0;
			}
			i += 1;
			if (i >= limit())
			{
				ellipsis.add(new SuggestedItem(item.getType(), null, "..."));
			}
			type = item.getType();
		}
		results.addAll(ellipsis);
		
		return results;
	}
}
