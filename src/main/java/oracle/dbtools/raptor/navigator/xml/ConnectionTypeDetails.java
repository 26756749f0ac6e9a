/*
 * Holds one connection type's settings, read from XML attributes in init, plus default answers
 * that subclasses can override: no fetch size, no autocommit, not Oracle, the UNORDERED weight,
 * plain filter details, no per-item icon and no sortable column types. The icon is resolved lazily
 * from its resource key. getTypeDetails finds the details for a type and connection through
 * ObjectFactory.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.filter.FilterDetails;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.XMLNode;

public class ConnectionTypeDetails
{
  /**
   * The weight getWeight returns by default.
   */
  public static final float UNORDERED = 100.0F;
  private String m_type;
  private boolean m_otherSchemasSupported;
  private boolean m_showAllSchemasAtTopLevel;
  private boolean m_supportsCatalogs;
  private String m_providerClass;
  private String m_panelClass;
  private boolean m_rowid;
  private String m_iconKey;
  private Icon m_icon;
  private NavigatorDescriptor m_desc;
  private String m_panelLabel;
  private Version m_minVer;
  private Version m_maxVer;
  
  protected ConnectionTypeDetails() {}
  
  /**
   * Must run before the getters, which otherwise return null or false.
   */
  void init(XMLNode xml, NavigatorDescriptor desc)
  {
    this.m_desc = desc;
    this.m_type = XmlNavigatorUtils.getAttributeValue("", "id", xml);
    

    // Boolean.parseBoolean gives false for a missing attribute or anything other than "true" in
    // any case; the same holds for the other flags.
    this.m_otherSchemasSupported = Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "supportsOtherSchemas", xml));
    

    this.m_showAllSchemasAtTopLevel = Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "showAllSchemas", xml));
    

    this.m_supportsCatalogs = Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "supportsCatalog", xml));
    

    this.m_providerClass = XmlNavigatorUtils.getAttributeValue("", "providerClass", xml);
    

    this.m_rowid = Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "supportsRowId", xml));
    

    this.m_iconKey = XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", xml);
    

    this.m_panelClass = XmlNavigatorUtils.getAttributeValue("", "connectionPanelClass", xml);
    

    this.m_panelLabel = XmlNavigatorUtils.getAttributeValue("", "connectionTabName", xml);
    

    this.m_minVer = createVersion(XmlNavigatorUtils.getAttributeValue("", "minVersion", xml));
    

    this.m_maxVer = createVersion(XmlNavigatorUtils.getAttributeValue("", "maxVersion", xml));
  }
  
  /**
   * An empty or missing version gives null, meaning no bound.
   */
  private static Version createVersion(String ver)
  {
    return ModelUtil.hasLength(ver) ? new Version(ver) : null;
  }
  
  public String getType()
  {
    return this.m_type;
  }
  
  public boolean isOtherSchemasSupported()
  {
    return this.m_otherSchemasSupported;
  }
  
  public String getProviderClass()
  {
    return this.m_providerClass;
  }
  
  public boolean isShowAllSchemasAtTopLevel()
  {
    return this.m_showAllSchemasAtTopLevel;
  }
  
  public boolean isSupportsCatalog()
  {
    return this.m_supportsCatalogs;
  }
  
  public boolean isRowIdSupported()
  {
    return this.m_rowid;
  }
  
  public Icon getIcon()
  {
    // The icon is cached once found; if the lookup returns null it is retried on the next call,
    // and with no key the result is null.
    if ((this.m_icon == null) && (this.m_iconKey != null)) {
      this.m_icon = XmlNavigatorUtils.getIcon(this.m_iconKey, this.m_desc);
    }
    return this.m_icon;
  }
  
  public String getConnectionPanel()
  {
    return this.m_panelClass;
  }
  
  public String getConnectionPanelLabel()
  {
    return this.m_panelLabel;
  }
  
  public Integer getPreferredFetchSize()
  {
    return null;
  }
  
  public boolean isSupportsAutocommit()
  {
    return false;
  }
  
  public boolean isOracle()
  {
    return false;
  }
  
  public float getWeight()
  {
    return 100.0F;
  }
  
  public FilterDetails getFilterDetails()
  {
    return new FilterDetails();
  }
  
  public Icon getIcon(DBItemInstance inst)
  {
    return null;
  }
  
  public Version getMinimumVersion()
  {
    return this.m_minVer;
  }
  
  public Version getMaximumVersion()
  {
    return this.m_maxVer;
  }
  
  public DefaultNLSProvider getNLSProvider(Connection connection)
  {
    // A new provider is built on every call.
    return new DefaultNLSProvider(connection) {};
  }
  
  public static ConnectionTypeDetails getTypeDetails(String type, Connection c)
  {
    ConnectionTypeDetails impl = null;
    ObjectFactory factory = null;
    try
    {
      factory = ObjectFactory.getFactory(type, c);
    }
    catch (DBException e) {}
    if (factory != null) {
      impl = factory.getConnectionTypeDescriptor().getImpl();
    }
    return impl;
  }
  
  public boolean isColumnTypeSortable(int type)
  {
    return false;
  }
}
