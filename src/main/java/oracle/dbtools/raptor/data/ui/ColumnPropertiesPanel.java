/*
 * Concrete column editor that fills its base panel's name and type slots with a text field and a
 * combo box of DataType values, and shows or hides the precision/scale and date-format rows
 * whenever the type changes. setColumn pushes a Column into the widgets and getColumnDetails reads
 * them back into a new Column. switchColumn needs setTable to have set m_table first.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.DataType;
import oracle.dbtools.raptor.data.core.GenericTable;

/**
 * This is the column information panel that displayed the column details such
 * as name, type, default, precision, etc
 * 
 * 
 */

public class ColumnPropertiesPanel extends ColumnPropertyPanel {

	private static final long serialVersionUID = -320015483611378667L;



    public ColumnPropertiesPanel() {
        super();
        
		GridBagConstraints nameFieldConstraints;
        typeField = new JComboBox(DataType.values());
		add((JComboBox) typeField, typeFieldConstraints);
		((JComboBox) typeField).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				DataType type = (DataType) cb.getSelectedItem();
				// DATE shows only the date mask, and INTEGER and TIMESTAMP show neither. Any other
				// type hides the mask and re-adds precision and scale, which are refilled from the
				// current column if one is set.
				switch (type) {
				case DATE:
					removePrecisionScale();
					addDateMask();
					break;
				case INTEGER:
					removePrecisionScale();
					removeDateMask();
					break;
				case TIMESTAMP:
					removePrecisionScale();
					removeDateMask();
					break;
				default:
					removePrecisionScale();
					addPrecisionScale();
					removeDateMask();
					break;
				}
			}
		});

		

		nameField = new JTextField();

		nameFieldConstraints = new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0);
		

		add(nameField, nameFieldConstraints);

		
		
		
	}

	@Override
	void switchColumn(Column colToSwitch) {

		// Tries the source name first, then the column name; only when both lookups return null is
		// the column added to the table.
		Column c = null;
		if (colToSwitch != null) {
			c = m_table.getSrcColName(colToSwitch.getName());
		}
		if (c == null && colToSwitch != null) {
			c = m_table.getColumnByName(colToSwitch.getName());
		}
		if (c == null && colToSwitch != null) {
			m_table.addColumn(colToSwitch);
		}

		if (colToSwitch != null) {
			setColumn(colToSwitch);
		}

	}

	@Override
	void setTable(GenericTable tableModel) {

		this.m_table = tableModel.getTable();
		
		for (Column column : m_table.getColumns()) {
		}

	}

	@Override
	void setColumnName(String columnName) {
		nameField.setText(columnName);
	}

	@Override
	void setDataType(String type) {
		// A match compares the upper-cased text with each constant's toString, e.g. "number"
		// selects the entry whose toString is "NUMBER". A null or unmatched type leaves the
		// selection unchanged, and selecting an entry also fires the type listener.
		if (type != null) {
			ComboBoxModel model = ((JComboBox) typeField).getModel();
			for (int i = 0; i < model.getSize(); i++) {
				DataType elementAt = (DataType) model.getElementAt(i);
				if (type.toUpperCase().equals(elementAt.toString())) {
					((JComboBox) typeField).setSelectedIndex(i);
					break;
				}
			}
		}
	}

	@Override
	public Column getColumnDetails() {
		// Empty scale or precision text leaves that value unset, and non-numeric text throws
		// NumberFormatException. The new Column also becomes the panel's current column.
		Column oldColumn = new Column();
		oldColumn.setName(nameField.getText());
		oldColumn.setType(((DataType) ((JComboBox) typeField).getSelectedItem()).toString());

		if (scaleField.getText() != null && !scaleField.getText().equals("")) {
			oldColumn.setScale(Integer.parseInt(scaleField.getText()));
		}
		if (precisionField.getText() != null && !precisionField.getText().equals("")) {
			oldColumn.setPrecision(Integer.parseInt(precisionField.getText()));
		}
		oldColumn.setNullable(nullCheck.isSelected());
		oldColumn.setComment(commentArea.getText());
		oldColumn.setDefault(defaultField.getText());
		
		if (DataType.DATE.toString().equalsIgnoreCase(oldColumn.getType())) {
			oldColumn.setFormat(dateMask.getText());
		}
		//Default varchar2 size to 200
		if(DataType.VARCHAR2.toString().equals(oldColumn.getType())){
			// For example, a scale field holding "0" gives scale 200.
			if(oldColumn.getScale()<1){
				oldColumn.setScale(200);
			}
		}
		column = oldColumn;
		return oldColumn;
	}

	@Override
	void setColumn(Column col) {
		// Assigned before setDataType because the type change may call addPrecisionScale, which
		// reads precision and scale from column.
		column = col;
		setColumnName(col.getName());
		setDataType(col.getType());
		setPrecision(col.getPrecision());
		setScale(col.getScale());
		setNullable(col.isNullable());

		defaultField.setText(col.getDefault());

		setComment(col.getComment());
		if (DataType.DATE.toString().equalsIgnoreCase(col.getType())) {
			setDateMask(col.getFormat());
		}
	}

}
