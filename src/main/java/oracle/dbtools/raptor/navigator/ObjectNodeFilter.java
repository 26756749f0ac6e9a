/*
 * Lists the children of a single database object node, grouped by the child types that its
 * descriptor declares. For each type, getChildren asks either a pluggable FilterChildProvider
 * class or the node instance itself, then turns each named result into a child element. The list
 * is kept until refresh or closeChildren clears it. childrenAdded only adds to a list that is
 * already loaded, and it skips elements that are already present.
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.FilterChildProvider;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

public class ObjectNodeFilter
  extends BaseRaptorFilter
{
  /**
   * Providers created during loads since the last closeChildren, which clears them.
   */
  private List<FilterChildProvider> m_providers = new ArrayList();

  private List<Element> m_children;

  public TNode childrenAdded(UpdateMessage message, TNode parentNode, TreeExplorer explorer)
  {
    // Nothing is added before the first load; duplicates are found with contains, that is by
    // equals, so the same element never gets two tree nodes.
    if (this.m_children != null) {
      Iterator iter = ((List<Element>)message.getAddObjects()).iterator();
      while (iter.hasNext()) {
        Element data = (Element)iter.next();
        if (!this.m_children.contains(data)) {
          this.m_children.add(data);
          TNode node = explorer.addChild(data, parentNode, explorer.getTreeModel());
          cache(node);
        }
      }
    }
    return parentNode;
  }

  public TNode childrenRemoved(UpdateMessage message, TNode parentNode, TreeExplorer explorer)
  {
    return super.childrenRemoved(message, parentNode, explorer);
  }

  public boolean canRefresh(TNode[] node)
  {
    return true;
  }

  public Iterator getChildren() {
    if (this.m_children == null) {
      this.m_children = new ArrayList();
      DatabaseNode data = (DatabaseNode)getOwner().getData();

      URL url = data.getURL();
      DBObjectInstance nodeInstance = data.getNodeInstance();

      DatabaseObject descriptor = (DatabaseObject)nodeInstance.getDescriptor();

      List children = null;
      try {
        String[] types = descriptor.getChildTypes();
        for (String type : types) {
          Class c = descriptor.getChildProvider(type);
          // Reset for each type, so a failed provider cannot reuse the previous type's list.
          children = null;
          if (c != null) {
            assert (FilterChildProvider.class.isAssignableFrom(c));
            try {
              // The provider class is created through its no-argument constructor; any failure to
              // create it or to list children is swallowed, and that type then adds no children.
              FilterChildProvider p = (FilterChildProvider)c.newInstance();
              this.m_providers.add(p);
              children = p.listChildren(data, type);
            } catch (Exception e2) {
            }
          }
          else {
            children = nodeInstance.listChildren(type);
          }

          if (children != null)
          {
            for (DBChildInstance instance : (List<DBChildInstance>)children) {
              // Children whose NAME property is null are skipped and never become elements.
              if (((String)instance.getProperty("NAME")) != null)
              {
                this.m_children.add(DatabaseNavigatorElementFactory.createChildElement(url, type, instance));
              }
            }
          }
        }
      }
      catch (SQLException sqle)
      {
        // A SQL error ends the loop, so later child types are not listed, but elements already
        // added are kept.
        ExceptionHandler.handleException(sqle);
      }
      catch (AbortException ae)
      {
        // An abort discards everything collected, across all types.
        this.m_children.clear();
      }
    }
    return this.m_children.iterator();
  }

  public void closeChildren()
  {
    if (this.m_children != null) {
      this.m_children = null;
    }
    // Providers are cleared even when no children were ever loaded.
    this.m_providers.clear();
  }

  protected Object getKey(Object data)
  {
    return null;
  }

  public void refresh(TNode[] node)
  {
    if (this.m_children != null)
      this.m_children = null;
  }

  public Comparator getComparator()
  {
    return null;
  }
}
