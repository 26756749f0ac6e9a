/*
 * A read-only Swing table model with six fixed columns, key marker, name, type, size, scale and
 * allow nulls, whose headers come from UI resources. Rows are lists indexed by column and supplied
 * by the constructor or setData; columns 0 and 5 report JLabel as their class so a label renderer
 * can draw them.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;

public class TableColumnTableModel extends AbstractTableModel 
{	
	protected List m_data = null;
	protected String[] m_columns;
    /**
     * getColumnCount always returns this, whatever the row lists hold.
     */
    private static final int NUM_COLUMNS = 6;

	public TableColumnTableModel()
	{

        // The English headers are replaced at once by the resource strings below.
        m_columns = new String[]
        {
            "PK", "Name", "Type", "Size", "Scale", "Allow Nulls"
        };

		m_columns[0] = DM4JResourceUtilities.getUIString(
			"TBLVIEW_STRUCTURE_PK");
		m_columns[1] = DM4JResourceUtilities.getUIString(
			"TBLVIEW_STRUCTURE_NAME");
		m_columns[2] = DM4JResourceUtilities.getUIString(
			"TBLVIEW_STRUCTURE_TYPE");
		m_columns[3] = DM4JResourceUtilities.getUIString(
			"TBLVIEW_STRUCTURE_SIZE");
		m_columns[4] = DM4JResourceUtilities.getUIString(
			"TBLVIEW_STRUCTURE_SCALE");
		m_columns[5] = DM4JResourceUtilities.getUIString(
             "TBLVIEW_STRUCTURE_ALLOW_NULLS");
	}

	public TableColumnTableModel(List data)
	{
		this();
		// Copies the element references, so later adds or removes on the caller's list do not
		// change this model's rows.
		m_data = new ArrayList();
		m_data.addAll(data);
		
		fireTableDataChanged();
	}

	public void setData(List data)
	{
		// Keeps the caller's list without copying; changes to it show after the next repaint or
		// data event.
		m_data = data;		
		fireTableDataChanged();
	}
        
    public int getColumnCount()
    {
        return NUM_COLUMNS;   
    }
	
	public String getColumnName(int col)
	{
		// Indexes outside 0 to 5 give an empty header instead of throwing.
		return ( (col <= 5) && ( col >= 0 ) ? m_columns[col] : "" );
	}
	
	public Object getValueAt(int row, int col)
	{
		// With no data every cell reads as an empty string; getRowCount then returns 0.
		if (null == m_data) return "";

		List colData = (List) m_data.get(row);
		return colData.get(col);
	}
	
	/**
	 * This overload returns a boolean and does not override the TableModel setter, so JTable never
	 * calls it; it writes straight into the row list.
	 */
	public boolean setValueAt(int row, int col, Object value)
	{
		try
		{
			if (null == m_data) return false;

			List colData = (List) m_data.get(row);
			colData.set(col, value);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
		
	public int getRowCount()
	{
		if (null == m_data) return 0;
		return m_data.size();
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

    public Class getColumnClass(int columnIndex)
    {
        Class classToReturn;

        Object popup = null;

        switch (columnIndex)
        {
            case 0 :
            // Both yes/no columns hold JLabel values, matched to the renderer registered in
            // StructurePanel.
            case 5 :
                {
                    classToReturn = JLabel.class;
                    break;
                }
            default :
                {
                    classToReturn = Object.class;
                }
        }
        return classToReturn;
    }    

}
