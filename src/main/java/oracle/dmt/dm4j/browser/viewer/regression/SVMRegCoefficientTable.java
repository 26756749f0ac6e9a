/*
 * Shows the coefficients of an SVM regression model in a three-column grid of attribute name,
 * attribute value and coefficient. load shows a loading status and hands the model and the
 * caller's parameters to a worker from WorkerThreadManager, with this table registered as its
 * listener. When the worker reports completion, svmRegCoefficientLoaded installs the delivered
 * model, per-column comparators, header sorting and a number painter. setSortAbsoluteCoefficient
 * and getAttributeCoefficient both use that delivered model, so they rely on the callback having
 * run first.
 */
package oracle.dmt.dm4j.browser.viewer.regression;

import java.text.Collator;
import java.util.EventObject;
import java.util.HashMap;

import javax.datamining.supervised.regression.RegressionModel;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;
import oracle.dmt.jdm.data.OraAttributeCoefficient;

public final class SVMRegCoefficientTable extends Dm4jSpreadTable 
			implements SVMRegCoefficientLoadedListener{
	
	/**
	 * Held only while a load is running; the completion callback sets it back to null.
	 */
	private LoadSVMRegCoefficientWorker m_worker = null;
	private SVMRegCoefficientTableModel m_tableModel;

	/** The column names for this table */
	private String[] m_columnNames = new String[] 
	    { 
		DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_NAME"),
		DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_VALUE"),
		DM4JResourceUtilities.getUIString("CLASS_SVM_COEFFICIENT")
	    };

	/**
	 * Width values in the same order as m_columnNames; they are applied in load and again once the
	 * model arrives.
	 */
	int[] m_colWidths = new int[] {40, 40, 20};
    
	/** 
	 * Default Constructor 
	 * @param mm Mining model to render
	 */
    public SVMRegCoefficientTable(Object mm) 
    {
    	super(mm);
    	setColumnNames(m_columnNames);
		GeneralGridSelectionManager mgr = new GeneralGridSelectionManager(0, 1, 0);
		this.getGrid().setGridSelectionManager(mgr);
		try 
		{
			// A failure to show the status is only printed, so construction still completes.
			displayLoadingStatus();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }

    public void load(HashMap paramsHash)
    throws Exception
    {
		try 
		{
			displayLoadingStatus();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		setColumnWidths(m_colWidths, true);

		RegressionModel dataItem = (RegressionModel)this.getDataItem();
		// Without a model no worker is started and the caller gets an exception instead.
		if (null != dataItem)
		{
			WorkerThreadManager wm = WorkerThreadManager.getInstance();
	        m_worker = (LoadSVMRegCoefficientWorker)wm.getLoadSVMRegCoefficientWorker
	        	(dataItem, paramsHash);
	        // The listener is added before start so the completion callback is in place when the
	        // worker runs.
	        m_worker.addSVMRegCoefficientLoadedListener(this);
	        m_worker.start();
		}
		else
		{
			throw new Exception ("Cannot load data. MiningModel not supplied");
		}
    }
    
    /**
     * Column 2 holds the coefficients; with absVal true they compare by magnitude, so -3 ranks
     * above 2, and the column is re-sorted at once; before any model has loaded this does nothing.
     */
    public void setSortAbsoluteCoefficient(boolean absVal)
    {
    	if (m_tableModel != null)
    	{
    		if (absVal)
    			m_tableModel.setColumnComparator(2, AbsoluteNumberComparator.getComparator());
    		else	
    			m_tableModel.setColumnComparator(2, NumberComparator.getComparator());
    		
    		m_tableModel.sort(2, false);
    	}
    }

	public void svmRegCoefficientLoaded(EventObject event)
	{
		this.setVerticalSeparatorsVisible(true);
		// The event source is the table model the worker filled.
		SVMRegCoefficientTableModel tableModel = (SVMRegCoefficientTableModel)event.getSource();
		m_tableModel = tableModel;
		setModels(tableModel, this.getColModel(), null);
		Header header = this.getColumnHeader();
		header.setHeaderSelectionManager
		    (GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
		header.setCanMoveItems(false);
		m_worker = null;
		// Header clicks sort through the model, using the comparators set below: locale collation
		// for the two text columns and numeric order for coefficients.
		header.setItemInputHandler(new SortInputHandler(m_tableModel));
		m_tableModel.setColumnComparator(0, new StringComparator(Collator.getInstance()));
		m_tableModel.setColumnComparator(1, new StringComparator(Collator.getInstance()));
		m_tableModel.setColumnComparator(2, NumberComparator.getComparator());	
		
		try
		{
			// A failure to set widths is ignored so the rest of the setup still runs.
			setColumnWidths(m_colWidths, true);		
		} catch (Exception e)
		{
		}
		
		//
		// if there is data, set the first row as the selection
		//
		if (m_tableModel.getRowCount() > 0)
		{
			try 
			{
				// Failure to select the first row is ignored, and the grid stays usable without a
				// selection.
				setSelection(new TwoDSelection(0, true));
			} 
			catch (Exception e) 
			{
			}                 
		}
		DM4JTruncatingNumberFormatPainter dblPainter 
		= new DM4JTruncatingNumberFormatPainter
			(DM4JNumericFormat.getInstance(false, 10, 10));
		// The coefficient column is drawn with a truncating numeric format rather than the default
		// painter.
		getGrid().setColumnPainter(2, dblPainter);
	}
	
	public OraAttributeCoefficient getAttributeCoefficient(int index)
	{
		return m_tableModel.getAttributeCoefficient(index);
	}
}
