// Stand-in for the UI toolkit's oracle.bali.ewt.model.TwoDModel: cells addressed (column, row).
package oracle.bali.ewt.model;

public interface TwoDModel {
  int getColumnCount();

  int getRowCount();

  Object getData(int column, int row);

  void setData(int column, int row, Object data);

  void addModelListener(TwoDModelListener listener);

  void removeModelListener(TwoDModelListener listener);
}
