// Stand-in for the UI toolkit's oracle.bali.dbUI.db.impl.ColumnImpl: a Column of fixed values.
package oracle.bali.dbUI.db.impl;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;

public class ColumnImpl extends DataDescriptorImpl implements Column {
  private final Table _table;

  public ColumnImpl(String name, String displayName, Class type, boolean nullAllowed, Object defaultValue, Table table) {
    super(type, name, displayName, nullAllowed, defaultValue);
    _table = table;
  }

  public Table getTable() { return _table; }
}
