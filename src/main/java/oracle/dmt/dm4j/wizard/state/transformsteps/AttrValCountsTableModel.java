/*
 * Backs a five-column Swing table of per-value counts for stratified sampling, holding parallel
 * lists indexed first by column and then by row, where only the sample-count column can be edited.
 * An edit to that column is clamped to the value's total count and shifts the running sample
 * total. It then recomputes every row's sample percentage and flag, pushes the new total to the
 * setting step's state, marks the step loaded and refreshes the table. Callers can then ask for
 * the first flagged row or the summed percentages, or restore the saved counts and percentages.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class AttrValCountsTableModel extends AbstractTableModel
{
	/**
	 * Parallel lists, one per column and all indexed by row: 0 values, 1 total counts, 3 sample
	 * percentages, 4 sample counts, 6 per-row Boolean flags, and 7 and 8 the saved copies of 4 and
	 * 3 that restore copies back.
	 */
	private ArrayList[] m_tblContents;
	private String[]	columns;
	/**
	 * Running sum of the sample counts, adjusted by the difference on each edit and recomputed
	 * from scratch by restore.
	 */
	private long m_nTotalSampleCount ;
    private StratifiedSettingsState m_state;

	public AttrValCountsTableModel( String sAttrVal, ArrayList[] tblContents, long nTotalSampleCount,  StratifiedSettingsState state)
	{
		m_tblContents		= tblContents;
		m_nTotalSampleCount	= nTotalSampleCount;	
        m_state = state;
		columns				= new String[] {sAttrVal, 
											ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_TOTAL_COUNT_COLNAME"),
											ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_ORIGINAL_DISTRIBUTION_COLNAME"),
											ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_SAMPLE_COUNT_DISTRIBUTION_COLNAME"),
											ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_ATTRVAL_SAMPLE_COUNT_COLNAME")
							};
	}

	public int getRowCount()
	{
		// List 0 sets the row count, so the other lists read by row must be at least as long.
		return m_tblContents[0].size();
	}

	public int getColumnCount()
	{
		return 5; // the remaining content columns are hidden
	}
	
	public Class getColumnClass(int nCol)
	{
		// The column type is taken from the first row's value, so this needs at least one row.
		return m_tblContents[nCol].get(0).getClass();
	}

	public Object getValueAt(int row, int col)
	{
		return m_tblContents[col].get(row);
	} 
	
	public boolean isCellEditable(int row, int col) 
	{ 
		if (col == 4) 
			return true; // Sample Count Column
		else
			return false;
    }
    
	public void setValueAt(Object data, int row, int col) 
    {
        if (col == 4)
            recalculateSampleCounts( data, row);
    }

    private void recalculateSampleCounts( Object sData, int row)
    {
        // Text from a cell editor is parsed into a Long; text that is not a whole number makes the
        // Long constructor throw NumberFormatException.
        if (sData instanceof String)
            sData = new Long( (String)sData);    // will need to check error
        
        // Any other non-Long value clears this row's flag and leaves every count unchanged.
        if (false == sData instanceof Long)
        {
            m_tblContents[6].set( row, new Boolean(false) );
            return;
        }
            
        long nData = ((Long)sData).longValue();
        // A request above the row's total count shows a warning and is clamped to that total.
        if (nData > ((Long)m_tblContents[1].get(row)).longValue())
        {
            showWarning();
            nData = ((Long)m_tblContents[1].get(row)).longValue();
        }
        
        // Swapping the old count for the new keeps the total in step: a total of 300 with this row
        // going from 100 to 150 gives 350.
        m_nTotalSampleCount -= ((Long)m_tblContents[4].get(row)).longValue();
        m_nTotalSampleCount += nData;
        
        m_tblContents[4].set( row, new Long(nData) );

        StratifiedTargetState stsState = (StratifiedTargetState)m_state.getparentWizardState().getStep(StepType.SETTING_STEP);
        stsState.setSampleNumberOfCases(new Long( m_nTotalSampleCount));    // update the Samplesize
        
        // Every row's percentage is recomputed against the new total, e.g. 150 of 350 gives about
        // 42.86, and a row's flag is set false only when its rate is above 100.
        for (int i=0;  i < m_tblContents[3].size(); i++ )
        {
            double dfRate = (100.0*((Long)m_tblContents[4].get(i)).doubleValue()/m_nTotalSampleCount);
            m_tblContents[3].set( i, new Double( dfRate));
            if (dfRate > 100.0)
                m_tblContents[6].set( i, new Boolean(false));
            else
                m_tblContents[6].set( i, new Boolean(true));
        }
        
        m_state.setStateLoaded(); // set to Loaded status

        fireTableDataChanged();
    }

    private void showWarning()
    {
        JOptionPane.showMessageDialog(null, ResourceUtilities.getUILabel("STRATIFIED_SETTINGS_EXCEED_TOTAL_COUNT"), 
                                            ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"), JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Reports the first row whose flag is false by appending its value to sBuf and its total count
     * to sCount, then returns true; returns false with both buffers untouched when no flag is
     * false.
     */
    public boolean getSampleSizeExceededCase( StringBuffer sBuf, StringBuffer sCount)
    {
        for (int i=0; i <m_tblContents[6].size(); i++)
        {
            if (false == ((Boolean)m_tblContents[6].get(i)).booleanValue())
            {
                sBuf.append( m_tblContents[0].get(i).toString());
                sCount.append(((Long)m_tblContents[1].get(i)).longValue());
                return true;
            }
        }
        return false;
            
    }
    
	public String getColumnName(int col)
	{
		return columns[col];
	}
	
	public double getSumPercentage()
	{
		double dfPercentage = 0.0;
		for (int i=0; i < m_tblContents[3].size(); i++)
			dfPercentage += ((Double)m_tblContents[3].get(i)).doubleValue();
		return dfPercentage;
	}

	public ArrayList[] getTableContents()
	{
		return m_tblContents;
	}
	
    /**
     * Copies the saved lists 7 and 8 back over the counts and percentages, recomputes the total as
     * the sum of the restored counts and pushes it to the setting step.
     */
    public void restore()
    {
        m_tblContents[4].clear();
        m_tblContents[4].addAll(m_tblContents[7]);  // copy back the original Sample Count 
        m_tblContents[3].clear();
        m_tblContents[3].addAll(m_tblContents[8]);  // copy back the original Sample Count Percentage
        
        m_nTotalSampleCount = 0;
        for (int i=0; i < m_tblContents[4].size(); i++)
                m_nTotalSampleCount += ((Long)m_tblContents[4].get(i)).longValue();
        
        StratifiedTargetState stsState = (StratifiedTargetState)m_state.getparentWizardState().getStep(StepType.SETTING_STEP);
        stsState.setSampleNumberOfCases(new Long( m_nTotalSampleCount));    // update the Samplesize
    }
}
