package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;

/**
 * This model is used to drive the code generation warnings table.
 *
 */
public class CodeGenWarningsTableModel  extends AbstractTableModel
{
	private ArrayList               m_rows;
	private WizardStepState         m_parentState;
	
	/**
	 * Each column index is assigned in declaration order starting at 0, and LAST_COL ends up equal
	 * to the column count (3).
	 */
	private static int START = 0;
	public static final int CG_ACTIVITY_ICON_COLUMN = START++;
	public static final int CG_ACTIVITY_NAME_COLUMN = START++;
	public static final int CG_ACTIVITY_TYPE_COLUMN = START++;
	private static int LAST_COL = START;
	private Vector m_vaidatedActivities = new Vector();
	private static String[] columns;
	
	static 
	{
		// Header labels are fixed once at class load from the UI resources.
		columns = new String [LAST_COL];
		columns[CG_ACTIVITY_ICON_COLUMN] = ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_STATUS");
		columns[CG_ACTIVITY_NAME_COLUMN] = ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_NAME");
		columns[CG_ACTIVITY_TYPE_COLUMN] = ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_TYPE");
	};	

	public static String OK_ICON      = ResourceUtilities.getUILabel("CODE_GEN_IMAGE_OK_ICON");
	public static String WARNING_ICON = ResourceUtilities.getUILabel("CODE_GEN_IMAGE_WARNING_ICON");
	public static String ERROR_ICON   = ResourceUtilities.getUILabel("CODE_GEN_IMAGE_ERROR_ICON");

	/**
	 * Constructor
	 * @param parentState
	 */
	public CodeGenWarningsTableModel(WizardStepState parentState) 
	{
		m_parentState = parentState;
	}
	
	public WizardStepState getParentState()
	{
		return m_parentState;
	}

	/**
	 * Get the alignment for data rendered in a particlar column
	 * @param col The column
	 * 
	 * @return alignment value from Constants.
	 */	
	public int getColumnAlignment(int col)
	{
		return SwingConstants.LEFT;
	}
	
	/**
	 * Get the comparator to use when sorting on this column
	 * @param column
	 * @return always null, the columns are not sortable
	 */
	public Comparator getColumnSortComparator( int column )
	{
		return null;
	}
	
	/**
	 * Get the number of columns for this model.
	 */
	public int getColumnCount() 
	{
		return columns.length;
	}
	
	/**
	 * Get the name for the column passed in.
	 * @param column The column of interest.
	 * @return the column name
	 */		
	public String getColumnName(int column) 
	{
		return columns[column];
	}	
	
	/**
	 * Get the row count.
	 */
	public int getRowCount() 
	{
		return (null != m_rows) ? m_rows.size() : 0;
	}	
	
	/**
	 * Get object stype class for column.
	 * @param columnIndex
	 * @return String.class for every column
	 */
	public Class getColumnClass(int columnIndex) 
	{
		return String.class;
	}

	/**
	 * Return the value at the indicated position.
	 * @param rowIndex
	 * @param columnIndex
	 * @return the cell value
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// A rowIndex past the end throws; only an explicit null row yields null.
		ArrayList row = (ArrayList)m_rows.get(rowIndex);
		if(row == null)
		  return(null);
	        
		return row.get( columnIndex );
	}	

	/**
	 * If the cell is editable.
	 * @param rowIndex
	 * @param columnIndex
	 * @return false, no cell is editable
	 */
	public boolean isCellEditable( int rowIndex, int columnIndex ) 
	{
		return false;
	}
	
	public void load(HashMap validations, Vector vactivities)
		throws Exception {
	   
			   // Clearing the old list also empties any reference to it held elsewhere, before a
			   // new list replaces it.
			   if ((m_rows != null) && (!m_rows.isEmpty()))
			      m_rows.clear();
			   if (!m_vaidatedActivities.isEmpty())
				  m_vaidatedActivities.clear();
			   int rowCount = 0;
			   m_rows = new ArrayList(vactivities.size());
			   for (int rowIndex = 0; rowIndex < vactivities.size(); rowIndex++)
			   {
			   	    String icon = null;
			   	    Hashtable h = (Hashtable)vactivities.elementAt(rowIndex);
			   	    String activityName = (String) h.get(new Integer (DMEMetadata.CG_ACTIVITY_NAME_COLUMN));
			   	    String activityTypeName = (String) h.get(new Integer (DMEMetadata.CG_ACTIVITY_TYPE_COLUMN));
			   	    // The type column shows the activity's group type rather than its raw type
			   	    // name.
			   	    ActivityType aType = ActivityType.getInstance(activityTypeName);
			   	    activityTypeName = ActivityType.getActivityGroupType(aType);
			   	    // Validations are looked up by activity name, so two activities sharing a name
			   	    // share the same icon.
			   	    Vector activityValidations = (Vector) validations.get(activityName);
			   	    // Only activities with no validations at all count as validated and are
			   	    // returned by getValidatedActivities.
			   	    if ((activityValidations == null) || (activityValidations.isEmpty() ) )
			   	    {
			   	    	icon = OK_ICON;
			   	    	m_vaidatedActivities.add(vactivities.elementAt(rowIndex));
			   	    	
			   	    }
			   	    else
			   	    {
			   	    	for (int i=0; i<activityValidations.size(); i++)
			   	    	{
			   	    		
			   	    		StateValidation sv = (StateValidation) activityValidations.elementAt(i);
			   	    		// Any entry of type "ERROR" gives the error icon; without one the
			   	    		// warning icon is used.
			   	    		if ("ERROR".equals(sv.getValidationType()))
			   	    		{
			   	    			icon = ERROR_ICON;
			   	    		}	
			   	    	}	
			   	    	if (icon == null)
			   	    	{
			   	    	    icon = WARNING_ICON;
			   	    	}			   	    		
			   	    }
			   	    ArrayList tempRow = new ArrayList(LAST_COL);
	
					// The indexed adds require the columns to be added in increasing index order,
					// starting at 0.
					tempRow.add(CG_ACTIVITY_ICON_COLUMN, icon);
					tempRow.add(CG_ACTIVITY_NAME_COLUMN, activityName);
					tempRow.add(CG_ACTIVITY_TYPE_COLUMN, activityTypeName);
						
					// add this row
					m_rows.add(rowCount++, tempRow);
					
			   }
				// now the model has been fully changed..
				fireTableStructureChanged();			   			   			   
	 }
	public Vector getValidatedActivities()
	{
		return this.m_vaidatedActivities; 
	}

}
