package oracle.dbtools.raptor.navigator;

import java.io.IOException;

import java.net.URL;

import java.text.MessageFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Filter of a navigator node that holds the type folders of a schema (a connection, a schema, a
 * catalog): the subclass loads the children once (in a progress task when it asks for it) and
 * they are kept until the node is closed or refreshed.
 */
public abstract class TypeContainerFilter extends BaseRaptorFilter
{
  /**
   * Null until the children are first asked for, and again after closeChildren or refresh. After a
   * failed load it holds an empty list until one of those runs.
   */
  private List<Element> m_children;

  /** Shows a failure of the loading to the user. */
  public static class ExceptionDialogRunnable implements Runnable
  {
    private final String m_format;
    private final Throwable m_error;

    public ExceptionDialogRunnable(String format, Throwable error)
    {
      m_format = format;
      m_error = error;
    }

    public void run()
    {
      // Falls back to toString when the error has no message, and to an empty text when there is
      // no error, so the format always gets an argument.
      String msg = m_error != null ? (m_error.getMessage() != null ? m_error.getMessage() : m_error.toString()) : "";
      MessageDialog.error(Ide.getMainWindow(), MessageFormat.format(m_format, msg), "Error", null);
    }
  }

  /** The children of the owner's node. */
  protected abstract List<Element> loadChildrenImpl() throws IOException;

  /** Whether the children are loaded in a progress task. */
  protected boolean loadInThread()
  {
    return false;
  }

  /** Hook to set properties on an item before its children are listed. */
  protected void fillInInitialProperties(DBItemInstance obj)
  {
  }

  /** The protocol of the owner's URL (the navigator's own when it has none). */
  protected String getURLProtocol()
  {
    Element data = getOwner() != null ? getOwner().getData() : null;
    URL url = data instanceof Locatable ? ((Locatable) data).getURL() : null;
    return url != null ? url.getProtocol() : DBURLFormatHelper.PROTOCOL;
  }

  /** The type folders of the schema, as navigator folder nodes. */
  protected List<Element> loadTypeFolders(DBSchemaInstance schema, String connectionName, String catalog,
                                          String schemaName)
  {
    List<Element> ret = new ArrayList<Element>();
    for (DBFolderInstance folder : schema.listTypeFolders())
    {
      // The hook runs before the folder's URL and node are made, so its properties are already
      // there.
      fillInInitialProperties(folder);
      URL url = DBURLFormatHelper.getURL(getURLProtocol(), connectionName, catalog, schemaName, folder.getType());
      ret.add(DatabaseNavigatorElementFactory.getTypeFolder(url, folder));
    }
    return ret;
  }

  public Iterator getChildren()
  {
    if (m_children == null)
    {
      // The list is set before loading, so a failed load leaves an empty list and is not retried
      // on every call.
      m_children = new ArrayList<Element>();
      try
      {
        if (loadInThread())
        {
          ProgressRunnable task = new ProgressRunnable()
            {
              protected Object doWork() throws Exception
              {
                return loadChildrenImpl();
              }
            };
          task.setTitle(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.LOADING_OBJECTS));
          task.setMessage(DatabaseNavigatorResources.format(DatabaseNavigatorResources.LOADING_OBJECT_TYPE, getOwner().getData().getShortLabel()));
          // The task's result is the list loadChildrenImpl returned.
          m_children.addAll((List<Element>) task.start(true));
        }
        else
        {
          m_children.addAll(loadChildrenImpl());
        }
      }
      catch (ProgressException pe)
      {
        // Failures are only logged at FINE, and the node shows no children. String.valueOf turns a
        // null message into the text "null".
        Logger.getLogger(getClass().getName()).log(Level.FINE, String.valueOf(pe.getMessage()), pe);
      }
      catch (IOException e)
      {
        Logger.getLogger(getClass().getName()).log(Level.FINE, e.getMessage(), e);
      }
    }
    return m_children.iterator();
  }

  public void closeChildren()
  {
    m_children = null;
  }

  public boolean canRefresh(TNode[] nodes)
  {
    return true;
  }

  public void refresh(TNode[] nodes)
  {
    // Only drops the cache; the next getChildren loads again.
    m_children = null;
  }
}
