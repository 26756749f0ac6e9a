/*
 * An itemset held in memory: an identifier, a support value and a growing list of items.
 * Package-private setters fill it in, and the Itemset interface reads it. getSupport reports the
 * stored value times 100, so 0.4 is reported as 40.0.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.util.Vector;

import javax.datamining.association.Itemset;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class ODMrOraItemset extends OraDMObject implements Itemset
{
  private int      m_itemsetId;
  private double   m_support = 0.0;
  private Vector   m_items = null;

  ODMrOraItemset(OraConnection connection)
  {
    super(connection, null);
    // The list starts empty, so getSize returns 0 and getItems returns an empty array until
    // addItem is called.
    m_items = new Vector();
  }

  void setItemsetId(int id)
  {
    m_itemsetId = id;
  }

  public int getItemsetId()
  {
    return m_itemsetId;
  }

  void addItem(Object item)
  {
    m_items.addElement(item);
  }

  void setSupport(double support)
  {
    m_support = support;
  }

  public Object[] getItems()
  {
    // Items come back in the order they were added, in a new array, so callers cannot alter the
    // internal Vector through it.
    return m_items.toArray();
  }

  public double getSupport()
  {
    return m_support * 100;
  }

  public int getAbsoluteSupport()
  {
    return 0;
  }

  public int getSize()
  {
    return m_items.size();
  }
}
