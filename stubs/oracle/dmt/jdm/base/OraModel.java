/* Stand-in for oracle.dmt.jdm.base.OraModel (mining API implementation), written from its callers:
 * the base of the models. A build task makes the model and saves it with what it learned; the model
 * keeps its build settings, signature, details and the transformation its build data went through. */
package oracle.dmt.jdm.base;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.base.BuildSettings;
import javax.datamining.base.Model;
import javax.datamining.base.ModelDetail;
import javax.datamining.data.ModelSignature;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;

public class OraModel extends OraDMObject implements Model {
    private static final long serialVersionUID = 1L;

    private final MiningFunction m_function;
    private MiningAlgorithm m_miningAlgorithm;
    private BuildSettings m_buildSettings;
    private ModelDetail m_modelDetail;
    private ModelSignature m_signature;
    private Integer m_buildDuration;
    /** The transformation that the model's build data went through, which the viewers undo. */
    protected OraTransformation m_buildTransform;

    public OraModel(OraConnection connection, String name, MiningFunction function) {
        super(connection, name, NamedObject.model);
        m_function = function;
    }

    public MiningAlgorithm getMiningAlgorithm() {
        return m_miningAlgorithm;
    }

    public void setMiningAlgorithm(MiningAlgorithm value) throws JDMException {
        m_miningAlgorithm = value;
    }

    public BuildSettings getBuildSettings() {
        if (m_buildSettings == null && saved() != null)
            m_buildSettings = saved().getBuildSettings();
        return m_buildSettings;
    }

    /** The model as saved under this object's name, for an object made from the name alone (read once), or null. */
    private transient OraModel m_saved;
    private transient boolean m_savedRead;

    protected OraModel saved() {
        if (!m_savedRead && getConnection() != null && getName() != null) {
            m_savedRead = true;
            try {
                Object o = getConnection().retrieveObject(getName(), NamedObject.model);
                m_saved = o instanceof OraModel && o != this ? (OraModel) o : null;
            } catch (JDMException notSaved) {
                return null;
            }
        }
        return m_saved;
    }

    public void setBuildSettings(BuildSettings value) throws JDMException {
        m_buildSettings = value;
    }

    public ModelDetail getModelDetail() {
        return m_modelDetail;
    }

    public void setModelDetail(ModelDetail value) throws JDMException {
        m_modelDetail = value;
    }

    public ModelSignature getSignature() {
        if (m_signature == null && saved() != null)
            m_signature = saved().getSignature();
        return m_signature;
    }

    public void setSignature(ModelSignature value) throws JDMException {
        m_signature = value;
    }

    public Integer getBuildDuration() {
        return m_buildDuration;
    }

    public void setBuildDuration(Integer value) throws JDMException {
        m_buildDuration = value;
    }

    public void setBuildTransformation(OraTransformation transformation) {
        m_buildTransform = transformation;
    }

    public MiningFunction getMiningFunction() {
        return m_function;
    }
}
