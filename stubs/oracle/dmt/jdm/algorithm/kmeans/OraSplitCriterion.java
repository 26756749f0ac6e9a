/* Stand-in for oracle.dmt.jdm.algorithm.kmeans.OraSplitCriterion (mining API implementation),
 * written from its callers: named constants. */
package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.JDMException;

public class OraSplitCriterion extends javax.datamining.Enum {
    public static final OraSplitCriterion clusterVariance = new OraSplitCriterion("clusterVariance");
    public static final OraSplitCriterion clusterSize = new OraSplitCriterion("clusterSize");

    protected OraSplitCriterion(String name) {
        super(name);
    }

    public static OraSplitCriterion valueOf(String name) throws JDMException {
        return valueOf(OraSplitCriterion.class, name);
    }
}
