/*
 * Supplies the tree children for an object folder node by loading the database objects of the
 * folder's container instance and wrapping each one as a navigator node. getChildren installs an
 * empty list as m_children and then starts a progress task. The task's finish step fills that same
 * list, so the cached result and the task share one list. childrenAdded and childrenRemoved keep
 * tree nodes in step with update messages through the inherited node cache. refresh and
 * closeChildren drop the list, so the next getChildren call loads again.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.text.Document;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.javatools.dialogs.progress.IndeterminateProgressMonitor;

public class ObjectFilter
  extends AbstractDatabaseFilter
{
  /**
   * Loaded child elements, or null when nothing is loaded; getChildren treats null as the signal
   * to start a new load, and refresh and closeChildren set it back to null.
   */
  private List<Element> m_children;
  private boolean _working;
  private IndeterminateProgressMonitor _monitor;
  private JScrollPane _detailPane;
  private Document _detailDoc;
  private ExplorerNode _loading;

  public TNode childrenAdded(UpdateMessage message, TNode parentNode, TreeExplorer explorer)
  {
    // Each added element gets a tree node registered with cache, so childrenRemoved can later find
    // it through lookup; afterwards any open progress monitor is closed and the wait cursor
    // hidden, which ends the loading display.
    Iterator iter = ((List<Element>)message.getAddObjects()).iterator();
    while (iter.hasNext()) {
      Element data = (Element)iter.next();

      TNode node = explorer.addChild(data, parentNode, explorer.getTreeModel());
      cache(node);
    }
    if (_monitor != null) {
      _monitor.close();
      _monitor = null;
    }
    Ide.getWaitCursor().hide();

    return parentNode;
  }

  public TNode childrenRemoved(UpdateMessage message, TNode parentNode, TreeExplorer explorer)
  {
    // Elements that were never cached have no node for lookup to find, so they are skipped and
    // nothing is removed for them.
    Iterator iter = ((List<Element>)message.getRemoveObjects()).iterator();
    while (iter.hasNext()) {
      Element data = (Element)iter.next();

      TNode child = lookup(data);
      if (child != null) {
        explorer.removeChild(child, explorer.getTreeModel());
        uncache(child);
      }
    }
    return parentNode;
  }

  public void closeChildren()
  {
    if (m_children != null) {
      m_children = null;
    }
  }

  public Iterator getChildren()
  {
    if (m_children == null) {
      // The list is installed before the task starts, so a second call during loading returns this
      // same, possibly still empty, list instead of starting another load.
      final List<Element> loaded = new ArrayList();
      m_children = loaded;

      class Loader extends ProgressRunnable
      {
        private boolean _canceled;

        Loader()
        {
        }

        protected Object doWork()
          throws IOException
        {
          // Reads the folder URL and container from the owner node, then converts each listed
          // child into a node; children for which the factory returns null are left out.
          URL url = ((ObjectFolder)ObjectFilter.this.getOwner().getData()).getURL();
          DBContainerInstance grouper = ObjectFilter.this.getFolderInstance();

          List children = new ArrayList();
          QueryProgressListener queryListener = new QueryProgressListener()
          {
            int i = 0;

            public void rsClosed()
            {
            }

            public void rsOpened()
            {
            }

            public void rsRowFetched()
            {
            }

          };
          try
          {
            for (DBChildInstance instance : grouper.listChildren(queryListener))
            {
              DatabaseNode node = DatabaseNavigatorElementFactory.createObjectNode(url, (DBObjectInstance)instance);

              if (node != null)
                children.add(node);
            }
          }
          catch (SQLException sqle)
          {
            // The error is reported, and whatever was collected before it is still returned as the
            // result.
            ExceptionHandler.handleException(sqle);
          }
          catch (AbortException ae)
          {
            // An aborted listing yields no children at all rather than a partial list.
            children.clear();
          }
          return children;
        }

        protected void finish(Object result)
        {
          // The results go into the list captured when the load began, which is m_children only as
          // long as no refresh or closeChildren has reset it in the meantime.
          if ((result instanceof List))
          {
            loaded.addAll((List)result);
          }
        }

        protected void doCancel()
        {
          super.doCancel();
          // The flag is set after the base cancel handling and is reported through isCanceled.
          this._canceled = true;
        }

        public boolean isCanceled() {
          return this._canceled;
        }
      }

      Loader task = new Loader();

      // The title and message are for the progress display; the message names the folder by its
      // short label.
      task.setTitle(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.LOADING_OBJECTS));
      task.setMessage(DatabaseNavigatorResources.format(DatabaseNavigatorResources.LOADING_OBJECT_TYPE, getOwner().getData().getShortLabel()));
      try
      {
        task.start(true);
      } catch (ProgressException pe) {
        // A failed start is logged with the first stack frame as the message; m_children stays the
        // empty list, so later calls return no children until a refresh or closeChildren.
        Logger.getLogger(getClass().getName()).log(Level.WARNING, pe.getStackTrace()[0].toString(), pe);
      }
    }

    return this.m_children.iterator();
  }

  public DBContainerInstance getFolderInstance() {
    ObjectFolder folder = (ObjectFolder)getOwner().getData();
    return folder.getFolderInstance();
  }

  /**
   * Cache key: a folder is keyed by its URL, any other object by its string form, and null stays
   * null.
   */
  protected Object getKey(Object data)
  {
    if ((data instanceof ObjectFolder)) {
      return ((ObjectFolder)data).getURL();
    }

    return data != null ? data.toString() : null;
  }

  public boolean canRefresh(TNode[] node)
  {
    return true;
  }

  public void refresh(TNode[] node)
  {
    // Dropping the list is all a refresh does here; the next getChildren call reloads from the
    // database.
    if (this.m_children != null)
      this.m_children = null;
  }
}
