/* Stand-in for oracle.dmt.jdm.data.OraInterval (mining API implementation), written from its
 * callers: an interval of numbers, as a histogram's bin. */
package oracle.dmt.jdm.data;

import javax.datamining.data.IntervalClosure;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraInterval extends OraDMObject {
    private static final long serialVersionUID = 1L;

    private final double m_startPoint;
    private final double m_endPoint;
    private final IntervalClosure m_closure;

    public OraInterval(OraConnection connection, double startPoint, double endPoint, IntervalClosure closure) {
        super(connection, null);
        m_startPoint = startPoint;
        m_endPoint = endPoint;
        m_closure = closure;
    }

    public double getStartPoint() {
        return m_startPoint;
    }

    public double getEndPoint() {
        return m_endPoint;
    }
}
