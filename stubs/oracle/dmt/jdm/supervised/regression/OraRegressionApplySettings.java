/* Stand-in for oracle.dmt.jdm.supervised.regression.OraRegressionApplySettings (mining API
 * implementation), written from its callers: the implementation of RegressionApplySettings. */
package oracle.dmt.jdm.supervised.regression;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionApplySettings;

import oracle.dmt.jdm.resource.OraConnection;

public class OraRegressionApplySettings extends oracle.dmt.jdm.task.apply.OraApplySettings implements RegressionApplySettings {
    private static final long serialVersionUID = 1L;

    private final Map<RegressionApplyContent, String> m_contents = new LinkedHashMap<>();
    private Double m_targetShift;
    private Double m_targetScale;

    public OraRegressionApplySettings(OraConnection connection) {
        super(connection);
    }

    public void map(RegressionApplyContent content, String destination) throws JDMException {
        m_contents.put(content, destination);
    }

    /** Content to destination column. */
    public Map getMappedContents() {
        return m_contents;
    }

    /** The shift and scale that turn a normalized target back into its own values. */
    public void setTargetNormalizationDetails(Double shift, Double scale) {
        m_targetShift = shift;
        m_targetScale = scale;
    }

    public Double getTargetShift() {
        return m_targetShift;
    }

    public Double getTargetScale() {
        return m_targetScale;
    }
}
