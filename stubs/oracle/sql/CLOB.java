/*
 * Stand-in for the maker's JDBC driver: its character large object, held in memory. When bound
 * to a statement of the database stand-in it goes in as its text.
 */
package oracle.sql;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class CLOB extends Datum implements Clob {

    private final StringBuilder text;

    public CLOB(String text) {
        this(new StringBuilder(text));
    }

    private CLOB(StringBuilder text) {
        super(text);
        this.text = text;
    }

    /**
     * The connection, cache flag and duration are ignored here, while the driver makes the
     * temporary LOB in the database session.
     */
    public static CLOB createTemporary(Connection connection, boolean cache, int duration)
        throws SQLException {
        return new CLOB(new StringBuilder());
    }

    /**
     * Opening and closing do nothing in this stub; the driver opens and closes the LOB in the
     * database.
     */
    public void open(int mode) throws SQLException {
    }

    public void close() throws SQLException {
    }

    public void freeTemporary() throws SQLException {
        text.setLength(0);
    }

    public Object toJdbc() {
        return text.toString();
    }

    public long length() {
        return text.length();
    }

    public String getSubString(long pos, int length) {
        int from = (int) Math.min(pos - 1, text.length());
        return text.substring(from, Math.min(text.length(), from + length));
    }

    public Reader getCharacterStream() {
        return new StringReader(text.toString());
    }

    public Reader getCharacterStream(long pos, long length) {
        return new StringReader(getSubString(pos, (int) length));
    }

    public java.io.InputStream getAsciiStream() {
        return new java.io.ByteArrayInputStream(text.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public long position(String search, long start) {
        int i = text.indexOf(search, (int) start - 1);
        return i < 0 ? -1 : i + 1;
    }

    public long position(Clob search, long start) throws SQLException {
        return position(search.getSubString(1, (int) search.length()), start);
    }

    public int setString(long pos, String str) {
        return setString(pos, str, 0, str.length());
    }

    public int setString(long pos, String str, int offset, int len) {
        int at = (int) pos - 1;
        while (text.length() < at) {
            text.append(' ');
        }
        String part = str.substring(offset, offset + len);
        text.replace(at, Math.min(text.length(), at + len), part);
        return len;
    }

    /**
     * This stub always throws, while the driver returns a stream that writes ASCII from the
     * position.
     */
    public java.io.OutputStream setAsciiStream(long pos) throws SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("setAsciiStream");
    }

    public Writer setCharacterStream(long pos) {
        final int[] at = { (int) pos };
        return new Writer() {
            public void write(char[] cbuf, int off, int len) {
                setString(at[0], new String(cbuf, off, len));
                at[0] += len;
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    public Writer getCharacterOutputStream() throws SQLException {
        return setCharacterStream(1);
    }

    public void truncate(long len) {
        text.setLength((int) len);
    }

    public void free() {
        text.setLength(0);
    }

    public String stringValue() {
        return text.toString();
    }
}
