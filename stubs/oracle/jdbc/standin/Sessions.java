/*
 * Stand-in for the maker's JDBC driver: its connection, statement and result set objects, as
 * proxies over H2's. This is the one place where SQL that H2 cannot run is handled (see
 * translate): ALTER SESSION, binds by name (":name"), "(+)" outer joins (OuterJoins) and a
 * block "BEGIN call; END;". Values
 * read through getOracleObject come back as the oracle.sql value types.
 */
package oracle.jdbc.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

public final class Sessions {

    private Sessions() {
    }

    /** Wraps an H2 connection as the driver's connection. */
    public static OracleConnection wrap(Connection h2) {
        return (OracleConnection) Proxy.newProxyInstance(
            Sessions.class.getClassLoader(),
            new Class<?>[] { oracle.jdbc.internal.OracleConnection.class },
            new ConnectionHandler(h2));
    }

    /** The H2 object behind one of the driver's objects, or the object itself. */
    static Object unwrapValue(Object o) {
        if (o != null && Proxy.isProxyClass(o.getClass())) {
            InvocationHandler h = Proxy.getInvocationHandler(o);
            if (h instanceof Handler) {
                return ((Handler) h).target;
            }
        }
        if (o instanceof oracle.sql.Datum) {
            try {
                return ((oracle.sql.Datum) o).toJdbc();
            } catch (SQLException e) {
                return o;
            }
        }
        if (o instanceof oracle.xdb.XMLType) {
            return ((oracle.xdb.XMLType) o).getStringVal();
        }
        return o;
    }

    // ----------------------------------------------------------------------------------------
    // The statement layer: Oracle SQL that H2 cannot run.

    private static final Pattern ALTER_SESSION =
        Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+SET\\s+(\\w+)\\s*=\\s*(.*?)\\s*;?\\s*");
    private static final Pattern ALTER_SESSION_OTHER =
        Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+.*");
    private static final Pattern SINGLE_CALL_BLOCK =
        Pattern.compile("(?is)\\s*BEGIN\\s+([\\w.$#\"]+\\s*(?:\\(.*\\))?)\\s*;\\s*END\\s*;?\\s*");

    /** Result of translating a statement: the SQL for H2, or a session command done locally. */
    static final class Translated {
        String sql;
        /** The binds by name, in order of their "?" in sql. */
        List<String> bindNames = new ArrayList<String>();
        /** Not null for ALTER SESSION: the parameter and its value. */
        String sessionParameter;
        String sessionValue;
    }

    static Translated translate(String sql) {
        Translated t = new Translated();
        Matcher m = ALTER_SESSION.matcher(sql);
        if (m.matches()) {
            t.sessionParameter = m.group(1).toUpperCase(Locale.ENGLISH);
            String v = m.group(2).trim();
            if (v.length() >= 2 && (v.startsWith("'") && v.endsWith("'")
                                    || v.startsWith("\"") && v.endsWith("\""))) {
                v = v.substring(1, v.length() - 1);
            }
            t.sessionValue = v;
            return t;
        }
        if (ALTER_SESSION_OTHER.matcher(sql).matches()) {
            t.sessionParameter = "";
            t.sessionValue = "";
            return t;
        }
        m = SINGLE_CALL_BLOCK.matcher(sql);
        if (m.matches()) {
            sql = "CALL " + m.group(1);
        }
        sql = ORA_HASH.matcher(unwrapAliasedSubqueries(OuterJoins.rewrite(sql))).replaceAll("SYS.STANDIN\\$ORA_HASH(");
        t.sql = replaceNamedBinds(sql, t.bindNames);
        return t;
    }

    /** H2's own ORA_HASH takes no numbers: the calls go to Dictionary.oraHash. */
    static final Pattern ORA_HASH = Pattern.compile("\\bORA_HASH\\s*\\(", Pattern.CASE_INSENSITIVE);

