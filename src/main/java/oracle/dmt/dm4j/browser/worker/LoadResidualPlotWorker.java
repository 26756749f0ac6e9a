package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.results.apply.ResidualPlotTableModel;
import oracle.dmt.dm4j.browser.worker.listener.ResidualPlotLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dss.graph.Graph;

/**
 * Makes a call to load a table of an OraMiningApplyResult in a thread wherein the <code>construct</code> method loads the table 
 * and the <code>finished</code> method posts events back to the DataMining Analyst Browser Console
 */
public class LoadResidualPlotWorker extends SwingWorker implements ThreadState
{
    /**
     * Shared count of residual-plot loads in flight. Running state 2 is set at the move from 0 and
     * removed on the return to 0.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private OraMiningApplyResult m_mar;
    private int m_rows;
    private String[] m_columns;
    private String m_sortColumn;
    private boolean m_ascending;
    private ResidualPlotTableModel m_tableModel = null;
    /**
     * The chart, status label and transform tables are handed to the table model's load, not used
     * directly by this worker.
     */
    private Graph m_residualPlotChart = null;
    private Hashtable m_xformTables = null;
    private String m_targetColumn = null;
    private boolean m_isActualX = false;
    private JLabel m_status = null;

    /** Create a new LoadResidualPlotWorker object
     * @param threadManager ThreadManager for the DataMining Analyst Browser Console
     * @param applyResult the MiningApplyResult
     * @param rows number of rows
     * @param columnNames selected column names
     * @param sortColumn column to sort by
     * @param ascending sort order
     */
    LoadResidualPlotWorker(WorkerThreadManager threadManager,OraMiningApplyResult applyResult, int rows,
        String[] columnNames,String sortColumn,boolean ascending, Graph residualplot, Hashtable xformTables, String targetColumn, 
        boolean isActualXAxis, JLabel status)
    {
      super(threadManager);

      m_mar = applyResult;
      m_rows = rows;
      m_columns = columnNames;
      m_sortColumn = sortColumn;
      m_ascending = ascending;
      m_residualPlotChart = residualplot;
      m_xformTables = xformTables;
      m_targetColumn = targetColumn;
      m_isActualX = isActualXAxis;
      m_status = status;
    }

    /** Add ResidualPlotLoaded Event Listener     
    * @param listener attache event listener     
    */
    public void addResidualPlotLoadedListener(ResidualPlotLoadedListener listener)
    {
        listenerList.add(ResidualPlotLoadedListener.class, listener);
    }

    /** Remove ResidualPlotLoaded Event Listener    
    * @param listener remove event listener     
    */
    public void removeResidualPlotLoadedListener(ResidualPlotLoadedListener listener)
    {
        listenerList.remove(ResidualPlotLoadedListener.class, listener);
    }
    /**return table model    
    * @return m_tableModel ResidualPlotTableModel 
    */
    public Object construct()
    {
        try
        {
            synchronized(LoadResidualPlotWorker.class)
            {
                if(s_thread == 0)
                {
                    m_threadManager.setRunningState(LIST);
                }
                s_thread++;
            }
            // If load throws after the model is built, the partly loaded model is still returned
            // and the exception is only logged.
            m_tableModel = new ResidualPlotTableModel();
            // The status label and chart are passed into load, which runs on the worker thread
            // rather than the Swing event thread.
            m_tableModel.load(m_mar, m_rows, m_columns, m_sortColumn, m_ascending, m_residualPlotChart, 
                m_xformTables, m_targetColumn, m_isActualX, m_status);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return(m_tableModel);
    }

    /** Perform follow on actions beyond load
     */
    public void finished()
    {
        // Paired with the increment in construct. An unbalanced call would leave running state 2
        // set or clear it while other loads are still running.
        synchronized(LoadResidualPlotWorker.class)
        {
            s_thread--;
            if(s_thread == 0)
            {
                m_threadManager.removeRunningState(LIST);
            }
        }
        Object[] listeners = listenerList.getListenerList();
        // Each registered listener takes two slots, its class then itself. The loop visits pairs
        // from last to first.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ResidualPlotLoadedListener.class)
            {
                ((ResidualPlotLoadedListener)listeners[i+1]).tableLoaded(new EventObject(this.getValue()));
            }
        }
    }
}
