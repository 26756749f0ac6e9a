/*
 * PL/SQL object comparison with the compSource setting enabled on each new instance.
 */
package oracle.dbtools.raptor.diff.oracle.plsql;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OraclePlSqlDiff extends CompareObject{
		public OraclePlSqlDiff() {
			super();
			setCompSource(true);
		}
}
