/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionTestTask (mining API
 * implementation), written from its callers: the implementation of RegressionTestTask. */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.supervised.regression.RegressionTestTask;

import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionTestTask extends oracle.dmt.jdm.supervised.OraTestTask implements RegressionTestTask {
    private static final long serialVersionUID = 1L;

    public OraRegressionTestTask(OraConnection connection, String testDataName, String modelName, String testMetricsName) {
        super(connection, testDataName, modelName, testMetricsName);
    }

}
