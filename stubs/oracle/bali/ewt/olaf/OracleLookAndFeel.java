// Stand-in for the UI toolkit type oracle.bali.ewt.olaf.OracleLookAndFeel, written from its callers in this tree.
package oracle.bali.ewt.olaf;

public class OracleLookAndFeel {
}
