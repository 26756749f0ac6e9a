/*
 * Thin wrapper that forwards each query to the ConnectionTypeDetails given through setDetails.
 * Every getter except getImpl dereferences m_impl, so calling one before setDetails throws
 * NullPointerException.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

public class ConnectionType
{
  private ConnectionTypeDetails m_impl;
  
  protected void setDetails(ConnectionTypeDetails impl)
  {
    this.m_impl = impl;
  }
  
  public String getType()
  {
    return this.m_impl.getType();
  }
  
  public boolean isOtherSchemasSupported()
  {
    return this.m_impl.isOtherSchemasSupported();
  }
  
  public String getProviderClass()
  {
    return this.m_impl.getProviderClass();
  }
  
  public boolean isShowAllSchemasAtTopLevel()
  {
    return this.m_impl.isShowAllSchemasAtTopLevel();
  }
  
  public boolean isSupportsCatalog()
  {
    return this.m_impl.isSupportsCatalog();
  }
  
  public boolean isRowIdSupported()
  {
    return this.m_impl.isRowIdSupported();
  }
  
  public Icon getIcon()
  {
    return this.m_impl.getIcon();
  }
  
  public ConnectionTypeDetails getImpl()
  {
    return this.m_impl;
  }
}
