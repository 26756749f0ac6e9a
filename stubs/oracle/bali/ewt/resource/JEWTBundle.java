// Stand-in for the UI toolkit's oracle.bali.ewt.resource.JEWTBundle: labels of the standard dialog
// and wizard buttons ('&' marks the mnemonic).
package oracle.bali.ewt.resource;

import java.util.ListResourceBundle;

public class JEWTBundle extends ListResourceBundle {
  protected Object[][] getContents() {
    return new Object[][] {
      { "OK", "OK" },
      { "CANCEL", "Cancel" },
      { "HELP", "&Help" },
      { "WIZARD.APPLY", "&Apply" },
      { "WIZARD.BACK", "< &Back" },
      { "WIZARD.NEXT", "&Next >" },
      { "WIZARD.FINISH", "&Finish" },
      { "WIZARD.SKIP", "&Skip this page next time" },
      { "WIZARD.STEP", "Step {0} of {1}" },
      { "NO_HELP", "No help is installed." },
    };
  }
}
