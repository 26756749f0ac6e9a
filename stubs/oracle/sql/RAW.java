/*
 * Stand-in for the maker's JDBC driver: its RAW value type, over a byte array; its text is hex.
 */
package oracle.sql;

public class RAW extends Datum {

    public RAW(byte[] bytes) {
        super(bytes.clone());
    }

    public byte[] getBytes() {
        return ((byte[]) value).clone();
    }

    public String stringValue() {
        StringBuilder sb = new StringBuilder();
        for (byte b : (byte[]) value) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public boolean equals(Object o) {
        return o instanceof RAW && java.util.Arrays.equals((byte[]) value, (byte[]) ((RAW) o).value);
    }

    public int hashCode() {
        return java.util.Arrays.hashCode((byte[]) value);
    }
}
