// Stand-in for the UI toolkit type oracle.bali.ewt.olaf2.OracleLookAndFeel, written from its callers in this tree.
package oracle.bali.ewt.olaf2;

public class OracleLookAndFeel {
}
