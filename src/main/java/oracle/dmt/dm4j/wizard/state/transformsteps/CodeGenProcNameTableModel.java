package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Table model for the code generation wizard: one row per activity, holding its name, type,
 * generated procedure name and whether SQL integration (real-time support) is on. It also keeps a
 * cache of record and table type names, keyed by procedure name.
 */
public class CodeGenProcNameTableModel extends AbstractTableModel
{
    private ArrayList m_rows;
    private WizardStepState m_parentState;
	private static int	START = 0;

	/**
	 * Column indexes come from START++ in declaration order, so 0..3. Reordering these lines
	 * reorders the columns, and both the headers array and the rows built in load() depend on that
	 * order.
	 */
	public static final int ACTIVITY_COL = START++;
	public static final int ACTIVITY_TYPE = START++;
    public static final int PROCEDURE_COL = START++;
	public static final int REALTIME_SUPPORT = START++;
	/**
	 * LAST_COL equals the column count (4). It sizes the headers array and each row list.
	 */
	private static int	LAST_COL = START;

    private Hashtable m_types = new Hashtable();

	private static String[] columns = new String[LAST_COL];
	/**
	 * Runs after the index constants are assigned, because static initializers run in textual
	 * order. If this block moved above them, every index would still be 0.
	 */
	static
	{
		columns[ACTIVITY_COL] = ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_NAME");
		columns[ACTIVITY_TYPE] = ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_TYPE");
		columns[PROCEDURE_COL] = ResourceUtilities.getUILabel("CODE_GEN_PROCEDURE_NAME");
		columns[REALTIME_SUPPORT] = ResourceUtilities.getUILabel("CODE_GEN_SQL_INTEGRATION");
	}

    /**
     * Name budgets for generated objects. Procedures get 27 characters, types 27 + 3 = 30, tables
     * 30. generateUniqueName reserves suffix + 2 sequence digits + 7 more characters within each
     * budget.
     */
    public static final int
      TYPE_AVAILABLE_LENGTH = 27 + 3,
      TABLE_AVAILABLE_LENGTH = 30,
      PROC_AVAILABLE_LENGTH = 27,
      SEQUENCE_ID_DIGISTS = 2;
    private static final String 
      RECORD_TYPE_SUFFIX = "_R",      // not Locale sensitive
      TABLE_TYPE_SUFFIX = "_T";       // not Locale sensitive

    /**
     *
     * @param parentState
     */
    public CodeGenProcNameTableModel(WizardStepState parentState)
    {
	super();
        m_parentState = parentState;
    }


    /**
     * get the parent step state
     */
    public WizardStepState getParentState()
    {
	return m_parentState;
    }


    /**
     * get the column alignment for the declared column index
     *
     * @param column - column index
     * @return - the Alignment constant for the column
     */
    public int getColumnAlignment(final int column)
    {
        return SwingConstants.LEFT;
    }


    /**
     * get the Comparator for the declared column index
     *
     * @param column - column index
     * @return - the Comparator for the column
     */
    public Comparator getColumnSortComparator(final int column)
    {
        return null;
    }


    /**
     * Get the number of columns
     */
    public int getColumnCount()
    {
	return columns.length;
    }


    // This method returns a name for each column
    public String getColumnName(int column)
    {
	return columns[column];
    }


    // return the number of rows
    public int getRowCount()
    {
	return m_rows != null ? m_rows.size() : 0;
    }


    // this returns the class of the elements in the supplied column. IT is 
    // used to identify the functions callable for rendering the columns
    @SuppressWarnings("unchecked")	// since getColumnClass() is a JDK method we have no control over...
    public Class getColumnClass(int column)
    {
	if (column == REALTIME_SUPPORT)
	{
	    return java.lang.Boolean.class;
	}

	if (column == ACTIVITY_TYPE)
	{
	    return ActivityType.class;
	}

	return String.class;
    }

    /**
     * Get the value at supplied row/column
     */
    public Object getValueAt(int nRow, int nColumn)
    {
	// Throws if called before load(), since m_rows is only created there. getRowCount() reports 0
	// in that state, so a table that asks for the count first never gets here.
	ArrayList columnData = (ArrayList)m_rows.get(nRow);
	if (columnData == null)
	{
	   return null;
	}

	return columnData.get(nColumn);
    }

