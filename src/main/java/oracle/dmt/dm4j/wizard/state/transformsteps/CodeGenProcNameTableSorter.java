/*
 * Wraps the procedure-name table model in the TableSorter base so the code-generation wizard can
 * read and change rows by column constant: activity name, activity type, procedure name and
 * SQL-integration flag. The getValueAt override shows each activity type as its group type, while
 * the helpers here read through super.getValueAt and so see the raw ActivityType. getSelectedData
 * repackages the rows as Hashtables keyed by Integer column constants, the layout that
 * CodeGenResultsState.generateCode reads back. The type-name methods forward to the model, so each
 * of them needs the wrapped model to be a CodeGenProcNameTableModel, or the cast fails.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.TableModel;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

public class CodeGenProcNameTableSorter extends TableSorter 
{
    public CodeGenProcNameTableSorter(TableModel model)
    {
	super(model);
    }


    /**
     * Returns the proc names of the displayed data
     */
    public Vector getProcedureNames()
    {
    	// The count comes from the wrapped model, and each value is read through the sorter's
    	// inherited getValueAt.
    	int rowCount = tableModel.getRowCount();
    	Vector procs = new Vector(rowCount);
	for (int ii = 0; ii < rowCount; ii++)
	{
            procs.add((String)super.getValueAt(ii, CodeGenProcNameTableModel.PROCEDURE_COL));
        }
        return procs;
    }

    /**
     * Builds one Hashtable per row, using the same Integer column keys the model's load reads from
     * its raw rows. The type stored is the raw ActivityType, because super.getValueAt skips the
     * group-type mapping in this class's getValueAt.
     */
    public Vector getSelectedData()
    {
        int numOfRows = tableModel.getRowCount();
        Vector activities = new Vector(numOfRows);
        
        for (int ii = 0; ii < numOfRows; ii++)
        {
            String activityName = (String)super.getValueAt(ii, CodeGenProcNameTableModel.ACTIVITY_COL);
            ActivityType type = (ActivityType)super.getValueAt(ii, CodeGenProcNameTableModel.ACTIVITY_TYPE);
            String procedure = (String)super.getValueAt(ii, CodeGenProcNameTableModel.PROCEDURE_COL);
            Boolean sqlInt = (Boolean)super.getValueAt(ii, CodeGenProcNameTableModel.REALTIME_SUPPORT);
            Hashtable row = new Hashtable();
            row.put(new Integer(CodeGenProcNameTableModel.ACTIVITY_COL), activityName);
            row.put(new Integer(CodeGenProcNameTableModel.ACTIVITY_TYPE), type);
            row.put(new Integer(CodeGenProcNameTableModel.PROCEDURE_COL), procedure);
            row.put(new Integer(CodeGenProcNameTableModel.REALTIME_SUPPORT), sqlInt);
            activities.add(row);
        }
        return activities;
    }

    /**
     * validate that the selected proc name is unique
     */
    public boolean isProcedureNameUnique(String procedure)
    {
	// The comparison ignores case and includes the row being edited. With rows ABC_BA and XYZ_AA,
	// checking "abc_ba" returns false, even when ABC_BA is that row's current name.
	boolean procNameUnique = true;
	Vector procedureNames = getProcedureNames();

	// With no rows, every name counts as unique.
	if ( (procedureNames == null) || (procedureNames.isEmpty()) )
	{
            return procNameUnique;
	}
	   
	for (int ii = 0; ii < procedureNames.size(); ii++)
	{
            if (0 == ((String)procedureNames.elementAt(ii)).compareToIgnoreCase(procedure))
	    {
               procNameUnique = false;
               return procNameUnique;
	    }
        }
        return procNameUnique;
    }


    /**
     * The grid never makes the procedure column editable (see isCellEditable), so this method is
     * how the shown code changes a procedure name. After storing the value it marks the parent
     * step dirty and fires the update on the sorter itself.
     */
    public void setProcedureName(final String procedureName, final int row)
    {
        super.setValueAt(procedureName, row, CodeGenProcNameTableModel.PROCEDURE_COL);
        // notify that we have been dirtied
        ((CodeGenProcNameTableModel)tableModel).getParentState().setState(StepStateType.DIRTY);
        // fire it
        fireTableCellUpdated(row, CodeGenProcNameTableModel.PROCEDURE_COL);
    }


    // is the selected row an apply activity?
    public boolean isApplyActivity(int row)
    {
        // Uses super.getValueAt so the check sees the raw ActivityType rather than the group type
        // this class's getValueAt returns.
        ActivityType at = (ActivityType)super.getValueAt(row, CodeGenProcNameTableModel.ACTIVITY_TYPE);
        return ActivityType.isApplyActivity(at);
    }

    // get the procedure name of the supplied row
    public String getProcedureName(int row)
    {
        return (String)super.getValueAt(row, CodeGenProcNameTableModel.PROCEDURE_COL);
    }

    // is the selected row SqlInt compatible
    public boolean isRealTimeSupport(int row)
    {
        // Unboxes without a null check. The model's load stores a Boolean in this column for every
        // row.
        return ((Boolean)super.getValueAt(row, CodeGenProcNameTableModel.REALTIME_SUPPORT)).booleanValue();
    }

    public void setRealTimeSupport(int row, boolean sqlCompat)
    {
        super.setValueAt(new Boolean(sqlCompat), row, CodeGenProcNameTableModel.REALTIME_SUPPORT);
    }


    /**
     * Returns the value at the specified cell.
     */
    public Object getValueAt(final int row, final int column)
    {
        // Only the activity-type column is changed on the way out, into its group type. All other
        // columns pass through unchanged.
        Object value = super.getValueAt(row, column);
        if (column == CodeGenProcNameTableModel.ACTIVITY_TYPE)
        {
            return ActivityType.getActivityGroupType((ActivityType)value);
        }
        return value;
    }


    /**
     * Returns true for the real-time support column if the activity is an apply type
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Only the SQL-integration checkbox of an apply-activity row can be edited. Every other
        // cell, including the procedure name, is read-only in the grid.
        if (column == CodeGenProcNameTableModel.REALTIME_SUPPORT)
        {
            if (isApplyActivity(row))
            {
                return true;
            }
        }
        return false;
    }

    // Lookup methods

    public String getRecordTypeName(String proc)
    {
        return ((CodeGenProcNameTableModel)tableModel).getRecordTypeName(proc);
    }

    public String getTableTypeName(String proc)
    {
        return ((CodeGenProcNameTableModel)tableModel).getTableTypeName(proc);
    }

    public void removeRealTimeSupportTypes(String proc)
    {
        ((CodeGenProcNameTableModel)tableModel).removeRealTimeSupportTypes(proc);
    }

    public void setRealTimeSupportTypes(String procedure, String recordType, String tableType)
    {
        ((CodeGenProcNameTableModel)tableModel).setRealTimeSupportTypes(procedure, recordType, tableType);
    }

    public boolean isTypeNameUnique(String name)
    {
        return ((CodeGenProcNameTableModel)tableModel).isTypeNameUnique(name);
    }

    public String[] getTypeNames(String proc)
    {
        return ((CodeGenProcNameTableModel)tableModel).getTypeNames(proc);
    }

    public boolean validateNamesUnique()
    {
        return ((CodeGenProcNameTableModel)tableModel).validateNamesUnique();
    }
}
