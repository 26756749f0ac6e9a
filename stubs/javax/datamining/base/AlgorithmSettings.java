/* Stand-in for javax.datamining.base.AlgorithmSettings (mining API), written from its callers. */
package javax.datamining.base;

import javax.datamining.MiningAlgorithm;

public interface AlgorithmSettings {
    javax.datamining.MiningAlgorithm getMiningAlgorithm();
}
