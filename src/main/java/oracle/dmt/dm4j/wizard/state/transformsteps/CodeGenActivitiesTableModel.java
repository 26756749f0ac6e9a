package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;

/**
 * <b>CodeGenActivitiesTableModel</b> is the table model for the table of activities available
 * for code generation.
 * 
 */
public class CodeGenActivitiesTableModel extends AbstractTableModel
{

  /** Reference to the parent state */
  private WizardStepState m_parentState;

  /** The rows of activities to display. */
  private Vector m_rows = new Vector();

  /** Columns */
  private static String[] columns;

  /**
   * index is only a cursor for filling columns in the static block. After the block it stays at
   * the last column position.
   */
  private static int index = 0;
  static {
    // The labels are written in display order, so they must stay in step with the DMEMetadata CG_
    // column constants. CG_TOTAL_COUNT must be 8 for these assignments to fit the array.
    columns = new String[DMEMetadata.CG_TOTAL_COUNT];
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_SELECTED");
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_ACTIVITY_NAME");
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_ACTIVITY_TYPE");
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_FUNCTION");
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_ALGORITHM");
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_MODEL_NAME");
    columns[index++] = ResourceUtilities
        .getUILabel("CODE_GEN_CREATION_DATE");
    columns[index] = ResourceUtilities
        .getUILabel("CODE_GEN_COMMENT");
  }

  /**
   * Returns the alignment of the spefied column.
   * 
   * @param column -
   *          columnnumber
   */
  public int getColumnAlignment(int column)
  {
    return SwingConstants.LEFT;
  }

  /**
   * Constructor.
   */
  public CodeGenActivitiesTableModel(WizardStepState parentState)
  {
    m_parentState = parentState;
  }

  /**
   * Returns the column number on which default sorting gets applied.
   * 
   * @return The column number corresponding to the activity name.
   */
  public int getSortColumn()
  {
    return DMEMetadata.CG_ACTIVITY_NAME_COLUMN;
  }

  /**
   * Gets the comparator used for sorting a particular column
   * 
   * @param column
   *            The column number
   * @return Comparator
   */
  public Comparator getColumnSortComparator(int column)
  {
    return null;
  }

  /**
   * Returns the column count for the table.
   * 
   * @return columnCount - integer count.
   */
  public int getColumnCount()
  {
    return columns.length;
  }

  /**
   * Returns the column name of the specified column number.
   * 
   * @param column
   *            Column number.
   */
  public String getColumnName(int column)
  {
    return columns[column];
  }

  /**
   * Returns the row count for the table.
   * 
   * @return rowCount - integer count.
   */
  public int getRowCount()
  {
    return m_rows != null ? m_rows.size() : 0;
  }

  /**
   * Removes all entries from the internal model (m_rows)
   */
  public void emptyModel()
  {
    m_rows.clear();
  }

