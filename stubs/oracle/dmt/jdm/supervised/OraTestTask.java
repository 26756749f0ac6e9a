/* Stand-in for oracle.dmt.jdm.supervised.OraTestTask (mining API implementation), written from its
 * callers: the base of the test tasks: tests the named model on the test data and saves the metrics
 * under a name. */
package oracle.dmt.jdm.supervised;

import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.supervised.TestTask;

import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.resource.OraConnection;

public abstract class OraTestTask extends OraTask implements TestTask {
    private static final long serialVersionUID = 1L;

    private final String m_testDataName;
    private final String m_modelName;
    private final String m_testMetricsName;

    protected OraTestTask(OraConnection connection, String testDataName, String modelName, String testMetricsName) {
        super(connection);
        m_testDataName = testDataName;
        m_modelName = modelName;
        m_testMetricsName = testMetricsName;
    }

    protected String getWorkName() {
        return "test";
    }

    public String getModelName() {
        return m_modelName;
    }

    public String getTestMetricsName() {
        return m_testMetricsName;
    }

    public PhysicalDataSet getTestData() throws JDMException {
        return (PhysicalDataSet) getConnection().retrieveObject(m_testDataName, NamedObject.physicalDataSet);
    }

    public String getProgramName() {
        return "TEST_PROGRAM";
    }

    public Map<String, String> getJobArguments() {
        Map<String, String> args = super.getJobArguments();
        args.put("MODEL_NAME", nameOf(m_modelName));
        args.put("TEST_METRICS_NAME", nameOf(m_testMetricsName));
        args.put("DATA_TABLE_NAME", dataTable(getConnection(), m_testDataName));
        return args;
    }
}
