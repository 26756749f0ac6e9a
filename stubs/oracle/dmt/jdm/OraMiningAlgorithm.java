/* Stand-in for oracle.dmt.jdm.OraMiningAlgorithm (mining API implementation), written from its
 * callers: the implementation's algorithms, added to MiningAlgorithm. */
package oracle.dmt.jdm;

import javax.datamining.MiningAlgorithm;

public final class OraMiningAlgorithm {
    public static final MiningAlgorithm adaptiveBayesNetwork =
        javax.datamining.Enum.extension(MiningAlgorithm.class, "adaptiveBayesNetwork");
    public static final MiningAlgorithm generalizedLinearModel =
        javax.datamining.Enum.extension(MiningAlgorithm.class, "generalizedLinearModel");
    public static final MiningAlgorithm minimumDescriptionLength =
        javax.datamining.Enum.extension(MiningAlgorithm.class, "minimumDescriptionLength");
    public static final MiningAlgorithm aprioriAssociationRules =
        javax.datamining.Enum.extension(MiningAlgorithm.class, "aprioriAssociationRules");
    public static final MiningAlgorithm nonNegativeMatrixFactorization =
        javax.datamining.Enum.extension(MiningAlgorithm.class, "nonNegativeMatrixFactorization");
    public static final MiningAlgorithm oCluster =
        javax.datamining.Enum.extension(MiningAlgorithm.class, "oCluster");

    private OraMiningAlgorithm() {
    }
}
