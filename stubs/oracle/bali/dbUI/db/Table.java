// Stand-in for the UI toolkit's oracle.bali.dbUI.db.Table: a table or view and its columns.
package oracle.bali.dbUI.db;

public interface Table {
  String getName();

  Schema getSchema();

  int getColumnCount();

  Column getColumn(int index);

  /** The column of that name (exact, else ignoring case), or null. */
  Column getColumn(String name);
}
