/*
 * Index comparison that registers the column comparer and the attribute comparer once, when the
 * class is first initialized.
 */
package oracle.dbtools.raptor.diff.oracle.index;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleIndexDiff extends  CompareObject   {
	static{
		registerAttribute(DiffIndexColumns.class);
    	registerAttribute(DiffIndexAttributes.class);
	}
}
