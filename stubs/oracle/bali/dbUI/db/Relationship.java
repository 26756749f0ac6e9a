// Stand-in for the UI toolkit's oracle.bali.dbUI.db.Relationship: two columns that join two tables.
package oracle.bali.dbUI.db;

public interface Relationship {
  Column getFromColumn();

  Column getToColumn();
}
