/* Stand-in for javax.datamining.base.BuildSettings (mining API), written from its callers. */
package javax.datamining.base;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;

public interface BuildSettings extends javax.datamining.MiningObject {
    javax.datamining.MiningFunction getMiningFunction();
    AlgorithmSettings getAlgorithmSettings();
    void setAlgorithmSettings(AlgorithmSettings settings) throws JDMException;
    Integer getDesiredExecutionTimeInMinutes();
    void setDesiredExecutionTimeInMinutes(Integer minutes) throws JDMException;
}
