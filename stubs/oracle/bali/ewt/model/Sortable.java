// Stand-in for the UI toolkit's oracle.bali.ewt.model.Sortable: a model that orders its rows.
package oracle.bali.ewt.model;

public interface Sortable {
  void sort(int column, boolean ascending);
}
