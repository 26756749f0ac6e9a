// Stand-in for the UI toolkit's oracle.bali.dbUI.db.Database: the schemas of a database.
package oracle.bali.dbUI.db;

public interface Database {
  int getSchemaCount();

  Schema getSchema(int index);

  String getSchemaName(int index);
}
