// Stand-in for the UI toolkit's oracle.bali.dbUI.db.OuterJoin: a relationship joined as an outer
// join that keeps every row of the table of its outer column.
package oracle.bali.dbUI.db;

public interface OuterJoin {
  Relationship getRelationship();

  /** The column whose table keeps all its rows. */
  Column getOuterColumn();
}
