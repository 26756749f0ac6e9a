// Stand-in for the IDE host library type oracle.javatools.db.SpecPlSql: a package or type with a body.
package oracle.javatools.db;

public interface SpecPlSql extends PlSql {
    String getBodySource();
    void setBodySource(String source);
}
