/*
 * A grid table that lists clustering rules by cluster id, confidence and support count. The
 * constructor chooses header names from the model's algorithm settings, shows a loading status and
 * marks every column as not sortable. load hands a WorkerThreadManager worker the job of loading
 * rules and registers this table as its listener. When rulesLoaded receives the RulesTableModel as
 * the event source, it installs the model, restores the selection from m_prevSelectedRule and
 * formats the confidence column. Until rulesLoaded has run, m_tableModel is null: the sort getters
 * return null, and getMiningRule and findRule throw NullPointerException.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.EventObject;

import javax.datamining.association.RuleProperty;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.rule.Rule;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.jdm.algorithm.ocluster.OraOClusterSettings;

/*  
* This class is for showing a grid based table listing clustering rules.
*/

public final class RulesTable extends Dm4jSpreadTable 
                              implements ClusteringRulesLoadedListener

{
    //=============================================================================
    // Private Data Members
    //=============================================================================
    private int m_rows = 100;

    // to keep track how each column is sorted
    // (direction: ascending, descending, or not sorted)
    private int[] m_colSortOrders = null;
    /**
     * The direction a column takes on its first click (when its entry is 0). It starts at 2 and
     * follows every new direction, so a fresh column inherits the direction of the last one
     * clicked.
     */
    private int m_curSortOrder = 2;
    /**
     * Set through setPrevSelectedRule; rulesLoaded looks up this rule to choose the row to select
     * after a reload.
     */
    private Rule m_prevSelectedRule;

    private RulesTableModel m_tableModel;
    
    //=============================================================================
    // Public Static Constants
    //=============================================================================
    // column indexes
    public static final int CLUSTER_ID = 0;
    /**
     * Column indexes match the order of the header name arrays and m_colWidths.
     */
    public static final int CLUSTER_CONFIDENCE = 1;
    public static final int CLUSTER_SUPPORT_COUNT = 2;
    
    //=============================================================================
    // Private Data Members
    //=============================================================================
    
    // column names
    private String[] m_columnNames = {DM4JResourceUtilities.getUIString("CLUST_CLUSTER_ID_HEADER"),
                                              DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE"),
                                              DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT_COUNT")};

                                              
    /**
     * Holds the same three resource keys as m_columnNames, so both constructor branches currently
     * give the same headers.
     */
    private String[] m_columnNamesOCluster = {DM4JResourceUtilities.getUIString("CLUST_CLUSTER_ID_HEADER"),
                                                 DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE"),
                                                 DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT_COUNT")};
                                           
    /**
     * One width per column index, passed to setColumnWidths both before loading and again once the
     * model arrives.
     */
    private int[] m_colWidths = new int[] { 30, 35, 35 };
                                     

    /**
     * get Tablemodel
     */
    public RulesTableModel getRulesTableModel()
    {
        return m_tableModel;
    }

    /**
     * returns the list of sort criteria currently stored in the tableModel
     */
    public RuleProperty[] getSortCriteria()
    {
        return m_tableModel != null ? m_tableModel.getSortCriteria() : null;
    }

    /**
     * returns the list of sort orders currently stored in the tableModel
     */
    public Boolean[] getSortOrder()
    {
        return m_tableModel != null ? m_tableModel.getSortOrder() : null;
    }

    /**
    *  Construct a new RulesTable object
    */
    public RulesTable( Object dataItem)
    {
        super( dataItem );

        // getDataItem must be a ClusteringModel. Null settings or settings that are not
        // OraOClusterSettings select the default header names.
        AlgorithmSettings ba = ((ClusteringModel)getDataItem()).getBuildSettings().getAlgorithmSettings();
            if(ba == null || !(ba instanceof OraOClusterSettings))
                this.setColumnNames(m_columnNames);
            else
                this.setColumnNames(m_columnNamesOCluster);


         getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));

         try {
             // Errors while showing the loading rows are printed, not thrown, so construction
             // still completes.
             displayLoadingStatus();
         } catch (Exception dme) {
             dme.printStackTrace();
         }
        // init sort order array
        m_colSortOrders = new int[m_columnNames.length];
        // All three columns start at -1, so SortHandler.mousePressed returns at once for every one
        // of them.
        m_colSortOrders[CLUSTER_ID] = -1;
        m_colSortOrders[CLUSTER_CONFIDENCE] = -1;
        m_colSortOrders[CLUSTER_SUPPORT_COUNT] = -1;
    }

    /**
    * Load the table
    */
    public void load()
                    throws java.lang.Exception
    {
        // Plain load: no refresh, no kept selection, sort reset flag 0.
        load(false,false,0);
    }

    public void displayLoadingStatus()
                    throws java.lang.Exception
    {
        // use the superclass methods to display rows that look like
        // toolbar objects - these are specified in the superclass

        super.displayLoadingStatus();
    }


    /**
     * Set table models:  Have to set actual rules, the column headers...
     */
    public void load( boolean bRefresh, boolean keepSelection, int sortResetFlag)
            throws java.lang.Exception
    {
        setColumnWidths( m_colWidths, true );
        ClusteringModel model = (ClusteringModel)getDataItem();
        // Throws before any worker is created, so a missing model never starts a background load.
        if (null == model)
        {
            throw new java.lang.Exception("Cannot load data. MiningModel not supplied");
        }

        // The listener is added before start() so the worker has this table to notify when it
        // finishes.
        LoadClusteringRulesWorker task = (LoadClusteringRulesWorker) WorkerThreadManager.getInstance().getLoadClusteringRulesWorker(model, bRefresh, keepSelection, sortResetFlag);
        task.addClusteringRulesLoadedListener(this);
        task.start();
    }

    /**
     * The event source must be a RulesTableModel, or the cast throws.
     */
    public void rulesLoaded( EventObject e)
    {
        this.setVerticalSeparatorsVisible(true);
        m_tableModel = (RulesTableModel)e.getSource();
        this.setModels(m_tableModel, this.getColModel(), null);
        
        Header columnHeader = this.getColumnHeader();
        
        // The null header selection manager stops header selection, and setCanMoveItems(false)
        // keeps the column order fixed, so the CLUSTER_CONFIDENCE index still matches the painter
        // set below.
        columnHeader.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        
        columnHeader.setCanMoveItems(false);

        try
        {
            setColumnWidths(m_colWidths, true);
        } catch (Exception ee)
        {
            ee.printStackTrace();
        }

        // An empty model leaves the selection unset.
        if( m_tableModel.getRowCount() != 0)
        {

            TwoDSelection sel = null;
            if( m_prevSelectedRule != null)
            {
                int selRecord = findRule(m_prevSelectedRule);
                // Only a result above 0 is used; otherwise row 0 is selected. For example,
                // findRule returning -1 selects row 0, and returning 5 selects row 5.
                sel = new TwoDSelection(selRecord > 0 ? selRecord : 0, true);
            }
            else
                sel = new TwoDSelection(0, true);
			
            try
            {
                setSelection(sel);
            } 
            catch( Exception ex)
            {
                ex.printStackTrace();
            }
        } 
        
        // Format the confidence column with two decimals
        DM4JTruncatingNumberFormatPainter proba_nfp = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false, 2, 2));
        // The two-decimal painter is set again on every load, after the selection.
        this.getGrid().setColumnPainter(CLUSTER_CONFIDENCE, proba_nfp);
    }


    public Rule getMiningRule(int nIndex)
    {
        // Delegates to the model, which exists only after rulesLoaded.
        return m_tableModel.getMiningRule(nIndex);
    }



    public int findRule(Rule rule)
    {
		return m_tableModel.findRule(rule);
    }

    public void setPrevSelectedRule( Rule rule)
    {
        m_prevSelectedRule = rule;
    }
    
    //*******************************************************************
    // inner classes
    //*******************************************************************

    private class SortHandler implements HeaderItemInputHandler
    {

        /**
         * The model argument is ignored; the handler works only on the outer table's sort arrays.
         */
        public SortHandler(SortableTwoDModel model)
        {
            super();
        }

        public void mousePressed(     java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex)
        {
            // Transitions: -1 means ignore the click; 0 takes m_curSortOrder; 1 and 2 swap. For
            // example, with m_curSortOrder at 2, a column at 0 becomes 2, the next click makes it
            // 1, and a fresh column clicked after that also gets 1.
            int dir = 0; // -1 (not sortable), 0, 1 or 2
            try
            {
                // An itemIndex beyond the array throws, and the empty catch swallows it, leaving
                // the sort state unchanged.
                dir = m_colSortOrders[itemIndex];
                if( dir == -1)
                    return;
                if ( dir == 0)
                    dir = m_curSortOrder;
                else if (dir == 1)
                    dir = 2;
                else if (dir == 2)
                    dir = 1;

                m_colSortOrders[itemIndex] = dir;
                m_curSortOrder = dir;
            } catch( Exception e)
            {
            }
        }
        /**
         * This and the remaining handlers are empty; only mousePressed changes the sort state.
         */
        public void mouseClicked(java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex)
        {

        }
        public void mouseDragged(java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex){

        }
        public void mouseEntered(java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex){
        }
        public void mouseExited( java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex){

        }
        public void mouseMoved( java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex){

        }
        public void mouseReleased( java.awt.event.MouseEvent event,
                                      Header header,
                                      int itemIndex){
        }
    }
}
