// Stand-in for the UI toolkit's oracle.bali.dbUI.db.Schema: the tables and views of a schema.
package oracle.bali.dbUI.db;

public interface Schema {
  String getName();

  Database getDatabase();

  int getTableCount();

  Table getTable(int index);

  String getTableName(int index);
}
