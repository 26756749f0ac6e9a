/* Stand-in for javax.datamining.base.Model (mining API), written from its callers. */
package javax.datamining.base;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;

public interface Model extends javax.datamining.MiningObject {
    javax.datamining.MiningFunction getMiningFunction();
    javax.datamining.MiningAlgorithm getMiningAlgorithm();
    BuildSettings getBuildSettings();
    ModelDetail getModelDetail();
    javax.datamining.data.ModelSignature getSignature() throws JDMException;
    Integer getBuildDuration();
}
