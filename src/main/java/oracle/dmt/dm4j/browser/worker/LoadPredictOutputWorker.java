package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.viewer.results.apply.PredictOutputTableModel;
import oracle.dmt.dm4j.browser.worker.listener.PredictOutputLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;

/**
 * Makes a call to load a table of an OraMiningPredictResult in a thread wherein the <code>construct</code> method loads the table 
 * and the <code>finished</code> method posts events back to the DataMining Analyst Browser Console
 */
public class LoadPredictOutputWorker extends SwingWorker implements ThreadState
{
    /**
     * Counts predict-output loads in flight across all instances. Running state 2 is set by the
     * first and removed by the last.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private OraMiningPredictResult m_mar;
    private int m_rows;
    private String[] m_columns;
    private String m_sortColumn;
    private boolean m_ascending;
    private PredictOutputTableModel m_tableModel = null;

    /** Create a new LoadPredictOutputWorker object
     * @param threadManager ThreadManager for the DataMining Analyst Browser Console
     * @param pridictResult the predict result
     * @param rows number of rows
     * @param columnNames selected column names
     * @param sortColumn column to sort by
     * @param ascending sort order
     */
    LoadPredictOutputWorker(WorkerThreadManager threadManager, OraMiningPredictResult pridictResult, int rows,
        String[] columnNames, String sortColumn, boolean ascending)
    {
        super(threadManager);
        m_mar = pridictResult;
        m_rows = rows;
        m_columns = columnNames;
        m_sortColumn = sortColumn;
        m_ascending = ascending;
    }

    /** Add PredictOutputLoaded Event Listener     
    * @param listener attache event listener     
    */
    public void addPredictOutputLoadedListener(PredictOutputLoadedListener listener)
    {
        listenerList.add(PredictOutputLoadedListener.class, listener);
    }

    /** Remove PredictOutputLoaded Event Listener     
    * @param listener remove event listener     
    */
    public void removePredictOutputLoadedListener(PredictOutputLoadedListener listener)
    {
        listenerList.remove(PredictOutputLoadedListener.class, listener);
    }

    /**Return PredictOutputTableModel    
    * @return m_tableModel PredictOutputTableModel  
    */
    public Object construct()
    {
        try
        {
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(LIST);
            }
            s_thread++;
            // The model is created before load, so a failure inside load still returns a partly
            // filled model. If the constructor itself throws, null is returned.
            m_tableModel = new PredictOutputTableModel();
            // Row count, column list and sort settings are passed through unchanged from the
            // constructor.
            m_tableModel.load(m_mar, m_rows, m_columns, m_sortColumn, m_ascending);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Listeners receive this model through getValue, and may get null if creating it failed.
        return(m_tableModel);
    }

    /** Perform follow on actions beyond load
     */
    public void finished()
    {
        // Must pair with the increment in construct so that running state 2 clears only when no
        // loads remain.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(LIST);
        }
        Object[] listeners = listenerList.getListenerList();
        // The list holds class/listener pairs, so the loop steps by 2 and notifies the most
        // recently added listener first.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==PredictOutputLoadedListener.class)
            {
                ((PredictOutputLoadedListener)listeners[i+1]).tableLoaded(new EventObject(this.getValue()));
            }
        }
    }
}
