/* Stand-in for oracle.dmt.jdm.task.apply.OraApplySettings (mining API implementation), written from
 * its callers: the base of the apply settings: which source attributes the apply output carries, and
 * under which names. */
package oracle.dmt.jdm.task.apply;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraApplySettings extends OraDMObject implements ApplySettings {
    private static final long serialVersionUID = 1L;

    private Map m_sourceDestinationMap = new LinkedHashMap();

    protected OraApplySettings(OraConnection connection) {
        super(connection, null, NamedObject.applySettings);
    }

    public Map getSourceDestinationMap() {
        return m_sourceDestinationMap;
    }

    public void setSourceDestinationMap(Map map) throws JDMException {
        m_sourceDestinationMap = map == null ? new LinkedHashMap() : new LinkedHashMap(map);
    }
}
