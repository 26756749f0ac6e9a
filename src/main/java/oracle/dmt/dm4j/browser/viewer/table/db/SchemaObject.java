/*
 * Adds catalog and schema fields to a database object. It also gives subclasses a comparison of
 * just those two values to build their equals checks on.
 */
package oracle.dmt.dm4j.browser.viewer.table.db;

import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;

public abstract class SchemaObject extends DBObject
{
  private String m_schema;
  private String m_catalog;

  protected SchemaObject()
  {
    super() ;
  }

  /**
   * Only catalog and schema are compared here, not the name, so subclasses add their own fields on
   * top.
   */
  protected boolean equalsImpl(SchemaObject otherObj)
  {
    return ModelUtil.areEqual(m_catalog, otherObj.m_catalog) &&
      ModelUtil.areEqual(m_schema, otherObj.m_schema) ;
  }


  public void setSchema(String schema)
  {
    this.m_schema = schema;
  }

  public String getSchema()
  {
    return this.m_schema;
  }

  public void setCatalog(String catalog)
  {
    this.m_catalog = catalog ;
  } // setCatalog

  public String getCatalog()
  {
    return this.m_catalog ;
  }
}
