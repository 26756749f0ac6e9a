// Stand-in for the UI toolkit's oracle.bali.dbUI.db.Column: a column of a Table.
package oracle.bali.dbUI.db;

public interface Column extends DataDescriptor {
  Table getTable();
}
