package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.javatools.buffer.OffsetMark;

/**
 * A sub item of a database object listed by the child type's query; an item found in source text
 * carries its place there.
 */
public class AbstractChildInstance extends AbstractItemInstance implements DBChildInstance
{
  /** Where the item is in the object's source text, or null. */
  public OffsetMark offsetMark;

  /**
   * The descriptor is null when the factory finds no such child type for the node type.
   */
  protected AbstractChildInstance(XmlObjectFactory factory, DatabaseChild descriptor)
  {
    super(factory);
    setDescriptor(descriptor);
  }
}
