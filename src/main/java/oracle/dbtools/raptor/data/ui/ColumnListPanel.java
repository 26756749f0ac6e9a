/*
 * Shows source columns in a scrolling, titled list and registers itself with the shared column-map
 * mediator when constructed. When the mediator reports a map change, this list's selected column
 * is paired with the notifier's current selection through addToMapSrc. getCurrentSelection exposes
 * this list's selection to other listeners in the same way.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.core.Column;

public class ColumnListPanel extends JPanel implements ColumnMapNotificationListener{
  private static final long serialVersionUID = -10394687240089213L;

  private DefaultListModel mdlColumns;

  private JList lstColumns;

  private JScrollPane scrColumns;

  public ColumnListPanel() {
    super(new BorderLayout());
    mdlColumns = new DefaultListModel();
    lstColumns = new JList(mdlColumns);
    scrColumns = new JScrollPane();
    ColumnMapMediator.getInstance().addNotificationListeners(this);
    scrColumns.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    lstColumns.setCellRenderer(new SourceColumnRenderer());
    scrColumns.getViewport().add(lstColumns, null);
    setBorder(BorderFactory.createTitledBorder(DataImportArb.getString(DataImportArb.DATA_MAPPING_SRC_COLUMNS)));
    add(scrColumns, BorderLayout.CENTER);
  }
  
  /**
   * Does nothing when no row is selected (index -1); otherwise this list's selected column goes
   * first and the notifier's selection second.
   */
  public void handleMapChange(ColumnMapNotificationListener notif){
    
    Column sourceCol = notif.getCurrentSelection();
    ColumnMapMediator cmm = ColumnMapMediator.getInstance();
    int index = lstColumns.getSelectedIndex();
    if (index>-1) {
      cmm.addToMapSrc(
        (Column) (lstColumns.getModel().getElementAt(index)), sourceCol);
    }
  }
  
  public Column getCurrentSelection(){
    
    return (Column)lstColumns.getSelectedValue();
  
  }
  /**
   * Inserts at position 0, so repeated calls leave the columns in reverse order of addition.
   */
  public void addColumn(Column col) {
    mdlColumns.add(0, col);
  }

  public void addColumn(int index, Column column) {
    mdlColumns.add(index, column);
  }

  /**
   * Inserts each column at its array index, so on an empty model the list keeps the array's order;
   * entries already in the model are pushed down behind them.
   */
  public void addColumns(Column[] col) {
    for (int i = 0; i < col.length; i++) {
      addColumn(i, col[i]);
    }
  }

  /**
   * The array is newly sized from the model, so changing its length or slots does not alter the
   * list.
   */
  public Column[] getColumns() {
    Column[] cols = new Column[mdlColumns.size()];
    mdlColumns.copyInto(cols);
    return cols;
  }

  public JList getLstColumns() {
    return lstColumns;
  }

}
