/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionTestMetrics (mining API
 * implementation), written from its callers: the figures of a regression test. They are computed on
 * the target as the model saw it; after setTargetNormalizationDetails they are given in the target's
 * own units. */
package oracle.dmt.jdm.supervised.regression;

import javax.datamining.NamedObject;
import javax.datamining.supervised.regression.RegressionTestMetrics;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionTestMetrics extends OraDMObject implements RegressionTestMetrics {
    private static final long serialVersionUID = 1L;

    private final String m_modelName;
    private final double m_meanAbsoluteError;
    private final double m_meanActualValue;
    private final double m_meanPredictedValue;
    private final double m_rmsError;
    private double m_shift = 0;
    private double m_scale = 1;

    public OraRegressionTestMetrics(OraConnection connection, String modelName, double meanAbsoluteError, double meanActualValue, double meanPredictedValue, double rmsError) {
        super(connection, null, NamedObject.testMetrics);
        m_modelName = modelName;
        m_meanAbsoluteError = meanAbsoluteError;
        m_meanActualValue = meanActualValue;
        m_meanPredictedValue = meanPredictedValue;
        m_rmsError = rmsError;
    }

    public String getModelName() {
        return m_modelName;
    }

    /** A normalized target t stands for t * scale + shift; null leaves the figures as they are. */
    public void setTargetNormalizationDetails(Double shift, Double scale) {
        m_shift = shift == null ? 0 : shift;
        m_scale = scale == null ? 1 : scale;
    }

    public Double getMeanAbsoluteError() {
        return m_meanAbsoluteError * Math.abs(m_scale);
    }

    public Double getMeanActualValue() {
        return m_meanActualValue * m_scale + m_shift;
    }

    public Double getMeanPredictedValue() {
        return m_meanPredictedValue * m_scale + m_shift;
    }

    public Double getRMSError() {
        return m_rmsError * Math.abs(m_scale);
    }
}
