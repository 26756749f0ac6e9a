/*
 * Static helpers that run Oracle data-dictionary queries and DDL over a JDBC Connection supplied
 * by the caller. They list schemas, tables, views, columns, indexes, Oracle Text preferences and
 * object names, and they create or drop tables, views and CONTEXT indexes. Most lookups bind the
 * schema and object name as PreparedStatement parameters. The DDL methods and some existence
 * checks instead put quoted identifiers or quoted literals directly into the SQL text. A second
 * family returns PL/SQL "execute immediate" lines without running them, so they can be embedded in
 * a block later. The text-feature routines depend on a fixed order: create a preference and work
 * tables, derive the explain and mapping tables from them, then drop the work objects.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.JLabelNode;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Provides a set of static methods that return metadata information from the
 * database to which the user is connected. The metadata information includes
 * names, columns, and attributes of objects in the database. The methods
 * include:<br>
 * 1. Static methods for generating database tables and views.<br>
 * 2. Methods for comparing and returning schema, table, column, object, etc.
 * names.<br>
 * 3. Static methods for creating database tables and views.
 */
public class DatabaseMetadata {
    static private String ODM_SCHEMA_NAME = "ODM";

    static private String SYS_SCHEMA_NAME = "SYS";

    static private String SELECT_CATALOG_ROLE_SCHEMA_NAME = "SELECT_CATALOG_ROLE";

    static private String PUBLIC_SCHEMA_NAME = "PUBLIC";

    static private String ALL_TAB_PRIVS = "all_tab_privs";

    /**
     * Object types that addObjectTypes turns into the IN list of the USER_OBJECTS namespace
     * queries. A name held by an object of any of these types shows up in the
     * getPrimaryObjectNamespace* results. Each string is spliced verbatim between single quotes,
     * so it must match an OBJECT_TYPE value exactly, embedded space included ("TYPE BODY", "INDEX
     * PARTITION").
     */
    static private String[] m_TableSpaceObjectTypes = { "SYNONYM", "TABLE", "VIEW", "SEQUENCE", "PROCEDURE", "PACKAGE", "PACKAGE_BODY", "PROGRAM",
            "TYPE BODY", "TYPE", "FUNCTION", "JOB", "UNDEFINED", "INDEX PARTITION", "TABLE PARTITION", "MATERIALIZE VIEW" };

    /**
     * Column label read back in getAccessibleSchemas; it must stay equal to the column named in
     * that method's select list.
     */
    static private String GRANTOR = "GRANTOR";

    static private String GRANTEE = "GRANTEE";

    /**
     * Used both as the dictionary column name and as the alias given to VIEW_NAME. That lets the
     * table and view listers read every row through one column label.
     */
    static private String TABLE_NAME = "TABLE_NAME";

    static private String PRIVILEGE = "PRIVILEGE";

    static private String COLUMN_NAME = "COLUMN_NAME";

    static private String COMMENTS = "COMMENTS";

    static private String INDEX_NAME = "INDEX_NAME";

    /**
     * Owner column shared by ALL_TABLES, ALL_VIEWS, ALL_TAB_COMMENTS, ALL_DEPENDENCIES and
     * ALL_TAB_COLUMNS, where it is bound to the schema argument.
     */
    static private String OWNER = "OWNER";

    private final static String ESCAPE_STRING = " ESCAPE \'@\' ";

    private final static String EXCLUDE_TABLES_STRING = "TABLE_NAME NOT LIKE 'BIN$%'" + "AND TABLE_NAME NOT LIKE 'DM$%'"
            + "AND TABLE_NAME NOT LIKE 'DM4J$%'" + "AND TABLE_NAME NOT LIKE 'DR$%'" + "AND TABLE_NAME NOT LIKE 'Z__@___@___@___%' ESCAPE '@' "
            + "AND TABLE_NAME NOT LIKE 'ODMNUM@_%' ESCAPE '@' " + "AND TABLE_NAME NOT LIKE 'EUL_GW_%' ESCAPE '@' "
            + "AND TABLE_NAME NOT LIKE 'SYS_IOT_%' ESCAPE '@' " + "AND TABLE_NAME NOT LIKE 'ODMCAT@_%' ESCAPE '@' ";

    /**
     * Same filter with every TABLE_NAME qualified by the alias T. The folder queries join tables
     * to comment and object views, and both sides have a TABLE_NAME column there, so the
     * unqualified form would be ambiguous.
     */
    private final static String QUALIFIED_EXCLUDE_TABLES_STRING = "T.TABLE_NAME NOT LIKE 'BIN$%'" + "AND T.TABLE_NAME NOT LIKE 'DM$%'"
            + "AND T.TABLE_NAME NOT LIKE 'DM4J$%'" + "AND T.TABLE_NAME NOT LIKE 'DR$%'" + "AND T.TABLE_NAME NOT LIKE 'Z__@___@___@___%' ESCAPE '@' "
            + "AND T.TABLE_NAME NOT LIKE 'ODMNUM@_%' ESCAPE '@' " + "AND T.TABLE_NAME NOT LIKE 'EUL_GW_%' ESCAPE '@' "
            + "AND T.TABLE_NAME NOT LIKE 'SYS_IOT_%' ESCAPE '@' " + "AND T.TABLE_NAME NOT LIKE 'ODMCAT@_%' ESCAPE '@' ";

    /**
     * Hides view names that begin with DM$ or DM4J$. This list is shorter than the table filter,
     * so views with the other prefixes stay visible in getAccessableViews.
     */
    private final static String EXCLUDE_VIEWS_STRING = "VIEW_NAME NOT LIKE 'DM$%'" + "AND VIEW_NAME NOT LIKE 'DM4J$%'";

    /**
     * Same text as EXCLUDE_VIEWS_STRING. The unqualified VIEW_NAME still resolves in the joined
     * folder query because only the view source aliased T has a VIEW_NAME column.
     */
    private final static String QUALIFIED_EXCLUDE_VIEWS_STRING = "VIEW_NAME NOT LIKE 'DM$%'" + "AND VIEW_NAME NOT LIKE 'DM4J$%'";

    /**
     * Scans left to right from lastMatch and replaces each non-overlapping occurrence of
     * replaceStringName, copying the text between matches unchanged. Example: ("O'Brien's", "'",
     * "''") gives "O''Brien''s", the quote-doubling this class uses for SQL literals. ("aaa",
     * "aa", "b") gives "ba", because scanning resumes after each match. An empty search string
     * returns the input unchanged instead of looping forever. A null source or search string
     * throws NullPointerException.
     */
    public static String getReplacedString(String originalItemName, String replaceStringName, String replaceWithString) {
        int lastMatch = 0;
        int matchIndex = 0;
        StringBuffer newString = new StringBuffer();

        // Don't do anything if we were only given an empty string to search
        if (replaceStringName.length() > 0) {
            // Loop through the string finding all replaceStringName characters
            while ((matchIndex = originalItemName.indexOf(replaceStringName, lastMatch)) >= 0) {
                // Append the string up to the replace point
                newString.append(originalItemName.substring(lastMatch, matchIndex));

                // Append the new string to represent the replace string
                newString.append(replaceWithString);

                // Update the last match position so we are ready for the next
                // one
                lastMatch = matchIndex + replaceStringName.length();
            }
        }

        // Append everything after the last replace
        newString.append(originalItemName.substring(lastMatch));

        // Return the newly created string instance
        return newString.toString();
    }

    /**
     * Drops a database table or view.
     * 
     * @param conn -
     *            a database connection
     * @param schema -
     *            a schema name
     * @param name -
     *            a table or view name
     * @param isTable -
     *            true if the name is a table name, or false if the name is a
     *            view name.
     * @throws SQLException
     * @throws Exception
     */
    private static void dropTableOrView(final Connection conn, String schema, String name, boolean isTable) throws SQLException, Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;

