// Stand-in for the UI toolkit's oracle.bali.dbUI.db.impl.DataDescriptorImpl: a DataDescriptor of
// fixed values.
package oracle.bali.dbUI.db.impl;

import java.util.Locale;

import oracle.bali.dbUI.db.DataDescriptor;

public class DataDescriptorImpl implements DataDescriptor {
  private final Class _type;
  private final String _name, _displayName;
  private final boolean _nullAllowed;
  private final Object _default;

  public DataDescriptorImpl(Class type, String name, String displayName, boolean nullAllowed, Object defaultValue) {
    _type = type;
    _name = name;
    _displayName = displayName;
    _nullAllowed = nullAllowed;
    _default = defaultValue;
  }

  public String getName() { return _name; }

  public String getDisplayName(Locale locale) { return _displayName != null ? _displayName : _name; }

  public Class getDataType() { return _type; }

  public boolean isNullAllowed() { return _nullAllowed; }

  public Object getDefaultValue() { return _default; }

  public String toString() { return _name; }
}
