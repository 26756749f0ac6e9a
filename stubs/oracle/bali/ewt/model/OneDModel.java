// Stand-in for the UI toolkit's oracle.bali.ewt.model.OneDModel: a list of items (header labels).
package oracle.bali.ewt.model;

public interface OneDModel {
  int getItemCount();

  Object getData(int index);

  void setData(int index, Object data);

  void addModelListener(OneDModelListener listener);

  void removeModelListener(OneDModelListener listener);
}
