/* Part of the stand-in for the mining server's algorithms (oracle.dmt.jdm): a regression model
 * (javax.datamining.supervised.regression.RegressionModel), as a build task saves it. */
package oracle.dmt.jdm.standin.algo;

import javax.datamining.MiningFunction;
import javax.datamining.supervised.regression.RegressionModel;

import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.OraSupervisedModel;

public class RegressionModelImpl extends OraSupervisedModel implements RegressionModel {
    private static final long serialVersionUID = 1L;

    public RegressionModelImpl(OraConnection connection, String name) {
        super(connection, name, MiningFunction.regression);
    }
}
