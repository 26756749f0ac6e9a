/*
 * Presents a list of bin boundaries as a two-column Swing table of bin number and lower bound,
 * where only the lower bound is editable. Cell reads and writes go through the boundary's
 * reflective getValue and setValue, with the method name built by putting get or set before the
 * column's entry in functions. Adding, replacing and deleting rows fire the matching table events
 * so attached views refresh.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class BinBoundaryTableModel extends AbstractTableModel {
	private List m_fieldEntries = Collections.synchronizedList(new ArrayList(0));
	/**
	 * Static, so these labels are shared by every instance of this model.
	 */
	private static String[] columns = { ResourceUtilities.getUILabel("CUSTOM_BINNING_BIN_NUMBER"), ResourceUtilities.getUILabel("CUSTOM_LOWER_BOUND")};
	/**
	 * Property names matched to columns by index: column 0 calls getBinNumber, column 1
	 * getLowerBound or setLowerBound.
	 */
	private static String[] functions = { "BinNumber", "LowerBound"};
	private static boolean[] editable = { false, true};

	public BinBoundaryTableModel(String[] cols) {
		// Overwrites the shared labels with the first two entries of cols, which must hold at
		// least two names.
		for (int i = 0; i < BinBoundaryTableModel.columns.length; i++)
			BinBoundaryTableModel.columns[i] = cols[i];

	} // end BinBoundaryTableModel (String[]) constructor

	public BinBoundaryTableModel() {
	}

	public boolean isCellEditable(int row, int col) {
		return editable[col];
	}

	public boolean isColumnEditable(int col) {
		return editable[col];
	}

	public void addEntry(BinBoundary newEntry) {
		m_fieldEntries.add(newEntry);
		this.fireTableDataChanged();
	} // end addEntry (BinBoundary)

	public void addEntry(int index, BinBoundary newEntry) {
		m_fieldEntries.add(index, newEntry);
		this.fireTableDataChanged();
	} // end addEntry (int, BinBoundary)

	public void deleteEntry(int index) {
		m_fieldEntries.remove(index);
		this.fireTableRowsDeleted(index, index);
	}

	public void deleteAllEntries() {
		int numRows = getRowCount();
		
		// Returning early matters because deleteEntries reads p_rows[0] to fire its event.
		if (numRows == 0) {
			return;
		}
		
		int[] p_rows = new int[numRows];
		
		for (int idy = 0; idy < numRows; idy++)
			p_rows[idy] = idy;
		
		this.deleteEntries(p_rows);
	} // end deleteAllEntries (void)

	public void deleteEntries(int[] p_rows) {
		boolean areRowsContiguous = true;
		
		// Rows count as contiguous only when each index is one more than the one before, e.g.
		// {2,3,4} but not {1,3}.
		for (int idx = 0; idx < p_rows.length; idx++)
			if (idx < (p_rows.length - 1)) {
				if ((p_rows[idx] + 1) != p_rows[idx + 1]) {
					areRowsContiguous = false;
					break;
				} // end if
			} // end if

		// Removing from the last position down keeps earlier indexes valid, which holds when
		// p_rows is ascending.
		for (int idx = (p_rows.length - 1); idx >= 0; idx--)
			m_fieldEntries.remove(p_rows[idx]);
		
		// A contiguous run fires one ranged deletion, e.g. rows 2 to 4; otherwise a full data
		// refresh is fired.
		if (areRowsContiguous) {
			fireTableRowsDeleted(p_rows[0], p_rows[p_rows.length - 1]);
		} else {
			this.fireTableDataChanged();
		}
	} // end deleteEntries (int[])

	public Object getValueAt(int row, int col) {
		Object value = null;
		BinBoundary fe = (BinBoundary) m_fieldEntries.get(row);
		String funcName = functions[col];

		value = fe.getValue("get" + funcName);

		return value;
	}

	/**
	 * The value's class decides which setter runs, so a String goes through text parsing while a
	 * Double is stored directly.
	 */
	public void setValueAt(Object value, int row, int col) {
		BinBoundary fe = (BinBoundary) m_fieldEntries.get(row);
		String funcName = functions[col];

		fe.setValue("set" + funcName, value);
		fireTableCellUpdated(row, col);
	} // end for setValueAt (Object, int, int)

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int col) {
		return columns[col];
	}

	public int getRowCount() {
		return m_fieldEntries.size();
	} // end for getRowCount()

	public BinBoundary getFieldEntry(int index) {
		return (BinBoundary) m_fieldEntries.get(index);
	} // end for getFieldEntry (int)

	public void setFieldEntryAt(int index, BinBoundary entry) {
		m_fieldEntries.set(index, entry);
		this.fireTableDataChanged();
	} // end for setFieldEntryAt (int, BinBoundary)

} // end BinBoundaryTableModel
