// Stand-in for the IDE host library type oracle.javatools.db.Ddl: generated DDL text.
package oracle.javatools.db;

public class Ddl {
    private final StringBuilder m_ddl = new StringBuilder();

    public void append(String text) {
        m_ddl.append(text);
    }

    public String getDdl() {
        return m_ddl.toString();
    }

    public String toString() {
        return getDdl();
    }
}
