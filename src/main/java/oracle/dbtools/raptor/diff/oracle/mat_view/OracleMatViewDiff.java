/*
 * Materialized view comparison. Each new instance switches on the compSource setting in its
 * constructor.
 */
package oracle.dbtools.raptor.diff.oracle.mat_view;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleMatViewDiff extends  CompareObject {
	public OracleMatViewDiff() {
		super();
		setCompSource(true);
	}
}
