/* Stand-in for oracle.dmt.jdm.rule.OraPredicate (mining API implementation), written from its
 * callers: the base of the predicates of rules. */
package oracle.dmt.jdm.rule;

import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public abstract class OraPredicate extends OraDMObject implements Predicate {
    private static final long serialVersionUID = 1L;

    protected OraPredicate(OraConnection connection) {
        super(connection, null);
    }
}