    // pre-set procedure and type names, constraint validation has to be done outside of here!!!
    public void load(Connection conn, Vector rawData) throws Exception
    {
	m_rows = new ArrayList(rawData.size());

        // One namespace map is shared by every name generated in this pass. generateUniqueName
        // adds each new name to it, so names stay distinct from existing database objects and from
        // one another.
        HashMap objNames = DatabaseMetadata.getPrimaryObjectNamespaceHashMap(conn);
	for (int ii = 0; ii < rawData.size(); ii++)
        {
            ArrayList newRow = new ArrayList(LAST_COL);
            Hashtable rawRow = (Hashtable)rawData.get(ii);

            // add the activity name
            String activityName = (String)rawRow.get(new Integer(DMEMetadata.CG_ACTIVITY_NAME_COLUMN));
            // add(index, ...) on an empty list only works when called in index order 0,1,2,3.
            // These calls must stay in column-constant order.
            newRow.add(ACTIVITY_COL, activityName);

            // add the activity type
            ActivityType activityType = ActivityType.getInstance((String)rawRow.get(new Integer(DMEMetadata.CG_ACTIVITY_TYPE_COLUMN)));
            newRow.add(ACTIVITY_TYPE, activityType);
	
	    // add the procedure name
            String procName = generateProcName(objNames, activityName, activityType);
            newRow.add(PROCEDURE_COL, procName);

	    // We only support sql integration for apply activities...
            newRow.add(REALTIME_SUPPORT, new Boolean(ActivityType.isApplyActivity(activityType)));
      
            m_rows.add(ii, newRow);

            // generate record and table type names
            if (ActivityType.isApplyActivity(activityType))
            {
                setRealTimeSupportTypes(procName, generateRecordTypeName(objNames, procName),
                    generateTableTypeName(objNames, procName));
            }
        }

	// Fires a structure change rather than a data change, so views rebuild their columns as well
	// as their rows.
	fireTableStructureChanged();
    }

	
    /**
     * Sets the value in the cell at columnIndex and rowIndex to aValue.
     */
    public void setValueAt(Object value, int nRow, int nColumn)
    {
	// Only the procedure name and SQL integration cells accept edits. Writes to other columns are
	// silently ignored. An accepted edit marks the owning wizard step dirty.
	if ((nColumn == PROCEDURE_COL) || (nColumn == REALTIME_SUPPORT))
	{
	    // get the correct row data
	    ArrayList column = (ArrayList)m_rows.get(nRow);
	
	    // set the new value
	    column.set(nColumn, value);

	    // notify that we have been dirtied
	    m_parentState.setState(StepStateType.DIRTY);

	    // fire it
	    fireTableCellUpdated(nRow, nColumn);
	}
    }


    /**
     * Generate procedure name from activity name
     */
    private String generateProcName(HashMap objNames, String activityName, ActivityType activityType)
    {
        String suffix = null;
        final String BUILD_SUFFIX = "_BA";
        final String TEST_SUFFIX = "_TA";
        final String APPLY_SUFFIX = "_AA";

        // Anything that is neither a build nor a test activity gets the apply suffix, including an
        // unrecognised type.
        if (ActivityType.isBuildActivity(activityType))
        {
            suffix = BUILD_SUFFIX;
        }
        else if (ActivityType.isTestActivity(activityType))
        {
            suffix = TEST_SUFFIX;
        }
        else
        {
            suffix = APPLY_SUFFIX;
        }
        return generateUniqueName(objNames, activityName, suffix, PROC_AVAILABLE_LENGTH);
    }

    private String generateUniqueName(HashMap objNames, String objName, String suffix, final int lenLimit)
    {
        String uniqueName = null;
        String prefix = objName;
        // Example: the procedure suffix "_BA" (3 characters) gives 27 - (3 + 2 + 7) = 15, so
        // activity names longer than 15 characters are cut to 15. For "_R" with a 30 limit the
        // prefix allows 19 characters.
        int dbLimit = lenLimit - (suffix.length() + SEQUENCE_ID_DIGISTS + 7);
    
          // Adjust the length for addtional characters
          if (objName.length() > dbLimit)
          {
              // A suffix or limit that made dbLimit negative would throw here from substring.
              prefix = objName.substring(0, dbLimit);
          }

          uniqueName = ValidationUtil.createUniqueDBObjNameCodeGen(prefix, objNames, suffix);

          // The name is registered in the map before upper-casing. The map keeps the case returned
          // by ValidationUtil, while callers receive the upper-case form.
          objNames.put(uniqueName, uniqueName);
 
        return uniqueName.toUpperCase();
    }

    /**
     * check if supplied proc name is unique compared to the procedure names in the table
     */
    private boolean isProcNameUnique(String procName)
    {
	Vector procedureNames = getProcedureNames();
	   
	for (int ii = 0; ii < procedureNames.size(); ii++)
	{
            // Case-insensitive, to match the upper-case names produced by generateUniqueName.
            if (0 == ((String)procedureNames.elementAt(ii)).compareToIgnoreCase(procName))
	    {
               return false;
	    }
        }
	return true;
    }


    /**
     * return a vector with all the procedure names
     */
    private Vector getProcedureNames()
    {
	int rowCount = getRowCount();
    	Vector procs = new Vector(rowCount);
	for (int ii = 0; ii < rowCount; ii++)
	{
            procs.add((String)getValueAt(ii, PROCEDURE_COL));
        }
	return procs;
    }


