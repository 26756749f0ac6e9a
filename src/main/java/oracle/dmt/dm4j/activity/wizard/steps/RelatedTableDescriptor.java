/*
 * Pairs a related Table with a flag that records whether its relationship has been defined; the
 * flag starts out false.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.activity.data.Table;

public class RelatedTableDescriptor
{
  public RelatedTableDescriptor(Table table)
  {
    _table = table;
    _defined = false;
  }
  
  public Table getTable()
  {
    return _table;
  }
  
  public boolean isDefined()
  {
    return _defined;
  }
  
  public void setDefined(boolean defined)
  {
    _defined = defined;
  }
  
  Table _table;
  boolean _defined;
}