  public void load(Connection dbConn,
      Hashtable dataColumnIndexes) throws Exception
  {
    try
    {
      if (!m_rows.isEmpty())
      {
        m_rows.clear();
      }

      // A database without the activity table reports an error instead of loading an empty table.
      if (!DMEMetadata.isActivtyTableAvailable(dbConn))
      {        
        String msg = ResourceUtilities
        .getstateExceptionMessage("CG_NO_ACTIVITIES");
        throw new Exception(msg);

      }
      // The model's rows are replaced by the fetched list. The earlier clear only matters if this
      // call throws.
      m_rows = DMEMetadata.getCodeGenActivityList(dbConn, dataColumnIndexes);
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Returns the class of the column at the specified index.
   * 
   * @param col
   *            Column for which class to be returned.
   */
  public Class getColumnClass(int col)
  {
    if (col == DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN)
      return Boolean.class;
    else if (col == DMEMetadata.CG_ACTIVITY_CREATION_DATE_COLUMN)
      return Date.class;
    else
      return String.class;
  }

  /**
   * Return the data value for the specified location in the table.
   * 
   * @param rowIndex -
   *          row location.
   * @param colIndex -
   *          column location.
   * 
   * @return Object - value.
   */
  public Object getValueAt(int rowIndex,
      int colIndex)
  {
    ArrayList row = (ArrayList) m_rows.get(rowIndex);
    if (row != null)
    {
      // The type column holds the stored type string. It is displayed as its code generation
      // group, while every other column returns the raw cell.
      if (colIndex != DMEMetadata.CG_ACTIVITY_TYPE_COLUMN)
        return row.get(colIndex);
      else
        return ActivityType.getCodeGenActivityGroupType(ActivityType
            .getInstance((String) row.get(colIndex)));
    }
    else
      return null;
  }

  /**
   * Return true / false depending on whether the specified cell is editable or not.
   * 
   * @param rowIndex -
   *          row location.
   * @param colIndex -
   *          column location.
   * 
   * @return boolean
   */
  public boolean isCellEditable(int rowIndex,
      int colIndex)
  {
    // Only the selection checkbox can be edited. All other columns are read-only.
    if (colIndex == DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN)  
      return true;
    else
      return false;
  }

  /**
   * Set the value in the specified location.
   * 
   * @param value -
   *          value.
   * @param rowIndex -
   *          row location.
   * @param colIndex -
   *          column location.
   */
  public void setValueAt(Object value,
      int rowIndex,
      int colIndex)
  {
    if (colIndex == DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN)
    {      
      ( (ArrayList) m_rows.elementAt(rowIndex))
          .set(DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN, value);

      // Any change to a selection marks the parent step dirty, so it has to be validated again.
      m_parentState.setState(StepStateType.DIRTY);
      fireTableCellUpdated(rowIndex, colIndex);
      
    }
  }

  /**
   * Gets a Vector with the details of all selected activities in the model. Null if no activities
   * were selected.
   * 
   * @return A Vector of Hashtables holding the details of each selected activity
   */
  public Vector getSelectedActivities()
  {

    // Returns null rather than an empty vector, both when there are no rows and when no row is
    // selected.
    if (m_rows == null || 0 == m_rows.size())
    {
      return null;
    }

    // Loop over all the rows and add the selected activities to the new Vector.
    Vector selectedActivities = null;
    Hashtable activity;
    Boolean bIsSelected;
    for (int i = 0; i < this.getRowCount(); i++)
    {
      ArrayList row = (ArrayList) m_rows.get(i);
      bIsSelected = (Boolean) row.get(DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN);

      // A row counts as selected only when its selected cell is exactly Boolean.TRUE. A null cell
      // counts as not selected.
      if (bIsSelected != null && bIsSelected.equals(Boolean.TRUE))
      {        
        if (selectedActivities == null)
        {
          selectedActivities = new Vector();
        }
        activity = new Hashtable();
        activity.put(new Integer(DMEMetadata.CG_ACTIVITY_NAME_COLUMN), row
            .get(DMEMetadata.CG_ACTIVITY_NAME_COLUMN));
        activity.put(new Integer(DMEMetadata.CG_ACTIVITY_TYPE_COLUMN), row
            .get(DMEMetadata.CG_ACTIVITY_TYPE_COLUMN));
        activity.put(new Integer(DMEMetadata.CG_ACTIVITY_MODEL_COLUMN), row
            .get(DMEMetadata.CG_ACTIVITY_MODEL_COLUMN));
        activity.put(new Integer(DMEMetadata.CG_ACTIVITY_FUNCTION_NAME_COLUMN),
            row.get(DMEMetadata.CG_ACTIVITY_FUNCTION_NAME_COLUMN));
        activity.put(new Integer(DMEMetadata.CG_ACTIVITY_ALG_NAME_COLUMN), row
            .get(DMEMetadata.CG_ACTIVITY_ALG_NAME_COLUMN));
        
        selectedActivities.add(activity);
      }
    }
    return selectedActivities;
  }

  /**
   * Gets the model name of the given selected activity. Null if the activity is not selected.
   */
  public String getSelectedActivityModelName(String activityName)
  {
    // getSelectedActivityDetails returns null when the model has no rows, so calling this on an
    // empty model throws NullPointerException.
    return (String) this.getSelectedActivityDetails(activityName).get(
        new Integer(DMEMetadata.CG_ACTIVITY_MODEL_COLUMN));
  }

  /**
   * Gets the function name of the given selected activity. Null if the activity is not selected.
   */
  public String getSelectedActivityFunctionName(String activityName)
  {
    return (String) this.getSelectedActivityDetails(activityName).get(
        new Integer(DMEMetadata.CG_ACTIVITY_FUNCTION_NAME_COLUMN));
  }

  /**
   * Gets the algorithm name of the given selected activity. Null if the activity is not selected.
   */
  public String getSelectedActivityAlgorithmName(String activityName)
  {
    return (String) this.getSelectedActivityDetails(activityName).get(
        new Integer(DMEMetadata.CG_ACTIVITY_ALG_NAME_COLUMN));
  }

  /**
   * Gets the details of the given activity if it is selected. Null if the model has no rows.
   * 
   * @param activityName The name of the activity to be retrieved from the list of selected
   *          activities
   * @return A Hashtable with the activity details, empty if the activity is not selected
   */
  private Hashtable getSelectedActivityDetails(String activityName)
  {

    if (m_rows == null || 0 == m_rows.size())
    {
      return null;
    }

    // When the activity is not selected or not found, the result is an empty table rather than
    // null, so the getters above return null.
    Hashtable activity = new Hashtable();
    Boolean bIsSelected;
    for (int i = 0; i < this.getRowCount(); i++)
    {
      ArrayList row = (ArrayList) m_rows.get(i);
      bIsSelected = (Boolean) row.get(DMEMetadata.CG_ACTIVITY_SELECTED_COLUMN);

      if (bIsSelected != null && bIsSelected.equals(Boolean.TRUE))
      {        
        String selectedActivityName = (String) row
            .get(DMEMetadata.CG_ACTIVITY_NAME_COLUMN);

        // The name must match exactly, and only the first selected row with that name is used.
        if (0 == selectedActivityName.compareTo(activityName))
        {
          activity.put(new Integer(DMEMetadata.CG_ACTIVITY_NAME_COLUMN), row
              .get(DMEMetadata.CG_ACTIVITY_NAME_COLUMN));
          activity.put(new Integer(DMEMetadata.CG_ACTIVITY_TYPE_COLUMN), row
              .get(DMEMetadata.CG_ACTIVITY_TYPE_COLUMN));
          activity.put(new Integer(DMEMetadata.CG_ACTIVITY_MODEL_COLUMN), row
              .get(DMEMetadata.CG_ACTIVITY_MODEL_COLUMN));
          activity.put(new Integer(
              DMEMetadata.CG_ACTIVITY_FUNCTION_NAME_COLUMN), row
              .get(DMEMetadata.CG_ACTIVITY_FUNCTION_NAME_COLUMN));
          activity
              .put(new Integer(DMEMetadata.CG_ACTIVITY_ALG_NAME_COLUMN), row
                  .get(DMEMetadata.CG_ACTIVITY_ALG_NAME_COLUMN));
         
          break;
        }
      }
    }
    return activity;
  }
}
