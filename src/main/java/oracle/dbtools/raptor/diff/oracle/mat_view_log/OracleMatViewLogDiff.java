/*
 * Materialized view log comparison that turns on the compSource setting for every instance at
 * construction.
 */
package oracle.dbtools.raptor.diff.oracle.mat_view_log;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleMatViewLogDiff extends CompareObject{
	public OracleMatViewLogDiff() {
		super();
		setCompSource(true);
	}
}
