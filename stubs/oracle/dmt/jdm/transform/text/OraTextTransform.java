/* Stand-in for oracle.dmt.jdm.transform.text.OraTextTransform (mining API implementation), written
 * from its callers: turns text columns into nested tables of term weights. */
package oracle.dmt.jdm.transform.text;

import oracle.dmt.jdm.transform.OraTransformation;

public interface OraTextTransform extends OraTransformation {
    /** The tables that keep each text column's terms (in the order of the text columns). */
    String[] getFeatureTables();
}
