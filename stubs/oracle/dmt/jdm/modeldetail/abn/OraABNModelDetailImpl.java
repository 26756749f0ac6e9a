/* Stand-in for oracle.dmt.jdm.modeldetail.abn.OraABNModelDetailImpl (mining API implementation),
 * written from its callers. */
package oracle.dmt.jdm.modeldetail.abn;

import java.util.Collection;
import java.util.Vector;

public class OraABNModelDetailImpl implements OraABNModelDetail, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final Vector m_rules;

    public OraABNModelDetailImpl(Collection rules) {
        m_rules = new Vector(rules);
    }

    /** The rules, a Vector of OraABNRule. */
    public Collection getRules() {
        return m_rules;
    }
}
