/*
 * Shows a binned histogram, as a table and as a graph, for one attribute of a discretization data
 * source. The attribute comes either from a spread-table row or from the attribute combo box.
 * loadState and reloadState choose the row, bin it if needed (top-N for categorical attributes,
 * quantile for numeric ones) and then call runTimePanelLoad. That method runs
 * DiscretizeNumericFrequency under a progress bar to fetch bin counts and, for numeric rows,
 * second-order statistics, then fills histogramTableModel and gives the same counts and labels to
 * the graph. Every step and getter reads m_selectedRow, while m_displayedRow remembers the last
 * row drawn so a cancelled load can fall back to it.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Cursor;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DiscretizationLDSDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dss.graph.Graph;

public class LDSHistogramPanel extends BaseHistogramPanel 
{
	protected WizardState m_state = null;
	protected SpreadTable m_spreadTable;
	/**
	 * Row index in the data source of the attribute being loaded; -1 until one is chosen. The
	 * binning steps and every statistic getter read it.
	 */
	protected int m_selectedRow = -1;
	/**
	 * Row whose histogram is currently on screen. It is set only at the end of a successful load
	 * and is used to restore the selection after a cancel.
	 */
	private int m_displayedRow = -1;
        protected DiscretizationLDSDataSource m_dataSourcemodel = null;
        protected boolean m_brestore = false;

	/**
	 * Leaves m_spreadTable null and does not call jbInit, so loadState needs m_spreadTable
	 * assigned before it runs.
	 */
	protected LDSHistogramPanel(DM4JDialog parent,WizardState wizardState, DiscretizationLDSDataSource dataSourceModel, Graph graph) 
    							throws Exception
	{
		super(parent, graph);
		m_state = wizardState;
                m_dataSourcemodel = dataSourceModel;
	}
	
	public LDSHistogramPanel(DM4JDialog parent,WizardState wizardState, DiscretizationLDSDataSource dataSourceModel,SpreadTable spreadTable, Graph graph)
    							throws Exception
	{
		super(parent, graph);
		m_state = wizardState;
                m_dataSourcemodel = dataSourceModel;
		m_spreadTable = spreadTable;
		// jbInit runs last so it sees the state, the data source and the table already assigned.
		jbInit();
	}

        //Load the attribute selected in the spread table
        protected void loadState()
        {
            if (m_dataSourcemodel == null)
                    return;

            // Nothing is loaded unless exactly one contiguous row range is selected. The first row
            // of that range becomes the attribute, so selecting rows 3 to 5 loads row 3.
            TwoDSelection ts = m_spreadTable.getSelection();
            if (ts == null)
                    return;
            OneDSelection ods = ts.getRowSelection();
            if (ods == null)
            {
                    return;
            }
            Range[] ranges = ods.getRanges();
            if (ranges != null && 1 == ranges.length)
            {
                    m_selectedRow = ranges[0].getLowerLimit();
                    m_attributeName = m_dataSourcemodel.getAttributeName(m_selectedRow);
                    // Categorical rows get top-N bins and numeric rows get quantile bins. Both
                    // calls do nothing for a row that is already binned, so earlier bin settings
                    // are kept.
                    if( false == m_dataSourcemodel.isNumeric(m_selectedRow))
                    {
                        doTopNBinning();
                    }
                    else
                    {
                        doQtileBinning();
                    }

                    // The bin type is read after binning because the binning step may have just
                    // set it.
                    m_BinningType = m_dataSourcemodel.getBinType(m_selectedRow);
                    runTimePanelLoad();
                    // The combo is rebuilt after the load so it names the new attribute.
                    // reloadState starts from the combo itself and refreshes the statistics
                    // instead.
                    loadCombo();
            }
        }

    /**
     * Bins a row by its most frequent values the first time it is shown. A stored bin count that
     * is null or 0 falls back to DEFAULT_BIN_NUMBER. The row is marked with the requested count,
     * and the stored count is then capped at the distinct count: asking for 10 bins on a column
     * with 4 distinct values stores 4 and fetches top-4 statistics. Always returns true.
     */
    protected boolean doTopNBinning()
    {
        if(false == m_dataSourcemodel.isAttributeBinned(m_selectedRow))
        {
            Integer  numberOfBins = m_dataSourcemodel.getNumberOfBins(m_selectedRow);
            if (numberOfBins !=null && numberOfBins.intValue() == 0) 
                numberOfBins = null;
            int dtbins_ = (numberOfBins != null)?numberOfBins.intValue() : DiscretizeDataSource.DEFAULT_BIN_NUMBER; 
            m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.TOPN, dtbins_);
            Integer num_distinct = m_dataSourcemodel.getDistinctCount(m_selectedRow);
            if (null != num_distinct && num_distinct.intValue() < dtbins_)
            {
                dtbins_ = num_distinct.intValue();
            }
            m_dataSourcemodel.setNumberOfBins(m_selectedRow, dtbins_);
            try
            {
                // The wait cursor is shown only while the top-N statistics are fetched. finally
                // restores the default cursor even if the fetch throws.
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                m_dataSourcemodel.getTopNStats(m_selectedRow, dtbins_);
            }
            finally
            {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
        return true;
    }

    /**
     * Quantile counterpart of doTopNBinning for numeric rows. It uses the same fallback to
     * DEFAULT_BIN_NUMBER for a null or 0 count, but it does not cap the count by distinct values
     * and shows no wait cursor. Rows that are already binned or are not numeric are left as they
     * are.
     */
    protected  void doQtileBinning()
    {
        if (false == m_dataSourcemodel.isAttributeBinned(m_selectedRow))
        {
            if (true == m_dataSourcemodel.isNumeric(m_selectedRow))
            {
                Integer  numberOfBins = m_dataSourcemodel.getNumberOfBins(m_selectedRow);
                if (numberOfBins !=null && numberOfBins.intValue() == 0) 
                    numberOfBins = null;
                int dtbins_ = (numberOfBins != null)? numberOfBins.intValue() : DiscretizeDataSource.DEFAULT_BIN_NUMBER; 
                m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.QTILE, dtbins_);
                m_dataSourcemodel.setNumberOfBins(m_selectedRow, dtbins_);
                m_dataSourcemodel.getHistogramQuantileBinning(m_selectedRow, new Integer(dtbins_));
            }
        }
    }

        /**
         * Every exception is caught and printed only in debug mode, so a failed load leaves
         * m_displayedRow unchanged.
         */
        protected void runTimePanelLoad()
        {
               try {


                    // The task captures the row and its attribute name when it is built, so it
                    // queries that row no matter what m_selectedRow becomes later.
                    DiscretizeNumericFrequency frequency = new DiscretizeNumericFrequency(m_dataSourcemodel, m_selectedRow);
                    // Without a parent dialog, the browser main frame owns the progress dialog.
                    ProgressBar progBar = new ProgressBar(((null == m_parent)?BrowserFrame.getMainFrame():m_parent), 
                                ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_TITLE"), 
                                frequency, true);

                    frequency.setProgressBar(progBar);
                    // Results are read right after start returns. A failed task is reported
                    // through getException, and a cancelled one through hasUserCancelled.
                    progBar.start(ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_TITLE"), ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_DESC"));

                    int[] hist;
                    if (null != frequency.getException())
                    {
                        // On failure the row is marked unbinned so the next load bins it again.
                        // hist stays null, which turns every count below into 0 while the labels
                        // are still drawn.
                        m_dataSourcemodel.markAttributeUnBinned(m_selectedRow);
                        hist = null;
                        
                        if (DiscretizeDataSource.isDebug())
                        {
                            frequency.getException().printStackTrace();
                        }
                    }
                    else
                    {
                        if (progBar.hasUserCancelled())
                        {
                            // On cancel, the method returns before the table is cleared, so the
                            // table and graph keep the previous attribute. The row, name and combo
                            // are set back to that attribute.
                            m_dataSourcemodel.markAttributeUnBinned(m_selectedRow);
                            if (m_displayedRow != -1)
                            {
                                m_selectedRow = m_displayedRow;
                                m_attributeName = m_dataSourcemodel.getAttributeName(m_selectedRow);
                                m_BinningType = m_dataSourcemodel.getBinType(m_selectedRow);
                            }
                            //Select back the original Attribute
                            m_userCancelled = true;
                            comboAttributeName.setSelectedItem(m_dataSourcemodel.getAttributeName(m_selectedRow));
                            return;
                        }
                        hist = frequency.getFrequency();
                    }

                    //First - The the data table set up
                    Hashtable categories = m_dataSourcemodel.getDisplayNames(m_selectedRow);

                    histogramTableModel.deleteAllEntries();
                    Object[] categoryStrings = null;
                    Object[][] values2 = (Object[][])null;

                    // The categorical layout needs display names. A categorical row without them
                    // falls through to the numeric layout below.
                    if ((false == m_dataSourcemodel.isNumeric(m_selectedRow)) 
                                        && categories != null)
                    {
                        //In case of given set of categories
                        //Lets build the values and legend
                        //At the end we also have to show
                        //percentage portion as well

                        int catSize = categories.size();
                        // categories is keyed by Integer 0..size-1 and hist is indexed the same
                        // way, so entry cnt in the table, in values2 and in categoryStrings all
                        // refer to one category.
                        values2 = new Object[catSize][1];
                        categoryStrings = new Object[catSize];
                        // total is the sum of the bin counts and is the denominator given to
                        // percentageOfTotal for each row. For example, counts 6, 3 and 1 give a
                        // total of 10.
                        int total = 0;
                        for (int cnt = 0; cnt < catSize; cnt++)
                        {
                            values2[cnt][0] = (hist != null) 
                                    ? new Integer(hist[cnt]): new Integer(0);
                            total += ((Integer)values2[cnt][0]).intValue();
                        }

                        for(int cnt = 0; cnt < categories.size(); cnt++)
                        {
                            CategoricBin catBin = (CategoricBin)categories.get(new Integer(cnt));
                            categoryStrings[cnt] = catBin.category;
                            String catstr = catBin.getBinStringValues();
                            
                            //Check if last value is null value
                            if ( cnt == categories.size() - 1
                                && (catstr == null || catstr.length() == 0))
                            {
                                // Only the last category is checked for an empty bin string; any
                                // other empty string is shown as it is.
                                catstr = ResourceUtilities.getUILabel("HISTOGRAM_NULLS"); 
                            }
                            histogramTableModel.addEntry(new Object[]{catBin.category,
                                                       catstr,
                                                       values2[cnt][0], 
                                                       percentageOfTotal(values2[cnt][0], total)});
                        }
                    }
                    else
                    {
                        //One extra bin for nulls
                        int dtBins=m_dataSourcemodel.getNumberOfBins(m_selectedRow);
                        // One slot per bin plus a final slot for the null count. With 5 bins,
                        // slots 0 to 4 hold bin counts and slot 5 holds the nulls.
                        values2 = new Object[dtBins+1][1];
                        categoryStrings = new Object[dtBins+1];
                        values2[dtBins][0] = new Integer(m_dataSourcemodel.getNullCount(m_selectedRow));
                                categoryStrings[dtBins] = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
                        // total here covers only the bin counts, not the null count in the last
                        // slot.
                        int total = 0;
                        for (int cnt = 0; cnt < dtBins; cnt++)
                        {
                            values2[cnt][0] = (hist != null) 
                                    ? new Integer(hist[cnt]): new Integer(0);
                            total += ((Integer)values2[cnt][0]).intValue();
                        }
                        // When the bounds are null, no table rows are added and the graph gets
                        // null labels for every bin except the nulls slot.
                        Vector qtbins = m_dataSourcemodel.getBinBounds(m_selectedRow);

                        String strbincnt=null;
                        DecimalFormat df=null;
                        
                        
                        if (null != qtbins)
                        {
                            // Equal-width labels use every Bin from index 0. The first bin shows
                            // only its upper bound and the last only its lower bound, so bounds
                            // 0-10, 10-20 and 20-30 give " < 10", "10 - 20" and " >= 20".
                            if (BinningType.getInstance(m_BinningType).equal(BinningType.EQ_WIDTH))
                            {
                                // we are n defining how many decimal places we are going to print
                                // we want to print 2 decimals at most, but if the numbers are small (ex. 1e-4)
                                // we need to use more decimal space.
                                df=formatWithPrecison(qtbins);
                                for(int qtCtr=0;qtCtr<dtBins;qtCtr++)
                                {
                                    strbincnt="";
                                    Bin bin = (Bin)qtbins.elementAt(qtCtr);
                                    if(qtCtr==0)
                                        strbincnt= " < " + DM4JNumericFormat.SQLFormat(bin.getUpperBound(), df);
                                    else if (qtCtr == dtBins-1)
                                        strbincnt= " >= " + DM4JNumericFormat.SQLFormat(bin.getLowerBound(), df);
                                    else
                                        strbincnt= DM4JNumericFormat.SQLFormat(bin.getLowerBound(), df) + 
                                                " - " + DM4JNumericFormat.SQLFormat(bin.getUpperBound(), df);

                                    categoryStrings[qtCtr] = strbincnt;
                                    histogramTableModel.addEntry(new Object[]{String.valueOf(qtCtr), strbincnt,
                                                                               values2[qtCtr][0],
                                                                               percentageOfTotal(values2[qtCtr][0], total)});

                                }
                            }
                            else
                            {

                                int dtbincnt = qtbins.size();
                                if(dtbincnt == 1)
                                {
                                    Bin bin = (Bin)qtbins.elementAt(0);
                                    // A single quantile bin with equal bounds is labelled with one
                                    // number; otherwise it is labelled as "lower - upper".
                                    if(bin.getLowerBound() == bin.getUpperBound())
                                    {
                                        strbincnt = DM4JNumericFormat.format(bin.getLowerBound());
                                    }
                                    else
                                    {
                                        df=formatWithPrecison(bin.getLowerBound(), bin.getUpperBound());
                                        strbincnt = DM4JNumericFormat.SQLFormat(bin.getLowerBound(), df) + " - "
                                                    + DM4JNumericFormat.SQLFormat(bin.getUpperBound(), df);
                                    }
                                    categoryStrings[0] = strbincnt;
                                    histogramTableModel.addEntry(new Object[]{String.valueOf(0), strbincnt,
                                                                               values2[0][0],
                                                                               percentageOfTotal(values2[0][0], total)});

                                }
                                else
                                {
                                    // we are n defining how many decimal places we are going to print
                                    // we want to print 2 decimals at most, but if the numbers are small (ex. 1e-4)
                                    // we need to use more decimal space.
                                    df=formatWithPrecison(qtbins);
                                    // Element 0 of qtbins is skipped and element i fills slot i-1.
                                    // With four bounds, elements 1, 2 and 3 become " < u1", "l2 -
                                    // u2" and " > l3" in slots 0, 1 and 2.
                                    for(int qtCtr=1;qtCtr<dtbincnt;qtCtr++)
                                    {
                                        strbincnt="";
                                        Bin bin = (Bin)qtbins.elementAt(qtCtr);
                                        if (qtCtr==1)
                                        {
                                            strbincnt= " < " + 
                                                    DM4JNumericFormat.SQLFormat(bin.getUpperBound(), df);
                                        }
                                        else if (qtCtr == qtbins.size()-1)
                                        {
                                            strbincnt= " > " + 
                                                    DM4JNumericFormat.SQLFormat(bin.getLowerBound(), df);
                                        }
                                        else
                                        {
                                            strbincnt= DM4JNumericFormat.SQLFormat(bin.getLowerBound(), df) + 
                                                    " - " + DM4JNumericFormat.SQLFormat(bin.getUpperBound(), df);
                                        }
                                        categoryStrings[qtCtr-1] = strbincnt;
                                        histogramTableModel.addEntry(new Object[]{String.valueOf(qtCtr-1), strbincnt,
                                                                                   values2[qtCtr-1][0],
                                                                                   percentageOfTotal(values2[qtCtr-1][0], total)});

                                    } //for qtCtr..
                                    if (values2 != null)
                                    {
                                        // The nulls row is written at slot dtBins, the same slot
                                        // where the null count was stored above.
                                        histogramTableModel.addEntry(new Object[]{String.valueOf(dtBins),
                                                ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE"), values2[dtBins][0],
                                                percentageOfTotal(values2[dtBins][0], total)});
                                    }
                                }// if dtbincnt==1 else ..
                            } //if qtile ..
                        } // if qtbins != null..

                    }

                    // legend_ names the single value column that each row of values2 holds.
                    Object[] legend_= new Object[] { ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE")
                                                     };
                    m_graph.getTitle().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_TITLE") 
                                                + m_attributeName);
                    m_graph.getO1Title().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_X_TITLE"));
                    m_graph.getY1Title().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE"));
                    //Hide legend
                    m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(), false);
                    m_graph.setScrollbarPresenceGroups(1);

                    m_graph.setDataRowShownAsASeries(true);
                    m_graph.setDataSource(new LocalXMLDataSource(categoryStrings, legend_, values2));
                    // Only a load that gets this far updates m_displayedRow, so a cancel and the
                    // catch below both keep the previous value.
                    m_displayedRow = m_selectedRow;
            }catch(Exception ex)
            {
               if (DiscretizeDataSource.isDebug())
               {
                   ex.printStackTrace();
               }
            }


        }

    //Need to comeup with some logic to put proper precision
    private DecimalFormat formatWithPrecison(double lower, double upper)
    {
        // Starts from grouping and 0 to 2 fraction digits, then lets AdjustFormat tune the format
        // to the two bounds of one range.
        int maxFrac = 2;
        NumberFormat numberformat = DecimalFormat.getNumberInstance();
        numberformat.setGroupingUsed(true);
        numberformat.setMaximumFractionDigits(maxFrac);
        numberformat.setMinimumFractionDigits(0);
        DecimalFormat df = (DecimalFormat)numberformat;
        DM4JNumericFormat.AdjustFormat(lower,upper, df);

        return df;
    }

    private DecimalFormat formatWithPrecison(Vector bins)
    {
        // Starts at up to 2 fraction digits and lets AdjustFormat tune the format for each bin
        // from index 1 on. numberformat and df are the same object, so resetting numberformat
        // undoes any narrowing. The result keeps the largest digit count reached: bins needing 2,
        // 4 and 3 digits give 4.
        int maxFrac = 2;
        NumberFormat numberformat = DecimalFormat.getNumberInstance();
        numberformat.setGroupingUsed(true);
        numberformat.setMaximumFractionDigits(maxFrac);
        numberformat.setMinimumFractionDigits(0);
        DecimalFormat df = (DecimalFormat)numberformat;

        for (int i=1; i<bins.size(); i++)
        {
            Bin b = (Bin) bins.elementAt(i);
            DM4JNumericFormat.AdjustFormat(b.getLowerBound(),b.getUpperBound(), df);
            int diffFrac = df.getMaximumFractionDigits();
            if (diffFrac < maxFrac) {
                numberformat.setMaximumFractionDigits(maxFrac);
            }
            else
            {
                maxFrac = diffFrac;
            }
        }
        return df;
    }

        //Get the computed statics
        protected Double getSkew()
        {
            // Each statistic getter reads the model for m_selectedRow, so it reflects whichever
            // row was last loaded or restored after a cancel.
            return m_dataSourcemodel.getSkew(m_selectedRow);
        }

        protected Double getKurtosis()
        {
            return m_dataSourcemodel.getKurtosis(m_selectedRow);
        }

        protected Double getAverage()
        {
            return m_dataSourcemodel.getAverage(m_selectedRow);
        }

        protected Double getMin()
        {
            return m_dataSourcemodel.getMin(m_selectedRow);
        }

        protected Double getMax()
        {
            return m_dataSourcemodel.getMax(m_selectedRow);
        }

        protected Double getVariance()
        {
            return m_dataSourcemodel.getVariance(m_selectedRow);
        }

        protected Double getSigma()
        {
                return m_dataSourcemodel.getSigma(m_selectedRow);
        }

        protected Integer getTotal()
        {
                return m_dataSourcemodel.getTotalCount(m_selectedRow);
        }

        protected String getMode()
        {
           return m_dataSourcemodel.getStatsMode(m_selectedRow);
        }

        protected String getOriginalData()
        {
                return m_dataSourcemodel.getDataSource();
        }


	//Given a categorical bin its related string values (randge).
        protected Hashtable getDisplayNames()
	{
            Hashtable ht = null;
            try {
                // Any exception while reading the names becomes a null result.
                ht = m_dataSourcemodel.getDisplayNames(m_selectedRow);
            }
            catch (Exception e)
            {
                ht = null;
            }
            return ht;
	}
        protected boolean showStatistics()
	{
            // Statistics are shown only for numeric attributes.
            return m_dataSourcemodel.isNumeric(m_selectedRow);
	}

        //Load LDS related attributes in to the Combo
        protected void loadCombo()
	{
            // The combo gets a new model listing every attribute. The name is selected on both the
            // model and the combo so both report it.
            m_attributeNames = new DefaultComboBoxModel(m_dataSourcemodel.getAllAttributes());
            m_attributeNames.setSelectedItem(m_attributeName);
            comboAttributeName.setModel(m_attributeNames);
            comboAttributeName.setSelectedItem(m_attributeName);
	}

        protected void reloadState()
        {
            if (m_dataSourcemodel == null)
                    return;

            m_attributeName = (String )comboAttributeName.getSelectedItem();
            // The attribute comes from the combo rather than from the spread table. A name the
            // data source does not know gives row -1, which stops the reload before any binning or
            // drawing.
            m_selectedRow = m_dataSourcemodel.getAttributeRow(m_attributeName);

            if (m_selectedRow == -1)
            {
                    return;
            }
            if(false == m_dataSourcemodel.isNumeric(m_selectedRow))
            {
               doTopNBinning();
            }
            else
            {
               doQtileBinning();
            }
            m_BinningType = m_dataSourcemodel.getBinType(m_selectedRow);
            runTimePanelLoad();
            // The statistics are refreshed here instead of reloading the combo, because the combo
            // already holds the chosen attribute.
            updateUIStats();
        }



    /**
     * internal subtask class used to calculate the numeric data frequency
     */

    public class DiscretizeNumericFrequency extends LongRunningProcess implements Cancelable
    {
        /**
         * Set by cancel and reported by isCancelled, as the Cancelable interface requires.
         */
        private boolean m_canceled = false;
        private DiscretizationLDSDataSource m_model;
        private int m_row;
        private String m_attributeName;
        /**
         * Stays null until run succeeds, and is reset to null when run fails.
         */
        private int[] m_frequency = null;

        public DiscretizeNumericFrequency(DiscretizationLDSDataSource model, int row)
        {
            m_model = model;
            m_row = row;
            m_attributeName = m_model.getAttributeName(m_row);

        }

        public boolean isCancelled()
        {
            return m_canceled;
        }

        public void cancel()
        {
            m_canceled = true;
        }

        public int[] getFrequency()
        {
            return m_frequency;
        }

        public void run()
        {
            // Reads the enclosing panel's m_state, so an instance can only exist within a panel.
            Connection dbconnection_ = m_state.getConnection();
            try
            {
                m_frequency = m_model.getFrequency(dbconnection_, 
                                m_attributeName, m_row);

                if (m_frequency != null)
                {
                    // For numeric rows, a missing skew or kurtosis triggers an extra query that
                    // computes second-order statistics from the stats the model already holds.
                    // When both are present, that query is skipped.
                    if(m_model.isNumeric(m_row))
                    {
                        Double skew_ = m_model.getSkew(m_row);
                        Double kurtosis_ = m_model.getKurtosis(m_row);
                        if (null == skew_ || null == kurtosis_)
                        {
                            double[] stats = m_model.getStats(m_row);
                            m_model.getEqualWidth2ndorderStats(dbconnection_, m_row, stats, m_attributeName);
                        }
                    }
                }
                // setDoneStatus is called on both the success and the failure path, so the
                // progress bar learns that the task ended either way.
                getProgressBar().setDoneStatus();
            }
            catch(Exception ex)
            {
                if(DiscretizeDataSource.isDebug())
                {
                    ex.printStackTrace();
                }
                setException(ex);
                m_frequency = null;
                getProgressBar().setDoneStatus();
            }
        }
    }
}
