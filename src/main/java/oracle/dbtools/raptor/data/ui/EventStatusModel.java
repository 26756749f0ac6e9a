/*
 * Holds table rows of strings, one per distinct first value, under column names fixed at
 * construction. updateImpl adds a row or overwrites the row with the same first value. clearImpl
 * empties the rows, and both report whether anything changed.
 */
package oracle.dbtools.raptor.data.ui;

import java.util.ArrayList;

public class EventStatusModel extends AbstractUpdatableTableModel 
{
  private static final long serialVersionUID = -6725611704614187433L;
  private ArrayList<String[]> m_data;
  private String[] m_columnNames;

  public EventStatusModel(String[] m_columnNames) {
    super();
        this.m_columnNames = m_columnNames;
        this.m_data = new ArrayList<String[]>();

  }
  @Override
  public String getColumnName(int ordinal) { 
    // An ordinal out of range returns null instead of throwing.
    if (ordinal >= 0 && ordinal < getColumnCount()) {
      return m_columnNames[ordinal];
    }else {
      return null;
    }
  }
// rows are keyed by their first value; a matching row is updated, otherwise a new row is added
@Override
protected boolean  updateImpl( Object value) {
   
  // Null or non-String[] input is ignored and reports false.
  if (value != null && value instanceof String[]) {
    String [] values = (String[])value;
    String type = values[0];
    for(int i = 0; i < m_data.size(); i++) {
      String[] lookup = m_data.get(i);
      // Rows of equal length are updated in place from index 1 on: ["T","OK"] then ["T","FAIL"]
      // leaves one row ["T","FAIL"]. A length change replaces the row at the same index, so row
      // order is kept.
      if (lookup[0].equals(type)) {
        if (lookup.length == values.length) {
          for(int j = 1; j < lookup.length; j++) {
            lookup[j] = values[j];
          }
        } else {
          String[] newvalues = new String[values.length];
          System.arraycopy(values, 0, newvalues, 0, values.length);
          // remove values at and add new values 
          m_data.remove(i);
          m_data.add(i, newvalues);
        }
        return true;
      }
    }
    // Incoming arrays are copied before storing, so later changes to the caller's array do not
    // reach the model.
    String[] values1 = new String[values.length];
    System.arraycopy(values, 0, values1, 0, values.length);
    m_data.add(values1);
    return true;
  }
  return false;
}
   
  
    public int getColumnCount() {
        return m_columnNames.length;

    }

    public int getRowCount() {
        return m_data.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
    // Returns null for any index outside the table or past the end of a shorter row.
    if (rowIndex < getRowCount() && columnIndex < getColumnCount() && rowIndex >= 0 && columnIndex >= 0) {
           String[] values = m_data.get(rowIndex);
          if(columnIndex >= values.length){
            return null;
          }
       return values[columnIndex];
        } else {
          return null;
        }
    }

    @Override
    protected boolean  clearImpl() {
        // Reports false when there was nothing to clear.
        if (m_data.size() == 0)  {
          return false;
        } else {
        while (m_data.size() > 0) {
            m_data.remove(0);
        }
        
        }
        return true;
    }
  }
