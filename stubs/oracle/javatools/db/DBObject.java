// Stand-in for the IDE host library type oracle.javatools.db.DBObject: a named object of the database model.
package oracle.javatools.db;

public interface DBObject {
    String getName();
    String getType();
    DBObjectID getID();
}