    // added the supplied types to the type cache
    public void setRealTimeSupportTypes(String procedure, String recordType, String tableType)
    {
        // Replaces any entry already stored for this procedure. If a procedure is renamed, the old
        // key must be removed by the caller.
        m_types.put(procedure, new RealTimeTypes(recordType, tableType));
    }


    // remove the types associated with the supplied procedure from the type cache
    public void removeRealTimeSupportTypes(String procedure)
    {
        m_types.remove(procedure);
    }


    /** check to see if the supplied type name is unique arcoss the type cache
     */
    public boolean isTypeNameUnique(String type)
    {
        boolean typeUnique = false;

        // An empty cache means every name is unique.
        if (m_types.isEmpty())
        {
            typeUnique = true;
        }
        else 
        {
            // go through all the procedures, because they have to be unique too.
            Enumeration procs = m_types.keys();
            while (procs.hasMoreElements())
            {
                String procedureName = (String)procs.nextElement();
                RealTimeTypes retType = (RealTimeTypes)m_types.get(procedureName);
                if (retType != null)
                {
                    // Compares the name against both the record and the table type name of every
                    // cached procedure, ignoring case.
                    if (retType.isNameUsed(type))
                    {
                        return false;
                    }
                }
                typeUnique = true;
            }
        }
        return typeUnique;
    }


    /**
     * validate that the full list of internal types for all procedures are unique
     */
    public boolean validateNamesUnique()
    {
        boolean namesUnique = true;

        if (m_types.isEmpty())
        {
            namesUnique = true;
        }
        else 
        {
            // Scratch set of names seen so far. Lookups are case-sensitive, unlike
            // isTypeNameUnique. A record name equal to the table name of the same entry is not
            // caught, because both are put after the checks.
            Hashtable nameTable = new Hashtable();
            // go through all the procedures, because they have to be unique too.
            Enumeration procs = m_types.keys();
            while (procs.hasMoreElements())
            {
                String procedureName = (String)procs.nextElement();
                RealTimeTypes retType = (RealTimeTypes)m_types.get(procedureName);
                if (retType != null)
                {
                    String recType = retType.getRecordType();
                    String tabType = retType.getTableType();
                    if (null != nameTable.get(recType))
                    {
                        // a non-unique name detected
                        nameTable.clear();
                        return false;
                    }
                    else if (null != nameTable.get(tabType))
                    {
                        // a non-unique name detected
                        nameTable.clear();
                        return false;
                    }
                    nameTable.put(recType, recType);
                    nameTable.put(tabType, tabType);
                }
                namesUnique = true;
            }
            nameTable.clear();
        }
        return namesUnique;
    }


    /**
     * Return the record and table type names for the supplied procedure
     */
    public String[] getTypeNames(String procedure)
    {
        RealTimeTypes retType = (RealTimeTypes)m_types.get(procedure);
        if (retType != null)
        {
            String recType = retType.getRecordType();
            String tabType = retType.getTableType();

            return new String[] {recType, tabType};
        }
        // Returns null when the procedure has no cached types, which is the case for non-apply
        // activities.
        return null;
    }

    /** 
     * Generate a unique record type name
     */
    public String generateRecordTypeName(HashMap objNames, String procName)
    {
        return generateUniqueName(objNames, procName, RECORD_TYPE_SUFFIX, TYPE_AVAILABLE_LENGTH);
    }


    /**
     * return the record type from the supplied procedure
     */
    public String getRecordTypeName(String procedure)
    {
        RealTimeTypes retType = (RealTimeTypes)m_types.get(procedure);
        if (retType != null)
        {
            return retType.getRecordType();
        }
        return null;
    }

    /** 
     * Generate a unique table type name
     */
    public String generateTableTypeName(HashMap objNames, String procName)
    {
        return generateUniqueName(objNames, procName, TABLE_TYPE_SUFFIX, TABLE_AVAILABLE_LENGTH);
    }

    /**
     * return the table type from the supplied procedure
     */
    public String getTableTypeName(String procedure)
    {
        RealTimeTypes retType = (RealTimeTypes)m_types.get(procedure);
        if (retType != null)
        {
            return retType.getTableType();
        }
        return null;
    }


    // Holds the record and table type names of a procedure
    class RealTimeTypes
    {
        private String m_recordType;
        private String m_tableType;

        public String getRecordType()
        {
            return m_recordType;
        }
        public String getTableType()
        {
            return m_tableType;
        }

        RealTimeTypes(String recordType, String tableType)
        {
            m_recordType = recordType;
            m_tableType = tableType;
        }

        // check to see if the passed in name is used for one of the names
        public boolean isNameUsed(String name)
        {
            if ( (0 == name.compareToIgnoreCase(m_recordType)) ||
                 (0 == name.compareToIgnoreCase(m_tableType)) )
            {
                return true;
            }
            return false;
        }
    }
}
