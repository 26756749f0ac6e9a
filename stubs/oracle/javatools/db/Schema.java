// Stand-in for the IDE host library type oracle.javatools.db.Schema.
package oracle.javatools.db;

public interface Schema extends DBObject {
}
