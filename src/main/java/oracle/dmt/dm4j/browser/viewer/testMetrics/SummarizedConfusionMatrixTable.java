/*
 * Displays one row per target category of a test's confusion matrix. Each row gives the total
 * actual count and the percentage predicted correctly, and optionally the misclassification cost
 * and that cost's share of the total. The constructor only sets column names, turns off cell
 * selection and shows a loading status. load must be called afterwards to build and fill a
 * SummarizedConfusionMatrixTableModel, attach number painters and sort comparators, and apply cost
 * visibility. showCost can then toggle the two cost columns without reloading.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.text.Collator;
import java.text.NumberFormat;

import javax.datamining.supervised.classification.ConfusionMatrix;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public class SummarizedConfusionMatrixTable extends Dm4jSpreadTable 
{
	/**
	 * Column indexes shared with the model's setData calls and with m_colNames, which lists the
	 * captions in the same order.
	 */
	public static final int TARGET_COL = 0;
	public static final int RECALL_TOTAL_COL = 1;
	public static final int RECALL_COL = 2;
	public static final int RECALL_COST_COL = 3;
	public static final int RECALL_COST_RATIO_COL = 4;

    private boolean m_bShowFloats = true;
    private boolean m_bShowCost = false;

	private ClassificationTestMetricsViewer m_parent;

	private SummarizedConfusionMatrixTableModel cmTableModel = null;

    private String[] m_colNames = {
        DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_CM_TARGET"),
        DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_CM_TOTAL_ACTUALS"),
        DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_CM_CORRECT_PREDICTION"),
        DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_CM_COST_INCORRECT"),
        DM4JResourceUtilities.getUIString(
            "CLASS_TESTMETRICS_CM_COST_RATIO_INCORRECT")};

    /**
     * Percentage widths: five columns of 20 each total 100.
     */
    private int[] m_colWidthsWithCost = 
        { 20, 20, 20, 20, 20 };
    
    /**
     * Without cost, the first three columns split 100 as 33, 33 and 34, and both cost columns get
     * 0.
     */
    private int[] m_colWidthsWithoutCost = 
        { 33, 33, 34, 0, 0 };
    
	public SummarizedConfusionMatrixTable(ClassificationTestMetricsViewer parent)
	{
        // The confusion matrix becomes the data item that load reads later; if it is null, load
        // throws.
        super(parent.getClassificationTestMetrics().getConfusionMatrix());
        m_parent = parent;
      
        setColumnNames(m_colNames);

        // Never allow row selection
        getGrid().setGridSelectionManager(
            new GeneralGridSelectionManager(0,0,0));

		try
		{
            displayLoadingStatus();
		}
		catch (Exception ex)		
		{
            ex.printStackTrace();
		}
	}

	public void load(boolean bShowCost) throws Exception
	{
		ConfusionMatrix cm = ((ConfusionMatrix) getDataItem());

		if(cm == null)
            throw new Exception("Cannot load data.");

        m_bShowCost = bShowCost;
        setVerticalSeparatorsVisible(true);
      
        int numOfCategory = cm.getCategories().size();
     
        // A fresh model is built on each load, so no earlier cell values are kept.
        cmTableModel = new SummarizedConfusionMatrixTableModel(m_parent);
        setColumnWidths(null, false);         
        setModels(cmTableModel, getColModel(), null);
        // The model is sized to one row per category and one column per caption before its load
        // writes into the cells.
        cmTableModel.addRows(0, numOfCategory);
            
            cmTableModel.addColumns(0, m_colNames.length);
            // m_bShowFloats is passed to the model only here, so setShowFloats takes effect at the
            // next load.
            cmTableModel.setShowFloats(m_bShowFloats);
            cmTableModel.load(this);
  
            NumberFormat numberFormat = DM4JNumericFormat.getInstance(true, 2, 0);
      
            // One truncating painter formats the values of all four numeric columns.
            DM4JTruncatingNumberFormatPainter tnPainter = new DM4JTruncatingNumberFormatPainter(numberFormat);
            
            getGrid().setColumnPainter(RECALL_TOTAL_COL, tnPainter);
            getGrid().setColumnPainter(RECALL_COL, tnPainter);
            getGrid().setColumnPainter(RECALL_COST_COL, tnPainter);
            getGrid().setColumnPainter(RECALL_COST_RATIO_COL, tnPainter);
        
        	Header columnHeader = getColumnHeader();
	       	// Header items cannot be selected or moved. Clicks go to SortInputHandler, which sorts
	       	// the model using the comparators set below: a locale collator for target names and
	       	// numeric comparison for the other columns.
	       	GeneralHeaderSelectionManager manager = GeneralHeaderSelectionManager.getNullHeaderSelectionManager();
        	columnHeader.setHeaderSelectionManager(manager);
        	columnHeader.setCanMoveItems(false);
	   		columnHeader.setItemInputHandler(new SortInputHandler(cmTableModel));
        
        	cmTableModel.setColumnComparator(TARGET_COL, new StringComparator(Collator.getInstance()));
        	cmTableModel.setColumnComparator(RECALL_TOTAL_COL, NumberComparator.getComparator());
        	cmTableModel.setColumnComparator(RECALL_COL, NumberComparator.getComparator());
        	cmTableModel.setColumnComparator(RECALL_COST_COL, NumberComparator.getComparator());
        	cmTableModel.setColumnComparator(RECALL_COST_RATIO_COL, NumberComparator.getComparator());

        	// Applied last so that visibility and widths match the requested cost mode once the
        	// columns exist.
        	showCost(m_bShowCost);
	}

    public SummarizedConfusionMatrixTableModel getSummarizedConfusionMatrixTableModel()
    {
        return cmTableModel;
    }
    
    /**
     * Hides or shows both cost columns together and switches between the two width sets.
     * m_bShowCost is updated only if both steps complete, because any exception is swallowed
     * before that line.
     */
    public void showCost(boolean bShow)
    {
        try
        {
            setColumnVisible(RECALL_COST_COL, bShow);
            setColumnVisible(RECALL_COST_RATIO_COL, bShow);
            setColumnWidths(bShow ? m_colWidthsWithCost : m_colWidthsWithoutCost, true);
            m_bShowCost = bShow;
        }
        catch (Exception ex)
        {
        }
    }

    public void setShowFloats(boolean bShowFloats)
    {
        m_bShowFloats = bShowFloats;
    }
    
}
