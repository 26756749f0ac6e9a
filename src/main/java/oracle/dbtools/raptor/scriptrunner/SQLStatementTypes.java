package oracle.dbtools.raptor.scriptrunner;

/**
 * How ScriptParser classifies a command. Each row is {match, class, id, runnable, results type}:
 * stmts rows match the start of the trimmed first line (row 0 also matches an empty line),
 * tokenStmts rows the first word in lower case. Classes: 1 unsupported, 2 SQL ended by ';' or '/',
 * 3 PL/SQL ended by a '/' line, 4 one-line SQL*Plus command ('-' continues it), 5 one-line
 * comment, 7 block comment, 9 SET (SQL when its stripped text starts with one of setCmds), 10
 * CREATE (PL/SQL when its stripped text starts with one of sqlCreate). Results type 1 is a query,
 * 2 a statement without rows.
 */
public class SQLStatementTypes {
    public static final String[][] stmts = {
        { "--", "5", "1", "N" },
        { "/*", "7", "2", "N" },
        { "@@", "4", "3", "Y" },
        { "@", "4", "4", "Y" },
        { "#", "1", "5", "N" },
    };

    public static final String[][] tokenStmts = {
        { "select", "2", "10", "Y", "1" },
        { "with", "2", "11", "Y", "1" },
        { "insert", "2", "12", "Y", "2" },
        { "update", "2", "13", "Y", "2" },
        { "delete", "2", "14", "Y", "2" },
        { "merge", "2", "15", "Y", "2" },
        { "commit", "2", "16", "Y", "2" },
        { "rollback", "2", "17", "Y", "2" },
        { "savepoint", "2", "18", "Y", "2" },
        { "grant", "2", "19", "Y", "2" },
        { "revoke", "2", "20", "Y", "2" },
        { "truncate", "2", "21", "Y", "2" },
        { "drop", "2", "23", "Y", "2" },
        { "alter", "2", "24", "Y", "2" },
        { "comment", "2", "25", "Y", "2" },
        { "lock", "2", "28", "Y", "2" },
        { "analyze", "2", "29", "Y", "2" },
        { "explain", "2", "30", "Y", "2" },
        { "call", "2", "31", "Y", "2" },
        { "create", "10", "26", "Y", "2" },
        { "declare", "3", "40", "Y", "2" },
        { "begin", "3", "41", "Y", "2" },
        { "set", "9", "73", "N" },
        { "desc", "4", "32", "Y" },
        { "describe", "4", "32", "Y" },
        { "rem", "5", "22", "N" },
        { "remark", "5", "22", "N" },
        { "prompt", "4", "50", "Y" },
        { "define", "4", "51", "Y" },
        { "undefine", "4", "52", "Y" },
        { "variable", "4", "53", "Y" },
        { "var", "4", "53", "Y" },
        { "print", "4", "54", "Y" },
        { "exec", "4", "55", "Y" },
        { "execute", "4", "55", "Y" },
        { "whenever", "4", "56", "Y" },
        { "exit", "4", "57", "Y" },
        { "quit", "4", "57", "Y" },
        { "connect", "4", "58", "Y" },
        { "conn", "4", "58", "Y" },
        { "show", "4", "59", "Y" },
        { "spool", "4", "60", "Y" },
        { "xquery", "4", "61", "Y" },
        { "host", "4", "62", "Y" },
        { "pause", "4", "63", "Y" },
        { "clear", "4", "64", "Y" },
        { "timing", "4", "65", "Y" },
        { "autotrace", "4", "66", "Y" },
    };

    /** stripped lower-case starts of a CREATE that makes a PL/SQL unit */
    public static final String[] sqlCreate = {
        "createprocedure", "createorreplaceprocedure",
        "createfunction", "createorreplacefunction",
        "createpackage", "createorreplacepackage",
        "createtrigger", "createorreplacetrigger",
        "createtype", "createorreplacetype",
        "createlibrary", "createorreplacelibrary",
        "createjava", "createorreplacejava",
        "createandcompilejava", "createorreplaceandcompilejava",
        "createorreplaceandresolvejava", "createeditionable", "createorreplaceeditionable",
        "createnoneditionable", "createorreplacenoneditionable",
    };

    /** stripped lower-case starts of a SET that is SQL, not SQL*Plus */
    public static final String[] setCmds = {
        "settransaction", "setrole", "setconstraint",
    };
}
