/*
 * Registers the formatter's settings for IDE migration, with the extension ID and
 * ConfigProFormat's class name as its only key.
 */
package oracle.dbtools.proformatter;

import java.util.Collections;
import java.util.List;

import oracle.ide.migration.ExtensionMigrator;

public class ConfigMigrator extends ExtensionMigrator {
  protected String getExtensionID() {
    return "oracle.dbtools.proformatter";
  }
  
  protected List getSettingKeys() {
    return Collections.singletonList(ConfigProFormat.class.getName());
  }


}
