// Stand-in for the UI toolkit's oracle.bali.dbUI.db.DataDescriptor: what one column of data holds.
package oracle.bali.dbUI.db;

import java.util.Locale;

public interface DataDescriptor {
  String getName();

  String getDisplayName(Locale locale);

  Class getDataType();

  boolean isNullAllowed();

  Object getDefaultValue();
}
