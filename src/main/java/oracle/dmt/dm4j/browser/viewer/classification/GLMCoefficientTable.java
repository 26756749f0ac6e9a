/*
 * Spread table that shows GLM coefficients for a classification or regression model, loaded on a
 * background worker. The constructor picks one of four header sets from its two flags and shows a
 * loading status. load stores the condition map, gets a worker for the model, registers this table
 * as its listener and starts it. When the worker calls glmCoefficientLoaded, the event source
 * becomes the table model; comparators, painters and header handlers are installed, and loaded
 * turns true. addInterceptRow, removeInterceptRow and getAttributeCoefficient use m_tableModel
 * without a null check, so they depend on that callback having run.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.text.Collator;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.HashMap;

import javax.datamining.base.Model;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.painter.FormatPainter;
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

public final class GLMCoefficientTable extends Dm4jSpreadTable implements GLMCoefficientLoadedListener
{
    /**
     * Holds the running worker between load and the loaded callback, which clears it.
     */
    private LoadGLMCoefficientWorker    m_worker        = null;
    /**
     * Null until glmCoefficientLoaded assigns the model taken from the event source.
     */
    private GLMCoefficientTableModel    m_tableModel;
    /**
     * Turns true at the end of glmCoefficientLoaded and is never reset in this class, so a second
     * load still reports true while it runs.
     */
    private boolean loaded = false;
    private boolean _isClassification = true;
    private boolean _isCovarianceMatrixComputed = true;
    
    /**
     * Options passed to load; only the absolute-coefficient sort flag is read from them, and load
     * may replace the map with null.
     */
    HashMap m_condition = new HashMap();
    
    //GLM columns
   private String[] m_glmc_columnNames = new String[] {  DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_NAME"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_VALUE"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_STD_ERROR"),
                                                     DM4JResourceUtilities.getUIString("GLM_TEST_STATISTIC"),
                                                     DM4JResourceUtilities.getUIString("GLM_P_VALUE"),
                                                     DM4JResourceUtilities.getUIString("GLM_STD_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_LOWER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_UPPER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_EXP_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_EXP_LOWER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_EXP_UPPER_COEFF_LIMIT")};
    
   /**
    * The reduced sets are for models without covariance statistics: name, value and coefficient
    * only, with VIF added for regression.
    */
   private String[] m_glmc_redColNames = new String[] {  
                                                    DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_NAME"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_VALUE"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_COEFFICIENT")
                                                     };
    
    /**
     * The same twelve columns as the full classification set, plus VIF as column 12.
     */
    private String[] m_glmr_columnNames = new String[] {  
                                                    DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_NAME"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_VALUE"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_STD_ERROR"),
                                                     DM4JResourceUtilities.getUIString("GLM_TEST_STATISTIC"),
                                                     DM4JResourceUtilities.getUIString("GLM_P_VALUE"),
                                                     DM4JResourceUtilities.getUIString("GLM_STD_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_LOWER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_UPPER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_EXP_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_EXP_LOWER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_EXP_UPPER_COEFF_LIMIT"),
                                                     DM4JResourceUtilities.getUIString("GLM_VIF")};
    
   private String[] m_glmr_redColNames = new String[] { 
                                                    DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_NAME"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_ATTRIBUTE_VALUE"),
                                                     DM4JResourceUtilities.getUIString("CLASS_SVM_COEFFICIENT"),
                                                     DM4JResourceUtilities.getUIString("GLM_VIF")};

    /**
     * Creates a GLM coefficient table for classification or regression,
     * with or without the covariance-based columns.
     */
    public GLMCoefficientTable(Object dataItem, boolean isClassification, boolean isCovarianceMatrixComputed)
    {
        super(dataItem);
        _isClassification = isClassification;
        _isCovarianceMatrixComputed = isCovarianceMatrixComputed;
        // Four header choices: classification gets 12 or 3 columns and regression 13 or 4,
        // depending on whether covariance statistics were computed.
        if(isClassification)
        {
            if(_isCovarianceMatrixComputed)
                setColumnNames(m_glmc_columnNames);
            else
                setColumnNames(m_glmc_redColNames);
        }
        else
        {
            if(_isCovarianceMatrixComputed)
                setColumnNames(m_glmr_columnNames);
            else
                setColumnNames(m_glmr_redColNames);
        }
        getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));       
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
     * conditionHash may be null. dataItem is handed to the worker, while the model comes from the
     * table's own data item set in the constructor.
     */
    public void load(Object dataItem,HashMap conditionHash) throws Exception
    {
        m_condition = conditionHash;
 		try
        {
            displayLoadingStatus();
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
        // show the vertical separator line
        setVerticalSeparatorsVisible(true);
        
        // Checked before a worker is requested, so a missing model throws without a worker having
        // been started.
        Model model = (Model)getDataItem();
        if (null == model)
            throw new Exception("Cannot load data. MiningModel not supplied");

        // load the data in a worker thread
        m_worker = (LoadGLMCoefficientWorker)WorkerThreadManager.getInstance().getLoadGLMCoefficientWorker(model, dataItem,conditionHash);
        // The listener is registered before start, so a worker that finishes at once cannot report
        // before this table is listening.
        m_worker.addGLMCoefficientLoadedListener(this);
        m_worker.start();
    }
    
    /**
     * Switches column 2 between signed and absolute-value ordering. It does nothing before the
     * model has loaded.
     */
    public void setSortAbsoluteCoefficient(boolean sortAbsoluteCoefficient)
    {
        if (m_tableModel != null)
        {
            // The old comparator is compared by class below. Calling twice in a row with true
            // therefore re-sorts only on the first call.
            Comparator comparator = m_tableModel.getColumnComparator(2);
            Class comparatorClass = null;

            if (sortAbsoluteCoefficient)
            {
                comparatorClass = AbsoluteNumberComparator.class;
                m_tableModel.setColumnComparator(2, AbsoluteNumberComparator.getComparator());
            }
            else
            {
                comparatorClass = NumberComparator.class;
                m_tableModel.setColumnComparator(2, NumberComparator.getComparator());
            }

            // Make sure we don't call sort if the comparator on the model did not change.
            if (!comparator.getClass().equals(comparatorClass))
            {
                m_tableModel.sort(2, false);
            }
        }
    }

    /**
     * After the model gains its intercept row, scrolling returns to the top-left cell.
     */
    public void addInterceptRow() {
        m_tableModel.addInterceptRow();
        setFirstRowOnScreen(0);
        setFirstColumnOnScreen(0);
    }

    /**
     * Mirror of addInterceptRow for removing the row.
     */
    public void removeInterceptRow() {
        m_tableModel.removeInterceptRow();
        setFirstRowOnScreen(0);
        setFirstColumnOnScreen(0);
    }

    /**
     * The event source must be a GLMCoefficientTableModel, because it is cast to that type and
     * installed as this table's model.
     */
    public void glmCoefficientLoaded(java.util.EventObject e)
    {
        // show the vertical separator line
        setVerticalSeparatorsVisible(true);
        m_tableModel = (GLMCoefficientTableModel)e.getSource();
        // Keeps the existing column model while swapping in the loaded data.
        setModels(m_tableModel, this.getColModel(), null);

        // Do not allow re-arranging the columns
        Header header = this.getColumnHeader();
        header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        header.setCanMoveItems(false);
        m_worker = null;

        // Set input handler to support sorting and reordering.
        SortInputHandler sih = new SortInputHandler(m_tableModel);
        // Header clicks are handed to a SortInputHandler bound to this model. The comparators set
        // next decide how columns 0 to 2 are ordered.
        header.setItemInputHandler(sih);

        // Create a comparator for this table model
        m_tableModel.setColumnComparator(0, new StringComparator(Collator.getInstance()));
        m_tableModel.setColumnComparator(1, new StringComparator(Collator.getInstance()));
        m_tableModel.setColumnComparator(2, NumberComparator.getComparator());

        // Set column widths and number painters
        setColumnWidths(100);
        DM4JNumericFormat.getInstance();
        NumberFormat     nf = DM4JNumericFormat.getInstance(false, 6);
        FormatPainter fp = new FormatPainter(nf);
        // Column 2 first gets the six-place painter, which is then replaced further down by the
        // truncating painter.
        getGrid().setColumnPainter(2, fp);
        // Statistic columns 3 to 11 exist only when covariance statistics exist, with VIF at 12
        // for regression. Without them, regression's only extra column is VIF at 3.
        if(_isCovarianceMatrixComputed)
        {
            getGrid().setColumnPainter(3, fp);
            getGrid().setColumnPainter(4, fp);
            getGrid().setColumnPainter(5, fp);
            getGrid().setColumnPainter(6, fp);
            getGrid().setColumnPainter(7, fp);
            getGrid().setColumnPainter(8, fp);
            getGrid().setColumnPainter(9, fp);
            getGrid().setColumnPainter(10, fp);
            getGrid().setColumnPainter(11, fp);
            if(!_isClassification)
                getGrid().setColumnPainter(12, fp);
        }
        else if(!_isClassification)
            getGrid().setColumnPainter(3, fp);
        
        // Selecting row 0 is skipped for an empty model. A failed selection is ignored so the rest
        // of the setup still runs.
        if (m_tableModel.getRowCount() > 0)
        {
            try
            {
                setSelection(new TwoDSelection(0, true));
            }
            catch (Exception ignore){}
        }
        // Use a truncating number painter for the coefficient column
        getGrid().setColumnPainter(2,
            new DM4JTruncatingNumberFormatPainter(
                DM4JNumericFormat.getInstance(false, 10, 10)));
        // With a missing map or key, the signed comparator set above stays in place. With TRUE the
        // comparator class changes, so column 2 is re-sorted; with FALSE the class stays
        // NumberComparator and no sort happens.
        Boolean sortAbsoluteCoefficient = Boolean.FALSE;
        if(m_condition != null)
        {
            sortAbsoluteCoefficient = (Boolean)m_condition.get("CLASS_SVM_SORT_ABSOLUTE_COEFFICIENT");
            // Apply the sort setting if one was given
            if (sortAbsoluteCoefficient != null)
                setSortAbsoluteCoefficient(sortAbsoluteCoefficient.booleanValue());
        }
        // Set last, so isLoaded turns true only after the model, comparators and painters are all
        // in place.
        loaded = true;
    }
    
    /**
     * Delegates to the loaded model, so the callback must have run first.
     */
    public OraAttributeCoefficient getAttributeCoefficient(int row)
    {
        return m_tableModel.getAttributeCoefficient(row);
    }
    
    public boolean isLoaded()
    {
        return loaded;
    }
}
