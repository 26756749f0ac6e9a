/*
 * Stand-in for the maker's JDBC driver: its collection value, over a type name and elements.
 */
package oracle.sql;

import java.sql.SQLException;

public class ARRAY extends Datum {

    private final String typeName;

    public ARRAY(String typeName, Object[] elements) {
        super(elements.clone());
        this.typeName = typeName;
    }

    /** The elements, typed by the first element's class when there is one. */
    public Object getArray() throws SQLException {
        Object[] e = (Object[]) value;
        Class<?> c = Object.class;
        for (Object o : e) {
            if (o != null) {
                c = o.getClass();
                break;
            }
        }
        Object[] out = (Object[]) java.lang.reflect.Array.newInstance(c, e.length);
        System.arraycopy(e, 0, out, 0, e.length);
        return out;
    }

    public int length() throws SQLException {
        return ((Object[]) value).length;
    }

    public String getSQLTypeName() throws SQLException {
        return typeName;
    }

    /**
     * Returns the collection's own type name in this stub, unlike the driver, where the base type
     * name is that of the elements.
     */
    public String getBaseTypeName() throws SQLException {
        return typeName;
    }

    public Datum[] getOracleArray() throws SQLException {
        Object[] e = (Object[]) value;
        Datum[] d = new Datum[e.length];
        for (int i = 0; i < e.length; i++) {
            Object o = e[i];
            d[i] = o == null ? null : o instanceof Datum ? (Datum) o
                 : o instanceof Number ? new NUMBER(new java.math.BigDecimal(o.toString()))
                 : new CHAR(o.toString(), null);
        }
        return d;
    }

    public String stringValue() {
        return typeName + java.util.Arrays.toString((Object[]) value);
    }
}
