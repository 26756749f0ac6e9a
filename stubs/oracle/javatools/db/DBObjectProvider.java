// Stand-in for the IDE host library type oracle.javatools.db.DBObjectProvider: a source of database objects.
package oracle.javatools.db;

public interface DBObjectProvider {
    void addProviderListener(DBObjectProviderAdapter listener);
    void removeProviderListener(DBObjectProviderAdapter listener);
}
