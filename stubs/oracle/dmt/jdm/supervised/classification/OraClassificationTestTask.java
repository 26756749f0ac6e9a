/* Stand-in for oracle.dmt.jdm.supervised.classification.OraClassificationTestTask (mining API
 * implementation), written from its callers: the implementation of ClassificationTestTask. */
package oracle.dmt.jdm.supervised.classification;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationTestMetricOption;
import javax.datamining.supervised.classification.ClassificationTestTask;

import oracle.dmt.jdm.resource.OraConnection;

public class OraClassificationTestTask extends oracle.dmt.jdm.supervised.OraTestTask implements ClassificationTestTask {
    private static final long serialVersionUID = 1L;

    private String m_costMatrixName;
    private Integer m_numberOfLiftQuantiles = 10;
    private Object m_positiveTargetValue;
    private final Map<ClassificationTestMetricOption, Boolean> m_metrics = new LinkedHashMap<>();
    private final Map<ClassificationTestMetricOption, String> m_tables = new LinkedHashMap<>();
    private boolean m_useCost;

    public OraClassificationTestTask(OraConnection connection, String testDataName, String modelName, String testMetricsName) {
        super(connection, testDataName, modelName, testMetricsName);
    }

    public String getCostMatrixName() {
        return m_costMatrixName;
    }

    public void setCostMatrixName(String value) throws JDMException {
        m_costMatrixName = value;
    }

    public Integer getNumberOfLiftQuantiles() {
        return m_numberOfLiftQuantiles;
    }

    public void setNumberOfLiftQuantiles(Integer value) throws JDMException {
        m_numberOfLiftQuantiles = value;
    }

    public Object getPositiveTargetValue() {
        return m_positiveTargetValue;
    }

    public void setPositiveTargetValue(Object value) throws JDMException {
        m_positiveTargetValue = value;
    }

    /** Whether the metric is to be computed. */
    public boolean computeMetric(ClassificationTestMetricOption option) {
        return Boolean.TRUE.equals(m_metrics.get(option));
    }

    public void computeMetric(ClassificationTestMetricOption option, boolean compute) throws JDMException {
        m_metrics.put(option, compute);
    }

    /** The table that receives the figures of a metric. */
    public void setTableName(ClassificationTestMetricOption option, String tableName) throws JDMException {
        m_tables.put(option, tableName);
    }

    public String getTableName(ClassificationTestMetricOption option) {
        return m_tables.get(option);
    }

    public void useCost(boolean useCost) throws JDMException {
        m_useCost = useCost;
    }

    public boolean useCost() {
        return m_useCost;
    }
}
