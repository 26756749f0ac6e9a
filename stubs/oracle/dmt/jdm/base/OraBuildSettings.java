/* Stand-in for oracle.dmt.jdm.base.OraBuildSettings (mining API implementation), written from its
 * callers: the base of the build settings: they keep every value set on them. */
package oracle.dmt.jdm.base;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.base.BuildSettings;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraBuildSettings extends OraDMObject implements BuildSettings {
    private static final long serialVersionUID = 1L;

    private final MiningFunction m_function;
    private AlgorithmSettings m_algorithmSettings;
    private Integer m_desiredExecutionTimeInMinutes;
    private boolean m_automatedDataPreparations = true;

    protected OraBuildSettings(OraConnection connection, MiningFunction function) {
        super(connection, null, NamedObject.buildSettings);
        m_function = function;
    }

    public AlgorithmSettings getAlgorithmSettings() {
        return m_algorithmSettings;
    }

    public void setAlgorithmSettings(AlgorithmSettings value) throws JDMException {
        m_algorithmSettings = value;
    }

    public Integer getDesiredExecutionTimeInMinutes() {
        return m_desiredExecutionTimeInMinutes;
    }

    public void setDesiredExecutionTimeInMinutes(Integer value) throws JDMException {
        m_desiredExecutionTimeInMinutes = value;
    }

    public MiningFunction getMiningFunction() {
        return m_function;
    }

    public boolean useAutomatedDataPreparations() {
        return m_automatedDataPreparations;
    }

    public void useAutomatedDataPreparations(boolean use) {
        m_automatedDataPreparations = use;
    }
}
