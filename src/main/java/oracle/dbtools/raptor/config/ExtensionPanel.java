/*
 * Edits user-defined extensions as a two-column table of Type and Location rows, with buttons to
 * add and remove rows. onEntry turns DBConfig's map of types to location lists into a fresh table
 * model. onExit ends any active cell edit and turns the rows back into that map for DBConfig. Type
 * cells are edited through a combo box of four fixed types, and Location cells through a
 * FilePanel. setColumns, getColumns and the list constructor move the same rows in and out as
 * ExtColumn objects.
 */
package oracle.dbtools.raptor.config;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.controls.FilePanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class ExtensionPanel extends DefaultTraversablePanel {
    private JTable _table;
    private DefaultTableModel _model = new DefaultTableModel();
    /**
     * Holds this panel so URLCellEditor can pass it to FilePanel. It must be set before any
     * URLCellEditor is created, because the editor reads it in its field initializer.
     */
    private Component _comp; 
    
    public ExtensionPanel() {
        init();
            }

    public ExtensionPanel(List<ExtColumn> entityList) {
        init();
        for (ExtColumn col: entityList)
            this.addRow(col.getType(), col.getName());
    }

    public void setColumns(List<ExtColumn> entityList) {
      // Appends to the rows already present; nothing is cleared first.
      for (ExtColumn col: entityList)
            this.addRow(col.getType(), col.getName());
    }

    /**
     * Groups rows by their Type cell. For example, rows (REPORT,a), (ACTION,b), (REPORT,c) give
     * {REPORT=[a,c], ACTION=[b]}. Rows keep their order within a type. A blank row from Add Row
     * lands under the null key with a null location, which HashMap accepts.
     */
    private Map<String, List<String>> modelToMap(DefaultTableModel model) {
        Map<String, List<String>> ret = new HashMap<String, List<String>>();
        for(int row = 0; row < model.getRowCount(); row++) {
            String key = (String)model.getValueAt(row, 0);
            String val = (String)model.getValueAt(row, 1);
            List<String> vals = ret.get(key);
            if(vals == null) {
                vals = new ArrayList<String>();
                ret.put(key, vals);
            }
            vals.add(val);
        }
        return ret;
    }

    private DefaultTableModel mapToModel(Map<String, List<String>> map) {
        DefaultTableModel ret = new DefaultTableModel();
        ret.addColumn("Type");
        ret.addColumn("Location");
        // Rows come out grouped by type in HashMap key order, so the row order shown on entry can
        // differ from the order that was saved.
        for(String key: map.keySet()) {
            List<String> vals = map.get(key);
            for(String val: vals) {
                ret.addRow(new Object[]{key, val});
            }
        }
        return ret;
    }

    public void onEntry(TraversableContext inCtx) {
        DBConfig p = DBConfig.getInstance(inCtx);
        DefaultTableModel model = mapToModel(p.getExtensions());
        if(model.getColumnName(0).equals("Type")) {
            // Replacing the model makes JTable rebuild its columns, which drops the custom
            // editors, so both editors are installed again afterwards.
            _model = model;
            _table.setModel(_model);
            _table.updateUI();
            _table.getColumnModel().getColumn(0).setCellEditor(new TypeCellEditor()); 
            _table.getColumnModel().getColumn(1).setCellEditor(new URLCellEditor()); 
        }
    }

    public void onExit(TraversableContext inCtx) throws TraversalException {
        // Commits a value still being edited into the model; without this step, the pending edit
        // would be missing from the saved map.
        if(_table.getCellEditor() != null) {
            _table.getCellEditor().stopCellEditing();
        }
        DBConfig p = DBConfig.getInstance(inCtx);
        p.putExtensions(modelToMap(_model));
    }

    public void init() {
        this.setHelpID("f1_userdefinedextensions_html");

        this.setLayout(new GridBagLayout());
        JLabel label = new JLabel();
        label.setText(PreferencesArb.getString(PreferencesArb.EXT_WARN));
        this.add(label, 
                        new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JScrollPane scroll = new JScrollPane();
        this.add(scroll, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.WEST, 
                                                GridBagConstraints.BOTH, 
                                                new Insets(10, 5, 0, 0), 0, 0));

        // The columns are added after the table exists. Each structure change makes the table
        // create its columns, so columns 0 and 1 are present when the editors are installed below.
        _table = new JTable(_model);
        _model.addColumn("Type");
        _model.addColumn("Location");
        scroll.setViewportView(_table);

        JButton button = new JButton();
        button.setText("Add Row");
        button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    addRow(null, null);
                }
            });
        this.add(button, 
                 new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 
                                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        JButton remButton = new JButton();
        remButton.setText("Remove Row");
        remButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = _table.getSelectedRow();
                    int col = _table.getSelectedColumn();
                    // Removes selected rows one at a time, stopping the editor at the selected
                    // column before each removal. The selection is re-read after each removal, and
                    // the loop ends when nothing is selected.
                    while (row > -1) {
                        _table.getCellEditor(row, col).stopCellEditing();
                        _model.removeRow(row);
                        row = _table.getSelectedRow();
                    }
                }
            });
        this.add(remButton, 
                 new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 
                                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        _table.getColumnModel().getColumn(0).setCellEditor(new TypeCellEditor()); 
        TableColumn typeColumn = _table.getColumnModel().getColumn(1);
        // Set after the Type editor but before the URL editor, because only URLCellEditor reads
        // it.
        _comp = this;
        typeColumn.setCellEditor(new URLCellEditor()); 
    }

    public void addRow(String type, String desc) {
        // type fills the Type column and desc fills Location; callers pass getType() and
        // getName() in this order.
        _model.addRow(new Object[]{type, desc});
        // Tells listeners that all data changed, in addition to the insert event that addRow
        // already sends.
        _model.fireTableDataChanged();
    }
    
    public class TypeCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * The four fixed choices; getCellEditorValue returns whichever one is selected in the
         * combo's model.
         */
        JComponent component = new JComboBox(new DefaultComboBoxModel(new String[]{"REPORT", "ACTION", "EDITOR", "NAVIGATOR"}));

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // 'value' is value contained in the cell located at (rowIndex, vColIndex)

            ((JComboBox)component).getModel().setSelectedItem((String)value);
            return component;
        }

        public Object getCellEditorValue() {
            return ((JComboBox)component).getModel().getSelectedItem();
        }        
    }

    public class URLCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * Created once per editor instance with _comp as its parent component, then reused for
         * every cell it edits.
         */
        JComponent component = new FilePanel(_comp);

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // 'value' is value contained in the cell located at (rowIndex, vColIndex)

            ((FilePanel)component).setFileName((String)value);
            return component;
        }

        public Object getCellEditorValue() {
            return ((FilePanel)component).getFileName();
        }        
    }
    
    /**
     * Reads every row of the table model in order and builds an ExtColumn from its Type and
     * Location cells, including rows whose cells are null.
     */
    public List<ExtColumn> getColumns(){
        ExtColumn ec = null;
        List<ExtColumn> res = new ArrayList<ExtColumn>();
       for (int i=0;i<_table.getRowCount();i++)
       {
              res.add(new ExtColumn((String)_table.getModel().getValueAt(i, 0),(String)_table.getModel().getValueAt(i, 1))); 
         
       }
       return res;
    }
}
