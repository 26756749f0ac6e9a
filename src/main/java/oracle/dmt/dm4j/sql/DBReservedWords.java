/*
 * Holds a fixed set of the database's reserved SQL words and answers, through one static test,
 * whether a name is one of them. The set is built once when the class loads and is only read
 * afterwards; the class has no instances.
 */
package oracle.dmt.dm4j.sql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The reserved words of the database's SQL, which cannot name an object unless quoted.
 */
public class DBReservedWords {
    /**
     * Entries are all upper case, so a lookup must upper-case the name first. The HashSet gives
     * constant-time membership tests.
     */
    private static final Set<String> RESERVED_WORDS = new HashSet<String>(Arrays.asList(new String[] {
        "ACCESS", "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AUDIT", "BETWEEN", "BY",
        "CHAR", "CHECK", "CLUSTER", "COLUMN", "COMMENT", "COMPRESS", "CONNECT", "CREATE",
        "CURRENT", "DATE", "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE",
        "EXCLUSIVE", "EXISTS", "FILE", "FLOAT", "FOR", "FROM", "GRANT", "GROUP", "HAVING",
        "IDENTIFIED", "IMMEDIATE", "IN", "INCREMENT", "INDEX", "INITIAL", "INSERT", "INTEGER",
        "INTERSECT", "INTO", "IS", "LEVEL", "LIKE", "LOCK", "LONG", "MAXEXTENTS", "MINUS",
        "MLSLABEL", "MODE", "MODIFY", "NOAUDIT", "NOCOMPRESS", "NOT", "NOWAIT", "NULL", "NUMBER",
        "OF", "OFFLINE", "ON", "ONLINE", "OPTION", "OR", "ORDER", "PCTFREE", "PRIOR",
        "PRIVILEGES", "PUBLIC", "RAW", "RENAME", "RESOURCE", "REVOKE", "ROW", "ROWID", "ROWNUM",
        "ROWS", "SELECT", "SESSION", "SET", "SHARE", "SIZE", "SMALLINT", "START", "SUCCESSFUL",
        "SYNONYM", "SYSDATE", "TABLE", "THEN", "TO", "TRIGGER", "UID", "UNION", "UNIQUE",
        "UPDATE", "USER", "VALIDATE", "VALUES", "VARCHAR", "VARCHAR2", "VIEW", "WHENEVER",
        "WHERE", "WITH"
    }));

    /**
     * Private so that the class is used only through its static method.
     */
    private DBReservedWords() {
    }

    /** True when the unquoted name, in any case, is a reserved word. */
    public static boolean isReservedWord(String name) {
        // Trims surrounding spaces and upper-cases with the root locale, so " select " matches
        // SELECT whatever the default locale is; a Turkish default locale would otherwise
        // upper-case i to a dotted capital and miss words such as UNION. A null name gives false
        // instead of throwing.
        return name != null && RESERVED_WORDS.contains(name.trim().toUpperCase(Locale.ROOT));
    }
}
