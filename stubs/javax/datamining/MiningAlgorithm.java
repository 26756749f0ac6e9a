/* Stand-in for javax.datamining.MiningAlgorithm (mining API), written from its callers: named
 * constants. */
package javax.datamining;

public class MiningAlgorithm extends javax.datamining.Enum {
    public static final MiningAlgorithm naiveBayes = new MiningAlgorithm("naiveBayes");
    public static final MiningAlgorithm decisionTree = new MiningAlgorithm("decisionTree");
    public static final MiningAlgorithm svmClassification = new MiningAlgorithm("svmClassification");
    public static final MiningAlgorithm svmRegression = new MiningAlgorithm("svmRegression");
    public static final MiningAlgorithm kMeans = new MiningAlgorithm("kMeans");

    protected MiningAlgorithm(String name) {
        super(name);
    }

    /**
     * Only the five names above, or names added through extension, resolve here; the mining API's
     * feedForwardNeuralNet constant is absent, so that name throws JDMException in this stub.
     */
    public static MiningAlgorithm valueOf(String name) throws JDMException {
        return valueOf(MiningAlgorithm.class, name);
    }
}
