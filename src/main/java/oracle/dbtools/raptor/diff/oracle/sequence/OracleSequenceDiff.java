/*
 * Sequence comparison that registers DiffSeqAttributes once, at class initialization.
 */
package oracle.dbtools.raptor.diff.oracle.sequence;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleSequenceDiff extends  CompareObject   {
	static{
    	registerAttribute(DiffSeqAttributes.class);
	}
}
