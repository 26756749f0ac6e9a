// Stand-in for the UI toolkit's look and feel oracle.bali.ewt.olaf.OracleLookAndFeel: the Swing
// Metal look and feel under the toolkit's name.
package oracle.bali.ewt.olaf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OracleLookAndFeel extends MetalLookAndFeel {
  public String getName() { return "Oracle"; }

  public String getID() { return "Oracle"; }

  public String getDescription() { return "Stand-in look and feel built on Metal"; }
}
