// Stand-in for the UI toolkit's oracle.bali.ewt.olaf.OracleButtonUI: the button UI of the toolkit's
// look and feel (Metal's).
package oracle.bali.ewt.olaf;

import javax.swing.plaf.metal.MetalButtonUI;

public class OracleButtonUI extends MetalButtonUI {
  public OracleButtonUI() {}
}
