// Stand-in for the IDE host's oracle.ide.db.model.BaseDBObjectTextNode: a text node of one database
// object (its source, read through the URL's file system helper); its object and provider are
// those given through init.
package oracle.ide.db.model;

import oracle.ide.model.TextNode;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public abstract class BaseDBObjectTextNode extends TextNode implements DBObjectNode
{
  private DBObject _object;
  private DBObjectProvider _provider;

  public void init(DBObject object, DBObjectProvider provider)
  {
    _object = object;
    _provider = provider;
  }

  public DBObject getDBObject()
  {
    return _object;
  }

  public DBObjectProvider getProvider()
  {
    return _provider;
  }
}
