/*
 * Database link comparison that registers DiffDbLinkAttributes once, during class initialization.
 */
package oracle.dbtools.raptor.diff.oracle.db_link;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleDbLinkDiff extends  CompareObject {
	static{
    	registerAttribute(DiffDbLinkAttributes.class);
	}
}
