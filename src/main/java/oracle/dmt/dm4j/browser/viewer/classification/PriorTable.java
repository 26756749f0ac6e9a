package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.Map;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

/**
 * The PriorTable class extends Dm4jSpreadTable to display 
 * target values and their corresponding prior probabilities.
 * 
 */
public final class PriorTable extends  Dm4jSpreadTable
{
   
    /** 
    * Constructor
    * 
    * @param dataItem the prior probabilities map
    */
    public PriorTable(Object dataItem)
    {
        super(dataItem);
        setColumnNames( new String[]
                             {DM4JResourceUtilities.getUIString("CLASS_TBL_PRIOR_TARGETVALUE"),
                              DM4JResourceUtilities.getUIString("CLASS_TBL_PRIOR_PROBABILITY")});
        GeneralGridSelectionManager selMgr = new GeneralGridSelectionManager(0,
                0, 0);
        Grid tableScroll = this.getGrid();
        tableScroll.setGridSelectionManager(selMgr);
    }
    
    /**
    * Poplulates the data model in the table.
    * 
    */
    public void load() throws Exception
    {
        Map priorProb = (Map)getDataItem();

        // A missing map is reported as an exception instead of leaving an empty table.
        if (null == priorProb)
            throw new Exception("Cannot load data. PriorProbabilities not supplied");

        //needed for some reason to get lines between header items
        setVerticalSeparatorsVisible(true);

        PriorTableModel ppTableModel = new PriorTableModel();
        
        ppTableModel.load(priorProb);
        // Models are set only after the model is filled, so the table receives complete data.
        setModels(ppTableModel, getColModel(), null);

        // Don't allow selections to the column headers.
        Header rowHeader = this.getColumnHeader();
        // Header items can be neither selected nor dragged, so the column order stays fixed.
        rowHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        rowHeader.setCanMoveItems(false);
        // With null widths, the default column sizing is used.
        setColumnWidths(null, false);
    }

}