        try {
            // Both identifiers are wrapped in double quotes, so the database matches them
            // case-sensitively. For example, schema "scott" and name "emp" target "scott"."emp",
            // not SCOTT.EMP, so callers must pass names in dictionary case.
            if (isTable) {
                // PURGE keeps the dropped table out of the recycle bin
                sql = "DROP TABLE " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\""
                        + DM4JStringUtils.trimDoubleQuotes(name) + "\" PURGE";
            } else {
                // The view branch has no PURGE clause; PURGE applies only to tables, since dropped
                // views go to no recycle bin.
                sql = "DROP VIEW " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\""
                        + DM4JStringUtils.trimDoubleQuotes(name) + "\"";
            }
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
        } finally {
            // The statement is closed before its result set. Close failures are swallowed so they
            // cannot replace an exception thrown by the DROP itself, which still reaches the
            // caller.
            if (ps != null) {
                try {
                    ps.close();
                } catch (final Exception e) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (final Exception e) {
                }
            }
        }
    }

    /**
     * Copies a table with CREATE TABLE ... AS SELECT *, so the new table gets the source's columns
     * and current rows but no constraints beyond what CTAS carries. Each of the four names goes
     * through trimDoubleQuotes and is then placed inside double quotes, so names must be given in
     * the exact case stored in the dictionary.
     */
    public static void createTableAs(final Connection conn, String origSchema, String origName, String destSchema, String destName)
            throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        // MessageFormat treats single quotes in the pattern as escape characters, so the pattern
        // must stay free of apostrophes. Argument values are inserted as they are and are not
        // parsed as patterns.
        String sql = java.text.MessageFormat.format("create table \"{0}\".\"{1}\" as select * from \"{2}\".\"{3}\" ",
                new Object[] { DM4JStringUtils.trimDoubleQuotes(destSchema), DM4JStringUtils.trimDoubleQuotes(destName),
                        DM4JStringUtils.trimDoubleQuotes(origSchema), DM4JStringUtils.trimDoubleQuotes(origName) });

        try {

            ps = conn.prepareStatement(sql);

            // execute is used because CREATE TABLE produces an update count, not rows.
            ps.execute();
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (final Exception e) {
            }

            // Close errors are ignored so an exception from the CREATE is what reaches the caller.
            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Returns an "execute immediate" statement that creates a table from a
     * select on another table.
     * 
     * @param fromSchemaName -
     *            The schema of the table you are copying.
     * @param fromTableName -
     *            The name of the table you are copying.
     * @param fields -
     *            The list of fields to be selected, or null for <em>*</em>.
     * @param toSchemaName -
     *            The name of the schema you are copying to.
     * @param toTableName -
     *            The name of the table to create.
     * @throws Exception
     * @return String
     */
    public static String getCreateTableAsSQL(String fromSchemaName, String fromTableName, final String[] fields,
            String toSchemaName, String toTableName) throws Exception {
        String selectedCols = null;

        // Template for one PL/SQL statement ending in a semicolon and newline, meant to sit inside
        // a BEGIN ... END block. The whole DDL is a single-quoted literal for execute immediate,
        // so any single quote that ends up inside it must be doubled.
        final String str = " execute immediate 'create table \"<outputSchemaName>\".\"<outputTableName>\" as select <selectedColumns> from \"<inputSchemaName>\".\"<inputTableName>\"'; \n";

        // if fromField is null, use "*" in the sql
        if (fields == null) {
            // Placeholders are filled in two passes: the select list here, then the four names in
            // the return statement.
            selectedCols = BrowserUtils.getReplacedString(str, "<selectedColumns>", "*");
        }

        // else generate a retained columns list
        else {
            StringBuffer rawCols = new StringBuffer();
            // Builds a comma-separated list of double-quoted columns, doubling single quotes for
            // the enclosing literal. For example, fields {"AGE", "O'NEIL"} gives "AGE","O''NEIL".
            // When execute immediate runs, the doubled quote collapses back to one and the double
            // quotes keep mixed-case or spaced names intact.
            for (int i = 0; i < fields.length; i++) {
                //  add double quotes around column names to handle names with spaces etc.
                rawCols = rawCols.append("\"" + getReplacedString(fields[i], "\'", "\'\'") + "\"");
                if (i != (fields.length - 1)) {
                    rawCols = rawCols.append(",");
                }
            }
            selectedCols = BrowserUtils.getReplacedString(str, "<selectedColumns>", rawCols.toString());
        }

        // Be sure assigned schema and table names have no quotes
        toSchemaName = DM4JStringUtils.trimDoubleQuotes(toSchemaName);
        toTableName = DM4JStringUtils.trimDoubleQuotes(toTableName);

        fromSchemaName = DM4JStringUtils.trimDoubleQuotes(fromSchemaName);
        fromTableName = DM4JStringUtils.trimDoubleQuotes(fromTableName);
        // Only the source table name gets its single quotes doubled, so O'HARA becomes O''HARA
        // inside the literal. The two schema names and the target table are substituted after
        // trimDoubleQuotes alone.
        fromTableName = getReplacedString(fromTableName, "'", "''");

        // The nested replacements fill output schema, output table, input schema and input table,
        // in that order. Example with plain names ("SCOTT", "EMP", null, "U", "COPY"): execute
        // immediate 'create table "U"."COPY" as select * from "SCOTT"."EMP"'; followed by a
        // newline.
        return BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(BrowserUtils.getReplacedString(
                selectedCols, "<outputSchemaName>", toSchemaName), "<outputTableName>", toTableName), "<inputSchemaName>", fromSchemaName),
                "<inputTableName>", fromTableName);
    }

    /**
     * Returns an "execute immediate" statement that creates a table as a
     * select * from another table.
     * 
     * @param fromSchemaName -
     *            The schema of the table you are copying.
     * @param fromTableName -
     *            The name of the table you are copying.
     * @param toSchemaName -
     *            The name of the schema you are copying to.
     * @param toTableName -
     *            The name of the table to create.
     * @throws Exception
     * @return String
     */
    public static String getCreateTableAsSQL(final String fromSchemaName, final String fromTableName, String toSchemaName, String toTableName)
            throws Exception {
        // Delegate to the more advanced function...passing null to mean all columns ... *
        return getCreateTableAsSQL(fromSchemaName, fromTableName, null, toSchemaName, toTableName);
    }

    /**
     * Runs CREATE VIEW "destSchema"."destName" AS followed by the caller's query. sql must be a
     * complete SELECT with no trailing semicolon, and it is run exactly as given, so any
     * identifiers inside it must already be quoted where case or spaces matter.
     */
    public static void createViewAs(final Connection conn, String sql, String destSchema, String destName) throws SQLException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        String preSql = java.text.MessageFormat.format("create view \"{0}\".\"{1}\" as ", new Object[] { DM4JStringUtils.trimDoubleQuotes(destSchema),
                DM4JStringUtils.trimDoubleQuotes(destName) });

        // The DDL prefix has to come before the query. For example, sql "select * from T" with
        // destSchema U and destName V runs: create view "U"."V" as select * from T.
        sql = preSql + sql;

        try {

            ps = conn.prepareStatement(sql);

            ps.execute();
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (final Exception e) {
            }

            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Creates an Oracle Text CONTEXT index with the fixed name BPRESS_CTX1 in the given schema,
     * over one column. PARAMETERS('nopopulate') builds the index structures without indexing the
     * existing rows. Because the name is fixed, a second call for the same schema fails while that
     * index exists. The column name is quoted as given, without trimDoubleQuotes.
     */
    public static void createIndex(final Connection conn, String schema, String table, String col) throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;

        // The schema appears twice: once as the owner of the new index and once to qualify the
        // indexed table.
        String sql = "CREATE INDEX " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + ".BPRESS_CTX1 ON " + "\""
                + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\"" + DM4JStringUtils.trimDoubleQuotes(table) + "\" " + "(\"" + col + "\")"
                + " INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS('nopopulate')";

        try {
            ps = conn.prepareStatement(sql);
            ps.execute();
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (final Exception e) {
            }

            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Like createIndex, but the caller chooses the index name and the parameter string. idx is
     * upper-cased and then double-quoted, so "doc_idx" becomes "DOC_IDX". That matches how the
     * dictionary stores unquoted names, and getContextIndexName reports it in that form. Table and
     * column keep their case.
     */
    public static void createContextIndex(final Connection conn, String idx, String schema, String table, String col, String params) throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;

        // Index names are upper-cased
        String sql = "CREATE INDEX " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\"" + idx.toUpperCase() + "\"" + " ON "
                + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\"" + DM4JStringUtils.trimDoubleQuotes(table) + "\" " + "(\""
                + col + "\")" + " INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS('<settings>')";

        // params lands inside the single-quoted PARAMETERS literal, so it must not carry an
        // undoubled single quote. Example: "stoplist ctxsys.empty_stoplist" gives
        // PARAMETERS('stoplist ctxsys.empty_stoplist').
        sql = BrowserUtils.getReplacedString(sql, "<settings>", params);

        try {
            ps = conn.prepareStatement(sql);
            ps.execute();
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (final Exception e) {
            }

            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Returns the CREATE INDEX of createContextIndex as one execute immediate line for a PL/SQL
     * block, without running it. The PARAMETERS quotes are written doubled (''<settings>'')
     * because the whole statement already sits inside a string literal.
     */
    public static String getCreateContextIndexSQL(String idx, String schema, String table, String col, String params) throws Exception {

        // Index names are upper-cased
        String sql = " execute immediate 'CREATE INDEX " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\"" + idx.toUpperCase()
                + "\"" + " ON " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\"" + DM4JStringUtils.trimDoubleQuotes(table)
                + "\" " + "(\"" + col + "\")" + " INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS(''<settings>'')'; \n";

        // Only the placeholder is replaced. params is not quote-doubled here, so any quotes in it
        // must already be escaped for both literal levels.
        sql = BrowserUtils.getReplacedString(sql, "<settings>", params);

        return sql;
    }

    /**
     * Drops an index qualified by a quoted schema. The index name is upper-cased but left
     * unquoted, and the database also folds it to upper case. Example: ("SCOTT", "doc_idx") runs
     * DROP INDEX "SCOTT".DOC_IDX.
     */
    public static void dropContextIndex(final Connection conn, String schema, String indexName) throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;

        // Index names are upper-cased
        String sql = "DROP INDEX " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + indexName.toUpperCase();

        try {
            ps = conn.prepareStatement(sql);
            ps.execute();
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (final Exception e) {
            }

            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Returns the script form of dropContextIndex, but here the upper-cased index name is also
     * double-quoted: execute immediate 'DROP INDEX "S"."IDX"'; followed by a newline.
     */
    public static String getDropContextIndexSQL(String schema, String indexName) throws Exception {

        // Index names are upper-cased
        String sql = " execute immediate 'DROP INDEX " + "\"" + DM4JStringUtils.trimDoubleQuotes(schema) + "\"" + "." + "\""
                + indexName.toUpperCase() + "\"'; \n";

        return sql;
    }

    /**
     * Drops the named table.
     */
    public static void dropTable(final Connection dbConn, String schema, String name) throws SQLException, Exception {
        dropTableOrView(dbConn, schema, name, true);
    }

    /**
     * Drops the named view.
     */
    public static void dropView(final Connection dbConn, String schema, String name) throws SQLException, Exception {
        dropTableOrView(dbConn, schema, name, false);
    }

    /**
     * Returns the value of DM4JConnectionManager.getUser() first, then each distinct GRANTOR of a
     * SELECT privilege row visible in ALL_TAB_PRIVS, in alphabetical order. Binding the user into
     * NOT GRANTOR = ? keeps that user from appearing twice. Example: user SCOTT with SELECT grants
     * from HR and OE yields [SCOTT, HR, OE].
     */
    public static Vector getAccessibleSchemas(final Connection dbConn) throws SQLException {
        final Vector schemas = new Vector();

        // The current user is always an accessible schema
        final String user = DM4JConnectionManager.getUser();

        // DISTINCT collapses the many grants one grantor may make into a single entry.
        final PreparedStatement ps = dbConn.prepareStatement("select DISTINCT GRANTOR from ALL_TAB_PRIVS where PRIVILEGE"
                + " = 'SELECT' AND NOT GRANTOR = ? order by GRANTOR");
        ps.setString(1, user);
        final ResultSet rs = ps.executeQuery();

        // Add the current user's Schema
        schemas.add(user);

        while (rs.next()) {
            schemas.add(rs.getString(GRANTOR));
        }
        rs.close();
        ps.close();
        return schemas;
    }

    /**
     * Returns a Vector of lists, one for each table or view on which the given
     * object depends. Each list holds, in this order: 1) the table name, 2) the
     * schema name, and 3) the type ("TABLE" or "VIEW").
     * 
     * @param dbConn
     *            the database connection
     * @param schema
     *            The schema name we are looking for dependencies on this table.
     * @param table
     *            The table name we are looking for dependencies on.
     * @return result a Vector of lists
     * @throws SQLException
     */
    public static Vector getDependentTables(final Connection dbConn, String schema, String table) throws SQLException {
        final Vector result = new Vector();
        ArrayList dependentTable = null;
        String sql = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Filters ALL_DEPENDENCIES to the object owned by schema and named table, and keeps only
        // referenced TABLE and VIEW objects. Only direct references are stored there, so a view
        // built on another view lists that view, not its base tables. Both binds must be in
        // dictionary case.
        sql = "select REFERENCED_NAME, REFERENCED_OWNER, REFERENCED_TYPE from ALL_DEPENDENCIES where " + "(" + OWNER + " = ? and NAME = ?)"
                + " and " + "REFERENCED_TYPE in(\'TABLE\',\'VIEW\')";

        try {
            ps = dbConn.prepareStatement(sql);
            ps.setString(1, schema);
            ps.setString(2, table);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Initialize a new list instance
                dependentTable = new ArrayList(3);

                // Add the table name
                int i = 0;
                String refTableName = rs.getString("REFERENCED_NAME");
                // The explicit positions 0, 1 and 2 fix the name, owner, type order that callers
                // rely on when they read each list by index.
                dependentTable.add(i++, refTableName);

                // Add the schema name
                String refTableOwner = rs.getString("REFERENCED_OWNER");
                dependentTable.add(i++, refTableOwner);

                // Add a table type to the current dependent table
                String refTableType = rs.getString("REFERENCED_TYPE");
                dependentTable.add(i++, refTableType);

                result.add(dependentTable);
            }
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (final Exception ex) {
                }
            }

            if (null != ps) {
                try {
                    ps.close();
                } catch (final Exception ex) {
                }
            }
        }

        // Return the result Vector
        return result;
    }

    /**
     * Returns the view text stored in the ALL_VIEWS table, or null if the view
     * text is not found.
     * 
     * @param conn -
     *            a database connection
     * @param schema -
     *            the schema name
     * @param viewName -
     *            the name of a database view
     * @return the text in a database view.
     * @throws SQLException
     */
    public static String getViewText(final Connection conn, String schema, String viewName) throws SQLException {
        String text = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Owner and view name are bound exactly as given, so both must match the case stored in
        // ALL_VIEWS.
        final String sql = "select TEXT from ALL_VIEWS" + " where " + OWNER + " = ?" + " and VIEW_NAME = ?";

        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, schema);
            ps.setString(2, viewName);
            rs = ps.executeQuery();
            // Only the first row is read, because owner plus view name identifies at most one
            // view. No row leaves text null.
            if (rs.next()) {
                text = rs.getString("TEXT");
            }
        } finally {
            try {
                rs.close();
                rs = null;
            } catch (final Exception e) {
            }

            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }

        return text;
    }

    /**
     * Returns the names of Oracle Text preferences of one class owned by owner, sorted, from
     * CTX_PREFERENCES. owner is bound as given and must be in dictionary case. The Vector starts
     * with room for 1000 names and grows by 500, in line with the 1000-row fetch size.
     */
    public static Vector getContextSettingsNames(final Connection conn, String owner, String type) throws SQLException {

        Vector list = new Vector(1000, 500);
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = "select PRE_NAME from CTX_PREFERENCES where PRE_CLASS = ? " + "AND PRE_OWNER = ? " + "order by PRE_NAME ";

        ps = conn.prepareStatement(sql);
        // The class is upper-cased before binding, so "lexer" and "LEXER" select the same rows.
        ps.setString(1, type.toUpperCase());
        ps.setString(2, owner);
        ps.setFetchSize(1000);
        rs = ps.executeQuery();
        while (rs.next()) {
            list.add(rs.getString("PRE_NAME"));
        }

        rs.close();
        ps.close();
        rs = null;
        ps = null;

        return list;
    }

    /**
     * Same contract as getContextSettingsNames, reading stoplists. SPL_NAME is aliased to PRE_NAME
     * so the read loop uses the same column label.
     */
    public static Vector getContextSettingsStoplistNames(final Connection conn, String owner) throws SQLException {

        Vector list = new Vector(1000, 500);
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = "select SPL_NAME as PRE_NAME from CTX_STOPLISTS where SPL_OWNER = ? " + " order by SPL_NAME ";

        ps = conn.prepareStatement(sql);
        ps.setString(1, owner);
        ps.setFetchSize(1000);
        rs = ps.executeQuery();
        while (rs.next()) {
            list.add(rs.getString("PRE_NAME"));
        }

        rs.close();
        ps.close();
        rs = null;
        ps = null;

        return list;
    }

    /**
     * Same contract again, for section groups. SGP_NAME is aliased to PRE_NAME for the shared read
     * pattern.
     */
    public static Vector getContextSettingsSectionNames(final Connection conn, String owner) throws SQLException {

        Vector list = new Vector(1000, 500);
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = "select SGP_NAME as PRE_NAME from CTX_SECTION_GROUPS where SGP_OWNER = ? " + " order by SGP_NAME ";

        ps = conn.prepareStatement(sql);
        ps.setString(1, owner);
        ps.setFetchSize(1000);
        rs = ps.executeQuery();
        while (rs.next()) {
            list.add(rs.getString("PRE_NAME"));
        }

        rs.close();
        ps.close();
        rs = null;
        ps = null;

        return list;
    }

    /**
     * Return a sorted vector of all accessible tables and views for the
     * specified schema.
     * 
     * @param dbConn
     *            a database connection
     * @param schema
     *            The name of the schema from which tables and views are
     *            retrieved.
     * @return a Vector containing the names of the accessible tables and
     *         views.
     * @exception SQLException
     */
    public static Vector getAccessableTablesAndViews(final Connection dbConn, String schema) throws SQLException {

        final Vector list = new Vector(1000, 500); // 1000,500 - initial capacity, and increment

        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;
        boolean isCurrentUserSchema = false;

        // When schema equals the value of getUser(), the USER_ dictionary views are queried with
        // no bind. Otherwise the ALL_ views are queried, filtered by OWNER. The equals test is
        // exact and case-sensitive.
        if (DM4JConnectionManager.getUser().equals(schema)) {

            // UNION merges table and view names and also removes duplicates. View names are
            // aliased TABLE_NAME, so EXCLUDE_TABLES_STRING filters both kinds; a view named DM$X
            // is hidden just like a table.
            sql = "select " + TABLE_NAME + " from ( " + "select " + TABLE_NAME + " from USER_TABLES " + "union " + "select VIEW_NAME as "
                    + TABLE_NAME + " from USER_VIEWS) where " + EXCLUDE_TABLES_STRING + "order by " + TABLE_NAME + " ";

            isCurrentUserSchema = true;
        }

        else {
            // Here the subquery also carries OWNER so the outer WHERE can compare it with the
            // single placeholder.
            sql = "select " + TABLE_NAME + " from ( " + "select " + TABLE_NAME + ", " + OWNER + " from " + "ALL_TABLES " + "union " + "select VIEW_NAME as "
                    + TABLE_NAME + ", " + OWNER + " from ALL_VIEWS) where " + OWNER + " = ? and " + EXCLUDE_TABLES_STRING
                    + " order by " + TABLE_NAME + " ";
        }

        ps = dbConn.prepareStatement(sql);
        // isCurrentUserSchema records which SQL was built, so the binds match it: no placeholder
        // in the USER_ form, exactly one in the ALL_ form.
        if (!isCurrentUserSchema) {
            ps.setString(1, schema);
        }
        ps.setFetchSize(1000);
        rs = ps.executeQuery();
        while (rs.next()) {
            list.add(rs.getString(TABLE_NAME));
        }

        rs.close();
        ps.close();
        rs = null;
        ps = null;

        return list;
    }

    /**
     * Returns one Object[] per table. Slot 0 holds a JLabelNode wrapping LeafNodeData(name,
     * "TABLE") tagged with the schema. Slot 1 holds the type and slot 2 the comment. Only for the
     * current user's schema, slot 3 holds the CREATED date, so rows for other schemas have length
     * 3 and readers must check the length before using index 3.
     */
    public static Vector getAccessableTablesFolder(final Connection dbConn, String schema) throws Exception {

        final Vector list = new Vector(1000, 500); // 1000,500 - initial capacity, and increment

        PreparedStatement ps = null;
        ResultSet rs = null;
        Object[] aTable = null;

        String sql = null;
        boolean isCurrentUserSchema = false;

        try {

            if (DM4JConnectionManager.getUser().equals(schema)) {
                // The (+) outer joins keep tables that have no comment row or object row. The
                // 'TABLE' = O.OBJECT_TYPE(+) condition limits the USER_OBJECTS match to the
                // table's own entry. Without it, rows such as TABLE PARTITION entries that share
                // the table's name would repeat the table.
                sql = "select T.TABLE_NAME, O.OBJECT_TYPE as TYPE, O.CREATED, C.COMMENTS   from user_tables T, user_tab_comments C, user_objects O where "
                        + QUALIFIED_EXCLUDE_TABLES_STRING
                        + " AND T.TABLE_NAME = C.TABLE_NAME(+)  AND T.TABLE_NAME = O.OBJECT_NAME(+)  AND 'TABLE' = O.OBJECT_TYPE(+)  order by T.TABLE_NAME ";

                isCurrentUserSchema = true;
            } else {
                // For other schemas the type is the literal 'TABLE' and no CREATED column is
                // selected. Two placeholders, both bound to schema, restrict the table view and
                // the comment view to the same owner.
                sql = "select T.TABLE_NAME, 'TABLE' as TYPE, C.COMMENTS   from all_tables T, all_tab_comments C where  T.OWNER = ? AND  C.OWNER = ? AND "
                        + QUALIFIED_EXCLUDE_TABLES_STRING + " AND T.TABLE_NAME = C.TABLE_NAME(+)  AND C.TABLE_TYPE = 'TABLE'  order by T.TABLE_NAME ";
            }

            ps = dbConn.prepareStatement(sql);

            if (!isCurrentUserSchema) {
                ps.setString(1, schema);
                ps.setString(2, schema);
            }
            ps.setFetchSize(1000);
            rs = ps.executeQuery();

            while (rs.next()) {

                // The array size follows the same user test that chose the SQL, so slot 3 exists
                // exactly when the CREATED column was selected.
                if (DM4JConnectionManager.getUser().equals(schema)) {
                    aTable = new Object[4];
                } else {
                    aTable = new Object[3];
                }

                // table name as field 0
                String name = rs.getString(TABLE_NAME);
                LeafNodeData data = new LeafNodeData(name, "TABLE");
                data.setSchemaName(schema);
                aTable[0] = new JLabelNode(data);

                // type as field 1
                aTable[1] = rs.getString("TYPE");

                // comment as field 2
                aTable[2] = rs.getString(COMMENTS);

                // created as field 3
                if (DM4JConnectionManager.getUser().equals(schema)) {
                    aTable[3] = rs.getDate("CREATED");
                }

                list.add(aTable);
                aTable = null;
            }
        } finally {
            // Close stmts first
            try {
                // The result set is closed before the statement. A close failure is printed rather
                // than rethrown, so it cannot hide an error raised by the query.
                if (rs != null) {
                    rs.close();
                }

                if (ps != null) {
                    ps.close();
                }

                rs = null;
                ps = null;
            } catch (final Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Mirrors getAccessableTablesFolder for views. Rows use the same layout; slot 0 wraps
     * LeafNodeData(name, "VIEW") and slot 3 holds CREATED only for the current user's schema.
     */
    public static Vector getAccessableViewsFolder(final Connection dbConn, String schema) throws Exception {

        final Vector list = new Vector(1000, 500); // 1000,500 - initial capacity, and increment

        PreparedStatement ps = null;
        ResultSet rs = null;
        Object[] aTable = null;

        String sql = null;
        boolean isCurrentUserSchema = false;
        try {
            if (DM4JConnectionManager.getUser().equals(schema)) {
                // Comments for views are also stored in USER_TAB_COMMENTS under TABLE_NAME. 'VIEW'
                // = O.OBJECT_TYPE(+) pairs each view with its own USER_OBJECTS row, which supplies
                // CREATED.
                sql = "select T.VIEW_NAME, O.OBJECT_TYPE as TYPE, O.CREATED, C.COMMENTS   from user_views T, user_tab_comments C, user_objects O where "
                        + QUALIFIED_EXCLUDE_VIEWS_STRING
                        + " AND T.VIEW_NAME = C.TABLE_NAME(+)  AND T.VIEW_NAME = O.OBJECT_NAME(+)  AND 'VIEW' = O.OBJECT_TYPE(+)  order by T.VIEW_NAME ";

                isCurrentUserSchema = true;
            } else {
                sql = "select T.VIEW_NAME, 'VIEW' as TYPE, C.COMMENTS   from all_views T, all_tab_comments C where  T.OWNER = ? AND  C.OWNER = ? AND "
                        + QUALIFIED_EXCLUDE_VIEWS_STRING + " AND T.VIEW_NAME = C.TABLE_NAME(+) AND C.TABLE_TYPE = 'VIEW'  order by T.VIEW_NAME ";
            }
            ps = dbConn.prepareStatement(sql);

            if (!isCurrentUserSchema) {
                ps.setString(1, schema);
                ps.setString(2, schema);
            }
            ps.setFetchSize(1000);
            rs = ps.executeQuery();

            while (rs.next()) {

                if (DM4JConnectionManager.getUser().equals(schema)) {
                    aTable = new Object[4];
                } else {
                    aTable = new Object[3];
                }

                // view name as field 0
                String name = rs.getString("VIEW_NAME");
                LeafNodeData data = new LeafNodeData(name, "VIEW");
                data.setSchemaName(schema);
                aTable[0] = new JLabelNode(data);

                // type as field 1
                aTable[1] = rs.getString("TYPE");

                // comment as field 2
                aTable[2] = rs.getString(COMMENTS);

                // created as field 3
                if (DM4JConnectionManager.getUser().equals(schema)) {
                    aTable[3] = rs.getDate("CREATED");
                }

                list.add(aTable);
                aTable = null;
            }
        } finally {
            // Close stmts first
            try {
                if (rs != null) {
                    rs.close();
                }

                if (ps != null) {
                    ps.close();
                }

                rs = null;
                ps = null;
            } catch (final Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    /**
     * Returns table names only, sorted, as Strings. It uses the same USER_/ALL_ split and the same
     * exclusion filter as getAccessableTablesAndViews.
     */
    public static Vector getAccessableTables(final Connection dbConn, String schema) throws SQLException {

        final Vector list = new Vector(1000, 500); // 1000,500 - initial capacity, and increment

        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;
        boolean isCurrentUserSchema = false;

        if (DM4JConnectionManager.getUser().equals(schema)) {

            sql = "select " + TABLE_NAME + "  from user_tables" + " where " + EXCLUDE_TABLES_STRING + " order by " + TABLE_NAME + " ";

            isCurrentUserSchema = true;
        }

        else {

            sql = "select " + TABLE_NAME + "  " + "from all_tables" + "  " + "WHERE " + OWNER + " = ? " + "and " + EXCLUDE_TABLES_STRING
                    + " order by " + TABLE_NAME + " ";

        }

        ps = dbConn.prepareStatement(sql);
        if (!isCurrentUserSchema) {
            ps.setString(1, schema);
        }
        ps.setFetchSize(1000);
        rs = ps.executeQuery();
        while (rs.next()) {
            list.add(rs.getString(TABLE_NAME));
        }

        rs.close();
        ps.close();
        rs = null;
        ps = null;

        return list;
    }

    /**
     * View names are aliased TABLE_NAME so the loop reads the same column label as the table
     * lister. EXCLUDE_VIEWS_STRING drops only the DM$ and DM4J$ prefixes.
     */
    public static Vector getAccessableViews(final Connection dbConn, String schema) throws SQLException {

        final Vector list = new Vector(1000, 500); // 1000,500 - initial capacity, and increment

        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;
        boolean isCurrentUserSchema = false;

        if (DM4JConnectionManager.getUser().equals(schema)) {

            sql = "select VIEW_NAME as " + TABLE_NAME + " from user_views" + " " + " WHERE " + EXCLUDE_VIEWS_STRING + " order by "
                    + TABLE_NAME + " ";

            isCurrentUserSchema = true;
        }

        else {

            sql = "select VIEW_NAME as " + TABLE_NAME + " from all_views" + " " + " WHERE " + OWNER + " = ? " + " and "
                    + EXCLUDE_VIEWS_STRING + " order by " + TABLE_NAME + " ";

        }

        ps = dbConn.prepareStatement(sql);
        if (!isCurrentUserSchema) {
            ps.setString(1, schema);
        }
        ps.setFetchSize(1000);
        rs = ps.executeQuery();
        while (rs.next()) {
            list.add(rs.getString(TABLE_NAME));
        }

        rs.close();
        ps.close();
        rs = null;
        ps = null;

        return list;
    }

    /**
     * Returns the primary tablespace objects names in a Vector.
     * 
     * @param conn -
     *            a database connection
     * @return the primary tablespace objects in a Vector.
     */
    public static Vector getPrimaryObjectNamespaceVector(final Connection conn) throws SQLException {
        // The Vector, HashMap and array variants all run the same USER_OBJECTS query over
        // m_TableSpaceObjectTypes; they differ only in the container returned.
        return DatabaseMetadata.getNamespaceVector(conn, m_TableSpaceObjectTypes);
    }

    /**
     * Returns the primary tablespace objects names in a HashMap.
     * 
     * @param conn -
     *            a database connection
     * @return the primary tablespace objects in a HashMap.
     */
    public static HashMap getPrimaryObjectNamespaceHashMap(final Connection conn) throws SQLException {
        return DatabaseMetadata.getNamespaceHashMap(conn, m_TableSpaceObjectTypes);
    }

    /**
     * Returns the current user's constraint names in a HashMap whose key and value are the same
     * name, so callers can test for a clash with containsKey. The ORDER BY has no effect on
     * HashMap iteration order.
     */
    public static HashMap getUserConstraintNamespaceHashMap(final Connection conn) throws SQLException {
        final HashMap map = new HashMap(1000);
        final StringBuffer sb = new StringBuffer(200);

        // Build the string
        sb.append("select CONSTRAINT_NAME from USER_CONSTRAINTS ");
        sb.append("order by CONSTRAINT_NAME");

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sb.toString());
            ps.setFetchSize(1000);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Key and value are the same string; a repeated name would just overwrite its own
                // entry.
                map.put(rs.getString(1), rs.getString(1));
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (final Exception e) {
            }

            try {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }
        }
        return map;
    }

    /**
     * Returns the primary tablespace objects in a String array.
     * 
     * @param conn -
     *            a database connection
     * @return the primary tablespace objects in a String array.
     */
    public static String[] getPrimaryObjectNamespace(final Connection conn) throws SQLException {
        return DatabaseMetadata.getNamespace(conn, m_TableSpaceObjectTypes);
    }

    /**
     * Turns {"TABLE", "VIEW"} into 'TABLE','VIEW' for an IN list by appending each quoted type
     * plus a comma, then deleting the last comma. The types become part of the SQL text rather
     * than bound values. An empty array makes deleteCharAt(-1) throw
     * StringIndexOutOfBoundsException.
     */
    private static String addObjectTypes(final String[] objTypes) {
        final StringBuffer sb = new StringBuffer();

        // Build the list of object types
        // for use in an in clause.
        for (int i = 0; i < objTypes.length; i++) {
            sb.append("'" + objTypes[i] + "',");
        }

        // Get rid of the last comma
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Gets a HashMap of Strings describing database objects. The HashMap items
     * are object names. The object names are the items in the specified
     * namespace. The namespace is the list of object types that must be unique
     * within the list.
     * 
     * @param conn
     *            a database connection
     * @param objTypes
     *            the list of object types in the namespace, e.g.,
     *            m_TableSpaceObjectTypes
     * @return the object names in the namespace
     */
    public static HashMap getNamespaceHashMap(final Connection conn, final String[] objTypes) throws SQLException {

        final HashMap map = new HashMap(1000);
        final StringBuffer sb = new StringBuffer(200);

        // Build the string
        sb.append("select OBJECT_NAME from USER_OBJECTS ");
        // Only USER_OBJECTS is read, so objects owned by other schemas never enter the namespace.
        // The closing parenthesis alone separates the IN list from the following keyword.
        sb.append("where OBJECT_TYPE in (" + addObjectTypes(objTypes) + ")");
        sb.append("order by OBJECT_NAME");

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sb.toString());
            ps.setFetchSize(1000);
            rs = ps.executeQuery();
            while (rs.next()) {
                // A name shared by several listed types, such as a table and its TABLE PARTITION
                // rows, collapses into one map entry.
                map.put(rs.getString(1), rs.getString(1));
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }

                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }
        }
        return map;
    }

    /**
     * Returns the object names in a namespace. A namespace is a list of object
     * types that must be unique.
     * 
     * @param conn
     *            a database connection
     * @param objTypes
     *            the object types in the namespace. Use
     *            m_TableSpaceObjectTypes[] if the objects must be unique in
     *            the tablespace.
     * @return the object names in the namespace.
     */
    public static Vector getNamespaceVector(final Connection conn, final String[] objTypes) throws SQLException {

        // Unlike the HashMap variant, the Vector keeps one entry per USER_OBJECTS row. A name used
        // by several listed types therefore appears several times, next to each other because of
        // the ORDER BY.
        final Vector result = new Vector(1000, 1000);
        final StringBuffer sb = new StringBuffer(200);

        // Build the string
        sb.append("select OBJECT_NAME from USER_OBJECTS ");
        sb.append("where OBJECT_TYPE in (" + addObjectTypes(objTypes) + ")");
        sb.append("order by OBJECT_NAME");

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sb.toString());
            ps.setFetchSize(1000);
            rs = ps.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }

                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }
        }

        return result;
    }

    /**
     * Gets an array of Strings describing database objects. The array items are
     * object names. The object names are the items in the specified namespace.
     * The namespace is the list of object types that must be unique within the
     * list.
     * 
     * @param conn
     *            a database connection
     * @param objTypes
     *            the list of object types in the namespace, e.g.,
     *            m_TableSpaceObjectTypes
     * @return the object names in the namespace
     */
    public static String[] getNamespace(final Connection conn, final String[] objTypes) throws SQLException {

        // Rows are first collected in a Vector because their count is unknown until the result set
        // is exhausted; they are then copied into an array of exactly that size.
        final Vector result = new Vector(1000, 1000);
        final StringBuffer sb = new StringBuffer(200);

        // Build the string
        sb.append("select OBJECT_NAME from USER_OBJECTS ");
        sb.append("where OBJECT_TYPE in (" + addObjectTypes(objTypes) + ")");
        sb.append("order by OBJECT_NAME");

        PreparedStatement ps = null;
        ResultSet rs = null;
        String[] names = null;

        try {
            ps = conn.prepareStatement(sb.toString());
            ps.setFetchSize(1000);
            rs = ps.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }

            // Set up the array
            names = new String[result.size()];
            for (int i = 0; i < result.size(); i++) {
                names[i] = (String) result.get(i);
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }

                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }
        }

        // If the query throws, the exception propagates before this return. A normal return always
        // yields an array, empty when nothing matches.
        return names;
    }

    /**
     * Returns true if the given object name is unique in the specified
     * namespace. A namespace is a list of database object types that must be
     * unique in the list.
     * 
     * @param conn
     *            a database connection
     * @param objTypes
     *            the list of unique object types, e.g., m_TableSpaceObjectTypes
     * @param name
     *            the object name to be tested
     * @return true if the object name if unique, or false if the name is not
     *         unique in the namespace.
     */
    public static boolean isUniqueInNamespace(final Connection conn, final String[] objTypes, String name) throws SQLException {

        String returnName = null;

        final StringBuffer sb = new StringBuffer(200);

        // Build the string
        sb.append("select OBJECT_NAME from USER_OBJECTS ");
        sb.append("where OBJECT_TYPE in (" + addObjectTypes(objTypes) + ")");
        // name is bound exactly, so it must be in dictionary case. For example, "emp" does not
        // match an existing table EMP and is reported as unique.
        sb.append("and OBJECT_NAME = ?");

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sb.toString());
            ps.setString(1, name);
            rs = ps.executeQuery();
            if (rs.next()) {
                returnName = rs.getString(1);
            }
        } catch (final Exception ex) {
            // Any exception is swallowed and leaves returnName null, so a lookup that fails
            // reports the name as unique (true).
            returnName = null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }

                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }
        }

        // The name is unique when no object with that name was found
        return returnName == null;
    }

    /**
     * Returns the same names, in the same order, as getAccessableTablesAndViews for owner, copied
     * into a String array.
     */
    public static String[] getTablesReturnStrings(final Connection conn, String owner, boolean suppressCDDTables) throws SQLException {
        final Vector tablesAndViews = getAccessableTablesAndViews(conn, owner);

        // Copy the results into an array
        String[] result = new String[tablesAndViews.size()];
        for (int i = 0; i < tablesAndViews.size(); i++) {
            result[i] = (String) tablesAndViews.get(i);
        }

        return result;
    }

    /**
     * Reads ALL_TAB_COMMENTS for owner and table. The loop keeps the last row's comment. A NULL
     * comment is turned into "" through wasNull, and when no row exists the initial "" is
     * returned, so the result is never null.
     */
    public static String getTableComment(final Connection conn, String owner, String table) throws Exception {
        final PreparedStatement ps = conn.prepareStatement(new StringBuffer("select ").append(COMMENTS).append("  from ALL_TAB_COMMENTS  where ")
                .append(OWNER).append(" =  ? ").append("AND ").append(TABLE_NAME).append(" = ?")
                .toString());

        ps.setString(1, owner);
        ps.setString(2, table);

        final ResultSet rs = ps.executeQuery();
        int i = 0;
        String comment = "";
        while (rs.next()) {
            comment = rs.getString(COMMENTS);
            if (rs.wasNull()) {
                comment = new String("");
            }
        }

        rs.close();
        ps.close();

        return comment;
    }

    /**
     * Counts rows with COUNT(*) over the name returned by
     * addDoubleQuotes(trimDoubleQuotes(table)), with no schema prefix, so the name resolves in the
     * session's current schema. Any failure prints the stack trace and returns -1. That keeps
     * "unknown" (-1) distinct from an empty table (0).
     */
    public static int getRowCount(Connection conn, String table) {

        String sql = "SELECT count (*) from " + DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(table));
        Statement stmt = null;
        ResultSet rs = null;
        int totalCount = -1;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                totalCount = rs.getInt(1);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            totalCount = -1;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (final Exception ex) {
            }

            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (final Exception ex) {
            }
        }

        return totalCount;
    }

    /**
     * table must be the rest of a query that starts with FROM, because only "SELECT count (*) " is
     * put in front. For example, "from SCOTT.EMP where SAL > 1000" counts the matching rows.
     * Unlike getRowCount, errors propagate; -1 is returned only when the query yields no row.
     */
    public static int getRowCountFromQuery(Connection conn, String table) throws Exception {

        String sql = "SELECT count (*) " + table;
        Statement stmt = null;
        ResultSet rs = null;
        int totalCount = -1;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            if (rs.next()) {
                totalCount = rs.getInt(1);
            }
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return totalCount;
    }

    /**
     * Looks in ALL_IND_COLUMNS for an index covering the column; binds are table, owner, column in
     * that order. If several indexes include the column, the loop keeps the last row read, and
     * with no ORDER BY which one that is can vary. Returns null when no index exists.
     */
    public static String getIndexName(final Connection conn, String owner, String table, String col) throws Exception {
        String index = null;
        final PreparedStatement ps = conn.prepareStatement(new StringBuffer("select ").append(INDEX_NAME).append("  ").append("from ")
                .append("all_ind_columns").append("  ").append("where ").append(TABLE_NAME).append(" = ?").append("  ").append("AND ")
                .append("TABLE_OWNER").append(" = ?").append("  ").append("AND ").append(COLUMN_NAME).append(" = ?").toString());
        ps.setString(1, table);
        ps.setString(2, owner);
        ps.setString(3, col);
        final ResultSet rs = ps.executeQuery();
        int i = 0;
        while (rs.next()) {
            index = rs.getString(INDEX_NAME);
        }

        rs.close();
        ps.close();

        return index;
    }

    /**
     * Same lookup as getIndexName, joined to ALL_INDEXES so that only indexes whose ITYP_NAME is
     * CONTEXT, i.e. Oracle Text indexes, qualify. Returns null when none is found.
     */
    public static String getContextIndexName(final Connection conn, String owner, String table, String col) throws Exception {
        String index = null;
        final PreparedStatement ps = conn
                .prepareStatement(new StringBuffer("select a.").append(INDEX_NAME).append("  ").append("from ").append("all_ind_columns a").append(", ")
                        .append("all_indexes b").append("  ").append("where a.").append(TABLE_NAME).append(" = ?").append("  ").append("AND a.")
                        .append("TABLE_OWNER").append(" = ?").append("  ").append("AND a.").append(COLUMN_NAME).append(" = ?").append("  ")
                        .append("AND a.").append(INDEX_NAME).append(" = b.").append(INDEX_NAME).append("  ").append("AND b.")
                        .append("ITYP_NAME").append(" = 'CONTEXT' ").toString());
        ps.setString(1, table);
        ps.setString(2, owner);
        ps.setString(3, col);
        final ResultSet rs = ps.executeQuery();
        int i = 0;
        while (rs.next()) {
            index = rs.getString(INDEX_NAME);
        }

        rs.close();
        ps.close();

        return index;
    }

    /**
     * Runs one anonymous PL/SQL block that creates an SVM_CLASSIFIER preference and a two-column
     * work table, then calls drvodm.feature_prep to fill featureTable. The objects made here must
     * later be removed with dropFeatureTable using the same three names.
     */
    public static void createFeatureTable(final Connection conn, String prefTable, String tempTable, String featureTable, String table, String docIdCol)
            throws Exception {

        PreparedStatement ps = null;
        String sql = " BEGIN "
                + "  ctx_ddl.create_preference('<preferenceTableName>','SVM_CLASSIFIER'); "
                + " execute immediate 'create table <tempTableName> (id number, cid number)'; "
                + " execute immediate 'select * from table(drvodm.feature_prep(''<indexName>'',''<caseID>'',''<tempTableName>'',''id'',''cid'',''<featureTableName>'',''<preferenceTableName>''))'; "
                + " END; ";

        // Names go into the PL/SQL text unquoted. Those inside ''...'' become literals of the
        // nested execute immediate, so they must not contain single quotes.
        sql = BrowserUtils.getReplacedString(sql, "<preferenceTableName>", prefTable);
        sql = BrowserUtils.getReplacedString(sql, "<tempTableName>", tempTable);
        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);
        sql = BrowserUtils.getReplacedString(sql, "<indexName>", table);
        sql = BrowserUtils.getReplacedString(sql, "<caseID>", docIdCol);

        ps = conn.prepareStatement(sql);

        // The block runs during executeQuery. Nothing is read from the result set, which is closed
        // right away, before the statement.
        ps.executeQuery().close();
        ps.close();
    }

    /**
     * Builds text-mining tables in three PL/SQL blocks run one after another. The first configures
     * a preference, creates the work table, fills the explain table through drvodm.feature_prep,
     * comments it and indexes sequence_id. The second creates the mapping table, pairing each
     * distinct attribute_id with text from drvodm.feature_explain, then comments and indexes it.
     * The third drops the preference, work table and feature table. Each block needs objects made
     * by the one before. If one block fails, the later ones do not run and the objects already
     * created remain.
     */
    public static void createODMrTextTables(final Connection conn, String explainName, String explainDescription, String explainIdxName,
            String explainIdxDescription, String table, String docIdCol, Integer maxTerms, Integer maxSupportFeatures, boolean themeExt,
            boolean tokenExt, boolean stemExt, Integer sortSize) throws Exception {

        String prefTable = null;
        String tempTable = null;
        String featureTable = null;
        String newExplainIdxName = null;
        String newExplainIdxName2 = null;

        // Unique names for the temporary preference, temp and feature tables
        prefTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(table), conn, "_PF");
        tempTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(table), conn, "_T");
        featureTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(table), conn, "_FE");

        // The two index names come from createUniqueIndexName applied to the explain and mapping
        // table names, with suffix _IX.
        newExplainIdxName = ValidationUtil.createUniqueIndexName(DM4JStringUtils.trimDoubleQuotes(explainName), conn, "_IX");

        newExplainIdxName2 = ValidationUtil.createUniqueIndexName(DM4JStringUtils.trimDoubleQuotes(explainIdxName), conn, "_IX");

        String sql = " BEGIN " + "    ctx_ddl.create_preference('<preferenceTableName>','SVM_CLASSIFIER'); ";

        // Optional limits are emitted only for positive values; null or zero leaves the preference
        // default. The Integer is turned into text with + "", so maxTerms 3000 becomes the bare
        // number 3000 in set_attribute.
        if ((maxTerms != null) && (maxTerms.intValue() > 0)) {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','MAX_DOCTERMS', <maximumTerms>); ";
        }

        if ((maxSupportFeatures != null) && (maxSupportFeatures.intValue() > 0)) {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','MAX_FEATURES', <maximumDistinctFeatures>); ";
        }

        // The theme, token and stem flags are always written, as the string 'TRUE' or 'FALSE'.
        if (themeExt == true) {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','THEME_ON', 'TRUE'); ";
        } else {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','THEME_ON', 'FALSE'); ";
        }

        if (tokenExt == true) {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','TOKEN_ON', 'TRUE'); ";
        } else {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','TOKEN_ON', 'FALSE'); ";
        }

        if (stemExt == true) {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','STEM_ON', 'TRUE'); ";
        } else {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','STEM_ON', 'FALSE'); ";
        }

        if ((sortSize != null) && (sortSize.intValue() > 0)) {
            sql += " ctx_ddl.set_attribute('<preferenceTableName>','MEMORY_SIZE', <memorySize>); ";
        }

        // explainName is inserted as given into create table and create index, but the comment
        // target uses its trimDoubleQuotes form inside double quotes, owned by the current user.
        // Both forms must therefore name the same table.
        sql += " execute immediate 'create table <tempTableName> (id number, cid number)'; "
                + " execute immediate 'create table <explainTableName> as select sequence_id, attribute_id, value from table(drvodm.feature_prep(''<indexName>'',''<caseID>'',''<tempTableName>'',''id'',''cid'',''<featureTableName>'',''<preferenceTableName>''))'; "
                + " execute immediate 'comment on table \"<user>\".\"<explainTableCommentTableName>\" is ''<explainTableComment>'' '; "
                + " execute immediate 'create index <explainTableIndexName> on <explainTableName>(sequence_id)'; " + " END; ";

        sql = BrowserUtils.getReplacedString(sql, "<preferenceTableName>", prefTable);
        // These replacements run unconditionally. When a limit was skipped above, its placeholder
        // is absent, so the "null" text from a null Integer never reaches the SQL.
        sql = BrowserUtils.getReplacedString(sql, "<maximumTerms>", maxTerms + "");
        sql = BrowserUtils.getReplacedString(sql, "<maximumDistinctFeatures>", maxSupportFeatures + "");
        sql = BrowserUtils.getReplacedString(sql, "<memorySize>", sortSize + "");

        sql = BrowserUtils.getReplacedString(sql, "<tempTableName>", tempTable);
        sql = BrowserUtils.getReplacedString(sql, "<user>", DM4JConnectionManager.getUser());
        sql = BrowserUtils.getReplacedString(sql, "<explainTableName>", explainName);
        sql = BrowserUtils.getReplacedString(sql, "<explainTableCommentTableName>", DM4JStringUtils.trimDoubleQuotes(explainName));
        // Single quotes in the description become backquotes instead of being doubled, which keeps
        // the comment literal closed. For example, "Bob's data" is stored as "Bob`s data".
        sql = BrowserUtils.getReplacedString(sql, "<explainTableComment>", getReplacedString(explainDescription, "\'", "`"));

        sql = BrowserUtils.getReplacedString(sql, "<explainTableIndexName>", newExplainIdxName);

        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);
        // The <indexName> slot receives the table argument, and <caseID> receives the document ID
        // column.
        sql = BrowserUtils.getReplacedString(sql, "<indexName>", table);
        sql = BrowserUtils.getReplacedString(sql, "<caseID>", docIdCol);

        PreparedStatement ps = null;
        ps = conn.prepareStatement(sql);

        ps.executeQuery().close();
        ps.close();

        // Build the mapping table from the explain table and the feature table
        sql = " BEGIN   execute immediate 'create table <mappingTableName> as select distinct a.attribute_id, b.text from <explainTableName> a, table(drvodm.feature_explain(''<featureTableName>'')) b where a.attribute_id = b.id'; "
                + " execute immediate 'comment on table \"<user>\".\"<mappingTableCommentTableName>\" is ''<mappingTableComment>'' '; "

        + " execute immediate 'create index <mappingTableIndexName> on <mappingTableName>(attribute_id)'; " + " END; ";

        sql = BrowserUtils.getReplacedString(sql, "<user>", DM4JConnectionManager.getUser());
        // The mapping table is named by explainIdxName. Its attribute_id index uses
        // newExplainIdxName2, derived from that same name.
        sql = BrowserUtils.getReplacedString(sql, "<mappingTableName>", explainIdxName);
        sql = BrowserUtils.getReplacedString(sql, "<mappingTableCommentTableName>", DM4JStringUtils.trimDoubleQuotes(explainIdxName));
        sql = BrowserUtils.getReplacedString(sql, "<mappingTableComment>", getReplacedString(explainIdxDescription, "\'", "`"));

        sql = BrowserUtils.getReplacedString(sql, "<mappingTableIndexName>", newExplainIdxName2);
        sql = BrowserUtils.getReplacedString(sql, "<explainTableName>", explainName);
        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);

        ps = conn.prepareStatement(sql);

        ps.executeQuery().close();
        ps.close();

        // Drop the temporary preference, temp and feature tables
        sql = " BEGIN  ctx_ddl.drop_preference('<preferenceTableName>');  execute immediate 'drop table <tempTableName>';  execute immediate 'drop table <featureTableName>';  END; ";

        // The cleanup block reuses the generated names held in these local variables, so it
        // removes exactly this run's preference, work table and feature table. It runs only after
        // both earlier blocks succeeded.
        sql = BrowserUtils.getReplacedString(sql, "<preferenceTableName>", prefTable);
        sql = BrowserUtils.getReplacedString(sql, "<tempTableName>", tempTable);
        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);

        ps = conn.prepareStatement(sql);

        ps.executeQuery().close();
        ps.close();

    }

    /**
     * Script form of createODMrTextTables. Returns PL/SQL statements without BEGIN/END in three
     * parts: front (preference and explain table), middle (mapping table) and back (cleanup).
     * Table names are double-quoted here, and the explain and mapping tables are named by the
     * trimDoubleQuotes form of the two prefixes. The connection is handed only to the
     * ValidationUtil name generators; this method itself prepares no statement.
     */
    public static String getODMrTextTablesSQL(final Connection conn, String explainNamePrefix, String explainDescription, String explainIdxNamePrefix,
            String explainIdxDescription, String table, String docIdCol, Integer maxTerms, Integer maxSupportFeatures, boolean themeExt, boolean tokenExt,
            boolean stemExt, Integer sortSize, String savedFeatureTable, boolean isSavedMode) throws Exception {
        String prefTable = null;
        String tempTable = null;
        String featureTable = null;

        String newExplainIdxName = null;
        String newExplainIdxName2 = null;

        prefTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(table), conn, "_PF");
        tempTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(table), conn, "_T");
        featureTable = ValidationUtil.createUniqueTableName(DM4JStringUtils.trimDoubleQuotes(table), conn, "_FE");
        newExplainIdxName = ValidationUtil.createUniqueIndexName(DM4JStringUtils.trimDoubleQuotes(explainNamePrefix), conn, "_IX");
        newExplainIdxName2 = ValidationUtil.createUniqueIndexName(DM4JStringUtils.trimDoubleQuotes(explainIdxNamePrefix), conn, "_IX");

        String sql = "";

        // A saved feature table replaces the generated name, so feature_prep and feature_explain
        // both read that existing table.
        if (savedFeatureTable != null) {
            featureTable = savedFeatureTable;
        }

        // Saved mode skips the preference and work table and calls the three-argument feature_prep
        // directly on the feature table. Rows are grouped by sequence_id and attribute_id, with
        // value averaged as sum/count. For example, values 2 and 4 for the same pair become one
        // row with 3. Normal mode applies the same grouping.
        if (isSavedMode == true) {

            sql += " execute immediate 'create table \"<explainTableName>\" as select sequence_id, attribute_id, sum(value)/count(attribute_id) as value from table(drvodm.feature_prep(''<indexName>'',''<caseID>'',''<featureTableName>'')) group by sequence_id, attribute_id '; \n"
                    + " execute immediate 'comment on table \"<user>\".\"<explainTableCommentTableName>\" is ''<explainTableComment>'' '; \n"

                    + " execute immediate 'create index \"<explainTableIndexName>\" on \"<explainTableName>\"(sequence_id)'; \n";

        } else {

            sql += " ctx_ddl.create_preference('\"<preferenceTableName>\"','SVM_CLASSIFIER'); \n";

            if ((maxTerms != null) && (maxTerms.intValue() > 0)) {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','MAX_DOCTERMS', <maximumTerms>); \n";
            }

            if ((maxSupportFeatures != null) && (maxSupportFeatures.intValue() > 0)) {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','MAX_FEATURES', <maximumDistinctFeatures>); \n";
            }

            if (themeExt == true) {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','THEME_ON', 'TRUE'); \n";
            } else {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','THEME_ON', 'FALSE'); \n";
            }

            if (tokenExt == true) {

                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','TOKEN_ON', 'TRUE'); \n";
            } else {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','TOKEN_ON', 'FALSE'); \n";
            }

            if (stemExt == true) {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','STEM_ON', 'TRUE'); \n";
            } else {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','STEM_ON', 'FALSE'); \n";
            }

            if ((sortSize != null) && (sortSize.intValue() > 0)) {
                sql += " ctx_ddl.set_attribute('\"<preferenceTableName>\"','MEMORY_SIZE', <memorySize>); \n";
            }

            sql += " execute immediate 'create table \"<tempTableName>\" (id number, cid number)'; \n"

                    + " execute immediate 'create table \"<explainTableName>\" as select sequence_id, attribute_id, sum(value)/count(attribute_id) as value from table(drvodm.feature_prep(''<indexName>'',''<caseID>'',''<tempTableName>'',''id'',''cid'',''<featureTableName>'',''<preferenceTableName>'')) group by sequence_id, attribute_id '; \n"
                    + " execute immediate 'comment on table \"<user>\".\"<explainTableCommentTableName>\" is ''<explainTableComment>'' '; \n"

                    + " execute immediate 'create index \"<explainTableIndexName>\" on \"<explainTableName>\"(sequence_id)'; \n";

        }

        // The replacements run over the whole front text in either mode. Placeholders missing in
        // saved mode are simply not found.
        sql = BrowserUtils.getReplacedString(sql, "<preferenceTableName>", prefTable);
        sql = BrowserUtils.getReplacedString(sql, "<maximumTerms>", maxTerms + "");
        sql = BrowserUtils.getReplacedString(sql, "<maximumDistinctFeatures>", maxSupportFeatures + "");
        sql = BrowserUtils.getReplacedString(sql, "<memorySize>", sortSize + "");

        sql = BrowserUtils.getReplacedString(sql, "<tempTableName>", tempTable);
        sql = BrowserUtils.getReplacedString(sql, "<user>", DM4JConnectionManager.getUser());
        // The explain table takes the trimDoubleQuotes form of explainNamePrefix itself, with no
        // suffix added.
        sql = BrowserUtils.getReplacedString(sql, "<explainTableName>", DM4JStringUtils.trimDoubleQuotes(explainNamePrefix));
        sql = BrowserUtils.getReplacedString(sql, "<explainTableCommentTableName>", DM4JStringUtils.trimDoubleQuotes(explainNamePrefix));
        sql = BrowserUtils.getReplacedString(sql, "<explainTableComment>", getReplacedString(explainDescription, "\'", "`"));

        sql = BrowserUtils.getReplacedString(sql, "<explainTableIndexName>", newExplainIdxName);

        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);
        sql = BrowserUtils.getReplacedString(sql, "<indexName>", table);
        sql = BrowserUtils.getReplacedString(sql, "<caseID>", docIdCol);

        // frontSQL keeps the finished first part, because sql is reused below for the mapping
        // part.
        String frontSQL = sql;

        // Build the mapping table from the explain table and the feature table
        sql = " execute immediate 'create table \"<mappingTableName>\" as select distinct a.attribute_id, b.text from \"<explainTableName>\" a, table(drvodm.feature_explain(''<featureTableName>'')) b where a.attribute_id = b.id'; \n"

                + " execute immediate 'comment on table \"<user>\".\"<mappingTableCommentTableName>\" is ''<mappingTableComment>'' '; \n"

                + " execute immediate 'create index \"<mappingTableIndexName>\" on \"<mappingTableName>\"(attribute_id)'; \n";

        sql = BrowserUtils.getReplacedString(sql, "<user>", DM4JConnectionManager.getUser());
        sql = BrowserUtils.getReplacedString(sql, "<mappingTableName>", DM4JStringUtils.trimDoubleQuotes(explainIdxNamePrefix));
        sql = BrowserUtils.getReplacedString(sql, "<mappingTableCommentTableName>", DM4JStringUtils.trimDoubleQuotes(explainIdxNamePrefix));
        sql = BrowserUtils.getReplacedString(sql, "<mappingTableComment>", getReplacedString(explainIdxDescription, "\'", "`"));

        sql = BrowserUtils.getReplacedString(sql, "<mappingTableIndexName>", newExplainIdxName2);
        sql = BrowserUtils.getReplacedString(sql, "<explainTableName>", DM4JStringUtils.trimDoubleQuotes(explainNamePrefix));
        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);

        // Drop the temporary objects unless in saved mode
        String backSQL = "";

        // Cleanup is emitted only outside saved mode. The feature table is dropped only when it
        // was generated here, so a caller-supplied savedFeatureTable survives.
        if (isSavedMode == false) {

            backSQL = " ctx_ddl.drop_preference('<preferenceTableName>'); \n" + " execute immediate 'drop table \"<tempTableName>\"'; \n";

            // A saved feature table is kept
            if (savedFeatureTable == null) {
                backSQL += " execute immediate 'drop table \"<featureTableName>\"'; \n";
            }
        }

        backSQL = BrowserUtils.getReplacedString(backSQL, "<preferenceTableName>", prefTable);
        backSQL = BrowserUtils.getReplacedString(backSQL, "<tempTableName>", tempTable);
        backSQL = BrowserUtils.getReplacedString(backSQL, "<featureTableName>", featureTable);

        // Parts are joined with " \n " and carry no BEGIN/END, so the text must be embedded in a
        // PL/SQL block to run. In normal mode without a saved table, the order is: preference and
        // attributes, work and explain tables, comment, index; then mapping table, comment, index;
        // then drops of the preference, work table and feature table.
        return frontSQL + " \n " + sql + " \n " + backSQL;
    }

    /**
     * Removes the preference, work table and feature table created by createFeatureTable in one
     * block; the names must match those used there. The block stops at the first error, so if the
     * preference drop fails, neither table is dropped.
     */
    public static void dropFeatureTable(final Connection conn, String prefTable, String tempTable, String featureTable) throws Exception {

        PreparedStatement ps = null;
        String sql = " BEGIN   ctx_ddl.drop_preference('<preferenceTableName>');  execute immediate 'drop table <tempTableName>';   execute immediate 'drop table <featureTableName>';  END;";

        sql = BrowserUtils.getReplacedString(sql, "<preferenceTableName>", prefTable);
        sql = BrowserUtils.getReplacedString(sql, "<tempTableName>", tempTable);
        sql = BrowserUtils.getReplacedString(sql, "<featureTableName>", featureTable);

        ps = conn.prepareStatement(sql);

        ps.executeQuery().close();
        ps.close();
    }

    /**
     * Returns the columns of schema.table from ALL_TAB_COLUMNS, binding table first and schema
     * second, both in dictionary case. There is no ORDER BY; getSortedColumnNames gives
     * alphabetical order.
     */
    public static Vector getColumnNames(final Connection conn, String schema, String table) throws Exception {
        final Vector result = new Vector(500, 100);
        final PreparedStatement ps = conn.prepareStatement(
                new StringBuffer("select ").append(COLUMN_NAME).append("  ").append("from ").append("all_tab_columns").append("  ").append("where ")
                        .append(TABLE_NAME).append(" = ?").append("  ").append("AND ").append(OWNER).append(" = ?").toString());
        ps.setString(1, table);
        ps.setString(2, schema);
        ps.setFetchSize(500);
        final ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            result.add(rs.getString(COLUMN_NAME));
        }

        rs.close();
        ps.close();
        return result;
    }

    /**
     * Returns true when at least one ALL_TAB_COLUMNS row matches. The loop only drains the result
     * set, so the row count does not matter. The comparison is exact, so "age" does not find AGE.
     */
    public static boolean hasColumnName(final Connection conn, String schema, String table, String col) throws Exception {
        final PreparedStatement ps = conn.prepareStatement(
                new StringBuffer("select ").append(COLUMN_NAME).append("  ").append("from ").append("all_tab_columns").append("  ").append("where ")
                        .append(TABLE_NAME).append(" = ?").append("  ").append("AND ").append(OWNER).append(" = ?").append("  ").append("AND ")
                        .append(COLUMN_NAME).append(" = ?").toString());
        ps.setString(1, table);
        ps.setString(2, schema);
        ps.setString(3, col);
        ps.setFetchSize(500);
        final ResultSet rs = ps.executeQuery();
        boolean pass = false;

        while (rs.next()) {
            pass = true;
        }

        rs.close();
        ps.close();
        return pass;
    }

    /**
     * Adds an exact DATA_TYPE filter, so type must use the dictionary spelling such as "NUMBER" or
     * "VARCHAR2". getSequenceColumn calls this with "NUMBER".
     */
    public static Vector getColumnNames(final Connection conn, String schema, String table, String type) throws Exception {
        final Vector result = new Vector(500, 100);
        final PreparedStatement ps = conn.prepareStatement(
                new StringBuffer("select ").append(COLUMN_NAME).append("  ").append("from ").append("all_tab_columns").append("  ").append("where ")
                        .append(TABLE_NAME).append(" = ?").append("  ").append("AND ").append(OWNER).append(" = ?").append("  ").append("AND ")
                        .append("DATA_TYPE").append(" = ?").toString());
        ps.setString(1, table);
        ps.setString(2, schema);
        ps.setString(3, type);
        ps.setFetchSize(500);
        final ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            result.add(rs.getString(COLUMN_NAME));
        }

        rs.close();
        ps.close();
        return result;
    }

    /**
     * Builds an IN list from the types: {"NUMBER", "FLOAT"} gives IN ('NUMBER','FLOAT'). The types
     * become part of the SQL text, while table and schema stay bound parameters.
     */
    public static Vector getColumnNamesBasedOnDataTypes(Connection conn, String schema, String table, Vector types) throws Exception {
        Vector result = new Vector(500, 100);

        StringBuffer sql = new StringBuffer("select " + COLUMN_NAME + "  " + "from all_tab_columns" + "  " + "where " + TABLE_NAME + " = ?" + "  "
                + "AND " + OWNER + " = ?" + "  " + "AND DATA_TYPE IN (");

        StringBuffer dataTypes = new StringBuffer();

        for (int i = 0; i < types.size(); i++) {
            dataTypes.append("\'" + (String) types.get(i) + "\'" + ",");
        }
        if (types.size() > 0) {
            // The trailing comma is removed before the closing parenthesis is appended.
            dataTypes.deleteCharAt(dataTypes.length() - 1);
            dataTypes.append(")");
        }

        sql.append(dataTypes);

        PreparedStatement ps = conn.prepareStatement(sql.toString());
        ps.setString(1, table);
        ps.setString(2, schema);
        ps.setFetchSize(500);

        ResultSet resultSet = ps.executeQuery();
        while (resultSet.next()) {
            result.add(resultSet.getString(COLUMN_NAME));
        }

        resultSet.close();
        ps.close();
        resultSet = null;
        ps = null;

        return result;
    }

    /**
     * Finds NUMBER columns whose count of distinct non-null values equals the table's row count,
     * so every row holds its own value. An empty table, or one with no NUMBER column, returns an
     * empty Vector. Example: with 5 rows, ID holding 1 to 5 and GRADE holding 3 distinct values,
     * the result is [ID]. A column with a NULL counts below 5 and is left out.
     */
    public static Vector getSequenceColumn(Connection conn, String schema, String table) throws Exception {

        int numberOfRows;
        PreparedStatement ps;
        Vector result = new Vector();

        String sql = "select count(*) from <owner>.<table> ";
        // Schema and table are wrapped in double quotes only when isDoubleQuotedString reports
        // false for them.
        sql = BrowserUtils.getReplacedString(sql, "<owner>", DM4JStringUtils.isDoubleQuotedString(schema) ? schema : "\"" + schema + "\"");
        sql = BrowserUtils.getReplacedString(sql, "<table>", DM4JStringUtils.isDoubleQuotedString(table) ? table : "\"" + table + "\"");

        ps = conn.prepareStatement(sql);

        String nodeData = null;

        ResultSet rs = ps.executeQuery();

        numberOfRows = 0;
        // COUNT(*) yields one row, and its string form is parsed with Integer.parseInt. A count
        // beyond Integer.MAX_VALUE would throw NumberFormatException.
        while (rs.next()) {
            nodeData = rs.getString(1);
            numberOfRows = Integer.parseInt(nodeData);
        }

        rs.close();
        ps.close();

        // Don't process empty tables
        if (numberOfRows > 0) {
            Vector columns = new Vector(500, 100);
            Vector usedColumns = new Vector(500, 100);

            // Trimmed names are passed because getColumnNames binds them against the values stored
            // in ALL_TAB_COLUMNS, while the counting SQL uses quoted names.
            columns = getColumnNames(conn, DM4JStringUtils.trimDoubleQuotes(schema), DM4JStringUtils.trimDoubleQuotes(table), "NUMBER");

            if (columns.isEmpty()) {
                return result;
            }

            // Get the distinct values of the columns
            sql = "select <distinct> from <owner>.<table> ";

            String distinct = "";

            // Iterate through the columns and build the distinct select list
            for (int i = 0; i < columns.size(); i++) {
                // The first column gets no leading comma. Columns ID and GRADE give
                // count(distinct("ID")), count(distinct("GRADE")).
                if (i == 0) {
                    distinct += " count(distinct(\"" + columns.get(i) + "\"))";
                } else {
                    distinct += ", count(distinct(\"" + columns.get(i) + "\"))";
                }
            }

            sql = BrowserUtils.getReplacedString(sql, "<distinct>", distinct);
            sql = BrowserUtils.getReplacedString(sql, "<table>", DM4JStringUtils.isDoubleQuotedString(table) ? table : "\"" + table + "\"");
            sql = BrowserUtils.getReplacedString(sql, "<owner>", DM4JStringUtils.isDoubleQuotedString(schema) ? schema : "\"" + schema + "\"");
            sql = BrowserUtils.getReplacedString(sql, "<tableName>", DM4JStringUtils.isDoubleQuotedString(table) ? table : "\"" + table + "\"");

            ps = conn.prepareStatement(sql);
            ps.setFetchSize(500);
            rs = ps.executeQuery();

            // The aggregate query returns a single row
            while (rs.next()) {
                String columnDistinctCount = null;
                for (int j = 0; j < columns.size(); j++) {
                    // The result columns follow the order of columns, so index j+1 pairs each
                    // count with its column name.
                    columnDistinctCount = rs.getString(j + 1);
                    usedColumns.add(columnDistinctCount);

                    // A column whose distinct count equals the row count is a sequence column
                    if (Integer.parseInt(columnDistinctCount) == numberOfRows) {
                        result.add(columns.get(j));
                    }
                }
            }

            rs.close();
            ps.close();
            columns = null;
            usedColumns = null;
        }

        ps = null;
        rs = null;

        return result;
    }

    /**
     * Same as getColumnNames, but sorted by COLUMN_NAME in the database's collation.
     */
    public static Vector getSortedColumnNames(final Connection conn, String schema, String table) throws Exception {
        final Vector result = new Vector(500, 100);
        final PreparedStatement ps = conn.prepareStatement(
                new StringBuffer("select ").append(COLUMN_NAME).append("  ").append("from ").append("all_tab_columns").append("  ").append("where ")
                        .append(TABLE_NAME).append(" = ?").append("  ").append("AND ").append(OWNER).append(" = ? ").append(" ORDER BY ")
                        .append(COLUMN_NAME).append(" ").toString());
        ps.setString(1, table);
        ps.setString(2, schema);
        ps.setFetchSize(500);
        final ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            result.add(rs.getString(COLUMN_NAME));
        }

        rs.close();
        ps.close();
        return result;
    }

    /**
     * Returns a JDBCModel that has already run a query for the column names of every table called
     * table, across all owners visible in ALL_TAB_COLUMNS. Same-named tables in different schemas
     * all contribute columns. The name is inlined as a literal with its single quotes doubled.
     */
    public static JDBCModel getColumnData(final Connection conn, String table) throws Exception {

        JDBCModel model = new JDBCModel();
        model.setConnection(conn);

        model.executeQuery(
                new StringBuffer("select ").append(COLUMN_NAME).append("  ").append("from ").append("all_tab_columns").append("  ").append("where ")
                        .append(TABLE_NAME).append(" = ").append("\'" + (table == null ? table : getReplacedString(table, "\'", "\'\'")) + "\'")
                        .toString());
        return model;
    }

    /*
     * Checks if a datasource object already exists
     */
    public static boolean datasourceExists(final Connection conn, String owner, String name) throws Exception {
        String table, view = null;
        boolean result = false;

        // Owner and name are spliced in as quoted literals rather than bound parameters; the code
        // below doubles single quotes so an embedded quote stays inside the literal.
        table = "select table_name from all_tables where owner = {owner} and table_name = {table}";
        view = "select view_name from all_views where owner = {owner} and view_name = {table}";

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            // Be sure user input has no quotes

            owner = DM4JStringUtils.isDoubleQuotedString(owner) ? DM4JStringUtils.trimDoubleQuotes(owner) : owner.toUpperCase();
            // Unquoted input is upper-cased to match how unquoted identifiers are stored, while
            // quoted input goes through trimDoubleQuotes and keeps its case. The value is then
            // wrapped as a literal, so O'K becomes 'O''K'.
            owner = "\'" + getReplacedString(owner, "\'", "\'\'") + "\'";

            // Be sure user input has no quotes
            name = DM4JStringUtils.isDoubleQuotedString(name) ? DM4JStringUtils.trimDoubleQuotes(name) : name.toUpperCase();
            name = "\'" + getReplacedString(name, "\'", "\'\'") + "\'";

            ps = conn.prepareStatement(getReplacedString(getReplacedString(table, "{owner}", owner), "{table}", name));
            rs = ps.executeQuery();

            // A match in ALL_TABLES returns true at once, and the finally still closes the
            // statement.
            if (rs.next()) {
                if (rs.getString(1) != null) {
                    return true;
                }
            }
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (final Exception e) {
            }
        }

        // With no table found, the same owner and name literals are checked against ALL_VIEWS.
        try {
            ps = conn.prepareStatement(getReplacedString(getReplacedString(view, "{owner}", owner), "{table}", name));
            rs = ps.executeQuery();

            if (rs.next()) {
                if (rs.getString(1) != null) {
                    return true;
                }
            }
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (final Exception e) {
            }
        }

        // result is never assigned after its declaration, so reaching this line means neither a
        // table nor a view matched, and false is returned.
        return result;
    }

    /*
     * Checks if a datasource object is a table
     */
    public static boolean isTable(final Connection conn, String owner, String name) throws Exception {
        // Same ALL_TABLES check as the first half of datasourceExists, except that unquoted input
        // is not upper-cased. "emp" therefore does not match a table stored as EMP.
        String table = null;
        boolean result = false;

        table = "select table_name from all_tables where owner = {owner} and table_name = {table}";

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            // Be sure user input has no quotes
            owner = DM4JStringUtils.isDoubleQuotedString(owner) ? DM4JStringUtils.trimDoubleQuotes(owner) : owner;
            owner = "\'" + getReplacedString(owner, "\'", "\'\'") + "\'";

            // Be sure user input has no quotes
            name = DM4JStringUtils.isDoubleQuotedString(name) ? DM4JStringUtils.trimDoubleQuotes(name) : name;
            name = "\'" + getReplacedString(name, "\'", "\'\'") + "\'";

            ps = conn.prepareStatement(getReplacedString(getReplacedString(table, "{owner}", owner), "{table}", name));
            rs = ps.executeQuery();

            if (rs.next()) {
                if (rs.getString(1) != null) {
                    result = true;
                }
            }
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (final Exception e) {
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (final Exception e) {
            }

        }

        return result;
    }

    /**
     * Creates a database table using the SQL statement and associates a primary
     * key with the new table.
     * 
     * @param dbConn
     *            the database connection
     * @param sql
     *            the table creation SQL statement
     * @param sch
     *            the schema name for the new table
     * @param tbl
     *            the table name for the new table
     * @param pkName
     *            the name of the primary key column
     * @throws SQLException
     */
    public static void createTableWithIndex(final Connection dbConn, String sql, String sch, String tbl, String pkName) throws SQLException {
        PreparedStatement ps = null;

        String str = "create table \"{0}\".\"{1}\" as ";

        Object[] names = { DM4JStringUtils.trimDoubleQuotes(sch), DM4JStringUtils.trimDoubleQuotes(tbl) };

        str = java.text.MessageFormat.format(str, names);
        // sql must be a query; it becomes the AS clause. For example, "select * from T" runs
        // create table "S"."N" as select * from T.
        sql = str + sql;

        try {
            ps = dbConn.prepareStatement(sql);
            ps.execute();

            // The primary key is added by a separate ALTER TABLE once the table exists, and the
            // first statement is closed before ps is reused. The constraint name from
            // createUniquePKConstraintName is inserted unquoted; the key column is quoted.
            if (pkName != null) {
                ps.close();

                String constraintName = ValidationUtil.createUniquePKConstraintName(pkName, dbConn);

                ps = dbConn.prepareStatement(java.text.MessageFormat.format(
                        "alter table \"{0}\".\"{1}\" add constraint " + constraintName + " primary key (\"{2}\")", new Object[] {
                                DM4JStringUtils.trimDoubleQuotes(sch), DM4JStringUtils.trimDoubleQuotes(tbl),
                                DM4JStringUtils.trimDoubleQuotes(pkName) }));
                ps.execute();
            }
        } finally {
            // If the CREATE fails, the ALTER is skipped and the exception propagates; errors while
            // closing are ignored.
            try {
                ps.close();
                ps = null;
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Creates a database table using the SQL statement.
     * 
     * @param dbConn
     *            the database connection
     * @param sql
     *            the table creation SQL statement
     * @param sch
     *            the schema name for the new table
     * @param tbl
     *            the table name for the new table
     * @throws SQLException
     */
    public static void createTableAs(final Connection dbConn, String sql, String sch, String tbl) throws SQLException {
        // Passing null as pkName skips the ALTER TABLE step, leaving a plain CTAS.
        DatabaseMetadata.createTableWithIndex(dbConn, sql, sch, tbl, null);
    }

    /**
     * Returns the ATTRIBUTE_ID to TEXT mappings stored in the specified table.
     * 
     * @param conn
     *            a database connection
     * @param tableName
     *            the name of the table that contains the mappings
     * @return the Hashtable containing the mappings
     * @throws SQLException
     */
    public static Hashtable getODMrTextLookupTable(final Connection conn, String tableName) throws SQLException {
        // Loads every ATTRIBUTE_ID and TEXT pair from tableName, upper-cased and unqualified, into
        // a Hashtable keyed by the ID string. Because of the upper-casing, the table must have an
        // upper-case name in the session's current schema.
        final Hashtable table = new Hashtable();
        PreparedStatement ps = null;

        ps = conn.prepareStatement("select ATTRIBUTE_ID, TEXT from " + tableName.toUpperCase());
        ps.setFetchSize(1000);

        final ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            // Hashtable rejects nulls, so a row with a NULL ATTRIBUTE_ID or TEXT throws
            // NullPointerException. A repeated ID overwrites the earlier text.
            table.put(rs.getString("ATTRIBUTE_ID"), rs.getString("TEXT"));
        }

        rs.close();
        ps.close();

        return table;
    }

    /**
     * Returns the ATTRIBUTE_ID to TEXT mappings of the text mapping table
     * associated with the specified name, or null if there is none or an
     * error occurs.
     * 
     * @param tableName
     *            the name used to look up the transparency tables
     * @return the Hashtable containing the mappings
     */
    public static Hashtable getODMrTextLookupTable(final String tableName) {
        Hashtable table = null;
        String lookupTable = null;
        Connection conn = null;

        try {
            DMEMetadata metadata = DMEMetadata.getInstance();
            conn = DM4JConnectionManager.getDbConnection();
            // The entry under key "XTMAP" of the returned Hashtable is taken as the name of the
            // table to load; without it the result stays null.
            Hashtable hash = metadata.getTransparencyTables(conn, null, tableName);

            if (hash != null) {
                lookupTable = (String) hash.get("XTMAP");
            }

            if (lookupTable != null) {
                table = DatabaseMetadata.getODMrTextLookupTable(conn, lookupTable);
            }
        } catch (final Exception e) {
        } finally {
            // This method fetched the connection itself, so it closes it whenever one was
            // obtained. Any earlier error is swallowed and the method returns null.
            try {
                conn.close();
                conn = null;
            } catch (final Exception e) {
            }
        }

        return table;
    }
}
