// Stand-in for the UI toolkit's oracle.bali.ewt.grid.hGrid.HDataObject: the first cell of a row of
// a hierarchical grid, holding the value and the row's place in the tree.
package oracle.bali.ewt.grid.hGrid;

public interface HDataObject {
  Object getData();

  /** 0 for a root row, 1 for its children, and so on. */
  int getDepth();

  boolean isExpanded();

  boolean hasChildren();
}