    /** "((SELECT ...) alias)" in a FROM clause, which H2 refuses, becomes "(SELECT ...) alias". */
    static String unwrapAliasedSubqueries(String sql) {
        StringBuilder b = new StringBuilder(sql);
        for (int i = b.indexOf("("); i >= 0; i = b.indexOf("(", i + 1)) {
            int j = i + 1;
            while (j < b.length() && Character.isWhitespace(b.charAt(j))) j++;
            if (j >= b.length() || b.charAt(j) != '(') continue;
            int depth = 0, k = j;
            for (; k < b.length(); k++) {
                char c = b.charAt(k);
                if (c == '\'') { k = b.indexOf("'", k + 1); if (k < 0) return sql; }
                else if (c == '(') depth++;
                else if (c == ')' && --depth == 0) break;
            }
            Matcher m = ALIAS_CLOSE.matcher(b).region(Math.min(k + 1, b.length()), b.length());
            if (m.lookingAt()) {
                b.deleteCharAt(k + 1 + m.group().lastIndexOf(')'));
                b.deleteCharAt(i);
            }
        }
        return b.toString();
    }

    static final Pattern ALIAS_CLOSE = Pattern.compile("\\s*[A-Za-z_][A-Za-z0-9_$#]*\\s*\\)");

    /** Replaces ":name" binds outside quotes and comments by "?", recording the names. */
    static String replaceNamedBinds(String sql, List<String> names) {
        StringBuilder out = new StringBuilder(sql.length());
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = sql.indexOf(c, i + 1);
                j = j < 0 ? n - 1 : j;
                out.append(sql, i, j + 1);
                i = j;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                j = j < 0 ? n - 1 : j;
                out.append(sql, i, j + 1);
                i = j;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                j = j < 0 ? n - 1 : j + 1;
                out.append(sql, i, j + 1);
                i = j;
            } else if (c == ':' && i + 1 < n && Character.isLetterOrDigit(sql.charAt(i + 1))
                       && (i == 0 || sql.charAt(i - 1) != ':')) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'
                                 || sql.charAt(j) == '$' || sql.charAt(j) == '#')) {
                    j++;
                }
                names.add(sql.substring(i + 1, j).toUpperCase(Locale.ENGLISH));
                out.append('?');
                i = j - 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Runs an ALTER SESSION: CURRENT_SCHEMA changes the schema, an NLS setting goes into a session
     * variable, and other settings (optimizer, PL/SQL flags) have nothing to change in H2.
     */
    static void alterSession(ConnectionHandler session, Translated t) throws SQLException {
        if (t.sessionParameter.length() == 0) {
            return;
        }
        if (t.sessionParameter.equals("CURRENT_SCHEMA")) {
            String schema = t.sessionValue.toUpperCase(Locale.ENGLISH);
            try (Statement s = session.h2().createStatement()) {
                s.execute("SET SCHEMA " + Database.quote(schema));
            }
        } else if (t.sessionParameter.startsWith("NLS_")) {
            // Read back by the view NLS_SESSION_PARAMETERS
            try (PreparedStatement ps =
                     session.h2().prepareStatement("SET @" + t.sessionParameter + " = ?")) {
                ps.setString(1, t.sessionValue);
                ps.execute();
            }
        }
    }

    // ----------------------------------------------------------------------------------------

    /** Hands each call on to the H2 object unless a subclass handles it. */
    abstract static class Handler implements InvocationHandler {
        final Object target;

        Handler(Object target) {
            this.target = target;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("equals") && args != null && args.length == 1) {
                return proxy == args[0];
            }
            if (name.equals("hashCode") && (args == null || args.length == 0)) {
                return System.identityHashCode(proxy);
            }
            if (name.equals("unwrap") && args != null && args.length == 1) {
                Class<?> c = (Class<?>) args[0];
                return c.isInstance(proxy) ? proxy : call(target, m, args);
            }
            if (name.equals("isWrapperFor") && args != null && args.length == 1) {
                return ((Class<?>) args[0]).isInstance(proxy) || (Boolean) call(target, m, args);
            }
            Object r = handle(proxy, m, args);
            if (r != NOT_HANDLED) {
                return r;
            }
            Method tm;
            try {
                tm = target.getClass().getMethod(name, m.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new SQLFeatureNotSupportedException(
                    "Not supported by the database stand-in: " + m.getDeclaringClass().getSimpleName()
                    + "." + name);
            }
            return call(target, tm, args);
        }

        static Object call(Object target, Method m, Object[] args) throws Throwable {
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } catch (IllegalAccessException e) {
                // A public interface method of the H2 class
                for (Class<?> i : target.getClass().getInterfaces()) {
                    try {
                        return i.getMethod(m.getName(), m.getParameterTypes()).invoke(target, args);
                    } catch (NoSuchMethodException ignore) {
                        // next
                    } catch (InvocationTargetException ie) {
                        throw ie.getCause();
                    }
                }
                throw new SQLException(e);
            }
        }

        abstract Object handle(Object proxy, Method m, Object[] args) throws Throwable;
    }

    static final Object NOT_HANDLED = new Object();

    static final class ConnectionHandler extends Handler {
        int rowPrefetch = 10;

        ConnectionHandler(Connection h2) {
            super(h2);
        }

        Connection h2() {
            return (Connection) target;
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("createStatement")) {
                Statement s = (Statement) call(target, m, args);
                return statement(proxy, s, null, Statement.class);
            }
            if (name.equals("prepareStatement") || name.equals("prepareCall")) {
                Translated t = translate((String) args[0]);
                Object[] a = args.clone();
                // A session command gets a harmless H2 statement; its execution is done here.
                a[0] = t.sql != null ? t.sql : "SELECT 1 FROM DUAL WHERE 1 = 0";
                Method h2m = Connection.class.getMethod(name, m.getParameterTypes());
                Statement s = (Statement) call(target, h2m, a);
                return statement(proxy, s, t, name.equals("prepareCall") ? OracleCallableStatement.class
                                                                         : OraclePreparedStatement.class);
            }
            if (name.equals("getMetaData")) {
                final DatabaseMetaData md = (DatabaseMetaData) call(target, m, args);
                return Proxy.newProxyInstance(Sessions.class.getClassLoader(),
                                              new Class<?>[] { DatabaseMetaData.class },
                                              new MetaDataHandler(md, proxy));
            }
            if (name.equals("nativeSQL")) {
                Translated t = translate((String) args[0]);
                return t.sql != null ? t.sql : args[0];
            }
            if (name.equals("setDefaultRowPrefetch")) {
                rowPrefetch = (Integer) args[0];
                return null;
            }
            if (name.equals("getDefaultRowPrefetch")) {
                return rowPrefetch;
            }
            if (name.equals("shutdown") || name.equals("startup")) {
                throw new SQLException("ORA-01031: insufficient privileges", "42000", 1031);
            }
            return NOT_HANDLED;
        }

        private Object statement(Object connection, Statement s, Translated t, Class<?> type) {
            return Proxy.newProxyInstance(Sessions.class.getClassLoader(), new Class<?>[] { type },
                                          new StatementHandler(this, connection, s, t));
        }
    }

    static final class StatementHandler extends Handler {
        final ConnectionHandler session;
        final Object connection;
        final Translated translated;
        /** Rows per batch sent by setExecuteBatch; 0 when not batching. */
        int executeBatch;
        int pendingRows;

        StatementHandler(ConnectionHandler session, Object connection, Statement s, Translated t) {
            super(s);
            this.session = session;
            this.connection = connection;
            this.translated = t;
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            Class<?>[] p = m.getParameterTypes();
            if (name.equals("getConnection") && p.length == 0) {
                return connection;
            }
            // Statement.execute* with SQL text
            if ((name.equals("execute") || name.equals("executeQuery") || name.equals("executeUpdate")
                 || name.equals("executeLargeUpdate") || name.equals("addBatch"))
                && p.length >= 1 && p[0] == String.class) {
                Translated t = translate((String) args[0]);
                if (t.sql == null) {
                    alterSession(session, t);
                    if (name.equals("executeQuery")) {
                        throw new SQLException("ORA-00900: not a query");
                    }
                    return name.equals("execute") ? Boolean.FALSE
                         : name.equals("addBatch") ? null
                         : name.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
                }
                Object[] a = args.clone();
                a[0] = t.sql;
                return wrapResult(call(target, m, a));
            }
            // PreparedStatement execution of a session command
            if (translated != null && translated.sql == null
                && (name.equals("execute") || name.equals("executeUpdate")
                    || name.equals("executeLargeUpdate")) && p.length == 0) {
                alterSession(session, translated);
                return name.equals("execute") ? Boolean.FALSE
                     : name.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
            }
            if (name.equals("setExecuteBatch")) {
                executeBatch = (Integer) args[0];
                return null;
            }
            if (name.equals("executeUpdate") && p.length == 0 && executeBatch > 1) {
                ((PreparedStatement) target).addBatch();
                if (++pendingRows >= executeBatch) {
                    return sendBatch();
                }
                return 0;
            }
            if (name.equals("sendBatch")) {
                return sendBatch();
            }
            if (name.equals("close") && pendingRows > 0) {
                sendBatch();
            }
            if (name.equals("setFormOfUse")) {
                return null;
            }
            if (name.equals("setBinaryDouble")) {
                ((PreparedStatement) target).setDouble((Integer) args[0], (Double) args[1]);
                return null;
            }
            if (name.equals("setBinaryFloat")) {
                ((PreparedStatement) target).setFloat((Integer) args[0], (Float) args[1]);
                return null;
            }
            if (name.endsWith("AtName")) {
                return setAtName(name.substring(0, name.length() - "AtName".length()), m, args);
            }
            if (name.equals("registerOutParameter") && p.length >= 2 && p[0] == int.class) {
                // Oracle's own type codes become JDBC ones.
                Object[] a = args.clone();
                a[1] = jdbcType((Integer) args[1]);
                return call(target, m, a);
            }
            if (name.startsWith("set") && args != null && args.length >= 2) {
                Object[] a = args.clone();
                for (int i = 1; i < a.length; i++) {
                    a[i] = unwrapValue(a[i]);
                }
                if (name.equals("setObject") && a[1] instanceof String && args[1] != a[1]) {
                    // An XMLType or value type handed on as its text
                    ((PreparedStatement) target).setString((Integer) a[0], (String) a[1]);
                    return null;
                }
                if (name.equals("setNull") && a[1] instanceof Integer) {
                    a[1] = jdbcType((Integer) a[1]);
                }
                Method tm = target.getClass().getMethod(name, m.getParameterTypes());
                return call(target, tm, a);
            }
            if (name.equals("getOracleObject") || name.equals("getOPAQUE") || name.equals("getCLOB")
                || name.equals("getTIMESTAMP") || name.equals("getDATE") || name.equals("getNUMBER")
                || name.equals("getARRAY") || name.equals("getSTRUCT") || name.equals("getRAW")) {
                return Values.get(((CallableStatement) target).getObject((Integer) args[0]), name);
            }
            Object r = NOT_HANDLED;
            if (name.startsWith("get") || name.startsWith("execute")) {
                Method tm = target.getClass().getMethod(name, p);
                r = wrapResult(call(target, tm, args));
            }
            return r;
        }

        private int sendBatch() throws SQLException {
            if (pendingRows == 0) {
                return 0;
            }
            pendingRows = 0;
            int n = 0;
            for (int c : ((PreparedStatement) target).executeBatch()) {
                n += Math.max(c, 0);
            }
            return n;
        }

        private Object setAtName(String setter, Method m, Object[] args) throws Throwable {
            String bind = ((String) args[0]).toUpperCase(Locale.ENGLISH);
            if (bind.startsWith(":")) {
                bind = bind.substring(1);
            }
            List<String> names = translated == null ? null : translated.bindNames;
            if (names == null || !names.contains(bind)) {
                throw new SQLException("ORA-01006: bind variable does not exist: " + bind);
            }
            Class<?>[] p = m.getParameterTypes().clone();
            p[0] = int.class;
            Object[] a = args.clone();
            if (setter.equals("setCLOB")) {
                setter = "setString";
                p[1] = String.class;
                a[1] = a[1] == null ? null : ((Clob) a[1]).getSubString(1, (int) ((Clob) a[1]).length());
            }
            for (int i = 1; i < a.length; i++) {
                a[i] = unwrapValue(a[i]);
            }
            Method tm = PreparedStatement.class.getMethod(setter, p);
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(bind)) {
                    a[0] = i + 1;
                    call(target, tm, a);
                }
            }
            return null;
        }

        private Object wrapResult(Object r) {
            if (r instanceof ResultSet) {
                return Proxy.newProxyInstance(Sessions.class.getClassLoader(),
                                              new Class<?>[] { OracleResultSet.class },
                                              new ResultSetHandler((ResultSet) r));
            }
            return r;
        }
    }

    /** The server's identity is the maker's (see Database.SERVER_VERSION); the rest is H2's. */
    static final class MetaDataHandler extends Handler {
        final Object connection;

        MetaDataHandler(DatabaseMetaData md, Object connection) {
            super(md);
            this.connection = connection;
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.getParameterCount() != 0) {
                return NOT_HANDLED;
            }
            switch (m.getName()) {
            case "getConnection":
                return connection;
            case "getDatabaseProductName":
                return "Oracle";
            case "getDatabaseProductVersion":
                return Database.banner();
            case "getDatabaseMajorVersion":
                return Database.SERVER_MAJOR;
            case "getDatabaseMinorVersion":
                return Database.SERVER_MINOR;
            default:
                return NOT_HANDLED;
            }
        }
    }

    static final class ResultSetHandler extends Handler {
        ResultSetHandler(ResultSet rs) {
            super(rs);
        }

        Object handle(Object proxy, Method m, Object[] args) throws Throwable {
            String name = m.getName();
            if (name.equals("getOracleObject") || name.equals("getOPAQUE") || name.equals("getCLOB")
                || name.equals("getTIMESTAMP") || name.equals("getDATE") || name.equals("getNUMBER")
                || name.equals("getARRAY") || name.equals("getSTRUCT") || name.equals("getRAW")) {
                ResultSet rs = (ResultSet) target;
                Object v = args[0] instanceof Integer ? rs.getObject((Integer) args[0])
                                                      : rs.getObject((String) args[0]);
                return Values.get(v, name);
            }
            return NOT_HANDLED;
        }
    }

    /** Oracle's own type codes given to setNull or registerOutParameter, as JDBC ones. */
    static int jdbcType(int type) {
        switch (type) {
        case oracle.jdbc.OracleTypes.BINARY_DOUBLE:
            return Types.DOUBLE;
        case oracle.jdbc.OracleTypes.BINARY_FLOAT:
            return Types.REAL;
        case oracle.jdbc.OracleTypes.CURSOR:
            return Types.REF_CURSOR;
        case oracle.jdbc.OracleTypes.TIMESTAMPTZ:
            return Types.TIMESTAMP_WITH_TIMEZONE;
        case oracle.jdbc.OracleTypes.TIMESTAMPLTZ:
            return Types.TIMESTAMP;
        default:
            return type;
        }
    }

    /** Turns JDBC values into the driver's value types. */
    static final class Values {
        private Values() {
        }

        static Object get(Object v, String getter) throws SQLException {
            if (v == null) {
                return null;
            }
            if (getter.equals("getOPAQUE")) {
                return new oracle.sql.OPAQUE("SYS.XMLTYPE", v instanceof Clob
                    ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v.toString());
            }
            if (v instanceof java.math.BigDecimal || v instanceof Number) {
                return new oracle.sql.NUMBER(new java.math.BigDecimal(v.toString()));
            }
            if (v instanceof java.sql.Timestamp) {
                return getter.equals("getDATE") ? new oracle.sql.DATE((java.sql.Timestamp) v)
                                                : new oracle.sql.TIMESTAMP((java.sql.Timestamp) v);
            }
            if (v instanceof java.sql.Date) {
                return new oracle.sql.DATE((java.sql.Date) v);
            }
            if (v instanceof java.time.OffsetDateTime) {
                return new oracle.sql.TIMESTAMPTZ((java.time.OffsetDateTime) v);
            }
            if (v instanceof String) {
                return new oracle.sql.CHAR((String) v, null);
            }
            if (v instanceof byte[]) {
                return new oracle.sql.RAW((byte[]) v);
            }
            if (v instanceof Clob) {
                return new oracle.sql.CLOB(((Clob) v).getSubString(1, (int) ((Clob) v).length()));
            }
            if (v instanceof java.sql.Array) {
                return new oracle.sql.ARRAY(((java.sql.Array) v).getBaseTypeName(),
                                            (Object[]) ((java.sql.Array) v).getArray());
            }
            if (v instanceof org.h2.api.Interval) {
                return new oracle.sql.INTERVALDS(v.toString());
            }
            return new oracle.sql.CHAR(v.toString(), null);
        }
    }

}
