/*
 * Stand-in for the maker's database server: functions of its data dictionary views
 * (dictionary.sql), giving H2's column types under the maker's type names, SYS_CONTEXT, the memory that V$SGA shows
 * and the text of a number joined by "||".
 */
package oracle.jdbc.standin;

public final class Dictionary {

    private Dictionary() {
    }

    /** The type name shown in DATA_TYPE for an H2 column. */
    public static String typeName(String h2Type, String declaredType, String domain, Integer datetimePrecision) {
        if (domain != null) {
            return domain;
        }
        if (h2Type == null) {
            return null;
        }
        switch (h2Type) {
        case "CHARACTER VARYING":
            return "VARCHAR2";
        case "CHARACTER":
            return "CHAR";
        case "DECFLOAT":
        case "NUMERIC":
        case "DECIMAL":
        case "INTEGER":
        case "BIGINT":
        case "SMALLINT":
        case "TINYINT":
            return "NUMBER";
        case "DOUBLE PRECISION":
            return "FLOAT".equals(declaredType) ? "FLOAT" : "BINARY_DOUBLE";
        case "REAL":
            return "BINARY_FLOAT";
        case "TIMESTAMP":
            return datetimePrecision != null && datetimePrecision == 0 ? "DATE"
                 : "TIMESTAMP(" + datetimePrecision + ")";
        case "TIMESTAMP WITH TIME ZONE":
            return "TIMESTAMP(" + datetimePrecision + ") WITH TIME ZONE";
        case "CHARACTER LARGE OBJECT":
            return "CLOB";
        case "BINARY LARGE OBJECT":
            return "BLOB";
        case "BINARY VARYING":
        case "BINARY":
            return "RAW";
        default:
            return h2Type;
        }
    }

    /** The length in bytes shown in DATA_LENGTH for an H2 column. */
    public static Long typeLength(String h2Type, String domain, Long characterLength) {
        if (domain != null) {
            return 4000L;
        }
        if (h2Type == null) {
            return null;
        }
        switch (h2Type) {
        case "CHARACTER VARYING":
        case "CHARACTER":
        case "BINARY VARYING":
        case "BINARY":
            return characterLength;
        case "TIMESTAMP":
            return 7L;
        case "TIMESTAMP WITH TIME ZONE":
            return 13L;
        case "DOUBLE PRECISION":
            return 8L;
        case "REAL":
            return 4L;
        case "CHARACTER LARGE OBJECT":
        case "BINARY LARGE OBJECT":
            return 4000L;
        default:
            return 22L;
        }
    }

    /** ORA_HASH(value [, max bucket [, seed]]): a stable hash of the value's text in 0..max. */
    public static long oraHash(String value) { return oraHash(value, 4294967295L, 0L); }

    public static long oraHash(String value, long max) { return oraHash(value, max, 0L); }

    public static long oraHash(String value, long max, long seed) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(String.valueOf(seed).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        crc.update(String.valueOf(value).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return crc.getValue() % (max + 1);
    }

    /** A value joined by "||", as H2 writes it, but an undeclared NUMBER plainly (10, not 1E+1). */
    public static String text(org.h2.value.Value v) {
        if (v == null || v == org.h2.value.ValueNull.INSTANCE) {
            return null;
        }
        return v instanceof org.h2.value.ValueDecfloat && ((org.h2.value.ValueDecfloat) v).isFinite()
            ? v.getBigDecimal().toPlainString() : v.getString();
    }

    /** SYS_CONTEXT('USERENV', parameter): the session's id, user or schema; NULL for anything else. */
    public static String sysContext(java.sql.Connection c, String namespace, String parameter) throws java.sql.SQLException {
        if (!"USERENV".equalsIgnoreCase(namespace) || parameter == null) {
            return null;
        }
        switch (parameter.toUpperCase()) {
        case "SESSIONID":
        case "SID":
            try (java.sql.Statement s = c.createStatement(); java.sql.ResultSet rs = s.executeQuery("SELECT SESSION_ID()")) {
                return rs.next() ? rs.getString(1) : null;
            }
        case "SESSION_USER":
        case "CURRENT_USER":
            return c.getMetaData().getUserName();
        case "CURRENT_SCHEMA":
            return c.getSchema();
        default:
            return null;
        }
    }

    /** The bytes of the JVM's memory in use, in its heap or outside it. */
    public static long memoryUsed(boolean heap) {
        java.lang.management.MemoryMXBean m = java.lang.management.ManagementFactory.getMemoryMXBean();
        return (heap ? m.getHeapMemoryUsage() : m.getNonHeapMemoryUsage()).getUsed();
    }
}
