/*
 * Shows the properties of existing columns of a database relation one at a time, with the column
 * picked from a combo box. setTable(Relation) copies each database column's name, nullability,
 * type, precision or size, scale and comment into a new Table held in m_table, then rebuilds the
 * combo. Selecting an entry switches between the date-mask and precision/scale accessories, and
 * refreshColumn copies that column's stored values into the fields. The panel registers with the
 * shared ColumnMapMediator when it is built, and handleMapChange uses the mediator's map to follow
 * selections made in another listener.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.ListModel;

import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.DataType;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.dbtools.raptor.data.core.Table;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.datatypes.DataTypeHelper;

public class KnownColumnPropertiesPanel extends ColumnPropertyPanel implements ColumnMapNotificationListener {
	private static final long serialVersionUID = -5738627397607366539L;
	/**
	 * Holds the combo currently added to the panel, so that setTable can remove it before adding
	 * its replacement.
	 */
	private JComboBox columnCombo;

	/**
	 * Looks up the mediator's mapping for the other listener's selected column. If a mapping
	 * exists, selects the first combo entry with the same name and refreshes the fields from
	 * m_table. If there is no mapping and the mediator's map is empty, pairs the source selection
	 * with this panel's current column. If there is no mapping but the map already holds other
	 * pairs, nothing changes.
	 */
	@Override
	public void handleMapChange(ColumnMapNotificationListener src) {
		Column srcCol = src.getCurrentSelection();
		ColumnMapMediator cmm = ColumnMapMediator.getInstance();
		int selectedIndex = box.getSelectedIndex();
		Column destCol = (Column) box.getModel().getElementAt(selectedIndex);
		
		Column forwardlookup = cmm.getSrcValue(srcCol);

		if(forwardlookup!=null){
			ListModel model = box.getModel();
			int size = model.getSize();
			Column column= null;
			for (int i = 0; i < size; i++) {
				column =  (Column) model.getElementAt(i);
				if (column.getName().equals(forwardlookup.getName())) {
					box.setSelectedIndex(i);
					refreshColumn((Column) model.getElementAt(i));
					return;
				}
			}
		} else if (cmm.isEmpty()){
			// normal path
			cmm.addToMapSrc(srcCol, destCol);
		}
	}

	/**
	 * Returns the combo's selected column. The combo exists only after setTable(Relation) has run.
	 */
	@Override
	public Column getCurrentSelection() {
		return (Column) box.getSelectedItem();
	}

	private ColumnListRenderer renderer = new ColumnListRenderer();
	/**
	 * Grid cell (1,0), spanning two columns and stretched horizontally. Each replacement combo
	 * reuses it, so the new combo lands where the old one was.
	 */
	private GridBagConstraints nameFieldConstraints = new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0);
	/**
	 * Acts only on SELECTED events and ignores the DESELECTED event fired for the previous item.
	 * The type is compared case-sensitively with DataType.DATE, unlike the case-insensitive check
	 * in getColumnDetails.
	 */
	private ItemListener columnListener = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent event) {

			if (event.getStateChange() == ItemEvent.SELECTED) {

				Column column = (Column) ((JComboBox) event.getSource()).getSelectedItem();

				/*
				 * Select visible part of accessory panel
				 */
				if (column.getType().equals(DataType.DATE.toString())) {
					removePrecisionScale();
					addDateMask();
				} else {
					removeDateMask();
					// Precision/scale is removed and then added again, so every non-date selection
					// starts from the same accessory state.
					removePrecisionScale();
					addPrecisionScale();
				}

				refreshColumn(column);
			}

		}

	};

	private void notifyMediator() {
		ColumnMapMediator.getInstance().selChangeNotification(this);
	}

	private JComboBox box;

	/**
	 * Shows the data type in a non-editable text field at grid cell (1,1), spanning two columns.
	 */
	public KnownColumnPropertiesPanel() {
		super();
		ColumnMapMediator.getInstance().addNotificationListeners(this);
		typeField = new JTextField();
		add(typeField, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		((JTextField) typeField).setEditable(false);
		editable(false);
	}

	/**
	 * Looks the column up by name in m_table instead of using the combo's object, so the values
	 * come from whichever table either setTable overload set last. Null type, default and comment
	 * are shown as empty text.
	 */
	protected void refreshColumn(Column column) {
		Column col = m_table.getColumnByName(column.getName());
		((JTextField)typeField).setText(col.getType() != null ? col.getType() : "");
		scaleField.setText(String.valueOf(col.getScale()));
		precisionField.setText(String.valueOf(col.getPrecision()));
		nullCheck.setSelected(col.isNullable());
		defaultField.setText(col.getDefault() != null ? col.getDefault() : "");
		commentArea.setText(col.getComment() != null ? col.getComment() : "");
	}

	@SuppressWarnings("unchecked")
	public void setTable(Relation relation) {
		// Column from
		// oracle.javatools.db.Relation
		Table table = new Table();
		table.setTablename(relation.getName());
		ArrayList<Column> genCol = new ArrayList<Column>();
		try {
			// If getColumns throws DBException, m_table keeps its previous table, but the combo
			// below is still rebuilt from the columns converted before the failure.
			oracle.javatools.db.Column[] columns = relation.getColumns();
			for (int i = 0; i < columns.length; i++) {
				Column column = new Column();
				
				column.setName(columns[i].getName());
				// The flag passed here is the inverse of isNotNull; refreshColumn shows isNullable
				// in the nullable check box.
				column.setNullable(!columns[i].isNotNull());
				column.setType(DataTypeHelper.getDataType(columns[i].getDataTypeUsage()).toString());
					// When the data type has no precision attribute, its size attribute is used
					// instead, so the precision field then shows the size.
					String columnPrecision = DataTypeHelper.getStringAttributeValue(columns[i].getDataTypeUsage(), "precision");
					if(columnPrecision==null){
						columnPrecision = DataTypeHelper.getStringAttributeValue(columns[i].getDataTypeUsage(), "size");
					}
					String columnScale = DataTypeHelper.getStringAttributeValue(columns[i].getDataTypeUsage(), "scale");
					// Scale and precision are set only when present; otherwise the Column keeps
					// its default values. Integer.parseInt requires numeric attribute text.
					if(columnScale!=null)column.setScale(Integer.parseInt(columnScale));
					if(columnPrecision!=null)column.setPrecision(Integer.parseInt(columnPrecision));
				column.setComment((String)columns[i].getProperty("Comment"));
				genCol.add(column);
			}
			table.setColumns(genCol.toArray(new Column[genCol.size()]));
			// m_table is replaced only after every column has converted.
			m_table = table;
		} catch (DBException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

		// Replace the column combo with a new one

		box = new JComboBox(genCol.toArray(new Column[genCol.size()]));
		box.setRenderer(renderer);
		// columnCombo holds the box added by the previous call, so it is removed before the new
		// one is added.
		if (columnCombo != null)
			remove(columnCombo);
		columnCombo = box;
		// The combo chose its first item before this listener was attached, so that first
		// selection fires no event. That is why refreshColumn is called directly below.
		box.addItemListener(columnListener);
		add(box, nameFieldConstraints);

		/*
		 * Check if any of the columns are of type date so that the date mask is added
		 */
		if (dateColumnExists(genCol)) {
			// The date mask is added when any column is a date, even if the first selected column
			// is not; a later selection adjusts it.
			addDateMask();
		}

		refreshColumn((Column) box.getSelectedItem());
		// Revalidates so the swapped-in combo is laid out.
		validate();
	}

	/**
	 * Uses a case-sensitive comparison with DataType.DATE and returns false for an empty list.
	 */
	private boolean dateColumnExists(ArrayList<Column> genCol) {

		for (Column column : genCol) {
			if (column.getType().equals(DataType.DATE.toString())) {
				return true;
			}
		}

		return false;
	}

	@Override
	void switchColumn(Column column) {
		String name = column.getName();
	}

	/**
	 * Selects the entry with that name; if no entry matches, the selection is left unchanged.
	 */
	@Override
	void setColumnName(String name) {
		setSelectedName(name);
	}

	@Override
	void setDataType(String type) {
		((JTextField)typeField).setText(type);
	}

	/**
	 * Replaces only m_table and does not rebuild the combo, so later refreshColumn calls look
	 * names up in this table.
	 */
	@Override
	void setTable(GenericTable table) {
		m_table = table.getTable();

	}

	/**
	 * Builds a new Column from the fields, taking the name from the combo selection. Scale and
	 * precision go through Integer.parseInt, so non-numeric text throws NumberFormatException. The
	 * date format is copied only when the type equals DATE ignoring case. The result is also
	 * stored in the inherited column field.
	 */
	@Override
	public Column getColumnDetails() {
		Column column = new Column();
		column.setName(((Column) box.getSelectedItem()).getName());
		column.setType(((JTextField) typeField).getText());
		column.setScale(Integer.parseInt(scaleField.getText()));
		column.setPrecision(Integer.parseInt(precisionField.getText()));
		column.setNullable(nullCheck.isSelected());
		column.setComment(commentArea.getText());
		column.setDefault(defaultField.getText());

		if (DataType.DATE.toString().equalsIgnoreCase(column.getType())) {
			column.setFormat(dateMask.getText());
		}
		this.column = column;
		return column;
	}

	/**
	 * Pushes a Column into the fields, choosing the name through the combo selection. The date
	 * mask is set only for DATE types, compared ignoring case.
	 */
	@Override
	void setColumn(Column column) {
		this.column = column;
		setColumnName(column.getName());
		setDataType(column.getType());
		setPrecision(column.getPrecision());
		setScale(column.getScale());
		setNullable(column.isNullable());
		defaultField.setText(column.getDefault());
		setComment(column.getComment());

		if (DataType.DATE.toString().equalsIgnoreCase(column.getType())) {
			setDateMask(column.getFormat());
		}

	}

	/**
	 * Scans every entry without stopping, so with duplicate names the last match ends up selected.
	 */
	private void setSelectedName(String name) {
		ComboBoxModel model = box.getModel();
		int size = model.getSize();
		for (int i = 0; i < size; i++) {
			if (((Column) model.getElementAt(i)).getName().equals(name)) {
				box.setSelectedIndex(i);
			}
		}
	}

}
