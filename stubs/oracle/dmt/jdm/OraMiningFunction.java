/* Stand-in for oracle.dmt.jdm.OraMiningFunction (mining API implementation), written from its
 * callers: the implementation's mining functions, added to MiningFunction. */
package oracle.dmt.jdm;

import javax.datamining.MiningFunction;

public final class OraMiningFunction {
    public static final MiningFunction featureExtraction =
        javax.datamining.Enum.extension(MiningFunction.class, "featureExtraction");

    private OraMiningFunction() {
    }
}
