/*
 * Loads an NMF features table model for one feature id and condition map on a worker thread, then
 * reports the result to registered listeners. construct performs the load and returns the model,
 * or null on failure. finished then notifies every NMFFeaturesLoadedListener. A static counter
 * shared by all instances sets running state 2 on the thread manager when the first load starts
 * and removes it when the last load finishes.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import java.util.EventObject;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;

public class LoadNMFFeaturesWorker extends SwingWorker implements ThreadState
{ 
    /**
     * Counts loads in progress across all instances. Each construct increments it and each
     * finished decrements it, so the two calls must pair.
     */
    private static int s_thread = 0;
    
	private EventListenerList listenerList = new EventListenerList();

    private OraFeatureExtractionModel m_miningModel = null;
    
    private NMFFeaturesTableModel m_tableModel = null; 

	/**
	 * The feature id and condition are handed unchanged to NMFFeaturesTableModel.load.
	 */
	private Integer m_featureId = null;
	
	private HashMap m_condition = null;
	
    public LoadNMFFeaturesWorker(WorkerThreadManager threadManager, OraFeatureExtractionModel miningModel, Integer featureId, HashMap condition)
    {
    	super(threadManager);
    	
        m_miningModel = miningModel;
        m_featureId = featureId;
        m_condition = condition;
 	
    }
    
    public void addNMFFeaturesLoadedListener(NMFFeaturesLoadedListener listener)
    {
        listenerList.add(NMFFeaturesLoadedListener.class, listener);
    }

    public void removeNMFFeaturesLoadedListener(NMFFeaturesLoadedListener listener)
    {
        listenerList.remove(NMFFeaturesLoadedListener.class, listener);
    }

    public Object construct() 
    {
    	try
    	{
    		// Only the first concurrent load sets the running state; later ones just increment the
    		// counter.
    		if (s_thread == 0)
    		{
    			m_threadManager.setRunningState(2);
    		}
    		s_thread++;
    		
    		m_tableModel = new NMFFeaturesTableModel();
    		m_tableModel.load(m_miningModel,m_featureId,m_condition);
    	}
    	catch(Exception e)
    	{
    		// On failure the worker returns null instead of a partly loaded model.
    		m_tableModel = null;
    		e.printStackTrace();
    	}
        return m_tableModel;
    	
    }
    
    public void finished() 
    {
        s_thread--;
        // The running state is cleared only once the counter drops back to zero.
        if (s_thread == 0)
        {
        	m_threadManager.removeRunningState(2);
        }     	

        Object[] listeners = listenerList.getListenerList();
        // A failed load reports a null source.
        EventObject event = createValueEvent();
       
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) 
        {
            if (listeners[i]==NMFFeaturesLoadedListener.class) 
            {
                ((NMFFeaturesLoadedListener)listeners[i+1]).
                    nmfFeaturesLoaded(event);
            }
        }
    }
}
