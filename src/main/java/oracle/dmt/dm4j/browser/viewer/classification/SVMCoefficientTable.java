package oracle.dmt.dm4j.browser.viewer.classification;

import java.text.Collator;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.HashMap;

import javax.datamining.supervised.classification.ClassificationModel;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;
import oracle.dmt.jdm.data.OraAttributeCoefficient;

/**
 * Similar to the <code>RulesTable</code> class, the <code>SVMCoefficientTable</code> is
 * used to view atttributes information for JDM SVM Classification Models. The table model
 * class loaded into this control uses an instance of a 
 * {@link javax.datamining.supervised.classification.ClassificationModel} posed as
 * a data object parameter, to retrieve the information to display.
 */
public final class SVMCoefficientTable extends  Dm4jSpreadTable 
	implements SVMCoefficientLoadedListener
{
	
	private LoadSVMCoefficientWorker m_worker = null;
	private SVMCoefficientTableModel m_tableModel;
	private boolean loaded = false;
	HashMap m_condition = new HashMap();
	
	private String[] m_columnNames = {
			DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_NAME"),
			DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_VALUE"),
			DM4JResourceUtilities.getUIString("CLASS_SVM_COEFFICIENT")
			};

	int[] m_colWidths = {40, 40, 20};


	/**
	 * Constructor
	 * @param dataItem data object for this instance of the class.  In this case,
	 *         the {@link javax.datamining.supervised.classification.ClassificationModel}
	 */
	public SVMCoefficientTable(Object dataItem)
	{
		super(dataItem);
		setColumnNames(m_columnNames);

		// Column 1 is passed here, unlike the 0 passed in PriorTable.
		getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));
		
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
	 * Spawn a thread to load the SVM Model Coefficient data for the contained 
	 * attributes for a given target value.
	 */
	public void load(Object value, HashMap condition) throws Exception
	{
		// The condition is kept so svmCoefficientLoaded can read the sort option after the worker
		// finishes.
		m_condition = condition;
		
		try 
		{
			// The loading status is shown again on each reload, while the previous model stays
			// until the new one arrives.
			displayLoadingStatus();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		setColumnWidths(m_colWidths, true);
		
		ClassificationModel model = (ClassificationModel) getDataItem();
		if (null == model)
			throw new Exception("Cannot load data. MiningModel not supplied");
		// The load runs asynchronously; svmCoefficientLoaded installs the resulting model.
		m_worker = (LoadSVMCoefficientWorker) WorkerThreadManager.getInstance().getLoadSVMCoefficientWorker(model, value, condition);
		m_worker.addSVMCoefficientLoadedListener(this);

		m_worker.start();
		
		// The plumbing takes care of loading the table.
	}
	
	public void setSortAbsoluteCoefficient(boolean absolute)
	{
		// Does nothing before the first load completes.
		if (m_tableModel != null)
		{
			Comparator cmpOld = m_tableModel.getColumnComparator(2);
			Class c;
			if (absolute)
			{
				c = AbsoluteNumberComparator.class;
				m_tableModel.setColumnComparator(2, AbsoluteNumberComparator.getComparator());
			}
			else
			{
				c = NumberComparator.class;
				m_tableModel.setColumnComparator(2, NumberComparator.getComparator());
			}
			
			// Re-sort only when the comparator kind has changed
			if (!cmpOld.getClass().equals(c))
				m_tableModel.sort(2, false);
		}
	}
	
	/**
	 * Implementation of the SVMCoefficientLoadedListener interface.  This method is
	 * called when the SVM coefficients have been retrieved.  It sets the loaded
	 * <code>SVMCoefficientTableModel</code> on this table.
	 * @param e event whose source is the loaded <code>SVMCoefficientTableModel</code>.
	 */
	public void svmCoefficientLoaded(EventObject e) 
	{
		//needed for some reason to get lines between header items
		setVerticalSeparatorsVisible(true);
		 
		m_tableModel = (SVMCoefficientTableModel) e.getSource();
		setModels(m_tableModel, getColModel(), null);

		// Don't allow selections to the column headers.
		Header rowHeader = this.getColumnHeader();
		rowHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
		rowHeader.setCanMoveItems(false);
		
		// Clean up the worker
		m_worker = null;
		
		// Setup the input (column headers) to accept sorting
		SortInputHandler sih = new SortInputHandler(m_tableModel);
		// Clicking a column header sorts through the model, using the comparators set below.
		rowHeader.setItemInputHandler(sih);
		
		// Text columns sort with the locale's Collator; the coefficient column starts with plain
		// numeric order.
		m_tableModel.setColumnComparator(0, new StringComparator(Collator.getInstance()));
		m_tableModel.setColumnComparator(1, new StringComparator(Collator.getInstance()));
		m_tableModel.setColumnComparator(2, NumberComparator.getComparator());
		
		try
		{
			setColumnWidths(m_colWidths, true);
		}
		catch (Exception ex )
		{
			//Ignore for now
		}
		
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
        
        NumberFormat nf = DM4JNumericFormat.getInstance(false, 10, 10);
        DM4JTruncatingNumberFormatPainter flp1 = new DM4JTruncatingNumberFormatPainter(nf);
            
        grid.setColumnPainter(2, flp1);
        
        Boolean bSortCoefficient = Boolean.FALSE;
        if (m_condition != null)
        {
        	// When the key is absent, the plain numeric comparator set above stays in effect.
        	bSortCoefficient = (Boolean) m_condition.get("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT");
        	if (bSortCoefficient != null)
        		setSortAbsoluteCoefficient(bSortCoefficient.booleanValue());
        }
		
		// Set last, so isLoaded is true only after models, comparators and painters are in place.
		loaded = true;
	}
	
	public OraAttributeCoefficient getAttributeCoefficient(int row)
	{
		// Throws NullPointerException if called before a model has loaded; check isLoaded first.
		return m_tableModel.getAttributeCoefficient(row);
	}
	
	public boolean isLoaded()
	{
		return loaded;
	}
}
