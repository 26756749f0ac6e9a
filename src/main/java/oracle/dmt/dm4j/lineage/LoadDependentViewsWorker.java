package oracle.dmt.dm4j.lineage;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * This thread worker builds the children of the indicated tree node.
 */
public class LoadDependentViewsWorker extends SwingWorker implements ThreadState
{
    /**
     * Count of the number of active threads of this type
     */
    private static int s_thread = 0;
    /**
     * Event listeners for this thread state
     */
    private EventListenerList listenerList = new EventListenerList();
    /**
     * The parent node to which the children will be added.
     */
    private LineageTreeNode m_parent;

    /**
     * Creates a new worker thread.  The listener(s) for the load completed
     * event will be explicitly added after constructing this object.
     * @param threadManager Manager for the pool of active worker threads
     * @param n The parent for which we will add the children
     */
    public LoadDependentViewsWorker(WorkerThreadManager threadManager,
                                    LineageTreeNode n)
    {
        // The listener list starts empty; callers must register listeners before start() or the
        // result is never reported.
        super(threadManager);
        m_parent = n;
    }

    //
    // Public interface
    //

    /**
     * Adds a listener for the 'load completed' event for this thread
     * @param l Listener for the 'load completed' event
     */
    public void addObjectsLoadedListener(DependentObjectsLoadedListener l)
    {
        listenerList.add(DependentObjectsLoadedListener.class, l);
    }

    /**
     * Remove the listener for the 'load completed' event for this thread
     * @param l Listener for the 'load completed' event
     */
    public void removeDependentObjectsLoadedListener(DependentObjectsLoadedListener l)
    {
        listenerList.remove(DependentObjectsLoadedListener.class, l);
    }

    //
    // Protected interface
    //

    /**
     * Constructs the children of the selected tree node
     * @return The parent tree node
     */
    public Object construct()
    {
        Connection dbConn = null;
        try
        {
          // If we are the only the active thread of this type, put the
          // worker thread manager into the "running" state.
          if ( 0 == s_thread )
          {
            // s_thread is shared by every worker of this class; the first active worker sets
            // running state 2 and finished() clears it when the count returns to 0.
            m_threadManager.setRunningState(LIST);
          }
          s_thread++;

          // Get a connection
          dbConn = DM4JConnectionManager.getDbConnection();
 

          // Get the list of dependent views or table (depending upon 
          // whether the 'selected' node is a table or a view
          Vector tables =
                DatabaseMetadata.getDependentTables(dbConn, 
                                                    m_parent.getSchemaName(),
                                                    m_parent.getViewName());

          // Delete the existing (empty) child from this node
          DefaultMutableTreeNode emptyChild = null;
          // Removes only the Boolean placeholder, so a node whose real children were already added
          // keeps them and does not lose them.
          if ( m_parent.getChildCount() > 0 )
          {
            emptyChild =
                   (DefaultMutableTreeNode)m_parent.getFirstChild();
            Object o = emptyChild.getUserObject();
            if ( o instanceof Boolean )
            {
              m_parent.remove(emptyChild);
            }
          }

          // Add a node for each child
          for ( int i=0; i<tables.size(); i++ )
          {
            // Each row holds name, owner and type in positions 0, 1 and 2; a shorter row throws
            // and is reported by the catch below.
            ArrayList a =
                      (ArrayList)tables.get(i);
            String viewName = (String)a.get(0);
            String owner = (String)a.get(1);
            String type = (String)a.get(2);
            LineageTreeNode childNode =
                         new LineageTreeNode(owner, viewName, type);
            // If this is a view, then add a (empty) child to the node so that
            // it can be expanded
            if ( type.equalsIgnoreCase("VIEW") )
            {
                // Only views get a placeholder child, so tables show as leaves that cannot be
                // expanded.
                DefaultMutableTreeNode ph = 
                             new DefaultMutableTreeNode(new Boolean(true));
                childNode.add(ph);
            }
            m_parent.add(childNode);
          }
        }
        catch ( Exception e )
        {
          // On failure the parent is still returned, possibly with the placeholder removed and
          // only some children added.
          e.printStackTrace();
        }
        finally
        {
          // Return the connection to the pool
          if ( dbConn != null )
          {
              try
              {
                dbConn.close();
              }
              catch (Exception e) { e.printStackTrace(); }
          }
        }

        return m_parent;
    }

    /**
     * Called from the AWT event thread when the activity is complete. Must
     * return the results.
     */
    public void finished()
    {
        // finished() always runs, even after an exception in construct(), so the counter stays
        // balanced.
        s_thread--;
        if ( 0 == s_thread )
            m_threadManager.removeRunningState(LIST);

        Object[] listeners = listenerList.getListenerList();
        // The listener array stores class and listener in pairs, so the loop steps by 2 and calls
        // the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) 
        {
            //
            // Lookup the appropriate listener class and pass in the value
            // we have already extracted from the SwingWorker.
            //
            if (listeners[i] == DependentObjectsLoadedListener.class) 
            {
              ((DependentObjectsLoadedListener) listeners[i + 1]).objectsLoaded(new EventObject(getValue()));
            }
        }
    }

}
