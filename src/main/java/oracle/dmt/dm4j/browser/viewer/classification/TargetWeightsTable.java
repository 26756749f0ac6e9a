package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.Map;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

/**
 * Two-column table of target value and target weight, fed from a Map.
 */
public final class TargetWeightsTable extends Dm4jSpreadTable
{
    /**
     * Creates a target weights table
     */
    public TargetWeightsTable(Object dataItem)
    {
    	super (dataItem);
		// The column order must match PriorTableModel, which fills the rows.
		setColumnNames(new String[]{
									DM4JResourceUtilities.getUIString("CLASS_TBL_PRIOR_TARGETVALUE"),
									DM4JResourceUtilities.getUIString("CLASS_TBL_TARGET_WEIGHT")
									});
		
		GeneralGridSelectionManager gSelectionManager = new GeneralGridSelectionManager(0, 0, 0);        
        this.getGrid().setGridSelectionManager(gSelectionManager);
    }
    
    /**
     * Loads the target weights into the table.
     * @throws Exception if no target weights were supplied
     */
    public void load() throws Exception
    {
        //Get the target weights
        Map targetWeight = (Map)getDataItem();
        
	    // A null map is rejected before any table state changes.
	    if ( null == targetWeight)
	        throw new Exception("Cannot load data. PriorProbabilities not supplied");
        
        // set the renderers of the table
	    // render the separator
		setVerticalSeparatorsVisible(true);
						
		// fill in the data
		PriorTableModel model = new PriorTableModel();
		// PriorTableModel is reused here, so the weight map must have the same shape it expects
		// for prior probabilities.
		model.load(targetWeight);
				
		// plug the tableModel in the table
		setModels(model, getColModel(), null);
				
		// set the header selection manager to be null
		Header header = getColumnHeader();
		// Header selection is turned off so that clicking a header does not select a column.
		header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
	 
		// disable moving items on the column header
	  	header.setCanMoveItems(false);
		// set the columns width		
	  	setColumnWidths(null, false);
    }
}
