// Stand-in for the UI toolkit's second look and feel oracle.bali.ewt.olaf2.OracleLookAndFeel: the
// first one (Metal based), so components that look for the toolkit's look and feel find it.
package oracle.bali.ewt.olaf2;

public class OracleLookAndFeel extends oracle.bali.ewt.olaf.OracleLookAndFeel {
  public OracleLookAndFeel() {}
}
