package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.query.Query;

/**
 * A database object of the XML factory; its sub items of a kind are listed by the queries of the
 * childType element of that kind, bound with the object's properties (NAME, SCHEMA, ...).
 */
public class AbstractNodeInstance extends AbstractItemInstance implements DBObjectInstance
{
  protected AbstractNodeInstance(XmlObjectFactory factory, DatabaseObject descriptor)
  {
    super(factory);
    setDescriptor(descriptor);
  }

  public List<DBChildInstance> listChildren(String childType) throws SQLException, AbortException
  {
    List<DBChildInstance> ret = new ArrayList<DBChildInstance>();
    // The descriptor must be a DatabaseObject whose child types are XmlChildImpl, or the casts
    // fail.
    XmlChildImpl child = (XmlChildImpl) ((DatabaseObject) getDescriptor()).getChildType(childType);
    // An unknown child type, or one with no query for this database version (337), lists nothing.
    if (child == null)
      return ret;
    Query query = child.getQueries().getQuery(getObjectFactory().getConnection());
    if (query == null)
      return ret;
    ObjectQueryInstance qi = new ObjectQueryInstance(childType, query);
    // Every property of the object is bound, so the child query can use the binds it needs (NAME,
    // SCHEMA, ...).
    for (String key : getPropertyKeys())
      qi.setRequiredValue(key, getProperty(key));
    Iterator<Map<String, Object>> rows;
    // The lock covers only the execution of the query.
    lockConnection("listChildren");
    try
    {
      rows = qi.executeQuery(getObjectFactory().getConnection(), null);
    }
    finally
    {
      unlockConnection();
    }
    while (rows.hasNext())
    {
      Map<String, Object> row = rows.next();
      DBChildInstance inst = getObjectFactory().createChildInstance(getType(), childType);
      for (Map.Entry<String, Object> e : row.entrySet())
        inst.setProperty(e.getKey(), e.getValue());
      // A SCHEMA from the row wins; the object's own fills in only where the row has none.
      if (inst.getProperty("SCHEMA") == null)
        inst.setProperty("SCHEMA", getProperty("SCHEMA"));
      // the object a child (a column) belongs to, as its actions name it
      if (inst.getProperty("OBJECT_NAME") == null)
        inst.setProperty("OBJECT_NAME", getProperty("NAME"));
      ret.add(inst);
    }
    return ret;
  }

  public String getType()
  {
    return getDescriptor().getType();
  }
}
