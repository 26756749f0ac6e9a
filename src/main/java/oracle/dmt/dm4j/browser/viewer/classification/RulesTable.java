package oracle.dmt.dm4j.browser.viewer.classification;

import java.text.NumberFormat;
import java.util.EventObject;

import javax.datamining.rule.Rule;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * The <code>RulesTable</code> is used to display JDM ABNRules. A separate
 * worker thread is started to load the data into a <code>RulesTableModel</code>.
 * Once the data has been retrieved, the worker notifies this table through
 * the <code>ABNRulesLoadedListener</code> interface and the model is set on it.
 */
public final class RulesTable extends Dm4jSpreadTable
    implements ABNRulesLoadedListener 
{
	
	private LoadABNRulesWorker m_worker = null;
	private RulesTableModel m_tableModel;
	
	private String[] m_columnNames = {
			DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_RULE_ID"),
			DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_IF_STMT"),
			DM4JResourceUtilities.getUIString("CLASS_ABN_RULE_THEN_STMT"),
			DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE"),
			DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT")};

	int[] m_colWidths = {15, 35, 20, 15, 15};


	/**
	 * Constructor
	 * @param dataItem data object for this instance of the class.  In this case,
	 *         the {@link javax.datamining.supervised.classification.ClassificationModel}
	 */
	public RulesTable(Object dataItem)
	{
		super(dataItem);
		setColumnNames(m_columnNames);
		
		try 
		{
			displayLoadingStatus();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	
	/**
	 * Spawn a thread to load the ABN Rules data for the contained 
	 * ClassificationModel.
	 */
	public void load() throws Exception
	{
		
		// Widths are given as proportions that add up to 100 across the five columns.
		setColumnWidths(m_colWidths, true);
		
		ClassificationModel model = (ClassificationModel) getDataItem();
		if (null == model)
			throw new Exception("Cannot load data. MiningModel not supplied");
		// The load runs on a worker thread; results arrive later through rulesLoaded, not when
		// this method returns.
		m_worker = (LoadABNRulesWorker) WorkerThreadManager.getInstance().getLoadABNRulesWorker(model);
		m_worker.addABNRulesLoadedListener(this);

		m_worker.start();
	}
	/**
	 * Implementation of the ABNRulesLoadedListener interface.  This method is
	 * called when the list of ABN Rules has been retrieved.  It sets the loaded
	 * <code>RulesTableModel</code> on this table.
	 * @param e event whose source is the loaded <code>RulesTableModel</code>.
	 */
	public void rulesLoaded(EventObject e) 
	{
		//needed for some reason to get lines between header items
		setVerticalSeparatorsVisible(true);
		 
		// The event source is the filled model, built on the worker.
		m_tableModel = (RulesTableModel) e.getSource();
		setModels(m_tableModel, getColModel(), null);

		// Don't allow selections to the column headers.
		Header rowHeader = this.getColumnHeader();
		rowHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
		rowHeader.setCanMoveItems(false);
		
		// Clean up the worker
		m_worker = null;
		
		try
		{
			setColumnWidths(m_colWidths, true);
		}
		catch (Exception ex )
		{
			//Ignore for now
		}
		
		// The first row is selected only when rows exist; on an empty table the selection call
		// would have nothing to select.
		if (m_tableModel.getRowCount() > 0)
		{
			try
			{
				setSelection(new TwoDSelection(0, true));
			}
			catch (Exception tdse)
			{
				//ignore
			}
		}
        Grid grid = this.getGrid();
        
        // Confidence and support both use formats built from the same arguments, one painter per
        // column.
        NumberFormat nf = DM4JNumericFormat.getInstance(false, 10, 4);
        DM4JTruncatingNumberFormatPainter flp1 = new DM4JTruncatingNumberFormatPainter(nf);
        
        nf = DM4JNumericFormat.getInstance(false, 10, 4);
        DM4JTruncatingNumberFormatPainter flp2 = new DM4JTruncatingNumberFormatPainter(nf);
        
        // Columns 3 and 4 are confidence and support, matching the order of m_columnNames.
        grid.setColumnPainter(3, flp1);
        grid.setColumnPainter(4, flp2);
	}
	
	/**
	 * Returns the rule for the selected row
	 * 
	 * @param row The selected row
	 * @return Rule
	 */
	public Rule getMiningRule(int row)
	{
		// Returns null until rulesLoaded has delivered the model.
		if (m_tableModel != null)
			return m_tableModel.getMiningRule(row);
		
		return null;
	}
}
