package oracle.dmt.dm4j.lineage;


import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/** 
 * Worker thread to create the panel that display the details about a view
 * or table
 * 
 */
public class LoadViewDetailWorker extends SwingWorker implements ThreadState
{
    /**
     * Count of the number of active threads of this type
     */
    private static int s_thread = 0;    
    /**
     * Listeners for this thread state
     */
    private EventListenerList listenerList = new EventListenerList();
    /**
     * The node for which we want to display detail information
     */
   private LineageTreeNode m_node;

    /**
     * Creates a new 'view detail' worker thread.  The listener for the
     * 'load completed' event will be explicitly added after construction of
     * this object.
     * @param threadManager Manager for the pool of active worker threads
     * @param node Tree node for the view for which we want detail information
     */   
   public LoadViewDetailWorker(WorkerThreadManager threadManager, 
                               LineageTreeNode node)
   {
       // The listener list starts empty; viewDetailsLoaded listeners must be added before start().
       super(threadManager);
       m_node = node;
   }

    //
    // Public interface
    //

   /**
    * Adds a listener for the 'view detail loaded' event for this thread
    * @param l Listener for the 'view detail loaded' event
    */     
   public void addViewDetailLoadedListener(ViewDetailLoadedListener l)
   {
      listenerList.add(ViewDetailLoadedListener.class, l);
   }

   /**
    * Remove a 'dependent objects loaded' listener from this thread
    * @param l Listener for the 'dependent objects loaded' event
    */       
   public void removeDependentObjectsLoadedListener(DependentObjectsLoadedListener l)
   {
      listenerList.remove(DependentObjectsLoadedListener.class, l);
   }

    //
    // Protected interface
    //

    /**
     * Creates the view detail panel for the selected node
     * @return The view details panel for the view or table for which we wanted
     *         detailed information
     */
   public Object construct()
   {
         ViewDetailsPanel details = null;
         try
         {
           // If we are the only the active thread of this type, put the
           // worker thread manager into the "running" state.
           if ( 0 == s_thread )
           {
              // This counter is separate from the one in LoadDependentViewsWorker, but both set
              // running state 2, and either one can clear it while the other is still active.
              m_threadManager.setRunningState(LIST);
           }
           s_thread++;
           // The panel is built here, off the event thread, because its constructor runs the
           // database query for the view text.
           details = new ViewDetailsPanel(m_node);
       }
       catch ( Exception e )
       {
          e.printStackTrace();
       }
       
       // Null is returned if construction failed, and it becomes the event source passed to
       // listeners.
       return details;
   }




   /**
    * Called from the AWT event thread when the activity is complete. Must
    * return the results.
    */
   public void finished()
   {
       s_thread--;
       if ( 0 == s_thread )
           m_threadManager.removeRunningState(LIST);

       Object[] listeners = listenerList.getListenerList();
       // The array holds class and listener pairs; scanning backwards calls the most recently
       // registered listener first.
       for (int i = listeners.length - 2; i >= 0; i -= 2) 
       {
            //
            // Lookup the appropriate listener class and pass in the value
            // we have already extracted from the SwingWorker.
            //
            if (listeners[i] == ViewDetailLoadedListener.class) 
            {
              ((ViewDetailLoadedListener) listeners[i + 1]).viewDetailsLoaded(createValueEvent());
            }
           
        }
   }

}
