/*
 * Turns a DESCRIBE command into a query against the data dictionary. beginEvent stores the
 * connection in _conn and calls parseDescribe, which rewrites the command's SQL and binds in
 * place. parseDescribe first splits out the owner and object name. It then finds the object type
 * through getObjType, and through getBaseSynonymObj when the name is a synonym. It picks a query
 * template by that type and fills in the template's placeholders. All helper queries go through
 * executeQuery on _conn, so _conn must be set before parseDescribe runs them.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.text.MessageFormat;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerDbArb;
import oracle.jdbc.OracleConnection;

/**
 * Prepare Describe command for a query with the object info as arguments.
 */
public class DescribePrep extends CommandListener {
	/**
	 * Connection used by every helper query; while it is null, executeQuery returns null.
	 */
	private Connection _conn;

	@Override
	public void beginEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		// Only this statement class and id pair is rewritten. Non-Oracle connections are skipped,
		// while a null connection is still parsed.
		if (cmd.getStmtClass().equals("4") && cmd.getStmtId().equals("32")) {
			if (connection == null || connection instanceof OracleConnection) {
				this._conn = connection;
				parseDescribe(cmd, connection);
			}
		}
	}

	/**
	 * Nothing to do at the end of a DESCRIBE.
	 */
	@Override
	public void endEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		return;
	}

	@Override
	public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		// handled by beginEvent NOT here
		return false;
	}

	/**
	 * Rewrites the DESCRIBE command into a query on the object's metadata, with the
	 * schema and object name as binds.
	 */
	public void parseDescribe(SQLCommand cmd, Connection connection) {
		// Splitting on spaces and dots gives "desc", "scott", "emp" for "desc scott.emp". The
		// first token, the command word, is discarded.
		StringTokenizer st = new StringTokenizer(cmd.getSql(), " .");
		String[] obj = new String[2];
		st.nextToken();
		// A dot anywhere in the command makes the token after the command word the owner, with its
		// quotes removed and uppercased.
		if (cmd.getSql().indexOf(".") > -1) {
			obj[0] = st.nextToken().replaceAll("\"", "").toUpperCase();
		} else {
			obj[0] = "";
		}
		try {
			obj[1] = st.nextToken();
		} catch (NoSuchElementException e) {
			obj[1] = "unknown_table";
		}
		// Line breaks and a trailing semicolon are removed, so "emp;\n" becomes "emp".
		obj[1] = obj[1].replaceAll("\n", "");
		obj[1] = obj[1].replaceAll("\r", "");
		obj[1] = obj[1].replaceAll(";", "");

		// Now I have obj[0] as the schema name and obj[1] as the describe target
		// check to see the type of object we need to describe

		String sObjType = getObjType(obj[1], obj[0]);
		// executeQuery joins rows with newlines, so a result such as "PACKAGE\nPACKAGE BODY" is
		// cut down to "PACKAGE".
		if (sObjType.indexOf("\n") > -1) {
			String[] stypes = sObjType.split("\n");
			sObjType = stypes[0]; // as there are partition types will return
									// more than one type.
		}
		// A synonym is replaced by its base object's owner, name and type. If the synonym cannot
		// be resolved, all three become "" and the command falls to the error branch.
		if (sObjType.equals("SYNONYM")) {
			String[] values = getBaseSynonymObj(obj[1], obj[0]);
			sObjType = values[2];
			obj[0] = values[0];
			obj[1] = values[1];
		}

		final String COL_OBJ_NAME = ScriptRunnerDbArb.getString(35);
		final String COL_PROC_NAME = ScriptRunnerDbArb.getString(36);
		final String COL_PACKAGE_NAME = ScriptRunnerDbArb.getString(37);
		final String COL_OVERLOAD = ScriptRunnerDbArb.getString(38);
		final String COL_OLD_OWNER = ScriptRunnerDbArb.getString(39);

		boolean bexec = true;
		// A quoted name keeps its case; an unquoted one is uppercased to match the dictionary.
		if (obj[1].indexOf("\"") > -1) {
			obj[1] = obj[1].replaceAll("\"", "");
		} else {
			// Identifies that in matching cases it needs upper
			obj[1] = obj[1].replaceAll("\"", "").toUpperCase();
		}

		// db link support
		String dblink = "";
		// When a link is found, the name keeps only the object part and "@link" is passed as
		// template argument {0}.
		String[] retlink = DBUtil.getInstance().resolveDBLink(obj[1]);
		if (retlink != null) {
			dblink = "@" + retlink[1];
			obj[1] = retlink[0];
		}
		QueryXMLSupport xmlsup = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/scriptrunner/ScriptParserQueries.xml");
		String key = null;
		String filterStr = null;
		Object args[] = null;

		// The last slot of args is left null here and later filled with the owner expression.
		if (sObjType.equals("TABLE") || sObjType.equals("VIEW") || sObjType.endsWith("MATERIALIZED VIEW")) {
			key = "DESC_TABLE_VIEW";
			args = new Object[] { dblink, COL_OBJ_NAME, COL_PROC_NAME, COL_PACKAGE_NAME, null };
		} else if (sObjType.startsWith("PACKAGE")) {
			// The template variant depends on whether sys.argument$ can be read.
			if (isDefaultDetailsAvailable()) {
				key = "DESC_PACKAGE_WITH_ARGS_DEFAULTS";
			} else {
				key = "DESC_PACKAGE_WITHOUT_ARGS_DEFAULTS";
			}
			args = new Object[] { dblink, COL_OVERLOAD, COL_PACKAGE_NAME, COL_OLD_OWNER, null };

		} else if (sObjType.equals("FUNCTION") || sObjType.equals("PROCEDURE")) {

			if (isDefaultDetailsAvailable()) {
				key = "DESC_PROC_FUNC_WITH_ARGS_DEFAULTS";
			} else {
				key = "DESC_PROC_FUNC_WITHOUT_ARGS_DEFAULTS";
			}
			args = new Object[] { dblink, COL_OVERLOAD, COL_PACKAGE_NAME, COL_OLD_OWNER, null };

		} else if (sObjType.startsWith("TYPE")) {
			// TYPE templates take only two arguments. The owner filter with bind :1 is added only
			// when an owner was given, and the last slot is not overwritten below.
			key = "DESC_TYPE";
			if (!obj[0].equals("")) {
				filterStr = " UPPER(owner)= UPPER(:1) and ";
				args = new Object[] { dblink, filterStr };
			} else {
				args = new Object[] { dblink, "" };
			}
		} else {
			// unsupported object type: report an error instead
			cmd.setSql("select '" + ScriptRunnerDbArb.format(1, obj[1]).replace("'", "''") + "' \"ERROR:\"  from dual");
			bexec = false;
		}

		if (bexec) {
			String sql = xmlsup.getQuery(key, connection).getSql();

			// MessageFormat treats a single quote as an escape and drops it, so every quote in the
			// template is doubled to survive formatting.
			sql = sql.replaceAll("'", "''");
			String str = null;
			// With an owner, the owner is bind :1; otherwise the current schema is used through
			// sys_context.
			if (!obj[0].equals("")) {
				str = ":" + "1";

			} else {
				str = "sys_context('USERENV', 'CURRENT_SCHEMA')";

			}
			if (!sObjType.startsWith("TYPE"))
				args[args.length - 1] = str;
			cmd.setSql(MessageFormat.format(sql, args));

			// Bind order must match the template: owner then name when an owner is given,
			// otherwise the name alone.
			if (!obj[0].equals("")) {
				cmd.addBind(obj[0]);
				cmd.addBind(obj[1]);
			} else {
				cmd.addBind(obj[1]);
			}
		}
		// Both the template path and the error path end with the same statement class and results
		// type.
		cmd.setStmtClass("2");
		cmd.setResultsType("1");
	}

	/**
	 * Returns the newline-joined object_type rows for the name, in the given owner or else the
	 * current schema. Returns "" when nothing is found.
	 */
	private String getObjType(String objname, String owner) {
		String dblink = "";
		String retobj[] = DBUtil.getInstance().resolveDBLink(objname);
		String vtype = "";
		if (retobj != null) {
			dblink = "@" + retobj[1];
			objname = retobj[0];
			vtype = " select object_type  from all_objects" + dblink + " where object_name =";
		} else {
			vtype = " select object_type  from all_objects " + " where object_name =";
		}
		// A quoted name is matched exactly, while an unquoted one is uppercased.
		String objname_t = objname.replaceAll("\"", "");
		String nameValue;
		if (objname.startsWith("\"")) {
			nameValue = objname_t;
		} else {
			nameValue = objname_t.toUpperCase();
		}
		vtype += "? ";

		String objvtype = "";
		String ownerQuery;
		// Without an owner, the current schema is compared case-insensitively. An explicit owner
		// is bound and compared exactly.
		if (owner.equals("")) {
			ownerQuery = vtype + " and UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))";
			objvtype = executeQuery(ownerQuery, nameValue);
		} else {
			ownerQuery = vtype + " and owner= ?";
			objvtype = executeQuery(ownerQuery, nameValue, owner);
		}
		if (objvtype == null)
			objvtype = "";
		//Now before returning any thing. if the owner is chosen by default and the type query returned "" then check for a synonym with the name

		if (owner.equals("") && objvtype.trim().equals("")) {
			// This fallback has no owner filter, so a synonym with this name in any owner matches.
			// Any non-empty result is reduced to "SYNONYM".
			objvtype = executeQuery(vtype + "and OBJECT_TYPE ='SYNONYM'", nameValue);
			if (objvtype == null)
				objvtype = "";
			else if (!objvtype.trim().equals("")) {
				//This has positively returned a synonym 
				objvtype = "SYNONYM";
			}
		}
		// If any row is a table partition, the whole result collapses to "TABLE".
		if (objvtype.indexOf("TABLE PARTITION") != -1) {
			objvtype = "TABLE";
		}
		return objvtype;

	}

	private boolean isDefaultDetailsAvailable() {
		// When the probe query fails, executeQuery returns "", so the method reports false.
		String defaultDetAvail = this.executeQuery("select 'available' from sys.argument$ where rownum <=1");
		if (defaultDetAvail.equals("available"))
			return true;
		return false;
	}

	@SuppressWarnings("unused")
	private boolean isSystemTable(String objname) {
		String objname_t = objname.replaceAll("\"", "");
		String tablename = "";
		if (!objname.startsWith("\"")) {
			objname_t = objname_t.toUpperCase();
		}
		tablename = executeQuery("select table_name from dictionary where table_name = ?", objname_t);
		if (tablename == null || tablename.trim().equals("")) {
			return false;
		}
		return true;
	}

	private String executeQuery(String query) {
		return executeQuery(query, new String[0]);
	}

	/**
	 * Single-column rows come back as plain values; multi-column rows as each value followed by
	 * ":", e.g. "SCOTT:EMP:". Rows are joined by "\n", and a null column appears as "null". An
	 * SQLException, including one from reading the first row of an empty result, is swallowed and
	 * the text gathered so far is returned, usually "".
	 */
	private String executeQuery(String query, String... params) {
		String queryressult = "";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		if (this._conn == null)
			return null;
		try {
			stmt = this._conn.prepareStatement(query);
			// Parameters are bound by position, starting at 1.
			for (int p = 0; p < params.length; p++) {
				stmt.setString(p + 1, params[p]);
			}
			rs = stmt.executeQuery();
			rs.next();
			int cols = rs.getMetaData().getColumnCount();
			if (cols == 1) {
				queryressult += rs.getString(1);
			} else {
				for (int j = 1; j <= cols; j++) {
					queryressult += rs.getString(j) + ":";
				}
			}
			while (rs.next()) {
				queryressult += "\n";
				if (cols == 1) {
					queryressult += rs.getString(1);
				} else {
					for (int j = 1; j <= cols; j++) {
						queryressult += rs.getString(j) + ":";
					}
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
		} finally {
			// The statement is closed again here, so a failing query still releases it.
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
				}
		}

		return queryressult;
	}

	//returns a String array with owner table_name and object type of the base synonym object
	private String[] getBaseSynonymObj(String name, String owner) {
		// With an owner, only that owner's synonym is searched; otherwise PUBLIC synonyms and
		// those of the current schema are searched.
		String table_name = "select table_owner ," + "table_name from all_synonyms where  synonym_name = ?";
		String synonym_name = name.replaceAll("\"", "");
		String owner_table = "";
		if (!name.startsWith("\"")) {
			synonym_name = synonym_name.toUpperCase();
		}
		if (!owner.trim().equals("")) {
			table_name += " and owner =?";
			owner_table = executeQuery(table_name, synonym_name, owner);
		} else {
			table_name += " and ( owner = 'PUBLIC'  OR UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) )";
			owner_table = executeQuery(table_name, synonym_name);
		}
		String base_object_owner = "";
		String base_object_table = "";
		String base_object_type = "";
		if (owner_table != null && !owner_table.trim().equals("")) {
			// result has the form OWNER:TABLE:
			base_object_owner = owner_table.substring(0, owner_table.indexOf(":"));
			owner_table = owner_table.substring(owner_table.indexOf(":") + 1);
			base_object_table = owner_table.substring(0, owner_table.length() - 1);
			base_object_type = getObjType(base_object_table, base_object_owner);
		}
		return new String[] { base_object_owner, base_object_table, base_object_type };
	}

}
