// Stand-in for the UI toolkit type oracle.bali.dbUI.db.Database, written from its callers in this tree.
package oracle.bali.dbUI.db;

public interface Database {
}
