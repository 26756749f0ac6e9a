/*
 * Shows one row of a JTable as a column of name labels beside editor components taken from the
 * table, with a navigation toolbar above a scroll pane. navigateTo first writes back the editors
 * of the row on show, then selects the new row in the table and rebuilds the label and editor grid
 * for it. next, prev, first and last all go through navigateTo. save copies each editor's value
 * into the matching column of the current row, so the editor list must stay in column order.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpSystem;

public class SingleRecordViewPanel extends JPanel {
	private static final long serialVersionUID = 0;
	
	private JTable _table;
	/**
	 * -1 means no row is shown yet, and navigateTo then skips the save.
	 */
	private int _currRow = -1;
	/**
	 * One editor per column of the row on show, in column order; save relies on index i matching
	 * column i.
	 */
	private ArrayList<TableCellEditor> _values = new ArrayList<TableCellEditor>();
	private Toolbar _toolbar;
	

	private JPanel _panel;

	public SingleRecordViewPanel(JTable oTable, int recordId) {
	    HelpSystem.getHelpSystem().registerTopic(this,"f1_singlerecordgridview_html");
		_table = oTable;
		jbInit();
		navigateTo(recordId);
	}

	private void jbInit() {
		this.setLayout(new GridBagLayout());
		this._toolbar = new Toolbar();
    	_toolbar.setFloatable( true );
    	// The buttons send their commands to the shared SingleRecordViewMenu, which moves the
    	// panel it opened most recently.
    	SingleRecordViewMenu.getInstance().populateToolbar(_toolbar);

    	add(_toolbar, new GridBagConstraints(0, 0, 1, 1, 0.5, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						0, 0), 0, 0));
		
		//TODO: Perhaps need to make this internal panel static rather than changing the innards on page change
		_panel = new JPanel(new GridBagLayout());
        JScrollPane scrollPane = new JScrollPane( _panel );
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 0.5, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5,
						0, 0), 0, 0));
		
	}
	/**
	 * Saves first, then ignores an index equal to the current row or outside 0 to row count minus
	 * one; e.g. next on the last of 10 rows calls navigateTo(10), which only saves.
	 */
	public void navigateTo(final int index) {
		if (_currRow > -1) {
			save();
		}
		if (_currRow != index && index > -1 && index < _table.getRowCount()) {
			// Selects the row in the grid so the grid's highlight matches the record shown.
			_table.setColumnSelectionAllowed(false);
			_table.setRowSelectionAllowed(true);
			_table.getSelectionModel().setSelectionInterval(index, index);
			_currRow = index;

			// The grid is rebuilt from scratch for each row: the label goes in grid column 0 and
			// the editor in column 1, both in grid row i.
			_panel.removeAll();
			_values.clear();
			String colName = null;
			for (int i = 0; i < _table.getColumnCount(); i++) {
				if (_table instanceof ResultSetTable) {
					// query result column index 1 based (table false)
					colName = _table.getModel().getColumnName(i + 1);
				} else {
					colName = _table.getColumnName(i);
				}
				JLabel label = new JLabel(colName);
				TableCellEditor editor = _table.getCellEditor(_currRow, i);
				if (_values.contains(editor)) {
					// A shared editor has one component, so each further column gets its own.
					editor = new JTable().getDefaultEditor(_table.getColumnClass(i));
				}
				Object value = _table.getValueAt(_currRow, i);
				Component c = editor.getTableCellEditorComponent(_table,
						value, false, _currRow, i);
				_values.add(editor);
				_panel.add(label, new GridBagConstraints(0, i, 1, 1, 0, 0.1,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
				_panel.add(c, new GridBagConstraints(1, i, 1, 1, 1, 0.1,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 0), 0, 0));
			}
			// getGraphics returns null while the panel is not displayable, for example when the
			// constructor runs before the dialog shows.
			if (getGraphics() != null) {
				paintAll(getGraphics());
			}
		}

	}

	public int getCurrentRow() {
		return _currRow;
	}

	/**
	 * Going past either end is ignored by the range check in navigateTo.
	 */
	public void next() {
		navigateTo(_currRow + 1);
	}

	public void prev() {
		navigateTo(_currRow - 1);
	}

	public void first() {
		navigateTo(0);
	}

	/**
	 * On an empty table this asks for -1, which navigateTo rejects.
	 */
	public void last() {
		navigateTo(_table.getRowCount() - 1);
	}

	/**
	 * Writes back every editor value, changed or not, to the current row; before any row is shown
	 * the editor list is empty and nothing is written.
	 */
	public void save() {
		String c = null;
		for (int i=0; i<_values.size(); i++) {
			Object value = _values.get(i).getCellEditorValue();
			_table.setValueAt(value, _currRow, i);

		}
		_table.paintAll(_table.getGraphics());
	}
	
	/**
	 * Depth-first search that returns the first JTextComponent at or below c, or null when there
	 * is none.
	 */
	public JTextComponent findTextComp(Component c) {
		if (c instanceof JTextComponent) {
			return (JTextComponent) c;
		} else if (c instanceof Container) {
			for (Component comp: ((Container)c).getComponents()) {
				JTextComponent found = findTextComp(comp);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
